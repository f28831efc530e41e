package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the video engine's track base: the clips of a track, in the order they play.
 */
public abstract class NvsTrack<C extends NvsClip> {

    final List<C> mClips = new ArrayList<>();

    private float mLeftVolume = 1;
    private float mRightVolume = 1;

    public int getClipCount() {
        return mClips.size();
    }

    public C getClipByIndex(int clipIndex) {
        return clipIndex >= 0 && clipIndex < mClips.size() ? mClips.get(clipIndex) : null;
    }

    /** The clip that plays at the position, or null where none does. */
    public C getClipByTimelinePosition(long timelinePos) {
        for (C clip : mClips) {
            if (clip.getInPoint() <= timelinePos && timelinePos < clip.getOutPoint()) {
                return clip;
            }
        }
        return null;
    }

    /** The out point of the track's last clip. */
    public long getDuration() {
        long duration = 0;
        for (C clip : mClips) {
            duration = Math.max(duration, clip.getOutPoint());
        }
        return duration;
    }

    public boolean removeClip(int clipIndex, boolean keepSpace) {
        C clip = getClipByIndex(clipIndex);
        if (clip == null) {
            return false;
        }
        long length = clip.getOutPoint() - clip.getInPoint();
        mClips.remove(clipIndex);
        clip.mTrack = null;
        clipRemoved(clipIndex, length, keepSpace);
        return true;
    }

    public boolean removeAllClips() {
        for (C clip : mClips) {
            clip.mTrack = null;
        }
        mClips.clear();
        return true;
    }

    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
        mLeftVolume = leftVolumeGain;
        mRightVolume = rightVolumeGain;
    }

    public NvsVolume getVolumeGain() {
        return new NvsVolume(mLeftVolume, mRightVolume);
    }

    /** Places a new clip at the index of the list. */
    C place(C clip, int index) {
        if (clip == null) {
            return null;
        }
        clip.mTrack = this;
        mClips.add(Math.max(0, Math.min(index, mClips.size())), clip);
        return clip;
    }

    /** Shifts the clips after index by delta. */
    void shiftFrom(int index, long delta) {
        for (int i = index; i < mClips.size(); i++) {
            mClips.get(i).mInPoint += delta;
        }
    }

    abstract void clipLengthChanged(NvsClip clip, long delta, boolean affectSibling);

    abstract void clipRemoved(int clipIndex, long length, boolean keepSpace);
}
