/*
 * Builds one tab cell with a "new" badge: a RelativeLayout holding a text label, an image and a
 * badge image, all inflated from v_child_tab_new. As in the other tab cells, the owner sets the
 * position, label and styling through setIndex, setTabText and setAttr, and setSelected passes the
 * selection state to the label and the image. showNew controls the badge on its own; selection and
 * styling never touch it. tab_fill, fixed at construction, decides whether the layout is wrapped
 * as one stretched child.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.R;
import com.veltatix.baselibrary.core.ui.TabPageView.Interface.ITabView;
import com.veltatix.baselibrary.core.ui.TabPageView.domain.ChildViewDTO;

/**
 * Tab子View
 */
public class NewChildTabPageView extends RelativeLayout implements ITabView {
    /**
     * The child views are bound in initView and are null before it runs.
     */
    private TextView tv_child_tab;
    private ImageView iv_child_tab;
    /**
     * Badge image with id iv_child_tab_new, switched only through showNew.
     */
    private ImageView tabHasNew;
    /**
     * Tab position, only stored and returned.
     */
    private int mIndex;

    /**
     * Has an effect only before initView, where the flag picks the inflation mode.
     */
    public void setTab_fill(boolean tab_fill) {
        this.tab_fill = tab_fill;
    }

    /**
     * True adds the inflated layout as one MATCH_PARENT child, and false inflates it straight into
     * this view. Only the boolean constructor sets it.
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
     * visible is a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE and
     * is passed through unchanged; GONE also removes the badge's space.
     */
    public void showNew(int visible){
        tabHasNew.setVisibility(visible);
    }

    /**
     * 设置属性
     * @param childViewDTO 属性DTO
     */
    @Override
    public void setAttr(ChildViewDTO childViewDTO) {
        // A null DTO changes nothing.
        if (childViewDTO == null) {
            return;
        }
        // -1 means "not set" for every value, so only values other than -1 are applied; a
        // dimension of 28.0 sets the label to 28 px.
        float dimension = childViewDTO.getDimension();
        if (dimension != -1.0F) {
            this.tv_child_tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
        }
        int textColor = childViewDTO.getTextColor();
        if (textColor != -1) {
            // The id must point to a color state list, so the label color can follow the selected
            // state.
            this.tv_child_tab.setTextColor(this.getResources().getColorStateList(textColor));
        }
        int image = childViewDTO.getImage();
        if (image != -1) {
            this.iv_child_tab.setBackgroundResource(image);
        }
        float image_height = childViewDTO.getImage_height();
        if (image_height != -1.0F) {
            // This view is a RelativeLayout, but the image's direct parent inside v_child_tab_new
            // must be a LinearLayout for this cast to succeed. The int cast truncates, so 12.8
            // becomes 12.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.iv_child_tab.getLayoutParams();
            layoutParams.height = (int) image_height;
            this.iv_child_tab.setLayoutParams(layoutParams);
        }
        float image_width = childViewDTO.getImage_width();
        if (image_width != -1.0F) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.iv_child_tab.getLayoutParams();
            layoutParams.width = (int) image_width;
            this.iv_child_tab.setLayoutParams(layoutParams);
        }
        float text_image_dimen = childViewDTO.getText_image_dimen();
        if (text_image_dimen != -1.0F) {
            // Becomes the image's top margin, the space above the image.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.iv_child_tab.getLayoutParams();
            layoutParams.topMargin = (int) text_image_dimen;
            this.iv_child_tab.setLayoutParams(layoutParams);
        }
        float tab_bottom_image_width = childViewDTO.getTab_bottom_image_width();
        if (tab_bottom_image_width != -1.0F) {
            // This writes the same width field as image_width and runs after it, so it takes
            // priority: 40 and then 60 leave 60.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.iv_child_tab.getLayoutParams();
            layoutParams.width = (int) tab_bottom_image_width;
            this.iv_child_tab.setLayoutParams(layoutParams);
        }
    }

    /**
     * 空实现
     */
    public void setAttr(float childViewTextSize, int tabChildViewTextColorSelector, int tab_child_bottom_image) {

    }

    @Override
    public void setSelected(boolean selected) {
        // Only the label and image receive the state, so their selectors switch. super is not
        // called, so this view's own selected flag does not change.
        this.tv_child_tab.setSelected(selected);
        this.iv_child_tab.setSelected(selected);
    }

    /**
     * 构造方法
     * @param context
     */
    public NewChildTabPageView(Context context, boolean tab_fill) {
        super(context);
        // Must precede initView, because initView reads the flag.
        setTab_fill(tab_fill);
        initView();
    }

    /**
     * 构造方法
     * @param context
     * @param attrs
     */
    public NewChildTabPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // parseAttr reads no attributes, so instances inflated from XML keep tab_fill false.
        parseAttr(attrs);
        initView();
    }

    /**
     * 构造方法
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public NewChildTabPageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Skips parseAttr and keeps tab_fill false.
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
        // With tab_fill the inflated root is added as one child stretched both ways; otherwise
        // inflate attaches it with the layout params from its XML.
        if (tab_fill) {
            addView(View.inflate(getContext(), R.layout.v_child_tab_new, null), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            View.inflate(getContext(), R.layout.v_child_tab_new, this);
        }
        // Centers the children within this RelativeLayout.
        this.setGravity(Gravity.CENTER);
        tv_child_tab = (TextView) this.findViewById(R.id.tv_child_tab);
        iv_child_tab = (ImageView) this.findViewById(R.id.iv_child_tab);
        // Binding the badge is required before showNew is called; the lookup searches the whole
        // inflated subtree.
        tabHasNew = (ImageView) this.findViewById(R.id.iv_child_tab_new);
    }


}
