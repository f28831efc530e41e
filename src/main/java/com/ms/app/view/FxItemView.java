/*
 * Shows one filter entry as a thumbnail plus a name label, inflated from view_item_fx_info into
 * this RelativeLayout. bindData fills it from a MaterialFilterItem and keeps that item, so
 * onAttachedToWindow can bind it again when the view rejoins a window. When item.isNull() is true,
 * the label is drawn as a fixed-size grey bar. Any other item loads its cover image and name and
 * resets the label to wrap its text.
 */
package com.ms.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.ms.app.dto.MaterialFilterItem;

public class FxItemView extends RelativeLayout {

    private Context mContext;
    private View itemView;
    /**
     * Last item passed to bindData. It stays null until the first bind, and while it is null
     * attaching to a window binds nothing.
     */
    private MaterialFilterItem item;
    //滤镜缩略
    private ImageView fxPicIV;
    //滤镜名
    private TextView fxNameTV;

    public FxItemView(Context context) {
        super(context);
        initView(context);
    }

    public FxItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FxItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with this as root attaches the layout's views to this view, so the
        // findViewById calls below search that inflated content.
        itemView = View.inflate(context, R.layout.view_item_fx_info, this);
        fxPicIV= (ImageView) findViewById(R.id.fx_pic_iv);
        fxNameTV= (TextView) findViewById(R.id.fx_name_tv);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(item != null) {
            bindData(item);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void bindData(MaterialFilterItem item) {
        this.item = item;
        if(item.isNull()) {
            // The cast requires fxNameTV's parent in the layout to be a RelativeLayout. The label
            // becomes a 50 by 12 dp bar filled with c_f2f2f2.
            RelativeLayout.LayoutParams fxnameLayoutParams = (LayoutParams) fxNameTV.getLayoutParams();
            fxnameLayoutParams.height = DensityUtils.dp2px(getContext(),12);
            fxnameLayoutParams.width = DensityUtils.dp2px(getContext(),50);
            fxNameTV.setLayoutParams(fxnameLayoutParams);
            fxNameTV.setBackgroundColor(getResources().getColor(R.color.c_f2f2f2));
        } else {
            MSImageLoader.displayImage(item.getCoverUrl(), fxPicIV);
            fxNameTV.setText(item.getName());

            // Restores wrap-content size and a transparent background, undoing the null branch, so
            // a view that last showed a null item displays its text normally again.
            RelativeLayout.LayoutParams fxnameLayoutParams = (LayoutParams) fxNameTV.getLayoutParams();
            fxnameLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            fxnameLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            fxNameTV.setLayoutParams(fxnameLayoutParams);
            fxNameTV.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }
}
