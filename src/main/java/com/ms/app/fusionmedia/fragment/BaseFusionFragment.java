/*
 * Abstract fragment that lists the resources of one folder, chosen by the folder id passed in the
 * arguments bundle. Loads go through FusionMediaController, which answers through
 * getFusionMediaSuccess or getFusionMediaFail. A successful load fills the adapter the subclass
 * supplies, posts the space info on EventBus and keeps the drafts folder id. A bottom bar offers
 * select-all, delete and download, and they all work from the shared selectedMSInfos list. The
 * fragment registers on EventBus in onCreate and unregisters in onDestroy, and an upload into this
 * folder triggers a reload either at once or at the next onResume.
 */
package com.ms.app.fusionmedia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.MSRecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.fusion.FusionResourceDTO;
import com.veltatix.user.UserInfo;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;
import com.ms.app.fusionmedia.controller.FusionMediaController;
import com.ms.app.fusionmedia.dto.FusionResourceResp;
import com.ms.app.fusionmedia.event.FusionSpaceEvent;
import com.ms.app.fusionmedia.interfaces.IBottomOperaCallback;
import com.ms.app.fusionmedia.interfaces.IFusionMainCallback;
import com.ms.app.fusionmedia.interfaces.IFusionMediaView;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.fusionmedia.upload.FusionUploadSuccessEvent;

import ms.refreshlibrary.XRefreshView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply the adapter and may override the empty-list, delete and download hooks, which
 * do nothing by default.
 */
