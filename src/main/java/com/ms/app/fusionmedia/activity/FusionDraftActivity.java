/*
 * Shows the drafts in one cloud folder, along with the user's avatar, name, member badge, space
 * usage bar and a count of pending transfers. The caller passes a folder id and an initial count
 * as extras, which initParams reads. initData asks FusionDraftController for the folder contents
 * and the transfer count, and the controller answers through the IFusionDraftView callbacks
 * getFusionDraftSuccess and getFusionDraftFail. Each item's "more" button opens a reused popup for
 * rename, delete and download; delete goes through FusionOperaUtils and its result comes back as a
 * FusionOperaEvent. The activity is registered on EventBus from onCreate to onDestroy, and
 * upload-success events reload the list either at once or on the next onResume.
 */
package com.ms.app.fusionmedia.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.MSRecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.fusion.FusionResourceDTO;
import com.veltatix.user.UserInfo;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;
import com.ms.app.fusionmedia.adapter.FusionDraftAdapter;
import com.ms.app.fusionmedia.controller.FusionDraftController;
import com.ms.app.fusionmedia.dto.DraftResourceResp;
import com.ms.app.fusionmedia.event.FusionOperaEvent;
import com.ms.app.fusionmedia.event.OperaNumEvent;
import com.ms.app.fusionmedia.interfaces.IFusionDraftView;
import com.ms.app.fusionmedia.interfaces.IFusionMediaSelectCallback;
import com.ms.app.fusionmedia.interfaces.OnItemCustomClickListener;
import com.ms.app.fusionmedia.preview.PreViewActivity;
import com.ms.app.fusionmedia.utils.FusionOperaUtils;
import com.ms.app.fusionmedia.view.RenameDraftDialog;
import com.ms.app.fusionmedia.view.SelectDraftPopView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import library.mv.com.fusionmedia.downlaod.FusionDownloadDTO;
import library.mv.com.fusionmedia.manager.FusionMediaTransferManager;
import library.mv.com.fusionmedia.upload.FusionUploadSuccessEvent;
import library.mv.com.fusionmedia.upload.OperaNumReqEvent;
import library.mv.com.mssdklibrary.Interface.ICheckNetCallback;
import library.mv.com.mssdklibrary.utils.GoMemberUtils;
import library.mv.com.mssdklibrary.widget.TransferNetCheckView;

import ms.refreshlibrary.XRefreshView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述:草稿列表
 */
public class FusionDraftActivity extends BaseAcivity implements View.OnClickListener, IFusionDraftView, IOnStateViewRefresh, BaseRecyclerAdapter.OnItemClickListener<FusionResourceDTO>, XRefreshView.XRefreshViewListener,IMSPermissions {

    private ImageButton fusion_media_back_bt;
    private TextView list_num_tv;
    private TextView draft_space_tv;
    /**
     * Extra key for the initial transfer count; startActivity and initParams must both use it.
     */
    public static final String LIST_NUM = "list_num";
    private FusionDraftController fusionDraftController;
    private ImageView fusion_media_trans_iv;
    private ImageView header_view_iv;
    private ProgressBar progressbar;
    private RelativeLayout draft_info_rl;
    private ImageView slide_vip;
    private TextView user_name;
    private XRefreshView share_draft_refresh_list;
    private MSRecyclerView share_draft_active_rv;
    private StateView mStateView;
    private FusionDraftAdapter mAdapter;
    /**
     * Folder passed in by the caller; may be null, in which case getCurrentDir asks the controller
     * for its folder id.
     */
    private String floderId;
    /**
     * Transfer count from the launch extras; initData re-applies it to the badge on every reload.
     */
    private int count;
    private SelectDraftPopView selectPopView;
    /**
     * Item whose popup was opened last; the popup callbacks read this field instead of their own
     * captured argument.
     */
    private FusionResourceDTO currentMSMediaInfo;
    private RenameDraftDialog renameFolderDialog;
    private CommonDialogNew deleteDialog;
    /**
     * Copy of the items awaiting delete confirmation, read by the confirm listener when it is
     * clicked.
     */
    private ArrayList<FusionResourceDTO> selectedList;
    private TransferNetCheckView chekNetDialog;
    /**
     * Whether the storage permissions were granted at creation; it gates every getRedPointData
     * call except callBackSuccess.
     */
    private boolean isPermissions;

