/*
 * Records one sticker on the timeline: its server id, local package, image and license paths,
 * flip, translation, scale, rotation, anchor, charge and custom flags, music state and template
 * window. Each member is a stored value with a direct getter and setter, so nothing here checks
 * values or ties related fields together.
 */
package library.mv.com.mssdklibrary.domain.editdata;

import android.graphics.PointF;

public class StickyInfo extends BaseStyleInfo {
    private boolean charge;
    private String sticky_id;//服务器id
    private boolean isFlip;//是否翻转
    /**
     * Translation starts null, unlike anchor below, so readers must handle a sticker whose
     * position was never set.
     */
    private PointF translation;//贴纸translation
    /**
     * Scale and rotation default to 0 here, unlike CaptionstyleInfo, which starts them at -1 and
     * 361.
     */
    private  float scale;//贴纸scale
    private  float rotation;//贴纸rotation

   private String  stickyPath;//片段贴纸路径
   private String  stickyImagePath;//片段贴纸图片路径
   private String  stickyLic;//片段贴纸验证文件
   /**
    * Each instance gets its own origin point. setAnchor and setTranslation keep the caller's
    * PointF by reference, so changing that object later changes this sticker's stored value.
    */
   private PointF anchor = new PointF(0, 0);
    private boolean isAddState;//是否是添加逻辑

    /**
     * A plain int with no constants defined here; it is 0 until set.
     */
    private int musicState;//贴纸的对应音乐状态

    public boolean isCharge() {
        return charge;
    }

    public void setCharge(boolean charge) {
        this.charge = charge;
    }

    public int getMusicState() {
        return musicState;
    }

    public void setMusicState(int musicState) {
        this.musicState = musicState;
    }

    public boolean isAddState() {
        return isAddState;
    }

    public void setAddState(boolean addState) {
        isAddState = addState;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    private boolean isCustom;//是否是自定义


    public String getSticky_id() {
        return sticky_id;
    }

    public void setSticky_id(String sticky_id) {
        this.sticky_id = sticky_id;
    }

    public boolean isFlip() {
        return isFlip;
    }

    public void setFlip(boolean flip) {
        isFlip = flip;
    }

    public PointF getTranslation() {
        return translation;
    }

    public void setTranslation(PointF translation) {
        this.translation = translation;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getStickyPath() {
        return stickyPath;
    }

    public void setStickyPath(String stickyPath) {
        this.stickyPath = stickyPath;
    }

    public String getStickyImagePath() {
        return stickyImagePath;
    }

    public void setStickyImagePath(String stickyImagePath) {
        this.stickyImagePath = stickyImagePath;
    }

    public PointF getAnchor() {
        return anchor;
    }

    public void setAnchor(PointF anchor) {
        this.anchor = anchor;
    }

    public String getStickyLic() {
        return stickyLic;
    }

    public void setStickyLic(String stickyLic) {
        this.stickyLic = stickyLic;
    }

    /**
     * Starts true; only setInit changes it.
     */
    private boolean isInit = true;

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    /**
     * Template positions default to 0, and nothing checks their order.
     */
    private float templateEndPosition;
    private float templateStartPosition;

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
