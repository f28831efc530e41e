/*
 * Mutable global switch for the camera feature; it stays true until code sets it otherwise.
 */
package com.veltatix.util;

public class HomeConfigConstants {

    /**
     * 是否开启相机功能
     */
    public static boolean isOpenCamera = true;

}
