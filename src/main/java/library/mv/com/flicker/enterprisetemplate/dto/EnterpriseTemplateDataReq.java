/*
 * Adds three int filters to the fields of PublicTokenBaseReq. Each is a plain property that stays
 * 0 until set, so an unset is_recommend already asks for not recommended.
 */
package library.mv.com.flicker.enterprisetemplate.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;

/**
 * Enterprise template list request (/v2/material/list).
 */
public class EnterpriseTemplateDataReq extends PublicTokenBaseReq {
    private int type;//素材类型
    private int category;//分类 3 企业版
    private int is_recommend;//是否推荐 0否 1是

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }
}
