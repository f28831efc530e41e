// Stand-in for com.mob.adsdk.utils.UICallback, part of the MobAD SDK: work to run on the main thread.
package com.mob.adsdk.utils;

import android.os.Message;

public interface UICallback {
    void onDone(Message message);
}
