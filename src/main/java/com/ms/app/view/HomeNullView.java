/*
 * Builds its own centred message, padding and full-width layout params in code, so it can be
 * handed straight to a RecyclerView as a row.
 */
package com.ms.app.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 首页数据加载失败时列表中显示的空白提示。
 */
public class HomeNullView extends TextView {

    public HomeNullView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("网络不给力，下拉刷新试试");
        // Converts 60 dp to pixels by the screen density, e.g. 180 px above and below at density
        // 3.0; the cast truncates any fraction.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 60);
        setPadding(0, padding, 0, padding);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
