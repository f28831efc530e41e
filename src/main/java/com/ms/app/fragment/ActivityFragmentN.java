/*
 * Fragment that lists hot activities in a RecyclerView inside an XRefreshView, with a StateView
 * shown in place of the list when loading fails. initData creates a SearchHistoryModel, registers
 * the fragment as its callback and requests data. A pull-down refresh resets the model's index to
 * 1 before requesting again, while load-more requests without a reset. Results come back through
 * getActivitySuccess and getActivityFail, which stop both indicators and then fill the adapter or
 * choose between the no-network view, the no-data view and a toast. A listener added to
 * CommunityRefreshEnableManager in initListener switches pull-to-refresh on and off, and
 * onDestroyView removes it.
 */
package com.ms.app.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.MSRecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.soltevio.video360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.event.BannerRefreshMessage;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.managers.CommunityRefreshEnableManager;
import com.veltatix.search.ActivityNewAdapter;
import com.veltatix.search.model.HotActivityItem;
import com.veltatix.search.model.IGetActivityCallBack;
import com.veltatix.search.model.SearchHistoryModel;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.List;

import ms.refreshlibrary.XRefreshView;
import ms.refreshlibrary.XRefreshViewHomeFooter;

import org.greenrobot.eventbus.EventBus;

public class ActivityFragmentN extends BaseFragment implements
        XRefreshView.XRefreshViewListener,
        IOnStateViewRefresh, IGetActivityCallBack {

    private XRefreshView activity_refresh_list;
    private MSRecyclerView activity_rv;

    private StateView activity_sv_state;

    private ActivityNewAdapter mActivityNewAdapter;

    private SearchHistoryModel searchModel;
    /**
     * Held in a field so onDestroyView can pass the exact instance that initListener added.
     */
    private CommunityRefreshEnableManager.OnRefreshEnableStateChangedListener refreshEnableListener;

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Banner subscribers are told to refresh as well, and the index goes back to 1 so
        // getActivities starts over rather than continuing.
        EventBus.getDefault().post(new BannerRefreshMessage());
        activity_sv_state.hideAllView();
        searchModel.setLastIndex(1);
        searchModel.getActivities();
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // No index reset here, so the request continues from whatever last index the model
        // currently holds.
        searchModel.getActivities();
    }

    @Override
    public void refreshForNoData() {
        // Both StateView retry actions do the same reset and reload as a pull-down refresh.
        onRefresh(true);
    }

    @Override
    public void refreshForNoNetWork() {
        onRefresh(true);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_a_activity;
    }

    @Override
    public void initView() {
        super.initView();
        activity_refresh_list = (XRefreshView) mRootView.findViewById(R.id.activty_refresh_list);
        activity_rv = (MSRecyclerView) mRootView.findViewById(R.id.rv_activty_list);
        activity_sv_state = (StateView) mRootView.findViewById(R.id.activty_sv_state);

        // Pull-up loading is off, but auto-load-more is on and the footer still moves, so loading
        // is triggered from scrolling rather than from a pull gesture.
        activity_refresh_list.setAutoRefresh(false);
        activity_refresh_list.setPullLoadEnable(false);
        activity_refresh_list.setPinnedTime(600);
        activity_refresh_list.setAutoLoadMore(true);
        activity_refresh_list.setMoveForHorizontal(true);
        activity_refresh_list.setMoveFootWhenDisablePullLoadMore(true);
        activity_refresh_list.setCustomFooterView(new XRefreshViewHomeFooter(getActivity()));

        activity_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mActivityNewAdapter = new ActivityNewAdapter(getActivity());
        activity_rv.setAdapter(mActivityNewAdapter);

    }

    @Override
    public void initListener() {
        super.initListener();
        activity_refresh_list.setXRefreshViewListener(this);
        activity_sv_state.setOnStateViewRefresh(this);
        refreshEnableListener = new CommunityRefreshEnableManager.OnRefreshEnableStateChangedListener() {
            @Override
            public void onChanged(boolean enableRefresh) {
                activity_refresh_list.setEnablePullToRefresh(enableRefresh);
            }
        };
        CommunityRefreshEnableManager.getInstance().addOnRefreshEnableStateChangedListener(refreshEnableListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the add in initListener so the singleton manager no longer calls into a
        // listener whose views are gone.
        CommunityRefreshEnableManager.getInstance().removeOnRefreshEnableStateChangedListener(refreshEnableListener);
    }

    @Override
    public void initData() {
        super.initData();
        // searchModel is first created here, and onRefresh and onLoadMore dereference it without a
        // null check.
        searchModel = new SearchHistoryModel();
        searchModel.setiGetActivityCallBack(this);
        searchModel.getActivities();
    }

    @Override
    public void getActivitySuccess(List<HotActivityItem> homeDatas, int loadType) {
        // Both indicators are stopped whatever the loadType, so whichever request finished no
        // spinner is left running.
        activity_refresh_list.stopRefresh();
        activity_refresh_list.stopLoadMore();
        activity_refresh_list.setVisibility(View.VISIBLE);
        activity_sv_state.hideAllView();
        // A null list leaves the list shown and the adapter contents as they were.
        if (null == homeDatas) {
            return;
        }
        // load type 3: append more items
        if (loadType == 3) {
            mActivityNewAdapter.addDatas(homeDatas);
        } else {
            // Any other loadType, for example 0 or 2, replaces the whole list.
            mActivityNewAdapter.refreshList(homeDatas);
        }
    }

    @Override
    public void getActivityFail(String msg, int loadType, int code) {
        activity_refresh_list.stopRefresh();
        activity_refresh_list.stopLoadMore();
        // Because && binds tighter than ||, this reads loadType 0, or loadType 2 with an empty
        // adapter. So loadType 2 with five items already shown goes to the toast branch, while
        // loadType 0 always hides the list.
        if (loadType == 0 || loadType == 2 && mActivityNewAdapter.getList().size() == 0) {
            activity_refresh_list.setVisibility(View.GONE);
            // A code of -1 or the exact no-network message selects the no-network view, and any
            // other failure shows the no-data view.
            if (-1 == code || (!TextUtils.isEmpty(msg) && msg.equals("无网络"))) {
                activity_sv_state.setNoNetWorkShow();
            } else {
                activity_sv_state.setNoDataShow();
            }
        } else {
            // Items already loaded stay on screen, and the failure is reported only as a toast.
            activity_refresh_list.setVisibility(View.VISIBLE);
            activity_sv_state.hideAllView();
            ToastUtil.showToast(getActivity(), msg);
        }
    }

    /**
     * Does nothing while the list is hidden behind the state view or before initView has run.
     * Otherwise it scrolls to the top and starts a refresh.
     */
    public void autoFreshData() {
        if (activity_refresh_list != null
                && activity_refresh_list.getVisibility() == View.VISIBLE) {
            activity_rv.smoothScrollToPosition(0);
            activity_refresh_list.startRefresh();
        }
    }


    public void scrollToTop() {
        if (activity_refresh_list != null
                && activity_refresh_list.getVisibility() == View.VISIBLE) {
            activity_rv.smoothScrollToPosition(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The page view is reported to analytics only when the fragment becomes visible, not when
        // it is hidden.
        if (isVisibleToUser) {
            AnalysysConfigUtils.browse_page("活动页面");
        }
    }
}
