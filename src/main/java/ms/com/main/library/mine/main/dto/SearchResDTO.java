/*
 * A single search word with only a keyword; Serializable lets a list of these go into Intent
 * extras or a Bundle.
 */
package ms.com.main.library.mine.main.dto;

import java.io.Serializable;

/**
 * 热门搜索词与默认搜索词的一项。
 */
public class SearchResDTO implements Serializable {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
