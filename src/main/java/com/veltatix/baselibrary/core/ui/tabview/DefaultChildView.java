/*
 * Default tab view, used when no custom child class is configured. It inflates default_child_tab_v
 * and writes the tab title into the TextView tv_child_tab.
 */
package com.veltatix.baselibrary.core.ui.tabview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.veltatix.baselibrary.R;

public class DefaultChildView extends BaseChildTabView {


    private TextView tv_child_tab;

    public DefaultChildView(Context context) {
        super(context);
    }

    public DefaultChildView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.default_child_tab_v;
    }

    @Override
    protected void initView() {
        // This runs from the base constructor after inflation, so tv_child_tab is set before
        // setTabText can be called.
        tv_child_tab = (TextView) findViewById(R.id.tv_child_tab);
    }

    public void setTabText(CharSequence text) {
        tv_child_tab.setText(text);
    }
}
