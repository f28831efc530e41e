// Stand-in for com.mob.adsdk.nativ.NativeOption, part of the MobAD SDK.
package com.mob.adsdk.nativ;

public class NativeOption {
    private int autoPlayPolicy;
    private boolean autoPlayMuted = true;
    private boolean needCoverImage = true;
    private boolean needProgressBar = true;
    private boolean enableDetailPage;
    private boolean enableUserControl;
    private boolean detailPageMuted;

    public int getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    public boolean isAutoPlayMuted() {
        return autoPlayMuted;
    }

    public boolean isNeedCoverImage() {
        return needCoverImage;
    }

    public boolean isNeedProgressBar() {
        return needProgressBar;
    }

    public boolean isEnableDetailPage() {
        return enableDetailPage;
    }

    public boolean isEnableUserControl() {
        return enableUserControl;
    }

    public boolean isDetailPageMuted() {
        return detailPageMuted;
    }
}
