/*
 * Copies the state of an editor timeline caption into a CaptionstyleInfo, creating one when null,
 * and returns it. Besides text, timing, colors, outline, alignment and transform values, it sets
 * whether the style package and the font are charged. An entry found in the material database
 * gives its vip flag, and a locally downloaded entry gives free. Otherwise the flag is left as it
 * was.
 */
package library.mv.com.mssdklibrary.utils;

import android.text.TextUtils;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsTimelineCaption;

import java.io.File;

import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.MSNvsColor;
import library.mv.com.mssdklibrary.manager.MSLocalMaterilManager;

/**
 * 字幕相关工具类
 */

public class CaptionUtils {
    public static CaptionstyleInfo changeNvsTimelineCaption(NvsTimelineCaption caption, CaptionstyleInfo mCaptionstyle){
        if (mCaptionstyle == null){
            mCaptionstyle = new CaptionstyleInfo();
        }
        mCaptionstyle.setBold(caption.getBold());
        mCaptionstyle.setText(caption.getText());
        mCaptionstyle.setStartTime(caption.getInPoint());
        mCaptionstyle.setEndTime(caption.getOutPoint());
        mCaptionstyle.setmNvsTimelineCaption(caption);

        mCaptionstyle.setCaptionStyle(caption.getCategory());
        mCaptionstyle.setCaptionStyleId(caption.getCaptionStylePackageId());
        // An empty package id skips the charge lookup and keeps any earlier styleCharge value.
        if (!TextUtils.isEmpty(mCaptionstyle.getCaptionStyleId())) {
            ThemeInfo dbMaterial = DBMaterialFileHelper.getInstance().isHaveMaterialByID(mCaptionstyle.getCaptionStyleId());
            if (dbMaterial != null) {
                mCaptionstyle.setStyleCharge(dbMaterial.isVip());
            } else if (!TextUtils.isEmpty(MSLocalMaterilManager.getInstance().getLocalPath(mCaptionstyle.getCaptionStyleId()))) {
                //在下载列表里,免费
                mCaptionstyle.setStyleCharge(false);
            }
        }

        mCaptionstyle.setFontFilePath(caption.getFontFilePath());
        if (!TextUtils.isEmpty(caption.getFontFilePath())) {
            String fontFilePath = caption.getFontFilePath();
            final File file = new File(fontFilePath);
            // The name of the font's parent directory serves as the material id for the font
            // lookup.
            String parentFile = file.getParentFile().getName();
            ThemeInfo fontDbMaterial = DBMaterialFileHelper.getInstance().isHaveMaterialByID(parentFile);
            if (fontDbMaterial != null) {
                mCaptionstyle.setFontCharge(fontDbMaterial.isVip());
            } else if (!TextUtils.isEmpty(MSLocalMaterilManager.getInstance().getLocalPath(parentFile))) {
                //在下载列表里,免费
                mCaptionstyle.setFontCharge(false);
            }
        }

        NvsColor nvsColor = caption.getTextColor();
        if (nvsColor != null) {
            mCaptionstyle.setTextColor(new MSNvsColor(nvsColor));
        }
        mCaptionstyle.setEditTextState(caption.getTextAlignment());
        mCaptionstyle.setHaveStroke(caption.getDrawOutline());
        mCaptionstyle.setOutlineColor(new MSNvsColor(caption.getOutlineColor()));
        mCaptionstyle.setTextStorkeWidth(caption.getOutlineWidth());
        mCaptionstyle.setmCaptionTranslation(caption.getCaptionTranslation());
        mCaptionstyle.setStartTime(caption.getInPoint());
        mCaptionstyle.setEndTime(caption.getOutPoint());
        // Clears the caption reference set earlier, so the returned object holds no link to the
        // live caption.
        mCaptionstyle.setmNvsTimelineCaption(null);

        mCaptionstyle.setFontSize(caption.getFontSize());
        mCaptionstyle.setAnchor(caption.getAnchorPoint());

        mCaptionstyle.setRoleInTheme(caption.getRoleInTheme());
        mCaptionstyle.setItalic(caption.getItalic());
        mCaptionstyle.setDrawShadow(caption.getDrawShadow());
        mCaptionstyle.setScale(caption.getScaleX());
        mCaptionstyle.setRotation(caption.getRotationZ());
        // When an object was passed in, the same instance is returned with the caption's values
        // written over it.
        return mCaptionstyle;
    }
}
