// Stand-in for com.mob.commons.MOBADSDK, part of the Mob commons library: the ad SDK's version.
package com.mob.commons;

public class MOBADSDK {
    public static final int SDK_VERSION_CODE = 1;
}
