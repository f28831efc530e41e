/*
 * Carries one page of diary results: the DiaryInfo list, a separate self_diary_asset and
 * page_count, all through plain accessors.
 */
package library.mv.com.flicker.domain;

import java.util.List;

public class DiaryListInfo {

    /**
     * Null until set; getList returns this same reference, so callers share the list.
     */
    private List<DiaryInfo> list;

    private DiaryInfo self_diary_asset;

    private int page_count;

    public DiaryInfo getSelf_diary_asset() {
        return self_diary_asset;
    }

    public void setSelf_diary_asset(DiaryInfo self_diary_asset) {
        this.self_diary_asset = self_diary_asset;
    }

    public List<DiaryInfo> getList() {
        return list;
    }

    public void setList(List<DiaryInfo> list) {
        this.list = list;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }
}
