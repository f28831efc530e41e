/*
 * Shows a user's videos in a two-column staggered grid with pull-to-refresh and load-more. Data
 * comes from UserInfoController, which reports back through getUserFilmList, getUserFilmListFail
 * and getUserFilmCount. pageType 1 calls the controller without a user id; any other value passes
 * the userId argument. Optional "regVideos" JSON preselects videos and turns on selection, and
 * each change is forwarded to an outside callback. The fragment listens on EventBus from onCreate
 * to onDestroy, and an expired-videos banner is added or removed from the counts and cleared on
 * resume once the user holds a membership.
 */
package com.veltatix.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.detail.VideoDetailLoadMoreModel;
import com.veltatix.detail.view.UpDateMyVideoUIEvent;
import com.veltatix.home.hot.GridSpacingItemDecoration;
import com.veltatix.personal.dto.EditorRegVideo;
import com.veltatix.personal.interfaces.IUpdateVideoCount;
import com.veltatix.personal.interfaces.IVideoSelsectCallBack;
import com.veltatix.personal.view.MinePagerVideoHeaderView;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginModel;
import com.veltatix.user.userinfo.GetUserInfoModel;
import com.veltatix.user.view.dto.GetUserFilmListRespItem;
import com.veltatix.user.view.dto.IGetFilmCountCallBack;
import com.veltatix.user.view.dto.IGetFilmListCallBack;
import com.veltatix.user.view.dto.IReFreshData;
import com.veltatix.util.DensityUtils;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  to show video list to other person
 */

public class OtherWorksFragment extends BaseFragment implements WorksAdapter.OnItemClickListener , IReFreshData,IOnStateViewRefresh,MSPullToRefresh.IMSFootLoadListener, IGetFilmListCallBack,MSPullToRefresh.IMSHeaderRefreshListener,IVideoSelsectCallBack, IGetFilmCountCallBack {

    /**
     * Argument key for the user whose list is loaded when pageType is not 1.
     */
    public static final String USERID = "userId";
    private RecyclerView mRecyclerView;
    private MSPullToRefresh mSwipeRefreshView;
    private MSPullToRefresh.ILoadMore flv_foot_load;
    private MSPullToRefresh.IHeaderRefresh hrv_refresh_head;

