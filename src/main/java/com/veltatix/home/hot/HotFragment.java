/*
 * Deprecated fragment that shows a list of hot videos in a RecyclerView, with an auto-playing
 * banner of hot activities as the list's header. initView builds the views and the grid layout,
 * and initListener wires clicks. HotVideoController runs the requests and calls back
 * hotVideoSuccess, hotVideoFail, hotAcivitySuccess and hotAcivityFail. The banner advances through
 * a Handler that reschedules itself every 5 s; touches and onDestroyView cancel its pending
 * message. changeViewState switches between a two-column staggered grid and a single-column list
 * while keeping the same header wrapper. Both requests are sent on lazy load, on pull refresh and
 * on the state view's retry.
 */
package com.veltatix.home.hot;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Interface.IMSOnScrollListener;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.home.hot.interfaces.IHotBannerClick;
import com.veltatix.home.hot.model.HotActivityResp;
import com.veltatix.home.hot.model.HotActvityItem;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.home.recycleview.adapter.MultiItemTypeAdapter;
import com.veltatix.home.recycleview.adapter.SimpleDividerItemDecoration;
import com.veltatix.home.recycleview.wrapper.HeaderAndFooterWrapper;
import com.veltatix.user.view.WrapContentLinearLayoutManager;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.List;

@Deprecated
public class HotFragment extends BaseFragment implements ViewPager.OnPageChangeListener, IOnStateViewRefresh, View.OnTouchListener, MSPullToRefresh.IMSHeaderRefreshListener, MSPullToRefresh.IMSFootLoadListener {
    /**
     * stag分割线
     */
    private GridSpacingItemDecoration item;
    /**
     * 线性分割线
     */
    private SimpleDividerItemDecoration simpleItem;
    public boolean isLoading;
    private MSPullToRefresh.ILoadMore flv_foot_load;    // 加载更多的底部
    /**
     * The StaggeredGridLayoutManager.
     */
    private StaggeredGridLayoutManager staggerLayoutManager;
    /**
     * The Linear layout manager.
     */
    private LinearLayoutManager linearManager;
    private RecyclerView mRecyclerView;
    private HotVideoController controller;
    private NewHotActivityAdapter activityAdapter;
    private StateView sv_state;
    private MSPullToRefresh.IHeaderRefresh hrv_refresh_head;

