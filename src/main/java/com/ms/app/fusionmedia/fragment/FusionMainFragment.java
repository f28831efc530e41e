/*
 * Shows the items of one remote folder in a list and runs the actions on them: opening a
 * subfolder, previewing a file (using a downloaded local copy when one exists), and renaming,
 * deleting or queuing downloads. A long press or the popup's select entry turns on an edit mode.
 * In that mode taps fill the base class's selectedMSInfos list, the title shows the count and the
 * footer is hidden. Back, a queued download or a successful operation event turns edit mode off
 * again. Deletes go out through FusionOperaUtils and their result comes back as a FusionOperaEvent
 * in onEvent, which reacts only to events for the folder this fragment shows.
 */
package com.ms.app.fusionmedia.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.fusion.FusionResourceDTO;
import com.veltatix.user.UserInfo;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;
import com.ms.app.fusionmedia.activity.FusionDraftActivity;
import com.ms.app.fusionmedia.activity.FusionMediaMainActivity;
import com.ms.app.fusionmedia.adapter.FusionMainAdapter;
import com.ms.app.fusionmedia.event.FusionOperaEvent;
import com.ms.app.fusionmedia.interfaces.IFusionMediaSelectCallback;
import com.ms.app.fusionmedia.interfaces.OnItemCustomClickListener;
import com.ms.app.fusionmedia.preview.PreViewActivity;
import com.ms.app.fusionmedia.utils.FusionOperaUtils;
import com.ms.app.fusionmedia.view.NotifyFormatNoSupportDialog;
import com.ms.app.fusionmedia.view.RenameFolderDialog;
import com.ms.app.fusionmedia.view.SelectMediaPopView;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.fusionmedia.downlaod.DBFusionDownLoadHelper;
import library.mv.com.fusionmedia.downlaod.FusionDownloadDTO;
import library.mv.com.fusionmedia.manager.FusionMediaTransferManager;
import library.mv.com.mssdklibrary.Interface.ICheckNetCallback;
import library.mv.com.mssdklibrary.widget.TransferNetCheckView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FusionMainFragment extends BaseFusionFragment implements BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<FusionResourceDTO>, FusionMainAdapter.LongClickListener {


    private FusionMainAdapter mMainAdapter;
    private SelectMediaPopView selectPopView;
    /**
     * Item the latest popup, long press or single-item action works on. The popup's callbacks read
     * this field rather than the item they were built with.
     */
    private FusionResourceDTO currentMSMediaInfo;
    private RenameFolderDialog renameFolderDialog;
    private CommonDialogNew deleteDialog;
    /**
     * Copy of the list passed to the latest deleteAllSelect call. The delete dialog's confirm
     * listener is built once and reads this field, so it acts on the most recent list.
     */
    private ArrayList<FusionResourceDTO> selectedList;
    /**
     * Kept so that edit mode can detach the footer and cancelling can attach the same view again.
     */
    private View footView;
    private TransferNetCheckView chekNetDialog;
    private NotifyFormatNoSupportDialog noSupportDialog;
    private boolean isEdit;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the title as soon as the view exists, using the same edit-state rules as later
        // updates.
        notifyUpdateTitleView();
    }

    @Override
    protected BaseRecyclerHeaderAndFooterAdapter getAdapter() {
        // The adapter, its listeners and its header and footer are built only on the first call;
        // later calls return the same instance.
        if (mMainAdapter == null) {
            mMainAdapter = new FusionMainAdapter(getActivity(), this);
            mMainAdapter.setMoreClickListener(new OnItemCustomClickListener<FusionResourceDTO>() {
                @Override
                public void onItemClick(View view, int position, FusionResourceDTO data) {
                    showSelectPopView(view, data);
                }
            });
            mMainAdapter.setLongClickListener(this);
            footView = View.inflate(getActivity(), R.layout.view_fusion_main_footview, null);
            mMainAdapter.setFooterView(footView);

            View headView = null;

            // Only the root directory gets the edit and draft tiles; elsewhere headView stays null
            // and setHeaderView receives null.
            if (isRootDir()) {
                headView = View.inflate(getActivity(), R.layout.view_fusion_main_headerview, null);
                RelativeLayout rl_fusion_edit = headView.findViewById(R.id.rl_fusion_edit);
                RelativeLayout rl_fusion_draft = headView.findViewById(R.id.rl_fusion_draft);
                // Two tiles share the screen width less 45dp, with a 165:53 aspect. Example:
                // 1080px wide at density 3 gives 1080-135=945, a width of 472 (integer division)
                // and a height of 472*53/165=151.
                int allScreenWidth = DisplayMetricsUtils.getScreenWidth(getActivity()) - DensityUtils.dp2px(getActivity(), 45);
                int singleWidth = allScreenWidth / 2;
                int singleHeight = singleWidth * 53 / 165;
                RelativeLayout.LayoutParams editParame = (RelativeLayout.LayoutParams) rl_fusion_edit.getLayoutParams();
                editParame.height = singleHeight;
                editParame.width = singleWidth;
                rl_fusion_edit.setLayoutParams(editParame);
                RelativeLayout.LayoutParams draftParame = (RelativeLayout.LayoutParams) rl_fusion_draft.getLayoutParams();
                draftParame.height = singleHeight;
                draftParame.width = singleWidth;
                rl_fusion_draft.setLayoutParams(draftParame);

                rl_fusion_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MemberUtils.startEdit(getActivity());
                    }
                });

                rl_fusion_draft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast requires the host activity to be a FusionMediaMainActivity,
                        // which supplies the operation count passed on.
                        FusionDraftActivity.startActivity(getActivity(), getDraftFolderId(), ((FusionMediaMainActivity) getActivity()).getOperaNum());
                    }
                });

            }
            mMainAdapter.setHeaderView(headView);

        }

        return mMainAdapter;
    }

    private void showSelectPopView(View view, FusionResourceDTO data) {
        currentMSMediaInfo = data;

        // The popup is created once. Its callbacks use currentMSMediaInfo, so they act on
        // whichever item was passed here last, and show(data) refreshes it for that item.
        if (selectPopView == null) {
            selectPopView = new SelectMediaPopView(getActivity(), getParentView(), data, new IFusionMediaSelectCallback() {
                @Override
                public void clickRenameMedia() {

                    // The rename dialog is registered with EventBus only when it is created, and
                    // onDestroy unregisters it; later uses just swap in the new item.
                    if (renameFolderDialog == null) {
                        renameFolderDialog = new RenameFolderDialog(getActivity(), currentMSMediaInfo, true);
                        EventBus.getDefault().register(renameFolderDialog);
                    } else {
                        renameFolderDialog.setData(currentMSMediaInfo);
                    }
                    // Folder id is set on every show because the item may come from a different
                    // directory than the previous rename.
                    renameFolderDialog.setFolderId(getCurrentDir());
                    renameFolderDialog.show();
                }

                @Override
                public void clickDeleteMedia() {
                    // Single-item delete and download reuse the batch methods by wrapping the item
                    // in a one-element list.
                    List<FusionResourceDTO> msResourceDTOS = new ArrayList<>();
                    msResourceDTOS.add(currentMSMediaInfo);
                    deleteAllSelect(msResourceDTOS);
                }

                @Override
                public void clickDownlandMedia() {
                    List<FusionResourceDTO> msResourceDTOS = new ArrayList<>();
                    msResourceDTOS.add(currentMSMediaInfo);
                    downloadAllSelect(msResourceDTOS);
                }

                @Override
                public void clickSelectMedia() {
                    showSelectedView();
                }
            });
        }
        selectPopView.show(data);
    }

    private void showSelectedView() {
        // Callers set currentMSMediaInfo first; that item starts out selected and is the first
        // entry in selectedMSInfos.
        currentMSMediaInfo.setSelect(true);
        isEdit = true;
        upFresh(false);
        mMainAdapter.setEdit(isEdit);
        // While editing the footer is removed; showCancelEditStateView puts footView back.
        mMainAdapter.setFooterView(null);
        mMainAdapter.notifyDataSetChanged();
        selectedMSInfos.add(currentMSMediaInfo);
        notifyUpdateTitleView();
        showBottomView(isEdit);
    }

    /**
     * 更新成取消编辑状态
     */
    private void showCancelEditStateView() {


        // Selection flags are cleared before the list is emptied, because afterwards there would
        // be no reference to the items that were marked.
        for (FusionResourceDTO item : selectedMSInfos) {
            item.setSelect(false);
        }

        selectedMSInfos.clear();


        isEdit = false;
        upFresh(true);
        mMainAdapter.setEdit(isEdit);
        mMainAdapter.setFooterView(footView);
        mMainAdapter.notifyDataSetChanged();
        notifyUpdateTitleView();
        showBottomView(isEdit);
    }

    @Override
    public void onItemClick(int pos, FusionResourceDTO data) {
        if (isEdit) {
            // The item's own isSelect flag decides whether it joins or leaves selectedMSInfos, and
            // the title count and download view follow that list.
            if (data.isSelect()) {
                selectedMSInfos.add(data);
            } else {
                selectedMSInfos.remove(data);
            }
            notifyUpdateTitleView();
            updateDownLoadView();
        } else {
            // Type 0 entries are opened as subfolders through the callback; every other type goes
            // to preview.
            if (data.getType() == 0) {
                if (getCallback() != null) {
                    getCallback().clickNextFloder(data.getUuid(), data.getName());
                }
            } else {
                //判断有没有存储权限，有的话优先播放本地的
                if (MSUtils.isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                    // With storage permission, a download record keyed by fusion media id and url
                    // is looked up. A non-empty path is set as local_url and previewed with the
                    // local flag true. Without permission, or without a path, the remote preview
                    // below runs.
                    String fusionMediaId = FusionMediaTransferManager.getmInstance().getFusionMediaId();
                    String downloadFilePath = DBFusionDownLoadHelper.getInstance().getDownloadFilePath(fusionMediaId, data.getUrl());
                    if(!TextUtils.isEmpty(downloadFilePath)) {
                        data.setLocal_url(downloadFilePath);
                        PreViewActivity.startActivity(getContext(), data, true);
                        return;
                    }

                }
                PreViewActivity.startActivity(getContext(), data);
            }
        }
    }

    @Override
    public boolean dispatchBackEvent() {
        // While editing, back leaves edit mode and is consumed instead of being passed on.
        if (isEdit) {
            showCancelEditStateView();
            return true;
        }
        return super.dispatchBackEvent();
    }

    @Override
    public void notifyUpdateTitleView() {
        super.notifyUpdateTitleView();
        if (getCallback() == null) return;
        if (isEdit) {
            // Example: with three items selected the title reads "已选择3个文件"; outside edit mode it
            // shows the current folder name.
            int size = selectedMSInfos.size();
            getCallback().showTitleView(isRootDir(), isEdit, "已选择" + size + "个文件");
        } else {
            getCallback().showTitleView(isRootDir(), isEdit, getCurrentName());
        }


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final FusionOperaEvent event) {
        // Events for other folders are ignored. Loading dialog 2 is the one deleteAllSelect shows
        // before sending the request.
        if (event.isSuccess() && getCurrentDir().equals(event.getFolderId())) {
            ((BaseFragmentActivity) getActivity()).dissmissLoaddingDialog(2);
            if (event.isSuccess()) {
                //刷新外层
                showCancelEditStateView();
                // On success the fragment leaves edit mode and reloads the folder so the removed
                // items disappear.
                initData();
            }
        } else if (!event.isSuccess() && getCurrentDir().equals(event.getFolderId())) {
            // Only type 1 failures show their error message; other failure types just close the
            // loading dialog.
            if (event.getType() == 1) {
                ToastUtil.showToast(event.getErrMsg());
            }
            ((BaseFragmentActivity) getActivity()).dissmissLoaddingDialog(2);
        }

    }


    @Override
    protected void deleteAllSelect(final List<FusionResourceDTO> selectedMSInfos) {
        // Without a network connection only a toast is shown and no dialog opens.
        if (!NetStateUtil.hasNetWorkConnection(getActivity())) {
            ToastUtil.showToast("哎呀，网络不太好");
            return;
        }
        selectedList = new ArrayList<>(selectedMSInfos);
        if (deleteDialog == null) {
            // The dialog is built once. Its initial text is always replaced by setMessage below,
            // so the name used here does not matter after the first call.
            deleteDialog = new CommonDialogNew(getActivity(), "确定删除“" + currentMSMediaInfo.getName() + "”吗？", "删除文件", true);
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
                    final List<String> folderIdList = new ArrayList<>();
                    final List<String> fileIdList = new ArrayList<>();
                    // Uuids are split by type: type 0 goes to folderIdList and all other types go
                    // to fileIdList.
                    for (FusionResourceDTO item : selectedList) {
                        if (item.getType() == 0) {
                            folderIdList.add(item.getUuid());
                        } else {
                            fileIdList.add(item.getUuid());
                        }
                    }

                    ((BaseFragmentActivity) getActivity()).showLoaddingDialog(2);
                    FusionOperaUtils.deleteFusion(getCurrentDir(), folderIdList, fileIdList);
                }
            });
        }

        int size = selectedList.size();
        // Example: one item shows its name in the question; five items show "确定删除选中的5个文件吗？".
        if (size == 1) {
            deleteDialog.setMessage("确定删除“" + selectedList.get(0).getName() + "”吗？");
        } else {
            deleteDialog.setMessage("确定删除选中的" + size + "个文件吗？");
        }


        deleteDialog.show();
    }

    @Override
    protected void downloadAllSelect(final List<FusionResourceDTO> selectedMSInfos) {
        if (chekNetDialog == null) {
            chekNetDialog = new TransferNetCheckView(getActivity());
        }
        // The download list is built only inside the checkNet callback, whose flag decides each
        // task's status.
        chekNetDialog.checkNet(new ICheckNetCallback() {
            @Override
            public void transferMedia(boolean isAllowWifiTransfer) {
                List<FusionDownloadDTO> downloadDTOS = new ArrayList<>();
                // Start times go up by 1 per item, so tasks from one batch differ: three items
                // started at t get t, t+1 and t+2.
                long starTime = System.currentTimeMillis();
                boolean isHasMov = false;
                for (FusionResourceDTO resourceDTO : selectedMSInfos) {

                    FusionDownloadDTO fusionDownloadDTO = new FusionDownloadDTO();
                    fusionDownloadDTO.setFile_size(resourceDTO.getSize());
                    fusionDownloadDTO.setDuration(resourceDTO.getDuration());
                    fusionDownloadDTO.setFile_author(resourceDTO.getUser_name());
                    fusionDownloadDTO.setFile_md5(resourceDTO.getMd5());
                    fusionDownloadDTO.setCover_url(resourceDTO.getCover_url());
                    fusionDownloadDTO.setFile_net_url(resourceDTO.getUrl());
                    fusionDownloadDTO.setFile_name(resourceDTO.getName());
                    fusionDownloadDTO.setFile_type(resourceDTO.getType());
                    fusionDownloadDTO.setFormat(resourceDTO.getFormat());
                    // Only a name ending in lowercase "mov" sets the flag, for example "clip.mov"
                    // but not "clip.MOV".
                    if (fusionDownloadDTO.getFile_name().endsWith("mov")) {
                        isHasMov = true;
                    }
                    fusionDownloadDTO.setFusionMediaId(FusionMediaTransferManager.getmInstance().getFusionMediaId());
                    fusionDownloadDTO.setUserId(UserInfo.getUser().getUserId());
                    fusionDownloadDTO.setHeight(resourceDTO.getHeight());
                    fusionDownloadDTO.setWidth(resourceDTO.getWidth());
                    fusionDownloadDTO.setUpload_net_dir_id(resourceDTO.getUuid());
                    fusionDownloadDTO.setTaskId(resourceDTO.getUuid());

                    fusionDownloadDTO.setUpload_task_start_time(starTime);
                    if (isAllowWifiTransfer) {
                        //允许非wifi下载

                        fusionDownloadDTO.setStatus(2);
                    } else {

                        fusionDownloadDTO.setStatus(1);
                    }
                    downloadDTOS.add(fusionDownloadDTO);
                    starTime += 1;

                }

                FusionMediaTransferManager.getmInstance().addDownloadTask(downloadDTOS);
                ToastUtil.showToast("已加入下载列表");
                // After the tasks are queued, edit mode is turned off and selections are cleared.
                showCancelEditStateView();

                // The format notice is shown once per batch if any item matched. createDialog may
                // return null, in which case nothing is shown.
                if (isHasMov) {
                    noSupportDialog = NotifyFormatNoSupportDialog.createDialog(getActivity(), true);
                    if (noSupportDialog != null) {
                        noSupportDialog.show();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //提出窗口需要移除
        if (renameFolderDialog != null) {
            if (renameFolderDialog.isShowing()) {
                renameFolderDialog.dismiss();
            }
            //解除绑定
            EventBus.getDefault().unregister(renameFolderDialog);
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }

        if (chekNetDialog != null) {
            chekNetDialog.dissmiss();
        }

        if (noSupportDialog != null && noSupportDialog.isShowing()) {
            noSupportDialog.dismiss();
        }
    }

    @Override
    public void onItemLongClick(int pos, final FusionResourceDTO data) {
        // A long press enters edit mode with the pressed item already selected.
        currentMSMediaInfo = data;
        showSelectedView();
    }
}
