/*
 * Title bar view built from the common_title layout, with the same child set and accessors as
 * CommonTopNewTitle. Each constructor ends in initView, so the seven child fields are filled
 * before use. Callers change the bar through the returned views; setTitle is the only shortcut.
 */
package com.veltatix.baselibrary.core.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.R;
import com.veltatix.widget.AlphaImageView;

public class CommonTopTitle extends LinearLayout{

    private View title_rl;
    private TextView tv_top_title;
    private AlphaImageView btn_top_title_back;
    private TextView tv_top_title_back;
    private TextView btn_top_title_right;
    private AlphaImageView btn_top_title_right_iv;
    private TextView title_shadow;

    public CommonTopTitle(Context context) {
        super(context);
        initView();
    }

    public CommonTopTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommonTopTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Because this is passed as the inflate root, the inflated children belong to this view and
     * findViewById can locate them. The common_title layout must contain every id used here with a
     * view type matching its cast. A wrong type throws ClassCastException; a missing id leaves
     * that field null.
     */
    private void initView() {
        inflate(getContext(), R.layout.common_title,this);
        btn_top_title_back = (AlphaImageView) findViewById(R.id.btn_top_title_back);
        tv_top_title_back = (TextView) findViewById(R.id.tv_top_title_back);
        title_rl = findViewById(R.id.title_rl);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        btn_top_title_right = (TextView) findViewById(R.id.btn_top_title_right);
        btn_top_title_right_iv = (AlphaImageView) findViewById(R.id.btn_top_title_right_iv);
        title_shadow=(TextView)findViewById(R.id.title_shadow);
    }

    /**
     * Typed as View so the container's class can change in the layout without breaking callers
     * that only adjust background or visibility.
     */
    public View getTitle_rl() {
        return title_rl;
    }

    /**
     * Sets the text of tv_top_title only; other styling stays as laid out.
     */
    public void setTitle(String title){
        tv_top_title.setText(title);
    }

    public TextView getTv_top_title(){
        return tv_top_title;
    }
    public AlphaImageView getBackButton(){
        return btn_top_title_back;
    }

    public TextView getRightButton(){
        return btn_top_title_right;
    }

    public TextView getBackTv(){
        return tv_top_title_back;
    }

    public AlphaImageView getRightImageButton(){
        return btn_top_title_right_iv;
    }

    public TextView getTitleShadow(){
        return title_shadow;
    }
}
