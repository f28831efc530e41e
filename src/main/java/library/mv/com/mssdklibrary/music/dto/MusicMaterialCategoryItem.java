/*
 * Serializable music category with an int id and a display name, read and written through plain
 * accessors.
 */
package library.mv.com.mssdklibrary.music.dto;

import java.io.Serializable;

/**
 * 音乐素材分类
 */
public class MusicMaterialCategoryItem implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
