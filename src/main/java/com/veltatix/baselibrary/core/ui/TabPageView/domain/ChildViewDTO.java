/*
 * A mutable bundle shared by reference. MSTabPageView keeps one instance and hands that same
 * object to every tab, so a change made through setTextColor or setImage is seen by each tab that
 * reads it afterwards.
 */
package com.veltatix.baselibrary.core.ui.TabPageView.domain;

/**
 * Looks of one tab: text size in px, text colour selector and bottom image resource ids, image
 * sizes and gap in px. -1 leaves a value as the tab's layout gives it.
 */
public class ChildViewDTO {
    private float dimension = -1;
    /**
     * An int resource id, not a colour value; -1 marks it as unset.
     */
    private int textColor = -1;
    /**
     * The bottom image's resource id; -1 marks it as unset.
     */
    private int image = -1;
    private float image_height = -1;
    private float image_width = -1;
    private float text_image_dimen = -1;
    private float tab_bottom_image_width = -1;

    public float getDimension() {
        return dimension;
    }

    public void setDimension(float dimension) {
        this.dimension = dimension;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public float getImage_height() {
        return image_height;
    }

    public float getImage_width() {
        return image_width;
    }

    public float getText_image_dimen() {
        return text_image_dimen;
    }

    public float getTab_bottom_image_width() {
        return tab_bottom_image_width;
    }
}