    /**
     * Both extras must use the keys read back in initParams; the count is shown on the badge until
     * the controller reports a fresh one.
     */
    public static void startActivity(Context context, String floderId, int count) {
        Intent intent = new Intent(context, FusionDraftActivity.class);
        intent.putExtra("fusion_folder_id", floderId);
        intent.putExtra(LIST_NUM, count);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_draft_share;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The permission flag is computed once here, before super.onCreate, and nothing in this
        // class sets it again.
        String[] permisions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        isPermissions = isPermissions(permisions, 0, this);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the @Subscribe handlers below stop receiving
        // events after the activity is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The rename dialog is registered on EventBus when it is first created in
        // clickRenameMedia, so it has to be unregistered here as well.
        if (renameFolderDialog != null) {
            EventBus.getDefault().unregister(renameFolderDialog);
        }
    }

    @Override
    public BaseController initController() {
        // Kept in a field because data loads, the transfer count request and getCurrentDir all
        // call it later.
        fusionDraftController = new FusionDraftController(this);
        return fusionDraftController;
    }

    @Override
    public void initParams(Bundle extras) {
        super.initParams(extras);
        // Left null when the extra is absent; getCurrentDir then falls back to the controller's
        // folder id.
        floderId = extras.getString("fusion_folder_id");
        // Defaults to 0, which setListNum turns into a hidden badge.
        count = extras.getInt(LIST_NUM, 0);
    }

    @Override
    public void initView() {
        super.initView();
        fusion_media_back_bt = (ImageButton) findViewById(R.id.fusion_media_back_bt);
        fusion_media_trans_iv = (ImageView) findViewById(R.id.fusion_media_trans_iv);
        list_num_tv = (TextView) findViewById(R.id.list_num_tv);
        header_view_iv = (ImageView) findViewById(R.id.header_view_iv);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        draft_space_tv = (TextView) findViewById(R.id.draft_space_tv);
        draft_info_rl = (RelativeLayout) findViewById(R.id.draft_info_rl);
        slide_vip = (ImageView) findViewById(R.id.slide_vip);
        user_name = (TextView) findViewById(R.id.user_name);
        share_draft_refresh_list = (XRefreshView) findViewById(R.id.share_draft_refresh_list);
        share_draft_active_rv = (MSRecyclerView) findViewById(R.id.share_draft_active_rv);
        mStateView = (StateView) findViewById(R.id.sv_state);
        // The activity serves as the adapter's item click listener, so tapping a row ends in
        // onItemClick and opens the preview.
        mAdapter = new FusionDraftAdapter(this, this);
        share_draft_active_rv.setLayoutManager(new LinearLayoutManager(this));
        share_draft_active_rv.setAdapter(mAdapter);
        // An empty or null photo URL shows the default sign-in image; otherwise the image loads as
        // a circle with the same placeholder for loading and error.
        if (TextUtils.isEmpty(UserInfo.getUser().getUserInfo().profilePhotoUrl)) {
            header_view_iv.setImageResource(R.mipmap.slide_signin);
        } else {
            MSImageLoader.displayCircleImage(UserInfo.getUser().getUserInfo().profilePhotoUrl, header_view_iv, R.drawable.err_ea_bg_f0f0f7, R.drawable.err_ea_bg_f0f0f7);
        }
        if (!TextUtils.isEmpty(UserInfo.getUser().getUserInfo().userName))
            user_name.setText(UserInfo.getUser().getUserInfo().userName);
        setMembersIcon();
    }

