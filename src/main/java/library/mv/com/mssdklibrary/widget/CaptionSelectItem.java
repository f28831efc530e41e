/*
 * One caption option row, made of a text label and an indicator view; setSelected shows the
 * indicator and turns the label white when selected, and hides the indicator and uses a
 * translucent color from resources otherwise.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import library.mv.com.mssdklibrary.R;

/**
 * 字幕选项
 *
 */
public class CaptionSelectItem extends LinearLayout {
    private TextView tv_item_caption_select;
    private View v_item_caption_select;

    public CaptionSelectItem(Context context) {
        this(context, null);
    }

    public CaptionSelectItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptionSelectItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.item_layout_caption_select, this);
        tv_item_caption_select = findViewById(R.id.tv_item_caption_select);
        v_item_caption_select = findViewById(R.id.v_item_caption_select);
    }

    public void setText(String text) {
        tv_item_caption_select.setText(text);
    }

    @Override
    public void setSelected(boolean selected) {
        // INVISIBLE rather than GONE keeps the indicator's space reserved, so the label does not
        // shift when the selection changes.
        v_item_caption_select.setVisibility(selected ?VISIBLE:INVISIBLE);
        tv_item_caption_select.setTextColor(selected ?Color.WHITE:getResources().getColor(R.color.c_4dFFFFFF));
        // The base call keeps the framework's selected state, which state-list drawables read, in
        // step with the custom styling above.
        super.setSelected(selected);
    }

}
