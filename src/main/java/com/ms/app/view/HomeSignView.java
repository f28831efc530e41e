/*
 * Shows a centred reward count that callers set through notifyNum.
 */
package com.ms.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 首页签到入口，显示签到可得的奖励数。
 */
public class HomeSignView extends TextView {

    public HomeSignView(Context context) {
        this(context, null);
    }

    public HomeSignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void notifyNum(String num) {
        // Prefixes a plus sign to whatever string comes in, so "5" shows "+5" and null shows
        // "+null".
        setText("+" + num);
    }
}
