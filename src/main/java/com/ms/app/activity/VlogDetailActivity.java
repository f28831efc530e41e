/*
 * Lists vlog cards in a pull-to-refresh recycler with a recommended-channel header, and opens the
 * video detail screen when a card is tapped. The starting index comes from the launch intent.
 * initData creates VlogDetailController, makes this activity its IGetVlogList callback and
 * requests the first page from that index. The controller answers through getVlogListSuccess or
 * getVlogListFail, which stop the refresh animations and then either fill the adapter or show an
 * empty/no-network state or a toast. Finishing the screen always posts HomeDataRefreshEvent.
 */
package com.ms.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.MSRecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.channel.model.IChannelItemViewDTO;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;
import com.ms.app.adapter.VlogDetailAdapter;
import com.ms.app.controller.VlogDetailController;
import com.ms.app.dto.GetVlogListResp;
import com.ms.app.dto.HomeRecommendItem;
import com.ms.app.event.HomeDataRefreshEvent;
import com.ms.app.interfaces.IGetVlogList;
import com.ms.app.view.RemmendChannelView;

import java.util.List;

import ms.refreshlibrary.XRefreshView;
import ms.refreshlibrary.XRefreshViewHomeFooter;

import org.greenrobot.eventbus.EventBus;

public class VlogDetailActivity extends BaseAcivity implements View.OnClickListener, XRefreshView.XRefreshViewListener, IOnStateViewRefresh, IGetVlogList {


    private ImageButton mVlogBackBt;
    private XRefreshView mVlogRefreshList;
    private MSRecyclerView mRecyclerView;
    private VlogDetailAdapter mAdapter;
    private RemmendChannelView mRemmendChannelView;
    private StateView mStateView;
    private VlogDetailController mController;
    /**
     * Starting index from the launch extra; both the first load and the retry from the state view
     * request from it.
     */
    private int index = 0;


