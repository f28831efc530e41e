package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the SlidingMenu library's menu view. The project only implements its open
 * listener, so only that is kept.
 */
public class SlidingMenu extends RelativeLayout {

    public SlidingMenu(Context context) {
        super(context);
    }

    /** Called when the menu has been opened. */
    public interface OnOpenListener {
        void onOpen();
    }
}
