/*
 * Drives a four-tab header that stays in sync with a ViewPager in both directions. A tap on a tab,
 * or a page selected by swiping, ends in setCurrentItem, which moves the pager, posts a
 * HomeHotTabClickEvent on the default EventBus and marks the matching tab selected. setViewPaper
 * must be called before any tab is tapped or setCurrentItem is called; otherwise an
 * IllegalStateException is thrown. Tab views and page indices are not in layout order: the second
 * and third tabs map to pages 2 and 3, and the fourth tab maps to page 1.
 */
package com.ms.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.ms.app.event.HomeHotTabClickEvent;

import org.greenrobot.eventbus.EventBus;

public class HomeHotTabView extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private View firstView;
    private View secondView;
    private View threeView;
    private View fourView;
    private Context mContext;
    private ViewGroup mRootView;
    private ViewPager mViewPager;
    private TextView firstView_tv;
    private TextView secondView_tv;
    private TextView thirdView_tv;
    private TextView fourView_tv;
    /**
     * Last requested page index; only the values 0 to 3 change the tabs' selected states.
     */
    private int mSelectedTabIndex;
    /**
     * True only while this view itself moves the pager, so the onPageSelected callback that this
     * move triggers is ignored.
     */
    private boolean mSettingPagerItem;

    public HomeHotTabView(Context context) {
        super(context);
        initView(context);
    }

    public HomeHotTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeHotTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mRootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_home_hot_tab, this, true);
        firstView = mRootView.findViewById(R.id.ll_child_tab_first);
        secondView = mRootView.findViewById(R.id.ll_child_tab_second);
        threeView = mRootView.findViewById(R.id.ll_child_tab_third);
        fourView = mRootView.findViewById(R.id.ll_child_tab_four);

        firstView_tv = mRootView.findViewById(R.id.tv_child_tab_first);
        secondView_tv = mRootView.findViewById(R.id.tv_child_tab_second);
        thirdView_tv = mRootView.findViewById(R.id.tv_child_tab_third);
        fourView_tv = mRootView.findViewById(R.id.tv_child_tab_four);

        firstView.setOnClickListener(this);
        secondView.setOnClickListener(this);
        threeView.setOnClickListener(this);
        fourView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Example: tapping fourView calls setCurrentItem(1), and the branch for index 1 then
        // selects fourView alone.
        if (v == firstView) {
            setCurrentItem(0);
        } else if (v == secondView) {
            setCurrentItem(2);
        } else if (v == threeView) {
            setCurrentItem(3);
        } else if (v == fourView) {
            setCurrentItem(1);
        }
    }

    public void setViewPaper(ViewPager viewPaper) {
        this.mViewPager = viewPaper;
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        // Without this guard, the pager's own callback during setCurrentItem would re-enter it and
        // post the event twice for one change.
        if (!mSettingPagerItem) {
            setCurrentItem(i);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private void postEvent(int current) {
        // Each call posts a new event carrying the page index, so subscribers hear about swipes as
        // well as taps.
        HomeHotTabClickEvent homeHotTabClickEvent = new HomeHotTabClickEvent();
        homeHotTabClickEvent.setType(current);
        EventBus.getDefault().post(homeHotTabClickEvent);
    }

    public void setCurrentItem(int currentItem) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }

        mSelectedTabIndex = currentItem;
        mSettingPagerItem = true;
        // The finally block clears the flag even if the pager throws, so later swipes are still
        // handled.
        try {
            mViewPager.setCurrentItem(currentItem);
        } finally {
            mSettingPagerItem = false;
        }
        // The event is posted after the pager has moved, and it is posted even when the index did
        // not change.
        postEvent(currentItem);
        // Each index from 0 to 3 selects exactly one tab; an index outside that range leaves every
        // selected state as it was.
        if (mSelectedTabIndex == 0) {
            firstView.setSelected(true);
            secondView.setSelected(false);
            threeView.setSelected(false);
            fourView.setSelected(false);
        } else if (mSelectedTabIndex == 1) {
            firstView.setSelected(false);
            secondView.setSelected(false);
            threeView.setSelected(false);
            fourView.setSelected(true);
        } else if (mSelectedTabIndex == 2) {
            firstView.setSelected(false);
            secondView.setSelected(true);
            threeView.setSelected(false);
            fourView.setSelected(false);
        } else if (mSelectedTabIndex == 3) {
            firstView.setSelected(false);
            secondView.setSelected(false);
            threeView.setSelected(true);
            fourView.setSelected(false);
        }
    }
}
