/*
 * Request for a list of material labels, adding only an int type to the shared token request.
 */
package library.mv.com.mssdklibrary.material.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 素材标签列表请求
 */
public class MaterialLabelReq extends PublicTokenReq {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
