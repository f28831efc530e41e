// Stand-in for com.mob.adsdk.base.DelegateChain, part of the MobAD SDK: one ad network's loader in
// the chain that is tried in turn until one has an ad.
package com.mob.adsdk.base;

import android.app.Activity;

public interface DelegateChain {
    void loadAd();

    void setNext(DelegateChain next);

    DelegateChain getNext();

    /** The slot settings; each network's plug-in returns its own kind. */
    Object getSdkAdInfo();

    Activity getActivity();
}
