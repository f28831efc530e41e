/*
 * Copies an animated timeline sticker's transform, time range, audio state, id, custom flag and
 * center point into a StickyInfo, then looks up whether a stock sticker is charged. The passed-in
 * info is filled in place, or a new one is made when it is null.
 */
package library.mv.com.mssdklibrary.utils;

import android.graphics.PointF;
import android.text.TextUtils;

import com.meicam.sdk.NvsTimelineAnimatedSticker;

import java.util.List;

import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.StickyInfo;
import library.mv.com.mssdklibrary.manager.MSLocalMaterilManager;

/**
 * 贴纸的工具类
 */
public class StickyUtils {

    public static StickyInfo changeStickyInfo(NvsTimelineAnimatedSticker nvsAnimatedSticker, StickyInfo info) {
        if (info == null) {
            info = new StickyInfo();
        }
        info.setRotation(nvsAnimatedSticker.getRotationZ());
        info.setScale(nvsAnimatedSticker.getScale());
        info.setTranslation(nvsAnimatedSticker.getTranslation());
        info.setFlip(nvsAnimatedSticker.getHorizontalFlip());
        info.setSticky_id(nvsAnimatedSticker.getAnimatedStickerPackageId());
        info.setStartTime(nvsAnimatedSticker.getInPoint());
        info.setEndTime(nvsAnimatedSticker.getOutPoint());
        // Duration is out point minus in point, e.g. in 1,000,000 and out 4,000,000 give
        // 3,000,000.
        info.setDurtion(nvsAnimatedSticker.getOutPoint() - nvsAnimatedSticker.getInPoint());
        // Music state is 0 without audio, 2 when the left volume gain is exactly zero, and 1
        // otherwise; only the left channel is checked.
        if (nvsAnimatedSticker.hasAudio()) {
            if (nvsAnimatedSticker.getVolumeGain().leftVolume == 0) {
                info.setMusicState(2);
            } else {
                info.setMusicState(1);
            }
        } else {
            info.setMusicState(0);
        }
        // A "stick_id" attachment, when present, overrides the package id set above; it must be a
        // String or the cast throws.
        Object stick_idObject = nvsAnimatedSticker.getAttachment("stick_id");
        if (stick_idObject != null) {
            String stick_id = (String) stick_idObject;
            info.setSticky_id(stick_id);
        }
        // A "stick_path" attachment marks the sticker as custom and records its file path; without
        // it the sticker is not custom.
        Object stickPath = nvsAnimatedSticker.getAttachment("stick_path");
        if (stickPath != null) {
            String stickyPath = (String) stickPath;
            info.setStickyPath(stickyPath);
            info.setCustom(true);
        }else {
            info.setCustom(false);
        }
        List<PointF> boundingRectangleVertices = nvsAnimatedSticker.getBoundingRectangleVertices();
        if (boundingRectangleVertices != null) {
            // The anchor is the midpoint of vertices 0 and 2, e.g. (10, 20) and (110, 220) give
            // (60, 120); the list needs at least three entries.
            PointF pointF1 = boundingRectangleVertices.get(0);
            PointF pointF2 = boundingRectangleVertices.get(2);
            PointF anchor = new PointF();
            anchor.x = (pointF1.x + pointF2.x) / 2;
            anchor.y = (pointF1.y + pointF2.y) / 2;
            info.setAnchor(anchor);
        }
        // 自定义贴纸参数里没有权限的
        if (!info.isCustom() && !TextUtils.isEmpty(info.getSticky_id())) {
            // 如果是素材库里的贴纸就需要判断收费 非素材库里的没有收费
            ThemeInfo materialByID = DBMaterialFileHelper.getInstance().isHaveMaterialByID(info.getSticky_id());
            // A database hit copies its VIP flag; otherwise a non-empty local material path means
            // free, and with neither the charge flag keeps whatever value a reused info already
            // had.
            if (materialByID != null) {
                info.setCharge(materialByID.isVip());
            } else {
                String localPath = MSLocalMaterilManager.getInstance().getLocalPath(info.getSticky_id());
                if (!TextUtils.isEmpty(localPath)) {
                    info.setCharge(false);
                }
            }
        }
        return info;
    }
}
