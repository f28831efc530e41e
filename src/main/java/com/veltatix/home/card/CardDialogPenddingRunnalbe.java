/*
 * A queued task that opens the team card screen for a saved invite code when the pending-runnable
 * manager runs it with a context.
 */
package com.veltatix.home.card;

import android.content.Context;

import com.veltatix.baselibrary.core.Interface.IPenddingRunnable;

public class CardDialogPenddingRunnalbe implements IPenddingRunnable {

    private String rmtCode;

    public CardDialogPenddingRunnalbe(String rmtCode){
        this.rmtCode = rmtCode;
    }

    @Override
    public void run(Context context) {
        RmtCardActivity.start(context,rmtCode);
    }

    @Override
    public int getExecPriority() {
        return 2;
    }
}
