/*
 * Previews the edited timeline held by the shared material controller and turns it into a video
 * file for publishing, reporting compile progress in an upload dialog. Callers launch it for a
 * result with extras that initParams reads; initView then connects the timeline to the live
 * window, registers this activity as both compile callbacks, and builds the dialog, while initData
 * hands activity details to the publish view. The compile callbacks pass UI work to the main
 * thread and share cancelFlag, stopFinishFlag and isCompileFinish with cancelUpload, so cancelling
 * ends in deleting the produced file instead of calling generateSuccess. A main-looper handler
 * runs a stall check on file size and a countdown that hides the seek hint.
 */
package library.mv.com.mssdklibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSSharePreference;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.user.login.LogoutEvent;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.JGStatistical;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.util.WriteLogUtil;
import com.veltatix.widget.AlphaImageView;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;

import library.mv.com.flicker.postersvideo.list.PostersController;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.manager.NvsContextManager;
import library.mv.com.mssdklibrary.publish.PublishViewNew;
import library.mv.com.mssdklibrary.ui.SelectProgressBarR;
import library.mv.com.mssdklibrary.widget.PublishLiveView;
import library.mv.com.mssdklibrary.widget.UploadDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作品发布界面
 */
public class PublishVideoActivityNew extends BaseAcivity implements SelectProgressBarR.SelectProgressCallback, UploadDialog.CancelUploadCallback, NvsStreamingContext.CompileCallback, PublishLiveView.IProgressFinetune, NvsStreamingContext.CompileCallback2 {

    //返回结果码
    public static final int PUBLISHVIDEOACTIVITYCODE = 5;
    /**
     * Handler codes: MESSAGE_PROGESS starts a stall check, MESSAGE_SIZE confirms it two seconds
     * later, and MESSAGE_TIP is one tick of the seek hint countdown.
     */
    private static final int MESSAGE_PROGESS = 0;
    private static final int MESSAGE_SIZE = 1;
    private static final int MESSAGE_TIP = 2;
    //视频区域的View
    private View relativeLayout;
    //返回按钮
    private AlphaImageView publish_back;
    //进度条
    private SelectProgressBarR progressbar;
    //视频播放View
    private PublishLiveView lw_ms_publish_play;
    //拖动进度条的View
    private RelativeLayout rl_seek;
    //发布布局
    private PublishViewNew publish;
    //活动Id
    private String activityId;
    //活动Name
    private String activityName;
    /**
     * Read from the "actvityDesc" extra and exposed through getActviteDesc.
     */
    private String actvityDesc;
    //使用Timeline 的temp
    private int tempId;
    /**
     * Passed with sceneType to publish.setScene; both default to an empty string and 0 when the
     * launcher did not supply them.
     */
    private String sceneDate;
    /**
     * Values 2 and 8 make a successful compile report a poster statistic for poster_id.
     */
    private int sceneType;
    /**
     * Defaults to 2 and poster_id to "0" when absent from the intent; both are forwarded to the
     * publish view in initView.
     */
    private int poster_type;
    private String poster_id;
    private String localPath;
    /**
     * Overwritten in initParams (default 1) and forwarded to the publish view together with
     * publishType (default 2).
     */
    private int useHD = 1;
    private int publishType = 2;
    private PostersController mPostersController;

    //视频大小
    private int fileSize;
    //拖动提示隐藏倒计时(秒)
    private int curTime = -1;
    /**
     * Filled from onActivityResult for request 101 with result 102, then pushed to the publish
     * view.
     */
    private MediaMetadataRetriever metadataRetriever;
    private String folderId = null;
    private String folderName = null;
    private String fusionfileName = null;

