// Stand-in for com.qq.e.ads.rewardvideo.RewardVideoAD$1, part of the Tencent GDT ads SDK: the task
// that looks for the SDK plug-in's factory and then hands over, on the main thread, to
// RewardVideoAD$1$1 (which the first commit holds). The factory here builds ads that are never
// there (NoRewardVideoADFactory), so a load ends in the listener's onError (no ad).
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.pi.POFactory;

import java.lang.reflect.Constructor;

class RewardVideoAD$1 implements Runnable {
    final RewardVideoAD this$0;
    final Context val$a;
    final String val$b;
    final String val$c;
    final RewardVideoADListener val$d;

    RewardVideoAD$1(RewardVideoAD outer, Context context, String appId, String posId, RewardVideoADListener listener) {
        this.this$0 = outer;
        this.val$a = context;
        this.val$b = appId;
        this.val$c = posId;
        this.val$d = listener;
    }

    @Override
    public void run() {
        // The factory is fixed here, so set-up never fails for want of a plug-in, whereas the
        // SDK's task looks the factory up.
        POFactory factory = new NoRewardVideoADFactory();
        Runnable next;
        try {
            // Built by name: the next step is the project's own class.
            Constructor<?> step = Class.forName("com.qq.e.ads.rewardvideo.RewardVideoAD$1$1")
                    .getDeclaredConstructor(RewardVideoAD$1.class, POFactory.class);
            step.setAccessible(true);
            next = (Runnable) step.newInstance(this, factory);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(next);
    }
}
