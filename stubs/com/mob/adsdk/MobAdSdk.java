// Stand-in for com.mob.adsdk.MobAdSdk, part of the MobAD SDK: its log tag.
package com.mob.adsdk;

public class MobAdSdk {
    public static final String SDK_TAG = "MOBADSDK";
}
