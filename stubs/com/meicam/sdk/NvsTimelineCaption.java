/*
 * Style settings are stored as they are set, and the unscaled box is measured from the text and
 * font size alone, so the bold, italic, outline, font file and caption style settings never change
 * a caption's size here.
 */
package com.meicam.sdk;

import android.graphics.PointF;

/**
 * Stand-in for the video engine's caption on a timeline: it keeps its text, style and place, and
 * its box is measured from the text at its font size, each character as wide as a caption font
 * sets it. A new caption has the engine's own colours; a null colour is none and leaves the
 * caption's colour as it is.
 */
public class NvsTimelineCaption extends NvsTimelineItem {

    private static final int DEFAULT_CATEGORY = 0;

    private static final int ROLE_IN_THEME_GENERAL = 0;

    static final float DEFAULT_FONT_SIZE = 72;

    private String mText;
    private String mCaptionStylePackageId;
    private String mFontFilePath;
    private float mFontSize = DEFAULT_FONT_SIZE;
    private boolean mBold;
    private boolean mItalic;
    private int mTextAlignment;
    private NvsColor mTextColor = new NvsColor(1, 1, 1, 1);
    private boolean mDrawOutline;
    private NvsColor mOutlineColor = new NvsColor(0, 0, 0, 1);
    private float mOutlineWidth;
    private boolean mDrawShadow;
    private NvsColor mShadowColor = new NvsColor(0, 0, 0, 0.5f);
    private final PointF mShadowOffset = new PointF();

    NvsTimelineCaption(NvsTimeline timeline, String text, long inPoint, long duration) {
        super(timeline, inPoint, duration);
        mText = text == null ? "" : text;
    }

    @Override
    float baseWidth() {
        // the text's advance as a caption font sets it: a wide (CJK) character one em, any other half an em
        float width = 0;
        for (int i = 0; i < mText.length(); i++) {
            width += mText.charAt(i) >= 0x2E80 ? mFontSize : mFontSize / 2;
        }
        return Math.max(width, mFontSize / 2);
    }

    @Override
    float baseHeight() {
        return mFontSize;
    }

    public int getCategory() {
        // Here this is always 0, whatever added the caption. The engine uses this value to tell
        // user captions from theme captions.
        return DEFAULT_CATEGORY;
    }

    /** Themes here add no captions, so every caption is a general one. */
    public int getRoleInTheme() {
        return ROLE_IN_THEME_GENERAL;
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
    }

    public String getText() {
        return mText;
    }

    /** Applies an installed caption style; an empty id takes the style off. */
    public boolean applyCaptionStyle(String captionStylePackageId) {
        if (captionStylePackageId == null || captionStylePackageId.isEmpty()) {
            mCaptionStylePackageId = null;
            return true;
        }
        if (!NvsAssetPackageManager.isInstalled(captionStylePackageId, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_CAPTIONSTYLE)) {
            return false;
        }
        mCaptionStylePackageId = captionStylePackageId;
        return true;
    }

    public String getCaptionStylePackageId() {
        return mCaptionStylePackageId;
    }

    public void setFontByFilePath(String fontFilePath) {
        mFontFilePath = fontFilePath;
    }

    public String getFontFilePath() {
        return mFontFilePath;
    }

    public void setFontSize(float fontSize) {
        mFontSize = fontSize;
    }

    public float getFontSize() {
        return mFontSize;
    }

    public void setBold(boolean bold) {
        mBold = bold;
    }

    public boolean getBold() {
        return mBold;
    }

    public void setItalic(boolean italic) {
        mItalic = italic;
    }

    public boolean getItalic() {
        return mItalic;
    }

    public void setTextAlignment(int textAlignment) {
        mTextAlignment = textAlignment;
    }

    public int getTextAlignment() {
        return mTextAlignment;
    }

    public void setTextColor(NvsColor textColor) {
        if (textColor != null) {
            mTextColor = textColor;
        }
    }

    public NvsColor getTextColor() {
        return mTextColor;
    }

    public void setDrawOutline(boolean drawOutline) {
        mDrawOutline = drawOutline;
    }

    public boolean getDrawOutline() {
        return mDrawOutline;
    }

    public void setOutlineColor(NvsColor outlineColor) {
        if (outlineColor != null) {
            mOutlineColor = outlineColor;
        }
    }

    public NvsColor getOutlineColor() {
        return mOutlineColor;
    }

    public void setOutlineWidth(float outlineWidth) {
        mOutlineWidth = outlineWidth;
    }

    public float getOutlineWidth() {
        return mOutlineWidth;
    }

    public void setDrawShadow(boolean drawShadow) {
        mDrawShadow = drawShadow;
    }

    public boolean getDrawShadow() {
        return mDrawShadow;
    }

    public void setShadowColor(NvsColor shadowColor) {
        if (shadowColor != null) {
            mShadowColor = shadowColor;
        }
    }

    public NvsColor getShadowColor() {
        return mShadowColor;
    }

    public void setShadowOffset(PointF shadowOffset) {
        mShadowOffset.set(shadowOffset);
    }

    public PointF getShadowOffset() {
        return new PointF(mShadowOffset.x, mShadowOffset.y);
    }

    public void setScaleX(float scaleX) {
        mScaleX = scaleX;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public void setScaleY(float scaleY) {
        mScaleY = scaleY;
    }

    public float getScaleY() {
        return mScaleY;
    }

    /** A null translation leaves the caption where it is. */
    public void setCaptionTranslation(PointF translation) {
        if (translation != null) {
            mTranslation.set(translation);
        }
    }

    public PointF getCaptionTranslation() {
        return new PointF(mTranslation.x, mTranslation.y);
    }

    /** The caption's centre, which it scales and turns about. */
    public PointF getAnchorPoint() {
        return new PointF(mTranslation.x, mTranslation.y);
    }

    public void translateCaption(PointF offset) {
        translate(offset);
    }

    public void scaleCaption(float scaleFactor, PointF anchor) {
        scaleAround(scaleFactor, anchor);
    }

    public void rotateCaption(float angle) {
        mRotationZ += angle;
    }
}
