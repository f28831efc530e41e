/*
 * A deprecated header that combines a search bar with a banner slot. notifyDataChanged caches the
 * first default keyword, also showing it as the bar's text, and the list of hot-search keywords.
 * Tapping the bar logs an event and passes both to the search screen. On Lollipop and later that
 * launch uses a shared-element transition from the view given to setTranslationView. The banner
 * itself is supplied from outside through addBannerView.
 */
package com.ms.app.view;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.ms.app.search.activity.SearchNewActivity;

import java.util.ArrayList;
import java.util.List;

import ms.com.main.library.mine.main.dto.SearchResDTO;

@Deprecated
public class HomeSeachAndBannerView extends LinearLayout {
    private Context mContext;
    private View mRootView;
    private RelativeLayout rl_search;
    private FrameLayout fl_banner;
    private TextView search_content;
    /**
     * Holds only the keyword strings, so the whole list can go into the Intent as a single extra.
     */
    private ArrayList<String> hotSearchList = new ArrayList<>();
    /**
     * Keeps its last value when a later update brings no default list.
     */
    private String defalutKey;
    private View translationView;

    public HomeSeachAndBannerView(Context context) {
        super(context);
        initViews(context);
    }

    public HomeSeachAndBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HomeSeachAndBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_home_seach_banner, this, true);
        rl_search = (RelativeLayout)mRootView.findViewById(R.id.rl_search2);
        fl_banner = (FrameLayout)mRootView.findViewById(R.id.fl_banner);
        search_content = (TextView)mRootView.findViewById(R.id.search_content2);
        initListener();
    }

    private void initListener() {
        rl_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.Main02);
                Intent intent = new Intent(mContext, SearchNewActivity.class);
                intent.putExtra("hotsearch_list", hotSearchList);
                if(!TextUtils.isEmpty(defalutKey)) {
                    intent.putExtra("default_search_key", defalutKey);
                }
                // Scene transitions need API 21. On those versions the context is cast to
                // Activity, and the stored translation view becomes the shared element named
                // "rl_search".
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity)mContext,
                            translationView, "rl_search").toBundle());
                }else {
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * A null view leaves the current banner in place. Otherwise the old banner is replaced rather
     * than stacked.
     */
    public void addBannerView(View bannerView) {
        if(bannerView != null) {
            fl_banner.removeAllViews();
            fl_banner.addView(bannerView);
        }
    }

    public void setTranslationView(View view) {
        translationView = view;
    }

    /**
     * Only the first default entry is used. An empty keyword is still stored but leaves the bar
     * text unchanged. A null hot list keeps the previous keywords, while an empty one clears them.
     */
    public void notifyDataChanged(List<SearchResDTO> defaultSearchList, List<SearchResDTO> hotSearchList) {
        if(defaultSearchList != null && defaultSearchList.size() > 0) {
            defalutKey = defaultSearchList.get(0).getKeyword();
            if(!TextUtils.isEmpty(defalutKey)) {
                search_content.setText(defaultSearchList.get(0).getKeyword());
            }
        }

        if(hotSearchList != null) {
            this.hotSearchList.clear();
            for (SearchResDTO dto : hotSearchList) {
                this.hotSearchList.add(dto.getKeyword());
            }
        }
    }
}
