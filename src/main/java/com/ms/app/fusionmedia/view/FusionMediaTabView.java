/*
 * Shows a two-tab header tied to a ViewPager and keeps the highlighted tab and the current page in
 * step in both directions. Tapping a tab calls setCurrentItem, which moves the pager and marks
 * that tab selected. Swiping the pager comes back through onPageSelected, which runs the same
 * method. setViewPaper must be called before any tap or page change, because setCurrentItem throws
 * while no pager is bound.
 */
package com.ms.app.fusionmedia.view;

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

/**
 * <pre>
 *     desc  : 自定义TabView
 * </pre>
 */
public class FusionMediaTabView extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener{

    private Context mContext;

    /**root视图*/
    private ViewGroup mRootView;
    /**关联的Viewpager*/
    private ViewPager mViewPager;
    /**当前选中位置*/
    private int mSelectedTabIndex;
    /**tab子view*/
    private View firstView;
    private View secondView;

    /**tab子view*/
    private TextView firstView_tv;
    private TextView secondView_tv;

    public FusionMediaTabView(Context context) {
        super(context);
        initView(context);
    }

    public FusionMediaTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FusionMediaTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this with attachToRoot true makes the layout's children children of this
        // LinearLayout, and the returned root is this view itself.
        mRootView = (ViewGroup) inflater.inflate(R.layout.view_fusion_media_tab,this,true);

        firstView = mRootView.findViewById(R.id.ll_child_tab_first);
        secondView = mRootView.findViewById(R.id.ll_child_tab_second);
        firstView_tv = (TextView) mRootView.findViewById(R.id.tv_child_tab_first);
        secondView_tv = (TextView) mRootView.findViewById(R.id.tv_child_tab_second);

        // Both tabs share this view as click listener, so onClick tells them apart by identity.
        firstView.setOnClickListener(this);
        secondView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == firstView){
            setCurrentItem(0);
        }else if (v == secondView){
            setCurrentItem(1);
        }
    }

    public void setViewPaper(ViewPager viewPager){
        mViewPager = viewPager;
        // Registering here is what lets swipes reach onPageSelected and update the tab highlight.
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Index 0 selects the first tab and 1 the second; any other index still moves the pager but
     * leaves both selection states unchanged. Example: setCurrentItem(1) selects secondView and
     * clears firstView.
     */
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);
        if (mSelectedTabIndex == 0) {
            firstView.setSelected(true);
            secondView.setSelected(false);
        }else if (mSelectedTabIndex == 1){
            firstView.setSelected(false);
            secondView.setSelected(true);
        }

    }
}
