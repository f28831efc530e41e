/*
 * Describes one caption or watermark sticker: its text, font file and id, size limits, colors,
 * stroke, bold and italic flags, rotation, scale, anchor and template window, plus the SDK caption
 * handle it drives. Each member is a stored value with a direct getter and setter. No setter
 * checks ranges or keeps related fields in step. fastjson skips the SDK caption handle, so a saved
 * copy holds only the plain values and must be linked to a caption again after loading.
 */
package library.mv.com.mssdklibrary.domain.editdata;

import android.graphics.PointF;

import com.alibaba.fastjson.annotation.JSONField;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsTimelineCaption;

import library.mv.com.mssdklibrary.domain.FontLocation;
import library.mv.com.mssdklibrary.domain.ThemeInfo;

/**
 *  新增字幕/贴纸風格实体类
 */

public class CaptionstyleInfo extends BaseStyleInfo {
    /**
     * Class-wide font size bounds: the minimum is half the default of 108 and the maximum is eight
     * times it. setFontSize does not apply them, so clamping is left to callers.
     */
    public static final float DEFAULTFONTSIZE = 108;
    public static final int MIN_FONT_SIZE = 54;//字体大小设置下限
    public static final int MAX_FONT_SIZE = 864;//字体大小设置上线
    private FontLocation mFontLocation;
    private boolean isDrawShadow;//是否显示阴影
    /**
     * Colors go in only as MSNvsColor but come out as NvsColor, which compiles only because
     * MSNvsColor is a subtype; a caller who needs the wider type must cast.
     */
    private MSNvsColor outlineColor;
    private MSNvsColor textColor;
    private int type;//任务类型

    /**
     * Starts at -1, while every other int field here starts at 0.
     */
    private int timetype = -1;
    private PointF mCaptionTranslation; //记录 styleCaption的(0.5f,0.5f)时水印的offset
    private String fontFilePath; //字幕字体地址  非水印使用
    private float textStorkeWidth;//文字描边宽度 非水印使用
    private int captionStyle;//字幕样式
    private boolean isBold;//是否加粗
    private boolean isItalic;//是否斜体
    @JSONField(serialize = false)
    private NvsTimelineCaption mNvsTimelineCaption;//字幕
    private ThemeInfo captionInfo;
    private int lenghtSize;
    private boolean isNoFrist;//是否不是第一次添加字幕/水印
    private int layoutGravity;   //记录此贴纸本属性
    /**
     * These int colors are separate from textColor and outlineColor above; changing one pair does
     * not change the other.
     */
    private int fontColor;//字体颜色
    private int editTextState;
    private String text;
    private int storkeColor;//描边颜色
    /**
     * The per-instance bounds start at 0 and do not follow MIN_FONT_SIZE and MAX_FONT_SIZE until a
     * caller copies values in.
     */
    private int minFontSize;//字体大小最小值
    private int maxFontSize;//字体大小最大值
    /**
     * Starts at -1 rather than 1, so an untouched object does not report an ordinary scale factor
     * until setScale is called.
     */
    private float scale = -1;
    private float fontSize;//当前字体大小
    private boolean isHaveStroke;//是否有描边
    private int fontSpacing;//字间距

    private int roleInTheme;
    /**
     * Starts at 361 instead of 0, so until setRotation runs, an untouched object can be told apart
     * from one rotated to 0.
     */
    private float rotation = 361;
    /**
     * Each instance gets its own anchor point at the origin. setAnchor swaps the reference rather
     * than copying coordinates, so afterwards the caller's PointF is shared.
     */
    private PointF anchor = new PointF(0, 0);
    private String captionStyleId;//记录样式id
    private String fontId;//字体id

    /**
     * Starts true like the isInit flags on the other style infos; only setInit changes it.
     */
    private boolean isInit = true;

