/*
 * Builds one tab cell: a LinearLayout holding a text label and an image, both inflated from
 * v_child_tab. The owner gives it a position with setIndex, a label with setTabText and styling
 * with setAttr, and can read the position back with getIndex, for example inside the listener
 * passed to setTabOnClickListener. setSelected passes the selection state down to the label and
 * the image, so their selector resources can switch color or drawable. Whether the layout is
 * wrapped as one stretched child is fixed at construction by tab_fill.
 */
package com.veltatix.baselibrary.core.ui.TabPageView.ChildView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.R;
import com.veltatix.baselibrary.core.ui.TabPageView.Interface.ITabView;
import com.veltatix.baselibrary.core.ui.TabPageView.domain.ChildViewDTO;

/**
 * Tab子View
 */
public class ChildTabPageView extends LinearLayout implements ITabView {
    /**
     * Bound in initView from the inflated layout and null until then, so every setter relies on a
     * constructor having run initView.
     */
    private TextView tv_child_tab;
    private ImageView iv_child_tab;
    /**
     * Position of this tab in its container; it is only stored and returned, never used for
     * layout.
     */
    private int mIndex;

    /**
     * Has effect only before initView runs, because that is where the flag picks the inflation
     * mode; calling it afterwards changes nothing on screen.
     */
    public void setTab_fill(boolean tab_fill) {
        this.tab_fill = tab_fill;
    }

    /**
     * When true, initView adds the inflated layout as one MATCH_PARENT child; when false the
     * layout is inflated straight into this view. Only the boolean constructor sets it, and the
     * others leave it false.
     */
    private boolean tab_fill = false;

    /**
     * Index
     * @param index
     */
    @Override
    public void setIndex(int index) {
        this.mIndex = index;
    }

    @Override
    public int getIndex() {
        return this.mIndex;
    }

    @Override
    public void setTabOnClickListener(OnClickListener onClickListener) {
        this.setOnClickListener(onClickListener);
    }

    /**
     * 标签名
     * @param text
     */
    @Override
    public void setTabText(CharSequence text) {
        this.tv_child_tab.setText(text);
    }

    /**
     * 设置属性
     * @param childViewDTO 属性DTO
     */
    @Override
    public void setAttr(ChildViewDTO childViewDTO) {
        // A null DTO leaves every attribute as it is.
        if (childViewDTO == null) {
            return;
        }
        // Each value uses -1 as "not set", and only other values are applied: a DTO with only
        // dimension 36.0 sets the text to 36 px and keeps the layout's color, image and sizes.
        float dimension = childViewDTO.getDimension();
        if (dimension != -1.0F) {
            this.tv_child_tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
        }
        int textColor = childViewDTO.getTextColor();
        if (textColor != -1) {
            // textColor is the resource id of a color state list, which lets the label color
            // follow setSelected.
            this.tv_child_tab.setTextColor(this.getResources().getColorStateList(textColor));
        }
        int image = childViewDTO.getImage();
        if (image != -1) {
            this.iv_child_tab.setBackgroundResource(image);
        }
        float image_height = childViewDTO.getImage_height();
        if (image_height != -1.0F) {
            // LayoutParams here is LinearLayout.LayoutParams, so the image's parent in v_child_tab
            // must be a LinearLayout. The int cast truncates pixel values, so 20.9 becomes 20.
            LayoutParams layoutParams = (LayoutParams) this.iv_child_tab.getLayoutParams();
            layoutParams.height = (int) image_height;
            this.iv_child_tab.setLayoutParams(layoutParams);
        }
        float image_width = childViewDTO.getImage_width();
        if (image_width != -1.0F) {
            LayoutParams layoutParams = (LayoutParams) this.iv_child_tab.getLayoutParams();
            layoutParams.width = (int) image_width;
            this.iv_child_tab.setLayoutParams(layoutParams);
        }
        float text_image_dimen = childViewDTO.getText_image_dimen();
        if (text_image_dimen != -1.0F) {
            // Used as the image's top margin, the space left above the image.
            LayoutParams layoutParams = (LayoutParams) this.iv_child_tab.getLayoutParams();
            layoutParams.topMargin = (int) text_image_dimen;
            this.iv_child_tab.setLayoutParams(layoutParams);
        }
        // Runs after image_width and writes the same width field, so when both are set this one
        // wins: image_width 40 and tab_bottom_image_width 60 leave a width of 60.
        float tab_bottom_image_width = childViewDTO.getTab_bottom_image_width();
        if (tab_bottom_image_width != -1.0F) {
            LayoutParams layoutParams = (LayoutParams) this.iv_child_tab.getLayoutParams();
            layoutParams.width = (int) tab_bottom_image_width;
            this.iv_child_tab.setLayoutParams(layoutParams);
        }
    }

    /**
     * 空实现
     */
    public void setAttr(float childViewTextSize, int tabChildViewTextColorSelector, int tab_child_bottom_image) {

    }

    /**
     * The state goes only to the two children, which lets their selectors switch. super is not
     * called, so this view's own selected flag does not change.
     */
    @Override
    public void setSelected(boolean selected) {
        this.tv_child_tab.setSelected(selected);
        this.iv_child_tab.setSelected(selected);
    }

    /**
     * 构造方法
     * @param context
     */
    public ChildTabPageView(Context context, boolean tab_fill) {
        super(context);
        // Must come before initView, which reads the flag to choose how to inflate.
        setTab_fill(tab_fill);
        initView();
    }

    /**
     * 构造方法
     * @param context
     * @param attrs
     */
    public ChildTabPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // parseAttr reads no attributes, so a view inflated from XML always uses tab_fill false.
        parseAttr(attrs);
        initView();
    }

    /**
     * 构造方法
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public ChildTabPageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Skips parseAttr; tab_fill stays false, so the layout is inflated directly into this
        // view.
        initView();
    }

    /**
     * View 一些属性,暂时缺省
     * @param attrs
     */
    private void parseAttr(AttributeSet attrs) {

    }

    /**
     * 初始化View
     */
    private void initView() {
        // With tab_fill the inflated root is wrapped as one child stretched in both directions;
        // otherwise View.inflate attaches it to this view with the root's own layout params from
        // XML.
        if (tab_fill) {
            addView(View.inflate(getContext(), R.layout.v_child_tab, null), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            View.inflate(getContext(), R.layout.v_child_tab, this);
        }
        this.setGravity(Gravity.CENTER);
        // findViewById searches this view's whole subtree, so the lookups work in either inflation
        // mode.
        tv_child_tab = (TextView) this.findViewById(R.id.tv_child_tab);
        iv_child_tab = (ImageView) this.findViewById(R.id.iv_child_tab);
    }


}
