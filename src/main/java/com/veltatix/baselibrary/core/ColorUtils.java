/*
 * Blends two colors channel by channel, using linear interpolation with rounding.
 */
package com.veltatix.baselibrary.core;

public class ColorUtils {

    /**
     * Reads four two-digit hex groups at string positions 1 to 8 and skips the first character, so
     * each string needs at least nine characters. The output puts group one in bits 24 to 31,
     * group two in bits 16 to 23, group three in bits 8 to 15 and group four in the low byte.
     * Example: group one running from 0x10 to 0x30 at percent 0.5 gives 16 + 32 × 0.5 = 32, so the
     * top byte is 0x20.
     */
    public static int valueOf(String startColor, String endColor, float percent) {
        float f1 = Integer.parseInt(startColor.substring(1, 3), 16) * 1.0f;
        float f2 = Integer.parseInt(startColor.substring(3, 5), 16) * 1.0f;
        float f3 = Integer.parseInt(startColor.substring(5, 7), 16) * 1.0f;

        float f4 = Integer.parseInt(startColor.substring(7, 9), 16) * 1.0f;

        float r1 = Integer.parseInt(endColor.substring(1, 3), 16) * 1.0f;
        float g1 = Integer.parseInt(endColor.substring(3, 5), 16) * 1.0f;
        float b1 = Integer.parseInt(endColor.substring(5, 7), 16) * 1.0f;

        float a1 = Integer.parseInt(endColor.substring(7, 9), 16) * 1.0f;


        int result = 0x00000000;

        int r = (int) ((f4 + (a1 - f4) * percent) + 0.5f);
        int g = (int) ((f1 + (r1 - f1) * percent) + 0.5f);
        int b = (int) ((f2 + (g1 - f2) * percent) + 0.5f);
        int a = (int) ((f3 + (b1 - f3) * percent) + 0.5f);

        result |= r;
        result |= (g << 24);
        result |= (b << 16);
        result |= (a << 8);

        return result;
    }

    /**
     * Takes ARGB ints and scales each channel to between 0 and 1. It blends the channels there,
     * then scales them back with +0.5 rounding. Example: 0xFF000000 to 0xFFFFFFFF at 0.5 gives red
     * 0.5 × 255 + 0.5 = 128, so the result is 0xFF808080.
     */
    public static int valueOf(int startColor, int endColor, float percent) {
        float r = ((endColor >> 16 & 0xff)) / 255.0f;
        float g = ((endColor >> 8 & 0xff)) / 255.0f;
        float b = ((endColor & 0xff)) / 255.0f;
        float a1 = ((endColor >> 24 & 0xff)) / 255.0f;

        float r1 = ((startColor >> 16 & 0xff)) / 255.0f;
        float g1 = ((startColor >> 8 & 0xff)) / 255.0f;
        float b1 = ((startColor & 0xff)) / 255.0f;
        float a2 = ((startColor >> 24 & 0xff)) / 255.0f;
        // each channel moves from the start value toward the end value by the given percentage
        b1 = b1 + ((b - b1) * percent);
        float b2 = (b1 * 255.0f) + 0.5f;

        int result = 0x00000000;

        r1 = r1 + ((r - r1) * percent);
        r = (r1 * 255.0f) + 0.5f;
        g1 = g1 + ((g - g1) * percent);
        g = (g1 * 255.0f) + 0.5f;
        float a = a2 + (a1 - a2) * percent;
        a = (a * 255.0f) + 0.5f;

        result |= (int) b2;
        result |= ((int) g << 8);
        result |= ((int) r << 16);
        result |= (int) a << 24;
        return result;
    }

    public int getColor(int index, int max, int startValue, int endValue) {
        // The difference times index is computed in int before the float division. Example: index
        // 3, max 10, start 0, end 100 gives 30.
        return (int) (startValue + ((endValue - startValue) * index * 1.0f / max));
    }

}
