/*
 * Shares an asset's video to Douyin through the TikTok open SDK, choosing a source from the local
 * draft record found for the asset id. If a watermark-free file is recorded, it is shared at once.
 * If only a draft file exists, a pool thread reads and checks it and posts the outcome to a
 * main-thread Handler, which compiles a new video and shares it when the compile completes. In
 * every other case a dialog offers to download the online video instead, which finishes without
 * sharing. The isCancel flag is set by the cancel button, the back key and onDestroy, and makes
 * compile callbacks delete the partial output instead of sharing it.
 */
package com.veltatix.share.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.base.TikTokMediaContent;
import com.bytedance.sdk.open.aweme.base.TikTokVideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.soltevio.videoold360.R;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.download.callback.DownLoadState;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.detail.view.DownLoadDialog;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;
import com.tencent.mm.opensdk.utils.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import library.mv.com.createvideo.CompileCallback;
import library.mv.com.createvideo.CompileCallback2;
import library.mv.com.createvideo.CreatePreVideoManager;
import library.mv.com.douyin.HideDraftDTO;
import library.mv.com.douyin.ShareDouYinManager;
import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.ui.CreateVideoProgressView;
import library.mv.com.mssdklibrary.utils.DraftChangedUtil;
import library.mv.com.mssdklibrary.utils.SingleMediaScanner;

public class DouYinShareActivity extends BaseAcivity implements View.OnClickListener, CompileCallback, CompileCallback2 {
    private ImageView cancel_iv;
    /**
     * View-state codes stored in state by showView; onClick and onBackPressed branch on them to
     * decide what to cancel.
     */
    private int view_state_create = 1;
    private int view_state_download = 2;
    private TextView title_tv, tips_tv, progress_tv;
    private String videoUrl;
    private String assetId;
    /**
     * Holds the last showView code; stays 0 until showView runs, so a cancel before then skips
     * both branches and only calls shareFailed.
     */
    private int state;
    /**
     * Draft record for assetId; set once in initView and read by downloadFile and
     * createNoWaterVideo.
     */
    private HideDraftDTO hideDraftDTO;
    private CommonDialogNew missNotifyDialog;

    private CreatePreVideoManager createPreVideoManager;
    /**
     * Output path of the current compile; stays null until realCreateVideo runs, which makes
     * deleteFile a no-op before any compile.
     */
    private String filePath;
    private ShareInfo shareInfo;
    /**
     * Message.what codes for mHandler, kept apart from the 1 and 2 view states so the two kinds of
     * code are never compared.
     */
    private int view_state_dialog = 101;
    private int view_state_start_create = 102;
    private CreateVideoProgressView cvpv_progress;
    /**
     * Once true it stays true; compile callbacks then delete the output instead of updating
     * progress or sharing.
     */
    private boolean isCancel;

    /**
     * Bound to the main looper so results posted from the pool thread in createNoWaterVideo touch
     * views only on the UI thread. A 102 message with a null payload fails the share; a non-null
     * payload starts the compile.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == view_state_dialog) {
                showNotifyMissDialog();
            } else if (msg.what == view_state_start_create) {
                EditData data = (EditData) msg.obj;
                if (data == null) {
                    shareFailed();
                } else {
                    realCreateVideo(data);
                }
            }
        }
    };

    /**
     * Loads the draft into the EditDataManager singleton before compiling. It writes to a fresh
     * UUID-named mp4 in the download folder, so repeated shares never overwrite each other. This
     * activity receives both compile callbacks.
     */
    private void realCreateVideo(EditData data) {
        EditDataManager.getInstance().initData(data);
        createPreVideoManager = new CreatePreVideoManager();
        filePath = MsCameraUtils.getVoideDownPath() + UUID.randomUUID().toString() + ".mp4";
        createPreVideoManager.createPreVideo(
                filePath,
                data, null, this, this);
    }

    /**
     * The extra keys written here are the same ones initParams reads back.
     */
    public static void startDouYinActivity(Context context, ShareInfo shareInfo, String assetId, String videoUrl) {
        Intent intent = new Intent(context, DouYinShareActivity.class);
        intent.putExtra("shareInfo", shareInfo);
        intent.putExtra("assetId", assetId);
        intent.putExtra("videoUrl", videoUrl);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Extras absent from the bundle come back null. An empty assetId is rejected in initView,
        // and shareToDouYin dereferences shareInfo, so callers must supply it.
        assetId = bundle.getString("assetId");
        videoUrl = bundle.getString("videoUrl");
        shareInfo = (ShareInfo) bundle.getSerializable("shareInfo");

    }

