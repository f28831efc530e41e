// Stand-in for com.qq.e.ads.nativ.NativeADEventListener, part of the Tencent GDT ads SDK.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
