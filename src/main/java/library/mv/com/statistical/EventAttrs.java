/*
 * Like EventAttr, but the value is a List<Object>; the list reference is stored and returned as
 * given.
 */
package library.mv.com.statistical;

import java.util.List;

/**
 * 列表值的事件属性
 */
public class EventAttrs {
    private String key;
    private List<Object> value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<Object> getValue() {
        return value;
    }

    public void setValue(List<Object> value) {
        this.value = value;
    }
}