    TiktokOpenApi tiktokOpenApi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate because window features must be requested before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        tiktokOpenApi = TikTokOpenApiFactory.create(this, 1);
        // shareFailed finishes the activity, but super.onCreate still runs; initView then returns
        // early on the same null check.
        if (tiktokOpenApi == null) {
            shareFailed();
        }
        // Keeps the screen on during compile or download; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    /**
     * The common exit for every abort, including user cancel and missing input: it shows a failure
     * toast and closes the screen.
     */
    private void shareFailed() {
        ToastUtil.showToast("分享失败");
        finish();
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.view_douyin_share;
    }

    @Override
    public void initView() {
        // onCreate has already finished the activity when the SDK api is missing.
        if (tiktokOpenApi == null) {
            return;
        }
        if (TextUtils.isEmpty(assetId)) {
            shareFailed();
            return;
        }
        title_tv = (TextView) findViewById(R.id.title_tv);
        tips_tv = (TextView) findViewById(R.id.tips_tv);
        cvpv_progress = (CreateVideoProgressView) findViewById(R.id.cvpv_progress);
        progress_tv = (TextView) findViewById(R.id.progress_tv);
        cancel_iv = (ImageView) findViewById(R.id.cancel_iv);
        cancel_iv.setOnClickListener(this);

        // Resets the progress view to 0% before a branch is chosen.
        showProgress(0);

        // Three outcomes: a recorded watermark-free file is shared directly, a draft file leads to
        // a fresh compile, and anything else, including no record, opens the missing-material
        // dialog.
        hideDraftDTO = ShareDouYinManager.getDraftInfoByAssetId(assetId);
        if (hideDraftDTO != null) {
            if (ShareDouYinManager.hasNoWaterFile(hideDraftDTO)) {
                shareToDouYin(hideDraftDTO.getFilePath());
            } else if (ShareDouYinManager.hasDraftFile(hideDraftDTO)) {
                showView(view_state_create);
                createNoWaterVideo();
            } else {
                showNotifyMissDialog();
            }
        } else {
            showNotifyMissDialog();
        }
    }

    /**
     * When a watermarked copy is already recorded, no network request is made: progress jumps to
     * 100% and the screen closes as if a download had finished. Otherwise a real download starts
     * at 0%.
     */
    private void downloadFile() {
        if (ShareDouYinManager.hasWaterFile(hideDraftDTO)) {
            SingleMediaScanner mediaScanner = new SingleMediaScanner(this, hideDraftDTO.getFileWaterPath());
            showView(view_state_download);
            showProgress(100);
            downLoadVideoUnReal();
        } else {
            showView(view_state_download);
            showProgress(0);
            downLoadVideo();
        }
    }

