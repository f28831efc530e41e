/*
 * Shows the user's published videos in a pull-to-refresh list together with their locally queued
 * uploads, and keeps upload progress and status on screen current. Network pages arrive through
 * GetUserInfoModel callbacks: flag 2 means a full refresh and flag 3 means load-more. Upload
 * entries come from UploadDB and from UploadTaskManager callbacks, which are merged through the
 * uploadKeys map so that each task id has one UploadDto instance. Progress redraws are throttled
 * to one every 1.5 s, and status redraws are deferred through a main-thread Handler until the list
 * is idle. EventBus and upload-observer registrations are undone in onDestroy.
 */
package com.veltatix.user.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.MSRecyclerView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.detail.VideoDetailLoadMoreModel;
import com.veltatix.detail.view.UpDateMyVideoUIEvent;
import com.veltatix.home.recycleview.adapter.MultiItemTypeAdapter;
import com.veltatix.user.UploadSuccessEvent;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginModel;
import com.veltatix.user.others.PublishMethodsDialog;
import com.veltatix.user.userinfo.ActivityRaffleStatusResp;
import com.veltatix.user.userinfo.GetUserInfoModel;
import com.veltatix.user.view.dto.GetUserFilmListRespItem;
import com.veltatix.user.view.dto.IGetActivityRaffleCallBack;
import com.veltatix.user.view.dto.IGetFilmListCallBack;
import com.veltatix.user.view.dto.IReFreshCardData;
import com.veltatix.user.view.dto.IReFreshData;
import com.veltatix.util.SettingParamsUtils;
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

/**
 * 我的拍摄fragment
 */
