/*
 * Mutable holder for one material slot while a template is being edited: an optional preview
 * bitmap, the media info, a caption style, a selection flag, an int type and position, plus an id
 * and a flag that tells a newly added slot from a replaced one. It has no logic, so any meaning of
 * type and position values comes from the code that sets them.
 */
package library.mv.com.flicker.enterprisetemplate.dto;

import android.graphics.Bitmap;

import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;

public class TemplateMaterialDTO {
    /**
     * Held as a live Bitmap reference; this class never recycles it.
     */
    private Bitmap bitmap;
    private MSMediaInfo mediaInfo;
    /**
     * Exposed through isSelected/setSelected, and by the same getter naming the isAdd field below
     * is exposed through isAdd/setAdd.
     */
    private boolean isSelected;
    private int type;
    /**
     * Spelled positon in both the field and its accessors, so callers must use getPositon and
     * setPositon.
     */
    private int positon;
    private CaptionstyleInfo captionstyleInfo;
    private String uniqueId;//编辑素材的时候唯一身份
    private boolean isAdd;//判断是新添加的还是替换的

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public CaptionstyleInfo getCaptionstyleInfo() {
        return captionstyleInfo;
    }

    public void setCaptionstyleInfo(CaptionstyleInfo captionstyleInfo) {
        this.captionstyleInfo = captionstyleInfo;
    }

    public int getPositon() {
        return positon;
    }

    public void setPositon(int positon) {
        this.positon = positon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public MSMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(MSMediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
