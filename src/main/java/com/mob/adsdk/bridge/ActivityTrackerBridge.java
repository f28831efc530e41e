/*
 * Adds and removes ADTracker listeners on one ActivityTracker, which is fetched on the first
 * registration and reused for every later one.
 */
package com.mob.adsdk.bridge;

import android.content.Context;

import com.mob.tools.utils.ActivityTracker;

public final class ActivityTrackerBridge {
    private ActivityTracker activityTracker;

    public final void registerTracker(Context context, ADTracker tracker) {
        if (this.activityTracker == null) {
            this.activityTracker = ActivityTracker.getInstance(context);
        }

        this.activityTracker.addTracker(tracker);
    }

    public final void unregisterTracker(ADTracker tracker) {
        // Before any registration the field is still null, so removal does nothing.
        if (this.activityTracker != null) {
            this.activityTracker.removeTracker(tracker);
        }
    }
}
