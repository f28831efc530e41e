/*
 * Same back-and-title wiring as BaseWithBackActivity, except the back view is not kept in a field,
 * so only the title TextView is exposed. Clicking the back view finishes the activity;
 * getTitleText returns null before initView.
 */
package com.veltatix.widget;

import android.view.View;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;

public abstract class BaseWithBackFragmentActivity extends BaseFragmentActivity {
    private TextView title;

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.btn_top_title_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.tv_top_title);
    }

    public TextView getTitleText() {
        return title;
    }
}
