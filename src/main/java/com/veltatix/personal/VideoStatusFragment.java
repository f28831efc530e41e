/*
 * Shows one category of the signed-in user's uploaded videos in a two-column staggered grid,
 * chosen by the fragment's "type" argument: either works about to expire or works already expired.
 * The base fragment's initController, initView, initListener and initData hooks wire a
 * UserInfoController, build the views and start the first load. The controller reports film lists,
 * film counts, deletion and pin results back through the callback interfaces this class
 * implements. Those callbacks keep the adapter's server list, an optional counting header and a
 * StateView for empty or offline screens consistent. Long-press dialogs and EventBus events also
 * feed edits back into the same adapter.
 */
package com.veltatix.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.detail.VideoDetailLoadMoreModel;
import com.veltatix.detail.view.UpDateMyVideoUIEvent;
import com.veltatix.home.hot.GridSpacingItemDecoration;
import com.veltatix.personal.interfaces.IUploadCancel;
import com.veltatix.personal.view.MinePagerVideoHeaderView;
import com.veltatix.user.UserInfo;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.user.collect.DelVideoEvent;
import com.veltatix.user.login.LoginModel;
import com.veltatix.user.others.IDiaryDelCallBack;
import com.veltatix.user.others.PublishMethodsDialog;
import com.veltatix.user.userinfo.GetUserInfoModel;
import com.veltatix.user.view.dto.GetUserFilmListRespItem;
import com.veltatix.user.view.dto.IDelVideoCallBack;
import com.veltatix.user.view.dto.IGetFilmCountCallBack;
import com.veltatix.user.view.dto.IGetFilmListCallBack;
import com.veltatix.user.view.dto.IReFreshData;
import com.veltatix.user.view.dto.ISetVideoTopCallBack;
import com.veltatix.user.view.dto.IShowBuyMemberCallBack;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialog;
import com.veltatix.widget.CommonDialogNew;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view side of UserInfoController; each callback below updates the adapter, the header
 * count or the state view, and also forwards count changes to a hosting MineVideoExprieActivity.
 */