public abstract class BaseFusionFragment extends BaseFragment implements View.OnClickListener,
        MSPullToRefresh.IMSHeaderRefreshListener, IFusionMediaView, XRefreshView.XRefreshViewListener, IOnStateViewRefresh, IBottomOperaCallback {
    private View root_rl;
    private XRefreshView homeRefreshList;
    private MSRecyclerView mRecyclerView;
    private StateView mStateView;
    protected LinearLayoutManager lpm;
    private BaseRecyclerHeaderAndFooterAdapter<FusionResourceDTO> mAdapter;
    protected FusionMediaController mainController;
    /**
     * Rows currently checked; select-all fills it, deselect-all and every reload empty it, and its
     * size decides the select-all state.
     */
    protected List<FusionResourceDTO> selectedMSInfos = new ArrayList<>();
    private IFusionMainCallback callback;
    //标识文件夹的id
    private String floderId, floderName;
    private RelativeLayout select_all_rl;
    private ImageView checkbox_iv;
    private TextView fusion_delete_all_tv, fusion_download_all_tv, checkbox_tv;

    private LinearLayout checkbox_ll;
    /**
     * True when the selection holds at least one folder (type 0); only updateDownLoadView sets it,
     * and onClick uses it to refuse bulk download.
     */
    private boolean isHasFolder;
    private boolean isRootDir;
    /**
     * Uuid of the drafts folder from the last successful response; a response without drafts
     * leaves the previous value.
     */
    private String draft_folderId;
    //进入页面时是否需要更新
    private boolean isNeedUpdate = false;
    /**
     * Mirrors the select-all check box; a click on the check box row toggles it, and
     * notifyUpdateTitleView recomputes it.
     */
    private boolean isSeletedAll = false;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; without that, the bus keeps this fragment and
        // keeps delivering upload events to it.
        EventBus.getDefault().register(this);
    }


    public void initView() {
        root_rl = mRootView.findViewById(R.id.root_rl);
        homeRefreshList = mRootView.findViewById(R.id.home_refresh_list);
        mRecyclerView = mRootView.findViewById(R.id.home_active_rv);
        mStateView = mRootView.findViewById(R.id.sv_state);
        select_all_rl = mRootView.findViewById(R.id.select_all_rl);
        checkbox_iv = mRootView.findViewById(R.id.checkbox_iv);
        checkbox_ll = mRootView.findViewById(R.id.checkbox_ll);
        fusion_delete_all_tv = mRootView.findViewById(R.id.fusion_delete_all_tv);
        fusion_download_all_tv = mRootView.findViewById(R.id.fusion_download_all_tv);
        checkbox_tv = mRootView.findViewById(R.id.checkbox_tv);

        // Only managers get the delete button; download stays visible for everyone.
        if (UserInfo.getUser().getUserInfo().isManage()){
            fusion_delete_all_tv.setVisibility(View.VISIBLE);
        }else {
            fusion_delete_all_tv.setVisibility(View.GONE);
        }
        // Load-more is off, so every refresh re-requests the whole folder through
        // onRefresh(boolean).
        homeRefreshList.setAutoRefresh(false);
        homeRefreshList.setPullLoadEnable(false);
        homeRefreshList.setPinnedTime(600);
        homeRefreshList.setAutoLoadMore(false);
        //是否支持水平滑动
        homeRefreshList.setMoveForHorizontal(true);
        lpm = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(lpm);
    }

    @Override
    public void initListener() {
        homeRefreshList.setXRefreshViewListener(this);
        homeRefreshList.setMoveFootWhenDisablePullLoadMore(false);
        mStateView.setOnStateViewRefresh(this);
        checkbox_ll.setOnClickListener(this);
        fusion_delete_all_tv.setOnClickListener(this);
        fusion_download_all_tv.setOnClickListener(this);
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // floderId picks the folder that every load requests, and it is compared with the target
        // folder of each upload event.
        floderId = bundle.getString("fusion_folder_id");
        floderName = bundle.getString("fusion_folder_name");
        isRootDir = bundle.getBoolean("is_root_dir");
    }


    public String getCurrentDir() {
        return floderId;
    }

    public String getCurrentName() {
        return floderName;
    }

    public boolean isRootDir() {
        return isRootDir;
    }


    public void upFresh(boolean enable) {
        homeRefreshList.setPullRefreshEnable(enable);
    }

    /**
     * Shows the blocking loading dialog; both controller callbacks dismiss it.
     */
    public void getFusionResourceDataByNet() {
        ((BaseFragmentActivity) getActivity()).showLoaddingDialog(2);
        mainController.getFusionResourceDataByNet(floderId, UserInfo.getUser().getUserInfo().rmt_team_id);
    }

    /**
     * Same request without the dialog, used by pull-down refresh because the refresh header
     * already shows progress.
     */
    public void getFusionResourceDataByNetNoLoadding() {
        mainController.getFusionResourceDataByNet(floderId, UserInfo.getUser().getUserInfo().rmt_team_id);
    }

    @Override
    public void initData() {
        super.initData();
        getFusionResourceDataByNet();
    }

    @Override
    public void onClick(View v) {
        // Delete needs a non-empty selection; the real work is left to the subclass hook
        // deleteAllSelect.
        if (v == fusion_delete_all_tv) {
            if (selectedMSInfos.size() == 0) {
                ToastUtil.showToast( "请选择删除的文件");
                return;
            }
            deleteAllSelect(selectedMSInfos);
        } else if (v == fusion_download_all_tv) {
            // Folders are checked before emptiness, so any selection that contains a folder gets
            // the folder message.
            if (isHasFolder) {
                ToastUtil.showToast( "暂不支持下载文件夹");
                return;
            }
            if (selectedMSInfos.size() == 0) {
                ToastUtil.showToast( "请选择下载的文件");
                return;
            }
            downloadAllSelect(selectedMSInfos);
        } else if (v == checkbox_ll) {
            // Turning select-all on clears the selection and then adds every row; for example, 5
            // rows with 2 already checked give a selection of 5, not 7.
            isSeletedAll = !isSeletedAll;
            checkbox_iv.setSelected(isSeletedAll);
            if (isSeletedAll) {
                checkbox_tv.setText("取消全选");
                //手动全选
                List<FusionResourceDTO> fusionResourceDTOS = mAdapter.getList();
                // With no list in the adapter, the selection stays as it was.
                if (fusionResourceDTOS != null) {
                    for (FusionResourceDTO dto : fusionResourceDTOS) {
                        dto.setSelect(true);
                    }
                    selectedMSInfos.clear();
                    selectedMSInfos.addAll(fusionResourceDTOS);
                }
                updateDownLoadView();
                mAdapter.notifyDataSetChanged();
            } else {
                checkbox_tv.setText("全选");
                //手动取消全选
                for (FusionResourceDTO dto : selectedMSInfos) {
                    dto.setSelect(false);
                }
                selectedMSInfos.clear();
                updateDownLoadView();
                mAdapter.notifyDataSetChanged();
            }
            notifyUpdateTitleView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so any number of pending uploads causes one
        // reload.
        if (isNeedUpdate){
            isNeedUpdate = false;
            initData();
        }
    }

    /**
     * 刷新是否已全选
     */
    public void notifyUpdateTitleView() {
        if (mAdapter != null && checkbox_iv != null) {
            // Select-all means the selection size equals the row count without headers: 3 of 3
            // checks the box, 2 of 3 clears it. It does nothing until the first load that shows a
            // list has created mAdapter.
            isSeletedAll = selectedMSInfos.size() == mAdapter.getItemCountNoHeaderView();
            checkbox_iv.setSelected(isSeletedAll);
            if (isSeletedAll) {
                checkbox_tv.setText("取消全选");
            } else {
                checkbox_tv.setText("全选");
            }
        }
    }


    protected void updateDownLoadView() {
        // One folder (type 0) in the selection greys the download label and sets isHasFolder,
        // which makes onClick refuse download.
        boolean isHasF = false;
        for (FusionResourceDTO dto : selectedMSInfos){
            // 类型 0 为文件夹
            if (dto.getType() == 0){
                isHasF = true;
                break;
            }
        }
        if (isHasF) {
            fusion_download_all_tv.setTextColor(getActivity().getResources().getColor(R.color.c_a6a6a6));
        } else {
            fusion_download_all_tv.setTextColor(getActivity().getResources().getColor(R.color.c_333333));
        }
        isHasFolder = isHasF;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_fusionmedia_main;
    }

    @Override
    public void onRefresh() {


    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Pull-down reload uses the request without the dialog; both callbacks stop the refresh
        // header.
        getFusionResourceDataByNetNoLoadding();
    }

    @Override
    public void onLoadMore(boolean isSilence) {

    }

    @Override
    public void onRelease(float direction) {

    }

    /**
     * Called once, on the first successful load that shows a list; the returned adapter is then
     * kept and refilled on later loads.
     */
    protected abstract BaseRecyclerHeaderAndFooterAdapter getAdapter();

    @Override
    public BaseController initController() {
        // The controller reports results back through this fragment's IFusionMediaView callbacks.
        mainController = new FusionMediaController(this);
        return mainController;
    }

    protected View getParentView() {
        return root_rl;
    }

    @Override
    public void getFusionMediaFail(String message, int errorCode, int statusCode) {
        ((BaseFragmentActivity) getActivity()).dissmissLoaddingDialog(2);
        homeRefreshList.stopRefresh();
        // The failure view replaces the list only when no rows are shown yet; a failed reload over
        // existing rows keeps them and only shows the toast.
        if (mAdapter == null || mAdapter.getList() == null || mAdapter.getList().size() <= 0) {
            mStateView.setVisibility(View.VISIBLE);
            homeRefreshList.setVisibility(View.GONE);
            mStateView.setNoNetWorkShow();
        }
        // A null or empty message falls back to a generic failure text.
        message = TextUtils.isEmpty(message) ? "获取失败" : message;
        ToastUtil.showToast(getActivity(), message);
    }

    protected String getDraftFolderId() {
        return draft_folderId;
    }

    @Override
    public void getFusionMediaSuccess(FusionResourceResp fusionResourceResp, int statusCode) {
        ((BaseFragmentActivity) getActivity()).dissmissLoaddingDialog(2);
        homeRefreshList.stopRefresh();
        List<FusionResourceDTO> list = fusionResourceResp.getList();
        FusionResourceResp.FusionSpace space = fusionResourceResp.getSpace();
        // Space info is broadcast on EventBus for other listeners; a response without it posts
        // nothing.
        if (space != null) {
            FusionSpaceEvent spaceevent = new FusionSpaceEvent();
            spaceevent.setSpace(space);
            EventBus.getDefault().post(spaceevent);
        }
        FusionResourceResp.FusionDraft fusionDraft = fusionResourceResp.getDrafts();
        // A response without drafts keeps the earlier drafts folder id.
        if (fusionDraft != null){
            draft_folderId = fusionDraft.getUuid();
        }
        // && binds tighter than ||, so a list is shown when there are rows or when the subclass
        // opts in through isShowNullAdapter; otherwise the empty state text appears.
        if (list != null && list.size() > 0 || isShowNullAdapter()) {
            // The adapter is created lazily on the first such load and reused afterwards.
            if (mAdapter == null) {
                mAdapter = getAdapter();
                mRecyclerView.setAdapter(mAdapter);
            }
            // The new rows are unselected, so a selection made before the reload is dropped. Only
            // the fragment in edit mode holds one, so a hidden folder that reloads keeps the title.
            boolean hadSelection = !selectedMSInfos.isEmpty();
            selectedMSInfos.clear();
            mAdapter.refreshList(list);
            if (hadSelection) {
                updateDownLoadView();
                notifyUpdateTitleView();
            }
            mStateView.setVisibility(View.GONE);
            homeRefreshList.setVisibility(View.VISIBLE);
            // Needs the callback from setShowMainTitleViewCallback to be set before the first load
            // when a subclass opts in.
            if (isShowNullAdapter()){
                getCallback().showCreateFolder(true);
            }
        } else {
            mStateView.setVisibility(View.VISIBLE);
            homeRefreshList.setVisibility(View.GONE);
            mStateView.setNoDataShow("暂无文件，快来上传吧");
        }
    }

    /**
     * 空界面是否显示
     */
    protected boolean isShowNullAdapter(){
        // False by default, so an empty folder shows the no-data state in the base class.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FusionUploadSuccessEvent event) {
        //根据文件夹判断是否需要刷新
        if(floderId.equals(event.getUploadDto().getUpload_net_dir_id())){
            // A resumed fragment reloads now; otherwise the flag defers the reload to onResume.
            if (isResumed()){
                isNeedUpdate = false;
                initData();
            }else {
                isNeedUpdate = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refreshForNoData() {
        // Both state-view retries repeat the full load with the loading dialog.
        getFusionResourceDataByNet();
    }

    @Override
    public void refreshForNoNetWork() {
        refreshForNoData();
    }


    public IFusionMainCallback getCallback() {
        return callback;
    }

    public void setShowMainTitleViewCallback(IFusionMainCallback callback) {
        this.callback = callback;
    }


    /**
     * 是否显示底部条
     */
    public void showBottomView(boolean isShow) {
        // After the bar is shown or hidden, the download label colour is recomputed from the
        // current selection.
        if (isShow) {
            select_all_rl.setVisibility(View.VISIBLE);
        } else {
            select_all_rl.setVisibility(View.GONE);
        }
        updateDownLoadView();
    }

    @Override
    public void clickSelectAllMedia() {

    }

    @Override
    public void clickDeleteAllMedia() {

    }

    @Override
    public void clickDownLoadAllMedia() {

    }

    /**
     * Hook for subclasses; the argument is the live selection field itself, so changes to it
     * change the fragment's selection.
     */
    protected void deleteAllSelect(List<FusionResourceDTO> selectedMSInfos) {

    }

    protected void downloadAllSelect(List<FusionResourceDTO> selectedMSInfos) {

    }

    /**
     * The base implementation returns false; subclasses may override it.
     */
    public boolean dispatchBackEvent() {
        return false;
    }
}
