package com.meicam.sdk;

/**
 * Stand-in for the video engine's volume gain of the left and right channels (1 is unchanged).
 */
public class NvsVolume {
    public float leftVolume;
    public float rightVolume;

    NvsVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }
}
