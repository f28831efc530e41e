// Stand-in for com.mob.adsdk.nativ.express.MobADSize, part of the MobAD SDK.
package com.mob.adsdk.nativ.express;

public class MobADSize {
    private final int width;
    private final int height;

    public MobADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
