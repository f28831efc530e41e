/*
 * Request body for using up a watermark-removal count on one asset id. It extends the shared token
 * request and adds setters that write the inherited user_id and token fields directly.
 */
package library.mv.com.mssdklibrary.mark.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 消费去水印次数的请求
 */
public class WatermarkExpenseReq extends PublicTokenReq {
    private String asset_id;

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
