/*
 * Plain event value carrying one id; TemplateItemView compares it with its bound template's id
 * using equals.
 */
package library.mv.com.flicker.postersvideo.list;

/**
 * Posted when a downloaded poster can't be parsed; id is the poster's id.
 */
public class PosterErrorEvent {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
