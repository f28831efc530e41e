/*
 * Drives the screen where an edited video is previewed, compiled to a file and published. The
 * static launchers put activity and poster extras into an Intent, initParams reads them back, and
 * onCreate takes the draft from the creation screen. initView connects the shared timeline to the
 * live preview window and registers this screen as the streaming context's compile callbacks.
 * Compile progress, completion and failure arrive through those callbacks and are posted to the UI
 * thread, where they update an upload dialog, report success to the publish view, or delete the
 * partial output file. A main-looper handler watches for stalled output and hides the seek tip
 * after a countdown, and finish and onDestroy clear the static draft and the callbacks.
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
import library.mv.com.mssdklibrary.publish.PublishView;
import library.mv.com.mssdklibrary.ui.SelectProgressBar;
import library.mv.com.mssdklibrary.widget.PublishLiveView;
import library.mv.com.mssdklibrary.widget.UploadDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发布界面
 */

public class PublishVideoActivity extends BaseAcivity implements SelectProgressBar.SelectProgressCallback, UploadDialog.CancelUploadCallback, NvsStreamingContext.CompileCallback, PublishLiveView.IProgressFinetune, NvsStreamingContext.CompileCallback2 {

    /**
     * Result code set on back press, so the caller can tell that this screen was left with the
     * back action.
     */
    public static final int PUBLISHVIDEOACTIVITYCODE = 5;
    /**
     * Static, so it outlives any one instance: onCreate copies it from
     * MSCreateActivity.mDraftInfo, and both finish and onDestroy set it back to null.
     */
    public static DraftInfo mDraftInfo;
    private AlphaImageView publish_back;
    private PublishView publish;
    private PublishLiveView lw_ms_publish_play;
    private SelectProgressBar progressbar;
    private RelativeLayout rl_seek;
    /**
     * Volatile so that a cancel from cancelUpload is seen by the compile callbacks, which test it
     * to choose between success handling and deleting the output.
     */
    private volatile boolean cancelFlag = false;
    private UploadDialog dialog;
    /**
     * Set to false by cancelUpload and set back to true three seconds after a cancelled compile
     * completes.
     */
    public volatile boolean stopFinishFlag = true;
    /**
     * True when the screen is left through the hardware back key or the back button; finish then
     * skips posting FinishActicityEvent.
     */
    private boolean isBack = false;
    /**
     * Message codes for the handler below: a progress snapshot, a delayed file-size recheck, and a
     * one-second tick of the seek tip countdown.
     */
    private final static int MESSAGE_PROGESS = 0x0;
    private final static int MESSAGE_SIZE = 0x1;
    private final static int MESSAGE_TIP = 0x2;

    private static final String INTENT_ACTIVITY_ID = "activityId";
    private static final String INTENT_ACTIVITY_NAME = "activityName";
    private static final String INTENT_ACTIVITY_DESC = "actvityDesc";
    private static final String INTENT_ACTIVITY_TEMPLATE_ID = "tempId";


    private int tempId;
    private String activityId;
    private String activityName;
    private String actvityDesc;

