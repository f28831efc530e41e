/*
 * Hosts the hot feed: a two-column staggered grid inside a pull-to-refresh view, filled by a
 * HotVController that calls back into this fragment through the IHotController methods. Setup runs
 * in stages: initView builds views and recycling, initListener wires scroll and click handling,
 * initController creates the controller, and initData shows seven placeholder cards before asking
 * for the first page. Refresh and load-more gestures check connectivity, ask the controller for
 * data and log a slide event. Results either replace or append to the adapter list, and failures
 * become toasts chosen by action and error type. Floating activity and ad icons are configured
 * from a JSON string kept in shared preferences, and their clicks share linkUrl.
 */
package com.ms.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.MSRecyclerView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.soltevio.video360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.event.BannerRefreshMessage;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.event.ActivityIconCloseEvent;
import com.veltatix.home.activity.CommonActivityDetailActvity;
import com.veltatix.home.hot.HotDataResp;
import com.veltatix.home.hot.HotViewItem;
import com.veltatix.home.hot.interfaces.IHotController;
import com.veltatix.home.hot.model.HotActivityResp;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.home.hot.model.HotVideoResp;
import com.veltatix.managers.CommunityRefreshEnableManager;
import com.veltatix.search.model.HotActivityItem;
import com.veltatix.update.OperateItem;
import com.veltatix.user.login.invitation.AvtivityRefreshEvent;
import com.veltatix.user.login.invitation.UserInvitationUtils;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.MSWebPageActivity;
import com.ms.app.view.DragImageView;
import com.ms.app.view.DragRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import ms.com.main.library.mine.interfaces.IHotClickCallBack;
import ms.com.main.library.mine.main.HotSpaceItemDecoration;
import ms.com.main.library.mine.main.HotVController;
import ms.com.main.library.mine.main.adapter.HotAdapterN;
import ms.refreshlibrary.XRefreshView;
import ms.refreshlibrary.XRefreshViewHomeFooter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 热点界面
 */
public class HotFragmentN extends BaseFragment implements IHotController, IHotClickCallBack, XRefreshView.XRefreshViewListener, View.OnClickListener {

    private static final int MSG_REFRESH_LIST = 1;
    private static final int FIRST_AD_POSITION = 5;
    private static final int AD_DISTANCE = 10;

    /**
     * Set only in initController; initListener, initData, the refresh callbacks and the click
     * handlers all dereference it, so initController must have run before any of them.
     */
    private HotVController controller;
    private XRefreshView hot_refresh_list;
    private HotAdapterN hotAdapter;
    private DragImageView sq_activity_icon;
    private DragImageView sq_ad_wv;
    private DragRelativeLayout activity_icon_rl;
    private ImageView activity_icon_iv;
    private ImageButton activity_icon_close;
    private View scrollLineView;

    /**
     * Shared by all three icon types in setHotActivityData, so the type configured last leaves its
     * URLs here, and onClick opens linkUrl for every icon. If a stored config has no OperateItem,
     * the earlier values stay.
     */
    private String linkUrl;
    private String imageUrl;

