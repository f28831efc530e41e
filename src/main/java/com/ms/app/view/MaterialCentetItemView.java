/*
 * Shows one material module as a header plus two named image tiles with badges. An integer
 * viewType from 1 to 5 decides the header texts, the tile shape, which activity a click opens, the
 * analytics module label, and whether the two corner icons appear. setViewType stores the type and
 * applies the header at once, while setData reads viewType when it runs, so setViewType should be
 * called first. Clicks on the root view or material_more_tv open the module's screen when a
 * network connection exists, then log either a button click or a module click.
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
import com.ms.app.interfaces.IMaterialHomeData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.CaptionstyleNewActivity;
import library.mv.com.mssdklibrary.FontNewActivity;
import library.mv.com.mssdklibrary.ThemeActivity;
import library.mv.com.mssdklibrary.material.MaterialPosterActivity;
import library.mv.com.mssdklibrary.material.MaterialTemplateActivity;

/**
 * 两个大图预览
 */
public class MaterialCentetItemView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private View mRootView;
    private ImageView iv_material_vip_2;
    private ImageView material_number_2;
    private TextView material_number_2_name;
    private ImageView iv_material_vip_1;
    private ImageView material_number_1;
    private TextView material_number_1_name;
    private TextView tv_title_des;
    private TextView material_more_tv;
    private TextView tv_title_name;
    /**
     * Starts at 0, which matches no branch: no header text is set, a click does nothing past the
     * network check, and setData hides both corner icons.
     */
    private int viewType;
    private ImageView template_hot_icon;
    private ImageView template_lastest_icon;

    public MaterialCentetItemView(Context context) {
        super(context);
        initViews(context);
    }

    public MaterialCentetItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MaterialCentetItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.mContext = context;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_material_item, this, true);
        iv_material_vip_2 = findViewById(R.id.iv_material_vip_2);
        material_number_2 = findViewById(R.id.material_number_2);
        material_number_2_name = findViewById(R.id.material_number_2_name);
        iv_material_vip_1 = findViewById(R.id.iv_material_vip_1);
        material_number_1 = findViewById(R.id.material_number_1);
        material_number_1_name = findViewById(R.id.material_number_1_name);
        tv_title_des = findViewById(R.id.tv_title_des);
        material_more_tv = findViewById(R.id.material_more_tv);
        tv_title_name = findViewById(R.id.tv_title_name);
        template_hot_icon = findViewById(R.id.template_hot_icon);
        template_lastest_icon = findViewById(R.id.template_lastest_icon);
        mRootView.setOnClickListener(this);
        // The root and material_more_tv share this listener; clickAnalysys tells them apart by
        // comparing the clicked view.
        material_more_tv.setOnClickListener(this);
        // Default tiles are squares half the screen width left after taking off 43dp: a 1080px
        // screen at density 3 loses 129px, giving 951 / 2 = 475px per side.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int w = DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 43);
        w = w / 2;
        layoutParams.width = w;
        layoutParams.height = w;
        material_number_1.setLayoutParams(layoutParams);
        material_number_2.setLayoutParams(layoutParams);
    }

    /**
     * Each call reapplies the header texts and, for types 4 and 5, the wider tile shape.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
        setViewTitle();
    }

    /**
     * Types 1 to 3 only change the two header texts, 4 and 5 also hide the tile name labels, and
     * any other value leaves the header as it was.
     */
    private void setViewTitle() {
        if (viewType == 1) {
            tv_title_name.setText("智能模板");
            tv_title_des.setText("酷炫大片一键制作");
        } else if (viewType == 2) {
            tv_title_name.setText("视频海报");
            tv_title_des.setText("人气海报刷爆朋友圈");
        } else if (viewType == 3) {
            tv_title_name.setText("主题");
            tv_title_des.setText("vlog必备，记录美好时光");
        } else if (viewType == 4) {
            tv_title_name.setText("字体");
            tv_title_des.setText("多款字体，任君选择");
            material_number_1_name.setVisibility(GONE);
            material_number_2_name.setVisibility(GONE);
        } else if (viewType == 5) {
            tv_title_name.setText("字幕");
            tv_title_des.setText("让你的标题更出彩");
            material_number_1_name.setVisibility(GONE);
            material_number_2_name.setVisibility(GONE);
        }
        // Types 4 and 5 keep the tile width but use a 166:78 width-to-height shape: with a width
        // of 475px the height is 475 * 78 / 166 = 223px after integer division. A fresh
        // LayoutParams replaces the square one set in initViews.
        if (viewType == 4 || viewType == 5) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int w = DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 43);
            w = w / 2;
            layoutParams.width = w;
            layoutParams.height = w * 78 / 166;
            material_number_1.setLayoutParams(layoutParams);
            material_number_2.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        // While offline only the toast appears; nothing is opened or logged.
        if (!NetStateUtil.hasNetWorkConnection(mContext)) {
            ToastUtil.showToast("哎呀，网络不太好");
            return;
        }
        // Each type opens its own screen: 1 and 2 pass two empty strings to their startActivity
        // helpers, 4 adds an isCreate extra set to true, and 3 and 5 pass nothing extra. Any other
        // viewType opens and logs nothing.
        if (viewType == 1) {
            MaterialTemplateActivity.startActivity(mContext, "", "");
            clickAnalysys(v, "更多", "智能模板展示模块");
        } else if (viewType == 2) {
            MaterialPosterActivity.startActivity(mContext, "", "");
            clickAnalysys(v, "更多", "视频海报展示模块");
        } else if (viewType == 3) {
            ThemeActivity.startActivity(mContext);
            clickAnalysys(v, "更多", "主题模块");
        } else if (viewType == 4) {
            Intent intent = new Intent(mContext, FontNewActivity.class);
            intent.putExtra("isCreate", true);
            mContext.startActivity(intent);
            clickAnalysys(v, "更多", "字体模块");
        } else if (viewType == 5) {
            Intent intent = new Intent(mContext, CaptionstyleNewActivity.class);
            mContext.startActivity(intent);
            clickAnalysys(v, "更多", "字幕模块");
        }
    }

    /**
     * When the click came from material_more_tv, this logs a btn_click event with page, button and
     * module labels. Otherwise it delegates to the one-argument overload, so a root-view click
     * records only a model_click with the module name.
     */
    private void clickAnalysys(View v, String btn, String modelname) {
        if (v == material_more_tv) {
            Map<String, Object> map = new HashMap();
            map.put(AnalysysConfigUtils.page_name, "素材页面");
            map.put(AnalysysConfigUtils.btn_name, btn);
            map.put(AnalysysConfigUtils.model_name, modelname);
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, map);
        } else {
            clickAnalysys(modelname);
        }
    }

    private void clickAnalysys(String modeName) {
        Map<String, Object> map = new HashMap();
        map.put(AnalysysConfigUtils.model_name, modeName);
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.model_click, map);
    }

    /**
     * Fills tile 1 from item 0 and tile 2 from item 1, setting the image, name and badge. A
     * one-item list leaves tile 2 untouched, extra items are ignored, and null or empty input
     * changes nothing.
     */
    public void setData(List<IMaterialHomeData> materialHomeFonts) {
        if (materialHomeFonts != null && materialHomeFonts.size() != 0) {
            IMaterialHomeData materialHomeThemes = materialHomeFonts.get(0);
            // Loads with 4dp rounded corners, passing err_ea_round_bg for both drawable arguments.
            MSImageLoader.displayRoundImageCenter(materialHomeThemes.getImageUrl(), material_number_1, DensityUtils.dp2px(mContext, 4), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
            material_number_1_name.setText(materialHomeThemes.getName());
            // The hot icon on tile 1 and the latest icon on tile 2 show only for types 1 to 3, so
            // viewType must already be set when this runs.
            if (viewType == 1 || viewType == 2 || viewType == 3) {
                template_hot_icon.setVisibility(VISIBLE);
            } else {
                template_hot_icon.setVisibility(GONE);
            }
            // Material type 2 shows vip_icon, type 3 shows the other badge resource, and anything
            // else hides the badge; tile 2 follows the same rule.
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
            material_number_2_name.setText(materialHomeThemes.getName());
            if (viewType == 1 || viewType == 2 || viewType == 3) {
                template_lastest_icon.setVisibility(VISIBLE);
            } else {
                template_lastest_icon.setVisibility(GONE);
            }
            if (materialHomeThemes.getMaterialType() == 2) {
                iv_material_vip_2.setImageResource(R.mipmap.vip_icon);
                iv_material_vip_2.setVisibility(VISIBLE);
            } else if (materialHomeThemes.getMaterialType() == 3) {
                iv_material_vip_2.setImageResource(R.mipmap.company_vip_20190410);
                iv_material_vip_2.setVisibility(VISIBLE);
            } else {
                iv_material_vip_2.setVisibility(GONE);
            }
        }
    }
}
