/*
 * Supplies one material-centre home entry through IMaterialHomeData, so a list can treat every
 * kind of entry alike. The interface getters read the fields directly, while the setters keep the
 * reply's underscore names such as setImage_url. MaterialHomePoster inherits everything, so a
 * poster passes wherever this type is expected.
 */
package com.ms.app.dto;

import com.ms.app.interfaces.IMaterialHomeData;

/**
 * 素材中心首页的贴纸、主题、字体、花字条目（视频海报见 MaterialHomePoster）。
 */
public class MaterialHomeFont implements IMaterialHomeData {
    private String id;
    private String name;
    private String image_url;
    /**
     * Both flags are ints, 0 until set, and the interface hands them out unchanged.
     */
    private int is_new;
    private int is_hot;
    /**
     * Returned by getMaterialType as stored, with no mapping.
     */
    private int material_type;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getImageUrl() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    @Override
    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    @Override
    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    @Override
    public int getMaterialType() {
        return material_type;
    }

    public void setMaterial_type(int material_type) {
        this.material_type = material_type;
    }
}