    //生成的对话框
    private UploadDialog dialog;
    /**
     * Written by cancelUpload on the UI thread and read inside compile callbacks that post their
     * UI work elsewhere, so volatile keeps the value visible across threads.
     */
    private volatile boolean cancelFlag = false;
    /**
     * Cleared by cancelUpload and set back to true 3000 ms after a completion that arrives while
     * cancelFlag is set.
     */
    public volatile boolean stopFinishFlag = true;
    /**
     * Static, so it outlives an instance until finish or onDestroy clears it; onCreate copies it
     * from MSCreateActivity.mDraftInfo.
     */
    public static DraftInfo mDraftInfo;
    //判断有没有点击返回键
    private boolean isBack = false;

    private float touchX;

    /**
     * Read by showNewComeGuideView: isRmtFirstCome shows the scaled tip image, otherwise
     * isFirstCome hides it.
     */
    private boolean isFirstCome = false;
    private boolean isRmtFirstCome = false;
    /**
     * Bound to the main looper so handleMessage may touch views directly.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Stall check, step one: arg1 is the progress when the check was queued. If
                // progress has not moved, the current file size is recorded and MESSAGE_SIZE is
                // queued for 2000 ms later. removeMessages keeps only one confirmation pending.
                // Example: arg1 = 40, currentProgress = 40 and a 12 MB file give MESSAGE_SIZE(40,
                // 12 MB) two seconds on.
                case MESSAGE_PROGESS:
                    int size = FileUtil.getFileSize(publish.filePath);
                    if (currentProgress == msg.arg1) {
                        Message message = handler.obtainMessage();
                        message.what = MESSAGE_SIZE;
                        message.arg1 = currentProgress;
                        message.arg2 = size;
                        handler.removeMessages(MESSAGE_SIZE);
                        handler.sendMessageDelayed(message, 2000);
                    }
                    break;
                case MESSAGE_SIZE:
                    // Local fileSize, which shadows the field of the same name.
                    int fileSize = FileUtil.getFileSize(publish.filePath);
                    // Progress and file size both unchanged over two seconds while the compile is
                    // unfinished are treated as a full storage: a toast is shown, the dialog's
                    // cancel text changes, and the partial file is deleted.
                    if (currentProgress == msg.arg1 && fileSize == msg.arg2 && !isCompileFinish) {
                        ToastUtil.showToast("生成视频失败, 请检查手机内存");
                        if (dialog != null) {
                            dialog.setCancel_upload("内存不足，取消生成");
                        }
                        deleteFile();
                    }
                    break;
                case MESSAGE_TIP:
                    // Countdown: initPlayer sets curTime to 3, so the ticks at 1, 2 and 3 s lower
                    // it to 2, 1 and 0, and the tick at 4 s hides rl_seek.
                    if (curTime > 0) {
                        curTime--;
                        handler.sendEmptyMessageDelayed(MESSAGE_TIP, 1000);
                    } else {
                        rl_seek.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    /**
     * Compared against the progress carried by the stall check messages.
     */
    private int currentProgress;
    /**
     * True once a compile completes without being cancelled, which stops the stall check from
     * deleting a finished file; cancelUpload and onCompileFailed reset it.
     */
    private boolean isCompileFinish = false;

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_publish_new;
    }

    /**
     * Every launcher uses request code 0 and fills only some extras; initParams supplies defaults
     * for the rest.
     */
    public static void startActivity(Activity activity, String activityId, String activityName) {
        Intent intent = new Intent();
        intent.setClass(activity, PublishVideoActivityNew.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        activity.startActivityForResult(intent, 0);
    }

    public static void startActivity(Activity activity, String activityId, String activityName, String actvityDesc, String localPath,
                                     int useHD, int publishType) {
        Intent intent = new Intent();
        intent.setClass(activity, PublishVideoActivityNew.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        intent.putExtra("actvityDesc", actvityDesc);
        intent.putExtra("localPath", localPath);
        intent.putExtra("useHD", useHD);
        intent.putExtra("publishType", publishType);
        activity.startActivityForResult(intent, 0);
    }

    public static void startActivity(Activity activity, String activityId, String activityName, int sceneType, String sceneDate) {
        Intent intent = new Intent();
        intent.setClass(activity, PublishVideoActivityNew.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        intent.putExtra("sceneType", sceneType);
        intent.putExtra("sceneDate", sceneDate);
        activity.startActivityForResult(intent, 0);
    }

    public static void startActivity(Activity activity, String activityId, String activityName, int sceneType, int poster_type, String poster_id) {
        Intent intent = new Intent();
        intent.setClass(activity, PublishVideoActivityNew.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        intent.putExtra("sceneType", sceneType);
        intent.putExtra("poster_type", poster_type);
        intent.putExtra("poster_id", poster_id);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * The fullest launcher, and the only one that passes tempId, which initData forwards to
     * publish.setActivity.
     */
    public static void startActivity(Activity activity, int tempId, String activityId, String activityName, int sceneType, int poster_type,
                                     String poster_id, String localPath, int useHD, int publishType) {
        Intent intent = new Intent();
        intent.setClass(activity, PublishVideoActivityNew.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        intent.putExtra("tempId", tempId);
        intent.putExtra("sceneType", sceneType);
        intent.putExtra("poster_type", poster_type);
        intent.putExtra("poster_id", poster_id);
        intent.putExtra("localPath", localPath);
        intent.putExtra("useHD", useHD);
        intent.putExtra("publishType", publishType);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void onBackPressed() {
        // The result code is set before super.onBackPressed finishes the activity, so the caller
        // receives PUBLISHVIDEOACTIVITYCODE; the watermark and the animated sticker are removed
        // first.
        setResult(PUBLISHVIDEOACTIVITYCODE);
        MSMaterilControl.getInstance().deleteWaterMark();
        if (publish != null) {
            publish.removeAnimatedSticker();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Marks the exit as a back navigation so finish will not post FinishActicityEvent.
            isBack = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Clears the static draft and unregisters from the context manager; onDestroy repeats both
        // because an activity can be destroyed without finish being called.
        mDraftInfo = null;
        NvsContextManager.getInstance().removeActivity(this);
        // The event is posted only when the exit did not come from the back key or back button.
        if (!isBack) {
            EventBus.getDefault().post(new FinishActicityEvent());
        }
    }

    @Override
    protected void onDestroy() {
        mDraftInfo = null;
        // Undoes the keep-screen-on flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NvsContextManager.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
        // The streaming context is shared, so both compile callbacks are detached here to stop it
        // calling into a destroyed activity.
        if (MSMaterilControl.getInstance().getM_streamingContext() != null) {
            MSMaterilControl.getInstance().getM_streamingContext().setCompileCallback(null);
            MSMaterilControl.getInstance().getM_streamingContext().setCompileCallback2(null);
        }
        if (dialog != null) {
            // The dialog is dismissed and then marked cancelled.
            dialog.dismiss();
            dialog.setCancelFlag(true);
        }
        super.onDestroy();
    }

    /**
     * 登录以后发布界面刷新剩余量信息
     *
     * @param event 登录事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        if (publish != null) {
            publish.refreshRemain();
        }
    }

    /**
     * 注销登录清除登录数据
     *
     * @param event 注销事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        if (publish != null) {
            publish.clearRemain();
        }
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Missing extras fall back to the defaults given here, so any launcher overload yields a
        // complete set of fields.
        activityId = bundle.getString("activityId", "");
        actvityDesc = bundle.getString("actvityDesc", "");
        activityName = bundle.getString("activityName", "");
        tempId = bundle.getInt("tempId", 0);
        sceneDate = bundle.getString("sceneDate", "");
        sceneType = bundle.getInt("sceneType", 0);
        poster_type = bundle.getInt("poster_type", 2);
        poster_id = bundle.getString("poster_id", "0");
        localPath = bundle.getString("localPath", "");
        useHD = bundle.getInt("useHD", 1);
        publishType = bundle.getInt("publishType", 2);

    }

    @Override
    protected void onResume() {
        super.onResume();
        JGStatistical.onPageStart(this, this.getClass().getCanonicalName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JGStatistical.onPageEnd(this, this.getClass().getCanonicalName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on while compiling; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NvsContextManager.getInstance().addActivity(this);
        // With no streaming context the activity finishes at once, and setCancelLoading(true) is
        // called before super.onCreate so initView returns early.
        if (MSMaterilControl.getInstance().getM_streamingContext() == null) {
            ToastUtils.showShort("发布失败，发布过程中请不要切换其他app");
            finish();
            setCancelLoading(true);
        }
        super.onCreate(savedInstanceState);
        // Copied after super.onCreate; finish and onDestroy set it back to null.
        mDraftInfo = MSCreateActivity.mDraftInfo;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void initView() {
        super.initView();
        // Skips all setup, including the EventBus registration, when onCreate found no streaming
        // context.
        if (isCancelLoading()) {
            return;
        }
        EventBus.getDefault().register(this);
        relativeLayout = findViewById(R.id.video_layout);
        publish_back = (AlphaImageView) findViewById(R.id.publish_back);
        publish_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBack = true;
                onBackPressed();
            }
        });

        lw_ms_publish_play = (PublishLiveView) findViewById(R.id.lw_ms_publish_play);
        EditData editData = EditDataManager.getInstance().getEditData();
        // Missing edit data ends the activity with a toast before any view is wired to the
        // timeline.
        if (MSMaterilControl.getInstance() == null) {
            return;
        } else if (editData == null) {
            ToastUtils.showShort("发布失败请重新发布");
            finish();
            return;
        }
        lw_ms_publish_play.setVideoFlag(editData.getVideoFlag(), (RelativeLayout.LayoutParams) lw_ms_publish_play.getLayoutParams());
        publish = (PublishViewNew) findViewById(R.id.publish_view);
        int windowsWidth = MSUtils.getWindowsWidth(this);
        // The video area is 5/9 of the window width and sits below the title bar; a 1080 px wide
        // window gives 600 px.
        int height = windowsWidth * 5 / 9;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.addRule(RelativeLayout.BELOW, R.id.title_rl);
        relativeLayout.setLayoutParams(lp);
        progressbar = (SelectProgressBarR) findViewById(R.id.progressbar);
        progressbar.setCallback(this);
        rl_seek = (RelativeLayout) findViewById(R.id.rl_seek);
        // Shows the shared timeline in the live window and routes both compile callbacks here;
        // onDestroy detaches the callbacks again.
        MSMaterilControl.getInstance().getM_streamingContext().
                connectTimelineWithLiveWindow(MSMaterilControl.getInstance()
                        .getM_timeline(), lw_ms_publish_play);
        MSMaterilControl.getInstance().getM_streamingContext().setCompileCallback(this);
        MSMaterilControl.getInstance().getM_streamingContext().setCompileCallback2(this);
        // Deferred with post so the initial seek runs after the current layout pass of the live
        // window.
        lw_ms_publish_play.post(new Runnable() {
            @Override
            public void run() {
                initPlayer();
            }
        });
        // Must follow the lookup of publish, because showDialog reads its save-local flags.
        showDialog();
        lw_ms_publish_play.setIProgressFinetune(this);
        publish.setScene(sceneDate, sceneType);
        publish.setPosterType(poster_type);
        publish.setPosterId(poster_id);
        publish.setLiveWindow(lw_ms_publish_play);
        publish.setLocalPath(localPath);
        publish.setUseHD(useHD);
        publish.setPublishType(publishType);
        // Any touch on the video area hides the seek hint; returning false leaves the touch to
        // other handlers.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rl_seek.setVisibility(View.GONE);
                return false;
            }
        });

    }

    private void showNewComeGuideView() {
        final RelativeLayout first_time_rl = findViewById(R.id.first_time_rl);
        ImageView imageView = findViewById(R.id.background_tip_rmt);
        // Scales the tip image to the screen width minus 28 dp and keeps its aspect ratio.
        // Example: a 600x200 drawable with 996 px available gives a width of 996 and a height of
        // 200*996/600 = 332.
        if (isRmtFirstCome) {
            Drawable drawable = getResources().getDrawable(R.mipmap.background_tip);
            if (drawable != null) {
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                int screenWidth = DisplayMetricsUtils.getScreenWidth(this);
                int subWidth = screenWidth - DensityUtils.dp2px(this, 28);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.width = width * (subWidth) / width;
                layoutParams.height = height * (subWidth) / width;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.setMargins(0, 0, 0, DensityUtils.dp2px(this, 9));
                imageView.setLayoutParams(layoutParams);
            }

            imageView.setVisibility(View.VISIBLE);
        } else {
            if (isFirstCome) {
                imageView.setVisibility(View.GONE);
            }
        }
        int windowsWidth = MSUtils.getWindowsWidth(this);
        int height = windowsWidth * 5 / 9;

        // Tapping the overlay hides it and hides the keyboard, and the touch is consumed.
        first_time_rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                first_time_rl.setVisibility(View.GONE);
                showKeyboard(publish);
                return true;
            }
        });
        first_time_rl.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the soft keyboard for the view's application window, but only when the input method
     * manager reports itself active.
     */
    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // Seeks to 30% of the timeline and moves the bar to match, then starts the 3 second seek
        // hint countdown. Example: a 20 s timeline starts at 6 s.
        progress(0.3f, false);
        progressbar.setProgress(0.3f);
        curTime = 3;
        handler.sendEmptyMessageDelayed(MESSAGE_TIP, 1000);
    }

    @Override
    public void initData() {
        super.initData();
        // publish is null when initView returned early. Without an activity id, activity info is
        // fetched from the publish view.
        if (publish != null) {
            publish.loadData();
            publish.setActivity(activityId, activityName, tempId);
            if (TextUtils.isEmpty(activityId)) {
                publish.getActivityInfo();
            }
        }
        mPostersController = new PostersController(this);
        AnalysysConfigUtils.browse_page("发布作品页面");
    }


    /**
     * 按进度条比例定位播放位置
     *
     * @param progress   当前进度比例
     * @param hideSeekBar 是否隐藏拖动提示
     */
    @Override
    public void progress(float progress, boolean hideSeekBar) {
        NvsTimeline nvsTimeline = MSMaterilControl.getInstance().getM_timeline();
        if (nvsTimeline == null) {
            return;
        }
        // Maps the fraction to a timeline position and clamps it to [0, duration]. Example:
        // duration 10000 with progress 0.25 seeks to 2500; progress 1.2 gives 12000, clamped to
        // 10000.
        long duration = nvsTimeline.getDuration();
        long progressIndex = (long) (duration * progress);
        if (progressIndex < 0) {
            progressIndex = 0;
        } else if (progressIndex > duration) {
            progressIndex = duration;
        }
        MSMaterilControl.getInstance().setTimeLine(progressIndex);
        if (hideSeekBar) {
            rl_seek.setVisibility(View.GONE);
        }
    }

    public void showDialog() {
        // The dialog flag is true when the publish view saves locally, either alone or together
        // with uploading.
        dialog = new UploadDialog(this, R.style.MyDialog, publish.isSaveLocalAndUpload() || publish.isSaveLocalFlag());
        dialog.setCallback(this);
        dialog.setTitle("生成过程中为避免失败，请不要切换到桌面或其他app");
    }

    /**
     * 设置上传进度
     *
     * @param progress
     */
    public void setUploadProgress(int progress) {
        if (dialog != null) {
            // Turns a percentage into a fraction; 45 becomes 0.45.
            dialog.setProgress((progress * 1.0f) / 100);
        }
    }

    /**
     * 隐藏生成对话框
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void cancelUpload() {
        // The flags are set before stop so the completion callback that follows sees the
        // cancellation and takes the delete path.
        cancelFlag = true;
        stopFinishFlag = false;
        isCompileFinish = false;
        if (dialog != null) {
            dialog.setCancelFlag(true);
        }
        hideDialog();
        NvsStreamingContext streamingContext = MSMaterilControl.getInstance().getM_streamingContext();
        if (streamingContext == null) {
            return;
        }
        streamingContext.stop();
    }

    /**
     * 编译发布时的进度
     *
     * @param timeline 编译的timeline
     * @param progress 编译的进度
     */
    @Override
    public void onCompileProgress(NvsTimeline timeline, final int progress) {
        Log.e("onCompileProgress", "onCompileProgress");
        // After a cancel, progress ticks only hide the loading indicator.
        if (!cancelFlag) {
            if (!isValid()) {
                return;
            }
            if (isValid()) {
                publish.hideProgressLoading();
            }
            // Posted through rl_seek so the dialog work runs on the UI thread. The dialog opens
            // only below 100, so a final tick of 100 does not show it.
            rl_seek.post(new Runnable() {
                @Override
                public void run() {
                    if (!dialog.isShowing() && isValid() && progress < 100) {
                        dialog.show();
                    }
                    Log.i("zjd", "jindu " + progress);
                    setUploadProgress(progress);
                    WriteLogUtil.saveLogToFile("progress=" + progress);
                }
            });
        } else {

            publish.hideProgressLoading();
        }
    }

    public boolean getCancelFlag() {
        return cancelFlag;
    }

    /**
     * Also forwards the flag to the dialog, so it needs showDialog to have run first.
     */
    public void setCancelFlag(boolean cancelFlag) {
        this.cancelFlag = cancelFlag;
        dialog.setCancelFlag(cancelFlag);
    }

    /**
     * 编译完成回调
     *
     * @param timeline 编译的timeline
     */
    @Override
    public void onCompileFinished(NvsTimeline timeline) {
        // Only logs; the result is handled in onCompileCompleted.
        Log.e("onCompileFinished", "onCompileFinished");
        Log.e("device", NvDeviceInfoUtils.getDeviceBrand());
        WriteLogUtil.saveLogToFile("onCompileFinished device=" + NvDeviceInfoUtils.getDeviceBrand());
    }

    /**
     * 编译失败回调
     *
     * @param timeline 编译的timeline
     */
    @Override
    public void onCompileFailed(NvsTimeline timeline) {
        // Also reached from onCompileCompleted when the compile was cancelled. The UI work is
        // posted to the main thread: the dialog is hidden, a failure toast is shown, and the
        // partial file is removed.
        isCompileFinish = false;
        WriteLogUtil.saveLogToFile("onCompileFailed ");
        AppMainHandler.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideDialog();
                ToastUtils.showShort("生成失败");
                deleteFile();
            }
        });
    }

    /**
     * Deletes the output file at publish.filePath if it exists, then tells the publish view to
     * refresh for that path. Exceptions are swallowed, so a failed delete does not crash.
     */
    private void deleteFile() {
        if (!TextUtils.isEmpty(publish.filePath)) {
            File file = new File(publish.filePath);
            try {
                if (file.exists()) {
                    file.delete();
                    if (null != publish) {
                        publish.refreshToLocal(publish.filePath);
                    }
                }
            } catch (Exception ignore) {

            }
        }
    }

    /**
     * 微调的回调
     *
     * @param dx 进度增量
     */
    @Override
    public void onProgress(long dx) {
        // Fine-tune step: dx is added to the current time, the result is clamped, and the bar and
        // playback follow. Example: current 4000, dx -5000 and duration 10000 give -1000, which
        // clamps to 0 with the bar at 0.
        long currentTime = MSMaterilControl.getInstance().getCurrentTime();
        long duration = MSMaterilControl.getInstance().getDuration();
        // A zero duration returns before any division.
        if (duration == 0) {
            return;
        }
        currentTime = currentTime + dx;
        if (currentTime < 0) {
            currentTime = 0;
        } else if (currentTime > duration) {
            currentTime = duration;
        }
        if (duration != 0) {          //需要做除法，防止除0
            float p = (1.0f * currentTime) / duration;
            progressbar.setProgress(p);
        }
        MSMaterilControl.getInstance().setTimeLine(currentTime);
        rl_seek.setVisibility(View.GONE);
    }

    /**
     * 编译结束回调
     *
     * @param timeline   编译的timeline
     * @param isCanceled 是否已经取消
     */
    @Override
    public void onCompileCompleted(NvsTimeline timeline, boolean isCanceled) {
        WriteLogUtil.saveLogToFile("onCompileCompleted cancelFlag=" + cancelFlag + "  isCanceled=" + isCanceled);
        // A cancelled compile reuses the failure path, which deletes the file.
        if (isCanceled) {
            onCompileFailed(timeline);
        } else {
            isCompileFinish = true;
            // On normal completion the dialog is hidden and generateSuccess hands the output to
            // the publish view. Scene types 2 and 8 first record a poster statistic on the thread
            // pool, keeping that call off the UI thread.
            if (!cancelFlag) {
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        if (sceneType == 2 || sceneType == 8) {
                            ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                                @Override
                                public void run() {
                                    PostersController.setPosterStatistical(poster_id, 2);
                                }
                            });
                        }
                        WriteLogUtil.saveLogToFile("publish.generateSuccess");
                        publish.generateSuccess();
                    }
                });
            } else {
                // The user cancelled, but the compile still reported completion: stopFinishFlag
                // returns to true after 3 s and the produced file is deleted.
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopFinishFlag = true;
                    }
                }, 3000);
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        publish.hideProgressLoading();
                        deleteFile();
                    }
                });
            }
        }
    }

    /**
     * 首次显示视频存放位置提示弹框
     *
     * @param context
     */
    public static void showTipsDialog(Context context) {
        // The tip keeps appearing until its button is tapped, which stores false. A finishing or
        // destroyed Activity context skips it; other contexts are not checked.
        if (SharePreferencesUtil.getInstance().getBoolean("frist_show_publish_tip", true)) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
            }
            final CommonDialogNew tipsDialog = new CommonDialogNew(context, "请在“文件管理”>“视频”中找到导出的视频", "视频存放位置", true);
            tipsDialog.hideLeftBtn();
            tipsDialog.setRightMsg("我知道了");
            tipsDialog.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePreferencesUtil.getInstance().putBoolean("frist_show_publish_tip", false);
                    tipsDialog.dismiss();
                }
            });
            tipsDialog.show();
        }
    }

    public String getActviteId() {
        return activityId;
    }


    public String getActviteDesc() {
        return actvityDesc;
    }

    private boolean isShowNewComeGuideView() {
        // Returns true only on the first call, because reading the default true immediately stores
        // false.
        boolean isShow = MSSharePreference.getInstance().getBoolean("isShowNewPublishGuide", true);
        if (isShow) {
            MSSharePreference.getInstance().saveBoolean("isShowNewPublishGuide", false);
        }
        return isShow;
    }

    private boolean isShowRmtGuideView() {
        // Also requires the user to be both isRmtBusiness and isRmtMember; the flag is stored as
        // false only when the guide is shown.
        boolean isShow = MSSharePreference.getInstance().getBoolean("isShowRmtGuideView", true)
                && UserInfo.getUser().getUserInfo().isRmtBusiness() && UserInfo.getUser().getUserInfo().isRmtMember();
        if (isShow) {
            MSSharePreference.getInstance().saveBoolean("isShowRmtGuideView", false);
        }
        return isShow;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 with result 102 carries a folder selection, which is stored and passed to
        // the publish view; a null intent is ignored.
        if (requestCode == 101 && resultCode == 102) {
            if (data != null) {
                folderId = data.getStringExtra("folderId");
                folderName = data.getStringExtra("folderName");
                fusionfileName = data.getStringExtra("fusionfileName");
                publish.updateView(folderId, folderName, fusionfileName);
            }
        }
    }
}
