/*
 * Fragment that shows a two-column staggered feed of hot videos mixed with activity items, with
 * pull-to-refresh, automatic load-more and native express ads placed into the list. initData asks
 * the controller for the first page, and the controller answers through the IHotController and
 * IGetHotActivityList callbacks: a refresh resets the controller's lists and old ads and then
 * fetches activities, whose callback merges both lists into the adapter and requests ads, while a
 * next page (type 3) is appended directly. Loaded ads reach onADLoaded and are placed by a handler
 * message at fixed intervals. The controller holds the shared state (videos, activities, placed
 * and all loaded ad views), so initController must run before initListener and initData, which
 * dereference it.
 */
package ms.com.main.library.mine.main;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.MSRecyclerView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.home.activity.CommonActivityDetailActvity;
import com.veltatix.home.hot.HotDataResp;
import com.veltatix.home.hot.interfaces.IHotController;
import com.veltatix.home.hot.model.HotActivityResp;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.home.hot.model.HotVideoResp;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.MSWebPageActivity;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import ms.com.main.library.R;
import ms.com.main.library.mine.interfaces.IHotClickCallBack;
import ms.com.main.library.mine.main.adapter.HotAdapter2;
import com.veltatix.search.model.HotActivityItem;
import ms.refreshlibrary.XRefreshView;
import ms.refreshlibrary.XRefreshViewHomeFooter;

