/*
 * Shows a fixed page of seven pre-built section views with nothing to bind. getItemViewType maps
 * position p to type p + 1. The rows therefore run enterprise, template, poster, fx, theme, music,
 * and then the sticker view for type 7.
 */
package com.ms.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 素材
 */
public class MaterialPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int Type_Banner = 0; //轮播图
    private static final int Type_Enterprise = 1; //企业入口
    private static final int Type_TemplateView = 2; //模版入口
    private static final int Type_Haibao = 3; //海报
    private static final int Type_Fx = 4; //特效
    private static final int Type_Theme = 5; //主题
    private static final int Type_Music = 6; //音乐
    private static final int Type_Other = 7; //其他模块


    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private View mBannerView; //轮播
    private View mMaterialEnterpriseView; // 素材专区头部企业入口
    private View mHaibaoView; // 海报
    private View mfxView; // 特效
    private View mGetMusicView; // 音乐
    private View mStickersView;
    private View mThemeView;
    private View mTemplateView; // 模版专区的头部

    /**
     * The arguments are stored by role. Note their order: music, then theme, then sticker, with
     * template last.
     */
    public MaterialPageAdapter(Context context,
                               View bannerView,
                               View materialEnterpriseView,
                               View Haibao,
                               View fx,
                               View music, View theme,View sticker, View template) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mBannerView = bannerView;
        this.mHaibaoView = Haibao;
        this.mMaterialEnterpriseView = materialEnterpriseView;
        this.mfxView = fx;
        this.mGetMusicView = music;
        this.mStickersView = sticker;
        this.mThemeView = theme;
        this.mTemplateView = template;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view is wrapped as it is; the final branch serves Type_Other and any value not
        // matched above.
        if (viewType == Type_Enterprise) {
            return new Holder(mMaterialEnterpriseView);
        }else if (viewType == Type_Haibao) {
            return new Holder(mHaibaoView);
        } else if (viewType == Type_Fx) {
            return new Holder(mfxView);
        } else if (viewType == Type_Music) {
            return new Holder(mGetMusicView);
        } else if (viewType == Type_Theme) {
            return new Holder(mThemeView);
        } else if (viewType == Type_TemplateView) {
            return new Holder(mTemplateView);
        } else {
            return new Holder(mStickersView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }


    @Override
    public int getItemCount() {
        // One row for each type from 1 to 7.
        return 7;
    }


    @Override
    public int getItemViewType(int position) {
        return position + 1;//类型从1开始，不含轮播图
    }

    /**
     * Wraps a pre-built section view with no lookups.
     */
    public class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
