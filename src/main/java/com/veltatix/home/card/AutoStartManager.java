/*
 * Tracks whether the app is in front or in the background, and reopens the start screen over the
 * current activity when the user comes back after more than 30 seconds away. Callers report each
 * transition through userExit and userEnterance. isFinishStart reads the same state and exit time.
 */
package com.veltatix.home.card;

import android.app.Activity;
import android.content.Intent;

import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;

public class AutoStartManager {

    //状态 -1新初始化 1退到后台 2从后台回到前台
    private int state = -1;
    /**
     * Set only when leaving from state 2, and reset to 0 after a relaunch or by clearState.
     */
    private long exitTime;
    private int disTime = 30 * 1000;

    public void clearState() {
        state = -1;
        exitTime = 0;
    }

    public void userEnterance() {
        // Example: an exit at time t and a return at t+31000 ms gives a gap above 30000, so the
        // start screen opens. A gap of exactly 30000 does not open it, and isFinishStart still
        // returns true at that point.
        if (state == 1) {
            //回到前台
            if (System.currentTimeMillis() - exitTime > disTime) {
                //need start
                Activity activity = PublicActivityLifeCycleCallback.isRunningActivity();
                if (activity != null) {
                    String actName = activity.getLocalClassName();
                    // The relaunch is skipped when the start screen is already in front, and
                    // exitTime is reset only when a relaunch actually happens.
                    if (!actName.equals("com.veltatix.start.StartActivityNew")) {
                        autoStartActivity(activity);
                        exitTime = 0;
                    }
                }
            }
        }
        state = 2;
    }

    private void autoStartActivity(Activity activity) {
        Intent intent2 = new Intent();
        Class aclass = null;
        try {
            aclass = Class.forName("com.veltatix.start.StartActivityNew");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (aclass != null) {
            intent2.setClass(activity, aclass);
            intent2.putExtra("isAtuoStart", true);
            activity.startActivity(intent2);
        }
    }

    public void userExit() {
        if (state == 2) {
            exitTime = System.currentTimeMillis();
        }
        state = 1;
    }

    public boolean isFinishStart() {
        if (state == 1) {
            return System.currentTimeMillis() - exitTime <= disTime;
        }
        return true;
    }
}
