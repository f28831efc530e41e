/*
 * Tells single clicks from double clicks. Each click posts a check that runs 200 ms later. The
 * first check to run acts on the click count, clears the later pending checks and resets the
 * count.
 */
package com.veltatix.util;

import android.os.Handler;
import android.view.View;

public abstract class BaseDoubleClickListener implements View.OnClickListener {
    private int clickCount = 0;
    private static final int TIMEOUT = 200;
    private Handler handler = new Handler();

    @Override
    public void onClick(final View v) {
        clickCount++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Three or more clicks inside the window fire neither callback.
                if (clickCount == 1) {
                    onSingleClick(v);
                } else if (clickCount == 2) {
                    onDoubleClick(v);
                }
                handler.removeCallbacksAndMessages(null);
                clickCount = 0;
            }
        }, TIMEOUT);
    }

    public abstract void onDoubleClick(View v);

    public abstract void onSingleClick(View v);
}
