// Stand-in for com.mob.adsdk.nativ.feeds.AdInteractionListener, part of the MobAD SDK.
package com.mob.adsdk.nativ.feeds;

public interface AdInteractionListener {
    void onAdClicked();
}
