/*
 * Request body for spending vitality points on one goods id. It extends the shared token request
 * and adds setters that write the inherited user_id and token fields directly.
 */
package library.mv.com.mssdklibrary.mark.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 用活力值兑换商品的请求
 */
public class VitalityValueExpenseReq extends PublicTokenReq {
    private int goods_id;

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
