/*
 * Shows the signed-in user's published works in a two-column staggered grid, with pending upload
 * rows ahead of the server items. Film pages come from UserInfoController callbacks, and upload
 * rows are loaded from UploadDB. Live progress, success and failure callbacks from
 * UploadTaskManager change the matching UploadDto in place through uploadKeys. A main-looper
 * handler then coalesces these updates into throttled adapter refreshes. An optional header warns
 * about expired or soon-expiring works, and its counts are kept in step as items are deleted.
 */
package com.veltatix.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;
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
import com.veltatix.personal.interfaces.IUpdateVideoCount;
import com.veltatix.personal.interfaces.IUploadCancel;
import com.veltatix.personal.view.MinePagerVideoHeaderView;
import com.veltatix.user.UploadSuccessEvent;
import com.veltatix.user.UserInfo;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.user.collect.DelVideoEvent;
import com.veltatix.user.login.LoginModel;
import com.veltatix.user.others.IDiaryDelCallBack;
import com.veltatix.user.others.PublishMethodsDialog;
import com.veltatix.user.userinfo.ActivityRaffleStatusResp;
import com.veltatix.user.userinfo.GetUserInfoModel;
import com.veltatix.user.view.dto.GetUserFilmListRespItem;
import com.veltatix.user.view.dto.IDelVideoCallBack;
import com.veltatix.user.view.dto.IGetActivityRaffleCallBack;
import com.veltatix.user.view.dto.IGetFilmCountCallBack;
import com.veltatix.user.view.dto.IGetFilmListCallBack;
import com.veltatix.user.view.dto.IReFreshData;
import com.veltatix.user.view.dto.ISetVideoTopCallBack;
import com.veltatix.user.view.dto.IShowBuyMemberCallBack;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialog;
import com.veltatix.widget.CommonDialogNew;
import com.veltatix.widget.MSWebPageActivity;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import library.mv.com.mssdklibrary.publish.UploadDB;
import library.mv.com.mssdklibrary.publish.UploadTask2;
import library.mv.com.mssdklibrary.publish.UploadTaskManager;
import library.mv.com.mssdklibrary.publish.dto.UploadDto;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorksFragment extends BaseFragment implements WorksAdapter.OnItemClickListener, IReFreshData, UploadTask2.UploadCallback, IOnStateViewRefresh, MSPullToRefresh.IMSFootLoadListener, IGetFilmListCallBack, MSPullToRefresh.IMSHeaderRefreshListener, WorksAdapter.IUploadListener, IDiaryDelCallBack, IDelVideoCallBack, IUploadCancel, IGetFilmCountCallBack, ISetVideoTopCallBack, IShowBuyMemberCallBack {
    /**
     * Handler message codes: WHAT_NOTIFY_DATA triggers a full adapter reload, WHAT_NOTIFY_PROGRESS
     * pushes the latest upload progress to one row.
     */
    private static final int WHAT_NOTIFY_DATA = 0;
    private static final int WHAT_NOTIFY_PROGRESS = 1;
    private RecyclerView mRecyclerView;
    private TextView title_shadow;
    private MSPullToRefresh mSwipeRefreshView;
    private StateView sv_state;
    private MSPullToRefresh.IHeaderRefresh hrv_refresh_head;
    private MSPullToRefresh.ILoadMore flv_foot_load;
    protected UserInfoController mController;
    private WorksAdapter mAdapter;
    /**
     * Maps taskId to the UploadDto instance that also sits in the adapter's upload list, so upload
     * callbacks that change these instances change the rows the adapter draws.
     */
    private HashMap<String, UploadDto> uploadKeys;
    private List<UploadDto> uploadList;
    private IUploadSuccess uploadSuccess;
    private StaggeredGridLayoutManager staggerLayoutManager;
    /**
     * Time in milliseconds when updateUI last scheduled a progress refresh; it gates the 1500 ms
     * throttle.
     */
    private long currentSec = 0;
    /**
     * Most recent DTO handed to updateUI; the progress message reads it when it fires, so only the
     * latest update is drawn.
     */
    private UploadDto dto;
    /**
     * Set between onPause and onResume; while true, progress messages become a full data reload
     * instead of a row notify.
     */
    private boolean isPause;
    /**
     * Item awaiting delete confirmation; the reused confirm listener reads this field, so it
     * always acts on the item from the latest createDialog call.
     */
    private GetUserFilmListRespItem fdata;
    private CommonDialog dialog;
    private CommonDialogNew buyMemberDialog;
    private GridSpacingItemDecoration item;
    private MinePagerVideoHeaderView headview;
    /**
     * Server counts of expired and soon-to-expire works; they drive the header text and are
     * decremented locally on deletes.
     */
    private int videos_expired_count;
    private int videos_expire_count;
    /**
     * Activity id from the last successful upload, kept so the raffle callback can build its
     * per-user flag key and page parameter.
     */
    private String activity1Id;

    /**
     * Shared view pool, sized in initView for view types 1 to 3.
     */
    RecyclerView.RecycledViewPool myPool = new RecyclerView.RecycledViewPool();

    /**
     * Set once the expiry header has been attached; it is never reset in this class, even when the
     * header is removed.
     */
    boolean isHasAddHeaderView = false;

    public void setUploadSuccess(IUploadSuccess uploadSuccess) {
        this.uploadSuccess = uploadSuccess;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; subscriptions span the whole fragment lifetime,
        // not just the view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onUploadSuccess() {
        // Skipped when logged out or before the fragment is prepared; otherwise it refetches
        // server works, reloads local uploads and notifies the optional listener.
        if (UserInfo.getUser().isLogin() && isPrepared()) {
            mController.refreshUserFilmList(GetUserInfoModel.User_Film_Type_All);
            reloadLocalData();
            if (uploadSuccess != null)
                uploadSuccess.uploadSuccess();
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(AnalysysConfigUtils.page_name, "个人主页");
        jsonMap.put(AnalysysConfigUtils.id, UserInfo.getUser().getUserId());
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.works_show_click,jsonMap);
        // The analytics event above is sent even when the click is then ignored here.
        if (mAdapter == null || mAdapter.getRespList() == null) {
            return;
        }
        List<IDetailReq> respList = VideoDetailLoadMoreModel.changeToString(mAdapter.getRespList());
        // Adapter positions put upload rows first, so subtracting their count gives the index into
        // the server list; upload rows end up negative and are ignored.
        position = position - mAdapter.getUploadListSize();
        if (position >= respList.size() || position < 0) {
            return;
        }
        GetUserFilmListRespItem respItem = mAdapter.getRespList().get(position);
        // Expired works do not open the detail screen.
        if (respItem.getIs_expire() == 1) return;
        // Lists over 30 items are cut to a window of up to 15 before and 15 after the clicked
        // item: with 100 items and position 50 the window is 35 to 64; with position 5 it is 0 to
        // 19.
        if (respList.size() > 30) {
            int toPosition = position + 15 > respList.size() ? respList.size() : position + 15;
            int posPos = position - 15 >= 0 ? position - 15 : 0;
            List<GetUserFilmListRespItem> subList = mAdapter.getRespList().subList(posPos, toPosition);
            respList = VideoDetailLoadMoreModel.changeToString(subList);
        }
        VideoDetailActivity.startActivity(AppConfig.getInstance().getContext(),
                respList,
                respItem.getAssetId(),
                11,
                mController.getmLastStartTime(), UserInfo.getUser().getUserId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the film list on resume only while the expiry header is attached and the user
        // holds any of the three member tiers.
        if (isHasAddHeaderView && (UserInfo.getUser().getUserInfo().isCommonMember() || UserInfo.getUser().getUserInfo().isSuperMember() || UserInfo.getUser().getUserInfo().isCompanyMember())) {
            mController.refreshUserFilmList(GetUserInfoModel.User_Film_Type_All);
        }
        isPause = false;
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        if (mAdapter == null || mAdapter.getRespList() == null) {
            return false;
        }
        // Same upload-row offset as in onItemClick.
        position = position - mAdapter.getUploadListSize();
        if (position >= mAdapter.getRespList().size() || position < 0) {
            return false;
        }
        Object o = mAdapter.getRespList().get(position);
        if (o instanceof GetUserFilmListRespItem) {
            FragmentActivity activity = getActivity();
            // Guards against showing a dialog on a dead activity.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) return false;
            GetUserFilmListRespItem data = (GetUserFilmListRespItem) o;
            // Expired items consume the long press but open nothing.
            if (data.getIs_expire() == 1) return true;
            // Kept in a field so onDestroy can dismiss it if it is still showing.
            publishMethodsDialog = new PublishMethodsDialog(activity, data);
            publishMethodsDialog.setModel(mController.getModel());
            publishMethodsDialog.setReFreshData(this);
            publishMethodsDialog.setmIDiaryDelCallBack(this);
            publishMethodsDialog.setBuymemberDialogCallBack(this);
            publishMethodsDialog.show();
            return true;
        }
        return false;
    }

    @Override
    public void diaryDel(GetUserFilmListRespItem item) {
        createDialog(item);
    }

    private void createDialog(GetUserFilmListRespItem item) {
        this.fdata = item;
        // The dialog is built once and reused; its listeners read fdata rather than a captured
        // item.
        if (dialog == null) {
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
                    // Starts the delete and records the item so delVideoSuccess can fetch it back
                    // through getDelData and drop it from the list.
                    mController.diaryDel(fdata);
                    mController.setDelData(fdata);
                    dialog.dismiss();
                }
            });
        }
        // Avoids calling show again on a dialog that is already visible.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }


    @Override
    public void delVideoSuccess(PublicResp publicResp, int requestCode) {
        // Removes the recorded item locally instead of refetching, then posts DelVideoEvent for
        // other subscribers.
        removeData(mController.getDelData());
        EventBus.getDefault().post(new DelVideoEvent());
    }

    @Override
    public void delVideoFail(String message, int requestCode, int errorCode) {
        // Error code 33 gets its own message; every other code gets a generic failure toast.
        if (errorCode ==  33){
            ToastUtils.showShort("该作品为剪辑师展示作品，暂时不可删除");
        } else {
            ToastUtils.showShort("删除失败");
        }
    }

    @Override
    public void refreshUI() {
        // Shows a state view only when there are neither server items nor upload rows; the network
        // check picks between the empty and the no-network view.
        if ((mAdapter.getRespList() == null || mAdapter.getRespList().size() == 0) && mAdapter.getUploadListSize() == 0) {
            if (NetStateUtil.hasNetWorkConnection(getActivity()))
                sv_state.setNoDataShow("还没有发布作品呢");
            else
                sv_state.setNoNetWorkShow();
        }
    }

    @Override
    public void getUserFilmCount(int count, int videos_expired_count, int videos_expire_count) {
        // The total count goes to the host activity only if it implements IUpdateVideoCount.
        if (getActivity() instanceof IUpdateVideoCount) {
            ((IUpdateVideoCount) getActivity()).updateVideoCount(count);
        }
        this.videos_expired_count = videos_expired_count;
        this.videos_expire_count = videos_expire_count;
        // Header rules: no header when both counts are zero; otherwise attach it once and pick the
        // text by count.
        if (videos_expired_count == 0 && videos_expire_count == 0) {
            if (isHasAddHeaderView) {
                mAdapter.delHeaderView();
            }
        } else {
            if (!isHasAddHeaderView) {
                isHasAddHeaderView = true;
                mAdapter.setHeaderViewNoUpdate(headview);
                mAdapter.reloadData();
            }
            // Expired takes precedence: with 2 expired and 5 expiring, the header shows type 1
            // with the count 2.
            if (videos_expired_count > 0) {
                headview.setType(1);
                headview.updateText("小主，您有" + videos_expired_count + "个作品已失效，即将被自动清除～ 开通会员后视频永久储存哦！");
            } else if (videos_expire_count > 0) {
                headview.setType(0);
                headview.updateText("您有" + videos_expire_count + "个作品即将失效，成为会员即可在有效期内永久储存您的作品！");
            }
        }
    }

    /**
     * Removes every item whose entry in delVideos, looked up by asset id, equals the item itself,
     * working on a copy so the loop reads the unchanged adapter list.
     */
    public void updateDelVideo(HashMap<String, GetUserFilmListRespItem> delVideos) {
        if (delVideos == null) return;
        List<GetUserFilmListRespItem> list = new ArrayList<>();
        list.addAll(mAdapter.getRespList());
        int delSize = delVideos.size();
        for (GetUserFilmListRespItem item : mAdapter.getRespList()) {
            if (item.equals(delVideos.get(item.getAssetId()))) {
                list.remove(item);
            }
        }
        // The expiring count drops by the map size, not by how many items matched, and only while
        // nothing is expired: 5 expiring minus 2 deletes leaves 3 and updates the text; 5 minus 5
        // removes the header.
        if (videos_expired_count == 0 && videos_expire_count > 0) {
            videos_expire_count -= delSize;
            if (videos_expire_count <= 0) {
                videos_expire_count = 0;
                if (isHasAddHeaderView) {
                    mAdapter.delHeaderViewNoUpdate();
                    mAdapter.reloadData();
                }
            } else {
                headview.updateText("您有" + videos_expire_count + "个作品即将失效，成为会员即可在有效期内永久储存您的作品！");
            }
        }
        mAdapter.setRespList(list);
        // An empty list triggers a full refetch of server and upload data.
        if (list.size() == 0) {
            getData();
        }
    }

    @Override
    public void setVideoTopSuccess(String assetId) {
        // Only the local top flag changes; the toast asks the user to refresh to see the new
        // order.
        mAdapter.notifyChangedTop(assetId, true);
        ToastUtil.showToast("置顶成功，请刷新界面");
    }

    @Override
    public void cancelVideoTopSuccess(String assetId) {
        mAdapter.notifyChangedTop(assetId, false);
        ToastUtil.showToast("取消置顶成功，请刷新界面");
    }

    /**
     * Top and cancel-top failures are ignored, with no message shown.
     */
    @Override
    public void setVideoTopFail(String message, String assetId, int errorCode) {
    }

    @Override
    public void cancelVideoTopFail(String message, String assetId, int errorCode) {

    }

    @Override
    public void showDialog() {
        // Built lazily once and reused; the right button opens the membership screen, then closes
        // the dialog.
        if (buyMemberDialog == null) {
            buyMemberDialog = new CommonDialogNew(getActivity(), "视频置顶为会员专属特权，开通会员可无限次置顶视频，立即开通会员？", "提示", true);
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
                    MemberUtils.startVipActivity(getActivity(), MemberUtils.WorksFragment);
                    buyMemberDialog.dismiss();
                }
            });
        }
        buyMemberDialog.show();
    }

    public interface IUploadSuccess {
        void uploadSuccess();
    }

    @Override
    public BaseController initController() {
        // The controller reports list, count, delete and top results back to this fragment through
        // the callbacks set here.
        mController = new UserInfoController(this);
        mController.setListCallBack(this);
        mController.setGetFilmCountCallBack(this);
        mController.setDelVideo(this);
        mController.setSetVideoTopCallBack(this);
        return mController;
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.workslist_fragment;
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
        // Two vertical columns; items are placed by measured height, not by row.
        staggerLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 不处理间隙，避免滑动后Item排列混乱
        staggerLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // Spacing of 2.5 dp between the two columns.
        item = new GridSpacingItemDecoration(2, DensityUtils.dp2px(getActivity(), 2.5f), true, true);
        mRecyclerView.setLayoutManager(staggerLayoutManager);
        // Turning off change animations keeps frequent item refreshes, such as progress updates,
        // from cross-fading.
        if (mRecyclerView.getItemAnimator() != null && mRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
            itemAnimator.setSupportsChangeAnimations(false);
        }
        item.setNewSpan(true);
        mRecyclerView.addItemDecoration(item);
        mAdapter = new WorksAdapter(getActivity());
        mAdapter.setAppListRv(mRecyclerView);
        mAdapter.setIUploadListener(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setmIUploadCancel(this);
        mRecyclerView.setAdapter(mAdapter);
        headview = new MinePagerVideoHeaderView(getActivity());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, span positions are recomputed so the GAP_HANDLING_NONE
                // layout does not leave columns uneven.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getLayoutManager() == staggerLayoutManager) {
                    staggerLayoutManager.invalidateSpanAssignments();
                }
            }
        });

        // Registers for upload progress, success and failure callbacks; removed in onDestroy.
        UploadTaskManager.getManager().addObserver(this);
        // Allows up to 14 cached views for each of view types 1, 2 and 3.
        myPool.setMaxRecycledViews(1, 14);
        myPool.setMaxRecycledViews(2, 14);
        myPool.setMaxRecycledViews(3, 14);
        mRecyclerView.setRecycledViewPool(myPool);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadSuccessEvent event) {
        // Local upload rows are reloaded from UploadDB on the main thread when another screen
        // reports an upload success.
        reloadLocalData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpDateMyVideoUIEvent event) {
        // Lets the adapter apply changes made elsewhere to one of its items.
        mAdapter.changeData(event);
    }

    @Override
    public void initListener() {
        super.initListener();
        sv_state.setOnStateViewRefresh(this);
        mSwipeRefreshView.setHeaderRefreshListener(this);
        mSwipeRefreshView.setFootLoadListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        getData();
        // Set after getData, so it is in place before any raffle status request made after an
        // upload success.
        mController.setGetActivityRaffleCallBack(new IGetActivityRaffleCallBack() {
            @Override
            public void getSuccess(ActivityRaffleStatusResp resp, int requestCode) {
                if(resp.errNo == 0 && resp.haveRaffle){
                    // The flag key joins the user id and activity id, so the raffle page opens at
                    // most once per user and activity; the flag is cleared before the page opens.
                    if(SettingParamsUtils.getInstance().isShowLuckyDraw(UserInfo.getUser().getUserId()+activity1Id)){
                        SettingParamsUtils.getInstance().setShowLuckyDraw(UserInfo.getUser().getUserId()+activity1Id,false);
                        MSWebPageActivity.actionStart(AppConfig.getInstance().getContext(),"http://203.0.113.10:8083/app/luckdraw/wheelpage.html?userId=&activityId="+activity1Id);
                    }
                }
            }

            @Override
            public void getFail(String failMsg, int requestCode, int errorCode) {

            }
        });
    }

    /**
     * Full refresh: requests server works, rebuilds uploadKeys from scratch and hands the UploadDB
     * rows to the adapter. In-memory progress is not carried over here, unlike reloadLocalData.
     */
    private void getData() {
        if (mController == null)
            return;
        mController.refreshUserFilmList(GetUserInfoModel.User_Film_Type_All);
        uploadKeys = new HashMap<>();
        uploadList = UploadDB.getInstance().getList();
        if (uploadList != null) {
            // The host activity can name one upload task to leave out of this list; only the first
            // match is removed, and the loop stops at once.
            if (getActivity() instanceof MinePageActivity) {
                String taskId = ((MinePageActivity) getActivity()).getUploadTaskId();
                if (!TextUtils.isEmpty(taskId)) {
                    for (UploadDto uploadDto : uploadList) {
                        if (taskId.equals(uploadDto.taskId)) {
                            uploadList.remove(uploadDto);
                            break;
                        }
                    }
                }
            }

            // uploadKeys was just assigned above, so this line and clear leave it an empty map
            // before the rows are added.
            if (uploadKeys == null) uploadKeys = new HashMap<>();
            uploadKeys.clear();
            for (UploadDto dto : uploadList) {
                uploadKeys.put(dto.taskId, dto);
            }
            // Falls back to a new adapter if none exists yet, attached to the current
            // RecyclerView.
            if (mAdapter == null) {
                mAdapter = new WorksAdapter(getActivity());
                mAdapter.setAppListRv(mRecyclerView);
            }
            mAdapter.setUploadList(uploadList);
            mAdapter.reloadData();
        }
    }

    @Override
    public void onLoadMore() {
        mController.loadMoreUserFilmList(GetUserInfoModel.User_Film_Type_All);
    }

    @Override
    public void refreshForNoData() {
        sv_state.hideAllView();
        onRefresh();
    }

    @Override
    public void refreshForNoNetWork() {
        sv_state.hideAllView();
        onRefresh();
    }

    @Override
    public void getUserFilmList(List<GetUserFilmListRespItem> respList, int requestCode) {
        // On success the loading indicators are ended and request code 3 appends items, while any
        // other code replaces the list.
        sv_state.hideAllView();
        if (mSwipeRefreshView != null) {
            mSwipeRefreshView.completeHeaderRefresh();
            mSwipeRefreshView.completeFootLoad();
        }
        if (requestCode == 3) {
            mAdapter.addRespList(respList);
        } else {
            mAdapter.setRespList(respList);
        }
    }

    @Override
    public void getUserFilmListFail(String failMsg, int requestCode, int errorCode) {
        if (mSwipeRefreshView != null) {
            mSwipeRefreshView.completeHeaderRefresh();
            mSwipeRefreshView.completeFootLoad();
        }
        // Only request code 2 updates the state view; other codes just toast the message. In every
        // branch a state view appears only when both lists are empty.
        if (requestCode == 2) {
            if (sv_state == null) {
                return;
            }
            if (-3 == errorCode) {// 没有查询到任何数据
                if ((mAdapter.getRespList() == null || mAdapter.getRespList().size() == 0) && mAdapter.getUploadListSize() == 0)
                    sv_state.setNoDataShow("还没有发布作品呢");
                else
                    sv_state.hideAllView();
            } else if (-1 != errorCode && (TextUtils.isEmpty(failMsg) || !failMsg.equals("无网络"))) {
                // Error code 13 shows a toast, posts ExitEvent and logs out, then falls through to
                // the generic failure view.
                if (13 == errorCode) {
                    ToastUtils.showShort("登录失效，请重新登录");
                    EventBus.getDefault().post(new ExitEvent());
                    LoginModel model = new LoginModel();
                    model.logout();
                }
                if ((mAdapter.getRespList() == null || mAdapter.getRespList().size() == 0) && mAdapter.getUploadListSize() == 0)
                    sv_state.setNoDataShow("获取失败，点击重新加载");
                else
                    sv_state.hideAllView();
            } else {
                // Reached for error code -1 or the no-network message; shows the no-network view.
                if ((mAdapter.getRespList() == null || mAdapter.getRespList().size() == 0) && mAdapter.getUploadListSize() == 0)
                    sv_state.setNoNetWorkShow();
                else
                    sv_state.hideAllView();
            }
        } else {
            ToastUtils.showShort(failMsg);
        }
    }

    @Override
    public void refreshData(GetUserFilmListRespItem fdata) {
        // Copies visibility and theme onto the first item with the same asset id, changing it in
        // place, then redraws everything.
        for (GetUserFilmListRespItem item : mAdapter.getRespList()) {
            if (item.getAssetId().equals(fdata.getAssetId())) {
                item.setPublic(fdata.isPublic());
                item.setThemeType(fdata.getThemeType());
                break;
            }
        }
        mAdapter.reloadData();
    }

    @Override
    public void removeData(GetUserFilmListRespItem fdata) {
        // Drops the first item whose asset id matches from a copy of the list, then installs the
        // copy.
        if (fdata == null) return;
        GetUserFilmListRespItem data = null;
        List<GetUserFilmListRespItem> list = new ArrayList<>();
        list.addAll(mAdapter.getRespList());
        for (GetUserFilmListRespItem item : mAdapter.getRespList()) {
            if (item.getAssetId().equals(fdata.getAssetId())) {
                data = item;
                break;
            }
        }
        list.remove(data);
        // The expiring count drops by one only for items flagged expired and only while none are
        // expired; reaching zero removes the header, otherwise its text is updated.
        if (fdata.getIs_expire() == 1) {
            if (videos_expired_count == 0 && videos_expire_count > 0) {
                videos_expire_count -= 1;
                if (videos_expire_count == 0) {
                    if (isHasAddHeaderView) {
                        mAdapter.delHeaderView();
                    }
                } else {
                    headview.updateText("您有" + videos_expire_count + "个作品即将失效，成为会员即可在有效期内永久储存您的作品！");
                }
            }
        }
        mAdapter.setRespList(list);
        // As in updateDelVideo, an empty list triggers a refetch.
        if (list.size() == 0) {
            getData();
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void uploadSuccess(UploadDto dto) {
        // Success data is copied onto the tracked row; the raffle status is requested only for a
        // tracked row whose request names a non-empty activity id.
        UploadDto dtoNew = uploadKeys.get(dto.taskId);
        if (dtoNew != null) {
            dtoNew.resultStatus = dto.resultStatus;
            dtoNew.qiniuResp = dto.qiniuResp;
            activity1Id = dto.req.activity1Id;
            if(!TextUtils.isEmpty(activity1Id)){
                mController.getActivityRaffleStatus(activity1Id);
            }
        }

        // With no upload response, the rows are rebuilt from UploadDB on the UI thread; with a
        // response, a debounced adapter reload is enough.
        if (dto.qiniuResp == null) {
            AppMainHandler.postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    reloadLocalData();
                }
            });
        } else {
            updateStatus();
        }
    }

    @Override
    public void progress(UploadDto dto, int progress) {
        // When the callback passes a different instance from the tracked one, its upload fields
        // are copied over, so the adapter's row object reflects the latest state.
        UploadDto dtoNew = uploadKeys.get(dto.taskId);
        if (dtoNew != null) {
            if (dto != dtoNew) {
                dtoNew.progress = dto.progress;
                dtoNew.token = dto.token;
                dtoNew.uploadHost = dto.uploadHost;
                dtoNew.videoKey = dto.videoKey;
                dtoNew.videoToken = dto.videoToken;
                dtoNew.thumbKey = dto.thumbKey;
                dtoNew.thumbToken = dto.thumbToken;
                dtoNew.req = dto.req;
                dtoNew.qiniuResp = dto.qiniuResp;
            }
        }
        // An untracked task passes null, and the progress message then notifies nothing.
        updateUI(dtoNew);
    }

    @Override
    public void failed(UploadDto dto, String errStatus) {
        // The failure status is copied only for a tracked task, but the debounced reload runs
        // either way.
        UploadDto dtoNew = uploadKeys.get(dto.taskId);
        if (dtoNew != null) {

            dtoNew.resultStatus = dto.resultStatus;
        }
        updateStatus();
    }

    @Override
    public void canceled() {

    }


    /**
     * Rebuilds upload rows from UploadDB but keeps uploadKeys, so progress, status and result of
     * tasks already tracked are copied onto the new DTOs before they replace the old map entries.
     */
    public void reloadLocalData() {
        uploadList = UploadDB.getInstance().getList();
        if (uploadKeys == null) uploadKeys = new HashMap<>();
        if (uploadList != null) {
            if (getActivity() instanceof MinePageActivity) {
                String taskId = ((MinePageActivity) getActivity()).getUploadTaskId();
                if (!TextUtils.isEmpty(taskId)) {
                    for (UploadDto uploadDto : uploadList) {
                        if (taskId.equals(uploadDto.taskId)) {
                            uploadList.remove(uploadDto);
                            break;
                        }
                    }
                }
            }
            // Example: a task at progress 60 in memory whose stored row says 0 keeps showing 60
            // after the reload.
            for (UploadDto dto : uploadList) {
                if (uploadKeys.containsKey(dto.taskId)) {
                    dto.progress = uploadKeys.get(dto.taskId).progress;
                    dto.status = uploadKeys.get(dto.taskId).status;
                    dto.resultStatus = uploadKeys.get(dto.taskId).resultStatus;
                }
                uploadKeys.put(dto.taskId, dto);
            }
            if (mAdapter == null) {
                mAdapter = new WorksAdapter(getActivity());
                mAdapter.setAppListRv(mRecyclerView);
            }
            mAdapter.setUploadList(uploadList);
            mAdapter.reloadData();
            // Runs only when UploadDB returned a list; a null list leaves the views as they are.
            sv_state.hideAllView();
        }

    }

    /**
     * Debounce: calls within 300 ms of each other collapse into a single reload 300 ms after the
     * last one.
     */
    public void updateStatus() {
        mHandler.removeMessages(WHAT_NOTIFY_DATA);
        mHandler.sendEmptyMessageDelayed(WHAT_NOTIFY_DATA, 300);
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    /**
     * Throttle: a refresh is scheduled at most once per 1500 ms. Progress events every 200 ms
     * yield about one redraw per 1.5 s, yet dto always holds the newest value.
     */
    public void updateUI(UploadDto dto) {
        this.dto = dto;
        if (System.currentTimeMillis() - currentSec > 1500) {
            AppMainHandler.postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mHandler.removeMessages(WHAT_NOTIFY_PROGRESS);
                    mHandler.sendEmptyMessageDelayed(WHAT_NOTIFY_PROGRESS, 300);
                }
            });
            currentSec = System.currentTimeMillis();
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // While the RecyclerView is missing or mid-layout, the message is dropped and a data
            // reload is queued 300 ms later; a progress message is retried as a full reload.
            if (mRecyclerView == null || mRecyclerView.isComputingLayout()) {
                mHandler.removeMessages(msg.what);
                mHandler.sendEmptyMessageDelayed(WHAT_NOTIFY_DATA, 300);
                return;
            }
            if (msg.what == WHAT_NOTIFY_DATA) {
                mAdapter.reloadData();
            } else if (msg.what == WHAT_NOTIFY_PROGRESS) {
                // While paused, progress is not pushed to a row; a full reload is queued instead,
                // and that branch has no pause check.
                if (!isPause) {
                    if (dto != null)
                        mAdapter.notifyProgress(dto);
                } else {
                    mHandler.removeMessages(msg.what);
                    mHandler.sendEmptyMessageDelayed(WHAT_NOTIFY_DATA, 300);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any open dialogs so they are not left on a finishing activity, then detaches
        // from UploadTaskManager and EventBus.
        if (buyMemberDialog != null && buyMemberDialog.isShowing())
            buyMemberDialog.dismiss();
        if (publishMethodsDialog != null && publishMethodsDialog.isShowing())
            publishMethodsDialog.dismiss();
        UploadTaskManager.getManager().reomoveObserver(this);
        EventBus.getDefault().unregister(this);
    }

    public void titleShadowVisility(boolean visbility) {
        // May be called before initView has found the view, in which case it does nothing.
        if (title_shadow == null)
            return;
        title_shadow.setVisibility(visbility ? View.VISIBLE : View.GONE);
    }

    /**
     * Set by onItemLongClick and read by onDestroy; null until the first long press.
     */
    PublishMethodsDialog publishMethodsDialog;
}
