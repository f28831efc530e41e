/*
 * Shows a horizontally scrolling, snapping list of enterprise templates, with the current
 * template's name in a title above it and a link to the full enterprise area. ntofifyDataChanged
 * drives it. A missing or empty template list shows the no-data view, while a filled list goes to
 * the adapter and titles the first item. getRecyclerPosition looks up a position in the adapter's
 * list and writes that template's name to the title. A one-time guide animation is shown over a
 * list of two or more templates until it is touched.
 */
package com.ms.app.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSSharePreference;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.util.IGetRecyclerPosition;
import com.veltatix.util.SnapHelperN;
import com.ms.app.adapter.HomeEnterpriseAdapter;

import java.util.List;

import library.mv.com.flicker.enterprisetemplate.activity.EnterpriseAreaActivity;
import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDTO;
import library.mv.com.flicker.enterprisetemplate.dto.HomeEnterpriseTemplate;

public class HomeEnterpriseView extends LinearLayout implements View.OnClickListener, IView, IGetRecyclerPosition {

    private Context mContext;
    private View mRootView;
    private RecyclerView mRecyclerView;
    private HomeEnterpriseAdapter mAdapter;
    private TextView enterprise_title_tv;
    private View no_data_view;
    private RelativeLayout guide_detail_rl;

    public HomeEnterpriseView(Context context) {
        super(context);
        initView(context);
    }

    public HomeEnterpriseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeEnterpriseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_home_enterprise, this, true);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_music_content);
        no_data_view = mRootView.findViewById(R.id.nodata_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        EnterpriseItemDecoration decoration = new EnterpriseItemDecoration(DensityUtils.dp2px(getContext(), 10),DensityUtils.dp2px(getContext(), 20) );
        mRecyclerView.addItemDecoration(decoration);


        //设置RecyclerView居中
        new SnapHelperN(this).attachToRecyclerView(mRecyclerView);

        mAdapter = new HomeEnterpriseAdapter(getContext(), null);
        mRecyclerView.setAdapter(mAdapter);
        mRootView.findViewById(R.id.videomusic_more_tv).setOnClickListener(this);
        enterprise_title_tv= (TextView) mRootView.findViewById(R.id.enterprise_title_tv);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        guide_detail_rl= (RelativeLayout) findViewById(R.id.guide_detail_rl);
    }

    @Override
    public BaseController initController() {
        return null;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.videomusic_more_tv) {
            EnterpriseAreaActivity.startActivity(mContext,0);
        }
    }

    /**
     * Returns without touching any view when dataList is null, so the previous contents stay on
     * screen.
     */
    public void ntofifyDataChanged(HomeEnterpriseTemplate dataList) {

        if(dataList == null) {
            return;
        }

        List<EnterpriseTemplateDTO> listDatas = dataList.getTemplates();
        // A null or empty template list hides both the list and the title and shows no_data_view.
        if(listDatas == null || listDatas.size() == 0) {
            no_data_view.setVisibility(VISIBLE);
            mRecyclerView.setVisibility(GONE);
            enterprise_title_tv.setVisibility(GONE);
        } else {


            // isShowNewComeGuideView clears its flag as a side effect. The size check runs first,
            // so the one-time guide is used up only by a list of two or more templates.
            if(listDatas.size()>1&&isShowNewComeGuideView()){
                //第一次，展示引导图；
                //帧动画
                final ImageView ivGuide = (ImageView) this.findViewById(R.id.iv_guide);
                // The background resource must be an animation-list drawable, since getBackground
                // is cast to AnimationDrawable.
                ivGuide.setBackgroundResource(R.drawable.left_right_load);
                final AnimationDrawable guideAnimation = (AnimationDrawable) ivGuide.getBackground();
                guide_detail_rl.setVisibility(VISIBLE);

                // Any touch on the guide overlay stops the animation and hides the overlay.
                // Returning false leaves the event unconsumed.
                guide_detail_rl.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        guideAnimation.stop();
                        guide_detail_rl.setVisibility(GONE);
                        return false;
                    }
                });
                // Starting is posted to the image view's queue instead of called directly, so it
                // runs after this bind returns and the overlay is visible.
                ivGuide.post(new Runnable() {
                    @Override
                    public void run() {
                        guideAnimation.start(); //开始播放
                    }
                });


            }
            no_data_view.setVisibility(GONE);
            enterprise_title_tv.setVisibility(VISIBLE);
            mRecyclerView.setVisibility(VISIBLE);
            // Titling position 0 right after setting the data makes the title match the first item
            // before any scroll.
            mAdapter.setDatas(listDatas);
            getRecyclerPosition(0);
        }
    }

    /**
     * Reads the stored flag, defaulting to true, and stores false the first time it is true, so it
     * returns true at most once for the stored preferences.
     */
    private boolean isShowNewComeGuideView(){
        boolean isGuide = MSSharePreference.getInstance().getBoolean("isShowNewComeEnterprise",true);
        if(isGuide){
            MSSharePreference.getInstance().saveBoolean("isShowNewComeEnterprise",false);
        }
        return isGuide;
    }

    @Override
    public void getRecyclerPosition(int curPosition) {
        // Positions past the end of the adapter's list are ignored. For an empty list size - 1 is
        // -1, so position 0 leaves the title unchanged.
        if(curPosition<=(mAdapter.getDataList().size()-1)){
            EnterpriseTemplateDTO model= mAdapter.getDataList().get(curPosition);
            enterprise_title_tv.setText(model.getName());
        }
    }
}