    private WorksAdapter mAdapter;
    private StateView sv_state;
    /**
     * Shared pool, sized in initView for view types 1 to 3.
     */
    RecyclerView.RecycledViewPool myPool = new RecyclerView.RecycledViewPool();
    protected UserInfoController mController;
    private String userId;
    private int pageType;
    /**
     * Preselected videos parsed from the "regVideos" argument; null when that argument is absent
     * or empty.
     */
    private List<EditorRegVideo> regVideos;
    private IVideoSelsectCallBack mIVideoSelsectCallBack;
    private StaggeredGridLayoutManager staggerLayoutManager;
    private GridSpacingItemDecoration item;
    /**
     * The callback is told of every selection change after the adapter has been updated, in
     * videoClick.
     */
    public void setmIVideoSelsectCallBack(IVideoSelsectCallBack mIVideoSelsectCallBack) {
        this.mIVideoSelsectCallBack = mIVideoSelsectCallBack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * The fragment registers itself for both the list and the count callbacks, so every controller
     * result comes back into this class.
     */
    @Override
    public BaseController initController() {
        mController = new UserInfoController(this);
        mController.setListCallBack(this);
        mController.setGetFilmCountCallBack(this);
        return mController;
    }

    @Override
    public void initParams(Bundle parms) {
        super.initParams(parms);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.o_workslist_fragment;
    }


    /**
     * Expired-videos banner, created once in initView and attached to the adapter only while
     * isHasAddHeaderView is true.
     */
    private MinePagerVideoHeaderView headview;

    @Override
    public void initView() {
        super.initView();
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.works_videolist);
        mSwipeRefreshView = (MSPullToRefresh) mRootView.findViewById(R.id.refresh_list);
        sv_state = (StateView) mRootView.findViewById(R.id.sv_state);
        hrv_refresh_head = (MSPullToRefresh.IHeaderRefresh) mRootView.findViewById(R.id.hrv_refresh_head);
        flv_foot_load = (MSPullToRefresh.ILoadMore) mRootView.findViewById(R.id.flv_foot_load);
        mSwipeRefreshView.setFooterView(flv_foot_load);
        mSwipeRefreshView.setHeaderView(hrv_refresh_head);
        staggerLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, items keep their spans; the scroll listener below re-assigns
        // spans once scrolling stops, closing gaps left by items of different heights.
        staggerLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        item=new GridSpacingItemDecoration(2, DensityUtils.dp2px(getActivity(),2.5f),true, true);
        mRecyclerView.setLayoutManager(staggerLayoutManager);
        item.setNewSpan(true);
        mRecyclerView.addItemDecoration(item);

        mAdapter = new WorksAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);
        mAdapter.setAppListRv(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        headview=new MinePagerVideoHeaderView(getActivity());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Spans are re-assigned only when scrolling is idle and the grid manager is still
                // the one installed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getLayoutManager() == staggerLayoutManager) {
                    staggerLayoutManager.invalidateSpanAssignments();
                }
            }
        });
        // Raises the cache to 14 views for each of view types 1, 2 and 3.
        myPool.setMaxRecycledViews(1, 14);
        myPool.setMaxRecycledViews(2, 14);
        myPool.setMaxRecycledViews(3, 14);
        mRecyclerView.setRecycledViewPool(myPool);
    }




    /**
     * Runs on the main thread, because the adapter changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpDateMyVideoUIEvent upDateMyVideoUIEvent){
        mAdapter.changeData(upDateMyVideoUIEvent);
    }



    @Override
    public void initListener() {
        super.initListener();
        sv_state.setOnStateViewRefresh(this);
        mSwipeRefreshView.setHeaderRefreshListener(this);
        mSwipeRefreshView.setFootLoadListener(this);
    }

    /**
     * Set when getUserFilmCount attaches the banner; cleared in onResume.
     */
    boolean isHasAddHeaderView=false;
    @Override
    public void initData() {
        super.initData();
        // All arguments are optional: userId defaults to "", pageType to 0, and regVideos stays
        // null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getString(USERID, "");
            String data = arguments.getString("regVideos", "");
            pageType = arguments.getInt("PageType", 0);
            if (!TextUtils.isEmpty(data)) {
                regVideos = MSJsonUtils.getArrayData(data, EditorRegVideo.class);
            }
        }
        // First load; the result arrives in getUserFilmList or getUserFilmListFail.
        if (pageType==1){
            mController.refreshUserFilmList(GetUserInfoModel.User_Film_Type_All);
        }else mController.refreshUserFilmList(GetUserInfoModel.User_Film_Type_All, userId);
        // The adapter is normally created in initView, so this branch only builds one if that did
        // not happen.
        if (mAdapter == null) {
            mAdapter = new WorksAdapter(getActivity());
            mAdapter.setAppListRv(mRecyclerView);
        }
        // Selection mode is enabled only when preselected videos were passed.
        if (regVideos != null) {
            mAdapter.setRegVideos(regVideos);
            mAdapter.setmIVideoSelsectCallBack(this);
        }
        mAdapter.setType(pageType);
    }


    @Override
    public void onLoadMore() {
        if(pageType==1){
            mController.loadMoreUserFilmList(GetUserInfoModel.User_Film_Type_All);

        }else mController.loadMoreUserFilmList(GetUserInfoModel.User_Film_Type_All,userId);

    }


    @Override
    public void onResume() {
        super.onResume();
        /**
         * 销毁添加的头Vew
         */
        if(pageType==1){
            // On pageType 1, if the banner is showing and the user now holds any of the three
            // memberships, every item's expired flag is cleared and the banner removed. This only
            // happens when the adapter has a list.
            if (isHasAddHeaderView&&(UserInfo.getUser().getUserInfo().isCommonMember()||
                    UserInfo.getUser().getUserInfo().isSuperMember()||
                    UserInfo.getUser().getUserInfo().isCompanyMember()
                    )){
                List<GetUserFilmListRespItem> respList = mAdapter.getRespList();
                if (respList != null) {
                    for (int i = 0; i< respList.size(); i++)
                        respList.get(i).setIs_expire(0);
                    mAdapter.delHeaderView();
                    isHasAddHeaderView=false;
                    mAdapter.notifyDataSetChanged();
                }

            }
        }



    }

    //无需数据的时候
    @Override
    public void refreshForNoData() {
        // Hides the state view, then repeats the initData request.
        sv_state.hideAllView();
        if(pageType==1){
            mController.refreshUserFilmList(GetUserInfoModel.User_Film_Type_All);

        }else mController.refreshUserFilmList(GetUserInfoModel.User_Film_Type_All, userId);    }

    //无网络的时候
    @Override
    public void refreshForNoNetWork() {
        sv_state.hideAllView();
        if(pageType==1){
            mController.refreshUserFilmList(GetUserInfoModel.User_Film_Type_All);

        }else mController.refreshUserFilmList(GetUserInfoModel.User_Film_Type_All, userId);
    }



    //获取到列表数据的时候
    @Override
    public void getUserFilmList(List<GetUserFilmListRespItem> resps, int type) {
        // Both refresh indicators are completed, whichever of them started the load.
        sv_state.hideAllView();
        mSwipeRefreshView.completeHeaderRefresh();
        mSwipeRefreshView.completeFootLoad();
        // Results of type 3 are appended to the list; any other type replaces it.
        if (type == 3){
            mAdapter.addRespList(resps);
        }else {
            mAdapter.setRespList(resps);
        }
    }

    //当获取列表失败时
    @Override
    public void getUserFilmListFail(String message, int type, int code) {
        if (mSwipeRefreshView != null) {
            mSwipeRefreshView.completeHeaderRefresh();
            mSwipeRefreshView.completeFootLoad();
        }
        // Only type 2 failures change the state view; others only show a toast. Code -3 shows the
        // empty state. Code -1, or the message "无网络", shows no-network only when the list is
        // empty, so loaded items stay visible. Code 13 posts ExitEvent, logs out and shows retry
        // text.
        if (type == 2) {
		    if (sv_state == null) {
                return;
            }
            if (-3 == code) {
                sv_state.setNoDataShow();
            } else if (-1 == code || (!TextUtils.isEmpty(message) && message.equals("无网络"))) {
                if (mAdapter.getList().size() == 0) {
                    sv_state.setNoNetWorkShow();
                } else {
                    sv_state.hideAllView();
                }
            } else if (13 == code) {
                ToastUtils.showShort("登录失效，请重新登录");
                EventBus.getDefault().post(new ExitEvent());
                new LoginModel().logout();
                sv_state.setNoDataShow("获取失败，点击重新加载");
            } else {
                sv_state.setNoDataShow("获取失败，点击重新加载");
            }
        } else {
            ToastUtils.showShort(message);
        }
    }

    /**
     * Copies the public flag and theme type from the first item with the same asset id. If no item
     * matches, the list stays as it is, but the grid is still redrawn.
     */
    @Override
    public void refreshData(GetUserFilmListRespItem mGetUserFilmListRespItem) {
        List<GetUserFilmListRespItem> respList = mAdapter.getRespList();
        for(int i=0;i<respList.size();i++){
            if(respList.get(i).getAssetId().equals(mGetUserFilmListRespItem.getAssetId())){
                respList.get(i).setPublic(mGetUserFilmListRespItem.isPublic());
                respList.get(i).setThemeType(mGetUserFilmListRespItem.getThemeType());
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Works on a copy: the first item whose asset id matches is dropped from the copy, which then
     * replaces the adapter list. If the result is empty, the no-data state is shown.
     */
    @Override
    public void removeData(GetUserFilmListRespItem mGetUserFilmListRespItem) {
        List<GetUserFilmListRespItem> tempData = new ArrayList<>();
        tempData.addAll(mAdapter.getRespList());

        GetUserFilmListRespItem tempRemoveData = null;
        Iterator<GetUserFilmListRespItem> iterator = mAdapter.getRespList().iterator();
        while (iterator.hasNext()) {
            GetUserFilmListRespItem item = iterator.next();
            if(item.getAssetId().equals(mGetUserFilmListRespItem.getAssetId())){
                tempRemoveData = item;
                break;
            }
        }
        if(tempRemoveData != null)
            tempData.remove(tempRemoveData);

        mAdapter.setRespList(tempData);

        if(tempData.size() == 0){
            if(sv_state != null)
                sv_state.setNoDataShow();
        }

    }

    @Override
    public void onRefresh() {
        if(pageType==1){
            mController.refreshUserFilmList(GetUserInfoModel.User_Film_Type_All);

        }else mController.refreshUserFilmList(GetUserInfoModel.User_Film_Type_All, userId);    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void videoClick(List<EditorRegVideo> editorRegVideos) {
        // The adapter keeps the new selection before the outside callback, if any, is told.
        mAdapter.setRegVideos(editorRegVideos);
        if (mIVideoSelsectCallBack != null)
            mIVideoSelsectCallBack.videoClick(editorRegVideos);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        if(mAdapter != null){
            List<IDetailReq> videoReqList = VideoDetailLoadMoreModel.changeToString(mAdapter.getRespList());
            // Adapter positions include the upload rows, so their count is subtracted to index
            // into respList; for example, with 2 upload rows, position 5 maps to index 3.
            // Positions outside the list are ignored.
            int selectPosition = position - mAdapter.getUploadListSize();
            if (selectPosition < videoReqList.size() && selectPosition >= 0) {
                // The item is taken from the full list before any trimming, so its asset id is the
                // tapped one.
                IDetailReq respItem = mAdapter.getRespList().get(selectPosition);
                // keep at most 15 items on each side of the selected one
                if (videoReqList.size() > 30) {
                    // End is exclusive: with 40 items and index 30, end 45 clamps to 40 and start
                    // is 15, so items 15 to 39 are passed.
                    int endIndex = selectPosition + 15;
                    if (endIndex > videoReqList.size()) {
                        endIndex = videoReqList.size();
                    }
                    int starIndex = selectPosition - 15;
                    if (starIndex < 0) {
                        starIndex = 0;
                    }
                    videoReqList = VideoDetailLoadMoreModel.changeToString(mAdapter.getRespList().subList(starIndex, endIndex));
                }
                // The source code 11, the controller's start id and userId go along with the
                // trimmed list.
                VideoDetailActivity.startActivity(getActivity(), videoReqList, respItem.getAssetId(), 11,mController.getmStartId(),userId);
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        return false;
    }

    @Override
    public void getUserFilmCount(int total, int expred, int overFlush) {
        // The total goes to the host activity only if it implements IUpdateVideoCount.
        if (getActivity() instanceof IUpdateVideoCount)
            ((IUpdateVideoCount) getActivity()).updateVideoCount(total);
        // A count of 0 removes the banner if it is attached. A positive count attaches it once and
        // rewrites its text each time; for example, expred 2 gives "小主，您有2个作品已失效…".
        if (expred == 0) {
            if (isHasAddHeaderView)
                mAdapter.delHeaderView();
        } else {
            if (!isHasAddHeaderView) {
                mAdapter.setHeaderView(headview);
                isHasAddHeaderView = true;
            }
            if (expred > 0) {
                headview.setType(2);
                headview.updateText("小主，您有" + expred + "个作品已失效，即将被自动清除～ 开通会员后视频永久储存哦！");
            }
        }
    }
}
