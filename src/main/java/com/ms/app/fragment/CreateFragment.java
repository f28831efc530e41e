/*
 * Deprecated create-tab fragment built around a DraftsView that loads local drafts, plus a
 * RecyclerView inside an XRefreshView whose pull-refresh and pull-load are both disabled. It
 * registers with EventBus in onCreate and unregisters in onDestroy. Draft data is reinitialised
 * when a SaveDraftEvent arrives on the main thread and when the tab is resumed. initData and each
 * click that shows the tab fetch local draft data, and the click also sends an analytics event. A
 * scroll listener shows a divider line whenever the list has moved away from the top.
 */
package com.ms.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltevio.video360.R;
import com.veltatix.analysysconfig.NvUMStatisticsHelper;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.baselibrary.core.view.BaseMenuFragment;
import com.ms.app.adapter.CreatePageAdapter;
import com.ms.app.view.CreateView;
import com.ms.app.view.DraftsView;
import com.ms.app.view.HomeFlickerView;

import library.mv.com.mssdklibrary.SaveDraftEvent;

import ms.refreshlibrary.XRefreshView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class CreateFragment extends BaseMenuFragment implements View.OnClickListener,
        MSPullToRefresh.IMSHeaderRefreshListener, XRefreshView.XRefreshViewListener {

    private XRefreshView createRefreshList;

    private RecyclerView mRecyclerView;


    private HomeFlickerView mFlickerView;

    private View scrollLineView;

    private CreatePageAdapter mAdapter;

    private CreateView mCreateView;
    private DraftsView mDraftsView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate pairs with the unregister in onDestroy, so the subscription
        // lasts across view rebuilds within the fragment's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.create_fragment;
    }

    @Override
    public void initView() {
        createRefreshList = (XRefreshView) mRootView.findViewById(R.id.create_refresh_list);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.create_rv);
        scrollLineView = mRootView.findViewById(R.id.scroll_line_v);


        // With both pull gestures disabled, and header and footer movement turned off in
        // initListener, the container only hosts scrolling. clickSameIndex is what calls
        // startRefresh here.
        createRefreshList.setPullRefreshEnable(false);
        createRefreshList.setPullLoadEnable(false);
        createRefreshList.setMoveForHorizontal(true);

        // Every later use of mDraftsView checks it for null first, so a call made before this line
        // is skipped rather than failing.
        mDraftsView = new DraftsView(getActivity());
        mFlickerView = new HomeFlickerView(getActivity());
        mFlickerView.setNextTitle("创作");
        mFlickerView.setPageType(1);

        mCreateView = new CreateView(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void initListener() {
        createRefreshList.setMoveFootWhenDisablePullLoadMore(false);
        createRefreshList.setMoveHeadWhenDisablePullRefresh(false);
        createRefreshList.setOnRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The divider is shown once the list leaves the top and hidden again on return.
                // The visibility check avoids setting it again on every scroll step while away
                // from the top.
                if (!createRefreshList.isTop()) {
                    if (scrollLineView.getVisibility() != View.VISIBLE) {
                        scrollLineView.setVisibility(View.VISIBLE);
                    }
                } else {
                    scrollLineView.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        // Loads local drafts with the host cast to BaseFragmentActivity, so the fragment has to
        // sit in such an activity.
        if (null != mDraftsView) {
            mDraftsView.getLocalData((BaseFragmentActivity) getActivity());
        }
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onHeaderMove(double movePercent, int offset) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {

    }


    @Override
    public void clickShowCurrentFragment() {
        super.clickShowCurrentFragment();
        if (null != mDraftsView) {
            // Reloads drafts each time the tab is shown, so edits made elsewhere appear without
            // waiting for an event.
            mDraftsView.getLocalData((BaseFragmentActivity) getActivity());
        }
        //友盟统计
        NvUMStatisticsHelper.UMMainEvent(getActivity(), 3);
    }

    @Override
    public void notifyCurrentFragmentResume() {
        super.notifyCurrentFragmentResume();
        // Resuming only reinitialises draft data. Unlike clicking the tab, it does not reload
        // local data and sends no analytics event.
        if (null != mDraftsView){
            mDraftsView.initDraftData();
        }

    }

    @Override
    public void clickHideCurrentFragment() {
        super.clickHideCurrentFragment();
    }

    @Override
    public void notifyCurrentFragmentPause() {
        super.notifyCurrentFragmentPause();
    }

    @Override
    public void clickSameIndex() {
        super.clickSameIndex();
        // Re-selecting the tab scrolls to the top and starts a refresh, but only while the
        // container is present and visible.
        if (null != createRefreshList && createRefreshList.getVisibility() == View.VISIBLE) {
            mRecyclerView.smoothScrollToPosition(0);
            createRefreshList.startRefresh();
        }
    }


    /**
     * Delivered on the main thread, so the draft view can be updated directly after a draft is
     * saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SaveDraftEvent event) {
        if (null != mDraftsView) {
            mDraftsView.initDraftData();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the register in onCreate. Without it, EventBus would keep delivering
        // SaveDraftEvent to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Always returns null, so callers must handle having no tips view.
     */
    public View getTipsView() {
        return null;
    }
}
