/*
 * Adds one integer type field to the base token request; it stays 0 until set.
 */
package library.mv.com.mssdklibrary.channel.model;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 频道列表请求
 */
public class ChannelReqNew extends PublicTokenReq {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
