/*
 * Base activity that runs the parent's initView and then finds the top bar's back view and title
 * text; clicking the back view finishes the activity. Subclasses reach both views through the
 * getters, which return null until initView has run.
 */
package com.veltatix.widget;

import android.view.View;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;

public abstract class BaseWithBackActivity extends BaseFragmentActivity {

    private View back;
    private TextView title;

    @Override
    public void initView() {
        super.initView();
        back = findViewById(R.id.btn_top_title_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.tv_top_title);
    }

    public View getBackView() {
        return back;
    }

    public TextView getTitleText() {
        return title;
    }
}
