/*
 * Shows a channel's hottest videos in a two-column staggered grid with pull-to-refresh and
 * load-more. initParams reads the channel id, initController creates the ChannelController, and
 * initView builds the grid and refresh views. initListener wires refresh, retry and item clicks,
 * and initData sets the id on the controller and requests the first page. Results come back
 * through onSuccessUIThread and onFailUIThread, which stop both refresh indicators and then update
 * the adapter or show an error state or a toast. A click opens the video detail screen with a
 * window of the listed videos.
 */
package com.veltatix.channel;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.home.hot.GridSpacingItemDecoration;
import com.veltatix.home.hot.HotVideoLinearAdapter;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.home.recycleview.adapter.MultiItemTypeAdapter;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.List;

/**
 * Description:频道最热界面
 */

public class ChannelHottestFragment extends BaseFragment implements IOnStateViewRefresh, MSPullToRefresh.IMSHeaderRefreshListener, MSPullToRefresh.IMSFootLoadListener {

    /**
     * Set only in initController; every load, refresh and click path dereferences it.
     */
    protected ChannelController mController;
    private RecyclerView mRecyclerView;
    private HotVideoLinearAdapter mAdapter;
    private MSPullToRefresh mSwipeRefreshView;
    private MSPullToRefresh.IHeaderRefresh hrv_refresh_head;
    private MSPullToRefresh.ILoadMore flv_foot_load;
    private StateView sv_state;
    private StaggeredGridLayoutManager staggerLayoutManager;
    private GridSpacingItemDecoration item;
    /**
     * Channel id from the arguments ChannelActivity builds; it goes to the controller and to the
     * detail screen.
     */
    private String mChannelId;


    @Override
    public void initParams(Bundle params) {
        super.initParams(params);
        // The key must match the one ChannelActivity puts in the fragment arguments.
        mChannelId = params.getString("mChannelId");
    }

    @Override
    public BaseController initController() {
        mController = new ChannelController(this);
        return mController;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.channel_hotlist_fragment;
    }

    @Override
    public void initView() {
        super.initView();
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.channel_videolist);
        mSwipeRefreshView = (MSPullToRefresh) mRootView.findViewById(R.id.refresh_list);
        hrv_refresh_head = (MSPullToRefresh.IHeaderRefresh) mRootView.findViewById(R.id.hrv_refresh_head);
        sv_state = (StateView) mRootView.findViewById(R.id.sv_state);
        flv_foot_load = (MSPullToRefresh.ILoadMore) mRootView.findViewById(R.id.flv_foot_load);
        // Header and footer views from the layout are attached to the pull-to-refresh container so
        // it can drive both indicators.
        mSwipeRefreshView.setHeaderView(hrv_refresh_head);
        mSwipeRefreshView.setFooterView(flv_foot_load);
        staggerLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Two vertical columns; GAP_HANDLING_NONE stops the layout manager from moving items on
        // its own to fill gaps between columns of uneven height.
        staggerLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // Item spacing is 5 dp converted to pixels through DensityUtils.
        int spacing = DensityUtils.dp2px(getActivity(), 5);
        item = new
                GridSpacingItemDecoration(2, spacing, true, true);
        mRecyclerView.setLayoutManager(staggerLayoutManager);
        mRecyclerView.addItemDecoration(item);
        mAdapter = new HotVideoLinearAdapter(getActivity());
        mAdapter.setLayoutId(R.layout.home_hot_video_grid_item);
        mAdapter.setmIsGrid(true);
        mRecyclerView.setAdapter(mAdapter);
        // Once scrolling stops, span assignments are recomputed so the two columns can rebalance,
        // taking the place of the automatic gap handling turned off above.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager == staggerLayoutManager) {
                        staggerLayoutManager.invalidateSpanAssignments();
                    }
                }
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        sv_state.setOnStateViewRefresh(this);
        mSwipeRefreshView.setHeaderRefreshListener(this);
        mSwipeRefreshView.setFootLoadListener(this);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                // Converts the whole list to detail requests first; an empty list opens nothing.
                List<HotVideoItem> data = mAdapter.getDatas();
                List<IDetailReq> mReqDatas = mController.changeToString(data);
                if (mReqDatas.size() > 0) {
                    // Large lists are cut down to about 15 items on each side of the clicked one
                    if (mReqDatas.size() > 30) {
                        // With 40 items, clicking position 5 gives start -10, clamped to 0, and
                        // end 20, so items 0 to 19 are sent. Clicking 30 gives start 15 and end
                        // 45, clamped to 40, so items 15 to 39 are sent. The end is exclusive, so
                        // at most 15 items come before the clicked one and 14 after.
                        int start = position - 15;
                        int end = position + 15;
                        if (end > mReqDatas.size()) {
                            end = mReqDatas.size();
                        }
                        if (start < 0) {
                            start = 0;
                        }
                        mReqDatas = mController.changeToString(data.subList(start, end));
                    }
                    // Passes the clicked item's asset id, the constant 7 (the latest list passes
                    // 8), the controller's index string and the channel id.
                    VideoDetailActivity.startActivity(getActivity(), mReqDatas, data.get(position).getAssetId(),
                            7, mController.getmAssetId(), mChannelId);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The channel id must reach the model before the first request is made.
        mController.setChannelId(mChannelId);
        mController.getChannelHottest();
    }

    /**
     * Called by ChannelController after a successful load; it clears any error state and stops
     * both refresh indicators before changing the list.
     */
    public void onSuccessUIThread(List<HotVideoItem> t, int requestType) {
        sv_state.hideAllView();
        mSwipeRefreshView.completeHeaderRefresh();
        mSwipeRefreshView.completeFootLoad();
        // requestType 3 appends the page after the current items; any other type replaces the
        // list.
        if (requestType == 3) {
            mAdapter.addList(t);
        }else {
            mAdapter.refreshList(t);
        }
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onRefresh() {
        mController.getChannelHottest();
    }

    @Override
    public void onLoadMore() {
        mController.loadMoreHottest();
    }

    /**
     * Both indicators are stopped first, so a failed refresh or load-more does not leave a spinner
     * running.
     */
    public void onFailUIThread(String message, int requestType, int code) {
        mSwipeRefreshView.completeHeaderRefresh();
        mSwipeRefreshView.completeFootLoad();
        // requestType 2 failures switch the whole screen to an error state; any other failure
        // keeps the list and shows the message as a toast.
        if (requestType == 2) {
            // Code -1 or the exact no-network message shows the no-network view; anything else
            // shows the no-data view.
            if (-1 == code || (!TextUtils.isEmpty(message) && message.equals("无网络"))) {
                sv_state.setNoNetWorkShow();
            } else {
                sv_state.setNoDataShow();
            }
        } else {
            ToastUtil.showToast(getActivity(), message);
        }
    }

    /**
     * Retry from either error view hides it and reloads through getChannelHottest, the same call a
     * pull-to-refresh makes.
     */
    @Override
    public void refreshForNoData() {
        sv_state.hideAllView();
        mController.getChannelHottest();
    }

    @Override
    public void refreshForNoNetWork() {
        sv_state.hideAllView();
        mController.getChannelHottest();
    }
}
