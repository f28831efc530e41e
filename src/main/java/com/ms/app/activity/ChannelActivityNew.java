/*
 * Shows one channel's videos in a pull-to-refresh list, with a header that carries tabs, a channel
 * title and empty or no-network states. Setup loads the id and name from the launch intent, builds
 * the views, then asks mController for the first page. Tab clicks, pulls, load-more and retry taps
 * all go through getData, which turns off header clicks until onSuccessUIThread or onFailUIThread
 * turns them back on. mTab holds the tab last asked for and adapterTab the tab whose data the list
 * last received, and the failure path compares the two. initData uses mController, so
 * initController must have run before it.
 */
package com.ms.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.MSRecyclerView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.channel.model.IHotItemViewDTO;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;
import com.ms.app.adapter.ChannelAdapterNew;
import com.ms.app.controller.ChannelNewController;
import com.ms.app.interfaces.ITabClickListener;
import com.ms.app.view.ChannelHeaderView;

import java.util.List;

import ms.refreshlibrary.XRefreshView;

public class ChannelActivityNew extends BaseFragmentActivity
        implements View.OnClickListener, XRefreshView.XRefreshViewListener, ITabClickListener,
        MSRecyclerView.IMSGetOnScrollListener, IUICallBack<List<HotVideoItem>>, IOnStateViewRefresh {

    public static final String ID = "ID";
    public static final String NAME = "NAME";

    protected ChannelNewController mController;

    private String channelName, channelId;
    private ImageView back_iv;

    private MSRecyclerView mRecyclerView;
    private ChannelAdapterNew mAdapter;
    private ChannelHeaderView headerView;
    private XRefreshView channel_refresh_list;

    private int mTab = 1;
    private int currentPosition;
    private int adapterTab = 1;
    private TextView channel_name_tv;
    private RelativeLayout top_rl;
    private boolean isShow = false;

    /**
     * Puts the id and name under the ID and NAME keys, which initParams reads back from the
     * bundle.
     */
    public static void startActivity(Context context, String id, String name) {
        Intent intent = new Intent();
        intent.setClass(context, ChannelActivityNew.class);
        intent.putExtra(ChannelActivityNew.ID, id);
        intent.putExtra(ChannelActivityNew.NAME, name);
        context.startActivity(intent);
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        channelName = bundle.getString(ChannelActivityNew.NAME);
        channelId = bundle.getString(ChannelActivityNew.ID);
    }

    /**
     * On Lollipop and later the translucent flags are added and then cleared, leaving system-bar
     * background drawing with a transparent status bar and a white navigation bar. On Marshmallow
     * and later, content is also laid out under the status bar with dark status icons. KitKat only
     * gets the translucent flags.
     */
    @Override
    protected void initState() {
        super.initState();
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setNavigationBarColor(getResources().getColor(R.color.white));
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * The header is set on the adapter before the adapter is attached, so the header is part of
     * the first layout.
     */
    @Override
    public void initView() {
        super.initView();
        back_iv = (ImageView) findViewById(R.id.back_iv);
        channel_name_tv = (TextView) findViewById(R.id.channel_name_tv);
        channel_refresh_list = (XRefreshView) findViewById(R.id.channel_refresh_list);
        top_rl = (RelativeLayout) findViewById(R.id.top_rl);
        initXFreshView();
        mRecyclerView = (MSRecyclerView) findViewById(R.id.channel_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        headerView = new ChannelHeaderView(this);
        mAdapter = new ChannelAdapterNew(this);
        mAdapter.setHeaderView(headerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Pull-up loading is turned off while auto load-more is on, so new pages arrive through
     * onLoadMore. Listener callbacks go to this activity.
     */
    private void initXFreshView() {
        channel_refresh_list.setAutoRefresh(false);
        channel_refresh_list.setPullLoadEnable(false);
        channel_refresh_list.setPinnedTime(600);
        channel_refresh_list.setAutoLoadMore(true);
        channel_refresh_list.setMoveForHorizontal(true);
        channel_refresh_list.setXRefreshViewListener(this);
        channel_refresh_list.setMoveFootWhenDisablePullLoadMore(true);
    }

    /**
     * The channel id and current tab must reach the controller before the first getData call,
     * because the controller fetches with them.
     */
    @Override
    public void initData() {
        super.initData();
        channel_name_tv.setText(channelName);
        headerView.setChannelName(channelName);
        mController.setChannelId(channelId);
        mController.setmTab(mTab);
        getData(false, false);
    }

    /**
     * Header clicks stay off until a success or failure callback turns them back on, so a tab tap
     * can't start a second fetch mid-request.
     */
    private void getData(boolean needShowDialog, boolean isLoadMore) {
        headerView.setEnableClick(false);
        mController.getData(needShowDialog, isLoadMore);
    }

    @Override
    public void initListener() {
        super.initListener();
        back_iv.setOnClickListener(this);
        headerView.setOnTabClickListener(this);
        mRecyclerView.setMSGetOnScrollListener(this);
        headerView.setOnStateViewRefresh(this);
        // Turns the adapter's items into the list VideoDetailActivity takes and opens the clicked
        // video. If the adapter is empty, or nothing comes back from conversion, nothing opens.
        mAdapter.setOnItemCustomClickListener(new BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IHotItemViewDTO>() {
            @Override
            public void onItemClick(int position, IHotItemViewDTO data) {
                List data1 = mAdapter.getList();
                List<IDetailReq> changedData = mController.changeToString(data1);
                if (changedData.size() > 0) {
                    // keep at most 15 items on each side of the clicked one
                    if (changedData.size() > 30) {
                        // With 50 items and position 40, start is 25 and end 55, which is clamped
                        // to 50, so 25 items go on. With position 5, start is clamped from -10 to
                        // 0 and end is 20.
                        int start = position - 15;
                        int end = position + 15;
                        if (end > changedData.size()) end = changedData.size();
                        if (start < 0) start = 0;
                        List subData = data1.subList(start, end);
                        changedData = mController.changeToString(subData);
                    }
                    // The asset id comes from the full adapter list at the clicked position, not
                    // from the trimmed window. Tab 0 maps to 8 and any other tab to 7, the same
                    // mapping onSuccessUIThread gives the adapter.
                    VideoDetailActivity.startActivity(ChannelActivityNew.this, changedData, ((HotVideoItem) data1.get(position)).getAssetId(),
                            mTab == 0 ? 8 : 7,
                            mController.getmAssetId(), channelId);
                }
            }
        });
    }

    /**
     * mController is assigned here, but the value returned comes from the superclass, not
     * mController.
     */
    @Override
    public BaseController initController() {
        mController = new ChannelNewController(this);
        return super.initController();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * A pull refresh reloads the first page without a dialog, for whichever tab is current.
     */
    @Override
    public void onRefresh(boolean isPullRefresh) {
        getData(false, false);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * Appends the next page. onSuccessUIThread tells append from replace by refreshType.
     */
    @Override
    public void onLoadMore(boolean isSilence) {
        getData(false, true);
    }

    /**
     * A tab switch reloads with a dialog. adapterTab keeps the old tab until data for the new one
     * arrives.
     */
    @Override
    public void clickTab(View v, int tab) {
        mTab = tab;
        mController.setmTab(mTab);
        getData(true, false);
    }

    @Override
    public RecyclerView.OnScrollListener getOnScrollListener() {
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The thresholds form a hysteresis band. The title shows once the header top drops
                // below -150 and hides only after it rises above -80. A top of -100 changes
                // nothing either way, and isShow keeps each branch from firing again on every
                // scroll step.
                if (headerView.getTop() < -150 && !isShow) {
                    channel_name_tv.setVisibility(View.VISIBLE);
                    isShow = true;
                    top_rl.setBackgroundResource(R.mipmap.vlog_bgc_short);
                } else if (isShow && headerView.getTop() > -80) {
                    channel_name_tv.setVisibility(View.GONE);
                    isShow = false;
                    top_rl.setBackground(null);
                }
            }
        };
        return onScrollListener;
    }


    @Override
    public void onSuccessUIThread(List<HotVideoItem> data, int refreshType) {
        headerView.setEnableClick(true);
        headerView.hideNodataView();
        // The tab is recorded only once data has arrived, so onFailUIThread can tell whether the
        // list still holds another tab's items.
        adapterTab = mTab;
        mAdapter.setAdapterTab(adapterTab == 0 ? 8 : 7);
        // 3: load more
        if (refreshType == 3) {
            channel_refresh_list.stopLoadMore();
            mAdapter.addDatasNew(data);
        } else {
            channel_refresh_list.stopRefresh();
            mAdapter.refreshList(data);
        }
    }

    @Override
    public void onFailUIThread(String msg, int refreshType, int errorCode) {
        headerView.setEnableClick(true);
        // 2: pull refresh
        if (refreshType == 2) {
            channel_refresh_list.stopRefresh();
            // With nothing listed, the failure turns into an empty state. An error code of -1 or
            // the exact no-network message picks the no-network view; anything else picks the
            // no-data view.
            if (mAdapter.getList() == null || mAdapter.getList().size() <= 0) {
                if (-1 == errorCode || (!TextUtils.isEmpty(msg) && msg.equals("无网络"))) {
                    headerView.setNoNetWorkShow();
                } else {
                    headerView.setNoDataShow();
                }
            } else {
                //当tab切换放置出现下面tab空白问题
                if (adapterTab == mTab) {
                    ToastUtil.showToast(this, msg);
                } else {
                    // The list still holds the previous tab's items, so they are cleared before
                    // the empty state shows, rather than staying under the new tab.
                    mAdapter.clear();
                    mAdapter.notifyDataSetChanged();
                    if (-1 == errorCode || (!TextUtils.isEmpty(msg) && msg.equals("无网络"))) {
                        headerView.setNoNetWorkShow();
                    } else {
                        headerView.setNoDataShow();
                    }
                }

            }
        } else {
            channel_refresh_list.stopLoadMore();
            // Any other refresh type ends load-more and toasts the server message, or a fixed
            // fallback when the message is empty.
            ToastUtil.showToast(this, TextUtils.isEmpty(msg) ? "没有更多数据了~" : msg);
        }
    }


    /**
     * Both retry paths hide the empty-state view and reload the first page of the current tab.
     */
    @Override
    public void refreshForNoData() {
        headerView.hideNodataView();
        getData(false, false);
    }

    @Override
    public void refreshForNoNetWork() {
        headerView.hideNodataView();
        getData(false, false);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_channel_list_new;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // channelShowUpdatedSet is static, so it outlives this activity. It is cleared here so its
        // entries don't carry into the next channel screen.
        ChannelAdapterNew.channelShowUpdatedSet.clear();
    }
}
