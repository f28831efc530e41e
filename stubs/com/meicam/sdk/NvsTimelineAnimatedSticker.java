/*
 * Holds the package id, an optional custom image, the flip, the volume and the attachments, and
 * gives the unscaled box through baseWidth and baseHeight. If no custom image can be read, the box
 * falls back to the package size: a 1280x720 picture gives 180.
 */
package com.meicam.sdk;

import android.graphics.BitmapFactory;
import android.graphics.PointF;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the video engine's animated sticker on a timeline: a sticker package, or a custom
 * image in a package's frame, with its place, size, flip, volume and the values the code attaches.
 * A custom sticker's box is its image's size; a package's is a quarter of the picture's shorter
 * side.
 */
public class NvsTimelineAnimatedSticker extends NvsTimelineItem {

    private final String mPackageId;
    private final String mCustomImagePath;
    private final Map<String, Object> mAttachments = new HashMap<>();

    private boolean mHorizontalFlip;
    private float mLeftVolume = 1;
    private float mRightVolume = 1;

    NvsTimelineAnimatedSticker(NvsTimeline timeline, long inPoint, long duration, String packageId, String customImagePath) {
        super(timeline, inPoint, duration);
        mPackageId = packageId;
        mCustomImagePath = customImagePath;
    }

    @Override
    float baseWidth() {
        return baseSize(true);
    }

    @Override
    float baseHeight() {
        return baseSize(false);
    }

    private float baseSize(boolean width) {
        if (mCustomImagePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mCustomImagePath, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                return width ? options.outWidth : options.outHeight;
            }
        }
        NvsVideoResolution res = mTimeline.getVideoRes();
        return Math.min(res.imageWidth, res.imageHeight) / 4f;
    }

    public String getAnimatedStickerPackageId() {
        return mPackageId;
    }

    /** The sticker stand-in plays no sound of its own. */
    public boolean hasAudio() {
        return false;
    }

    public void setAttachment(String key, Object value) {
        mAttachments.put(key, value);
    }

    public Object getAttachment(String key) {
        return mAttachments.get(key);
    }

    public void setHorizontalFlip(boolean flip) {
        mHorizontalFlip = flip;
    }

    public boolean getHorizontalFlip() {
        return mHorizontalFlip;
    }

    public void setScale(float scale) {
        mScaleX = scale;
        mScaleY = scale;
    }

    public float getScale() {
        return mScaleX;
    }

    public void setTranslation(PointF translation) {
        mTranslation.set(translation);
    }

    public PointF getTranslation() {
        return new PointF(mTranslation.x, mTranslation.y);
    }

    public void translateAnimatedSticker(PointF offset) {
        translate(offset);
    }

    public void scaleAnimatedSticker(float scaleFactor, PointF anchor) {
        scaleAround(scaleFactor, anchor);
    }

    public void rotateAnimatedSticker(float angle, PointF anchor) {
        rotateAround(angle, anchor);
    }

    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
        mLeftVolume = leftVolumeGain;
        mRightVolume = rightVolumeGain;
    }

    public NvsVolume getVolumeGain() {
        return new NvsVolume(mLeftVolume, mRightVolume);
    }
}
