// Stand-in for com.mob.adsdk.base.ListenerWrapper, part of the MobAD SDK: holds the app's listener for
// one loader. On an error the next loader in the chain is tried; when none is left the app's
// listener gets onError(code, message).
package com.mob.adsdk.base;

import java.lang.reflect.Method;

public class ListenerWrapper<T> {

    private final DelegateChain delegate;
    private final T listener;

    public ListenerWrapper(DelegateChain delegate, T listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    public T getListener() {
        return listener;
    }

    /** type is 1 for a full-screen interstitial load and 0 otherwise. */
    public void onError(int code, String message, int type) {
        DelegateChain next = delegate == null ? null : delegate.getNext();
        if (next != null) {
            next.loadAd();
            return;
        }
        if (listener == null) {
            return;
        }
        try {
            Method onError = listener.getClass().getMethod("onError", int.class, String.class);
            onError.setAccessible(true);
            onError.invoke(listener, code, message);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