    /**
     * Scene 2 or 8 makes a successful compile also record poster statistics on a pool thread.
     */
    private int sceneType;
    private String sceneDate;
    private int poster_type;
    private String poster_id;
    private PostersController mPostersController;
    /**
     * These three are filled from the result of request 101 and passed on to the publish view.
     */
    private String folderId = null;
    private String folderName = null;
    private String fusionfileName = null;
    private View relativeLayout;
    private int fileSize;
    private MediaMetadataRetriever metadataRetriever;
    private float touchX;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_publish;
    }

    /**
     * Every launcher starts this screen for a result with request code 0; they differ only in
     * which extras they set, and initParams supplies defaults for the rest.
     */
    public static void startActivity(Activity activity, String activityId, String activityName){
        Intent intent = new Intent();
        intent.setClass(activity, PublishVideoActivity.class);
        intent.putExtra(INTENT_ACTIVITY_ID, activityId);
        intent.putExtra(INTENT_ACTIVITY_NAME, activityName);
        activity.startActivityForResult(intent, 0);
    }

    public static void startActivity(Activity activity, String activityId, String activityName, String actvityDesc){
        Intent intent = new Intent();
        intent.setClass(activity, PublishVideoActivity.class);
        intent.putExtra(INTENT_ACTIVITY_ID, activityId);
        intent.putExtra(INTENT_ACTIVITY_NAME, activityName);
        intent.putExtra(INTENT_ACTIVITY_DESC, actvityDesc);
        activity.startActivityForResult(intent, 0);
    }

    public static void startActivity(Activity activity, String activityId, String activityName, int sceneType, String sceneDate){
        Intent intent = new Intent();
        intent.setClass(activity, PublishVideoActivity.class);
        intent.putExtra(INTENT_ACTIVITY_ID, activityId);
        intent.putExtra(INTENT_ACTIVITY_NAME, activityName);
        intent.putExtra("sceneType", sceneType);
        intent.putExtra("sceneDate", sceneDate);
        activity.startActivityForResult(intent, 0);
    }

    public static void startActivity(Activity activity, String activityId, String activityName, int sceneType, int posterType, String posterId){
        Intent intent = new Intent();
        intent.setClass(activity, PublishVideoActivity.class);
        intent.putExtra(INTENT_ACTIVITY_ID, activityId);
        intent.putExtra(INTENT_ACTIVITY_NAME, activityName);
        intent.putExtra("sceneType", sceneType);
        intent.putExtra("poster_type", posterType);
        intent.putExtra("poster_id", posterId);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * The only launcher that sets a template id; the others leave initParams to use 0.
     */
    public static void startActivity(Activity activity,int tempId, String activityId, String activityName, int sceneType, int posterType, String posterId){
        Intent intent = new Intent();
        intent.setClass(activity, PublishVideoActivity.class);
        intent.putExtra(INTENT_ACTIVITY_ID, activityId);
        intent.putExtra(INTENT_ACTIVITY_NAME, activityName);
        intent.putExtra(INTENT_ACTIVITY_TEMPLATE_ID, tempId);
        intent.putExtra("sceneType", sceneType);
        intent.putExtra("poster_type", posterType);
        intent.putExtra("poster_id", posterId);
        activity.startActivityForResult(intent, 0);
    }


    @Override
    public void onBackPressed() {
        // The watermark and animated sticker are removed from the shared timeline before leaving,
        // so they do not stay on it.
        setResult(PUBLISHVIDEOACTIVITYCODE);
        MSMaterilControl.getInstance().deleteWaterMark();
        if(publish != null) {
            publish.removeAnimatedSticker();
        }
        super.onBackPressed();
    }

    /**
     * Marks a back press before super dispatches it, so the finish that follows sees isBack and
     * does not post the finish event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            isBack = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Also called from onCreate before super.onCreate when the streaming context is missing, so it
     * must not rely on views being set up.
     */
    @Override
    public void finish() {
        super.finish();
        mDraftInfo = null;
        NvsContextManager.getInstance().removeActivity(this);
        if(!isBack){
            EventBus.getDefault().post(new FinishActicityEvent());
        }
    }

    /**
     * Detaches both compile callbacks from the shared streaming context so it no longer calls into
     * this destroyed screen; the dialog's cancel flag is raised after dismissing it.
     */
    @Override
    protected void onDestroy() {
        mDraftInfo = null;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NvsContextManager.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
        if (MSMaterilControl.getInstance().getM_streamingContext() != null) {
            MSMaterilControl.getInstance().getM_streamingContext().setCompileCallback(null);
            MSMaterilControl.getInstance().getM_streamingContext().setCompileCallback2(null);
        }
        if(dialog != null){
            dialog.dismiss();
            dialog.setCancelFlag(true);
        }
        super.onDestroy();
    }

    /**
     * Login and logout only refresh or clear the remaining count shown by the publish view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event)
    {
        if(publish != null){
            publish.refreshRemain();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event)
    {
        if(publish != null){
            publish.clearRemain();
        }
    }



    /**
     * Missing extras fall back to defaults: empty strings, 0 for the ids and scene, poster type 2
     * and poster id "0".
     */
    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        activityId = bundle.getString(INTENT_ACTIVITY_ID, "");
        actvityDesc = bundle.getString(INTENT_ACTIVITY_DESC, "");
        activityName = bundle.getString(INTENT_ACTIVITY_NAME, "");
        tempId = bundle.getInt(INTENT_ACTIVITY_TEMPLATE_ID, 0);
        sceneDate = bundle.getString("sceneDate", "");
        sceneType = bundle.getInt("sceneType", 0);

        poster_type = bundle.getInt("poster_type", 2);
        poster_id = bundle.getString("poster_id", "0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        JGStatistical.onPageStart(this, getClass().getCanonicalName());

    }

    @Override
    protected void onPause() {
        super.onPause();
        JGStatistical.onPageEnd(this, getClass().getCanonicalName());
    }


    /**
     * The screen is kept on so compiling is not interrupted by the display sleeping.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Reading this flag also consumes it, so the guide appears at most once; when it will
        // show, the soft keyboard starts hidden.
        isRmtFirstCome = isShowRmtGuideView();
        if(isRmtFirstCome){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        NvsContextManager.getInstance().addActivity(this);
        // Without a streaming context nothing can be compiled, so the screen finishes at once and
        // marks loading cancelled, which makes initView return early.
        if (MSMaterilControl.getInstance().getM_streamingContext() == null) {
            ToastUtils.showShort("发布失败，发布过程中请不要切换其他app");
            finish();
            setCancelLoading(true);
        }
        super.onCreate(savedInstanceState);
        // The draft is copied only after super.onCreate has run.
        mDraftInfo = MSCreateActivity.mDraftInfo;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private boolean isFirstCome = false;
    private boolean isRmtFirstCome = false;
    /**
     * Seconds left before the seek tip hides; -1 until initPlayer sets it to 3.
     */
    private int curTime = -1;
    /**
     * Stall check: a progress message whose arg1 still equals currentProgress schedules a size
     * check two seconds later that carries that progress and the current file size. If both are
     * unchanged then and compiling has not finished, the output is taken as stuck, for example at
     * progress 40 with the file still at the same size, and the partial file is deleted.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MESSAGE_PROGESS:
                    int fileSize = FileUtil.getFileSize(publish.filePath);
                    if(currentProgress == msg.arg1) {
                        Message message = handler.obtainMessage();
                        message.what = MESSAGE_SIZE;
                        message.arg1 = currentProgress;
                        message.arg2 = fileSize;
                        // Dropping any pending size check first keeps only one recheck
                        // outstanding.
                        handler.removeMessages(MESSAGE_SIZE);
                        handler.sendMessageDelayed(message, 2000);
                    }
                    break;
                case MESSAGE_SIZE:
                    fileSize = FileUtil.getFileSize(publish.filePath);
                    if(currentProgress == msg.arg1 && fileSize == msg.arg2 && !isCompileFinish){
                        ToastUtil.showToast("生成视频失败, 请检查手机内存");
                        if(dialog != null) {
                            dialog.setCancel_upload("内存不足，取消生成");
                        }
                        deleteFile();
                    }
                    break;
                // Countdown: starting from 3, ticks at one, two and three seconds bring curTime to
                // 0, and the tick at four seconds hides the seek tip.
                case MESSAGE_TIP:
                    if(curTime > 0) {
                        curTime--;
                        handler.sendEmptyMessageDelayed(MESSAGE_TIP, 1000);
                    }else{
                        rl_seek.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Returns before registering with EventBus when onCreate cancelled loading.
     */
    @Override
    public void initView() {
        super.initView();
        if(isCancelLoading()){
            return;
        }
        EventBus.getDefault().register(this);
        relativeLayout = (View) findViewById(R.id.video_layout);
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
        if(MSMaterilControl.getInstance() == null){
            return;
        }
        if(editData == null){
            ToastUtils.showShort("发布失败请重新发布");
            finish();
            return;
        }
        // The video flag from the edit data is passed to the preview together with its current
        // layout params.
        lw_ms_publish_play.setVideoFlag(editData.getVideoFlag(), (RelativeLayout.LayoutParams) lw_ms_publish_play.getLayoutParams());
        publish = (PublishView) findViewById(R.id.publish_view);
        // The preview area is 5/9 of the window width tall, for example 600 pixels for a width of
        // 1080, placed below the title bar.
        int width = MSUtils.getWindowsWidth(this);
        int height = width * 5/9;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.BELOW, R.id.title_rl);
        relativeLayout.setLayoutParams(params);

        progressbar = findViewById(R.id.progressbar);
        progressbar.setCallback(this);
        rl_seek = findViewById(R.id.rl_seek);
        // Connecting the shared timeline to the live window is what makes the preview render the
        // edited video; the compile callbacks are set on the same context.
        MSMaterilControl.getInstance().getM_streamingContext().connectTimelineWithLiveWindow(MSMaterilControl.getInstance().getM_timeline(), lw_ms_publish_play);
        MSMaterilControl.getInstance().getM_streamingContext().setCompileCallback(this);
        MSMaterilControl.getInstance().getM_streamingContext().setCompileCallback2(this);

        // Posted so that initPlayer's first seek runs after initView has returned.
        lw_ms_publish_play.post(new Runnable() {
            @Override
            public void run() {
                initPlayer();
            }
        });
        // Creates the dialog without showing it; it is shown on the first compile progress below
        // 100, and it needs the publish view already found because it reads its save flags.
        showDialog();
        lw_ms_publish_play.setIProgressFinetune(this);

        publish.setScene(sceneDate, sceneType);
        publish.setPosterType(poster_type);
        publish.setPosterId(poster_id);
        publish.setLiveWindow(lw_ms_publish_play);
        publish.addSticky();


        if(isRmtFirstCome){
            showNewComeGuideView();
        }

        // Returns false so the touch still reaches the preview after the seek tip is hidden.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rl_seek.setVisibility(View.GONE);
                return false;
            }
        });

    }

    /**
     * 显示新手指导的view
     */
    private void showNewComeGuideView() {
        // The overlay stays visible until it is touched.
        RelativeLayout first_time_rl = findViewById(R.id.first_time_rl);
        ImageView background_tip = findViewById(R.id.background_tip_rmt);
        if(isRmtFirstCome){
            Drawable drawable = getResources().getDrawable(R.mipmap.background_tip);
            if(drawable != null) {
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                int screenWidth = DisplayMetricsUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 28);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The width works out to screenWidth itself and the height is scaled by the same
                // ratio, keeping the image's aspect: a 600 by 300 drawable on an effective width
                // of 1000 becomes 1000 by 500.
                params.width = width * screenWidth / width;
                params.height = height * screenWidth / width;
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.setMargins(0, 0, 0, DensityUtils.dp2px(this, 9));
                background_tip.setLayoutParams(params);
            }
            background_tip.setVisibility(View.VISIBLE);
        }else if(isFirstCome){
            background_tip.setVisibility(View.GONE);
        }
        int width = MSUtils.getWindowsWidth(this);
        int height = width * 5/9;
        // Touching the overlay hides it and calls showKeyboard, which hides the soft keyboard;
        // returning true consumes the touch.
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
     * Despite its name, this only hides the soft input for the view's window, and only while the
     * input method is active.
     */
    public void showKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Seeks the timeline to 30 percent and moves the bar to match, then starts the three-second
     * countdown that hides the seek tip.
     */
    private void initPlayer(){
        progress(0.3f, false);
        progressbar.setProgress(0.3f);
        if(isRmtFirstCome){
            curTime = 3;
            handler.sendEmptyMessageDelayed(MESSAGE_TIP, 1000);
        }else{
            curTime = 3;
            handler.sendEmptyMessageDelayed(MESSAGE_TIP, 1000);
        }
    }

    /**
     * When no activity id came in the Intent, the publish view fetches the activity info itself.
     */
    @Override
    public void initData() {
        super.initData();
        if(publish != null) {
            publish.loadData();
            publish.setActivity(activityId, activityName, tempId);
            if(TextUtils.isEmpty(activityId)){
                publish.getActivityInfo();
            }
        }
        mPostersController = new PostersController(this);
        AnalysysConfigUtils.browse_page("发布页面");
    }

    /**
     * Maps a 0 to 1 fraction onto the timeline and clamps it to the duration: a duration of
     * 20,000,000 at 0.3 seeks to 6,000,000. A true eventFlag, meaning the bar was moved by the
     * user, also hides the seek tip.
     */
    @Override
    public void progress(float progress, boolean eventFlag) {
        NvsTimeline nvsTimeline = MSMaterilControl.getInstance().getM_timeline();
        if(nvsTimeline == null){
            return;
        }
        long all = nvsTimeline.getDuration();
        long progressL = (long)(all * progress);
        if(progressL < 0){
            progressL = 0;
        }
        if(progressL > all){
            progressL = all;
        }
        MSMaterilControl.getInstance().setTimeLine(progressL);
        if(eventFlag){
            rl_seek.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog variant depends on whether the publish view is set to save locally, with or
     * without uploading.
     */
    public void showDialog(){
        dialog = new UploadDialog(this, R.style.MyDialog, publish.isSaveLocalAndUpload() || publish.isSaveLocalFlag());
        dialog.setCallback(this);
        dialog.setTitle("生成过程中为避免失败，请不要切换到桌面或其他app");
    }

    /**
     * Takes a 0 to 100 percentage and passes a fraction, for example 45 becomes 0.45.
     */
    public void setUploadProgress(int progress){
        if(dialog != null) {
            dialog.setProgress(progress * 1.0f / 100);
        }
    }

    /**
     * Progress value that the stall check compares against.
     */
    private int currentProgress;

    public void hideDialog(){
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * All flags are set before stopping the context, so the completion that follows the stop is
     * handled as a cancel: the file is deleted and no success is reported.
     */
    @Override
    public void cancelUpload() {
        cancelFlag = true;
        stopFinishFlag = false;
        isCompileFinish = false;
        if(dialog != null){
            dialog.setCancelFlag(true);
        }
        hideDialog();
        NvsStreamingContext nvsStreamingContext = MSMaterilControl.getInstance().getM_streamingContext();
        if(nvsStreamingContext == null){
            return;
        }
        nvsStreamingContext.stop();
    }

    /**
     * Once cancelled, progress only hides the loading indicator; otherwise the dialog is shown on
     * the first report below 100 and its progress updated, both posted to the view's thread.
     */
    @Override
    public void onCompileProgress(NvsTimeline nvsTimeline, int progress) {
        Log.e("onCompileProgress", "onCompileProgress");
        if(!cancelFlag) {
            if(!isValid()) {
                return;
            }
            if(isValid()) {
                publish.hideProgressLoading();
            }
            rl_seek.post(new Runnable() {
                @Override
                public void run() {
                    if(!dialog.isShowing() && isValid() && progress < 100){
                        dialog.show();
                    }
                    Log.i("zjd", "jindu " + progress);
                    setUploadProgress(progress);
                    WriteLogUtil.saveLogToFile("progress="+progress);
                }
            });
        }else{
            publish.hideProgressLoading();
        }
    }

    public boolean getCancelFlag(){
        return cancelFlag;
    }

    /**
     * Requires the dialog to exist, because the flag is passed on to it.
     */
    public void setCancelFlag(boolean flag){
        cancelFlag = flag;
        dialog.setCancelFlag(flag);
    }

    /**
     * Only logs; success handling happens in onCompileCompleted.
     */
    @Override
    public void onCompileFinished(NvsTimeline nvsTimeline) {
        Log.e("onCompileFinished", "onCompileFinished");
        Log.e("device", NvDeviceInfoUtils.getDeviceBrand());
        WriteLogUtil.saveLogToFile("onCompileFinished device="+NvDeviceInfoUtils.getDeviceBrand());
    }

    /**
     * True only after a compile completes without being cancelled; the stall check will not delete
     * the file once it is set.
     */
    private boolean isCompileFinish = false;

    /**
     * Also reached from onCompileCompleted when the SDK reports the compile as cancelled; UI work
     * is posted to the main thread.
     */
    @Override
    public void onCompileFailed(NvsTimeline nvsTimeline) {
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
     * Removes the partial output and lets the publish view refresh its local state for that path;
     * failures during deletion are ignored.
     */
    private void deleteFile() {
        if(!TextUtils.isEmpty(publish.filePath)){
            File file = new File(publish.filePath);
            try {
                if (file.exists()) {
                    file.delete();
                    if(publish != null){
                        publish.refreshToLocal(publish.filePath);
                    }
                }
            }catch (Exception e){
            }
        }
    }

    /**
     * Applies a fine-tune offset relative to the current position: at 5,000 with an offset of
     * -1,000 the timeline seeks to 4,000, clamped between 0 and the duration. A zero duration
     * returns before any division.
     */
    @Override
    public void onProgress(long current) {
        long all = MSMaterilControl.getInstance().getCurrentTime();
        long duration = MSMaterilControl.getInstance().getDuration();
        if(duration == 0){
            return;
        }
        long progress = all + current;
        if(progress < 0){
            progress = 0;
        }
        if(progress > duration){
            progress = duration;
        }
        if (duration != 0) {
            progressbar.setProgress(progress * 1.0f / duration);
        }
        MSMaterilControl.getInstance().setTimeLine(progress);
        rl_seek.setVisibility(View.GONE);
    }

    /**
     * Three outcomes: an SDK-cancelled compile goes through the failure path; a completed one with
     * no user cancel reports success; a completed one after a user cancel deletes the file and
     * restores stopFinishFlag after three seconds.
     */
    @Override
    public void onCompileCompleted(NvsTimeline nvsTimeline, boolean isCanceled) {
        WriteLogUtil.saveLogToFile("onCompileCompleted cancelFlag="+cancelFlag+"  isCanceled="+isCanceled);
        if(isCanceled){
            onCompileFailed(nvsTimeline);
        }else {
            isCompileFinish = true;
            if (!cancelFlag) {
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        // Scenes 2 and 8 record the poster statistic off the UI thread before
                        // success is reported.
                        if(sceneType == 2 || sceneType == 8){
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
     * Shown only until the user taps the acknowledge button, which clears the preference; it is
     * skipped for an activity that is finishing or destroyed.
     */
    public static void showTipsDialog(Context context){
        if(SharePreferencesUtil.getInstance().getBoolean("frist_show_publish_tip", true)){
            if(context instanceof Activity){
                Activity activity = (Activity) context;
                if(activity.isFinishing() || activity.isDestroyed()){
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

    public String getActviteId(){
        return activityId;
    }

    public String getActviteDesc(){
        return actvityDesc;
    }

    /**
     * Returns true only the first time, since reading the flag also clears it.
     */
    private boolean isShowNewComeGuideView(){
        boolean isShow = MSSharePreference.getInstance().getBoolean("isShowNewPublishGuide", true);
        if (isShow) {
            MSSharePreference.getInstance().saveBoolean("isShowNewPublishGuide", false);
        }
        return isShow;
    }

    /**
     * The guide needs the stored flag plus both membership checks on the current user; the flag is
     * cleared only when the guide will actually show.
     */
    private boolean isShowRmtGuideView(){
        boolean isShow = MSSharePreference.getInstance().getBoolean("isShowRmtGuideView", true);
        isShow = isShow && UserInfo.getUser().getUserInfo().isRmtBusiness() && UserInfo.getUser().getUserInfo().isRmtMember();
        if (isShow) {
            MSSharePreference.getInstance().saveBoolean("isShowRmtGuideView", false);
        }
        return isShow;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 102 for request 101 carries the chosen folder and file name, which replace
        // the stored values and refresh the publish view; a null Intent leaves them unchanged.
        if(requestCode == 101 && resultCode == 102){
            if(data != null) {
                folderId = data.getStringExtra("folderId");
                folderName = data.getStringExtra("folderName");
                fusionfileName = data.getStringExtra("fusionfileName");
                publish.updateView(folderId, folderName, fusionfileName);
            }
        }
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }
}
