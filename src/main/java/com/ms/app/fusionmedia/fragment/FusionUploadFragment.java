/*
 * Shows the list of upload tasks, with a header that counts them and one button that pauses or
 * resumes all of them. The controller made in initController loads the list into cacheDatas
 * through getFusionMediaSuccess. After that, EventBus events arrive on the main thread: they
 * update entries in place, drop finished or cancelled tasks, and flip the button. The fragment
 * registers with EventBus in onCreate and unregisters in onDestroy. The isAllPause flag links the
 * button label to what a click does, and it is recomputed from task statuses after each change.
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
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.util.ToastUtil;
import com.ms.app.fusionmedia.adapter.FusionUploadAdapter;
import com.ms.app.fusionmedia.controller.FusionTrasnferUploadListController;
import com.ms.app.fusionmedia.interfaces.IFusionUploadTransferListView;
import com.ms.app.fusionmedia.utils.FusionOperaUtils;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.fusionmedia.FusionUploadDTO;
import library.mv.com.fusionmedia.manager.FusionMediaTransferManager;
import library.mv.com.fusionmedia.upload.FusionUploadAllPauseEvent;
import library.mv.com.fusionmedia.upload.FusionUploadEvent;
import library.mv.com.mssdklibrary.Interface.ICheckNetCallback;
import library.mv.com.mssdklibrary.widget.TransferNetCheckView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the pause button's click listener, as the view the controller reports to, and as the
 * adapter's item listener, whose callback does nothing.
 */
public class FusionUploadFragment extends BaseFragment implements View.OnClickListener, IFusionUploadTransferListView, BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<FusionUploadDTO> {

