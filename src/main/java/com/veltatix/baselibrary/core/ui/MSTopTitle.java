/*
 * A title bar that inflates the top_title layout into itself and exposes its back button, title
 * text and right button, so callers can set the text and attach click handlers. Every constructor
 * calls initView after the superclass constructor, so the child views exist as soon as the object
 * is built.
 */
package com.veltatix.baselibrary.core.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltatix.baselibrary.R;

public class MSTopTitle extends MSBaseTopTitle {
    private Button btn_top_title_back;
    private TextView tv_top_title;
    private Button btn_top_title_right;


    public MSTopTitle(Context context) {
        super(context);
        initView();
    }

    public MSTopTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MSTopTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's views here, so the findViewById
        // calls that follow find them; an id missing from the layout leaves its field null.
        View.inflate(getContext(), R.layout.top_title, this);
        btn_top_title_back = (Button) findViewById(R.id.btn_top_title_back);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        btn_top_title_right = (Button) findViewById(R.id.btn_top_title_right);
    }


    public void setTitle(String title){
        // This relies on initView having run, which every constructor does.
        tv_top_title.setText(title);
    }

    public TextView getTv_top_title() {
        return tv_top_title;
    }

    public Button getBackButton() {
        return btn_top_title_back;
    }

    public Button getRightButton() {
        return btn_top_title_right;
    }
}
