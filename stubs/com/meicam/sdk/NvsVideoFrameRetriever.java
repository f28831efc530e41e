package com.meicam.sdk;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Stand-in for the video engine's frame grabber: it hands on to the platform's
 * MediaMetadataRetriever and gives a plain black frame where that finds none.
 */
public class NvsVideoFrameRetriever {

    /** Size of the plain frame given when the file's frame can't be read (16:9). */
    private static final int PLAIN_WIDTH = 640;
    private static final int PLAIN_HEIGHT = 360;

    private final MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();

    private boolean mOpened;

    NvsVideoFrameRetriever(String videoFilePath) {
        try {
            mRetriever.setDataSource(videoFilePath);
            mOpened = true;
        } catch (RuntimeException e) {
            mOpened = false;
        }
    }

    /** The frame nearest to the time, in microseconds of the file. */
    public Bitmap getFrameAtTime(long videoTimestamp, int videoFrameHeightGrade) {
        // The height grade is ignored here, so the frame comes at the size the platform retriever
        // returns; the engine's retriever picks the frame's height from the grade.
        Bitmap frame = frameAt(videoTimestamp);
        return frame != null ? frame : NvsStreamingContext.plainFrame(PLAIN_WIDTH, PLAIN_HEIGHT);
    }

    /** The frame nearest to the time, scaled to the height. */
    public Bitmap getFrameAtTimeWithCustomVideoFrameHeight(long videoTimestamp, int videoFrameHeight) {
        Bitmap frame = frameAt(videoTimestamp);
        if (frame == null) {
            return NvsStreamingContext.plainFrame(videoFrameHeight * PLAIN_WIDTH / PLAIN_HEIGHT, videoFrameHeight);
        }
        int width = Math.max(1, Math.round((float) frame.getWidth() * videoFrameHeight / frame.getHeight()));
        return Bitmap.createScaledBitmap(frame, width, videoFrameHeight, true);
    }

    private Bitmap frameAt(long videoTimestamp) {
        if (!mOpened) {
            return null;
        }
        try {
            return mRetriever.getFrameAtTime(videoTimestamp, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void release() {
        try {
            mRetriever.release();
        } catch (IOException | RuntimeException e) {
            // nothing more to free
        }
        mOpened = false;
    }
}
