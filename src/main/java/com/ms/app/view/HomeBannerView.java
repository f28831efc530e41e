/*
 * Runs an auto-advancing image banner: a HomeTurnViewPager fed by a HomeBannerAdapter, with a
 * HomeIndicatorDrawable following the selected page. noitfyDataChanged loads the items, returns to
 * the first page and starts a timer when there are two or more. The timer is a Handler message
 * delayed 5 seconds; each delivery advances the pager and queues the next message. Every restart
 * removes the pending message first, so no more than one is ever waiting.
 */
package com.ms.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.widget.interfaces.IBannerViewClickListener;
import com.ms.app.adapter.HomeBannerAdapter;
import com.ms.app.dto.HomeBannerItem;

import java.util.ArrayList;
import java.util.List;

import ms.com.main.library.search.view.HomeIndicatorDrawable;

public class HomeBannerView extends LinearLayout implements View.OnClickListener{

    private View mRootView;

    private HomeIndicatorDrawable bannerPageIndicator;
    private HomeTurnViewPager bannerPager;
    private RelativeLayout viewPagperRL;
    private HomeBannerAdapter bannerAdapter;

    private int curPosition = 0;
    /**
     * True only while the last non-empty data set had more than one item. startTurnViewPaper
     * queues nothing while it is false.
     */
    private boolean isCanTurn;
    /**
     * Set between a finger going down and going up or cancelling on the pager. While it is true,
     * the timer neither advances pages nor queues a new message.
     */
    private boolean isTouchDown = false;

    public HomeBannerView(Context context) {
        super(context);
        initView(context);
    }

    public HomeBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_home_banner, this, true);
        initViewPaper(context);
        initData();
    }

    private void initViewPaper(Context context) {

        // Banner height is the screen width minus 12 dp, scaled by 140/345. For a 1080 px screen
        // where 12 dp is 36 px: (1080 - 36) * 140 / 345 = 423 after integer division.
        final int height = (DisplayMetricsUtils.getScreenWidth(context)-DensityUtils.dp2px(getContext(),12)) * 140 /345;
        viewPagperRL = (RelativeLayout) mRootView.findViewById(R.id.viewpager_container);
        // The cast requires viewpager_container's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) viewPagperRL.getLayoutParams();
        para.height = height;
        viewPagperRL.setLayoutParams(para);

        bannerPageIndicator = (HomeIndicatorDrawable) mRootView.findViewById(R.id.activity_pageindicator);
        bannerPager = (HomeTurnViewPager) mRootView.findViewById(R.id.activity_page);
        bannerAdapter = new HomeBannerAdapter(context);
        bannerPager.setAdapter(bannerAdapter);

        bannerPager.setOffscreenPageLimit(3);
        bannerPageIndicator.setPage(curPosition);
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                curPosition = position;
                bannerPageIndicator.setPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //滚动监听器
        bannerPager.setListener(new HomeTurnViewPager.onAutoTurnListener() {
            @Override
            public void start() {
                stopTurnViewPaper();
                startTurnViewPaper();
            }

            @Override
            public void stop() {
                stopTurnViewPaper();
            }
        });

        bannerPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false below leaves the event to the pager, so swiping still works;
                // these cases only pause and resume the timer.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isTouchDown = true;
                        stopTurnViewPaper();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isTouchDown = false;
                        // Stopping before starting guarantees a single fresh 5-second delay after
                        // the finger lifts.
                        stopTurnViewPaper();
                        startTurnViewPaper();
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
    }

    public int getViewCount() {
        if(bannerAdapter == null) {
            return 0;
        }

        return bannerAdapter.getCount();
    }

    public void noitfyDataChanged(List<HomeBannerItem> mBannerData) {
        // Copying means a null argument behaves like an empty list, and later changes to the
        // caller's list do not reach the adapter.
        final List<HomeBannerItem> mData = new ArrayList<>();
        if(mBannerData != null) {
            mData.addAll(mBannerData);
        }

        stopTurnViewPaper();

        if(mData.size() == 0) {
            viewPagperRL.setVisibility(View.VISIBLE);
        } else {
            viewPagperRL.setVisibility(View.VISIBLE);
            bannerAdapter.setData(mData);
            bannerPager.getAdsPagerAdapter().notifyDataSetChanged();
            bannerPageIndicator.setPageNumber(mData.size());
            // Jumps to the first page without animation. When there are two or more items,
            // isCanTurn is true and the timer then counts from that page.
            bannerPager.setCurrentItem(0,false);

            isCanTurn = (mData.size() > 1);
            startTurnViewPaper();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**********************************************************************************************
     * 轮播图处理
     **********************************************************************************************/
    private Handler handler = new Handler(){
        // The no-argument Handler delivers on the looper of the thread that constructs this view.
        // Each delivery, unless a finger is down, advances one page and queues the next message. A
        // delivery during a touch ends the loop until the touch listener restarts it.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (!isTouchDown) {
                bannerPager.selectedNextPager();
                Log.e("SearchHeadLinearLayout","轮播图");
                startTurnViewPaper();
            }
        }
    };

    private void startTurnViewPaper() {
        if (isCanTurn && !isTouchDown) {
            // Message.obtain() leaves what at 0, which is the code that stopTurnViewPaper removes.
            handler.sendMessageDelayed(Message.obtain(),5000);
        }
    }

    private void stopTurnViewPaper() {
        handler.removeMessages(0);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setOnItemListener(IBannerViewClickListener listener) {

       if(bannerAdapter != null) {
           bannerAdapter.setListener(listener);
       }
    }

    private void initData() {

    }

    /**
     * Only cancels the pending message. isCanTurn keeps its value, so reStartBanner can resume the
     * loop.
     */
    public void pasueBanner() {
        stopTurnViewPaper();
    }

    public void reStartBanner() {
        stopTurnViewPaper();
        startTurnViewPaper();
    }
}
