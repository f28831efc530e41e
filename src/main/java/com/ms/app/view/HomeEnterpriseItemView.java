/*
 * Shows one enterprise template as a rounded cover image sized from the screen width. Tapping it
 * opens EnterpriseTemplateShowActivity for that template. The image size is fixed once at
 * construction. bindData loads the cover and replaces the click listener, so rebinding a reused
 * view points taps at the newest item.
 */
package com.ms.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.DisplayMetricsUtils;

import library.mv.com.flicker.enterprisetemplate.activity.EnterpriseTemplateShowActivity;
import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDTO;

public class HomeEnterpriseItemView extends RelativeLayout {

    private Context mContext;
    private View itemView;
    //企业特制封面，宽
    private int imageWidth;
    //企业特制封面,比例宽高
    private ImageView enterprise_iv;

    public HomeEnterpriseItemView(Context context) {
        super(context);
        initView(context);
    }

    public HomeEnterpriseItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeEnterpriseItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;

        // The cover spans the screen width minus 40 dp and keeps a 216:345 height-to-width ratio.
        // For a 1080 px screen where 40 dp is 120 px, width is 960 and height is 960 * 216 / 345 =
        // 601 after integer division.
        final int width = (DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(getContext(),40));
        final int height = width * 216 / 345;

        itemView = View.inflate(context, R.layout.home_enterprise_item_main, this);

        enterprise_iv= (ImageView) findViewById(R.id.enterprise_iv);

        //根据设计稿标注比例调节宽高
        {
            // The cast requires enterprise_iv's parent in the inflated layout to be a
            // LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) enterprise_iv.getLayoutParams();
            params.width = width;
            params.height = height;
            enterprise_iv.setLayoutParams(params);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void bindData(final EnterpriseTemplateDTO item) {

        // Corners are rounded by 4 dp, and err_ea_round_bg is passed for both of the last two
        // drawable arguments.
        MSImageLoader.displayRoundImageCenter(item.getCover_url(), enterprise_iv, DensityUtils.dp2px(mContext,4),R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);

        //跳转企业模板展示
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (item != null) {
                    EnterpriseTemplateShowActivity.startAct(mContext, item);
                }
            }
        });

    }
}
