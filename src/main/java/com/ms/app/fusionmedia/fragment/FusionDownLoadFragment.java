/*
 * Shows the download transfer list in two sections: tasks still in progress, then a divider row,
 * then finished tasks (status 5). Both sections are kept in step with transfer events. The
 * controller made in initController loads the tasks into getFusionMediaSuccess, which sorts them
 * and builds the adapter list through showUploadView. After that, EventBus events patch
 * downLoadingDatas, successDatas and the adapter list in place. This relies on the adapter holding
 * in-progress items at indices 0 to n-1, the divider at n, and finished items after it. One button
 * pauses or restarts all downloads, and its label follows isAllPause.
 */
package com.ms.app.fusionmedia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.util.ToastUtil;
import com.ms.app.fusionmedia.adapter.FusionDownloadAdapter;
import com.ms.app.fusionmedia.controller.FusionTrasnferDownloadListController;
import com.ms.app.fusionmedia.interfaces.IFusionDownloadTransferListView;
import com.ms.app.fusionmedia.utils.FusionOperaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import library.mv.com.fusionmedia.downlaod.FusionDownLoadEvent;
import library.mv.com.fusionmedia.downlaod.FusionDownloadDTO;
import library.mv.com.fusionmedia.manager.FusionMediaTransferManager;
import library.mv.com.fusionmedia.upload.FusionDownloadAllPauseEvent;
import library.mv.com.mssdklibrary.Interface.ICheckNetCallback;
import library.mv.com.mssdklibrary.widget.TransferNetCheckView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FusionDownLoadFragment extends BaseFragment implements View.OnClickListener, BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener, IFusionDownloadTransferListView {

    private TextView no_data_tv;

    private TextView upload_ing_tv;

    private TextView upload_pause_tv;

    private RecyclerView upload_list_rv;

    private RelativeLayout upload_title_rl;

    private FusionDownloadAdapter mAdapter;

    /**
     * Throttles the pause/restart button in onClick; the same instance is handed to the adapter.
     */
    private FusionOperaUtils timeControlUtil = new FusionOperaUtils();

    /**
     * True when the button offers to pause everything, false when it offers to resume.
     * showPauseReStartView sets it from the task statuses, and the pause event handler sets it
     * after a pause or restart.
     */
    private boolean isAllPause = true;

    /**
     * In-progress tasks in the order they occupy the start of the adapter list, so an index here
     * is also the adapter position.
     */
    private List<FusionDownloadDTO> downLoadingDatas = new ArrayList<>();

    /**
     * Finished tasks, newest first, shown after the divider; index j sits at adapter position
     * downLoadingDatas.size() + 1 + j.
     */
    private List<FusionDownloadDTO> successDatas = new ArrayList<>();

    /**
     * Whether the last rebuild put the divider row into the adapter list.
     */
    private boolean isHasMiddleView;

    /**
     * Placeholder row placed between the two sections; this one instance is reused on every
     * rebuild.
     */
    private FusionDownloadDTO middleViewDTO = new FusionDownloadDTO();

    public FusionDownLoadFragment() {
        // Status -1 is never given to a task by this class, which keeps the divider apart from
        // task rows with statuses 1, 2, 3 and 5.
        middleViewDTO.setStatus(-1);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_fusionmedia_download;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both onEvent handlers receive events
        // until the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        root_rl = mRootView.findViewById(R.id.root_rl);
        no_data_tv = mRootView.findViewById(R.id.no_data_tv);
        upload_ing_tv = mRootView.findViewById(R.id.upload_ing_tv);
        upload_pause_tv = mRootView.findViewById(R.id.upload_pause_tv);
        upload_list_rv = mRootView.findViewById(R.id.upload_list_rv);
        upload_title_rl = mRootView.findViewById(R.id.upload_title_rl);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        upload_list_rv.setLayoutManager(linearLayoutManager);
        // Hands the throttle helper and this fragment, as item click listener, to the adapter.
        mAdapter = new FusionDownloadAdapter(getActivity(), this, timeControlUtil);
        upload_list_rv.setAdapter(mAdapter);
    }

    private View root_rl;

    @Override
    public void initListener() {
        upload_pause_tv.setOnClickListener(this);
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
    }

    @Override
    public void initData() {
        super.initData();
        // trasnferListController is assigned only in initController, so that must have run before
        // this; results arrive in getFusionMediaSuccess.
        trasnferListController.getData();
    }

    @Override
    public void onClick(View v) {
        // Every click goes through the throttle first; a rejected click only shows a toast.
        if (!timeControlUtil.isCanOpera()) {
            ToastUtil.showToast("您操作太过频繁了哦");
            return;
        }
        if (v == upload_pause_tv) {
            if (isAllPause) {
                // With a single in-progress task that is a draft download whose result_status is
                // 5, the pause request is dropped silently, with no dialog and no manager call.
                if (downLoadingDatas.size() == 1) {
                    FusionDownloadDTO dto = downLoadingDatas.get(0);
                    if (dto.isDraftDownload() && dto.getResult_status() == 5) {
                        return;
                    }
                }
                ((BaseFragmentActivity) getActivity()).showLoaddingDialog(2);
                // The loading dialog shown just before this stays up until the
                // FusionDownloadAllPauseEvent handler dismisses it.
                FusionMediaTransferManager.getmInstance().pauseAllDownloadTask();
            } else {
                // The net-check view is created on first use and reused; onDestroy dismisses it.
                if (chekNetDialog == null) {
                    chekNetDialog = new TransferNetCheckView(getActivity());
                }
                chekNetDialog.checkNet(new ICheckNetCallback() {
                    @Override
                    public void transferMedia(boolean isCheckOK) {
                        // Restart only happens when the network check passes; otherwise nothing
                        // changes and no loading dialog is shown.
                        if (isCheckOK) {
                            ((BaseFragmentActivity) getActivity()).showLoaddingDialog(2);
                            FusionMediaTransferManager.getmInstance().reStartAllDownloadTask();
                        }
                    }
                });
            }
        }
    }

    /**
     * Answer to a pause-all or restart-all request, delivered on the main thread; it closes the
     * loading dialog opened in onClick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FusionDownloadAllPauseEvent pauseEvent) {
        ((BaseFragmentActivity) getActivity()).dissmissLoaddingDialog(2);
        // On pause, running tasks (status 2 or 3) become 1 and the button switches to resume. On
        // restart, every in-progress task is set to 2 whatever its prior status, and the button
        // switches back to pause. Both branches rebuild the whole list.
        if (pauseEvent.isPause()) {
            for (FusionDownloadDTO fusionDownloadDTO : downLoadingDatas) {
                if (fusionDownloadDTO.getStatus() == 2 || fusionDownloadDTO.getStatus() == 3) {
                    fusionDownloadDTO.setStatus(1);
                }
            }
            isAllPause = false;
            showUploadView();
            showPauseView();
        } else {
            for (FusionDownloadDTO fusionDownloadDTO : downLoadingDatas) {
                fusionDownloadDTO.setStatus(2);
            }
            isAllPause = true;
            showUploadView();
            showPauseView();
        }
    }

    /**
     * hasOk is true when any in-progress task has status 2 or 3, and isAllPause is set to it; the
     * label is redrawn only when the value changes. Example: isAllPause true with all tasks at
     * status 1 gives hasOk false, so the button turns to resume.
     */
    private void showPauseReStartView() {
        boolean hasOk = false;
        for (FusionDownloadDTO fusionDownloadDTO : downLoadingDatas) {
            if (fusionDownloadDTO.getStatus() == 2 || fusionDownloadDTO.getStatus() == 3) {
                hasOk = true;
                break;
            }
        }
        if (isAllPause && !hasOk) {
            isAllPause = hasOk;
            showPauseView();
        } else if (!isAllPause && hasOk) {
            isAllPause = hasOk;
            showPauseView();
        }
    }

    /**
     * Label chosen from isAllPause: the pause-all text when true, the resume-all text when false.
     */
    private void showPauseView() {
        if (isAllPause) {
            upload_pause_tv.setText("全部暂停");
        } else {
            upload_pause_tv.setText("全部继续");
        }
    }

    private TransferNetCheckView chekNetDialog;

    @Override
    public BaseController initController() {
        // The only place the controller field is set; the same object is stored and returned.
        trasnferListController = new FusionTrasnferDownloadListController(this);
        return trasnferListController;
    }

    private FusionTrasnferDownloadListController trasnferListController;

    /**
     * Per-task progress, completion or cancellation, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FusionDownLoadEvent fusionDownLoadEvent) {
        FusionDownloadDTO downLoadDTO = fusionDownLoadEvent.getDownloadDTO();
        int clickPos = -1;
        if (!downLoadDTO.isCancel()) {
            // Searches from the end for the matching taskId and updates the stored DTO in place
            // with the event's values; the loop stops at the first match.
            for (int i = downLoadingDatas.size() - 1; i >= 0; i--) {
                FusionDownloadDTO fusionDownloadDTO = downLoadingDatas.get(i);
                if (downLoadDTO.getTaskId().equals(fusionDownloadDTO.getTaskId())) {
                    if (downLoadDTO.getStatus() == 5) {
                        // only finished tasks are moved to the success list
                        clickPos = i;
                        fusionDownloadDTO.setFile_size_download(downLoadDTO.getFile_size_download());
                        fusionDownloadDTO.setProgress(downLoadDTO.getProgress());
                        fusionDownloadDTO.setStatus(downLoadDTO.getStatus());
                        fusionDownloadDTO.setUpload_task_end_time(downLoadDTO.getUpload_task_end_time());
                        fusionDownloadDTO.setFile_loacl_path(downLoadDTO.getFile_loacl_path());
                        fusionDownloadDTO.setDraftId(downLoadDTO.getDraftId());
                        fusionDownloadDTO.setUnzipPath(downLoadDTO.getUnzipPath());
                        break;
                    } else {
                        // Progress updates also copy file_md5 and result_status, which the
                        // finished branch does not, and the item keeps its position.
                        fusionDownloadDTO.setFile_md5(downLoadDTO.getFile_md5());
                        fusionDownloadDTO.setFile_size_download(downLoadDTO.getFile_size_download());
                        fusionDownloadDTO.setProgress(downLoadDTO.getProgress());
                        fusionDownloadDTO.setResult_status(downLoadDTO.getResult_status());
                        fusionDownloadDTO.setStatus(downLoadDTO.getStatus());
                        fusionDownloadDTO.setFile_loacl_path(downLoadDTO.getFile_loacl_path());
                        fusionDownloadDTO.setDraftId(downLoadDTO.getDraftId());
                        fusionDownloadDTO.setUnzipPath(downLoadDTO.getUnzipPath());
                        break;
                    }

                }
            }
            // Moves the finished task out of position clickPos in both lists and onto the head of
            // the finished section. Example: with adapter [d0,d1,d2,M,s0,s1], d1 finishes; removal
            // gives [d0,d2,M,s0,s1], then insertion at 2 + 1 = 3 gives [d0,d2,M,d1,s0,s1].
            if (clickPos != -1) {
                FusionDownloadDTO fusionDownloadDTO = downLoadingDatas.remove(clickPos);
                mAdapter.getList().remove(clickPos);
                mAdapter.notifyItemRemoved(clickPos);
                successDatas.add(0, fusionDownloadDTO);
                // For the first finished task the divider is not in the adapter list yet, so
                // divider and item are appended together right after the remaining in-progress
                // rows.
                if (successDatas.size() == 1) {
                    mAdapter.getList().add(middleViewDTO);
                    mAdapter.getList().add(fusionDownloadDTO);
                    mAdapter.notifyItemRangeInserted(downLoadingDatas.size(), 2);
                } else {
                    mAdapter.getList().add(downLoadingDatas.size() + 1, fusionDownloadDTO);
                    mAdapter.notifyItemRangeInserted(downLoadingDatas.size() + 1, 1);
                }
                showDownLoadTitle();
            }
        } else {
            // A cancel event removes the task from whichever section holds it; if both sections
            // are then empty, the empty-state text replaces the list.
            deleteItem(downLoadDTO);
            if (downLoadingDatas.size() == 0 && successDatas.size() == 0) {
                no_data_tv.setVisibility(View.VISIBLE);
                upload_title_rl.setVisibility(View.GONE);
                upload_list_rv.setVisibility(View.GONE);
            }

        }

        // Runs after every event, so a completion or cancellation that leaves no task at status 2
        // or 3 turns the button to resume.
        showPauseReStartView();
    }

    /**
     * Searches the in-progress list first, and the finished list only if no in-progress task
     * matched. Each search runs from the end and stops at the first taskId match. When neither
     * list has the task, nothing changes and no toast is shown.
     */
    private void deleteItem(FusionDownloadDTO downloadDTO) {
        int clickPos = -1;
        for (int i = downLoadingDatas.size() - 1; i >= 0; i--) {
            FusionDownloadDTO fusionDownloadDTO = downLoadingDatas.get(i);
            if (downloadDTO.getTaskId().equals(fusionDownloadDTO.getTaskId())) {
                clickPos = i;
                downLoadingDatas.remove(clickPos);
                break;
            }
        }
        if (clickPos != -1) {
            // In-progress indices equal adapter positions, so clickPos is used directly.
            mAdapter.getList().remove(clickPos);
            mAdapter.notifyItemRemoved(clickPos);
            ToastUtils.showShort("取消下载成功");
            showDownLoadTitle();
        } else {
            for (int j = successDatas.size() - 1; j >= 0; j--) {
                FusionDownloadDTO fusionDownloadDTO = successDatas.get(j);
                if (downloadDTO.getTaskId().equals(fusionDownloadDTO.getTaskId())) {
                    clickPos = j;
                    successDatas.remove(clickPos);
                    break;
                }
            }
            if (clickPos != -1) {
                // The notified range starts at downLoadingDatas.size(), where the divider sat, and
                // covers the divider and the last finished row.
                if (successDatas.size() == 0) {
                    // remove the last success item and the middle divider item
                    mAdapter.getList().remove(mAdapter.getList().size() - 1);
                    mAdapter.getList().remove(mAdapter.getList().size() - 1);
                    mAdapter.notifyItemRangeRemoved(downLoadingDatas.size(), 2);
                } else {
                    // Example: with 2 in-progress rows, removing j = 1 from [s0,s1,s2] gives pos 2
                    // + 1 + 1 = 4, the index of s1 in [d0,d1,M,s0,s1,s2].
                    int pos = downLoadingDatas.size() + 1 + clickPos;
                    mAdapter.getList().remove(pos);
                    mAdapter.notifyItemRemoved(pos);
                }
                ToastUtils.showShort("删除文件成功");
            }
        }
    }

    /**
     * Updates the in-progress count in the title. The title row is hidden here when the count
     * reaches 0, and only showUploadView shows it again.
     */
    private void showDownLoadTitle() {
        upload_ing_tv.setText("进行中(" + downLoadingDatas.size() + ")");
        if (downLoadingDatas.size() == 0) {
            upload_title_rl.setVisibility(View.GONE);
        }
    }


    /**
     * Item clicks from the adapter are accepted but do nothing.
     */
    @Override
    public void onItemClick(int position, Object data) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (chekNetDialog != null) {
            chekNetDialog.dissmiss();
        }
    }

    @Override
    public void getFusionMediaSuccess(List<FusionDownloadDTO> datas) {
        // Splits loaded tasks by status: 5 goes to the finished list, anything else to the
        // in-progress list. Both lists are appended to, not cleared. A null list skips to the
        // rebuild, which shows the empty state when both lists are empty.
        if (datas != null) {
            for (FusionDownloadDTO fusionDownloadDTO : datas) {
                if (fusionDownloadDTO.getStatus() == 5) {
                    successDatas.add(fusionDownloadDTO);
                } else {
                    downLoadingDatas.add(fusionDownloadDTO);
                }
            }
            // Orders in-progress tasks newest first by upload_task_start_time.
            Collections.sort(downLoadingDatas, new Comparator<FusionDownloadDTO>() {
                @Override
                public int compare(FusionDownloadDTO to1, FusionDownloadDTO to2) {
                    if (to1.getUpload_task_start_time() > to2.getUpload_task_start_time()) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });
            // Orders finished tasks newest first by upload_task_end_time, matching the add(0, ...)
            // insertion in the event handler.
            Collections.sort(successDatas, new Comparator<FusionDownloadDTO>() {
                @Override
                public int compare(FusionDownloadDTO to1, FusionDownloadDTO to2) {
                    if (to1.getUpload_task_end_time() > to2.getUpload_task_end_time()) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });
        }
        showUploadView();
        showPauseReStartView();
    }

    /**
     * Either shows the empty-state text and hides title and list, or rebuilds the whole adapter
     * list. The rebuilt list holds in-progress rows, then the divider when any task has finished,
     * then finished rows. The index arithmetic in the event handlers depends on this layout.
     */
    private void showUploadView() {
        if (downLoadingDatas.size() == 0 && successDatas.size() == 0) {
            no_data_tv.setVisibility(View.VISIBLE);
            upload_title_rl.setVisibility(View.GONE);
            upload_list_rv.setVisibility(View.GONE);
        } else {
            no_data_tv.setVisibility(View.GONE);
            upload_title_rl.setVisibility(View.VISIBLE);
            upload_list_rv.setVisibility(View.VISIBLE);

            List<FusionDownloadDTO> addDatas = new ArrayList<>();
            // Recomputed on every rebuild, so the divider is included only when successDatas has
            // items.
            isHasMiddleView = successDatas.size() != 0;
            addDatas.addAll(downLoadingDatas);
            if (isHasMiddleView) {
                addDatas.add(middleViewDTO);
            }
            addDatas.addAll(successDatas);
            mAdapter.refreshList(addDatas);

            showDownLoadTitle();
        }
    }
}
