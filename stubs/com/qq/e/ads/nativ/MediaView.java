// Stand-in for com.qq.e.ads.nativ.MediaView, part of the Tencent GDT ads SDK: the frame an ad's video plays in.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
