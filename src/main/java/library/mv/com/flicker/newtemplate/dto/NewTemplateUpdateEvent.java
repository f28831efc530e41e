/*
 * Plain event value with no behaviour: the poster fills id and type, and subscribers compare both
 * with the template they show.
 */
package library.mv.com.flicker.newtemplate.dto;

/**
 * Posted when a template finished downloading, so the lists showing it refresh; type 1 is an
 * enterprise template, 2 an ordinary one.
 */
public class NewTemplateUpdateEvent {
    private String id;
    /**
     * Left unset, type stays 0, which matches neither kind of template.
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
