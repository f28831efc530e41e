/*
 * Receiver targeted by the tap intent of the download-failure notification; on delivery it reads
 * the intent's action.
 */
package com.veltatix.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 获取数据
        String action = intent.getAction();
    }
}
