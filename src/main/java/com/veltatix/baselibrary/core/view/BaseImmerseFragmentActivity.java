/*
 * Makes the window draw behind the system bars by overriding initState, which the parent onCreate
 * calls before setContentView. API 21 and up gets a transparent status bar drawn by the window,
 * API 19 and 20 get translucent status and navigation flags, and older versions are left
 * unchanged.
 */
package com.veltatix.baselibrary.core.view;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式的BaseFragmentActivity
 */

public  abstract class BaseImmerseFragmentActivity extends BaseFragmentActivity {
    @Override
    protected void initState() {
        Window window=getWindow();
        if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0
            // 全透明实现
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 状态栏透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 导航栏透明
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // 设置系统UI元素可见性
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // 由窗口绘制系统栏背景
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 清除透明状态栏
            // With system bar backgrounds drawn by the window and the translucent status flag
            // cleared, this transparent color lets the layout show behind the status bar, while
            // the navigation bar stays translucent.
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 状态栏透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 导航栏透明
        }
    }

}
