/*
 * Holds a constant string key for the start-up ad setting.
 */
package com.veltatix.start;

public class StartContants {
    // 广告
    public static final String SP_DISPLAY_AD = "displayAD";
}