public class  HotFragment2 extends BaseFragment implements IHotController, IGetHotActivityList, IOnStateViewRefresh
        , IHotClickCallBack, XRefreshView.XRefreshViewListener , NativeExpressAD.NativeExpressADListener{
    private XRefreshView hot_refresh_list;
    private View scrollLineView;
    private MSRecyclerView rv_new_hot_content;
    private HotAdapter2 hotAdapter;
    private StateView sv_state;
    private RecyclerView.OnScrollListener onScrollListener;
    private HotVController controller;
    private StaggeredGridLayoutManager staggerLayoutManager;
    /**
     * Message code handled by mHandler to place newly loaded ads into the list.
     */
    private static final int MSG_REFRESH_LIST = 1;
    private static final int AD_DISTANCE = 10;//每距离多少个item显示一个广告栏。
    private static final int FIRST_AD_POSITION = 5;//第一个广告栏显示在第几个item后面。
    /**
     * Created once on the first allowed loadAD call and reused for later requests.
     */
    private NativeExpressAD mADManager;
    /**
     * Latest ad batch from onADLoaded; mHandler reads it when placing ads.
     */
    private List<NativeExpressADView> mAdViewList;
    /**
     * Pool given to the list in initView, with raised per-view-type caps.
     */
    RecyclerView.RecycledViewPool myPool = new RecyclerView.RecycledViewPool();


    @Override
    public int initLayoutResouceId() {
        return R.layout.new_hot_fragment;
    }

    @Override
    public void initView() {
        hot_refresh_list = mRootView.findViewById(R.id.hot_refresh_list);
        scrollLineView = mRootView.findViewById(R.id.scroll_line_v);
        // Pull gesture loading is off while auto load-more is on; further pages come in through
        // onLoadMore.
        hot_refresh_list.setAutoRefresh(false);
        hot_refresh_list.setPullLoadEnable(false);
        hot_refresh_list.setPinnedTime(600);
        hot_refresh_list.setAutoLoadMore(true);
        hot_refresh_list.setCustomFooterView(new XRefreshViewHomeFooter(getActivity()));
        rv_new_hot_content = mRootView.findViewById(R.id.rv_new_hot_content);
        hotAdapter = new HotAdapter2(getActivity(),rv_new_hot_content);
        sv_state = mRootView.findViewById(R.id.hot_new_sv_state);
        // Two vertical columns; GAP_HANDLING_NONE keeps the manager from shifting items between
        // spans to close gaps.
        staggerLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        staggerLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // Spacing of 5dp on each of the four sides of every item.
        HotSpaceItemDecoration gridSpacingItemDecoration = new HotSpaceItemDecoration(DensityUtils.dp2px(getActivity(), 5), DensityUtils.dp2px(getActivity(), 5), DensityUtils.dp2px(getActivity(), 5), DensityUtils.dp2px(getActivity(), 5));
        rv_new_hot_content.addItemDecoration(gridSpacingItemDecoration);
        rv_new_hot_content.setLayoutManager(staggerLayoutManager);
        rv_new_hot_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                // Size 2 matches the span count, since findFirstVisibleItemPositions fills one
                // entry per column.
                int[] firstVisibleItemPositions = new int[2];
                layoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions);
                Log.e("aaaaa","newState============"+newState);
                // When scrolling stops with position 1 first visible in either column, the whole
                // adapter is rebound.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    if((firstVisibleItemPositions[0]==1||firstVisibleItemPositions[1]==1)&&hotAdapter!=null){
                        hotAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


            }
        });

        // View types 1, 2, 3, 19, 111 and 112 may each keep up to 14 recycled holders; other types
        // keep the pool's default limit.
        myPool.setMaxRecycledViews(1, 14);
        myPool.setMaxRecycledViews(2, 14);
        myPool.setMaxRecycledViews(3, 14);
        myPool.setMaxRecycledViews(19, 14);
        myPool.setMaxRecycledViews(111, 14);
        myPool.setMaxRecycledViews(112, 14);
        rv_new_hot_content.setRecycledViewPool(myPool);
        // With no animator, inserts such as ads and refreshes apply without item animations.
        rv_new_hot_content.setItemAnimator(null);
    }

    @Override
    public void initListener() {
        super.initListener();
        hot_refresh_list.setXRefreshViewListener(this);
        hot_refresh_list.setMoveFootWhenDisablePullLoadMore(true);
        hot_refresh_list.setOnRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The divider line shows whenever the list is scrolled away from the top and hides
                // once it is back at the top.
                if(!hot_refresh_list.isTop()){
                    if(scrollLineView.getVisibility()!=View.VISIBLE){
                        scrollLineView.setVisibility(View.VISIBLE);
                    }
                }else{
                    scrollLineView.setVisibility(View.GONE);
                }
            }
        });
        if (onScrollListener != null) {
            rv_new_hot_content.addOnScrollListener(onScrollListener);
        }
        sv_state.setOnStateViewRefresh(this);
        // The controller reports both activity and video results back to this fragment.
        controller.setHotActivityList(this);
        controller.setHotController(this);
    }


    @Override
    public BaseController initController() {
        controller = new HotVController(this);
        return controller;
    }

    @Override
    public void initData() {
        super.initData();
        // The adapter is attached before the first request so results always have a target.
        hotAdapter.setClickCallBack(this);
        rv_new_hot_content.setAdapter(hotAdapter);
        controller.getVideoFirstPage();
    }

    /**
     * 活动专题
     *
     * @param hottest
     */
    @Override
    public void hotActivityListuccess(List<HotActivityItem> hottest, int type) {
        // The state view and both refresh spinners are cleared before merging; a null list leaves
        // the adapter content unchanged.
        sv_state.hideAllView();
        //控制下拉刷新
        hot_refresh_list.stopRefresh();
        hot_refresh_list.stopLoadMore();
        if (hottest != null) {
            //合并数据
            List<HotVideoItem> list = controller.getHottest();
            List<HotVideoItem> hotVideoItems = controller.changeToHotVideoItem(hottest);
            // The controller's current videos and the converted activity items are merged, and the
            // adapter is fully replaced with the result.
            List<HotVideoItem> hotVideoItemsF =controller.combiningData(list,hotVideoItems);
            hotAdapter.refreshData(hotVideoItemsF);

            // Ads are requested as a first load (three ads) only for a non-zero type and only when
            // there is at least one video.
            if(type!=0){
                if(list!=null&&list.size()>0){
                    loadAD(true);
                }
            }
        }
    }
    public void loadAD(boolean isFrist){
        // Nothing is requested unless the "displayAD" setting is true; results arrive later
        // through onADLoaded or onNoAD.
        boolean displayAD = SettingParamsUtils.getInstance().getBoolean("displayAD");
        if(displayAD){
            if(null == mADManager){
                // 广告的大小设置
                ADSize adSize = new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mADManager = new NativeExpressAD(this.getActivity(), adSize, "YOUR_APP_ID", "YOUR_POS_ID", this);
            }
            // A first load asks for 3 ads, a next-page load for 2.
            int count = 2;
            if(isFrist){
                count = 3;
            }
            mADManager.loadAD(count);
            mADManager.setBrowserType(BrowserType.Inner);
        }
    }
    @Override
    public void hotActivityListFail(String errorMsg, int type, int errorNo) {
        hot_refresh_list.stopRefresh();
        hot_refresh_list.stopLoadMore();
        // Type 0 failures cover the whole screen: the no-network view when errorNo is -1 or the
        // message equals "无网络", otherwise the hot-page no-data view.
        if (type == 0) {
            if(-1 == errorNo || (!TextUtils.isEmpty(errorMsg) && errorMsg.equals("无网络"))){
                sv_state.setNoNetWorkShow();
            }else{
                sv_state.setNoDataShowHot();
            }
        }else if (type == 2 && controller!=null&&controller.getHottest().size()==0){
            if(-1 == errorNo || (!TextUtils.isEmpty(errorMsg) && errorMsg.equals("无网络"))){
                sv_state.setNoNetWorkShow();
            }else{
                sv_state.setNoDataShow();
            }
        } else {
            sv_state.hideAllView();
            // The toast is skipped for a null message or one starting with "failed"; an empty
            // message still passes. Ads are requested only in the toast case.
            if (errorMsg != null&&(TextUtils.isEmpty(errorMsg) || !errorMsg.startsWith("failed"))) {
                ToastUtil.showToast(getActivity(), errorMsg);
                List<HotVideoItem> list = controller.getHottest();
                if(list!=null&&list.size()>0){
                    loadAD(true);
                }
            }
        }
    }

    @Override
    public void hotVideoSuccess(List<HotVideoItem> hottest, int type) {
        sv_state.hideAllView();
        //控制下拉刷新
        hot_refresh_list.stopRefresh();
        hot_refresh_list.stopLoadMore();
        List<HotVideoItem> hottestF;
        // Type 3 is a next page: it is appended to both the adapter and the controller, and a
        // non-empty page requests 2 more ads.
        if (type == 3) {
            hottestF = hottest;
            hotAdapter.addData(hottestF);
            controller.addDatas(hottestF);
            if(null != hottest && hottest.size() >0){
                loadAD(false);
            }
        } else {
            hottestF = hottest;
            // Other types are refreshes: the controller list is replaced, all earlier ad views are
            // destroyed and cleared, and the adapter is only rebuilt when the activity request
            // answers.
            controller.refreshList(hottestF);
            adViewDeatroy();
            controller.refreshAdViewList();
            controller.refreshAdViewAllList();
            controller.getHotActivityList(type);
        }
    }

    @Override
    public void hotVideoSuccess(HotVideoResp resp, int type) {

    }

    @Override
    public void hotVideoSuccess(HotDataResp resp, int type) {

    }

    @Override
    public void hotVideoFail(String errorMsg, int type, int ErrorNo) {
        // A video failure still fetches activities, so the activity callback decides which state
        // view or toast appears.
        controller.getHotActivityList(type);
    }

    @Override
    public void hotAcivitySuccess(HotActivityResp result) {

    }

    @Override
    public void hotAcivityFail(String errorMsg, int ErrorNo) {

    }

    /**
     * 无数据时，进行点击刷新操作
     */
    @Override
    public void refreshForNoData() {
        sv_state.hideAllView();
        controller.getVideoFirstPage();
    }

    /**
     * 无网络时，进行点击刷新操作
     */
    @Override
    public void refreshForNoNetWork() {
        sv_state.hideAllView();
        controller.getVideoFirstPage();
    }


    @Override
    @Deprecated
    public void onRefresh() {

    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // A pull-down always reloads from the first page, replacing the current list.
        controller.getVideoFirstPage();
    }


    @Override
    public void onLoadMore(boolean isSilence) {
        // The controller answers with type 3, which hotVideoSuccess appends.
        controller.getVideoNextPage();
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }


    @Override
    public void hotVideoClick(View view, int position, Object o) {
        // Only video items with classType 0 open the detail screen; anything thrown while building
        // the list is printed and the click does nothing.
        if (o instanceof HotVideoItem) {
            HotVideoItem item = (HotVideoItem) o;
            try {
                List<HotVideoItem> hottest = controller.getHottest();
                List<IDetailReq> detailReqs = controller.changeToString(hottest);
                if (item.classType == 0) {
                    List<HotActivityItem> hottestActivity = controller.getHottestActivity();
                    if (hottestActivity != null) {
                        for (int i = 0; i < hottestActivity.size(); i++) {
                            HotActivityItem hotActivityItem = hottestActivity.get(i);
                            if (hotActivityItem.displayPosInHotpage - 1 < position) {
                                position = position - 0;
                            }
                        }
                    }
                    // With more than 30 entries only a window around the clicked video is passed:
                    // position becomes the last index whose asset id matches, and the range is
                    // [position-15, position+15) clipped to the list. Example: 100 items with the
                    // match at 50 gives 35 to 65 (30 items); a match at 5 gives 0 to 20.
                    if (detailReqs.size() > 30) {
                        for (int i = hottest.size() - 1; i >= 0; i--) {
                            HotVideoItem item1 = hottest.get(i);
                            String assetId = item1.getAssetId();
                            if (assetId.equals(item.getAssetId())) {
                                position = i;
                                break;
                            }
                        }
                        int end = position + 15;
                        if (end > detailReqs.size()) {
                            end = detailReqs.size();//结束分布点没超过集合长度
                        }
                        int start = position - 15;
                        if (start < 0) {
                            start = 0;
                        }
                        hottest = hottest.subList(start, end);
                        detailReqs = controller.changeToString(hottest);
                    }
                    // The asset id, the constant 1 and the controller's mIndex as text go along
                    // with the request list.
                    VideoDetailActivity.startActivity(getActivity(), detailReqs, item.getAssetId(),
                            1, controller.getmIndex()+"");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void hotActivityClick(View view, String id) {
        List<HotActivityItem> hottestActivity = controller.getHottestActivity();
        // Every activity whose id matches opens a detail screen with its id and displayUrl.
        for(int i=0;i<hottestActivity.size();i++){
            HotActivityItem hotActivityItem = hottestActivity.get(i);
            if(hotActivityItem.id.equals(id)){
                CommonActivityDetailActvity.startActivity(getActivity(),hotActivityItem.id,hotActivityItem.displayUrl);
            }
        }
    }

    @Override
    public void hotActivityUrlClick(View view, String url) {
        MSWebPageActivity.actionStart(getActivity(), url);
    }

    @Override
    public void preActivityClick(View view, String url) {
        // Empty or null urls are ignored, and the page opens only while the hosting activity
        // reports itself valid.
        if (!TextUtils.isEmpty(url)) {
            BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
            if (activity.isValid()) {
                MSWebPageActivity.actionStart(getActivity(), url);
            }
        }
    }

    public void autoFreshData() {
        if(hot_refresh_list!=null){
            // Runs only after initView has created the views and while the list is visible; it
            // scrolls to the top before starting the refresh.
            if(hot_refresh_list.getVisibility()==View.VISIBLE){
                rv_new_hot_content.smoothScrollToPosition(0);
                hot_refresh_list.startRefresh();
            }
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        mAdViewList = adList;
        // Every loaded ad is also recorded in the controller's all-ads list, which adViewDeatroy
        // walks to destroy them.
        controller.setmAdViewAllList(adList);
        // List insertion is posted to mHandler instead of being done inside this callback.
        mHandler.sendEmptyMessage(MSG_REFRESH_LIST);
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        Log.i("onADClicked","onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }



    @Override
    public void onNoAD(AdError adError) {
        // A failed ad load is only logged; no retry is made.
        Log.e("","");
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_LIST:
                    if(mAdViewList!=null&&mAdViewList.size()>0){
                        if(hotAdapter==null){
                            return;
                        }
                        // While the list is still settling from a fling, placement is retried
                        // every 50 ms until it stops.
                        if(rv_new_hot_content.getScrollState()==RecyclerView.SCROLL_STATE_SETTLING){
                            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST,50);
                            return;
                        }
                        List<HotVideoItem> datas = hotAdapter.getDatas();
                        List<NativeExpressADView> adList = new ArrayList<>();
                        // New ads continue numbering from the size of the controller's placed-ad
                        // list, at index 5 + i*10, inserted one position earlier. Example: with
                        // none placed, a batch of 3 and 40 items, the ads go to positions 4, 14
                        // and 24; placement stops at the first index beyond the adapter list's
                        // last position.
                        if(datas.size() > FIRST_AD_POSITION){//当加载出来的数据长度大于第一个广告显示的位置时，开始往视图中加入广告视图
                            int adsize = controller.getmAdViewList().size();
                            for (int i = adsize;i < mAdViewList.size()+adsize;i++) {
                                NativeExpressADView adView = mAdViewList.get(i-adsize);
                                int index = FIRST_AD_POSITION + i * AD_DISTANCE;
                                if(index > hotAdapter.getList().size()-1){
                                    break;
                                }
                                hotAdapter.addAdToPosition(adView, index-1);
                                adList.add(adView);
                            }
                        }else if(datas.size()>0){
                            int index = 0;
                            NativeExpressADView adView = mAdViewList.get(index);
                            hotAdapter.addAdToPosition(adView, datas.size());
                            adList.add(adView);
                        }
                        // The ads placed in this pass are recorded in the controller as its
                        // placed-ad list.
                        controller.setmAdViewList(adList);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 销毁列表中原来存在的 AdView
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ad views are destroyed after the base class teardown.
        adViewDeatroy();
    }
    private void adViewDeatroy(){
        // With no controller or no recorded ad list nothing is destroyed.
        if(null != controller && null != controller.getmAdViewAllList()){
            for (NativeExpressADView ad : controller.getmAdViewAllList()) {
                ad.destroy();
            }
        }
    }
    }
