package com.meicam.sdk;

/**
 * Stand-in for the video engine's video resolution of a timeline.
 */
public class NvsVideoResolution {
    public int imageWidth;
    public int imageHeight;
    /** Pixel aspect ratio. */
    public NvsRational imagePAR;
}
