// Stand-in for com.qq.e.ads.rewardvideo.RewardVideoAD, part of the Tencent GDT ads SDK. It hands each
// call on to the ad that the SDK plug-in's factory builds, which here answers no ad; without a
// factory, setting up ends in the listener's onError with code 2001.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.pi.RVADI;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    /** Passes the plug-in's ad events on to the app's listener. */
    public static class ADListenerAdapter {
        final RewardVideoADListener listener;

        public ADListenerAdapter(RewardVideoADListener listener) {
            this.listener = listener;
        }
    }

    private final RewardVideoADListener listener;
    /** The plug-in's ad, once set up. */
    RVADI c;
    /** Set when loadAD was called before set-up ended, so the load runs then. */
    boolean f;
    /**
     * Only written, through access$6900; nothing in this stub reads it.
     */
    private boolean ready;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this(context, null, posId, listener);
    }

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new RewardVideoAD$1(this, context, appId, posId, listener));
    }

    static void access$6900(RewardVideoAD ad, boolean ready) {
        ad.ready = ready;
    }

    static void access$6700(RewardVideoAD ad, int errorCode) {
        ad.listener.onError(new AdError(errorCode, "ad plug-in not available"));
    }

    public void loadAD() {
        if (c != null) {
            c.loadAD();
        } else {
            f = true;
        }
    }

    public void showAD() {
        if (c != null) {
            c.showAD();
        }
    }

    public int getECPM() {
        return c != null ? c.getECPM() : -1;
    }

    public boolean hasShown() {
        return c != null && c.hasShown();
    }

    public long getExpireTimestamp() {
        return c != null ? c.getExpireTimestamp() : 0;
    }
}
