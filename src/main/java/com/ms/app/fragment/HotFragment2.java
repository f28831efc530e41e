/*
 * Shows a two-column staggered feed of hot videos with pull-to-refresh and automatic load-more,
 * plus three draggable floating entries that open links. initController creates the HotVController
 * that initListener and initData both use, so it must run before them. initData shows placeholders
 * and asks for the first page; the controller answers through hotVideoSuccess or hotVideoFail, and
 * either one then requests the activity list. The adapter is refilled only when that activity list
 * arrives, merged with the stored videos, while load-more pages are appended directly. EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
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
import com.veltatix.home.hot.interfaces.IHotController;
import com.veltatix.home.hot.model.HotActivityResp;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.home.hot.model.HotVideoResp;
import com.veltatix.managers.CommunityRefreshEnableManager;
import com.veltatix.search.model.HotActivityItem;
import com.veltatix.update.OperateItem;
import com.veltatix.user.login.invitation.AvtivityRefreshEvent;
import com.veltatix.user.login.invitation.UserInvitationUtils;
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
import ms.com.main.library.mine.main.IGetHotActivityList;
import ms.com.main.library.mine.main.adapter.HotAdapter2;
import ms.refreshlibrary.XRefreshView;
import ms.refreshlibrary.XRefreshViewHomeFooter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 热门
 */
@Deprecated
public class HotFragment2 extends BaseFragment implements IHotController, IGetHotActivityList, IHotClickCallBack, XRefreshView.XRefreshViewListener, View.OnClickListener {
    /**
     * This fragment is the listener of this container, so pull-down reaches onRefresh(boolean) and
     * load-more reaches onLoadMore.
     */
    private XRefreshView hot_refresh_list;//刷新layout
    private HotVController controller;
    private RecyclerView.OnScrollListener onScrollListener;
    private HotAdapter2 hotAdapter;
    private StaggeredGridLayoutManager staggerLayoutManager;
    private MSRecyclerView rv_new_hot_content;
    private static final int MSG_REFRESH_LIST = 0x01;
    private static final int FIRST_AD_POSITION = 5;
    private static final int AD_DISTANCE = 10;
    /**
     * A view pool whose per-type capacities are set in initView before it is attached to the list.
     */
    RecyclerView.RecycledViewPool myPool = new RecyclerView.RecycledViewPool();
    private View scrollLineView;
    /**
     * The two floating icons share one click branch, and a tap on either is ignored while either
     * one reports a drag.
     */
    private DragImageView sq_activity_icon, sq_ad_wv;

    /**
     * Shared by all three floating entries: setHotActivityData overwrites them only when the
     * stored event carries an item, so the click handlers open whichever link was stored last.
     */
    private String imageUrl, linkUrl;
    private DragRelativeLayout activity_icon_rl;
    private ImageView activity_icon_iv;
    private ImageButton activity_icon_close;
    @Override
    public int initLayoutResouceId() {
        return R.layout.new_hot_fragment;
    }

    @Override
    public void initView() {
        hot_refresh_list = mRootView.findViewById(R.id.hot_refresh_list);
        scrollLineView = mRootView.findViewById(R.id.scroll_line_v);


        //监听开启或者关闭刷新操作
        CommunityRefreshEnableManager.getInstance().addOnRefreshEnableStateChangedListener(new CommunityRefreshEnableManager.OnRefreshEnableStateChangedListener() {
            @Override
            public void onChanged(boolean isEnable) {
                hot_refresh_list.setEnablePullToRefresh(isEnable);
            }
        });

        // With auto refresh off, the first page is requested only by initData.
        hot_refresh_list.setAutoRefresh(false); //禁用自动刷新

        //禁止上拉加载
        hot_refresh_list.setPullLoadEnable(false);

        hot_refresh_list.setPinnedTime(600);
        hot_refresh_list.setAutoLoadMore(true);
        hot_refresh_list.setMoveForHorizontal(true);
        hot_refresh_list.setCustomFooterView(new XRefreshViewHomeFooter(getActivity()));

        rv_new_hot_content = mRootView.findViewById(R.id.rv_new_hot_content);
        // The adapter receives the list view as well as the context.
        hotAdapter = new HotAdapter2(getActivity(), rv_new_hot_content);

        /**
         * 瀑布流，分两列
         */
        staggerLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        //禁止item交叉换位置
        staggerLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);


