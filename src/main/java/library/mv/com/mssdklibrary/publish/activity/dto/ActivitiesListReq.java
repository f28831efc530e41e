/*
 * Paged request for the activity list, adding only a page number, 0 until set, to the shared token
 * request.
 */
package library.mv.com.mssdklibrary.publish.activity.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 活动列表请求（分页）
 */
public class ActivitiesListReq extends PublicTokenReq {
    private int page;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
