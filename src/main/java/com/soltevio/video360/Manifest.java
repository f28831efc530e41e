/*
 * Holds permission names as string constants so code can use them without retyping them. Four of
 * the names use this app's package prefix and one is a platform permission.
 */
package com.soltevio.video360;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.soltevio.video360.permission.C2D_MESSAGE";
        /**
         * The only constant under the android.permission prefix; the others are under this app's
         * own permission prefix.
         */
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
        public static final String JPUSH_MESSAGE = "com.soltevio.video360.permission.JPUSH_MESSAGE";
        public static final String KW_SDK_BROADCAST = "com.soltevio.video360.permission.KW_SDK_BROADCAST";
        public static final String MIPUSH_RECEIVE = "com.soltevio.video360.permission.MIPUSH_RECEIVE";
    }
}
