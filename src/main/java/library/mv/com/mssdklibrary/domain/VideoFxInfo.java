/*
 * Plain serializable holder for one local filter entry: an id, a display name and an int icon,
 * each set and read through its own accessor with no checks.
 */
package library.mv.com.mssdklibrary.domain;

import java.io.Serializable;

/**
 * 拍摄页的本地滤镜
 */
public class VideoFxInfo implements Serializable {
    private String id;
    private String name;
    private int icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