    @Override
    public CaptionstyleInfo clone() {
        CaptionstyleInfo o = null;
        try {
            // A CloneNotSupportedException is swallowed and null comes back; otherwise the copy is
            // whatever super.clone yields.
            o = (CaptionstyleInfo) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public boolean isDrawShadow() {
        return isDrawShadow;
    }

    public void setDrawShadow(boolean drawShadow) {
        isDrawShadow = drawShadow;
    }

    /**
     * The font and style charge flags are kept apart from the downloaded file paths below; nothing
     * here ties a flag to whether its path is set.
     */
    private boolean fontCharge;
    private boolean styleCharge;
    private String fontStylePath;//记录下载到本地的字幕交字体路径
    private String fontStyleLicPath;//记录下载到本地的字体交鉴权文件路径
    /**
     * Template start and end positions are plain floats that default to 0; nothing checks their
     * order.
     */
    private float templateEndPosition;
    private float templateStartPosition;

    public boolean isFontCharge() {
        return fontCharge;
    }

    public void setFontCharge(boolean fontCharge) {
        this.fontCharge = fontCharge;
    }

    public boolean isStyleCharge() {
        return styleCharge;
    }

    public void setStyleCharge(boolean styleCharge) {
        this.styleCharge = styleCharge;
    }

    public PointF getAnchor() {
        return anchor;
    }

    public void setAnchor(PointF anchor) {
        this.anchor = anchor;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getFontId() {
        return fontId;
    }

    public void setFontId(String fontId) {
        this.fontId = fontId;
    }

    public int getRoleInTheme() {
        return roleInTheme;
    }

    public void setRoleInTheme(int roleInTheme) {
        this.roleInTheme = roleInTheme;
    }

    public int getTimetype() {
        return timetype;
    }

    public void setTimetype(int timetype) {
        this.timetype = timetype;
    }

    public int getLenghtSize() {
        return lenghtSize;
    }

    public void setLenghtSize(int lenghtSize) {
        this.lenghtSize = lenghtSize;
    }

    public int getLayoutGravity() {
        return layoutGravity;
    }

    public void setLayoutGravity(int layoutGravity) {
        this.layoutGravity = layoutGravity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCaptionStylePath() {
        return captionStylePath;
    }

    public void setCaptionStylePath(String captionStylePath) {
        this.captionStylePath = captionStylePath;
    }

    private String captionStylePath;

    public FontLocation getmFontLocation() {
        return mFontLocation;
    }

    public void setmFontLocation(FontLocation mFontLocation) {
        this.mFontLocation = mFontLocation;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public void setItalic(boolean italic) {
        isItalic = italic;
    }

    public PointF getmCaptionTranslation() {
        return mCaptionTranslation;
    }

    /**
     * Stores the caller's PointF by reference, so later changes to that object also change this
     * caption's recorded offset.
     */
    public void setmCaptionTranslation(PointF mCaptionTranslation) {
        this.mCaptionTranslation = mCaptionTranslation;
    }

    public NvsColor getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(MSNvsColor outlineColor) {
        this.outlineColor = outlineColor;
    }

    public NvsColor getTextColor() {
        return textColor;
    }

    public void setTextColor(MSNvsColor textColor) {
        this.textColor = textColor;
    }

    public String getFontFilePath() {
        return fontFilePath;
    }

    public void setFontFilePath(String fontFilePath) {
        this.fontFilePath = fontFilePath;
    }

    public float getTextStorkeWidth() {
        return textStorkeWidth;
    }

    public void setTextStorkeWidth(float textStorkeWidth) {
        this.textStorkeWidth = textStorkeWidth;
    }

    public int getCaptionStyle() {
        return captionStyle;
    }

    public void setCaptionStyle(int captionStyle) {
        this.captionStyle = captionStyle;
    }

    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public NvsTimelineCaption getmNvsTimelineCaption() {
        return mNvsTimelineCaption;
    }

    public void setmNvsTimelineCaption(NvsTimelineCaption mNvsTimelineCaption) {
        this.mNvsTimelineCaption = mNvsTimelineCaption;
    }

    public ThemeInfo getCaptionInfo() {
        return captionInfo;
    }

    public void setCaptionInfo(ThemeInfo captionInfo) {
        this.captionInfo = captionInfo;
    }

    public boolean isNoFrist() {
        return isNoFrist;
    }

    public void setNoFrist(boolean noFrist) {
        isNoFrist = noFrist;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontSpacing() {
        return fontSpacing;
    }

    public void setFontSpacing(int fontSpacing) {
        this.fontSpacing = fontSpacing;
    }

    public int getMinFontSize() {
        return minFontSize;
    }

    public void setMinFontSize(int minFontSize) {
        this.minFontSize = minFontSize;
    }

    public int getMaxFontSize() {
        return maxFontSize;
    }

    public void setMaxFontSize(int maxFontSize) {
        this.maxFontSize = maxFontSize;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public boolean isHaveStroke() {
        return isHaveStroke;
    }

    public void setHaveStroke(boolean haveStroke) {
        isHaveStroke = haveStroke;
    }

    public int getStorkeColor() {
        return storkeColor;
    }

    public void setStorkeColor(int storkeColor) {
        this.storkeColor = storkeColor;
    }

    public int getEditTextState() {
        return editTextState;
    }

    public void setEditTextState(int editTextState) {
        this.editTextState = editTextState;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCaptionStyleId(String captionStyleId) {
        this.captionStyleId = captionStyleId;
    }

    public String getCaptionStyleId() {
        return captionStyleId;
    }

    public String getFontStylePath() {
        return fontStylePath;
    }

    public void setFontStylePath(String fontStylePath) {
        this.fontStylePath = fontStylePath;
    }

    public String getFontStyleLicPath() {
        return fontStyleLicPath;
    }

    public void setFontStyleLicPath(String fontStyleLicPath) {
        this.fontStyleLicPath = fontStyleLicPath;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public float getTemplateEndPosition() {
        return templateEndPosition;
    }

    public void setTemplateEndPosition(float templateEndPosition) {
        this.templateEndPosition = templateEndPosition;
    }

    public float getTemplateStartPosition() {
        return templateStartPosition;
    }

    public void setTemplateStartPosition(float templateStartPosition) {
        this.templateStartPosition = templateStartPosition;
    }
}
