// Stand-in for com.mob.adsdk.bridge.ADTracker, part of the MobAD SDK: an activity tracker for ad screens.
package com.mob.adsdk.bridge;

import com.mob.tools.utils.ActivityTracker;

public interface ADTracker extends ActivityTracker.Tracker {
}