    private void downLoadVideoUnReal() {
        // The 200 ms delay leaves the 100% progress on screen briefly before the toast and finish.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort("下载完成！请到相册查看！");
                finish();
            }
        }, 200);
    }

    /**
     * Runs the file read and the existence checks on the thread pool and reports back only through
     * mHandler. An empty or unreadable draft, a null EditData after parsing or conversion, or an
     * empty media list all lead to the dialog. So does any media entry whose path is set but whose
     * file is missing or has zero length.
     */
    private void createNoWaterVideo() {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                EditData editData = null;
                boolean showMissDialog = false;
                String s = FileUtil.readFileContent(hideDraftDTO.getDraftPath());
                if (!TextUtils.isEmpty(s)) {
                    editData = MSJsonUtils.getData(s, EditData.class);
                    editData = DraftChangedUtil.getNewDraftEditData(editData);
                    if (editData != null) {
                        List<MSMediaInfo> msMediaInfoList = editData.getMsMediaInfoList();
                        if (msMediaInfoList != null && !msMediaInfoList.isEmpty()) {
                            // Stops at the first missing file. Entries that are null or have a
                            // null path are skipped rather than counted as missing.
                            for (MSMediaInfo msMediaInfo : msMediaInfoList) {
                                if (msMediaInfo != null && msMediaInfo.getFilePath() != null) {
                                    File file = new File(msMediaInfo.getFilePath());
                                    if (!file.exists() || file.length() == 0) {
                                        showMissDialog = true;
                                        break;
                                    }
                                }
                            }
                        } else {
                            showMissDialog = true;
                        }
                    } else {
                        showMissDialog = true;
                    }
                    if (showMissDialog) {
                        mHandler.sendEmptyMessage(view_state_dialog);
                    } else {
                        // Takes a Message from the pool and puts the validated EditData in obj;
                        // the handler then passes it to realCreateVideo.
                        Message objMessage = Message.obtain();
                        objMessage.obj = editData;
                        objMessage.what = view_state_start_create;
                        mHandler.sendMessage(objMessage);
                    }
                } else {
                    mHandler.sendEmptyMessage(view_state_dialog);
                }
            }
        });

    }

    /**
     * Only the download state changes the title and tips; the create state keeps the layout's
     * texts. Both record the code for the cancel logic.
     */
    private void showView(int state) {
        if (state == view_state_download) {
            title_tv.setText("视频下载中");
            tips_tv.setText("下载过程中为避免失败，请不要切换到桌面或其他app");
        } else if (state == view_state_create) {

        }
        this.state = state;
    }

    private void downLoadVideo() {
        // Without a URL there is nothing to download, so the share fails at once.
        if (TextUtils.isEmpty(videoUrl)) {
            shareFailed();
        } else {
            DownLoadState downLoadState = new DownLoadState();
            // Files are saved into the same download folder that realCreateVideo uses;
            // DownLoadListener holds the activity only weakly.
            DownLoadFile.getInstance().downLoadFile(videoUrl, MsCameraUtils.getVoideDownPath(), new DownLoadListener(this), downLoadState);
        }
    }

    /**
     * Builds a request with exactly one video path. The share title becomes the hashtag only when
     * it is non-empty. The screen closes as soon as the request is handed to the SDK, so the
     * result is never seen here.
     */
    private void shareToDouYin(String filePath) {
        Share.Request request = new Share.Request();
        final TikTokVideoObject tikTokVideoObject = new TikTokVideoObject();
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(filePath);
        tikTokVideoObject.mVideoPaths = arrayList;
        if (!TextUtils.isEmpty(shareInfo.getShareTitle())) {
            request.mHashTag = shareInfo.getShareTitle();
        }

        TikTokMediaContent mediaContent = new TikTokMediaContent();
        mediaContent.mMediaObject = tikTokVideoObject;
        request.mMediaContent = mediaContent;
        request.mState = "ss";
        request.callerLocalEntry = "com.soltevio.video360.tiktokapi.TikTokEntryActivity";

        tiktokOpenApi.share(request);
        finish();
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // In the create state, cancelling also tells the compile manager to stop, but only after a
        // compile has begun. In the download state only the flag is set. Every branch then ends in
        // shareFailed.
        if (cancel_iv == v) {
            if (state == view_state_create) {
                if (createPreVideoManager != null) {
                    isCancel = true;
                    createPreVideoManager.setCancel(true);
                }
            } else if (state == view_state_download) {
                isCancel = true;
            }
            shareFailed();
        }
    }

    @Override
    public void onBackPressed() {
        // super handles the back key first; the flag is then set for either working state, and
        // shareFailed shows the failure toast.
        super.onBackPressed();
        if (state == view_state_create) {
            isCancel = true;
        } else if (state == view_state_download) {
            isCancel = true;
        }
        shareFailed();
    }

    private void showNotifyMissDialog() {
        // The dialog is rebuilt on every call. Its left button abandons the share, and its right
        // button starts downloadFile.
        missNotifyDialog = new CommonDialogNew(this, "该作品有部分素材在本地丢失，下载线上作品后可到抖音分享。", "", false);
        missNotifyDialog.setLeftMsg("取消");
        missNotifyDialog.setLeftMsgTextColor(getResources().getColor(R.color.c_007AFF));
        missNotifyDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                missNotifyDialog.dismiss();
                shareFailed();
            }
        });
        missNotifyDialog.setRightMsg("确定下载");
        missNotifyDialog.setRightMsgTextColor(getResources().getColor(R.color.c_007AFF));
        missNotifyDialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                missNotifyDialog.dismiss();
                downloadFile();
            }
        });
        missNotifyDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the flag here makes any compile callback arriving after destruction delete its
        // output instead of sharing it. The dialog is dismissed so it does not outlive its window.
        isCancel = true;
        if (missNotifyDialog != null && missNotifyDialog.isShowing()) {
            missNotifyDialog.dismiss();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Does no work; sharing is driven from onCompileCompleted.
     */
    @Override
    public void onCompileFinished(EditData editData, DraftInfo draftInfo, NvsTimeline nvsTimeline) {

    }

    /**
     * Once cancelled, each later progress tick deletes the partial output instead of updating the
     * view.
     */
    @Override
    public void onCompileProgress(EditData editData, DraftInfo draftInfo, NvsTimeline nvsTimeline, int pro) {
        if (!isCancel) {
            showProgress(pro);
        } else {
            deleteFile();
        }

    }

    /**
     * pro is a percentage while the view takes a fraction: 45 becomes 0.45f, and the label reads
     * "45%".
     */
    private void showProgress(int pro) {
        cvpv_progress.setCurrentPosition(pro * 1.0f / 100);
        progress_tv.setText(pro + "%");
    }

    /**
     * Only removes the partial output; the toast and finish happen elsewhere.
     */
    @Override
    public void onCompileFailed(EditData editData, DraftInfo draftInfo, NvsTimeline nvsTimeline) {
        deleteFile();
    }

    private void deleteFile() {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * When not cancelled and the output exists, it records the file as the asset's watermark-free
     * copy, so the next visit shares it directly from initView, and then shares it. If the file is
     * absent, nothing happens.
     */
    @Override
    public void onCompileCompleted(EditData editData, DraftInfo draftInfo, NvsTimeline nvsTimeline, boolean b, int i, int i1, long l) {
        if (!isCancel) {
            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                ShareDouYinManager.updateNoWaterByAssetId(filePath, assetId);
                shareToDouYin(filePath);
            }
        } else {
            deleteFile();
        }
    }

    /**
     * Static, with a WeakReference, so a pending download does not keep a closed activity alive;
     * callbacks are dropped once it is collected.
     */
    static class DownLoadListener implements DownLoadFile.IDownLoadListener {
        WeakReference<DouYinShareActivity> wrfActivity;

        DownLoadListener(DouYinShareActivity shareActivity) {
            wrfActivity = new WeakReference<>(shareActivity);
        }

        @Override
        public void success(FileInfo fileInfo, int index) {
            // The file is saved before the activity check, so it still lands locally even if the
            // activity is gone.
            DownLoadDialog.saveToLocal(fileInfo.getDownFilePath());
            DouYinShareActivity shareActivity = wrfActivity.get();
            if (shareActivity != null) {
                shareActivity.downLoadSuccess(fileInfo, index);
            }
        }

        @Override
        public void fail(String msg, int index) {
            DouYinShareActivity shareActivity = wrfActivity.get();
            if (shareActivity != null) {
                shareActivity.downLoadFail(msg, index);
            }
        }

        @Override
        public void progress(long progress, long max, int index) {
            DouYinShareActivity shareActivity = wrfActivity.get();
            if (shareActivity != null) {
                shareActivity.downLoadProgress(progress, max, index);
            }
        }

        @Override
        public void start(int index) {

        }

        @Override
        public void stop(int index) {

        }
    }

    private void downLoadProgress(long progress, long max, int index) {
        Log.e("progress", progress + "   " + max);
        // Converts bytes to a rounded percentage, for example 512 of 2048 gives 25.0, which
        // becomes 25.
        showProgress((int) Math.rint(progress * 100 * 1.0f / max));
    }

    private void downLoadFail(String msg, int index) {
        ToastUtils.showShort("下载失败");
        // The failure toast shows first, and shareFailed closes the screen 500 ms later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shareFailed();
            }
        }, 500);
    }

    private void downLoadSuccess(FileInfo fileInfo, int index) {
        // Records the downloaded watermarked path for the asset, so a later downloadFile takes the
        // no-network branch. The screen then closes without sharing.
        ShareDouYinManager.updateWaterByAssetId(fileInfo.getDownFilePath(), assetId);
        ToastUtils.showLong("下载完成！请到相册查看！");
        finish();
    }
}
