// Stand-in for com.qq.e.ads.nativ.NativeADUnifiedListener, part of the Tencent GDT ads SDK.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> ads);

    void onNoAD(AdError error);
}
