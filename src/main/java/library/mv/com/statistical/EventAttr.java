/*
 * A key–value pair with a String key and an untyped Object value, both null until set.
 */
package library.mv.com.statistical;

/**
 * 单个值的事件属性
 */
public class EventAttr {
    private String key;
    private Object value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
