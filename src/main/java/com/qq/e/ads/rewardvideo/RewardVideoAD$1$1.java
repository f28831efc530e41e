/*
 * Builds the reward-video delegate for the enclosing RewardVideoAD from a POFactory, wrapping
 * listener val$d in an ADListenerAdapter, or reports code 2001 when no factory is given.
 */
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.pi.POFactory;

class RewardVideoAD$1$1 implements Runnable {
    final RewardVideoAD$1 b;
    final POFactory val$a;

    RewardVideoAD$1$1(RewardVideoAD$1 outer, POFactory poFactory) {
        this.b = outer;
        this.val$a = poFactory;
    }

    @Override
    public void run() {
        if (this.val$a != null) {
            this.b.this$0.c = this.val$a.getRewardVideoADDelegate(this.b.val$a, this.b.val$b, this.b.val$c, new RewardVideoAD.ADListenerAdapter(this.b.val$d));
            RewardVideoAD.access$6900(this.b.this$0, true);
            // loadAD runs only after c has been assigned above, so it uses the new delegate; it is
            // skipped unless f is true.
            if (this.b.this$0.f) {
                this.b.this$0.loadAD();
            }
            return;
        }
        RewardVideoAD.access$6700(this.b.this$0, 2001);
    }
}
