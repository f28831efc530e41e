/*
 * Plain event value with no behaviour: the poster fills id and type, and subscribers compare both
 * against the template they show.
 */
package library.mv.com.flicker.newtemplate.dto;

/**
 * Posted when a template can't be used (its package fails to parse); id and type (1 enterprise,
 * 2 ordinary template) tell the lists which one.
 */
public class NewTemplateErrorEvent {
    private String id;
    /**
     * Left unset, type stays 0, which is neither the enterprise value 1 nor the ordinary value 2.
     */
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
