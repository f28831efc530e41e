/*
 * Holds one page of editors plus the total page count, which the list's last-page check compares
 * against.
 */
package ms.com.main.library.mine.editor.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

/**
 * 剪辑师列表的一页。
 */
public class EditorResp extends PublicDataResp<EditorResp> {
    private List<EditorItem> list;
    /**
     * If this is 0 or missing, isLastPage in EditorController reports true from the first page.
     */
    private int page_count;

    public List<EditorItem> getList() {
        return list;
    }

    public void setList(List<EditorItem> list) {
        this.list = list;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }
}
