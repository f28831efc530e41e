package library.mv.com.mssdklibrary.music.dto;

import java.util.List;

import library.mv.com.mssdklibrary.domain.ThemeInfo;

/**
 * Holds a list of ThemeInfo entries with a page_count; the two are stored separately with no check
 * that they agree, and start as null and 0.
 */
public class NetMusicItem {
    private List<ThemeInfo> list;
    private int page_count;

    public List<ThemeInfo> getList() {
        return list;
    }

    public void setList(List<ThemeInfo> list) {
        this.list = list;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }
}