    /**
     * Given to the grid in initView with room for 14 spare holders for each of six view types; any
     * other type keeps the RecyclerView default limit of five.
     */
    RecyclerView.RecycledViewPool myPool = new RecyclerView.RecycledViewPool();
    private MSRecyclerView rv_new_hot_content;
    private RecyclerView.OnScrollListener onScrollListener;
    private StaggeredGridLayoutManager staggerLayoutManager;
    /**
     * Kept in a field so onDestroyView can remove the exact instance that initView registered with
     * the manager.
     */
    private CommunityRefreshEnableManager.OnRefreshEnableStateChangedListener refreshEnableListener;
    //Handler
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_LIST:
                    break;
            }
        }
    };

    /**
     * Looks up every view, wires the refresh toggle and builds the grid; initListener and initData
     * use these fields, so this must run first.
     */
    @Override
    public void initView() {
        hot_refresh_list = (XRefreshView) mRootView.findViewById(R.id.hot_refresh_list);
        scrollLineView = mRootView.findViewById(R.id.scroll_line_v);
        // Lets the shared manager switch pull-to-refresh on and off for this list from elsewhere
        // in the app.
        refreshEnableListener = new CommunityRefreshEnableManager.OnRefreshEnableStateChangedListener() {
            @Override
            public void onChanged(boolean enable) {
                hot_refresh_list.setEnablePullToRefresh(enable);
            }
        };
        CommunityRefreshEnableManager.getInstance().addOnRefreshEnableStateChangedListener(refreshEnableListener);
        hot_refresh_list.setAutoRefresh(false);
        // Load-more starts off and is turned on only after hotVideoSuccess receives a non-empty
        // page, so the footer cannot ask for more before the first page arrives.
        hot_refresh_list.setPullLoadEnable(false);
        hot_refresh_list.setPinnedTime(600);
        hot_refresh_list.setAutoLoadMore(true);
        hot_refresh_list.setMoveForHorizontal(true);
        //自定义Footer
        hot_refresh_list.setCustomFooterView(new XRefreshViewHomeFooter(getActivity()));

        rv_new_hot_content = (MSRecyclerView) mRootView.findViewById(R.id.rv_new_hot_content);
        hotAdapter = new HotAdapterN(getActivity(), rv_new_hot_content);
        // Two columns stacked vertically; each new item is placed in whichever column is currently
        // shorter.
        staggerLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //设置产生镂空（去除瀑布流的顶端间距）
        staggerLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // Six dp on each of the four sides, converted to pixels for the screen density.
        HotSpaceItemDecoration myDecor = new HotSpaceItemDecoration(DensityUtils.dp2px(getActivity(), 6.0F), DensityUtils.dp2px(getActivity(), 6.0F), DensityUtils.dp2px(getActivity(), 6.0F), DensityUtils.dp2px(getActivity(), 6.0F));
        rv_new_hot_content.addItemDecoration(myDecor);
        rv_new_hot_content.setLayoutManager(staggerLayoutManager);
        rv_new_hot_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                // findFirstVisibleItemPositions fills one slot per span, so a length of 2 matches
                // the two columns above: slot 0 is the first column and slot 1 the second.
                int[] firstItemPos = new int[2];
                staggeredGridLayoutManager.findFirstVisibleItemPositions(firstItemPos);
                Log.e("aaaaa", "newState============" + newState);
                //停止滚动且某一列第一个可见项的position为1时，刷新列表保证数据正常显示
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (firstItemPos[0] == 1 || firstItemPos[1] == 1)) {
                    // Rebinds every item; with the item animator removed below, this happens
                    // without change animations.
                    if (hotAdapter != null)
                        hotAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // View types 1, 2, 3, 19, 111 and 112 each get room for 14 recycled holders. A limit only
        // takes effect for a type the adapter actually returns from getItemViewType.
        myPool.setMaxRecycledViews(1, 14);
        myPool.setMaxRecycledViews(2, 14);
        myPool.setMaxRecycledViews(3, 14);
        myPool.setMaxRecycledViews(19, 14);
        myPool.setMaxRecycledViews(111, 14);
        myPool.setMaxRecycledViews(112, 14);

        rv_new_hot_content.setRecycledViewPool(myPool);
        // A null animator removes insert, remove and change animations from the grid.
        rv_new_hot_content.setItemAnimator(null);
        sq_activity_icon = (DragImageView) mRootView.findViewById(R.id.sq_activity_icon);
        sq_ad_wv = (DragImageView) mRootView.findViewById(R.id.sq_ad_wv);
        activity_icon_rl = (DragRelativeLayout) mRootView.findViewById(R.id.activity_icon_rl);
        activity_icon_iv = (ImageView) mRootView.findViewById(R.id.activity_icon_iv);
        activity_icon_close = (ImageButton) mRootView.findViewById(R.id.activity_icon_close);
    }

    /**
     * Hooks this fragment in as refresh listener, click handler and controller callback; needs the
     * views from initView and the controller from initController.
     */
    @Override
    public void initListener() {
        super.initListener();
        hot_refresh_list.setXRefreshViewListener(this);
        hot_refresh_list.setMoveFootWhenDisablePullLoadMore(true);

        // Shows scrollLineView as a divider once the list has left the top and hides it again at
        // the top. The visibility check skips setting VISIBLE on every scroll frame.
        hot_refresh_list.setOnRecyclerViewScrollListener(
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (!hot_refresh_list.isTop()) {
                        if (scrollLineView.getVisibility() != View.VISIBLE) {
                            scrollLineView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        scrollLineView.setVisibility(View.GONE);
                    }
                }
            }
        );

        // nothing hands this fragment a scroll listener; a null one in the list would stop every
        // scroll callback, the refresh view's load more included
        if (onScrollListener != null) {
            rv_new_hot_content.addOnScrollListener(onScrollListener);
        }
        // Makes this fragment the receiver of the controller's success and failure callbacks.
        controller.setHotController(this);
        sq_activity_icon.setOnClickListener(this);
        sq_ad_wv.setOnClickListener(this);
        activity_icon_rl.setOnClickListener(this);
        activity_icon_close.setOnClickListener(this);
    }

    @Override
    public BaseController initController() {
        // Stored in the field as well as returned, because the other setup methods reach the
        // controller through the field.
        controller = new HotVController(this);
        return controller;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.new_hot_fragment;
    }

    /**
     * Attaches the adapter only here, after initView built it, then shows placeholders at once and
     * requests real data. The placeholders stay until hotVideoSuccess delivers a non-empty list
     * that replaces them.
     */
    @Override
    public void initData() {
        super.initData();
        hotAdapter.setClickCallBack(this);
        rv_new_hot_content.setAdapter(hotAdapter);
        hotAdapter.refreshData(getDefultData());
        controller.getHotInitData(true);
    }

    /**
     * Builds seven empty cards marked with setNull. Odd indexes get assetFlag 128 and even ones
     * get 0, so the seven cards read 0, 128, 0, 128, 0, 128, 0.
     */
    private List<HotViewItem> getDefultData() {
        List<HotViewItem> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            HotViewItem item = new HotViewItem();
            item.setNull(true);
            if (i % 2 != 0) {
                item.assetFlag = 128;
            } else {
                item.assetFlag = 0;
            }
            list.add(item);
        }
        return list;
    }

    /**
     * 设置活动位置图标
     */
    public void setHotActivityData() {
        // Reads the icon config saved under hot_activity_data and configures one of three floating
        // views. Type 1 is the draggable icon with a remote image, type 3 is the ad view with a
        // bundled GIF, and type 5 is the closable icon panel; other types change nothing. Any
        // exception, a parse failure included, is printed and ignored.
        try {
            String activityIcon = SharePreferencesUtil.getInstance().getString("hot_activity_data", "");
            // With nothing stored, no view is touched and each keeps its current visibility.
            if (TextUtils.isEmpty(activityIcon)) {
                return;
            }
            AvtivityRefreshEvent avtivityRefreshEvent = MSJsonUtils.getData(activityIcon, AvtivityRefreshEvent.class);
            if (avtivityRefreshEvent == null) {
                return;
            }

            if (avtivityRefreshEvent.getType() == 1) {
                if (sq_activity_icon != null) {
                    OperateItem operateItem = avtivityRefreshEvent.getOperateItem();
                    if (operateItem != null) {
                        imageUrl = operateItem.getImg_url();
                        linkUrl = operateItem.getLink_url();
                    }
                    // imageUrl may be null or left over from an earlier call when OperateItem is
                    // missing; home_bottom_err is the error image handed to the loader.
                    MSImageLoader.displayImage(imageUrl, sq_activity_icon, R.mipmap.home_bottom_err, 0);
                    sq_activity_icon.setVisibility(avtivityRefreshEvent.isShowActivity() ? View.VISIBLE : View.GONE);
                }
            } else if (avtivityRefreshEvent.getType() == 3) {
                if (sq_ad_wv != null) {
                    OperateItem operateItem = avtivityRefreshEvent.getOperateItem();
                    if (operateItem != null) {
                        imageUrl = operateItem.getImg_url();
                        linkUrl = operateItem.getLink_url();
                    }
                    // The ad view does not use imageUrl; it picks one of two bundled GIFs at
                    // random. nextInt(2) returns 0 or 1, where 1 selects home_ad_2 and 0 selects
                    // home_ad_1.
                    Random random = new Random();
                    int index = random.nextInt(2);
                    int imgRes = index == 1 ? R.mipmap.home_ad_2 : R.mipmap.home_ad_1;
                    Log.e("Random", "" + index);
                    MSImageLoader.displayImageGifNoCache(imgRes, sq_ad_wv);
                    sq_ad_wv.setVisibility(avtivityRefreshEvent.isShowActivity() ? View.VISIBLE : View.GONE);
                }
            } else if (avtivityRefreshEvent.getType() == 5) {
                if (activity_icon_rl != null) {
                    OperateItem operateItem = avtivityRefreshEvent.getOperateItem();
                    if (operateItem != null) {
                        imageUrl = operateItem.getImg_url();
                        linkUrl = operateItem.getLink_url();
                    }
                    // Visibility is set before the image loads into the inner ImageView. The close
                    // button handled in onClick hides this panel again and stores
                    // main_video_susp_box as false.
                    activity_icon_rl.setVisibility(avtivityRefreshEvent.isShowActivity() ? View.VISIBLE : View.GONE);
                    MSImageLoader.displayImage(imageUrl, activity_icon_iv, R.drawable.err_ea_round_bg_f2, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hotAcivitySuccess(HotActivityResp data) {

    }

    @Override
    public void hotVideoSuccess(HotVideoResp data, int action) {

    }

    @Override
    public void hotVideoSuccess(List<HotVideoItem> data, int action) {

    }

    /**
     * Stops both indicators before checking the data, so an empty page still ends the spinner. A
     * null or empty list leaves the current items and the load-more setting untouched.
     */
    @Override
    public void hotVideoSuccess(HotDataResp resp, int action) {
        hot_refresh_list.stopRefresh();
        hot_refresh_list.stopLoadMore();
        List<HotViewItem> data = resp.data;
        if (data == null || data.size() == 0) {
            return;
        }
        // Load-more is enabled only once a page has arrived; hotVideoFail turns it off again for
        // action 22.
        hot_refresh_list.setPullLoadEnable(true);

        // action 3: 上拉加载更多
        if (action == 3) {
            hotAdapter.addData(data);
        } else {
            // Every action other than 3 replaces the whole list, which also clears the seven
            // placeholders from initData.
            hotAdapter.refreshData(data);
        }
    }

    /**
     * Chooses a toast from the action and errorType pair. For example, action 3 with -3 reports no
     * more data, action 2 with -3 stays silent, and action 22 with -1 or -3 also turns load-more
     * off. Actions other than 2, 3 and 22 only stop the indicators.
     */
    @Override
    public void hotVideoFail(String msg, int action, int errorType) {
        hot_refresh_list.stopRefresh();
        hot_refresh_list.stopLoadMore();
        // For action 22, error type -1 shows the network toast, and -3 shows the server message
        // only when it is not empty.
        if (action == 22 && (errorType == -1 || errorType == -3)) {
            hot_refresh_list.setPullLoadEnable(false);
            if (errorType == -1) {
                ToastUtil.showToast("哎呀，网络不太好");
            } else if (errorType == -3) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showToast(msg);
                }
            } else {
                ToastUtil.showToast("加载失败，点击重试");
            }
        } else if (action == 3) {
            if (errorType == -3) {
                ToastUtil.showToast("没有更多数据了");
            } else if (errorType == -1) {
                ToastUtil.showToast("哎呀，网络不太好，加载失败了");
            } else {
                ToastUtil.showToast("加载失败，点击重试");
            }
        } else if (action == 2) {
            if (errorType == -1) {
                ToastUtil.showToast("哎呀，网络不太好，没有新内容展示");
            } else if (errorType == -3) {
            } else {
                ToastUtil.showToast("加载失败，下拉刷新");
            }
        }
    }

    @Override
    public void hotAcivityFail(String msg, int type) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    @Deprecated
    public void onRefresh() {

    }

    @Override
    public void onRelease(float direction) {

    }

    /**
     * Without a connection, the header closes at once and no request is made. Otherwise the
     * controller fetches data, a BannerRefreshMessage tells the banner to update, and a slide
     * event with the pull-down effect is logged. getData(false) here and getData(true) in
     * onLoadMore are the only difference between refresh and paging requests.
     */
    @Override
    public void onRefresh(boolean isPullDown) {
        if (!NetStateUtil.hasNetWorkConnection(getActivity())) {
            hot_refresh_list.stopRefresh();
            ToastUtil.showToast("哎呀，网络不太好");
            return;
        }
        controller.getData(false);
        //更新界面广告位信息
        EventBus.getDefault().post(new BannerRefreshMessage());
        Map<String, Object> map = new HashMap<>();
        map.put(AnalysysConfigUtils.page_name, "热门");
        map.put(AnalysysConfigUtils.slide_effect, "下滑刷新");
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.slide, map);
    }

    /**
     * Same connectivity guard as onRefresh, but it closes the footer instead, and no banner event
     * is posted when paging.
     */
    @Override
    public void onLoadMore(boolean isSilence) {
        if (!NetStateUtil.hasNetWorkConnection(getActivity())) {
            hot_refresh_list.stopLoadMore();
            ToastUtil.showToast("哎呀，网络不太好");
            return;
        }
        controller.getData(true);
        Map<String, Object> map = new HashMap<>();
        map.put(AnalysysConfigUtils.page_name, "热门");
        map.put(AnalysysConfigUtils.slide_effect, "上拉加载");
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.slide, map);
    }

    /**
     * Only HotViewItem payloads open the player. The play queue is the adapter's HotViewItem
     * entries with showType 0; it is trimmed around the tapped item when longer than 30, converted
     * by the controller, and passed to VideoDetailActivity with the tapped asset id and the
     * controller's current page. Exceptions are printed and the tap does nothing.
     */
    @Override
    public void hotVideoClick(View view, int type, Object o) {
        if (o instanceof HotViewItem) {
            HotViewItem item = (HotViewItem) o;
            try {
                List<HotViewItem> list = new ArrayList<>();//排除showType不为0的数据，这些数据在点击小视频的时候不传
                for (Object hotViewItem : hotAdapter.getList()) {
                    if (hotViewItem instanceof HotViewItem) {
                        list.add((HotViewItem) hotViewItem);
                    }
                }
                List<HotViewItem> itemsDel = new ArrayList<>();
                for (HotViewItem hotViewItem : list) {
                    if (hotViewItem.getShowType() != 0) {
                        itemsDel.add(hotViewItem);
                    }
                }
                list.removeAll(itemsDel);
                List<com.veltatix.baselibrary.core.Interface.IDetailReq> jsonList = new ArrayList<>();
                // An empty filtered list means the player is not opened.
                if (list.size() > 0) {

                    // Worked example: with 50 items and the tapped one at index 40, toIndex is
                    // min(55, 50) = 50 and fromIndex is 25, so items 25 to 49 are sent. At index
                    // 3, fromIndex clamps to 0 and toIndex is 18. subList excludes toIndex, so at
                    // most 15 items before and 14 after the tapped one are passed.
                    if (list.size() > 30) {//点击播放的数据最多只传当前项之前15个、之后15个
                        int index = list.indexOf(item);
                        int maxLage = index + 15;
                        int toIndex = maxLage > list.size() ? list.size() : maxLage;
                        int minSmall = index - 15;
                        int fromIndex = minSmall < 0 ? 0 : minSmall;

                        jsonList.addAll(controller.changeToStringN(list.subList(fromIndex, toIndex)));
                    } else {
                        jsonList.addAll(controller.changeToStringN(list));
                    }

                    VideoDetailActivity.startActivity(getActivity(), jsonList, item.getAssetId(), 1, controller.getPage() + "");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the detail page for each controller activity whose id equals the clicked id; the loop
     * does not stop at the first match.
     */
    @Override
    public void hotActivityClick(View view, String id) {
        List<HotActivityItem> datas = controller.getHottestActivity();
        for (int i = 0; i < datas.size(); i++) {
            HotActivityItem activity = datas.get(i);
            if (activity.id.equals(id)) {
                CommonActivityDetailActvity.startActivity(getActivity(), activity.id, activity.displayUrl);
            }
        }
    }

    @Override
    public void hotActivityUrlClick(View view, String url) {
        MSWebPageActivity.actionStart(getActivity(), url);
    }

    /**
     * Opens the page only for a non-empty URL while the host reports itself valid; the cast
     * requires the host to be a BaseFragmentActivity.
     */
    @Override
    public void preActivityClick(View view, String url) {
        if (!TextUtils.isEmpty(url) && ((BaseFragmentActivity) getActivity()).isValid())
            MSWebPageActivity.actionStart(getActivity(), url);
    }

    /**
     * Does nothing before initView has run or while the refresh view is hidden; otherwise it
     * scrolls back to the first item and starts a refresh.
     */
    public void autoFreshData() {
        if (hot_refresh_list != null && hot_refresh_list.getVisibility() == View.VISIBLE) {
            // 从第一个数据开始刷新
            rv_new_hot_content.smoothScrollToPosition(0);
            hot_refresh_list.startRefresh();
        }
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        if (hot_refresh_list != null && hot_refresh_list.getVisibility() == View.VISIBLE) {
            rv_new_hot_content.smoothScrollToPosition(0);
        }
    }

    /**
     * Removes the listener added in initView, so later state changes no longer reach this
     * fragment's destroyed view hierarchy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CommunityRefreshEnableManager.getInstance().removeOnRefreshEnableStateChangedListener(refreshEnableListener);
    }

    /**
     * Unregisters from EventBus, pairing with the register call in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        adViewDeatroy();
        EventBus.getDefault().unregister(this);
    }

    private void adViewDeatroy() {
    }

    /**
     * The two draggable icons share one branch and open linkUrl only when neither is being
     * dragged, so letting go after a drag does not count as a tap. The panel branch has the same
     * drag guard and also ignores an empty link.
     */
    @Override
    public void onClick(View view) {
        // The icons are matched by reference and the panel and close button by id.
        if (view == sq_activity_icon || view == sq_ad_wv) {
            if (!sq_activity_icon.isDrag()
                && !sq_ad_wv.isDrag()) {
                UserInvitationUtils.startSqActivity(getActivity(), linkUrl);
            }
        } else if (view.getId() == R.id.activity_icon_close) {
            //关闭之后记录状态
            SharePreferencesUtil.getInstance().putBoolean("main_video_susp_box", false);
            activity_icon_rl.setVisibility(View.GONE);
        } else if (view.getId() == R.id.activity_icon_rl) {
            if (activity_icon_rl.isDrag()) {
                return;
            }
            if (TextUtils.isEmpty(linkUrl)) {
                return;
            }
            MSWebPageActivity.actionStart(getActivity(), linkUrl);
        }
    }

    /**
     * Delivered on the main thread, so another screen posting ActivityIconCloseEvent can hide the
     * panel directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActivityIconCloseEvent event) {
        activity_icon_rl.setVisibility(View.GONE);
    }

    /**
     * Logs a page view each time the fragment becomes visible to the user, for example when a
     * pager switches to it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AnalysysConfigUtils.browse_page("热点页面");
        }
    }

    /**
     * Registers with EventBus in onCreate, before the views exist, so onEvent can be delivered
     * until onDestroy unregisters.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


}
