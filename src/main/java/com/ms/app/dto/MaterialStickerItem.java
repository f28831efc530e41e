/*
 * Holds one sticker entry of the material page: a numeric id, a name, a description, a type code,
 * two thumbnail URLs and two flags. Every field starts at its Java default of 0, null or false,
 * and the accessors only read or write it, so a placeholder built with new and setNull(true)
 * carries nothing else.
 */
package com.ms.app.dto;

/**
 * 素材页的贴纸条目；type 为 1 时是“更多”，null 为 true 时是占位条目。
 */
public class MaterialStickerItem {
    /**
     * An int, unlike the string ids of the home entries, so an unset id reads as 0.
     */
    private int id;
    private String name;
    private String desc;
    private int type;
    private String square_thumbnail_url;
    private String thumbnail2Url;
    /**
     * False until set; nothing in this class combines it with type or isNull.
     */
    private boolean exclusive;
    private boolean isNull;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSquare_thumbnail_url() {
        return square_thumbnail_url;
    }

    public void setSquare_thumbnail_url(String square_thumbnail_url) {
        this.square_thumbnail_url = square_thumbnail_url;
    }

    public String getThumbnail2Url() {
        return thumbnail2Url;
    }

    public void setThumbnail2Url(String thumbnail2Url) {
        this.thumbnail2Url = thumbnail2Url;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean isNull) {
        this.isNull = isNull;
    }
}
