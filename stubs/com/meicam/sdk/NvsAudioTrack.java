package com.meicam.sdk;

/**
 * Stand-in for the video engine's audio track: its clips may stand apart, each from its own in
 * point, kept in the order they start.
 */
public class NvsAudioTrack extends NvsTrack<NvsAudioClip> {

    public NvsAudioClip appendClip(String filePath) {
        return addClip(filePath, getDuration());
    }

    public NvsAudioClip appendClip(String filePath, long trimIn, long trimOut) {
        return addClip(filePath, getDuration(), trimIn, trimOut);
    }

    public NvsAudioClip addClip(String filePath, long inPoint) {
        return addClip(filePath, inPoint, 0, -1);
    }

    /** Adds a clip from inPoint; a negative trimOut takes the file to its end. */
    public NvsAudioClip addClip(String filePath, long inPoint, long trimIn, long trimOut) {
        long duration = NvsStreamingContext.getMediaDuration(filePath);
        if (duration <= 0) {
            return null;
        }
        NvsAudioClip clip = new NvsAudioClip(filePath, duration, trimIn, trimOut < 0 ? duration : trimOut);
        clip.mInPoint = Math.max(0, inPoint);
        int index = 0;
        while (index < mClips.size() && mClips.get(index).getInPoint() <= inPoint) {
            index++;
        }
        return place(clip, index);
    }

    /** Moves the clip's start on the timeline, keeping its end: the trim in moves with it. */
    public long changeInPoint(int clipIndex, long newInPoint) {
        NvsAudioClip clip = getClipByIndex(clipIndex);
        if (clip == null) {
            return -1;
        }
        long outPoint = clip.getOutPoint();
        long inPoint = Math.max(0, Math.min(newInPoint, outPoint - 1));
        clip.mTrimIn = Math.max(0, clip.mTrimIn + (long) ((inPoint - clip.mInPoint) * clip.mSpeed));
        clip.mInPoint = inPoint;
        return inPoint;
    }

    /** Moves the clip's end on the timeline, keeping its start: the trim out moves with it. */
    public long changeOutPoint(int clipIndex, long newOutPoint) {
        NvsAudioClip clip = getClipByIndex(clipIndex);
        if (clip == null) {
            return -1;
        }
        long length = Math.max(1, newOutPoint - clip.mInPoint);
        clip.mTrimOut = Math.min(clip.mFileDuration, clip.mTrimIn + (long) (length * clip.mSpeed));
        return clip.getOutPoint();
    }

    /** Sets the built-in transition after the clip; a null or empty name removes it. */
    public void setBuiltinTransition(int srcClipIndex, String transitionName) {
        // The name is only stored on the clip; the engine blends the sound into the next clip with
        // it, while this stub mixes nothing.
        NvsAudioClip clip = getClipByIndex(srcClipIndex);
        if (clip != null) {
            clip.mTransitionName = transitionName == null || transitionName.isEmpty() ? null : transitionName;
        }
    }

    @Override
    void clipLengthChanged(NvsClip clip, long delta, boolean affectSibling) {
        if (affectSibling) {
            shiftFrom(mClips.indexOf(clip) + 1, delta);
        }
    }

    @Override
    void clipRemoved(int clipIndex, long length, boolean keepSpace) {
        if (!keepSpace) {
            shiftFrom(clipIndex, -length);
        }
    }
}
