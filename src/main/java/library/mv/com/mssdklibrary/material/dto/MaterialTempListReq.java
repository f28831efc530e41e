/*
 * Paged request for the templates under one label. It adds type, label id and page number to the
 * shared token request, plus a setter that writes the inherited user_id field directly.
 */
package library.mv.com.mssdklibrary.material.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 某标签下的模板列表请求（分页）
 */
public class MaterialTempListReq extends PublicTokenReq {
    private int type;
    private int label_id;
    /**
     * Defaults to 0 until setPage is called.
     */
    private int page;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLabel_id() {
        return label_id;
    }

    public void setLabel_id(int label_id) {
        this.label_id = label_id;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
