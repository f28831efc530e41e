/*
 * Shows a two-column staggered feed of hot videos with activity cards spliced in, with
 * pull-to-refresh and automatic load-more. HotVController asks its model for a page of videos, and
 * the result returns through hotVideoSuccess. For a fresh page the fragment then requests the
 * activity list. Those items are merged into the controller's video list by their location before
 * the adapter is refreshed, while appended pages skip that step. The controller holds the shared
 * video list that later clicks read, so initController must run before initListener and initData
 * use it.
 */
package ms.com.main.library.mine.main;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.MSRecyclerView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.home.activity.CommonActivityDetailActvity;
import com.veltatix.home.hot.GridSpacingItemDecoration;
import com.veltatix.home.hot.HotDataResp;
import com.veltatix.home.hot.interfaces.IHotController;
import com.veltatix.home.hot.model.HotActivityResp;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.home.hot.model.HotVideoResp;
import com.veltatix.search.model.HotActivityItem;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.MSWebPageActivity;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.List;

import ms.com.main.library.R;
import ms.com.main.library.mine.interfaces.IHotClickCallBack;
import ms.com.main.library.mine.main.adapter.HotAdapter;
import ms.refreshlibrary.XRefreshView;
import ms.refreshlibrary.XRefreshViewHomeFooter;

/**
 * Implements both listener interfaces the controller forwards to, as well as the adapter's click
 * callback and the refresh view's listener.
 */
