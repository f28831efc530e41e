// Stand-in for com.qq.e.ads.nativ.widget.NativeAdContainer, part of the Tencent GDT ads SDK: the frame
// that holds a native ad's views.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {

    public NativeAdContainer(Context context) {
        super(context);
    }
}
