package com.ms.app.interfaces;

import android.view.View;

/**
 * Lets a recommend section take over clicks before the normal handling runs.
 */
public interface IHomeRecommendProxy {
    void setRecommendShow();
    /**
     * @param v
     * @return true 点击事件被代理了，需要拦截，false 点击事件没有被代理
     */
    boolean onClick(View v);
}
