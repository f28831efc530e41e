/*
 * Describes one tutorial scene, parsed from JSON in the activity, and is also typed as a
 * PublicDataResp whose payload is a list of scenes.
 */
package library.mv.com.flicker.tutorial;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

public class TutorialListResp extends PublicDataResp<List<TutorialListResp>> {

    /**
     * The adapter shows this field, or scene_desc when this one is null or empty.
     */
    private String scene_description;
    private String scene_desc;
    /**
     * Defaults to 0 when not set; -1 is reserved by the adapter for spacer rows.
     */
    private int scene_type;
    private String scene_name;
    /**
     * The adapter reads only the first element, for its thumbnail and its video.
     */
    private List<TutorialItem> list;

    public String getScene_description() {
        return scene_description;
    }

    public void setScene_description(String scene_description) {
        this.scene_description = scene_description;
    }

    public String getScene_desc() {
        return scene_desc;
    }

    public void setScene_desc(String scene_desc) {
        this.scene_desc = scene_desc;
    }

    public int getScene_type() {
        return scene_type;
    }

    public void setScene_type(int scene_type) {
        this.scene_type = scene_type;
    }

    public String getScene_name() {
        return scene_name;
    }

    public void setScene_name(String scene_name) {
        this.scene_name = scene_name;
    }

    public List<TutorialItem> getList() {
        return list;
    }

    public void setList(List<TutorialItem> list) {
        this.list = list;
    }

}