public class VideoStatusFragment extends BaseFragment implements
        WorksAdapter.OnItemClickListener,
        IReFreshData,
        IOnStateViewRefresh,
        MSPullToRefresh.IMSFootLoadListener,
        IGetFilmListCallBack,
        MSPullToRefresh.IMSHeaderRefreshListener,
        IDiaryDelCallBack,
        IDelVideoCallBack,
        IUploadCancel ,IGetFilmCountCallBack , ISetVideoTopCallBack, IShowBuyMemberCallBack {

    /**
     * The film category this fragment lists; it is passed to every list request and compared
     * against GetUserInfoModel.User_Film_Type_ImminentTimeOut or User_Film_Type_TimeOut to pick
     * header text and empty-state messages.
     */
    private int type;

    private RecyclerView mRecyclerView;
    private StateView sv_state;
    private WorksAdapter mAdapter;
    private CommonDialog dialog;
    private GetUserFilmListRespItem fdata;
    private TextView title_shadow;
    private TextView reset_all_videos_bt;
    private MSPullToRefresh mSwipeRefreshView;
    private StaggeredGridLayoutManager staggerLayoutManager;
    private GridSpacingItemDecoration item;
    /**
     * Created in initController and used by nearly every handler, so handlers must not run before
     * the base fragment has called initController.
     */
    protected UserInfoController mController;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle; a missing "type" key falls back to 0.
        type = getArguments().getInt("type", 0);
        // Registration here is balanced by the unregister in onDestroy; onEvent relies on it.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Adapter rows start with any pending uploads, then server items from getRespList, so the
        // clicked position is shifted by getUploadListSize to index the server list; clicks on
        // upload rows fall outside the range and are ignored.
        if (null != mAdapter && null != mAdapter.getRespList()) {
            List<IDetailReq> reqList = VideoDetailLoadMoreModel.changeToString(mAdapter.getRespList());
            int index = position - mAdapter.getUploadListSize();
            if(index < reqList.size() && index >=0){
                GetUserFilmListRespItem item = mAdapter.getRespList().get(index);
                // Expired items (is_expire == 1) do not open the detail screen.
                if( item.getIs_expire()==1){ return; }
                // For long lists only a window of at most 30 items around the clicked one is
                // passed to the detail screen. With 50 items and index 40, max = min(55, 50) = 50
                // and min = 25, giving 25 items. With index 5, min = 0 and max = 20.
                if (reqList.size() > 30) {
                    int max = index + 15 > reqList.size() ? reqList.size() : index + 15;
                    int min = index - 15 < 0 ? 0 : index - 15;
                    reqList = VideoDetailLoadMoreModel.changeToString(mAdapter.getRespList().subList(min, max));
                }
                // The clicked item's assetId tells the detail screen which entry of the windowed
                // list to show first.
                VideoDetailActivity.startActivity(AppConfig.getInstance().getContext(), reqList, item.getAssetId(), 11, mController.getmLastStartTime(), UserInfo.getUser().getUserId());
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only runs once a header was added, meaning a positive count was seen, and the user now
        // has any membership. Passing zero counts takes the header down, shows this type's empty
        // message and hides the list. The zeros are also forwarded to the hosting activity.
        if (isHasAddHeaderView &&
                (UserInfo.getUser().getUserInfo().isCommonMember() ||
                UserInfo.getUser().getUserInfo().isSuperMember() ||
                        UserInfo.getUser().getUserInfo().isCompanyMember())) {
            getUserFilmCount(0, 0, 0);
            if (type == GetUserInfoModel.User_Film_Type_ImminentTimeOut) {
                sv_state.setNoDataShow("您还没有即将失效的作品");
            } else if (type == GetUserInfoModel.User_Film_Type_TimeOut) {
                sv_state.setNoDataShow("您还没有已失效的作品");
            }
            mSwipeRefreshView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

        // The same upload-row offset as onItemClick applies; positions outside the server list are
        // not consumed.
        if (null == mAdapter || null == mAdapter.getRespList()) return false;
        int index = position - mAdapter.getUploadListSize();
        if(index >= mAdapter.getRespList().size() || index < 0){
            return false;
        }
        Object o = mAdapter.getRespList().get(index);
        if (o instanceof GetUserFilmListRespItem) {
            FragmentActivity activity = getActivity();
            if (null != activity && !activity.isDestroyed() && !activity.isFinishing()) {
                GetUserFilmListRespItem item = (GetUserFilmListRespItem) o;
                // Expired items consume the long press without opening any dialog.
                if(item.getIs_expire()==1){return true;}
                // Kept in a field so onDestroy can dismiss it. The dialog calls back into this
                // fragment for data refresh (refreshData/removeData), delete confirmation
                // (diaryDel) and the member prompt (showDialog).
                publishMethodsDialog = new PublishMethodsDialog(activity, item);
                publishMethodsDialog.setIsFromStatusFragment(true);
                publishMethodsDialog.setModel(mController.getModel());
                publishMethodsDialog.setReFreshData(this);
                publishMethodsDialog.setmIDiaryDelCallBack(this);
                publishMethodsDialog.setBuymemberDialogCallBack(this);
                publishMethodsDialog.show();
                return true;
            }
        }
        return false;
    }

    PublishMethodsDialog publishMethodsDialog;
    @Override
    public void diaryDel(GetUserFilmListRespItem fdata) {
        createDialog(fdata);
    }

    /**
     * Stores the target in the fdata field before the dialog is built or reused. The confirm
     * listener reads that field at click time, so a dialog created for an earlier item still
     * deletes the latest one.
     */
    private void createDialog(GetUserFilmListRespItem fdata) {
        this.fdata = fdata;
        // Built once and reused for every later delete request.
        if (null == dialog) {
            dialog = new CommonDialog(getActivity(), "是否确认删除云美摄日记", "删除云美摄日记", true);
            dialog.setRightMsg("确认");
            dialog.setLeftMsg("取消");
            dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.hideClose();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setDelData stores the item that delVideoSuccess later reads back through
                    // getDelData to remove it locally and broadcast it.
                    mController.diaryDel(VideoStatusFragment.this.fdata);
                    mController.setDelData(VideoStatusFragment.this.fdata);
                    dialog.dismiss();
                }
            });
        }
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void delVideoSuccess(PublicResp delVideoResp, int fromType) {
        // Removes the stored item from this list, then posts a DelVideoEvent so other EventBus
        // subscribers can drop the same item.
        removeData(mController.getDelData());
        DelVideoEvent delVideoEvent = new DelVideoEvent();
        delVideoEvent.setDelData(mController.getDelData());
        EventBus.getDefault().post(delVideoEvent);
    }

    @Override
    public void delVideoFail(String errorMsg, int fromType, int errorCode) {
        // Error code 33 gets its own message; every other code shows a generic deletion-failed
        // toast.
        if(errorCode == 33){
            ToastUtils.showShort("该作品为剪辑师展示作品，暂时不可删除");
        }else{
            ToastUtils.showShort("删除失败");
        }
    }

    @Override
    public void refreshUI() {
        // Only acts when no server items are shown; if local uploads still fill the list, the
        // state view is left alone.
        if (mAdapter.getRespList() == null || mAdapter.getRespList().size() == 0) {
            boolean mIsLocalVideos = mAdapter.getUploadListSize()!=0;
            if (mIsLocalVideos) {
                return;
            }
            // With a connection, the type-specific empty message is shown; types other than the
            // two known ones get no message. Without a connection, the offline view is shown.
            if (NetStateUtil.hasNetWorkConnection(getActivity())) {
                // 有网络显示无数据
                if (type == GetUserInfoModel.User_Film_Type_ImminentTimeOut) {
                    sv_state.setNoDataShow("您还没有即将失效的作品");
                } else if (type == GetUserInfoModel.User_Film_Type_TimeOut) {
                    sv_state.setNoDataShow("您还没有已失效的作品");
                }
            } else {
                // 无网络显示
                sv_state.setNoNetWorkShow();
            }
        }
    }

    /**
     * Becomes true once the counting header is first attached in getUserFilmCount; onResume and
     * removeData read it to decide whether a header may need removal.
     */
    boolean isHasAddHeaderView = false;

    @Override
    public void setVideoTopSuccess(String assetId) {
        // Only the pinned flag of the matching item is updated locally; the toast asks the user to
        // refresh to see the new order.
        mAdapter.notifyChangedTop(assetId, true);
        com.veltatix.util.ToastUtil.showToast("置顶成功，请刷新界面");
    }

    @Override
    public void setVideoTopFail(String errorCode, String errorMessage, int platFormId) {
        //do nothing
    }

    @Override
    public void cancelVideoTopSuccess(String assetId) {
        mAdapter.notifyChangedTop(assetId, false);
        com.veltatix.util.ToastUtil.showToast("取消置顶成功，请刷新界面");
    }

    @Override
    public void cancelVideoTopFail(String errorCode, String errorMessage, int platFormId) {
        //do nothing
    }

    private CommonDialogNew buyMemberDialog;
    @Override
    public void showDialog() {
        // Built lazily once; the right button opens the membership screen and then closes the
        // dialog.
        if(buyMemberDialog == null){
            buyMemberDialog = new CommonDialogNew(getActivity(), "视频置顶为会员专属特权，开通会员可无限次置顶视频，立即开通会员？", "提示",true);
            buyMemberDialog.setLeftMsg("取消");
            buyMemberDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyMemberDialog.dismiss();
                }
            });
            buyMemberDialog.setRightMsg("开通会员");
            buyMemberDialog.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MemberUtils.startVipActivity(getActivity(),MemberUtils.VideoStatusFragment_1);
                    buyMemberDialog.dismiss();
                }
            });
        }

        buyMemberDialog.show();
    }

    @Override
    public BaseController initController() {

        // The controller is registered for film lists, film counts, deletion and pin results; each
        // arrives on one of this fragment's callback methods.
        mController = new UserInfoController(this);
        mController.setListCallBack(this);
        mController.setGetFilmCountCallBack(this);
        mController.setDelVideo(this);
        mController.setSetVideoTopCallBack(this);
        return mController;
    }



    @Override
    public void initParams(Bundle parserBundle) {
        super.initParams(parserBundle);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_video_expire;
    }

    @Override
    public void initView() {
        super.initView();

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.works_videolist);
        mSwipeRefreshView = (MSPullToRefresh) mRootView.findViewById(R.id.refresh_list);
        sv_state = (StateView) mRootView.findViewById(R.id.sv_state);
        title_shadow = (TextView) mRootView.findViewById(R.id.title_shadow);
        hrv_refresh_head = (MSPullToRefresh.IHeaderRefresh) mRootView.findViewById(R.id.hrv_refresh_head);
        flv_foot_load = (MSPullToRefresh.ILoadMore) mRootView.findViewById(R.id.flv_foot_load);
        mSwipeRefreshView.setFooterView(flv_foot_load);
        mSwipeRefreshView.setHeaderView(hrv_refresh_head);
        // Two vertical columns; the adapter and decoration are bound to this manager below.
        staggerLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        // With automatic gap handling off, the scroll listener below calls
        // invalidateSpanAssignments when scrolling stops, so items can be reassigned to columns
        // and gaps closed.
        staggerLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // Uses two columns to match the layout manager, with a spacing of 2.5 dp converted to
        // pixels for the current screen density.
        item = new GridSpacingItemDecoration(2, DensityUtils.dp2px(getActivity(), 2.5f), true, true);
        mRecyclerView.setLayoutManager(staggerLayoutManager);
        item.setNewSpan(true);
        mRecyclerView.addItemDecoration(item);

        mAdapter = new WorksAdapter(getActivity());
        mAdapter.setAppListRv(mRecyclerView);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setmIUploadCancel(this);
        mRecyclerView.setAdapter(mAdapter);

        headview = new MinePagerVideoHeaderView(getActivity());

        // Only re-balances when the RecyclerView still uses this fragment's staggered manager and
        // scrolling has come to rest.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
                    if (layout == staggerLayoutManager) {
                        staggerLayoutManager.invalidateSpanAssignments();
                    }
                }
            }
        });
        // Each of view types 1 to 3 may keep up to 14 recycled holders. myPool is a field
        // initializer, so it already exists when initView runs.
        myPool.setMaxRecycledViews(1, 14);
        myPool.setMaxRecycledViews(2, 14);
        myPool.setMaxRecycledViews(3, 14);
        mRecyclerView.setRecycledViewPool(myPool);

        reset_all_videos_bt = (TextView) mRootView.findViewById(R.id.reset_all_videos_bt);
        reset_all_videos_bt.setVisibility(View.GONE);
    }

    /**
     * Holds the per-view-type recycled holder limits set in initView.
     */
    RecyclerView.RecycledViewPool myPool = new RecyclerView.RecycledViewPool();

    /**
     * Delivered on the main thread, so the adapter can be changed directly; requires the register
     * call in onCreate.
     */
    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onEvent(UpDateMyVideoUIEvent model){
        mAdapter.changeData(model);
    }
    @Override
    public void initListener() {
        super.initListener();
        // Retry taps on the empty and offline views land in refreshForNoData and
        // refreshForNoNetWork, which both reload.
        sv_state.setOnStateViewRefresh(this);
        mSwipeRefreshView.setHeaderRefreshListener(this);
        mSwipeRefreshView.setFootLoadListener(this);
        reset_all_videos_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberUtils.startVipActivity(getActivity(),MemberUtils.VideoStatusFragment_2);
            }
        });
    }


    @Override
    public void initData() {
        super.initData();
        getData();
    }


    private void getData() {
        // Every full reload asks the controller for this fragment's type; results return via
        // getUserFilmList or getUserFilmListFail.
        mController.refreshUserFilmList(type);
    }

    @Override
    public void onLoadMore() {
        // Load-more results come back through getUserFilmList with fromType 3, which appends
        // instead of replacing.
        mController.loadMoreUserFilmList(type);
    }


    @Override
    public void refreshForNoData() {
        // The state view is cleared before reloading so the list area is not covered while the
        // request runs.
        sv_state.hideAllView();
        onRefresh();
    }

    @Override
    public void refreshForNoNetWork() {
        sv_state.hideAllView();
        onRefresh();
    }

    @Override
    public void getUserFilmList(List<GetUserFilmListRespItem> list, int fromType) {
        // A successful response always clears the empty and offline views, even when the list is
        // empty.
        sv_state.hideAllView();
        // The button that opens the membership screen only appears in the expired-works category.
        if (type == GetUserInfoModel.User_Film_Type_TimeOut) {
            reset_all_videos_bt.setVisibility(View.VISIBLE);
        }
        // Both header refresh and footer load are ended, since either gesture may have started
        // this request.
        if (null != mSwipeRefreshView) {
            mSwipeRefreshView.completeHeaderRefresh();
            mSwipeRefreshView.completeFootLoad();
        }
        // 3: load more appends, otherwise the list is replaced
        if (fromType == 3) {
            mAdapter.addRespList(list);
        } else {
            mAdapter.setRespList(list);
        }
    }

    @Override
    public void getUserFilmListFail(String errorMsg, int fromType, int errorCode) {
        if (null != mSwipeRefreshView) {
            mSwipeRefreshView.completeHeaderRefresh();
            mSwipeRefreshView.completeFootLoad();
        }
        // 2: refresh
        if (fromType == 2) {
            // The refresh path only shows an empty or offline screen when nothing is listed.
            // Because && binds tighter than ||, each check is true when the server list is
            // non-null and non-empty, or when uploads are pending.
            if (null == sv_state) return;
            // Error code -3 shows the type-specific empty message. Error code -1, or the offline
            // message text, shows the network view. Any other code shows a reload prompt.
            if (-3 == errorCode) {
                if (null != mAdapter.getRespList() && mAdapter.getRespList().size() != 0 || mAdapter.getUploadListSize()!=0) {
                    sv_state.hideAllView();
                } else {
                    if (type == GetUserInfoModel.User_Film_Type_ImminentTimeOut) {
                        sv_state.setNoDataShow("您还没有即将失效的作品");
                    } else if (type == GetUserInfoModel.User_Film_Type_TimeOut) {
                        sv_state.setNoDataShow("您还没有已失效的作品");
                    }

                }
            } else if (-1 == errorCode || !TextUtils.isEmpty(errorMsg) && errorMsg.equals("无网络")) {
                if (null != mAdapter.getRespList() && mAdapter.getRespList().size() != 0 || mAdapter.getUploadListSize()!=0) {
                    sv_state.hideAllView();
                } else {
                    sv_state.setNoNetWorkShow();
                }
            } else {
                // Error code 13 also posts an ExitEvent and logs out, then still falls through to
                // the normal empty or reload handling.
                if(13 == errorCode){
                    ToastUtils.showShort("登录失效，请重新登录");
                    EventBus.getDefault().post(new ExitEvent());
                    new LoginModel().logout();
                }
                if (null != mAdapter.getRespList() && mAdapter.getRespList().size() != 0 || mAdapter.getUploadListSize()!=0) {
                    sv_state.hideAllView();
                } else {
                    sv_state.setNoDataShow("获取失败，点击重新加载");
                }
            }
        } else {
            // Failures of requests other than a refresh only surface the error text as a toast.
            ToastUtils.showShort(errorMsg);
        }
    }

    @Override
    public void refreshData(GetUserFilmListRespItem item) {
        // Stops at the first item with the same assetId and copies only its public flag and theme
        // type; the full redraw below then shows the change.
        for (GetUserFilmListRespItem refreshitem : mAdapter.getRespList()) {
            if (refreshitem.getAssetId().equals(item.getAssetId())) {
                refreshitem.setPublic(item.isPublic());
                refreshitem.setThemeType(item.getThemeType());
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeData(GetUserFilmListRespItem item) {
        // Guards against delVideoSuccess passing a null stored item.
        if(item == null){
            return;
        }
        GetUserFilmListRespItem delItem = null;
        // Works on a copy that is passed to setRespList, so the adapter's current list is never
        // modified while it is being iterated.
        List<GetUserFilmListRespItem> list = new ArrayList<>();
        list.addAll(mAdapter.getRespList());
        for (GetUserFilmListRespItem delitem : mAdapter.getRespList()) {
            if (delitem.getAssetId().equals(item.getAssetId())) {
                delItem = delitem;
                break;
            }
        }
        list.remove(delItem);
        mAdapter.setRespList(list);
        // Only the about-to-expire category keeps a running count locally. For example, a count of
        // 3 becomes 2 and the header text is updated. At 0 the header is removed if one was added.
        if (type == GetUserInfoModel.User_Film_Type_ImminentTimeOut) {
            count--;
            if (count > 0) {
                headview.updateText("您有" + count + "个作品即将失效，成为会员即可在有效期内永久储存您的作品！");
            } else if(isHasAddHeaderView){
                mAdapter.delHeaderView();
            }
            // The -1 values for the first two counts go to the hosting activity together with the
            // new local count.
            if (getActivity() instanceof MineVideoExprieActivity) {
                ((MineVideoExprieActivity) getActivity()).getUserFilmCount(-1, -1,count);
            }
        }
        // When the last item is deleted, the list is reloaded from the server so the empty state
        // comes from a fresh response.
        if(list.size()==0){
            getData();
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Open dialogs are dismissed before the fragment goes away so they do not outlive their
        // window.
        if(null != buyMemberDialog && buyMemberDialog.isShowing()){
            buyMemberDialog.dismiss();
        }
        if(null != publishMethodsDialog && publishMethodsDialog.isShowing()){
            publishMethodsDialog.dismiss();
        }
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    private MinePagerVideoHeaderView headview;
    /**
     * The number shown in the header: the third (affect) count for the about-to-expire type, or
     * the timeout count for the expired type; removeData decrements it locally.
     */
    private int count;

    @Override
    public void getUserFilmCount(int imminentCount, int timeOutCount, int affectCount) {
        // headview is created in initView, so this callback must not arrive before the views are
        // built.
        headview.setType(2);
        // For a type that matches neither constant, count keeps its previous value.
        if (type == GetUserInfoModel.User_Film_Type_ImminentTimeOut) {
            count = affectCount;
        } else if (type == GetUserInfoModel.User_Film_Type_TimeOut) {
            count = timeOutCount;
        }
        // A zero count removes an attached header. A positive count attaches the header once, then
        // rewrites its text on each call.
        if(count == 0){
            if(isHasAddHeaderView){
                mAdapter.delHeaderView();
            }
        }else{
            if(!isHasAddHeaderView){
                mAdapter.setHeaderView(headview);
                isHasAddHeaderView = true;
            }
            if (type == GetUserInfoModel.User_Film_Type_ImminentTimeOut) {
                headview.updateText("您有" + count + "个作品即将失效，成为会员即可在有效期内永久储存您的作品！");
            } else if (type == GetUserInfoModel.User_Film_Type_TimeOut) {
                headview.updateText("小主，您有" + count + "个作品已失效，即将被自动清除～ 开通会员后视频永久储存哦！");
            }
        }

        // All three raw counts are passed through unchanged so the hosting activity can update its
        // own display.
        if (getActivity() instanceof MineVideoExprieActivity) {
            ((MineVideoExprieActivity) getActivity()).getUserFilmCount(imminentCount,timeOutCount,affectCount);
        }

    }

    private MSPullToRefresh.IHeaderRefresh hrv_refresh_head;
    private MSPullToRefresh.ILoadMore flv_foot_load;


}
