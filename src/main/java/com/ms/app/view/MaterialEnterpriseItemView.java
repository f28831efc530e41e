/*
 * Shows one enterprise entry as a fixed-ratio image with a title. initView sizes the image from
 * the screen width and installs a click listener. bindData stores the item and fills the image and
 * title, and after that a click opens EnterpriseAreaActivity with the item's type.
 */
package com.ms.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.DisplayMetricsUtils;
import com.ms.app.dto.EnterpriseResDTO;

import library.mv.com.flicker.enterprisetemplate.activity.EnterpriseAreaActivity;

public class MaterialEnterpriseItemView extends RelativeLayout {

    private Context mContext;
    private View itemView;
    private ImageView enterprise_iv;
    private TextView enterprise_title_tv;
    private EnterpriseResDTO.EnterpriseDTO itemDto;

    public MaterialEnterpriseItemView(Context context) {
        super(context);
        initView(context);
    }

    public MaterialEnterpriseItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MaterialEnterpriseItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext=context;
        // Two tiles fit across the width left after taking off 39dp: on a 1080px screen at density
        // 3 that is (1080 - 117) / 2 = 481px, and the height is 481 * 96 / 168 = 274px after
        // integer division.
        int w = (DisplayMetricsUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 39)) / 2;
        itemView = View.inflate(context, R.layout.material_enterprise_item_main, this);
        enterprise_iv = itemView.findViewById(R.id.enterprise_iv);
        // The params come from the inflated layout and are changed in place; setLayoutParams then
        // requests a new layout with the new size.
        ViewGroup.LayoutParams layoutParams = enterprise_iv.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = w * 96 / 168;
        enterprise_iv.setLayoutParams(layoutParams);
        enterprise_title_tv = itemView.findViewById(R.id.enterprise_title_tv);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before bindData has been called do nothing.
                if(itemDto!=null){
                    EnterpriseAreaActivity.startActivity(mContext, itemDto.getType());
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * item must not be null, since its getters are called right away; the click listener reads the
     * stored reference.
     */
    public void bindData(EnterpriseResDTO.EnterpriseDTO item) {
        this.itemDto=item;
        MSImageLoader.displayRoundImageCenter(item.getUrl(), enterprise_iv, DensityUtils.dp2px(mContext, 4), R.drawable.err_ea_round_bg_f2, R.drawable.err_ea_round_bg_f2);
        enterprise_title_tv.setText(item.getName());
    }


}
