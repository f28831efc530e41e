/*
 * Hosts three tab pages (week chart, fans, star) in a pager with a tab indicator, inflated under a
 * themed context. The week chart page is kept in a field so that page changes can tell it whether
 * it is hidden, and so that outside hideVideo/showVideo calls reach it. On KitKat and later the
 * tab bar is pushed down by the status bar height. Scroll callbacks only add vertical distance to
 * scrollerHeight; the other listener hooks do nothing.
 */
package com.veltatix.discovery;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IMSOnScrollListener;
import com.veltatix.baselibrary.core.MSGetBarUtils;
import com.veltatix.baselibrary.core.ui.MSViewPager;
import com.veltatix.baselibrary.core.ui.TabPageView.MSTabPageView;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.baselibrary.core.view.TabFragmentAdapter;
import com.veltatix.discovery.fans.FansFragment;
import com.veltatix.discovery.star.StarFragment;
import com.veltatix.discovery.weekchart.WeekChartFragment;
import com.veltatix.interfaces.HideVideoCallback;

public class DiscoveryFragment extends BaseFragment implements IMSOnScrollListener,HideVideoCallback {

    private RelativeLayout rl_discovery_tab;
    private MSTabPageView discovery_indicator;
    private MSViewPager viewPager;
    private int scrollerHeight = 0;//滑动的距离
    private WeekChartFragment weekChartFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cloning the inflater with a theme wrapper makes every view inflated from it use the
        // StyledIndicators style.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.StyledIndicators));
        mRootView = inflater.inflate(R.layout.discovery_fragment, container, false);
        // initView reads mRootView, so it can only run after the inflate on the line above.
        initView();
        return mRootView;
    }


    @Override
    public int initLayoutResouceId() {
        return R.layout.discovery_fragment;
    }

    @Override
    public void initView() {
        // Created before the adapter and kept, because the page listener and hideVideo/showVideo
        // must act on this same instance shown in the pager.
        weekChartFragment=new WeekChartFragment();
        discovery_indicator = (MSTabPageView) mRootView.findViewById(R.id.discovery_indicator);
        viewPager = (MSViewPager) mRootView.findViewById(R.id.discovery_viewpager);
        viewPager.setScroll(false);
        rl_discovery_tab = (RelativeLayout) mRootView.findViewById(R.id.rl_discovery_tab);
        TabFragmentAdapter fragmentAdapter =
                TabFragmentAdapter.creatFromData(
                        new TabFragmentAdapter.FragmentData[]{
                                new TabFragmentAdapter.FragmentData(AppConfig.getInstance().getResString(R.string.week_chart), weekChartFragment),
                                new TabFragmentAdapter.FragmentData(AppConfig.getInstance().getResString(R.string.fans), new FansFragment()),
                                new TabFragmentAdapter.FragmentData(AppConfig.getInstance().getResString(R.string.star), new StarFragment()),
                        },
                        this.getChildFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        discovery_indicator.setViewPager(viewPager, 0);
        // With three pages, a limit of three keeps every page alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the week chart, so it is told it is visible only there; selecting page
                // 1 or 2 passes true (hidden).
                weekChartFragment.onHiddenChanged(position==0?false:true);//当viewpager进行切换变化时，调用回调onHiddenChanged这个方法，
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (rl_discovery_tab != null) {
                int top = MSGetBarUtils.getStatusHeight();
                // Adds the status bar height to the existing top padding and sets the other three
                // sides to zero; running this twice would add the height twice.
                rl_discovery_tab.setPadding(0, rl_discovery_tab.getPaddingTop() + top, 0, 0);
            }
        }
        initTab();
    }

    private void initTab() {
        // Expects the indicator's first child to be a ViewGroup of tab views; only its TextView
        // children are restyled.
        ViewGroup view = (ViewGroup) discovery_indicator.getChildAt(0);
        for (int i = 0; i < view.getChildCount(); i++) {
            View childAt = view.getChildAt(i);
            if (childAt instanceof TextView) {
                TextView textView = (TextView) childAt;
                // Sets the tab bar background fully opaque; repeated for each tab, with the same
                // result each time.
                rl_discovery_tab.getBackground().setAlpha(255);
                textView.setTextColor(AppConfig.getInstance().getResources().getColorStateList(R.color.selector_tabtext));
                textView.setBackgroundResource(R.drawable.tab_indicator);
            }
        }
    }


    @Override
    public void setScrollThreshold(int scrollThreshold) {

    }

    @Override
    public void onScrolled(ViewGroup parent, int dx, int dy) {
        Log.i("zjd","dx："+dx+":"+dy);
        // dy is signed, so scrolling back subtracts and the field holds the net vertical offset.
        scrollerHeight += dy;
    }

    @Override
    public void onScrolledTop(ViewGroup parent, int dx, int dy) {

    }

    @Override
    public void hideVideo() {
        // Forwards only when the week chart page exists.
        if(weekChartFragment!=null){
            weekChartFragment.hideVideo();
        }
    }

    @Override
    public void showVideo() {
        if(weekChartFragment!=null){
            weekChartFragment.showVideo();
        }
    }
}
