// Stand-in for the Tencent GDT ads SDK plug-in's factory of reward-video ads. Ads are not served
// here: the ad it builds answers each load with the listener's onError (no ad), as the SDK's other
// ads do.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.pi.RVADI;
import com.qq.e.comm.util.AdError;

class NoRewardVideoADFactory implements POFactory {

    @Override
    public RVADI getRewardVideoADDelegate(Context context, String appId, String posId, RewardVideoAD.ADListenerAdapter listener) {
        // Context and ids go unused, unlike in the SDK's plug-in; the app's listener is taken from
        // the adapter, so errors reach it directly.
        return new NoAd(listener.listener);
    }

    /** A reward video that is never there. */
    private static final class NoAd implements RVADI {
        private final RewardVideoADListener listener;

        NoAd(RewardVideoADListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAD() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(AdError.noAd());
                }
            });
        }

        @Override
        public void showAD() {
        }

        @Override
        public int getECPM() {
            return -1;
        }

        @Override
        public boolean hasShown() {
            return false;
        }

        @Override
        public long getExpireTimestamp() {
            return 0;
        }
    }
}