@Deprecated
public class MyPublishFragment extends BaseFragment implements MSPullToRefresh.IMSFootLoadListener, IGetFilmListCallBack,
        IReFreshData, IOnStateViewRefresh, UploadTask2.UploadCallback, MyPublishVideoAdapterMy.IUploadListener, MSRecyclerView.IMSGetOnScrollListener {
    private MSPullToRefresh msPullToRefresh;
    private MSRecyclerView mRecyclerView;
    private MyPublishVideoAdapterMy mAdapter;
    private IReFreshCardData cardCallBack;
    private GetUserInfoModel model;
    private List<UploadDto> uploadList;
    /**
     * Maps taskId to the UploadDto instance handed to the adapter; the upload callbacks copy
     * incoming fields into that instance instead of replacing it, so adapter rows see the change.
     */
    private HashMap<String, UploadDto> uploadKeys;
    private StateView sv_state;
    private MSPullToRefresh.ILoadMore flv_foot_load;
    private boolean isMove;
    private ImageView imageView;
    private AnimationDrawable animationDrawable;
    /**
     * Only a listener set before initView runs is attached to the RecyclerView; a later one is
     * only returned by getOnScrollListener.
     */
    private RecyclerView.OnScrollListener mOnScrollListener;
    private IUploadSuccess uploadSuccess;

    /**
     * The listener is invoked from uploadSuccess, and only when the finished upload carries a
     * qiniuResp.
     */
    public void setUploadSuccess(IUploadSuccess uploadSuccess) {
        this.uploadSuccess = uploadSuccess;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_my_publish;
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /**
     * Does nothing before initView has found the RecyclerView.
     */
    public void scrollTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below live for
        // the whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        super.initView();
        mRecyclerView = (MSRecyclerView) mRootView.findViewById(R.id.videolist);
        sv_state = (StateView) mRootView.findViewById(R.id.sv_state);
        imageView = (ImageView) mRootView.findViewById(R.id.load_round_grey_publish);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        msPullToRefresh = (MSPullToRefresh) mRootView.findViewById(R.id.refresh_list);
        flv_foot_load = (MSPullToRefresh.ILoadMore) mRootView.findViewById(R.id.flv_foot_load);
        msPullToRefresh.setFooterView(flv_foot_load);
        // Created here so reloadLocalData and the upload callbacks find a map even before initData
        // fills it.
        uploadKeys = new HashMap<>();
        mAdapter = new MyPublishVideoAdapterMy(getActivity());
        mAdapter.setAppListRv(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setIUploadListener(this);
        // Upload callbacks are handled without assuming the main thread: redraws are posted
        // through AppMainHandler or mHandler, and no view is touched directly.
        UploadTaskManager.getManager().addObserver(this);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mRecyclerView.setMSGetOnScrollListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadSuccessEvent event) {
        // A finished upload re-reads the queue from UploadDB, and progress already held in memory
        // is preserved.
        reloadLocalData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpDateMyVideoUIEvent event) {
        mAdapter.changeData(event);
    }

    private void startAnimation() {
        // The spinner is shown only while the adapter holds no items, so a refresh over an
        // existing list shows no spinner.
        if (imageView != null && mAdapter != null && mAdapter.getDatas().size() == 0) {
            imageView.setVisibility(View.VISIBLE);
            // Requires the ImageView's drawable to be an AnimationDrawable; the reference is kept
            // so that stopAnimation can stop it later.
            animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();
        }
    }

    /**
     * Also works when startAnimation did nothing, because it checks the drawable for null and for
     * running state.
     */
    private void stopAnimation() {
        if (null != animationDrawable && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }


    public void refreshNetData() {
        startAnimation();
        // Flag 2 sends the result down the refresh branches of getUserFilmList and
        // getUserFilmListFail.
        model.refreshUserFilmList(2);
    }

    @Override
    public void initData() {
        super.initData();
        //初始化数据Model
        model = new GetUserInfoModel();
        model.setListCallBack(this);
        refreshNetData();
        uploadList = UploadDB.getInstance().getList();
        if (uploadList != null) {
            if (uploadKeys == null) {
                uploadKeys = new HashMap<>();
            }
            // Clears the map so every DTO just read from the DB becomes the canonical entry.
            // reloadLocalData instead keeps the progress values already in memory.
            uploadKeys.clear();
            for (UploadDto dto : uploadList) {
                uploadKeys.put(dto.taskId, dto);
            }

            if (mAdapter == null) {
                mAdapter = new MyPublishVideoAdapterMy(getActivity());
                mAdapter.setAppListRv(mRecyclerView);
            }
            mAdapter.setUploadList(uploadList);
            mAdapter.reloadData();
        }
        // activity1Id is set in uploadSuccess just before getActivityRaffleStatus is requested, so
        // this callback reads the id of the upload that triggered it.
        model.setGetActivityRaffleCallBack(new IGetActivityRaffleCallBack() {
            @Override
            public void getSuccess(ActivityRaffleStatusResp data, int type) {
                // The page opens only when the per-user-and-activity setting still allows it, and
                // that setting is switched off first, so each user and activity pair sees the draw
                // page at most once.
                if (data.errNo == 0 && data.haveRaffle && SettingParamsUtils.getInstance().isShowLuckyDraw(UserInfo.getUser().getUserId() + activity1Id)) {
                    //跳转到抽奖弹窗
                    SettingParamsUtils.getInstance().setShowLuckyDraw(UserInfo.getUser().getUserId() + activity1Id, false);
                    MSWebPageActivity.actionStart(AppConfig.getInstance().getContext(), "http://203.0.113.10:8083" + "/veltatix/luckdraw/wheelpage.html?" + "userId=" + "&" + "activityId=" + activity1Id);
                }
            }

            @Override
            public void getFail(String msg, int type, int errorCode) {

            }
        });
    }

    /**
     * Re-reads the upload queue. For a task already in the map, the fresh DB object inherits
     * progress, status and resultStatus from the live copy and then replaces it. For example, if
     * task "a" is at progress 40 in memory and the DB returns a new object at 0, the new object
     * gets 40 and becomes the map entry. Entries missing from the DB stay in the map.
     */
    public void reloadLocalData() {
        uploadList = UploadDB.getInstance().getList();
        if (uploadKeys == null) {
            uploadKeys = new HashMap<>();
        }
        if (uploadList != null) {
            for (UploadDto dto : uploadList) {
                if (uploadKeys.containsKey(dto.taskId)) {
                    dto.progress = uploadKeys.get(dto.taskId).progress;
                    dto.status = uploadKeys.get(dto.taskId).status;
                    dto.resultStatus = uploadKeys.get(dto.taskId).resultStatus;
                }
                uploadKeys.put(dto.taskId, dto);
            }

            if (mAdapter == null) {
                mAdapter = new MyPublishVideoAdapterMy(getActivity());
                mAdapter.setAppListRv(mRecyclerView);
            }
            mAdapter.setUploadList(uploadList);
            mAdapter.reloadData();
            //关闭状态页面显示
            sv_state.hideAllView();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        // The state view's retry taps come back to refreshForNoData and refreshForNoNetWork, and
        // footer load-more comes back to onLoadMore.
        sv_state.setOnStateViewRefresh(this);
        msPullToRefresh.setFootLoadListener(this);

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (null == mAdapter || mAdapter.getDatas() == null || mAdapter.getDatas().size() <= 0) {
                    return;
                }
                // This condition is equivalent to position < size, which guards against clicks
                // that arrive after the list has shrunk.
                if (position + 1 <= mAdapter.getDatas().size()) {
                    Object object = mAdapter.getDatas().get(position);
                    if (object instanceof IDetailReq) {
                        // getDatas can hold mixed item types, hence the instanceof check. The
                        // detail screen receives only the network items from getRespList,
                        // converted by changeToString.
                        List<IDetailReq> list = VideoDetailLoadMoreModel.changeToString(mAdapter.getRespList());
                        if (list.size() > 0) {
                            VideoDetailActivity.startActivity(getActivity(), list, ((IDetailReq) object).getAssetId(), 11, UserInfo.getUser().getUserId());
                        }
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mAdapter.setFollowMore(new MyPublishVideoAdapterMy.MoreClickListener() {
            @Override
            public void onMoreClick(int position) {
                if (null == mAdapter || mAdapter.getDatas() == null || mAdapter.getDatas().size() <= 0) {
                    return;
                }
                if (position + 1 <= mAdapter.getDatas().size()) {
                    Object object = mAdapter.getDatas().get(position);
                    // Only network items open the dialog. The dialog gets the shared model and
                    // this fragment as IReFreshData, so its actions return through refreshData and
                    // removeData.
                    if (object instanceof GetUserFilmListRespItem) {
                        publishMethodsDialog = new PublishMethodsDialog(getActivity(), (GetUserFilmListRespItem) object);
                        publishMethodsDialog.setReFreshCardData(cardCallBack);
                        publishMethodsDialog.setModel(model);
                        publishMethodsDialog.setReFreshData(MyPublishFragment.this);
                        publishMethodsDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Kept as a field so that onDestroy can dismiss a dialog that is still showing.
     */
    PublishMethodsDialog publishMethodsDialog;
    private String activity1Id;
    /**
     * Each message triggers a full redraw, but only when the RecyclerView is idle and not
     * computing a layout, because notifying during layout is rejected by RecyclerView. Otherwise
     * the handler re-posts message 0 for one second later, replacing any message still pending.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mRecyclerView != null && mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !mRecyclerView.isComputingLayout()) {
                mAdapter.notifyDataSetChanged();
            } else {
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 1 * 1000L);
            }
        }
    };

    /**
     * Timestamp in ms of the last progress redraw. Starting at 0 lets the first update through.
     */
    private long currentSec = 0;

    /**
     * 获取我的作品列表
     *
     * @param list
     * @param flag
     */
    @Override
    public void getUserFilmList(final List<GetUserFilmListRespItem> list, final int flag) {
        stopAnimation();
        // A null view means initView has not run yet, so the same result is retried every 200 ms
        // until the views exist.
        if (sv_state == null) {
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getUserFilmList(list, flag);
                }
            }, 200);
            return;
        }
        sv_state.hideAllView();
        msPullToRefresh.completeFootLoad();

        // Flag 3 appends a load-more page; any other flag replaces the list.
        if (flag == 3) {
            mAdapter.addRespList(list);//加载更多
        } else {
            mAdapter.setRespList(list);//下拉刷新
        }

    }

    /**
     * 获取用户作品列表失败
     *
     * @param failString
     * @param flag
     */
    @Override
    public void getUserFilmListFail(String failString, int flag, int errorCode) {
        // Only flag 2 failures change the state page; load-more failures just show a toast.
        // errorCode -3 shows the no-data page. errorCode -1, or the no-network message text, shows
        // the network page, and only while the list is empty. errorCode 13 is handled as an
        // expired login: it posts ExitEvent, logs out and then offers a retry page.
        stopAnimation();
        if (msPullToRefresh != null) {
            msPullToRefresh.completeFootLoad();
        }
        if (flag == 2) {//主动刷新
            if (sv_state == null) return;
            if (-3 == errorCode) {
                sv_state.setNoDataShow();
            } else if (-1 == errorCode || (!TextUtils.isEmpty(failString) && failString.equals("无网络"))) {
                if (mAdapter.getDatas().size() == 0) {
                    sv_state.setNoNetWorkShow();
                } else {
                    sv_state.hideAllView();
                }
            } else {
                if (13 == errorCode) {
                    ToastUtils.showShort("登录失效，请重新登录");
                    EventBus.getDefault().post(new ExitEvent());
                    LoginModel loginModel = new LoginModel();
                    loginModel.logout();
                }
                sv_state.setNoDataShow("获取失败，点击重新加载");
            }

        } else {
            ToastUtils.showShort(failString);
        }
    }

    /**
     * 公开隐私设置对应数据的刷新
     *
     * @param dto
     */
    @Override
    public void refreshData(GetUserFilmListRespItem dto) {//刷新数据
        // Matches by assetId, updates only the first match in the adapter's own item, then redraws
        // the whole list.
        for (GetUserFilmListRespItem item : mAdapter.getRespList()) {
            if (item.getAssetId().equals(dto.getAssetId())) {
                item.setPublic(dto.isPublic());
                item.setThemeType(dto.getThemeType());
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 删除选中的条目
     *
     * @param dto
     */
    @Override
    public void removeData(GetUserFilmListRespItem dto) {
        // Works on a copy so that the adapter receives a new list through setRespList. When no
        // assetId matches, dto2 stays null and the list keeps its items.
        GetUserFilmListRespItem dto2 = null;
        List<GetUserFilmListRespItem> dtos = new ArrayList<>();
        dtos.addAll(mAdapter.getRespList());
        for (GetUserFilmListRespItem item : mAdapter.getRespList()) {
            if (item.getAssetId().equals(dto.getAssetId())) {
                dto2 = item;
                break;
            }
        }

        dtos.remove(dto2);
        mAdapter.setRespList(dtos);

        // Removing the last item leaves the list empty, so the no-data page replaces it.
        if (dtos.size() == 0) {
            //列表为空时显示无数据页面
            if (sv_state != null) {
                sv_state.setNoDataShow();
            }
        }
    }

    @Override
    public void refreshForNoData() {//数据为空点击重新刷新
        sv_state.hideAllView();
        startAnimation();
        model.getUserFilmList(2);
    }


    @Override
    public void refreshForNoNetWork() {//没有网络点击重新刷新
        sv_state.hideAllView();
        startAnimation();
        model.getUserFilmList(2);
    }

    @Override
    public void onLoadMore() {//加载更多
        // Flag 3 makes the result append to the list instead of replacing it.
        model.getUserFilmList(3);
    }

    /**
     * Throttles redraws: an update is posted only if more than 1500 ms have passed since the last
     * one, and the rest are dropped. Callbacks at 0, 500 and 1600 ms redraw at the first and the
     * third. Final states still reach the screen through updateStatus.
     */
    public void updateUI(final UploadDto dto) {
        Log.e("text", dto.taskId + dto.progress);

        if ((System.currentTimeMillis() - currentSec) > 1500) {
            AppMainHandler.postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyProgress(dto);
                }
            });
            currentSec = System.currentTimeMillis();
        }
    }

    /**
     * Removing the pending message first collapses a burst of status changes into one redraw, one
     * second after the last call.
     */
    public void updateStatus() {
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 1000L);
    }

    @Override
    public void uploadSuccess(final UploadDto dto) {
        // Copies the result into the map's instance, the one the adapter draws, rather than into
        // the callback's object.
        UploadDto dto1 = uploadKeys.get(dto.taskId);
        if (dto1 != null) {
            dto1.resultStatus = dto.resultStatus;
            dto1.qiniuResp = dto.qiniuResp;
            activity1Id = dto.req.activity1Id;
            if (!TextUtils.isEmpty(activity1Id)) {//是参与的活动，查询是否满足抽奖条件
                model.getActivityRaffleStatus(activity1Id);
            }
        }

        // Without a qiniuResp the queue is reloaded from the DB on the UI thread. Otherwise a
        // deferred redraw is scheduled and the external listener is told.
        if (dto.qiniuResp == null) {
            AppMainHandler.postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    reloadLocalData();
                }
            });
        } else {
            updateStatus();
            if (uploadSuccess != null) {
                uploadSuccess.uploadSuccess();
            }
        }
    }

    @Override
    public void progress(UploadDto dto, int progress) {
        // The incoming dto can be a different instance from the map entry, for example after
        // reloadLocalData replaced the entry. In that case the upload fields are copied over so
        // the drawn instance stays current. Unknown task ids are ignored.
        UploadDto dto1 = uploadKeys.get(dto.taskId);
        if (dto1 != null) {
            if (dto != dto1) {
                dto1.progress = dto.progress;
                dto1.token = dto.token;
                dto1.uploadHost = dto.uploadHost;
                dto1.videoKey = dto.videoKey;
                dto1.videoToken = dto.videoToken;
                dto1.thumbKey = dto.thumbKey;
                dto1.thumbToken = dto.thumbToken;
                dto1.req = dto.req;
                dto1.qiniuResp = dto.qiniuResp;
            }
            updateUI(dto1);
        }
    }

    @Override
    public void failed(UploadDto dto, String errorMsg) {
        // The redraw is scheduled even when the task id is not in the map.
        UploadDto dto1 = uploadKeys.get(dto.taskId);
        if (dto1 != null) {
            dto1.resultStatus = dto.resultStatus;
        }
        updateStatus();
    }

    @Override
    public void canceled() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the fragment.
        if (publishMethodsDialog != null && publishMethodsDialog.isShowing()) {
            publishMethodsDialog.dismiss();
        }
        // Pairs with the addObserver call in initView, so later upload callbacks no longer reach
        // this fragment.
        UploadTaskManager.getManager().reomoveObserver(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void isMove(boolean isMove) {
        this.isMove = isMove;
    }

    public void setCardCallBack(IReFreshCardData callBack) {
        cardCallBack = callBack;
    }

    /**
     * Acts only once the fragment reports itself prepared and the adapter exists.
     */
    public void clearData() {
        if (isPrepared() && mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUploadSuccess() {
        // Adapter callback: for a logged-in user it refreshes both the network list and the local
        // upload queue.
        if(UserInfo.getUser().isLogin() && isPrepared()){
            refreshNetData();
            reloadLocalData();
        }
    }

    @Override
    public RecyclerView.OnScrollListener getOnScrollListener() {
        return mOnScrollListener;
    }

    /**
     * Fired from uploadSuccess when the upload response is present.
     */
    public interface IUploadSuccess {
        void uploadSuccess();
    }
}
