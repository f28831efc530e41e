package com.meicam.sdk;

/**
 * Stand-in for the video engine's video track: its clips follow each other without gaps, so a
 * clip that is added, removed or changes length moves the ones after it.
 */
public class NvsVideoTrack extends NvsTrack<NvsVideoClip> {

    /** How long a still image plays when no trim is given. */
    static final long DEFAULT_IMAGE_DURATION = 4000000;

    public NvsVideoClip appendClip(String filePath) {
        return insertClip(filePath, mClips.size());
    }

    public NvsVideoClip appendClip(String filePath, long trimIn, long trimOut) {
        return insertClip(filePath, trimIn, trimOut, mClips.size());
    }

    /** Adds the clip before the first clip that starts at or after inPoint. */
    public NvsVideoClip addClip(String filePath, long inPoint) {
        return insertClip(filePath, indexAt(inPoint));
    }

    public NvsVideoClip addClip(String filePath, long inPoint, long trimIn, long trimOut) {
        return insertClip(filePath, trimIn, trimOut, indexAt(inPoint));
    }

    public NvsVideoClip insertClip(String filePath, int clipIndex) {
        NvsVideoClip clip = newClip(filePath, 0, -1);
        return relayout(place(clip, clipIndex));
    }

    public NvsVideoClip insertClip(String filePath, long trimIn, long trimOut, int clipIndex) {
        return relayout(place(newClip(filePath, trimIn, trimOut), clipIndex));
    }

    /** Sets the transition after the clip; a null or empty name removes it. */
    public NvsVideoTransition setBuiltinTransition(int srcClipIndex, String transitionName) {
        NvsVideoClip clip = transitionSource(srcClipIndex);
        if (clip == null) {
            return null;
        }
        clip.mTransition = transitionName == null || transitionName.isEmpty() ? null : new NvsVideoTransition(transitionName, null);
        return clip.mTransition;
    }

    /** Sets the transition of an installed package after the clip; an empty id removes it. */
    public NvsVideoTransition setPackagedTransition(int srcClipIndex, String packageId) {
        NvsVideoClip clip = transitionSource(srcClipIndex);
        if (clip == null) {
            return null;
        }
        clip.mTransition = NvsAssetPackageManager.isInstalled(packageId, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOTRANSITION)
                ? new NvsVideoTransition(null, packageId) : null;
        return clip.mTransition;
    }

    public NvsVideoTransition getTransitionBySourceClipIndex(int srcClipIndex) {
        NvsVideoClip clip = transitionSource(srcClipIndex);
        return clip == null ? null : clip.mTransition;
    }

    /** A clip that has a next clip to go over to. */
    private NvsVideoClip transitionSource(int srcClipIndex) {
        return srcClipIndex < mClips.size() - 1 ? getClipByIndex(srcClipIndex) : null;
    }

    private int indexAt(long inPoint) {
        int index = 0;
        while (index < mClips.size() && mClips.get(index).getInPoint() < inPoint) {
            index++;
        }
        return index;
    }

    /** A clip of the whole file when trimOut is negative; null if the file can't be read. */
    private static NvsVideoClip newClip(String filePath, long trimIn, long trimOut) {
        long duration = NvsStreamingContext.getMediaDuration(filePath);
        if (duration > 0 && !NvsStreamingContext.hasImageExtension(filePath)) {
            return new NvsVideoClip(filePath, false, duration, trimIn, trimOut < 0 ? duration : trimOut);
        }
        if (NvsStreamingContext.isImageFile(filePath)) {
            return new NvsVideoClip(filePath, true, Long.MAX_VALUE, trimIn, trimOut < 0 ? DEFAULT_IMAGE_DURATION : trimOut);
        }
        return null;
    }

    private NvsVideoClip relayout(NvsVideoClip added) {
        long inPoint = 0;
        for (NvsVideoClip clip : mClips) {
            clip.mInPoint = inPoint;
            inPoint = clip.getOutPoint();
        }
        return added;
    }

    @Override
    void clipLengthChanged(NvsClip clip, long delta, boolean affectSibling) {
        relayout(null);
    }

    @Override
    void clipRemoved(int clipIndex, long length, boolean keepSpace) {
        // keepSpace is ignored here: relayout always moves the later clips up to close the gap.
        // The engine instead leaves the removed clip's time empty when keepSpace is true.
        relayout(null);
    }
}
