/*
 * Home screen that shows three tabs (hot, activity, course) in a ViewPager under a top bar whose
 * look follows the selected tab and the hot tab's scroll. onCreateView inflates the layout with a
 * themed inflater, then initView wires the pager and indicator, then setListener hooks up the two
 * bar icons. HotFragment reports scrolling through IMSOnScrollListener; onScrolled adds each dy to
 * scrollerHeight, and setBar turns that into background alpha, indicator colours and icon choice.
 * Page selection updates currentPosition, which decides between scroll-driven styling (hot tab)
 * and fixed opaque styling (other tabs).
 */
package com.veltatix.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IMSOnScrollListener;
import com.veltatix.baselibrary.core.MSGetBarUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.TabPageView.MSTabPageView;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.baselibrary.core.view.TabFragmentAdapter;
import com.veltatix.home.activity.ActivityFragment;
import com.veltatix.home.course.CourseFragment;
import com.veltatix.home.hot.HotFragment;
import com.veltatix.search.SearchActivity;

public class HomeFragment extends BaseFragment implements View.OnClickListener, IMSOnScrollListener {

    private ImageView home_change_view_state;
    private MSTabPageView home_indicator;
    private LinearLayout rl_home_tab;
    /**
     * Running sum of vertical scroll deltas from the hot tab; it is reset to 0 at the top and on a
     * view-state toggle, and it drives the bar alpha in setBar.
     */
    private int scrollerHeight = 0;
    /**
     * Starts at 1, the same index passed to setViewPager below. Only index 0 (the hot tab) gets
     * the scroll-dependent bar styling in setBar.
     */
    private int currentPosition = 1;
    private ImageView home_search;
    /**
     * Pixel size of dimen_100dp, set in initView; it is the scroll distance at which the bar
     * becomes fully opaque.
     */
    private float dp_100;
    private HotFragment hotFragment;
    private TextView title_shadow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clones the inflater with the StyledIndicators theme so that the views in home_fragment
        // inflate with that style.
        LayoutInflater mInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.StyledIndicators));
        mRootView = mInflater.inflate(R.layout.home_fragment, container, false);
        // initView must run before setListener, because setListener uses the views found here.
        initView();
        setListener();
        return mRootView;
    }

    public void setListener(){
        // Both listeners are skipped if the search icon was not found in the layout.
        if (home_search != null){
            home_search.setOnClickListener(this);
            home_change_view_state.setOnClickListener(this);
        }
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.home_fragment;
    }

    @Override
    public void initView() {
        home_indicator = (MSTabPageView) mRootView.findViewById(R.id.home_indicator);
        ViewPager home_viewpager = (ViewPager) mRootView.findViewById(R.id.home_viewpager);
        home_change_view_state = (ImageView) mRootView.findViewById(R.id.home_change_view_state);
        rl_home_tab = (LinearLayout) mRootView.findViewById(R.id.rl_home_tab);
        home_search = (ImageView) mRootView.findViewById(R.id.home_search);
        title_shadow = (TextView) mRootView.findViewById(R.id.home_title_shadow);
        hotFragment = new HotFragment();
        hotFragment.setIMSOnScrollListener(this);
        // Index 0 is the HotFragment kept in a field, so setBar and onClick can query and drive
        // it.
        TabFragmentAdapter.FragmentData[] fragmentData = new TabFragmentAdapter.FragmentData[3];
        fragmentData[0] = new TabFragmentAdapter.FragmentData(AppConfig.getInstance().getResString(R.string.hot), hotFragment);
        fragmentData[1] = new TabFragmentAdapter.FragmentData(AppConfig.getInstance().getResString(R.string.activity), new ActivityFragment());
        fragmentData[2] = new TabFragmentAdapter.FragmentData(AppConfig.getInstance().getResString(R.string.course), new CourseFragment());
        final TabFragmentAdapter mAdapter = TabFragmentAdapter.creatFromData(fragmentData,
                getChildFragmentManager());
        home_viewpager.setAdapter(mAdapter);
        // A limit of 4 is more than the two neighbours any page has, so all three pages stay alive
        // while the user switches tabs.
        home_viewpager.setOffscreenPageLimit(4);
        // Opens on index 1 (the activity tab), which matches the starting value of
        // currentPosition.
        home_indicator.setViewPager(home_viewpager,1);
        if (Build.VERSION.SDK_INT >= 19) {
            if(rl_home_tab != null){
                // On API 19 and above, the status bar height is added to the tab bar's top
                // padding, on top of the padding the layout already has.
                int statusHeight = MSGetBarUtils.getStatusHeight();
                rl_home_tab.setPadding(0,rl_home_tab.getPaddingTop() + statusHeight,0,0);
            }
        }
        dp_100 = AppConfig.getInstance().getResources().getDimension(R.dimen.dimen_100dp);
        home_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // On every tab change the image cache is cleared, then the new index is stored
                // before setBar reads it.
                MSImageLoader.clearImageCache();
                currentPosition = index;
                setBar();
                mAdapter.getItem(index);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (R.id.home_change_view_state == v.getId()){
            // Switches the hot list's layout and zeroes the scroll sum, so the bar restyles as if
            // the list were at the top.
            hotFragment.changeViewState();
            scrollerHeight = 0;
            setBar();
        } else if (R.id.home_search == v.getId()){
            Intent intent = new Intent();
            intent.setClass(getActivity(), SearchActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onScrolled(ViewGroup view, int dx, int dy) {
        Log.i("home_scroll","dx："+dx+":"+dy);
        // dy values accumulate, so the sum tracks the net offset since the last reset rather than
        // the latest step.
        scrollerHeight += dy;
        Log.i("home_scroll","dx：scrollerHeight"+scrollerHeight);
        setBar();
    }

    @Override
    public void onScrolledTop(ViewGroup view,int dx, int dy) {
        scrollerHeight = 0;
        setBar();
    }

    @Override
    public void setScrollThreshold(int threshold) {

    }

    /**
     * Alpha is min(scrollerHeight, dp_100) * 255 / dp_100. For example, with dp_100 = 300 px, a
     * scroll of 120 gives 102 and any scroll of 300 or more gives 255. The search and view-state
     * icons are first set to their defaults, then overridden per case below.
     */
    protected void setBar() {
        int alpha = (int) (Math.min(scrollerHeight, dp_100) * 255 / dp_100);
        home_change_view_state.setImageResource(R.mipmap.choiceness_smallcover2);
        home_search.setImageResource(R.mipmap.choiceness_search2);
        // While the hot tab has no data, every tab gets a solid colour bar and the tab-specific
        // styling below is skipped.
        if (hotFragment != null && !hotFragment.hasData()){
            rl_home_tab.setBackgroundColor(Color.parseColor("#96c5d7"));
            return;
        }else {
            rl_home_tab.setBackgroundColor(getActivity().getResources().getColor(R.color.white_text));
            // Alpha is applied to the background drawable, so the bar fades in as the hot list
            // scrolls down.
            rl_home_tab.getBackground().setAlpha(alpha);
        }
        if (currentPosition == 0){
            title_shadow.setVisibility(View.GONE);
            home_change_view_state.setVisibility(View.VISIBLE);
            boolean linearView = hotFragment.isLinearView();
            int imageView = R.mipmap.choiceness_smallcover1;
            int search = R.mipmap.choiceness_search1;
            // Below alpha 100 the bar is mostly transparent, so the red indicator and icon set 1
            // are used. From 100 up, the standard indicator and set 2 are used. In both cases the
            // big-cover icon appears when the hot list is not in linear view.
            if (alpha < 100) {
                home_indicator.setAttr(R.color.selector_tabtext_red,R.drawable.tab_indicator_red);
                if (!linearView) {
                    imageView = R.mipmap.choiceness_bigcover1;
                }
            } else {
                home_indicator.setAttr(R.color.selector_tabtext ,R.drawable.tab_indicator);
                if (!linearView) {
                    imageView = R.mipmap.choiceness_bigcover;
                }else {
                    imageView = R.mipmap.choiceness_smallcover2;
                }
                search = R.mipmap.choiceness_search2;
            }
            home_change_view_state.setImageResource(imageView);
            home_search.setImageResource(search);
        }else {
            // Non-hot tabs always get a fully opaque bar, a visible title shadow and a hidden
            // view-state toggle, whatever the scroll.
            title_shadow.setVisibility(View.VISIBLE);
            home_search.setImageResource(R.mipmap.choiceness_search2);
            home_change_view_state.setVisibility(View.INVISIBLE);
            rl_home_tab.getBackground().setAlpha(255);
            home_indicator.setAttr(R.color.selector_tabtext ,R.drawable.tab_indicator);
        }
    }
}
