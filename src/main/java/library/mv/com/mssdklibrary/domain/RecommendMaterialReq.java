/*
 * Token-carrying request that adds only the material category type to what PublicTokenReq holds.
 */
package library.mv.com.mssdklibrary.domain;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 推荐素材请求，type 为素材分类
 */
public class RecommendMaterialReq extends PublicTokenReq {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
