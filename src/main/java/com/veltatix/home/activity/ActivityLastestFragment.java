/*
 * Shows an activity's latest videos in the same two-column staggered grid, using its own layout
 * resource and the latest-result callbacks of ActivityDetailController. initParams stores the
 * activity id, and initData gives it to the controller before the first getActivityLastest call.
 * Results fill or extend the adapter, and failures pick a state view or a toast. The footer
 * load-more, the state-view retries and item clicks each call back into the same controller.
 */
package com.veltatix.home.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.home.activity.interfaces.IGetLastestActivityResult;
import com.veltatix.home.hot.HotVideoLinearNewAdapter;
import com.veltatix.home.hot.SearchSpaceItemDecoration;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.List;

/**
 * 活动最新
 */

public class ActivityLastestFragment extends BaseFragment implements IOnStateViewRefresh, MSPullToRefresh.IMSFootLoadListener, IGetLastestActivityResult {

    protected ActivityDetailController mController;
    private RecyclerView mRecyclerView;
    private HotVideoLinearNewAdapter mAdapter;
    private MSPullToRefresh mSwipeRefreshView;
    private StateView sv_state;
    private MSPullToRefresh.ILoadMore flv_foot_load;
    private StaggeredGridLayoutManager staggerLayoutManager;
    private String mActivityId;

    @Override
    public BaseController initController() {
        mController = new ActivityDetailController(this);
        // Only the latest-result callback is registered, so this controller reports to this
        // fragment through getLastest* methods.
        mController.setLastestActivityResult(this);
        return mController;
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Stays null if the arguments lack "activityId".
        mActivityId = bundle.getString("activityId");
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.channel_hotlist_fragment;
    }

    @Override
    public void initView() {
        super.initView();
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.channel_videolist);
        // A 4 dp top padding applied before the layout manager and decoration are set.
        mRecyclerView.setPadding(0, DensityUtils.dp2px(getActivity(), 4), 0, 0);
        mSwipeRefreshView = (MSPullToRefresh) mRootView.findViewById(R.id.refresh_list);
        sv_state = (StateView) mRootView.findViewById(R.id.sv_state);
        flv_foot_load = (MSPullToRefresh.ILoadMore) mRootView.findViewById(R.id.flv_foot_load);
        mSwipeRefreshView.setFooterView(flv_foot_load);
        staggerLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Without gap handling, items keep their column rather than being moved between columns to
        // fill gaps.
        staggerLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // Spacings of 9, 10, 15 and 15 dp are converted to pixels with the app-level DensityUtils,
        // not the base-library one imported above.
        SearchSpaceItemDecoration decoration = new SearchSpaceItemDecoration(
                com.veltatix.util.DensityUtils.dp2px(getActivity(), 9), com.veltatix.util.DensityUtils.dp2px(getActivity(), 10),
                com.veltatix.util.DensityUtils.dp2px(getActivity(), 15), com.veltatix.util.DensityUtils.dp2px(getActivity(), 15), false);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setLayoutManager(staggerLayoutManager);
        mAdapter = new HotVideoLinearNewAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        sv_state.setOnStateViewRefresh(this);
        mSwipeRefreshView.setFootLoadListener(this);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                List list = mAdapter.getList();
                List<IDetailReq> iDetailReqs = mController.changeToString(list);
                if (iDetailReqs.size() > 0) {
                    int count = 15;
                    // Above 30 items only a window around the click is sent. For example, with 35
                    // items and position 5, left = min(20, 35) = 20 and right = max(-10, 0) = 0,
                    // giving items 0 to 19. With 30 or fewer items all of them are sent.
                    if (iDetailReqs.size() > 2 * count) {
                        int left = position + count > iDetailReqs.size() ? iDetailReqs.size() : position + count;
                        int right = position - count < 0 ? 0 : position - count;
                        iDetailReqs = mController.changeToString(list.subList(right, left));
                    }
                    // Passes the literal 9 where the hottest fragment passes
                    // VideoDetailActivity.ACTIVITY_HOT; the asset id is read from the full list,
                    // so trimming never shifts it.
                    VideoDetailActivity.startActivity(getActivity(), iDetailReqs,
                           ((HotVideoItem) list.get(position)).getAssetId(), 9,mController.getStartId(),mActivityId);
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        //默认获取赛事活动最新
        mController.setActivityId(mActivityId);
        mController.getActivityLastest();
    }

    @Override
    public void onLoadMore() {
        mController.loadMoreLatest();
    }

    @Override
    public void getLastestActivitySuccess(List<HotVideoItem> list, int requestType) {
        sv_state.hideAllView();
        // Only the footer's loading state is ended here.
        mSwipeRefreshView.completeFootLoad();
        // requestType 3 adds items to the end; any other value replaces everything shown.
        if (requestType == 3) {
            mAdapter.addDatasNew(list);
        } else {
            mAdapter.refreshList(list);
        }
    }

    @Override
    public void getLastestActivityFail(String info, int requestType, int errorCode) {
        mSwipeRefreshView.completeHeaderRefresh();
        mSwipeRefreshView.completeFootLoad();
        // requestType 2 failures use the state view: no-network when errorCode is -1 or info
        // equals the fixed string, otherwise no-data. Other types show info in a toast.
        if (requestType == 2) {
            if (-1 != errorCode && (TextUtils.isEmpty(info) || !info.equals("\u65e0\u7f51\u7edc"))) {
                sv_state.setNoDataShow();
            } else {
                sv_state.setNoNetWorkShow();
            }
        } else {
            ToastUtil.showToast(getActivity(), info);
        }

    }

    @Override
    public void refreshForNoData() {
        sv_state.hideAllView();
        mController.getActivityLastest();
    }

    @Override
    public void refreshForNoNetWork() {
        sv_state.hideAllView();
        mController.getActivityLastest();
    }
}
