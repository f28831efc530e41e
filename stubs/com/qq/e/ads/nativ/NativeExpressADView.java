// Stand-in for com.qq.e.ads.nativ.NativeExpressADView, part of the Tencent GDT ads SDK: a rendered
// template ad. Ads are not served here, so no instance is ever handed out.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class NativeExpressADView extends FrameLayout {

    /** What the ad shows. */
    public interface BoundData {
        int getAdPatternType();

        String getTitle();

        String getDesc();

        int getECPM();
    }

    protected NativeExpressADView(Context context) {
        super(context);
    }

    public abstract BoundData getBoundData();

    public abstract void setMediaListener(NativeExpressMediaListener listener);

    public abstract void render();

    public abstract void destroy();
}