    /**
     * HeaderAndFooterWrapper
     */
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    /**
     * MSOnScrollListener
     */
    private IMSOnScrollListener mIMSOnScrollListener;
    /**
     * 两列视频
     */
    private HotVideoLinearAdapter mAdapter;
    /**
     * The Screen width.
     */
    private int screenWidth;
    /**
     * Inflated banner view, added as the wrapper's only header, so video item positions in the
     * RecyclerView are shifted by one.
     */
    private View hotActivityView;
    /**
     * Banner height, derived from the screen width in initView: on a 1080 px wide screen, 1080 *
     * 0.57 = 615.6, truncated to 615 px.
     */
    private int height; //View高度
    private IndicatorDrawable activityPageIndicator;
    private ViewPager activityPager;
    /**
     * Last page index given by onPageSelected; the handler advances from it, so auto-play resumes
     * from wherever a swipe left the pager.
     */
    private int position;
    /**
     * Instantiates a new Handler.
     */
    private Handler handler = new Handler() {

        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            activityPager.setCurrentItem(position + 1);
            Message msg1 = Message.obtain();
            /**
             * 每隔5s设置轮播图
             */
            handler.sendMessageDelayed(msg1, 5000);
        }
    };
    /**
     * 热门活动数据
     */
    private HotActivityResp result;


    /**
     * Sets i MS on scroll listener.
     *
     * @param mIMSOnScrollListener the m ims on scroll listener
     */
    public void setIMSOnScrollListener(IMSOnScrollListener mIMSOnScrollListener){
        this.mIMSOnScrollListener = mIMSOnScrollListener;
    }
    @Override
    public int initLayoutResouceId() {
        return R.layout.home_hot_fragment;
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        super.initView();
        // 获得屏幕的宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Must be computed before initHotActivityView, which sizes the banner with screenWidth and
        // height.
        height = (int) (screenWidth * 0.57f);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.hot_video);
        hrv_refresh_head = (MSPullToRefresh.IHeaderRefresh) mRootView.findViewById(R.id.hot_hrv_refresh_head);
        sv_state = (StateView) mRootView.findViewById(R.id.hot_sv_state);
        flv_foot_load = (MSPullToRefresh.ILoadMore) mRootView.findViewById(R.id.hot_flv_foot_load);
        simpleItem = new SimpleDividerItemDecoration(getActivity(), DensityUtils.dp2px(getActivity(), 3));
        // Two vertical columns, the same settings changeViewState uses when it switches back to
        // the grid.
        staggerLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        //既Item不会交换位置，但同时可能会导致布局空余空间
        staggerLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(staggerLayoutManager);
        item = new GridSpacingItemDecoration(2, DensityUtils.dp2px(getActivity(), 5), true, false);
        mRecyclerView.addItemDecoration(item);

        /**
         * 停止滑动时重新分配瀑布流的列
         */
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The listener stays attached after a switch to the linear layout; the manager
                // check makes it do nothing then. changeViewState replaces the field with each new
                // grid manager, so the comparison still matches.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        recyclerView.getLayoutManager() == staggerLayoutManager) {
                    staggerLayoutManager.invalidateSpanAssignments();
                }
            }
        });
        // Order matters: the banner view must exist before initHeader adds it as a header, and
        // mAdapter must exist before the wrapper wraps it.
        initHotActivityView();
        mAdapter = new HotVideoLinearAdapter(getActivity());
        mAdapter.setLayoutId(R.layout.home_hot_video_grid_item);
        mAdapter.setmIsGrid(true);//设置是否是视频类型需要 换view
        initHeader();
        // The wrapper, not mAdapter, is the RecyclerView's adapter, so data changes are notified
        // through the wrapper.
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
    }

    /**
     * Reports only whether banner data is loaded; the video list is not checked.
     */
    public boolean hasData(){
        return activityAdapter != null && activityAdapter.getCount() > 0;
    }

    /**
     * 页面数据的记录
     *
     * @param savedInstanceState
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        Log.e("onViewStateRestored","onViewStateRestored");
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * 初始化监听
     */
    @Override
    public void initListener() {
        super.initListener();
        sv_state.setOnStateViewRefresh(this);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                try {
                    /**
                     * 传递给详情页的数据
                     */
                    List<IDetailReq> returnList = controller.changeToString(mAdapter.getDatas());
                    VideoDetailActivity.startActivity(getActivity(), returnList,
                            returnList.get(position - 1).getAssetId(), VideoDetailActivity.HOME_HOT, controller.getmIndex() + "");



                } catch (Exception e) {
                    // Any failure in building or starting the detail page, such as an index
                    // outside the list, is logged and dropped.
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * 刷新事件
     */
    @Override
    public void onRefresh() {
        initNetData();
    }

    /**
     * 加载热门活动
     * 设置view
     */
    private void initHotActivityView() {
        hotActivityView = LayoutInflater.from(getContext())
                .inflate(R.layout.home_hot_activity, null);
        // Width of the full screen and the 0.57 ratio height from initView.
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(screenWidth, height);
        hotActivityView.setLayoutParams(layoutparams);
        activityPageIndicator = (IndicatorDrawable) hotActivityView.findViewById(R.id.activity_pageindicator);
        activityPager = (ViewPager) hotActivityView.findViewById(R.id.activity_page);
        activityAdapter = new NewHotActivityAdapter(getContext());
        activityAdapter.setiHotBannerClick(new IHotBannerClick() {
            @Override
            public void hotBannerClick(String lnk) {
                // Banner clicks only pass their link to the controller for statistics.
                controller.statisticalBannerClick(lnk);
            }
        });
        activityPager.setAdapter(activityAdapter);
        // Keeps three pages on each side of the current one alive, so neighbours are ready while
        // the transformer scales them.
        activityPager.setOffscreenPageLimit(3);
        activityPager.addOnPageChangeListener(this);
        ZoomOutPageTransformer mPageTransformer = new ZoomOutPageTransformer();
        activityPager.setPageTransformer(true,mPageTransformer);
        activityPager.setPageMargin((int) AppConfig.getInstance().getResources().getDimension(R.dimen.dimen_5dp));
        // Routes banner touches to onTouch, which pauses and restarts auto-play.
        activityPager.setOnTouchListener(this);
    }

    /**
     * Init controller base controller.
     *
     * @return the base controller
     */
    @Override
    public BaseController initController() {
        // Kept in a field so the fragment can call controller-specific methods, not only those of
        // BaseController.
        controller = new HotVideoController(this);
        return controller;
    }

    /**
     * Init net data.
     */
    public void initNetData() {

        // Both requests are sent at once; each result arrives through its own callback, in
        // whatever order they return.
        controller.getVideoFirstPage();//刷新
        controller.getHotActivity();
    }

    /**
     * 懒加载
     */
    @Override
    public
    void onLazyLoad() {
        super.onLazyLoad();
        // The first data load happens here, not in initView.
        initNetData();

    }

    /**
     * Init params.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    public void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
    }


    /**
     * 获取热门视频成功
     */
    public void hotVideoSuccess(List<HotVideoItem> list, int actionId) {
        sv_state.hideAllView();
        // Action id 3 is treated as a next-page result and appended; any other id replaces the
        // list.
        if(actionId == 3){
            mAdapter.addList(list);
        }else {
            mAdapter.refreshList(list);
        }
        mHeaderAndFooterWrapper.notifyDataSetChanged();

    }

    /**
     * 获取热门视频失败
     */
    public void hotVideoFail(String erroString, int actionId, int resultCode) {
        // A toast is shown unless this was action 0, or action 2 with an empty list; in those two
        // cases the full-screen state view is shown instead. Example: action 2 with no loaded
        // videos shows the state view, while action 3 always only toasts.
        if (actionId != 0 && (actionId != 2 || mAdapter.getDatas().size() != 0)) {
            ToastUtil.showToast(getActivity(), erroString);
        } else {
            //无数据或者无网情况
            if (resultCode != -1 && (TextUtils.isEmpty(erroString) || !erroString.equals("无网络"))) {
                sv_state.setNoDataShow();
            } else {
                sv_state.setNoNetWorkShow();
            }
        }
    }

    /**
     * 获取热门活动成功
     */
    public void hotAcivitySuccess(HotActivityResp result) {
        sv_state.hideAllView();
        this.result = result;
        // Cancels any pending tick before a new chain starts, so repeated refreshes do not stack
        // several carousels advancing at once.
        handler.removeMessages(0);
        activityAdapter.setData(result == null ? null : result.list);
        // With no banner items the adapter is cleared and auto-play is not restarted.
        if (result == null || result.list == null || result.list.size() == 0) {
        } else {
            Message msg = Message.obtain();
            // Starts the chain almost at once; the handler then advances the pager and reschedules
            // every 5 s.
            handler.sendMessageDelayed(msg, 1);
            activityPageIndicator.setPageNumber(result.list.size());
        }
    }

    /**
     * 获取热门活动失败
     */
    public void hotAcivityFail(String erroString, int resultCode) {
        ToastUtil.showToast(getActivity(), erroString);
    }


    /**
     * viewpager滑动事件
     *
     */
    @Override
    public void onPageSelected(int position) {
        this.position = position;
        // The pager index is mapped back into the list, e.g. with 3 banners position 7 gives item
        // 7 % 3 = 1. This needs result to hold a non-empty list.
        int pos = position % result.list.size();
        HotActvityItem hotActvityItem = result.list.get(pos);
        String color = hotActvityItem.banner_pic_color;
        if(TextUtils.isEmpty(color)){
            // Used when the item has no colour; parseColor throwing on a bad string also falls
            // back to it below.
            color = "#96c5d7";
        }
        try{
            hotActivityView.setBackgroundColor(Color.parseColor(color));
        }catch(Exception e){
            hotActivityView.setBackgroundColor(Color.parseColor("#96c5d7"));
            e.printStackTrace();
        }
        // The indicator gets the raw pager position, not the wrapped index.
        activityPageIndicator.setPage(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }



    /**
     * The type Zoom out page transformer.
     */

    class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        /**
         * Pages scale vertically only, from 0.9 at one page away to 1.0 at the centre.
         */
        private static final float MIN_SCALE = 0.9f;
        private static final float MAX_SCALE = 1.0f;

        /**
         * Transform page.
         *
         * @param page     the page
         * @param position the position
         */
        public void transformPage(View page, float position) {

            if (position < -1) { //[-Infinity,-1)
                //页面在屏幕外左侧
                page.setScaleY(MIN_SCALE);
            } else if (position <= 1) { //[-1,1]
                //处理页面在屏幕内的情形
                float scaleFactor = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (1 - Math.abs(position));
                if (position > 0) {
                    page.setTranslationX(-scaleFactor * 0.1f);
                } else if (position < 0) {
                    page.setTranslationX(scaleFactor * 0.1f);
                }
                page.setScaleY(scaleFactor);
            } else { //(1,+Infinity]
                //页面在屏幕外右侧
                page.setScaleY(MIN_SCALE);
            }
        }
    }

    /**
     * 设置头部
     */
    private void initHeader() {
        // Wraps the video adapter so the banner view sits at position 0 above the videos.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
        mHeaderAndFooterWrapper.addHeaderView(hotActivityView);
    }

    /**
     * 改变视图与加载样式
     */
    public void changeViewState(){
        // Does nothing until the fragment's views are ready.
        if(!isPrepared()){
            return;
        }
        // A false controller flag selects the grid; true, or a null controller, selects the list.
        // The old decoration is removed before the new one is added, so only one spacing style
        // applies.
        if(controller != null && !controller.isLinearView()){
            staggerLayoutManager = new StaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.VERTICAL);
            staggerLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            item = new GridSpacingItemDecoration(2, DensityUtils.dp2px(getActivity(), 5), true, false);
            mRecyclerView.removeItemDecoration(simpleItem);
            mRecyclerView.addItemDecoration(item);
            mRecyclerView.setLayoutManager(staggerLayoutManager);
            mAdapter.setLayoutId(R.layout.home_hot_video_grid_item);
            mAdapter.setmIsGrid(true);//设置是否是视频类型需要 换view

        }else {
            linearManager = new WrapContentLinearLayoutManager(getActivity());
            mRecyclerView.removeItemDecoration(item);
            mRecyclerView.addItemDecoration(simpleItem);
            mRecyclerView.setLayoutManager(linearManager);
            mAdapter.setLayoutId(R.layout.home_hot_video_linear_item);
            mAdapter.setmIsGrid(false);//设置是否是视频类型需要 换view
        }

        // Setting the wrapper again makes every row rebind with the item layout just chosen.
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
        // Flips the flag after each switch, so it is true while the grid is shown and false while
        // the list is shown; isLinearView negates it for this reason.
        controller.setLinearView(!controller.isLinearView());
    }

    /**
     *
     * 触控事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A finger on the banner cancels the pending tick, so the pager does not move
                // while it is being dragged.
                handler.removeMessages(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Message msg = Message.obtain();
                // Clears any pending tick first, so releasing always leaves a single 5 s countdown
                // before the next advance.
                handler.removeMessages(0);
                msg.arg1 = position;
                /**
                 * 设置时间间隔5s滑动
                 */
                handler.sendMessageDelayed(msg, 5000);
                break;
        }
        // Returning false lets the ViewPager still handle the swipe itself.
        return false;
    }

    /**
     * 视图销毁
     */
    @Override
    public void onDestroyView() {
        // Stops the carousel before the views go away, so no later tick moves a pager that is no
        // longer shown.
        handler.removeMessages(0);
        super.onDestroyView();
    }


    /**
     * 视频加载更多
     */
    @Override
    public void onLoadMore() {
        // Next page results come back through hotVideoSuccess, which appends them when the action
        // id is 3.
        controller.getVideoNextPage();
    }


    /**
     * 是否是列表
     */
    public boolean isLinearView() {
        // Negated controller flag, as set up by changeViewState; reports true while no controller
        // exists.
        return controller != null ? !controller.isLinearView(): true;
    }

    /**
     * 视频数据为空的话 点击没数据界面
     */
    @Override
    public void refreshForNoData() {
        // Both retry callbacks hide the state view and resend both requests.
        sv_state.hideAllView();
        initNetData();
    }

    /**
     * 视频没有网络
     */
    @Override
    public void refreshForNoNetWork() {
        sv_state.hideAllView();
        initNetData();
    }

    /**
     * 视频显示
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
