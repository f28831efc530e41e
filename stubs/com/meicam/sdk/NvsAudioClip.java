package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the video engine's clip on an audio track, with its fades and effects.
 */
public class NvsAudioClip extends NvsClip {

    private final List<NvsAudioFx> mFxs = new ArrayList<>();

    /**
     * Fade lengths are only kept here; the engine fades the clip's sound over them, while this
     * stub plays no sound.
     */
    private long mFadeInDuration;
    private long mFadeOutDuration;

    /** The built-in transition to the next clip. */
    String mTransitionName;

    NvsAudioClip(String filePath, long fileDuration, long trimIn, long trimOut) {
        super(filePath, fileDuration, trimIn, trimOut);
    }

    public void setFadeInDuration(long duration) {
        mFadeInDuration = duration;
    }

    public long getFadeInDuration() {
        return mFadeInDuration;
    }

    public void setFadeOutDuration(long duration) {
        mFadeOutDuration = duration;
    }

    /** Adds a built-in audio effect by name. */
    public NvsAudioFx appendFx(String fxName) {
        if (fxName == null || fxName.isEmpty()) {
            return null;
        }
        NvsAudioFx fx = new NvsAudioFx(mFxs, fxName);
        mFxs.add(fx);
        return fx;
    }

    public boolean removeFx(int fxIndex) {
        if (fxIndex < 0 || fxIndex >= mFxs.size()) {
            return false;
        }
        mFxs.remove(fxIndex);
        return true;
    }
}
