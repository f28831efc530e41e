/*
 * Shows a module header and up to three equal square image tiles filled from a list of
 * MaterialHomeFont items, each tile with an optional badge chosen by the item's material type.
 * Tile sizes are set once in initViews from the screen width. A click on the root view opens
 * AnimatedstickersActivity and records an analytics event when a network connection exists;
 * without one, only a toast is shown.
 */
package com.ms.app.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;
import com.ms.app.dto.MaterialHomeFont;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.AnimatedstickersActivity;

/**
 * 三个大图预览
 */
public class MaterialCentetItemOtherView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private View mRootView;
    private ImageView iv_material_vip_3;
    private ImageView material_number_3;
    private ImageView iv_material_vip_2;
    private ImageView material_number_2;
    private ImageView iv_material_vip_1;
    private ImageView material_number_1;
    private TextView tv_title_des;
    private TextView material_more_tv;
    private TextView tv_title_name;

    public MaterialCentetItemOtherView(Context context) {
        super(context);
        initViews(context);
    }

    public MaterialCentetItemOtherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MaterialCentetItemOtherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.mContext = context;
        // attachToRoot is true, so the layout's views become children of this RelativeLayout.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_material_item_other, this, true);
        iv_material_vip_3 = findViewById(R.id.iv_material_vip_3);
        material_number_3 = findViewById(R.id.material_number_3);
        iv_material_vip_2 = findViewById(R.id.iv_material_vip_2);
        material_number_2 = findViewById(R.id.material_number_2);
        iv_material_vip_1 = findViewById(R.id.iv_material_vip_1);
        material_number_1 = findViewById(R.id.material_number_1);
        tv_title_des = findViewById(R.id.tv_title_des);
        material_more_tv = findViewById(R.id.material_more_tv);
        tv_title_name = findViewById(R.id.tv_title_name);
        mRootView.setOnClickListener(this);
        // All three tiles share this one LayoutParams object, so they always get the same size,
        // and a later change to it would affect all three at once.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Each tile is a square one third of the screen width left after taking off 56dp: on a
        // 1080px screen at density 3, 56dp is 168px, so each side is (1080 - 168) / 3 = 304px.
        // Integer division drops any remainder.
        int w = DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 56);
        w = w / 3;
        layoutParams.width = w;
        layoutParams.height = w;
        material_number_1.setLayoutParams(layoutParams);
        material_number_2.setLayoutParams(layoutParams);
        material_number_3.setLayoutParams(layoutParams);
    }


    @Override
    public void onClick(View v) {
        // The connectivity check comes first, so no activity is started and no event is logged
        // while offline.
        if (!NetStateUtil.hasNetWorkConnection(mContext)) {
            ToastUtil.showToast("哎呀，网络不太好");
            return;
        }
        Intent intent = new Intent(mContext, AnimatedstickersActivity.class);
        mContext.startActivity(intent);
        // A click on material_more_tv is logged as a button click with page, button and module
        // labels; any other view is logged as a module click that carries only the module label.
        if (v == material_more_tv) {
            Map<String, Object> map = new HashMap();
            map.put(AnalysysConfigUtils.page_name, "素材页面");
            map.put(AnalysysConfigUtils.btn_name, "更多");
            map.put(AnalysysConfigUtils.model_name, "贴纸模块");
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, map);
        } else {
            clickAnalysys("贴纸模块");
        }
    }

    /**
     * Sends a model_click event whose map holds only the module name.
     */
    private void clickAnalysys(String model) {
        Map<String, Object> map = new HashMap();
        map.put(AnalysysConfigUtils.model_name, model);
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.model_click, map);
    }

    /**
     * Fills the tiles in list order from index 0 and stops when the list runs out, so a two-item
     * list fills tiles 1 and 2 and leaves tile 3 and its badge as they were. Null or empty input
     * changes nothing, and items past the third are ignored.
     */
    public void setData(List<MaterialHomeFont> materialHomeFonts) {
        if (materialHomeFonts != null && materialHomeFonts.size() != 0) {
            MaterialHomeFont materialHomeThemes = materialHomeFonts.get(0);
            // Loads with 4dp rounded corners, passing err_ea_round_bg for both drawable arguments.
            MSImageLoader.displayRoundImageCenter(materialHomeThemes.getImageUrl(), material_number_1, DensityUtils.dp2px(mContext, 4), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
            // Material type 2 shows the vip_icon badge, type 3 shows the other badge resource, and
            // any other type hides the badge with GONE; the same rule repeats for each tile.
            if (materialHomeThemes.getMaterialType() == 2) {
                iv_material_vip_1.setImageResource(R.mipmap.vip_icon);
                iv_material_vip_1.setVisibility(VISIBLE);
            } else if (materialHomeThemes.getMaterialType() == 3) {
                iv_material_vip_1.setImageResource(R.mipmap.company_vip_20190410);
                iv_material_vip_1.setVisibility(VISIBLE);
            } else {
                iv_material_vip_1.setVisibility(GONE);
            }
            if (materialHomeFonts.size() < 2) {
                return;
            }
            materialHomeThemes = materialHomeFonts.get(1);
            MSImageLoader.displayRoundImageCenter(materialHomeThemes.getImageUrl(), material_number_2, DensityUtils.dp2px(mContext, 4), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
            if (materialHomeThemes.getMaterialType() == 2) {
                iv_material_vip_2.setImageResource(R.mipmap.vip_icon);
                iv_material_vip_2.setVisibility(VISIBLE);
            } else if (materialHomeThemes.getMaterialType() == 3) {
                iv_material_vip_2.setImageResource(R.mipmap.company_vip_20190410);
                iv_material_vip_2.setVisibility(VISIBLE);
            } else {
                iv_material_vip_2.setVisibility(GONE);
            }
            if (materialHomeFonts.size() < 3) {
                return;
            }
            materialHomeThemes = materialHomeFonts.get(2);
            MSImageLoader.displayRoundImageCenter(materialHomeThemes.getImageUrl(), material_number_3, DensityUtils.dp2px(mContext, 4), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
            if (materialHomeThemes.getMaterialType() == 2) {
                iv_material_vip_3.setImageResource(R.mipmap.vip_icon);
                iv_material_vip_3.setVisibility(VISIBLE);
            } else if (materialHomeThemes.getMaterialType() == 3) {
                iv_material_vip_3.setImageResource(R.mipmap.company_vip_20190410);
                iv_material_vip_3.setVisibility(VISIBLE);
            } else {
                iv_material_vip_3.setVisibility(GONE);
            }
        }
    }
}