    /**
     * Puts the index under the "index" key that initParams reads back.
     */
    public static void startActivity(Context context, int index) {
        Intent intent = new Intent(context, VlogDetailActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected void initState() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getStatusBarColor();
            //虚拟键盘也透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // On M and later, the status bar gets dark icons and content is laid out beneath it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor applies only when the window draws the bar background and
            // translucent status is off, hence the flag added above and this clear before the
            // transparent colour.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // A launch without the extra starts from index 0.
        index = bundle.getInt("index", 0);
    }

    @Override
    public void initView() {
        super.initView();
        mVlogBackBt = (ImageButton) findViewById(R.id.vlog_back_bt);
        mVlogRefreshList = (XRefreshView) findViewById(R.id.vlog_refresh_list);
        mRecyclerView = (MSRecyclerView) findViewById(R.id.vlog_rv);
        mStateView = (StateView) findViewById(R.id.sv_state);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Pulling the footer is disabled, so more items load through auto load-more instead.
        mVlogRefreshList.setAutoRefresh(false);
        mVlogRefreshList.setPullLoadEnable(false);
        mVlogRefreshList.setPinnedTime(600);
        mVlogRefreshList.setAutoLoadMore(true);
        mVlogRefreshList.setCustomFooterView(new XRefreshViewHomeFooter(this));
        mRemmendChannelView = new RemmendChannelView(this);
        // The channel view goes to the adapter as its header, so it scrolls with the cards.
        mAdapter = new VlogDetailAdapter(this, mRemmendChannelView, null);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        mVlogBackBt.setOnClickListener(this);
        mVlogRefreshList.setXRefreshViewListener(this);
        mVlogRefreshList.setMoveFootWhenDisablePullLoadMore(true);
        mStateView.setOnStateViewRefresh(this);
        mAdapter.setOnItemCustomClickListener(new BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IChannelItemViewDTO>() {
            @Override
            public void onItemClick(int position, IChannelItemViewDTO itemViewDTO) {

                List<HomeRecommendItem> listSource = mAdapter.getDatas();
                List list = mController.changeToString(listSource);
                if (list.size() > 0) {
                    // Lists over 30 are cut to at most 15 either side of the tap, clamped to the
                    // list. For size 50 and position 40: end 55 becomes 50 and start is 25, giving
                    // 25 items. For position 5, start -10 becomes 0 and end is 20.
                    if (list.size() > 30) {
                        int end = position + 15;
                        if (end > list.size()) {
                            end = list.size();
                        }
                        int start = position - 15;
                        if (start < 0) {
                            start = 0;
                        }
                        List<HomeRecommendItem> tmpList = listSource.subList(start, end);
                        list = mController.changeToString(tmpList);
                    }
                    // The detail screen gets the converted list plus the tapped asset id, so it
                    // can page through neighbouring items.
                    VideoDetailActivity.startActivity(VlogDetailActivity.this, list, itemViewDTO.getAssetId(), 14, VlogDetailController.gettLastIndex() + "");
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The refresh, load-more and item-click handlers all use mController, so they depend on
        // this having run.
        mController = new VlogDetailController();
        mController.setmIGetVlogList(this);
        mController.getVlogListWithIndex(false, index);
    }

    @Override
    public void onClick(View view) {
        if (view == mVlogBackBt) {
            finish();
        }
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_vlog_detail;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(boolean isSliding) {
        // A pull refresh asks for a fresh list, while onLoadMore passes true to ask for the next
        // page.
        mController.getVlogList(false);
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        mController.getVlogList(true);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void refreshForNoData() {
        mStateView.hideAllView();
        // Retrying from the state view repeats the first load from the starting index.
        mController.getVlogListWithIndex(false, index);
    }

    @Override
    public void refreshForNoNetWork() {
        refreshForNoData();
    }

    @Override
    public void getVlogListFail(String msg, int tag_type, int error_code) {
        mVlogRefreshList.stopRefresh();
        mVlogRefreshList.stopLoadMore();
        // The full-screen state view appears only when tag_type is 2 and nothing is shown yet, and
        // header and footer dragging are disabled behind it.
        if (tag_type == 2 && mAdapter.getDatas().size() == 0) {
            mVlogRefreshList.setMoveFootWhenDisablePullLoadMore(false);
            mVlogRefreshList.setMoveHeadWhenDisablePullRefresh(false);
            // An error_code of -1 or the exact no-network message selects the no-network view; any
            // other failure shows the no-data view.
            if (-1 == error_code || (!TextUtils.isEmpty(msg) && msg.equals("无网络"))) {
                //无网络
                mStateView.setNoNetWorkShow();
            } else {
                //无数据
                mStateView.setNoDataShow();
            }
        } else {
            // When cards are already shown, they stay, dragging is re-enabled and the error
            // appears only as a toast.
            mStateView.hideAllView();
            mVlogRefreshList.setMoveFootWhenDisablePullLoadMore(true);
            mVlogRefreshList.setMoveHeadWhenDisablePullRefresh(true);
            // No-network failures get a friendlier message before the toast checks below.
            if (-1 == error_code || (!TextUtils.isEmpty(msg) && msg.equals("无网络"))) {
                //无网络
                msg = "哎呀，网络不太好";
            }
            // A null message shows no toast.
            if (null == msg) {
                return;
            }
            //屏蔽规则 关键字：failed
            if (!TextUtils.isEmpty(msg) && msg.startsWith("failed")) {
                return;
            }
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void getVlogListSuccess(GetVlogListResp result, int tag_type) {
        mStateView.hideAllView();
        mVlogRefreshList.setMoveFootWhenDisablePullLoadMore(true);
        mVlogRefreshList.setMoveHeadWhenDisablePullRefresh(true);
        mVlogRefreshList.stopRefresh();
        mVlogRefreshList.stopLoadMore();
        // The channel header is replaced on every success, including appended pages.
        mRemmendChannelView.setData(result.getCh_list());
        setVlogData(result, tag_type);
    }

    //设置卡片数据
    private void setVlogData(GetVlogListResp result, int tag) {
        // Tag 3 appends the new cards; any other tag replaces the whole list.
        if (tag == 3) {
            mAdapter.addDataList(result.getList());
        } else {
            mAdapter.setDataList(result.getList());
        }
    }

    /**
     * Overriding finish makes every exit post HomeDataRefreshEvent, including the back button and
     * the default back press, which both call finish.
     */
    public void finish() {
        EventBus.getDefault().post(new HomeDataRefreshEvent());
        super.finish();
    }
}
