/*
 * Builds a product tile: it inflates product_item_layout into itself, with an icon, a title, a
 * "new" text and a percent text, and the last two each sit in a container that can be shown or
 * hidden. Every constructor chains to the three-argument one. That constructor binds the child
 * views first and then applies any ProductItemLayout XML attributes through the same public
 * setters callers use at runtime. Attributes that are not set leave the inflated layout's own
 * values.
 */
package com.veltatix.baselibrary.core.ui.TabPageView.ChildView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.R;

public class ProductItemLayout extends RelativeLayout{

    // ======================View=======================
    private ImageView mItem_product_icon;
    private TextView mItem_product_title;
    private TextView mItem_product_new;
    private TextView mItem_product_percent;
    /**
     * These containers are switched by the IsShow setters; hiding one hides its text along with
     * it.
     */
    private RelativeLayout mItem_product_new_rl;
    private RelativeLayout mItem_product_percent_rl;

    public ProductItemLayout(Context context) {
        // Chains to the three-argument constructor with no attributes and style 0.
        this(context, null);
    }

    public ProductItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With a non-null root, inflate attaches the layout and returns that root, so view is this
        // view and the lookups in initView search the whole inflated tree.
        View view = LayoutInflater.from(context).inflate(R.layout.product_item_layout, this);
        // Views must be bound before initAttrs, because every setter it triggers uses these
        // fields.
        initView(view);
        initAttrs(context,attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProductItemLayout);
        // getIndexCount counts only attributes that have a value, so the loop visits those set in
        // XML or style and skips the rest.
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = typedArray.getIndex(i);
            initAttr(index,typedArray);
        }
        // recycle returns the array for reuse, so it must not be read after this.
        typedArray.recycle();
    }

    /**
     * Maps one styleable index to its setter. The checks are separate ifs, but any index matches
     * at most one of them.
     */
    private void initAttr(int index, TypedArray typedArray){
        if (index == R.styleable.ProductItemLayout_item_product_icon){
            Drawable productIcon = typedArray.getDrawable(index);
            setProductIcon(productIcon);
        }
        if (index == R.styleable.ProductItemLayout_item_product_title){
            CharSequence productTitle = typedArray.getText(index);
            setProductTitle(productTitle);
        }
        if (index == R.styleable.ProductItemLayout_item_product_new){
            CharSequence productNew = typedArray.getText(index);
            setProductNew(productNew);
        }
        if (index == R.styleable.ProductItemLayout_item_product_percent){
            CharSequence productPercent = typedArray.getText(index);
            setProductPercent(productPercent);
        }
        if (index == R.styleable.ProductItemLayout_item_product_percent_isshow){
            // The false default applies only if the value cannot be read; the index came from
            // getIndex, so the attribute is present.
            boolean productPercentIsShow = typedArray.getBoolean(index,false);
            setProductPercentIsShow(productPercentIsShow);
        }
        if (index == R.styleable.ProductItemLayout_item_product_new_isshow){
            boolean productNewIsShow = typedArray.getBoolean(index,false);
            setProductNewIsShow(productNewIsShow);
        }
    }

    public void setProductNewIsShow(boolean productNewIsShow) {
        // Uses GONE rather than INVISIBLE, so a hidden container takes no space in the layout.
        if (productNewIsShow){
            mItem_product_new_rl.setVisibility(View.VISIBLE);
        }else {
            mItem_product_new_rl.setVisibility(View.GONE);
        }
    }

    public void setProductPercentIsShow(boolean productPercentIsShow) {
        // Same rule as for the "new" container: false gives GONE and takes the percent area out of
        // the layout.
        if (productPercentIsShow){
            mItem_product_percent_rl.setVisibility(View.VISIBLE);
        }else {
            mItem_product_percent_rl.setVisibility(View.GONE);
        }
    }

    public void setProductPercent(CharSequence productPercent) {
        mItem_product_percent.setText(productPercent);
    }

    public void setProductNew(CharSequence productNew) {
        mItem_product_new.setText(productNew);
    }

    private void initView(View view) {
        mItem_product_icon = (ImageView) view.findViewById(R.id.item_product_icon);
        mItem_product_title = (TextView) view.findViewById(R.id.item_product_title);
        mItem_product_new = (TextView) view.findViewById(R.id.item_product_new);
        mItem_product_percent = (TextView) view.findViewById(R.id.item_product_percent);
        mItem_product_new_rl = (RelativeLayout) view.findViewById(R.id.item_product_new_rl);
        mItem_product_percent_rl = (RelativeLayout) view.findViewById(R.id.item_product_percent_rl);
    }

    public void setProductIcon(Drawable productIcon) {
        // A null drawable clears the icon.
        mItem_product_icon.setImageDrawable(productIcon);
    }

    public void setProductTitle(CharSequence productTitle) {
        mItem_product_title.setText(productTitle);
    }
}
