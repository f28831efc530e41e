// Stand-in for com.qq.e.ads.banner2.UnifiedBannerView, part of the Tencent GDT ads SDK: an empty
// banner frame. Ads are not served here: a load ends in the listener's onNoAD.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {

    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        this(activity, null, posId, listener);
    }

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void setDownConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    /**
     * The interval is ignored here, whereas the SDK's banner loads a new ad every that many
     * seconds.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(AdError.noAd());
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