    private TextView upload_pause_tv;
    private TextView no_data_tv;
    private RecyclerView upload_list_rv;
    private View root_rl;
    private TextView upload_ing_tv;
    private FusionUploadAdapter mAdapter;
    private FusionTrasnferUploadListController trasnferListController;
    /**
     * The same instance goes to the adapter in initView, so the fragment and the adapter check one
     * shared throttle.
     */
    private FusionOperaUtils timeControlUtil = new FusionOperaUtils();
    /**
     * Replaced in initParams by the "isUpload" bundle value, then passed to the controller's
     * getData.
     */
    private boolean isUpload = true;
    private RelativeLayout upload_title_rl;
    private TransferNetCheckView chekNetDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this registration neither onEvent subscriber receives anything; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        root_rl = mRootView.findViewById(R.id.root_rl);
        no_data_tv = (TextView) mRootView.findViewById(R.id.no_data_tv);
        upload_ing_tv = (TextView) mRootView.findViewById(R.id.upload_ing_tv);
        upload_pause_tv = (TextView) mRootView.findViewById(R.id.upload_pause_tv);
        upload_list_rv = (RecyclerView) mRootView.findViewById(R.id.upload_list_rv);
        upload_title_rl = (RelativeLayout) mRootView.findViewById(R.id.upload_title_rl);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        upload_list_rv.setLayoutManager(manager);
        mAdapter = new FusionUploadAdapter(getActivity(), this, timeControlUtil);
        upload_list_rv.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        upload_pause_tv.setOnClickListener(this);
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // Bundle.getBoolean returns false when the key is absent.
        isUpload = savedInstanceState.getBoolean("isUpload");
    }

    @Override
    public void initData() {
        super.initData();
        // Relies on initController having already set the controller; the loaded list comes back
        // through getFusionMediaSuccess.
        trasnferListController.getData(isUpload);
    }

    @Override
    public void onClick(View v) {
        // A throttled click only shows a toast and changes no task.
        if (!timeControlUtil.isCanOpera()) {
            ToastUtil.showToast("您操作太过频繁了哦");
            return;
        }
        if (v == upload_pause_tv) {
            // When true, the label reads pause-all, so the click pauses every task; when false,
            // tasks resume only after the network check.
            if (isAllPause) {
                //有正在进行的传输，将传输任务暂停
                FusionMediaTransferManager.getmInstance().pauseAllUploadTask();
                ((BaseFragmentActivity) getActivity()).showLoaddingDialog(2);
            } else {
                //没有正在进行的传输，将传输任务开始
                if (chekNetDialog == null) {
                    chekNetDialog = new TransferNetCheckView(getActivity());
                }
                // Tasks resume only if the callback reports true; otherwise no loading dialog is
                // shown.
                chekNetDialog.checkNet(new ICheckNetCallback() {
                    @Override
                    public void transferMedia(boolean isTransferMedia) {
                        if (isTransferMedia) {
                            FusionMediaTransferManager.getmInstance().reStartAllUploadTask();
                            ((BaseFragmentActivity) getActivity()).showLoaddingDialog(2);
                        }
                    }
                });
            }
        }
    }

    @Override
    public BaseController initController() {
        trasnferListController = new FusionTrasnferUploadListController(this);
        return trasnferListController;
    }

    protected View getParentView() {
        return root_rl;
    }

    /**
     * Backing list for the adapter: getFusionMediaSuccess refills it wholesale, and upload events
     * edit it in place.
     */
    public List<FusionUploadDTO> cacheDatas = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FusionUploadAllPauseEvent event) {
        ((BaseFragmentActivity) getActivity()).dissmissLoaddingDialog(2);
        // Pausing sets status 2 or 3 to 1 and leaves other statuses alone; resuming sets every
        // task to 2, including tasks in status 1.
        if (event.isPause()) {
            //暂停
            for (FusionUploadDTO data : cacheDatas) {
                if (data.getStatus() == 2 || data.getStatus() == 3) {
                    data.setStatus(1);
                }
            }
            isAllPause = false;
        } else {
            //开始
            for (FusionUploadDTO data : cacheDatas) {
                data.setStatus(2);
            }
            isAllPause = true;
        }
        // Uses showPauseView rather than showPauseReStartView, so the flag comes straight from the
        // event, not from the statuses.
        showUploadView();
        showPauseView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FusionUploadEvent event) {
        FusionUploadDTO uploadDto = event.getUploadDto();
        // Only a removal changes the size, so the full list refresh below runs only then.
        int oldSize = cacheDatas.size();
        // Iterating backwards makes remove(i) safe, and the break means only the first entry with
        // a matching taskId is updated.
        for (int i = cacheDatas.size() - 1; i >= 0; i--) {
            FusionUploadDTO transferringBean = cacheDatas.get(i);
            if (uploadDto.getTaskId().equals(transferringBean.getTaskId())) {
                transferringBean.setFile_md5(uploadDto.getFile_md5());
                transferringBean.setFile_size_uploaded(uploadDto.getFile_size_uploaded());
                transferringBean.setProgress(uploadDto.getProgress());
                transferringBean.setResult_status(uploadDto.getResult_status());
                transferringBean.setStatus(uploadDto.getStatus());
                transferringBean.setErr_msg(uploadDto.getErr_msg());
                // Status 4 or a cancel flag removes the task, with a matching toast; an update
                // with status 2 just changes the fields and keeps the entry.
                if (transferringBean.getStatus() == 4 || uploadDto.isCancel()) {
                    cacheDatas.remove(i);
                    ToastUtil.showToast(uploadDto.isCancel() ? "取消上传成功" : "上传成功");
                }
                break;
            }
        }
        if (oldSize != cacheDatas.size()) {
            showUploadView();
        }
        // Runs even when no taskId matched, so the button label always follows the current
        // statuses.
        showPauseReStartView();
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
    public void getFusionMediaSuccess(final List<FusionUploadDTO> list) {
        // Clearing and refilling keeps the same list object; a null list leaves it empty and shows
        // the no-data text.
        cacheDatas.clear();
        if (list != null) {
            cacheDatas.addAll(list);
        }
        //相应的切换进度条的展示
        showUploadView();
        showPauseReStartView();
    }

    private void showUploadView() {
        // When the list is empty the adapter is not refreshed; only the visibility changes.
        if (cacheDatas == null || cacheDatas.size() == 0) {
            no_data_tv.setVisibility(View.VISIBLE);
            upload_title_rl.setVisibility(View.GONE);
            upload_list_rv.setVisibility(View.GONE);
            return;
        }
        no_data_tv.setVisibility(View.GONE);
        upload_title_rl.setVisibility(View.VISIBLE);
        upload_list_rv.setVisibility(View.VISIBLE);
        mAdapter.refreshList(cacheDatas);
        // For example, three tasks give the header "进行中(3)".
        upload_ing_tv.setText("进行中(" + cacheDatas.size() + ")");
    }

    /**
     * Starts true, so the button first offers pause-all, and showPauseReStartView corrects it
     * after the first load.
     */
    private boolean isAllPause = true;

    /**
     * Sets isAllPause to whether any task is in status 2 or 3, and relabels only when that
     * changes. For example, flag true with every task in status 1 becomes false, and the label
     * switches to resume-all. An empty list also yields false.
     */
    private void showPauseReStartView() {
        boolean hasPauseMedia = false;
        for (FusionUploadDTO transferringBean : cacheDatas) {
            if (transferringBean.getStatus() == 2||transferringBean.getStatus() == 3) {
                hasPauseMedia = true;
                break;
            }
        }
        // Together the two branches assign hasPauseMedia only when it differs from the flag.
        if (isAllPause && !hasPauseMedia) {
            isAllPause = hasPauseMedia;
            showPauseView();
        } else if (!isAllPause && hasPauseMedia) {
            isAllPause = hasPauseMedia;
            showPauseView();
        }
    }

    private void showPauseView() {
        if (isAllPause) {
            upload_pause_tv.setText("全部暂停");
        } else {
            upload_pause_tv.setText("全部继续");
        }
    }

    @Override
    public void onItemClick(int position, FusionUploadDTO itemData) {
        //暂时不做处理
    }

    public boolean dispatchBackEvent() {
        // Always false.
        return false;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_fusionmedia_upload;
    }
}
