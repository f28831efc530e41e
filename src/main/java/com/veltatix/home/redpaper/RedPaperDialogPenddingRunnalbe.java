/*
 * A pending task with priority 1 and an empty run. RedPaperManager subclasses it anonymously to
 * start a dialog later.
 */
package com.veltatix.home.redpaper;

import android.content.Context;

import com.veltatix.baselibrary.core.Interface.IPenddingRunnable;

public class RedPaperDialogPenddingRunnalbe implements IPenddingRunnable {
    @Override
    public int getExecPriority() {
        return 1;
    }

    @Override
    public void run(Context context) {

    }
}
