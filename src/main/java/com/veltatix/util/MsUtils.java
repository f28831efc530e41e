/*
 * Reduces an int ratio value to the bits of the supported aspect-ratio flags, with 0 standing for
 * 16:9.
 */
package com.veltatix.util;

/**
 * @Description 美摄相关的工具类
 */
public class MsUtils {
    public static final int VideoRatio_16_9 = 0;   //16:9
    public static final int VideoRatio_9_16 = 0x80; //9:16
    public static final int VideoRatio_1_1 = 0x2;  //1:1
    public static final int VideoRatio_3_4 = 0x100; //3:4
    public static final int VideoRatio_4_3 = 0x200; //4:3

    public static int getVideoRatio(int ratio) {
        if (ratio > 0) {
            // Only the four nonzero flag bits are kept (mask 0x382): 0x81 becomes 0x80 (9:16),
            // 0x180 keeps both bits, and input of 0 or below becomes 0, the 16:9 value.
            ratio = ratio & (VideoRatio_4_3 | VideoRatio_3_4 | VideoRatio_9_16 | VideoRatio_1_1);
        } else {
            ratio = 0;
        }

        return ratio;
    }
}
