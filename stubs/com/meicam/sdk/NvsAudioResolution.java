package com.meicam.sdk;

/**
 * Stand-in for the video engine's audio resolution of a timeline.
 */
public class NvsAudioResolution {
    public int sampleRate;
    public int channelCount;
}