    /**
     * The checks run company, then super, then common, and the first match wins, so a user passing
     * several checks gets the company icon; with no match the badge is hidden.
     */
    private void setMembersIcon() {
        if (UserInfo.getUser().getUserInfo().isCompanyMember()) {
            slide_vip.setVisibility(View.VISIBLE);
            slide_vip.setImageResource(R.mipmap.company_vip_20200224);
        } else if (UserInfo.getUser().getUserInfo().isSuperMember()) {
            slide_vip.setVisibility(View.VISIBLE);
            slide_vip.setImageResource(R.mipmap.super_vip_20200224);
        } else if (UserInfo.getUser().getUserInfo().isCommonMember()) {
            slide_vip.setVisibility(View.VISIBLE);
            slide_vip.setImageResource(R.mipmap.vip_20200224);
        } else {
            slide_vip.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        fusion_media_back_bt.setOnClickListener(this);
        fusion_media_trans_iv.setOnClickListener(this);
        list_num_tv.setOnClickListener(this);
        mStateView.setOnStateViewRefresh(this);
        share_draft_refresh_list.setXRefreshViewListener(this);
        // Pull-up loading is not used here; onLoadMore is empty.
        share_draft_refresh_list.setMoveFootWhenDisablePullLoadMore(false);
        // The per-item "more" button opens the rename/delete/download popup for that item.
        mAdapter.setMoreClickListener(new OnItemCustomClickListener<FusionResourceDTO>() {
            @Override
            public void onItemClick(View view, int position, FusionResourceDTO msMediaInfo) {
                showSelectPopView(view, msMediaInfo);
            }
        });
        // Tapping the space-usage area opens the membership dialog.
        draft_info_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMemberDialog();
            }
        });
    }

    /**
     * Builds a new dialog on each call; the right button dismisses it and opens the member page
     * through GoMemberUtils with type 1.
     */
    private void showMemberDialog() {
        final CommonDialogNew commonDialogNew = new CommonDialogNew(this, "普通会员云端空间为16G\n超级会员云端空间为64G\n企业会员云端空间为256G\n\n升级会员立即获得更大的存储空间\n", "提示", true);
        commonDialogNew.setLeftMsg("取消");
        commonDialogNew.setRightMsg("立即升级");
        commonDialogNew.setLeftMsgTextColor(getResources().getColor(R.color.c_1a73e8));
        commonDialogNew.setRightMsgTextColor(getResources().getColor(R.color.c_1a73e8));
        commonDialogNew.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialogNew.dismiss();
            }
        });
        commonDialogNew.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialogNew.dismiss();
                GoMemberUtils.startActivityForType(FusionDraftActivity.this, 1);
            }
        });
        commonDialogNew.show();
    }

    private void showSelectPopView(View v, FusionResourceDTO msMediaInfo) {
        // The popup and its callback are built only on the first call, so their captured
        // msMediaInfo is the first item ever shown; storing the current item here lets every
        // callback act on the item actually tapped.
        currentMSMediaInfo = msMediaInfo;
        if (selectPopView == null) {
            selectPopView = new SelectDraftPopView(this, getWindow().getDecorView(), msMediaInfo, new IFusionMediaSelectCallback() {
                @Override
                public void clickSelectMedia() {

                }

                @Override
                public void clickRenameMedia() {
                    // The rename dialog is created and registered on EventBus once; later calls
                    // only swap in the current item.
                    if (renameFolderDialog == null) {
                        renameFolderDialog = new RenameDraftDialog(FusionDraftActivity.this, currentMSMediaInfo, true);
                        EventBus.getDefault().register(renameFolderDialog);
                    } else {
                        renameFolderDialog.setData(currentMSMediaInfo);
                    }
                    // The folder id is set before every show, so the dialog always works against
                    // the folder returned by getCurrentDir.
                    renameFolderDialog.setFolderId(getCurrentDir());
                    renameFolderDialog.show();
                }

                @Override
                public void clickDeleteMedia() {
                    // A single popup delete goes through the same multi-item path as a list of
                    // one.
                    List<FusionResourceDTO> list = new ArrayList<>();
                    list.add(currentMSMediaInfo);
                    deleteAllSelect(list);

                }

                @Override
                public void clickDownlandMedia() {
                    List<FusionResourceDTO> list = new ArrayList<>();
                    list.add(currentMSMediaInfo);
                    downloadAllSelect(list);
                }
            });
        }
        selectPopView.show(msMediaInfo);
    }

    protected void deleteAllSelect(List<FusionResourceDTO> selectedMSInfos) {
        // With no connection the user only sees a toast; no dialog appears and selectedList is
        // left unchanged.
        if (!NetStateUtil.hasNetWorkConnection(this)) {
            ToastUtil.showToast("哎呀，网络不太好");
            return;
        }
        // Copied into the field because the confirm listener is created once and reads
        // selectedList at click time, not the list passed in on this call.
        selectedList = new ArrayList<>(selectedMSInfos);
        if (deleteDialog == null) {
            // The dialog and its listeners are built once; the message set here is replaced below
            // before every show.
            deleteDialog = new CommonDialogNew(this, "确定删除“" + currentMSMediaInfo.getName() + "”吗？", "删除文件", true);
            deleteDialog.setLeftMsg("取消");
            deleteDialog.setRightMsg("确定");
            deleteDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();

                }
            });
            deleteDialog.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                    // Items of type 0 go to the folder list and all other types to the file list;
                    // for example, one folder and two videos give one folder uuid and two file
                    // uuids.
                    List<String> folderUuids = new ArrayList<>();
                    List<String> fileUuids = new ArrayList<>();
                    for (FusionResourceDTO fusionResourceDTO : selectedList) {
                        if (fusionResourceDTO.getType() == 0) {
                            folderUuids.add(fusionResourceDTO.getUuid());
                        } else {
                            fileUuids.add(fusionResourceDTO.getUuid());

                        }
                    }
                    // This loading dialog stays up until the FusionOperaEvent handler dismisses it
                    // on success or failure.
                    showLoaddingDialog(2);
                    FusionOperaUtils.deleteFusion(getCurrentDir(), folderUuids, fileUuids);
                }
            });
        }
        // One item is named in the message; for example, three selected items give a message with
        // the count 3.
        int size = selectedList.size();
        if (size == 1) {
            deleteDialog.setMessage("确定删除“" + selectedList.get(0).getName() + "”吗？");
        } else {
            deleteDialog.setMessage("确定删除选中的" + size + "个文件吗？");
        }
        deleteDialog.show();
    }

    protected void downloadAllSelect(final List<FusionResourceDTO> selectedMSInfos) {
        if (chekNetDialog == null) {
            chekNetDialog = new TransferNetCheckView(this);
        }
        // The download list is built only inside the callback that TransferNetCheckView invokes
        // after its network check.
        chekNetDialog.checkNet(new ICheckNetCallback() {
            @Override
            public void transferMedia(boolean isManual) {

                List<FusionDownloadDTO> downloadMediaInfoList = new ArrayList<>();
                // Incremented per item so each task gets a distinct, increasing start time: three
                // items queued at time t get t, t+1 and t+2, in list order.
                long start_time = System.currentTimeMillis();
                for (FusionResourceDTO fusionResourceDTO : selectedMSInfos) {
                    FusionDownloadDTO downloadMediaInfo = new FusionDownloadDTO();
                    downloadMediaInfo.setFile_size(fusionResourceDTO.getZip_size());
                    downloadMediaInfo.setDuration(fusionResourceDTO.getDuration());
                    downloadMediaInfo.setFile_author(fusionResourceDTO.getUser_name());
                    downloadMediaInfo.setFile_md5(fusionResourceDTO.getZip_md5());
                    downloadMediaInfo.setCover_url(fusionResourceDTO.getUrl());
                    downloadMediaInfo.setFile_net_url(fusionResourceDTO.getZip_url());
                    downloadMediaInfo.setFile_name(fusionResourceDTO.getName());
                    downloadMediaInfo.setFile_type(fusionResourceDTO.getType());
                    downloadMediaInfo.setFormat(fusionResourceDTO.getFormat());
                    // Every task is stamped with the transfer manager's current fusion media id
                    // and the signed-in user's id.
                    downloadMediaInfo.setFusionMediaId(FusionMediaTransferManager.getmInstance().getFusionMediaId());
                    downloadMediaInfo.setUserId(UserInfo.getUser().getUserId());
                    downloadMediaInfo.setHeight(fusionResourceDTO.getHeight());
                    downloadMediaInfo.setWidth(fusionResourceDTO.getWidth());
                    downloadMediaInfo.setUpload_net_dir_id(fusionResourceDTO.getUuid());
                    // A random UUID gives each task its own id, even when the same resource is
                    // queued twice.
                    downloadMediaInfo.setTaskId(UUID.randomUUID().toString());
                    downloadMediaInfo.setUpload_task_start_time(start_time++);
                    // The status depends on how the transfer was confirmed: 2 when the callback
                    // reports isManual, otherwise 1.
                    if (isManual) {
                        downloadMediaInfo.setStatus(2);
                    } else {
                        downloadMediaInfo.setStatus(1);
                    }
                    downloadMediaInfoList.add(downloadMediaInfo);
                }
                // All tasks are handed over in one call, after the whole list has been built.
                FusionMediaTransferManager.getmInstance().addDownloadTask(downloadMediaInfoList);
                ToastUtil.showToast("已加入下载列表");
            }
        });
    }

    /**
     * 删除草稿回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FusionOperaEvent event) {
        // On success the loading dialog is dismissed and initData reloads the list, which shows a
        // loading dialog again; on failure the error toast appears only for type 1, and the dialog
        // is dismissed either way.
        if (event.isSuccess()) {
            dissmissLoaddingDialog(2);
            if (event.isSuccess()) {
                initData();
            }
        } else {
            if (!event.isSuccess()) {
                if (event.getType() == 1) {
                    ToastUtil.showToast(event.getErrMsg());
                }
                dissmissLoaddingDialog(2);
            }
        }
    }
    /**
     * 请求刷新传输列表数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OperaNumReqEvent event) {
        // Ignored unless the storage permissions were granted at creation and the controller
        // exists.
        if (isPermissions) {
            if (fusionDraftController != null) {
                fusionDraftController.getRedPointData();
            }
        }
    }

    private String getCurrentDir() {
        // The launch extra wins over the controller's folder id when both are present.
        return floderId == null ? fusionDraftController.getFloderId() : floderId;
    }

    @Override
    public void initData() {
        super.initData();
        getNetData();
        setListNum(count);
        if (isPermissions) {
            fusionDraftController.getRedPointData();
        }
    }

    /**
     * Shows a loading dialog, which getFusionDraftSuccess or getFusionDraftFail dismisses, then
     * requests the folder contents for the current folder and the user's team.
     */
    private void getNetData() {
        showLoaddingDialog(2);
        fusionDraftController.getFusionResourceDataByNet(getCurrentDir(), UserInfo.getUser().getUserInfo().rmt_team_id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fusion_media_back_bt:
                finish();
                break;
            case R.id.fusion_media_trans_iv:
            // The transfer icon and the count badge both open the transfer list.
            case R.id.list_num_tv:
                FusionMediaTransferListActivity.startActivity(this);
                break;
        }

    }

    /**
     * Tracks whether the activity is between onResume and onPause, so upload events know whether
     * to reload at once.
     */
    boolean isResumed = false;
    /**
     * Set when an upload event arrives while paused; onResume then clears it and reloads once,
     * however many events arrived.
     */
    boolean isNeedUpdate = false;

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        if (isNeedUpdate) {
            isNeedUpdate = false;
            initData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FusionUploadSuccessEvent event) {
        // Only upload events whose upload_net_dir_id equals the empty string trigger a reload; all
        // others are ignored here.
        if ("".equals(event.getUploadDto().getUpload_net_dir_id())) {
            if (isResumed) {
                isNeedUpdate = false;
                initData();
            } else {
                isNeedUpdate = true;
            }
        }

    }

    @Override
    public void getFusionDraftFail(String msg, int tag, int type) {
        // Both the loading dialog and the pull-to-refresh header are stopped, since either kind of
        // load can end here.
        dissmissLoaddingDialog(2);
        share_draft_refresh_list.stopRefresh();
        // The no-network state replaces the list only when nothing is shown yet; a failed refresh
        // keeps the items already on screen and only shows the toast.
        if (mAdapter == null || mAdapter.getList() == null || mAdapter.getList().size() <= 0) {
            mStateView.setVisibility(View.VISIBLE);
            share_draft_refresh_list.setVisibility(View.GONE);
            mStateView.setNoNetWorkShow();
        }
        ToastUtil.showToast(this, TextUtils.isEmpty(msg) ? "获取失败" : msg);
    }

    @Override
    public void getFusionDraftSuccess(DraftResourceResp draftResourceResp, int type) {
        dissmissLoaddingDialog(2);
        DraftResourceResp.FusionSpace spaceDTO = draftResourceResp.getSpace();
        if (spaceDTO != null) {
            // The text shows the server's used and total strings. The bar is used*100/total, so
            // used 4 and total 16 give 25; a total of 0 sets 0 instead of dividing by zero.
            draft_space_tv.setText(spaceDTO.getUsed_space() + "/" + spaceDTO.getAll_space());
            if (spaceDTO.getTotal() == 0) {
                progressbar.setProgress(0);
            } else {
                progressbar.setProgress((int) (spaceDTO.getUsed() * 100 / spaceDTO.getTotal()));
            }
        }
        share_draft_refresh_list.stopRefresh();
        List<FusionResourceDTO> list = draftResourceResp.getList();
        // A non-empty list replaces the adapter contents and shows the list; a null or empty list
        // hides the list and shows the no-data state.
        if (list != null && list.size() > 0) {
            // The adapter is normally created in initView; this only rebuilds it if it is missing.
            if (mAdapter == null) {
                mAdapter = new FusionDraftAdapter(this, this);
                share_draft_active_rv.setAdapter(mAdapter);
            }
            mAdapter.refreshList(list);
            mStateView.setVisibility(View.GONE);
            share_draft_refresh_list.setVisibility(View.VISIBLE);
        } else {
            mStateView.setVisibility(View.VISIBLE);
            share_draft_refresh_list.setVisibility(View.GONE);
            mStateView.setNoDataShow("暂无文件，快来上传吧");
        }
    }

    @Override
    public void refreshForNoData() {
        getNetData();
    }

    @Override
    public void refreshForNoNetWork() {
        getNetData();
    }

    @Override
    public void onItemClick(int position, FusionResourceDTO item) {
        PreViewActivity.startActivity(this, item);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(boolean isSilence) {
        getNetDataNoLoadding();
    }

    /**
     * Same request as getNetData, minus the loading dialog.
     */
    private void getNetDataNoLoadding() {
        fusionDraftController.getFusionResourceDataByNet(getCurrentDir(), UserInfo.getUser().getUserInfo().rmt_team_id);
    }

    @Override
    public void onLoadMore(boolean isSilence) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onRelease(float direction) {

    }

    /**
     * 更新传输列表数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OperaNumEvent event) {
        // Posted with the count from the controller's transfer count request, and applied directly
        // to the badge.
        setListNum(event.getCount());
    }

    private void setListNum(int count) {
        // Zero or a negative count hides the badge; any positive count is shown as plain text.
        if (count > 0) {
            list_num_tv.setVisibility(View.VISIBLE);
            list_num_tv.setText(count + "");
        } else {
            list_num_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void callBackSuccess(int type) {
        fusionDraftController.getRedPointData();
    }

    @Override
    public void callBackFail(int type) {

    }
}
