// Stand-in for com.baidu.mobads.SplashLpCloseListener, part of the Baidu mobile ads SDK.
package com.baidu.mobads;

public interface SplashLpCloseListener extends SplashAdListener {
    void onLpClosed();
}
