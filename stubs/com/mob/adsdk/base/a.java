// Stand-in for com.mob.adsdk.base.a, part of the MobAD SDK (an obfuscated name kept as the plug-ins
// call it): ListenerWrapper under its short names, a() for the listener and a(code, msg, type) for errors.
package com.mob.adsdk.base;

public class a<T> extends ListenerWrapper<T> {

    public a(DelegateChain delegate, T listener) {
        super(delegate, listener);
    }

    public T a() {
        return getListener();
    }

    public void a(int code, String message, int type) {
        onError(code, message, type);
    }
}
