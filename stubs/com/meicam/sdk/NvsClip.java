package com.meicam.sdk;

/**
 * Stand-in for the video engine's clip base: a part of a media file (trim in to trim out, in
 * microseconds of the file) placed on a track from its in point, played at a speed.
 */
public class NvsClip {

    final String mFilePath;

    /** Length of the file, or Long.MAX_VALUE for a still image, which lasts as long as it is trimmed. */
    final long mFileDuration;

    NvsTrack<?> mTrack;

    long mInPoint;
    long mTrimIn;
    long mTrimOut;
    double mSpeed = 1;

    private float mLeftVolume = 1;
    private float mRightVolume = 1;

    NvsClip(String filePath, long fileDuration, long trimIn, long trimOut) {
        mFilePath = filePath;
        mFileDuration = fileDuration;
        mTrimIn = Math.max(0, trimIn);
        mTrimOut = Math.min(fileDuration, trimOut);
    }

    public String getFilePath() {
        return mFilePath;
    }

    /** The clip's place on its track, or -1 once it is removed. */
    public int getIndex() {
        return mTrack == null ? -1 : mTrack.mClips.indexOf(this);
    }

    public long getInPoint() {
        return mInPoint;
    }

    public long getOutPoint() {
        return mInPoint + (long) ((mTrimOut - mTrimIn) / mSpeed);
    }

    public long getTrimIn() {
        return mTrimIn;
    }

    public long getTrimOut() {
        return mTrimOut;
    }

    public void changeSpeed(double speed) {
        if (speed <= 0) {
            return;
        }
        long oldOut = getOutPoint();
        mSpeed = speed;
        lengthChanged(oldOut, true);
    }

    /** Moves the start inside the file; the clips after it follow when affectSibling is set. */
    public long changeTrimInPoint(long newTrimInPoint, boolean affectSibling) {
        long oldOut = getOutPoint();
        mTrimIn = Math.max(0, Math.min(newTrimInPoint, mTrimOut - 1));
        lengthChanged(oldOut, affectSibling);
        return mTrimIn;
    }

    /** Moves the end inside the file; the clips after it follow when affectSibling is set. */
    public long changeTrimOutPoint(long newTrimOutPoint, boolean affectSibling) {
        long oldOut = getOutPoint();
        mTrimOut = Math.min(mFileDuration, Math.max(newTrimOutPoint, mTrimIn + 1));
        lengthChanged(oldOut, affectSibling);
        return mTrimOut;
    }

    private void lengthChanged(long oldOut, boolean affectSibling) {
        if (mTrack != null) {
            mTrack.clipLengthChanged(this, getOutPoint() - oldOut, affectSibling);
        }
    }

    /**
     * The gains are only kept and handed back by getVolumeGain; the engine scales the clip's left
     * and right sound by them, while this stub plays no sound.
     */
    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
        mLeftVolume = leftVolumeGain;
        mRightVolume = rightVolumeGain;
    }

    public NvsVolume getVolumeGain() {
        return new NvsVolume(mLeftVolume, mRightVolume);
    }
}
