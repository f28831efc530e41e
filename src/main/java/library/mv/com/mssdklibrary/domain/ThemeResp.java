/*
 * Response that holds a list of ThemeInfo items and a lastIdx string, added to the common fields
 * from PublicResp.
 */
package library.mv.com.mssdklibrary.domain;

import com.alibaba.fastjson.JSON;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.util.List;

public class ThemeResp extends PublicResp {

    private String lastIdx;
    private List<ThemeInfo> list;

    public String getLastIdx() {
        return lastIdx;
    }

    public void setLastIdx(String lastIdx) {
        this.lastIdx = lastIdx;
    }

    public List<ThemeInfo> getList() {
        return list;
    }

    public void setList(List<ThemeInfo> list) {
        this.list = list;
    }

    /**
     * Serialises the whole object to JSON with fastjson, so the text shows the values its getters
     * expose.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