        // A 6dp gap on each side, converted to pixels for the device density.
        int l = DensityUtils.dp2px(getActivity(), 6);
        int t = DensityUtils.dp2px(getActivity(), 6);
        int r = DensityUtils.dp2px(getActivity(), 6);
        int b = DensityUtils.dp2px(getActivity(), 6);
        HotSpaceItemDecoration dividerLine = new HotSpaceItemDecoration(l, t, r, b);
        rv_new_hot_content.addItemDecoration(dividerLine);
        rv_new_hot_content.setLayoutManager(staggerLayoutManager);
        // When scrolling stops and the first visible item in either column is position 1, the
        // whole adapter is rebound.
        rv_new_hot_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                StaggeredGridLayoutManager tmpManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                // One slot per span, so the size 2 must match the two columns of the layout
                // manager.
                int[] firstItemPos = new int[2];
                tmpManager.findFirstVisibleItemPositions(firstItemPos);
                Log.e("aaaaa", "newState============" + newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (firstItemPos[0] == 1 || firstItemPos[1] == 1)) {
                    if (hotAdapter != null) {
                        hotAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        //解决item刷新
        myPool.setMaxRecycledViews(1, 14);
        myPool.setMaxRecycledViews(2, 14);
        myPool.setMaxRecycledViews(3, 14);
        myPool.setMaxRecycledViews(19, 14);
        myPool.setMaxRecycledViews(111, 14);
        myPool.setMaxRecycledViews(112, 14);
        rv_new_hot_content.setRecycledViewPool(myPool);
        // With no item animator, refreshData and notifyDataSetChanged swap items without change
        // animations.
        rv_new_hot_content.setItemAnimator(null);

        sq_activity_icon = mRootView.findViewById(R.id.sq_activity_icon);
        sq_ad_wv = mRootView.findViewById(R.id.sq_ad_wv);
        activity_icon_rl = mRootView.findViewById(R.id.activity_icon_rl);
        activity_icon_iv = mRootView.findViewById(R.id.activity_icon_iv);
        activity_icon_close = mRootView.findViewById(R.id.activity_icon_close);
    }

    @Override
    public void initListener() {
        super.initListener();
        //设置监听
        hot_refresh_list.setXRefreshViewListener(this);
        hot_refresh_list.setMoveFootWhenDisablePullLoadMore(true);

        // The thin line under the top edge is hidden while the list is at the top; the visibility
        // check skips redundant updates while scrolling.
        hot_refresh_list.setOnRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (hot_refresh_list.isTop()) {
                    scrollLineView.setVisibility(View.GONE);
                } else {
                    if (scrollLineView.getVisibility() != View.VISIBLE)
                        scrollLineView.setVisibility(View.VISIBLE);
                }
            }
        });
        // An extra scroll listener is attached only if the field is non-null by this point.
        if (onScrollListener != null) {
            rv_new_hot_content.addOnScrollListener(onScrollListener);
        }

        // Both results of the controller come back to this fragment: video pages through hotVideo*
        // and the activity list through hotActivityList*.
        controller.setHotActivityList(this);
        controller.setHotController(this);
        sq_activity_icon.setOnClickListener(this);
        sq_ad_wv.setOnClickListener(this);
        activity_icon_rl.setOnClickListener(this);
        activity_icon_close.setOnClickListener(this);
    }

    @Override
    public BaseController initController() {
        // The controller is kept in a field because nearly every callback below reads its video
        // and activity lists.
        controller = new HotVController(this);
        return controller;
    }

    @Override
    public void initData() {
        super.initData();
        hotAdapter.setClickCallBack(this);
        rv_new_hot_content.setAdapter(hotAdapter);
        // Seven placeholder items fill the grid until the first real data replaces them.
        hotAdapter.refreshData(getDefultData());
        // The result arrives in hotVideoSuccess or hotVideoFail, and either one goes on to request
        // the activity list.
        controller.getVideoFirstPage();
    }

    /**
     * Builds seven items marked as null, with assetFlag alternating by index: i = 0, 2, 4, 6 get 0
     * and i = 1, 3, 5 get 128, so four 0s and three 128s.
     */
    private List<HotVideoItem> getDefultData() {
        List<HotVideoItem> datas = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            HotVideoItem hotVideoItem = new HotVideoItem();
            hotVideoItem.setNull(true);
            if (i % 2 != 0) {
                hotVideoItem.assetFlag = 128;
            } else {
                hotVideoItem.assetFlag = 0;
            }
            datas.add(hotVideoItem);
        }

        return datas;
    }

    /**
     * Reads the JSON saved under "hot_activity_data", parses it into an AvtivityRefreshEvent and
     * updates one floating entry by type: 1 for the icon, 3 for the animated ad, 5 for the boxed
     * icon. Any other type changes nothing. An empty string or a failed parse returns early, and
     * any exception is printed, leaving the views as they were.
     */
    public void setHotActivityData() {
        try {
            String activityString = SharePreferencesUtil.getInstance().getString("hot_activity_data", "");
            if (TextUtils.isEmpty(activityString)) {
                return;
            }
            AvtivityRefreshEvent avtivityRefreshEvent = MSJsonUtils.getData(activityString, AvtivityRefreshEvent.class);
            if (avtivityRefreshEvent == null) {
                return;
            }
            if (avtivityRefreshEvent.getType() == 1) {
                if (sq_activity_icon != null) {
                    OperateItem item = avtivityRefreshEvent.getOperateItem();
                    if (item != null) {
                        imageUrl = item.getImg_url();
                        linkUrl = item.getLink_url();
                    }
                    // The error image is shown when the URL is empty or the load fails, and
                    // visibility follows isShowActivity.
                    MSImageLoader.displayImage(imageUrl, sq_activity_icon, R.mipmap.home_bottom_err, 0);
                    sq_activity_icon.setVisibility(avtivityRefreshEvent.isShowActivity() ? View.VISIBLE : View.GONE);
                }

            } else if (avtivityRefreshEvent.getType() == 3) {
                //显示
                if (sq_ad_wv != null) {
                    OperateItem item = avtivityRefreshEvent.getOperateItem();
                    if (item != null) {
                        imageUrl = item.getImg_url();
                        linkUrl = item.getLink_url();
                    }
                    //加载图片 随机选择动画图片
                    Random random = new Random();
                    int i = random.nextInt(2);
                    int resouce = R.mipmap.home_ad_1;
                    if (i == 1) {
                        resouce = R.mipmap.home_ad_2;
                    }
                    Log.e("Random", "" + i);
                    MSImageLoader.displayImageGifNoCache(resouce, sq_ad_wv);
                    sq_ad_wv.setVisibility(avtivityRefreshEvent.isShowActivity() ? View.VISIBLE : View.GONE);
                }

            } else if (avtivityRefreshEvent.getType() == 5) {
                if (activity_icon_rl != null) {
                    OperateItem item = avtivityRefreshEvent.getOperateItem();
                    if (item != null) {
                        imageUrl = item.getImg_url();
                        linkUrl = item.getLink_url();
                    }
                    // The container shows or hides as a whole, while the image loads into the
                    // inner view.
                    activity_icon_rl.setVisibility(avtivityRefreshEvent.isShowActivity() ? View.VISIBLE : View.GONE);
                    MSImageLoader.displayImage(imageUrl, activity_icon_iv, R.drawable.err_ea_round_bg_f2, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAD(boolean clear) {

    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };


    @Override
    public void hotAcivitySuccess(HotActivityResp resp) {

    }

    @Override
    public void hotAcivityFail(String msg, int errorCode) {

    }


    /**
     * Stops both indicators. Then, only for a non-null list, merges the controller's stored videos
     * with the converted activity items and replaces the adapter contents. A null list leaves the
     * grid as it was, which on first load means the placeholders.
     */
    @Override
    public void hotActivityListuccess(List<HotActivityItem> serverLists, int requestType) {
        hot_refresh_list.stopRefresh();
        hot_refresh_list.stopLoadMore();
        if (serverLists != null) {
            List<HotVideoItem> integrateList = controller.getHottest();
            List<HotVideoItem> serverItems = controller.changeToHotVideoItem(serverLists);
            List<HotVideoItem> onLineHotVideoItemList = controller.combiningData(integrateList, serverItems);
            hotAdapter.refreshData(onLineHotVideoItemList);
            // An empty activity list still refreshes the grid; the extra ad load only runs after
            // non-initial requests when videos exist.
            if (requestType != 0 && null != integrateList && integrateList.size() > 0) {
                loadAD(true);
            }
        }
    }

    /**
     * For requestType 0, or requestType 2 with no stored videos, load-more is turned off and any
     * non-empty message is shown. Every other case turns load-more back on and may show a toast.
     */
    @Override
    public void hotActivityListFail(String msg, int requestType, int errorCode) {
        hot_refresh_list.stopRefresh();
        hot_refresh_list.stopLoadMore();
        if (requestType == 0) {
            hot_refresh_list.setPullLoadEnable(false);
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showToast(msg);
            }
        } else if (requestType == 2 && null != controller && controller.getHottest().size() == 0) {
            hot_refresh_list.setPullLoadEnable(false);
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showToast(msg);
            }
        } else {
            //刷新失败提示
            hot_refresh_list.setPullLoadEnable(true);
            if (msg == null) {
                return;
            }
            // Messages starting with "failed" are suppressed, and so is the ad reload after them.
            if (!TextUtils.isEmpty(msg) && msg.startsWith("failed")) {
                return;
            }
            ToastUtil.showToast(getActivity(), msg);

            List<HotVideoItem> integrateList = controller.getHottest();
            if (null != integrateList && integrateList.size() > 0) {
                loadAD(true);
            }
        }

    }

    @Override
    public void hotVideoSuccess(HotVideoResp resp, int requestType) {

    }

    @Override
    public void hotVideoSuccess(HotDataResp resp, int requestType) {

    }

    /**
     * Only a non-empty page has an effect beyond stopping the indicators. requestType 3 appends to
     * both adapter and controller. Any other type replaces the controller list and its ad lists,
     * then requests the activity list, so the grid changes only when hotActivityListuccess later
     * merges the results.
     */
    @Override
    public void hotVideoSuccess(List<HotVideoItem> serverLists, int requestType) {
        hot_refresh_list.stopRefresh();
        hot_refresh_list.stopLoadMore();
        if (null != serverLists && serverLists.size() != 0) {


            hot_refresh_list.setPullLoadEnable(true);

            if (requestType == 3) {//上拉加载
                hotAdapter.addData(serverLists);
                controller.addDatas(serverLists);
                if (null != serverLists && serverLists.size() > 0) {
                    loadAD(false);
                }
            } else {
                controller.refreshList(serverLists);
                adViewDeatroy();
                controller.refreshAdViewList();
                controller.refreshAdViewAllList();
                controller.getHotActivityList(requestType);
            }
        }
    }

    /**
     * Even after a failed video request the activity list is fetched with the same requestType, so
     * the indicators stop and the failure message is handled in hotActivityListFail.
     */
    @Override
    public void hotVideoFail(String msg, int requestType, int errorCode) {

        controller.getHotActivityList(requestType);
    }

    @Override
    @Deprecated
    public void onRefresh() {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * Reloads the first page, posts BannerRefreshMessage so banner subscribers reload too, and
     * records a slide analytics event for this page.
     */
    @Override
    public void onRefresh(boolean isPullDown) {
        controller.getVideoFirstPage();
        EventBus.getDefault().post(new BannerRefreshMessage());
        Map<String, Object> map = new HashMap<>();
        map.put(AnalysysConfigUtils.page_name, "热门");
        map.put(AnalysysConfigUtils.slide_effect, "下滑刷新");
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.slide, map);
    }

    @Override
    public void onRelease(float direction) {

    }

    /**
     * The next page comes back through hotVideoSuccess, which appends only when requestType is 3.
     */
    @Override
    public void onLoadMore(boolean isSilence) {
        controller.getVideoNextPage();
        Map<String, Object> map = new HashMap<>();
        map.put(AnalysysConfigUtils.page_name, "热门");
        map.put(AnalysysConfigUtils.slide_effect, "上拉加载");
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.slide, map);
    }

    /**
     * Only HotVideoItem data with classType 0 opens the detail screen. The list of ids passed
     * along is every stored video, or a window around the tapped one when there are more than 30.
     * Any exception, such as a null asset id in the comparison, is printed and nothing opens.
     */
    @Override
    public void hotVideoClick(View view, int position, Object data) {
        if (data instanceof HotVideoItem) {
            HotVideoItem hotVideoItem = (HotVideoItem) data;
            try {
                List<HotVideoItem> loadVideos = controller.getHottest();
                List<String> showIds = controller.changeToString(loadVideos);
                if (hotVideoItem.classType == 0) {
                    List<HotActivityItem> hotActivityItemList = controller.getHottestActivity();
                    if (null != hotActivityItemList) {
                        for (int i = 0; i < hotActivityItemList.size(); i++) {
                            HotActivityItem result = hotActivityItemList.get(i);
                            int activityPos = result.displayPosInHotpage - 1;
                        }
                    }
                    if (showIds.size() > 30) {
                        //超过30个时只取当前视频前后各15个
                        int position1 = position;
                        // Scanning from the end picks the last stored video with the same asset
                        // id; if none matches, the adapter position is used.
                        for (int i = loadVideos.size() - 1; i >= 0; i--) {
                            if (loadVideos.get(i).getAssetId().equals(hotVideoItem.getAssetId())) {
                                position1 = i;
                                break;
                            }
                        }
                        // subList excludes its end, so the window holds up to 15 items before and
                        // 14 after the tapped one. Example: with 50 ids and a match at 20, from =
                        // 5 and to = 35 give items 5 to 34; with a match at 40, to is clipped from
                        // 55 to 50, giving items 25 to 49.
                        int to = position1 + 15;
                        if (to > showIds.size()) {
                            to = showIds.size();
                        }
                        int from = position1 - 15;
                        if (from < 0) {
                            from = 0;
                        }
                        showIds = controller.changeToString(loadVideos.subList(from, to));
                    }
                    // Passes the id list, the tapped id, the fixed value 1 and the controller's
                    // index as a string.
                    VideoDetailActivity.startActivity(getActivity(), showIds, hotVideoItem.getAssetId(), 1, controller.getmIndex() + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Opens the detail screen for every activity whose id equals the given string; the loop does
     * not stop at the first match.
     */
    @Override
    public void hotActivityClick(View view, String title) {
        List<HotActivityItem> hotActivityItemList = controller.getHottestActivity();
        for (int i = 0; i < hotActivityItemList.size(); i++) {
            HotActivityItem result = hotActivityItemList.get(i);
            if (result.id.equals(title)) {
                CommonActivityDetailActvity.startActivity(getActivity(), result.id, result.displayUrl);

            }
        }
    }

    @Override
    public void hotActivityUrlClick(View view, String url) {
        MSWebPageActivity.actionStart(getActivity(), url);
    }

    /**
     * The cast requires the host to be a BaseFragmentActivity, and the page opens only when the
     * URL is non-empty and that activity reports itself valid.
     */
    @Override
    public void preActivityClick(View view, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (((BaseFragmentActivity) getActivity()).isValid()) {
                MSWebPageActivity.actionStart(getActivity(), url);
            }

        }
    }

    private void adViewDeatroy() {

    }

    /**
     * Does nothing before the view exists or while the container is not visible; otherwise scrolls
     * smoothly to the top and starts the container's refresh.
     */
    public void autoFreshData() {
        if (null == hot_refresh_list || hot_refresh_list.getVisibility() != View.VISIBLE) {
            return;
        }

        //滚到顶部
        rv_new_hot_content.smoothScrollToPosition(0);
        hot_refresh_list.startRefresh();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adViewDeatroy();
        // Matches the registration in onCreate, so no events reach this fragment after
        // destruction.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // The two icons are matched by reference, while the boxed container and its close button
        // are matched by id below.
        if (view == sq_activity_icon || view == sq_ad_wv) {
            if (!sq_activity_icon.isDrag() && !sq_ad_wv.isDrag()) {
                //拖拽时不响应点击
                UserInvitationUtils.startSqActivity(getActivity(), linkUrl);

            }

        } else if (view.getId() == R.id.activity_icon_close) {
            // Closing stores false under "main_video_susp_box" before hiding the box; the event
            // handler below only hides it.
            SharePreferencesUtil.getInstance().putBoolean("main_video_susp_box", false);
            activity_icon_rl.setVisibility(View.GONE);
        } else if (view.getId() == R.id.activity_icon_rl) {
            if (activity_icon_rl.isDrag()) {
                //拖拽时不响应点击
                return;
            }
            // A tap with no stored link does nothing.
            if (TextUtils.isEmpty(linkUrl)) {
                return;
            }
            MSWebPageActivity.actionStart(getActivity(), linkUrl);

        }
    }

    /**
     * Delivered on the main thread, which setVisibility requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ActivityIconCloseEvent info) {
        activity_icon_rl.setVisibility(View.GONE);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Sends a page-browse analytics event each time the fragment becomes visible to the user.
        if (isVisibleToUser) {
            //显示了，进行埋点
            AnalysysConfigUtils.browse_page("热点页面");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must happen before onEvent can receive ActivityIconCloseEvent.
        EventBus.getDefault().register(this);
    }

}
