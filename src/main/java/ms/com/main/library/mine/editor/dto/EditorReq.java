/*
 * Requests one page of the editor list and adds paging fields to the token fields it inherits. The
 * page number is set from EditorModel's counter, so one refresh and each load-more produce one of
 * these.
 */
package ms.com.main.library.mine.editor.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 按页请求剪辑师列表，asset_size 为每个剪辑师带回的作品数。
 */
public class EditorReq extends PublicTokenReq {
    private int page;
    private int page_size;
    private int asset_size;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public int getAsset_size() {
        return asset_size;
    }

    public void setAsset_size(int asset_size) {
        this.asset_size = asset_size;
    }
}
