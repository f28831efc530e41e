/*
 * A three-tab strip kept in sync both ways with a ViewPager. A tap on a tab moves the pager, and a
 * page change reported by the pager updates which tab is marked selected. setViewPaper must be
 * called before any tap or setCurrentItem call, otherwise setCurrentItem throws
 * IllegalStateException.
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

import com.soltevio.videoold360.R;

public class NewTabView extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener{
    private Context mContext;
    private ViewGroup mRootView;
    private View firstView;
    private View secondView;
    private View threeView;
    private TextView firstView_tv;
    private TextView secondView_tv;
    private TextView thirdView_tv;
    private ViewPager mViewPager;
    /**
     * Holds the last index requested through setCurrentItem.
     */
    private int mSelectedTabIndex;
    public NewTabView(Context context) {
        super(context);
        initView(context);
    }

    public NewTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    private void initView(Context context){
        mContext = context;
        mRootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_new_tab, this, true);
        firstView = mRootView.findViewById(R.id.ll_child_tab_first);
        secondView = mRootView.findViewById(R.id.ll_child_tab_second);
        threeView = mRootView.findViewById(R.id.ll_child_tab_third);
        firstView_tv = (TextView) mRootView.findViewById(R.id.tv_child_tab_first);
        secondView_tv = (TextView) mRootView.findViewById(R.id.tv_child_tab_second);
        thirdView_tv = (TextView) mRootView.findViewById(R.id.tv_child_tab_third);
        // Taps on each tab container are routed to onClick, which maps the first, second and third
        // tabs to indices 0, 1 and 2.
        firstView.setOnClickListener(this);
        secondView.setOnClickListener(this);
        threeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == firstView){
            setCurrentItem(0);
        } else  if(v == secondView){
            setCurrentItem(1);
        } else if (v == threeView){
            setCurrentItem(2);
        }
    }

    /**
     * This subscribes the strip to the pager's page changes, so swipes also update the tab
     * highlight.
     */
    public void setViewPaper(ViewPager mViewPager) {
        this.mViewPager = mViewPager;
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The page is already showing here, so the call mainly brings the tab selection states up
        // to date after a swipe.
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * Exactly one tab is marked selected, which lets state-based drawables highlight it. An index
     * outside 0–2 still moves the pager but leaves every selection flag as it was.
     */
    public void setCurrentItem(int index){
        if (this.mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        } else {
            this.mSelectedTabIndex = index;
            this.mViewPager.setCurrentItem(index);
            if (mSelectedTabIndex == 0){
                firstView.setSelected(true);
                secondView.setSelected(false);
                threeView.setSelected(false);
            }else if (mSelectedTabIndex == 1){
                firstView.setSelected(false);
                secondView.setSelected(true);
                threeView.setSelected(false);
            }else if (mSelectedTabIndex == 2){
                firstView.setSelected(false);
                secondView.setSelected(false);
                threeView.setSelected(true);
            }
        }
    }
}
