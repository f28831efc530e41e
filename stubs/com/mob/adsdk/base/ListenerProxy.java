// Stand-in for com.mob.adsdk.base.ListenerProxy, part of the MobAD SDK: the same as ListenerWrapper,
// under the name the reward-video plug-in uses.
package com.mob.adsdk.base;

public class ListenerProxy<T> extends ListenerWrapper<T> {

    public ListenerProxy(DelegateChain delegate, T listener) {
        super(delegate, listener);
    }
}
