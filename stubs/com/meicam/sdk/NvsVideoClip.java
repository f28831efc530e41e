package com.meicam.sdk;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the video engine's clip on a video track: a video or a still image, with its
 * effects, rotation, image motion and the transition that follows it.
 */
public class NvsVideoClip extends NvsClip {

    static final int VIDEO_CLIP_TYPE_AV = 0;
    static final int VIDEO_CLIP_TYPE_IMAGE = 1;

    private static final int ROLE_IN_THEME_GENERAL = 0;

    private final int mVideoType;

    private final List<NvsVideoFx> mFxs = new ArrayList<>();

    private int mExtraVideoRotation;
    private boolean mImageMotionAnimationEnabled = true;
    private int mImageMotionMode;
    private RectF mStartROI;
    private RectF mEndROI;
    private boolean mPlayInReverse;
    private int mSourceBackgroundMode;

    /** The transition to the next clip. */
    NvsVideoTransition mTransition;

    NvsVideoClip(String filePath, boolean image, long fileDuration, long trimIn, long trimOut) {
        super(filePath, fileDuration, trimIn, trimOut);
        mVideoType = image ? VIDEO_CLIP_TYPE_IMAGE : VIDEO_CLIP_TYPE_AV;
        if (image) {
            // A picture starts with its whole area as both regions (normalized, y up), until set.
            mStartROI = new RectF(-1, 1, 1, -1);
            mEndROI = new RectF(-1, 1, 1, -1);
        }
    }

    public int getVideoType() {
        return mVideoType;
    }

    /** Themes here add no title or trailer clips, so every clip is a general one. */
    public int getRoleInTheme() {
        return ROLE_IN_THEME_GENERAL;
    }

    public NvsVideoFx appendBuiltinFx(String fxName) {
        if (fxName == null || fxName.isEmpty()) {
            return null;
        }
        NvsVideoFx fx = new NvsVideoFx(mFxs, fxName);
        mFxs.add(fx);
        return fx;
    }

    /** Adds the effect of an installed effect package, or gives null if none is installed under the id. */
    public NvsVideoFx appendPackagedFx(String fxPackageId) {
        if (!NvsAssetPackageManager.isInstalled(fxPackageId, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOFX)) {
            return null;
        }
        NvsVideoFx fx = new NvsVideoFx(mFxs, null);
        mFxs.add(fx);
        return fx;
    }

    public int getFxCount() {
        return mFxs.size();
    }

    public NvsVideoFx getFxByIndex(int fxIndex) {
        return fxIndex >= 0 && fxIndex < mFxs.size() ? mFxs.get(fxIndex) : null;
    }

    public void removeAllFx() {
        mFxs.clear();
    }

    public void setExtraVideoRotation(int rotation) {
        mExtraVideoRotation = rotation;
    }

    public int getExtraVideoRotation() {
        return mExtraVideoRotation;
    }

    public void setImageMotionAnimationEnabled(boolean enabled) {
        mImageMotionAnimationEnabled = enabled;
    }

    public boolean getImageMotionAnimationEnabled() {
        return mImageMotionAnimationEnabled;
    }

    public void setImageMotionMode(int mode) {
        mImageMotionMode = mode;
    }

    public void setImageMotionROI(RectF startROI, RectF endROI) {
        mStartROI = startROI == null ? null : new RectF(startROI);
        mEndROI = endROI == null ? null : new RectF(endROI);
    }

    public RectF getStartROI() {
        return mStartROI == null ? null : new RectF(mStartROI);
    }

    public RectF getEndROI() {
        return mEndROI == null ? null : new RectF(mEndROI);
    }

    public void setPlayInReverse(boolean playInReverse) {
        mPlayInReverse = playInReverse;
    }

    public void setSourceBackgroundMode(int mode) {
        mSourceBackgroundMode = mode;
    }
}
