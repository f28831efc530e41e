/*
 * Mutable holder for one caption's settings: its text, font size, colour and style, stroke
 * settings, a placement rectangle and a time position. The class keeps no rules between fields, so
 * callers must fill in whatever combination they need.
 */
package library.mv.com.mssdklibrary.domain;

import android.graphics.RectF;

public class CaptionInfo {
    private String text;
    private int fontSize;
    private int fontColor;
    /**
     * Defaults to false; the stroke colour and width below are stored whatever this flag says, and
     * nothing here checks the three against each other.
     */
    private boolean isHaveStroke;
    private int storkeColor;
    private int textStorkeWidth;
    private String fontStyle;
    /**
     * 要加入时间轴上的时间
     */
    private long timeLocation;

    /**
     * Placement rectangle; the getter and setter hand over the same mutable RectF instance, so a
     * caller's later changes to it show up here.
     */
    private RectF mRectF;

    public RectF getmRectF() {
        return mRectF;
    }

    public void setmRectF(RectF mRectF) {
        this.mRectF = mRectF;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isHaveStroke() {
        return isHaveStroke;
    }

    /**
     * Boolean property named haveStroke, so the getter is isHaveStroke and this setter drops the
     * "is" prefix.
     */
    public void setHaveStroke(boolean haveStroke) {
        isHaveStroke = haveStroke;
    }

    public int getStorkeColor() {
        return storkeColor;
    }

    public void setStorkeColor(int storkeColor) {
        this.storkeColor = storkeColor;
    }

    public int getTextStorkeWidth() {
        return textStorkeWidth;
    }

    public void setTextStorkeWidth(int textStorkeWidth) {
        this.textStorkeWidth = textStorkeWidth;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTimeLocation() {
        return timeLocation;
    }

    public void setTimeLocation(long timeLocation) {
        this.timeLocation = timeLocation;
    }
}
