package com.meicam.sdk;

/**
 * Stand-in for the video engine's fraction type (frame rates, aspect ratios, proxy scales).
 */
public class NvsRational {
    public int num;
    public int den;

    public NvsRational(int num, int den) {
        this.num = num;
        this.den = den;
    }
}
