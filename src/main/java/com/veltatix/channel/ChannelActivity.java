/*
 * Hosts a channel's video lists in two swipeable tabs, hottest and latest, under a title bar that
 * shows the channel name. startActivity packs the channel id and name into the intent, and
 * initParams reads them back. initView builds both fragments with the id and wires the pager to
 * the tab indicator. initData sets the title, and initListener makes the back button finish the
 * activity. Each time a page is selected, setBar restyles that page's tab and moves the indicator
 * to it.
 */
package com.veltatix.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.ui.TabPageView.MSTabPageView;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.baselibrary.core.view.TabFragmentAdapter;

import ms.refreshlibrary.utils.LogUtils;

/**
 * Description:频道界面
 */
@Deprecated
public class ChannelActivity extends BaseFragmentActivity {
    private CommonTopTitle mTitle;
    private MSTabPageView channel_indicator;
    /**
     * Intent extra keys shared by startActivity and initParams; renaming one side breaks the
     * hand-off.
     */
    public static final String ID = "ID";
    public static final String NAME = "NAME";
    private String channelName;
    private String channelId;
    /**
     * Index of the selected pager page, written by onPageSelected and read by setBar.
     */
    private int currentPosition;


    /**
     * Callers must pass both values, since initParams reads NAME for the title and ID for the
     * fragments.
     */
    public static void startActivity(Context context, String channelId, String channelName) {
        Intent intent = new Intent();
        intent.setClass(context, ChannelActivity.class );
        intent.putExtra(ID,channelId);
        intent.putExtra(NAME,channelName);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_channel_list;
    }

    @Override
    public void initParams(Bundle params) {
        super.initParams(params);
        // Reads the extras under the same keys startActivity stores; a missing key leaves the
        // field null, and that null then reaches the title and the fragment arguments.
        channelName = params.getString(NAME);
        channelId = params.getString(ID);
    }

    @Override
    public void initView() {
        LogUtils.i("UMActivity==onCreate");
        super.initView();
        mTitle = (CommonTopTitle) findViewById(R.id.channel_title);
        mTitle.getTitleShadow().setVisibility(View.GONE);
        channel_indicator = (MSTabPageView) findViewById(R.id.channel_indicator);
        final ViewPager channel_viewpager = (ViewPager) findViewById(R.id.channel_viewpager);
        ChannelHottestFragment lastHotFragment = new ChannelHottestFragment();
        // One Bundle is shared by both fragments, and each reads the channel id back under the key
        // mChannelId in its own initParams, so the key must match there.
        Bundle params = new Bundle();
        params.putString("mChannelId",channelId);
        lastHotFragment.setArguments(params);
        ChannelLastestFragment lastestFragment = new ChannelLastestFragment();
        lastestFragment.setArguments(params);
        TabFragmentAdapter.FragmentData[] fragmentDatas = new TabFragmentAdapter.FragmentData[]{
                new TabFragmentAdapter.FragmentData(AppConfig.getInstance().getResString(R.string.channel_hotest), lastHotFragment),
                new TabFragmentAdapter.FragmentData(AppConfig.getInstance().getResString(R.string.channel_lastest), lastestFragment)
        };
        // Tab order follows the array: hottest at index 0, latest at index 1.
        TabFragmentAdapter tabViewPage = TabFragmentAdapter.creatFromData(fragmentDatas, getSupportFragmentManager());
        channel_viewpager.setAdapter(tabViewPage);
        // With only two pages, a limit of one keeps the unselected fragment alive, so switching
        // tabs does not rebuild its list.
        channel_viewpager.setOffscreenPageLimit(1);
        // Binds the indicator to the pager starting on page 0, the hottest tab.
        channel_indicator.setViewPager(channel_viewpager, 0);
        channel_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // setBar reads this field, so it must be stored before the call.
                currentPosition = position;
                setBar();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Styles the tab at currentPosition. The indicator's first child is cast to a ViewGroup
     * holding one view per tab, so a different indicator layout would throw a ClassCastException
     * here.
     */
    protected void setBar()
    {
        View view = ((ViewGroup) channel_indicator.getChildAt(0)).getChildAt(currentPosition);
        if (view instanceof TextView)
        {
            TextView textView = (TextView) view;
            // A tab whose trimmed text equals the hot string gets the red text selector and red
            // underline; every other TextView tab gets the default pair.
            if(AppConfig.getInstance().getResString(R.string.hot).equals(textView.getText().toString().trim()))
            {
                textView.setTextColor(getResources().getColorStateList(R.color.selector_tabtext_red));
                textView.setBackgroundResource(R.drawable.tab_indicator_red);
            }else {
                textView.setTextColor(getResources().getColorStateList(R.color.selector_tabtext));
                textView.setBackgroundResource(R.drawable.tab_indicator);
            }
        }
        // Runs even when the child is not a TextView, so the indicator still follows the pager.
        channel_indicator.setCurrentItem(currentPosition);
    }

    @Override
    public void initData() {
        super.initData();
        // Relies on mTitle being found in initView and channelName being read in initParams before
        // this runs.
        mTitle.setTitle(channelName);
    }

    @Override
    public void initListener() {
        super.initListener();
        mTitle.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public BaseController initController() {
        return super.initController();
    }


}
