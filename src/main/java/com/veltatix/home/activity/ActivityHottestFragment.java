/*
 * Shows an activity's hottest videos in a two-column staggered grid, fed by an
 * ActivityDetailController that this fragment creates and registers itself with as the result
 * callback. The activity id read from the arguments in initParams is handed to the controller in
 * initData before the first fetch. Success and failure callbacks update the adapter, end the
 * pull-to-refresh header and footer, and choose what the state view shows. The footer's load-more,
 * the state view's retry actions and item clicks all go back through the same controller.
 */
package com.veltatix.home.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.home.activity.interfaces.IGetHottestActivityResult;
import com.veltatix.home.hot.HotVideoLinearNewAdapter;
import com.veltatix.home.hot.SearchSpaceItemDecoration;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.List;

/**
 * 活动最热
 */

public class ActivityHottestFragment extends BaseFragment implements IOnStateViewRefresh, MSPullToRefresh.IMSFootLoadListener, IGetHottestActivityResult {

    protected ActivityDetailController mController;
    private RecyclerView mRecyclerView;
    private HotVideoLinearNewAdapter mAdapter;
    private MSPullToRefresh mSwipeRefreshView;
    private StateView sv_state;
    private MSPullToRefresh.ILoadMore flv_foot_load;
    private StaggeredGridLayoutManager staggerLayoutManager;
    private String mActivityId;
    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // A missing "activityId" key leaves this null; initData passes it to the controller as is.
        mActivityId = bundle.getString("activityId");
    }

    @Override
    public BaseController initController() {
        mController = new ActivityDetailController(this);
        // Registering here, before the controller is returned, lets the hottest-result callbacks
        // reach this fragment from the first request on.
        mController.setHottestActivityResult(this);
        return mController;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_hotlist_fragment;

    }

    @Override
    public void initView() {
        super.initView();
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.channel_videolist);
        mSwipeRefreshView = (MSPullToRefresh) mRootView.findViewById(R.id.refresh_list);
        sv_state = (StateView) mRootView.findViewById(R.id.sv_state);
        flv_foot_load = (MSPullToRefresh.ILoadMore) mRootView.findViewById(R.id.flv_foot_load);
        // Attaching the footer lets its foot-load reach onLoadMore through the listener set in
        // initListener.
        mSwipeRefreshView.setFooterView(flv_foot_load);
        staggerLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE keeps each item in its column instead of letting the grid move items
        // between columns to close gaps.
        staggerLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        SearchSpaceItemDecoration decoration = new SearchSpaceItemDecoration(
                DensityUtils.dp2px(getActivity(), 9), DensityUtils.dp2px(getActivity(), 10),
                DensityUtils.dp2px(getActivity(), 15), DensityUtils.dp2px(getActivity(), 15), false);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setLayoutManager(staggerLayoutManager);
        // A 4 dp top padding, converted with the base library's DensityUtils rather than the
        // imported one.
        mRecyclerView.setPadding(0, com.veltatix.baselibrary.core.Utils.DensityUtils.dp2px(getActivity(), 4), 0, 0);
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
                // Converts the whole adapter list first; if that yields nothing, the click opens
                // nothing.
                List<IDetailReq> iDetailReqs = mController.changeToString(list);
                if (iDetailReqs.size() > 0) {
                    int count = 15;
                    // Lists over 30 items are cut to a window of up to 15 before and 15 after the
                    // click. For example, with 40 items and position 30, left = min(45, 40) = 40
                    // and right = max(15, 0) = 15, so items 15 to 39 are passed. Shorter lists are
                    // passed whole.
                    if (iDetailReqs.size() > 2 * count) {
                        int left = position + count > iDetailReqs.size() ? iDetailReqs.size() : position + count;
                        int right = position - count < 0 ? 0 : position - count;
                        iDetailReqs = mController.changeToString(list.subList(right, left));
                    }
                    // The asset id comes from the full list at the clicked position, not from the
                    // window, so it still names the clicked item after trimming.
                    VideoDetailActivity.startActivity(getActivity(), iDetailReqs,
                            ((HotVideoItem) list.get(position)).getAssetId(), VideoDetailActivity.ACTIVITY_HOT,mController.getStartId(),mActivityId);
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        //默认获取赛事最热
        mController.setActivityId(mActivityId);
        mController.getActivityHottest();
    }

    @Override
    public void onLoadMore() {
        mController.loadMoreHottest();
    }

    @Override
    public void getHottestActivitySuccess(List<HotVideoItem> list, int requestType) {
        sv_state.hideAllView();
        mSwipeRefreshView.completeHeaderRefresh();
        mSwipeRefreshView.completeFootLoad();
        // A requestType of 3 appends the items after those already shown; any other value replaces
        // the list.
        if (requestType == 3) {
            mAdapter.addDatasNew(list);
        } else {
            mAdapter.refreshList(list);
        }
    }

    @Override
    public void getHottestActivityFail(String info, int requestType, int errorCode) {
        mSwipeRefreshView.completeHeaderRefresh();
        mSwipeRefreshView.completeFootLoad();
        // For requestType 2 the failure goes to the state view. An errorCode of -1, or an info
        // equal to the fixed string compared here, shows no-network. Anything else, including
        // empty info, shows no-data. Other request types only toast info.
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
        mController.getActivityHottest();
    }

    @Override
    public void refreshForNoNetWork() {
        sv_state.hideAllView();
        mController.getActivityHottest();
    }
}