@Deprecated
public class HotFragment extends AMainFragment implements IHotController,IGetHotActivityList,
        IOnStateViewRefresh, IHotClickCallBack, XRefreshView.XRefreshViewListener {
    private XRefreshView hot_refresh_list;
    private HotAdapter hotAdapter;
    private HotVController controller;
    private MSRecyclerView rv_new_hot_content;
    private StaggeredGridLayoutManager staggerLayoutManager;
    private StateView sv_state;
    private MSRecyclerView.IMSOnTouchUP mIMSOnTouchUP;
    private RecyclerView.OnScrollListener onScrollListener;
    /**
     * Shared recycled view pool for the feed; its per-type limits are set at the end of initView.
     */
    RecyclerView.RecycledViewPool myPool = new RecyclerView.RecycledViewPool();
    private View scrollLineView;
    private View v_header;
    private View v_main_header;
    private View v_main_hit_header;
    private LinearLayout.LayoutParams params;
    private RelativeLayout.LayoutParams paramsR;
    /**
     * Last header height received from initHeaderViewHeight, applied to both header views.
     */
    private int height;
    private static final int MSG_REFRESH_LIST = 1;
    private static final int AD_DISTANCE = 10;
    private static final int FIRST_AD_POSITION = 5;

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    @Override
    public int initLayoutResouceId() {
        // This page is deprecated
        return R.layout.new_hot_fragment;
    }


    @Override
    public void initView() {
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsR = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        hot_refresh_list = (XRefreshView) mRootView.findViewById(R.id.hot_refresh_list);
        scrollLineView = mRootView.findViewById(R.id.scroll_line_v);
        hotAdapter = new HotAdapter(getActivity());
        v_header = View.inflate(getContext(), R.layout.v_main_header, null);
        v_main_header = v_header.findViewById(R.id.v_main_header);
        v_main_hit_header = mRootView.findViewById(R.id.v_main_hit_header);
        sv_state = mRootView.findViewById(R.id.hot_new_sv_state);
        hot_refresh_list.setAutoRefresh(false);
        hot_refresh_list.setPullLoadEnable(false);
        hot_refresh_list.setPinnedTime(600);
        hot_refresh_list.setAutoLoadMore(true);
        hot_refresh_list.setCustomFooterView(new XRefreshViewHomeFooter(getActivity()));
        rv_new_hot_content = (MSRecyclerView) mRootView.findViewById(R.id.rv_new_hot_content);
        // GAP_HANDLING_NONE stops the manager from moving items between spans on its own, so gaps
        // left by uneven item heights are closed by the explicit invalidateSpanAssignments call
        // when scrolling stops.
        staggerLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        staggerLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        // Two columns with 2.5dp of spacing, converted to pixels for the screen density.
        GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(2, DensityUtils.dp2px(getActivity(),2.5f), true,false);
        gridSpacingItemDecoration.setNewSpan(true);
        rv_new_hot_content.addItemDecoration(gridSpacingItemDecoration);
        rv_new_hot_content.setLayoutManager(staggerLayoutManager);

        // 监听主页item条目的滑动事件
        rv_new_hot_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Re-assigning spans only once scrolling goes idle avoids items jumping between
                // columns mid-fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.getLayoutManager() == staggerLayoutManager) {
                        staggerLayoutManager.invalidateSpanAssignments();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findFirstVisibleItemPositions returns one entry per span, so index 0 is the
                // first column; while item 0 is visible, every scroll callback rebinds the whole
                // adapter.
                int[] itemPosition = ((StaggeredGridLayoutManager) (recyclerView.getLayoutManager())).findFirstVisibleItemPositions(null);
                if(itemPosition != null){
                    if(itemPosition[0] == 0 ){
                        if(hotAdapter != null){
                            hotAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        // View types 1 to 3 may each keep up to 14 scrapped views instead of the pool's default 5,
        // which means less re-inflation during fast scrolling.
        myPool.setMaxRecycledViews(1, 14);
        myPool.setMaxRecycledViews(2, 14);
        myPool.setMaxRecycledViews(3, 14);
        rv_new_hot_content.setRecycledViewPool(myPool);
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
                // The divider line appears once the list leaves the top and is hidden again at the
                // top.
                boolean isTop = hot_refresh_list.isTop();
                if (!isTop) {
                    if (scrollLineView.getVisibility() != View.VISIBLE) {
                        scrollLineView.setVisibility(View.VISIBLE);
                    }
                } else {
                    scrollLineView.setVisibility(View.GONE);
                }
            }
        });
        // A listener passed to setOnScrollListener only takes effect if it was set before this
        // method runs.
        if (onScrollListener != null) {
            rv_new_hot_content.addOnScrollListener(onScrollListener);
        }
        sv_state.setOnStateViewRefresh(this);
        // Registers this fragment for both result streams; results arriving before this are
        // dropped by the controller.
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
        hotAdapter.setClickCallBack(this);
        rv_new_hot_content.setAdapter(hotAdapter);
        // Starts the first page; the answer comes back through hotVideoSuccess or hotVideoFail.
        controller.getVideoFirstPage();
        if (mIMSOnTouchUP != null) {
            rv_new_hot_content.setIMSOnTouchUP(mIMSOnTouchUP);
        }

    }


    @Override
    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public void hotActivityListuccess(List<HotActivityItem> resp, int type) {
        sv_state.hideAllView();
        hot_refresh_list.stopRefresh();
        hot_refresh_list.stopLoadMore();
        // The controller's list holds only videos, and each activity is inserted at its own
        // location, so the adapter shows a combined list that differs from getHottest.
        if (resp != null) {
            List<HotVideoItem> list = controller.getHottest();
            List<HotVideoItem> newList = controller.changeToHotVideoItem(resp);
            List<HotVideoItem> hotlist = controller.combiningData(list, newList);
            hotAdapter.refreshData(hotlist);
            if (type != 0) {
                if(list != null && list.size()>0){
                    loadAD(true);
                }
            }
        }
    }


    @Override
    public void hotActivityListFail(String failStr, int type, int errorCode) {
        hot_refresh_list.stopRefresh();
        hot_refresh_list.stopLoadMore();
        // Type 0 failures replace the page with a full state view: the no-network state for
        // errorCode -1 or that exact message text, and the hot no-data state otherwise.
        if (type == 0) {
            if (-1 == errorCode || (!TextUtils.isEmpty(failStr) && failStr.equals("无网络"))) {
                sv_state.setNoNetWorkShow();
            } else {
                sv_state.setNoDataShowHot();
            }
        } else {
            // Type 2 with no videos loaded also gets a full state view, because there is nothing
            // behind it to show.
            if (2 == type && controller != null && controller.getHottest().size() == 0) {
                if (-1 == errorCode || (!TextUtils.isEmpty(failStr) && failStr.equals("无网络"))) {
                    sv_state.setNoNetWorkShow();
                } else {
                    sv_state.setNoDataShow();
                }
                return;
            }
            sv_state.hideAllView();
            // A null message or one starting with "failed" ends quietly without a toast.
            if (failStr == null) {
                return;
            }
            if (!TextUtils.isEmpty(failStr) && failStr.startsWith("failed")) {
                return;
            }
            ToastUtil.showToast(getActivity(), failStr);
            List<HotVideoItem> list = controller.getHottest();
            if(list != null && list.size()>0){
                loadAD(true);
            }
        }
    }

    @Override
    public void hotVideoSuccess(List<HotVideoItem> resp, int type) {
        sv_state.hideAllView();
        hot_refresh_list.stopRefresh();
        hot_refresh_list.stopLoadMore();
        // Type 3 is an appended page, added to both the adapter and the controller's list without
        // another activity request.
        if (type == 3) {
            hotAdapter.addData(resp);
            controller.addDatas(resp);
            if(resp != null && resp.size()>0) {
                loadAD(false);
            }
        } else {
            // Any other type replaces the video list and clears the ad lists. The adapter is only
            // refreshed once the activity request succeeds, with the same type passed along.
            controller.refreshList(resp);
            adViewDeatroy();
            controller.refreshAdViewList();
            controller.refreshAdViewAllList();
            controller.getHotActivityList(type);
        }
    }

    @Override
    public void hotAcivitySuccess(HotActivityResp resp) {

    }
    @Override
    public void hotAcivityFail(String failStr, int errorCode) {

    }
    @Override
    public void hotVideoSuccess(HotDataResp resp, int type) {

    }
    @Override
    public void hotVideoSuccess(HotVideoResp resp, int type) {

    }
    @Override
    public void hotVideoFail(String failStr, int type, int errorCode) {
        // Even when loading videos fails, the activity list is still requested with the same type,
        // and its result is merged into whatever videos are already held.
        controller.getHotActivityList(type);
    }

    @Override
    public void refreshForNoData() {
        sv_state.hideAllView();
        controller.getVideoFirstPage();
    }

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
        controller.getVideoFirstPage();
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        controller.getVideoNextPage();
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void hotVideoClick(View view, int position, Object data) {
        if (data instanceof HotVideoItem) {
            final HotVideoItem item = (HotVideoItem) data;
            try {
                List<HotVideoItem> list = controller.getHottest();
                List<IDetailReq> listStr = controller.changeToString(list);
                if (item.classType == 0) {
                    List<HotActivityItem> activitys = controller.getHottestActivity();
                    if (activitys != null) {
                        for (int i = 0; i < activitys.size(); i++) {
                            HotActivityItem activityItem = activitys.get(i);
                            int startPosition = activityItem.displayPosInHotpage - 1;

                        }
                    }
                    // For long feeds only a window around the clicked video is passed on. For
                    // example, with 50 videos and a click at index 40, start is 25 and end is
                    // capped from 55 to 50, so subList(25, 50) sends 25 entries.
                    if (listStr.size() > 30) {
                        // The search runs from the end and matches by assetId, because the adapter
                        // position counts activity items and the header while the controller's
                        // list does not; if nothing matches, the adapter position is used as
                        // given.
                        for (int i = list.size() - 1; i >= 0; i--) {
                            HotVideoItem Item = list.get(i);
                            if (Item.getAssetId().equals(item.getAssetId())) {
                                position = i;
                                break;
                            }
                        }
                        // keep at most 15 items on each side of the clicked one
                        int end = position + 15;
                        if (end > listStr.size()) {
                            end = listStr.size();
                        }
                        int start = position - 15;
                        if (start < 0) {
                            start = 0;
                        }
                        listStr = controller.changeToString(list.subList(start, end));
                    }
                    // The model's current index is passed as a decimal string.
                    VideoDetailActivity.startActivity(getActivity(), listStr, item.getAssetId(), 1,controller.getmIndex()+"");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void hotActivityClick(View view, String activityId) {
        // Matches against the activity list stored by the last successful activity load; that list
        // is null until then.
        List<HotActivityItem> list = controller.getHottestActivity();
        for (int i = 0; i < list.size(); i++) {
            HotActivityItem temp = list.get(i);
            if (temp.id.equals(activityId)) {
                CommonActivityDetailActvity.startActivity(getActivity(), temp.id, temp.displayUrl);
            }
        }
    }

    @Override
    public void hotActivityUrlClick(View view, String url) {
    }

    @Override
    public void preActivityClick(View view, String url) {
        // Opens the page only for a non-empty url while the host activity reports itself valid;
        // the cast requires a BaseFragmentActivity host.
        if (!TextUtils.isEmpty(url) && ((BaseFragmentActivity) getActivity()).isValid()) {
            MSWebPageActivity.actionStart(getActivity(), url);
        }
    }

    @Override
    public void initHeaderViewHeight(int viewHeight) {
        height = viewHeight;
        if (v_main_header != null) {
            params.height = height;
            v_main_header.setLayoutParams(params);
            hotAdapter.setHeaderView(v_header);
        }
        if (v_main_hit_header != null) {
            paramsR.height = height;
            v_main_hit_header.setLayoutParams(paramsR);
        }
    }

    @Override
    public void moveToPosition(int y) {
        // Puts position y at the top edge with no offset.
        staggerLayoutManager.scrollToPositionWithOffset(y,0);
    }

    @Override
    public int getScrollerY() {
        // Returns the RecyclerView's current vertical scroll offset in pixels.
        return rv_new_hot_content.computeVerticalScrollOffset();
    }


    /**
     * Does nothing while the refresh view is missing or not visible; otherwise it scrolls to the
     * top and starts a refresh through the refresh view.
     */
    public void autoFreshData(){
        if(hot_refresh_list !=null && hot_refresh_list.getVisibility()== View.VISIBLE){
            rv_new_hot_content.smoothScrollToPosition(0);
            hot_refresh_list.startRefresh();
        }
    }


    public void loadAD(boolean isRefresh){

    }

    private void adViewDeatroy(){

    }

    @Override
    public void onDestroy() {
        // Calls the superclass first, then adViewDeatroy.
        super.onDestroy();
        adViewDeatroy();
    }

}
