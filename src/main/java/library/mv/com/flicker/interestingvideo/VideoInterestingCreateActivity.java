/*
 * Runs a screen where the user fills in a description, nickname, like, comment and share counts
 * and a profile photo, and previews them as captions and stickers on a 9:16 timeline before
 * compiling it to an MP4. Creation happens before the base class takes over: onCreate builds the
 * streaming context, PostersMaterilControl and VideoInterestManager, initView sizes the views and
 * creates the timeline, and initData installs caption styles, chains three sticker installs and
 * parses the template on a worker thread. initShowVideo rebuilds the timeline from EditDataManager
 * or from a gray placeholder, so it is called again after clearing, on restart and once the
 * template parse ends. Text fields feed updateCaptionsInfo, which rewrites the template's caption
 * texts. Compilation is started by generatingVideo and reported through the compile callbacks,
 * which share the volatile cancel and compile flags with cancelUpload.
 */
package library.mv.com.flicker.interestingvideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSSharePreference;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.util.DateFormat;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.ImageUtils;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import library.mv.com.flicker.Interface.OnVideoCutChangeListener;
import library.mv.com.flicker.postersvideo.model.ThemplateModel;
import library.mv.com.flicker.tutorial.TutorialUtils;
import library.mv.com.flicker.utils.ThemplateParseControl;
import library.mv.com.mssdklibrary.ExtraMediaActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.VideoShowActivity;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.controler.PostersMaterilControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.domain.editdata.MusicInfo;
import library.mv.com.mssdklibrary.manager.NvsContextManager;
import library.mv.com.mssdklibrary.publish.PublishView;
import library.mv.com.mssdklibrary.utils.GoMemberUtils;
import library.mv.com.mssdklibrary.utils.SingleMediaScanner;
import library.mv.com.mssdklibrary.widget.UploadDialog;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 有趣视频
 */

public class VideoInterestingCreateActivity extends BaseAcivity implements View.OnClickListener, MSMaterilControl.InstallMSCompleteLisenter, NvsStreamingContext.PlaybackCallback, OnVideoCutChangeListener,
        UploadDialog.CancelUploadCallback, NvsStreamingContext.CompileCallback,NvsStreamingContext.CompileCallback2{

    /**
     * Supplies the layout that the base activity inflates for this screen.
     */
    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_video_interesting_create;
    }

    /**
     * Back arrow; its click runs onBackPressed, so it also leaves preview mode instead of
     * finishing when a preview is showing.
     */
    private ImageView backBT;
    private Button clearBT;
    /**
     * Small live window beside the input panel; the timeline is bound here except while the
     * full-screen preview uses lw_ms_video_play_full.
     */
    private NvsLiveWindow lw_ms_video_play;
    private RelativeLayout input_word_rl;
    private RelativeLayout input_word_out_rl;
    /**
     * Description field; its watcher gets a limit of 46 units and shows half of that as a count
     * out of 23.
     */
    private EditText word_input_et;
    private TextView count_word_tv;
    private TextView select_video_tv;
    private ImageView userPhotoIV;
    private EditText nickname_et;
    private EditText parse_et;
    private TextView parse_w_tv;
    private EditText comment_et;
    private TextView comment_w_tv;
    private EditText share_et;
    private TextView share_w_tv;
    private ImageView parise_active_cb;
    private LinearLayout active_parse_ll;
    /**
     * Preview and create buttons; showSelectedButtonStuats enables them only once a video has been
     * chosen, and disables select_video_tv at the same time.
     */
    private RelativeLayout pre_read_rl;
    private RelativeLayout video_create_rl;
    private ScrollView sv_all_view;
    private NvsLiveWindow lw_ms_video_play_full;
    private RelativeLayout video_pre_play_rl;
    /**
     * Transparent overlay the size of the small live window; two taps within 300 ms open the
     * preview.
     */
    private View double_click_view;
    private PostersMaterilControl mPostersMaterilControl;
    private RelativeLayout firstguide_rl;
    private ImageView iv_guide;
    /**
     * Context returned by NvsStreamingContext.init in onCreate; the same object is given to
     * PostersMaterilControl, and every timeline call goes through one or the other.
     */
    private NvsStreamingContext m_streamingContext;
    private AnimationDrawable pariseAnimation;
    /**
     * Aspect selector read by initVideoView; initView always sets it to 5 before calling it, which
     * gives a 1080x1920 timeline.
     */
    private int videoFlag;
    private TextView tv_title;
    private ImageView iv_tutorial_icon;//引导视频图标
    /**
     * 模板相关
     */
    private ThemplateModel themplateModel;
    /**
     * Builds the template captions on the timeline from the CaptionstyleInfo list in
     * themplateModel.
     */
    private VideoInterestManager mManger;

    /**
     * Id returned when the like sticker package finishes installing; addPariseSticker does nothing
     * while it is still null.
     */
    private String mPariseStickerId;
    private NvsTimeline m_timeline;
    private NvsVideoResolution videoEditRes;
    /**
     * 点赞贴纸
     */
    private NvsTimelineAnimatedSticker mPariseSticker;
    /**
     * 音标贴纸
     */
    private NvsTimelineAnimatedSticker mMusicSticker;
    /**
     * 音标贴纸id
     */
    private String mMusicStikerId;

    /**
     * Photo sticker and its installed package id; it is added only when the photo cache has an
     * image to show.
     */
    private NvsTimelineAnimatedSticker mCustomSticker;
    private String mCustomStikerId;

    /**
     * Main-thread handler that receives work from the SDK callbacks and worker threads, and that
     * debounces nickname caching.
     */
    private Handler mHandler=new Handler();
    /**
     * uuid
     */
    private String uuid;
    /**
     * Ids of the two caption styles installed in initCaptionTheme; initTemplate gives uuid to
     * every caption and uuid2 to the last one.
     */
    private String uuid2;
    // 安装过程中的一些错误码
    private int errorCode = 4;
    /**
     * Install results of the two caption-style packages; initTemplate assigns the style ids only
     * when both report no error or already installed.
     */
    private int errorCode2 = 4;
    /**
     * One-item placeholder list (the gray asset image at 1080x1920), used by initShowVideo when no
     * video has been chosen.
     */
    private ArrayList<MSMediaInfo> dMediaInfos;
    /**
     * True while the full-screen preview is showing; it changes what back, onPause and the pause
     * callback do, and onRestart skips rebuilding while it is set.
     */
    private boolean isPreviewing = false;
    /**
     * Path of the first-frame thumbnail saved after a successful compile; it is passed on to the
     * completion screen.
     */
    private String thumbFilePath;
    /**
     * Output path of the current compile, set in generatingVideo and read by the completion,
     * failure and delete paths.
     */
    private String filePath;

    /**
     * 生产进度
     */
    private UploadDialog dialog;
    /**
     * Set by cancelUpload and cleared by generatingVideo; volatile because the compile callbacks
     * read it from outside the main thread.
     */
    private volatile boolean cancelFlag = false;
    /**
     * Set by updateCaptionsInfo when the nickname-based music caption changes, so the
     * keyboard-close handler rebuilds the scrolling caption only when it has to.
     */
    private boolean isNeedFresh;
    /**
     * True until a video is in EditData; showSelectedButtonStuats uses it to choose which buttons
     * are active.
     */
    private boolean isCanSelectedVideo = true;
    /**
     * Membership prompt built on demand; kept so onDestroy can dismiss it if it is still open.
     */
    private CommonDialogNew commonDialog;

    /**
     * 标记是否当前Activity是否当前正在执行生成操作
     */
    private boolean isCreating;
    /**
     * Music caption text, which is the first eight characters of the nickname caption plus a fixed
     * suffix. The default nickname caption is seven characters long, so this start value equals
     * what updateCaptionsInfo builds for an empty nickname and no refresh is flagged at first.
     */
    private long currentTime;
    private String curMusicName = "@请填写昵称~原声";

    /**
     * Debounced task that writes the nickname to the cache as type 1, the same type initData reads
     * back.
     */
    private InputVideoDesRunnable mVideoNickNameRunnable;

    /**
     * stopFinishFlag goes false on cancel and back to true 3000 ms after a cancelled compile
     * completes; isCompileFinish records whether the last compile ended normally.
     */
    public volatile boolean stopFinishFlag = true;
    //是否压缩完成
    public volatile boolean isCompileFinish = true;
    /**
     * Set by each progress callback and cleared on completion or failure; while true, onRestart
     * does not rebuild the timeline.
     */
    public volatile boolean isCompileing = false;

    /**
     * Times of the previous and current taps on double_click_view, used to detect a double tap.
     */
    long mLastTime = 0;
    long mCurTime = 0;
    /**
     * isPasue follows onPause and onResume so the keyboard-close handler skips refreshing while
     * the activity is paused; isAppPause is only updated while previewing and blocks the
     * seek-to-start in the pause callback.
     */
    private boolean isPasue;
    /**
     * app是否暂停
     */
    private boolean isAppPause;
    @Override
    public void initParams(Bundle extras) {
        super.initParams(extras);
    }

    /**
     * Keeps the screen on and goes full screen unless the device has a notch, then registers with
     * NvsContextManager and initialises the licensed streaming context. The context, material
     * control and manager are created before super.onCreate, because initView, initListener and
     * initData all dereference them. The EventBus registration is undone in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!NvDeviceInfoUtils.hasNotch(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        NvsContextManager.getInstance().checkRelease();
        NvsContextManager.getInstance().addActivity(this);
        String sdkLicensePath = AppConfig.getInstance().getLicFile();
        m_streamingContext = NvsStreamingContext.init(this.getApplicationContext(), sdkLicensePath, 1);
        mPostersMaterilControl = new PostersMaterilControl();
        mPostersMaterilControl.init(m_streamingContext);
        mManger = new VideoInterestManager(mPostersMaterilControl);
        super.onCreate(savedInstanceState);
        // 注册eventbus
        EventBus.getDefault().register(this);
        // Marks the activity as building its own timeline; selecting a video clears this so
        // onRestart re-initialises the control.
        isCreating = true;
    }

    /**
     * Creates the timeline at 25 fps with 44100 Hz stereo audio and square pixels, then hands it
     * to the material control. The size is chosen by videoFlag: 1 gives 1920x1080, 2 gives
     * 1080x1080, and 4 or 5 give 1080x1920. Any other value leaves the width and height at the
     * defaults of NvsVideoResolution.
     */
    protected void initVideoView() {
        //分辨率
        videoEditRes = new NvsVideoResolution();
        switch (videoFlag) {
            case 1:  // 16:9
                videoEditRes.imageWidth = 1920;
                videoEditRes.imageHeight = 1080;
                break;
            case 2:  // 1：1
                videoEditRes.imageWidth = 1080;
                videoEditRes.imageHeight = 1080;
                break;
            case 5: // 9：16
            case 4:
                videoEditRes.imageWidth = 1080;
                videoEditRes.imageHeight = 1920;
                break;
        }
        videoEditRes.imagePAR = new NvsRational(1, 1);
        //帧率
        NvsRational videoFps = new NvsRational(25, 1);
        //音频
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        m_timeline = m_streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        mPostersMaterilControl.setM_TimeLine(m_timeline);

    }

    /**
     * Looks up the views, creates the timeline and sizes the small live window, input panel, tap
     * overlay and guide from the screen width. It also attaches the text watchers, the compile
     * callbacks and the soft keyboard listener. At the end it applies the initial button state,
     * prepares the progress dialog and keeps the full-screen preview sized to its container.
     */
    @Override
    public void initView() {
        super.initView();
        iv_tutorial_icon = (ImageView) findViewById(R.id.iv_tutorial_icon);
        backBT = (ImageView) findViewById(R.id.iv_top_ms_create_back);
        clearBT = (Button) findViewById(R.id.btn_top_clear);
        lw_ms_video_play = (NvsLiveWindow) findViewById(R.id.lw_ms_video_play);
        input_word_rl = (RelativeLayout) findViewById(R.id.input_word_rl);
        input_word_out_rl = (RelativeLayout) findViewById(R.id.input_word_out_rl);
        word_input_et = (EditText) findViewById(R.id.word_input_et);
        count_word_tv = (TextView) findViewById(R.id.count_word_tv);
        select_video_tv = (TextView) findViewById(R.id.select_video_tv);
        userPhotoIV = (ImageView) findViewById(R.id.user_photo);
        nickname_et = (EditText) findViewById(R.id.nickname_et);
        // Created here because the nickname watcher below and onDestroy both need this single
        // instance.
        mVideoNickNameRunnable = new InputVideoDesRunnable(nickname_et, 1);
        parse_et = (EditText) findViewById(R.id.parse_et);
        parse_w_tv = (TextView) findViewById(R.id.parse_w_tv);
        comment_et = (EditText) findViewById(R.id.comment_et);
        comment_w_tv = (TextView) findViewById(R.id.comment_w_tv);
        share_et = (EditText) findViewById(R.id.share_et);
        share_w_tv = (TextView) findViewById(R.id.share_w_tv);
        parise_active_cb = (ImageView) findViewById(R.id.parise_active_cb);
        active_parse_ll = (LinearLayout) findViewById(R.id.active_parse_ll);
        ImageView parise_active_iv = (ImageView) findViewById(R.id.active_parise_iv);
        parise_active_iv.setBackgroundResource(R.drawable.interest_video_parise_load);
        pariseAnimation = (AnimationDrawable) parise_active_iv.getBackground();
        // The frame animation is started in a posted runnable so that it runs after the view is
        // attached.
        parise_active_iv.post(new Runnable() {
            @Override
            public void run() {
                pariseAnimation.start();
            }
        });
        pre_read_rl = (RelativeLayout) findViewById(R.id.pre_read_rl);
        video_create_rl = (RelativeLayout) findViewById(R.id.video_create_rl);
        sv_all_view = (ScrollView) findViewById(R.id.sv_all_view);
        lw_ms_video_play_full = (NvsLiveWindow) findViewById(R.id.lw_ms_video_play_full);
        video_pre_play_rl = (RelativeLayout) findViewById(R.id.video_pre_play_rl);


        tv_title = (TextView) findViewById(R.id.tv_title);

        videoFlag = 5;
        initVideoView();
        // Usable width is the screen width minus 45 dp. For example, a 1080 px screen at density 3
        // gives 1080 - 135 = 945.
        int lw_width = DisplayMetricsUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 45);
        //根据主画面的宽 设置各控件的尺寸
        //主画面的宽度
        int ms_video_play_width = lw_width * 198 / 330;
        // The video takes 198/330 of the usable width at 9:16. With 945 px that is 945*198/330 =
        // 567 wide and 567*16/9 = 1008 tall.
        int ms_video_play_height = ms_video_play_width * 16 / 9;
        //输入画面的宽度
        int ms_word_input_width = lw_width - ms_video_play_width;
        // The input panel gets the remaining width (945 - 567 = 378), and its white rounded box is
        // 378*218/132 = 624 tall. The outer panel is set to the video height so both columns line
        // up.
        int ms_word_input_height = ms_word_input_width * 218 / 132;

        // 主画面尺寸
        RelativeLayout.LayoutParams linearLayoutParam = (RelativeLayout.LayoutParams) lw_ms_video_play.getLayoutParams();
        linearLayoutParam.width = ms_video_play_width;
        linearLayoutParam.height = ms_video_play_height;
        lw_ms_video_play.setLayoutParams(linearLayoutParam);

        // 输入框
        RelativeLayout.LayoutParams relativeLayoutParam = (RelativeLayout.LayoutParams) input_word_out_rl.getLayoutParams();
        relativeLayoutParam.width = ms_word_input_width;
        relativeLayoutParam.height = ms_video_play_height;
        input_word_out_rl.setLayoutParams(relativeLayoutParam);

        // 白色圆角矩形
        LinearLayout.LayoutParams inputParam = (LinearLayout.LayoutParams) input_word_rl.getLayoutParams();
        inputParam.width = ms_word_input_width;
        inputParam.height = ms_word_input_height;
        input_word_rl.setLayoutParams(inputParam);
        // The watcher limit is 46 units while the counter shows up to 23. The callback halves the
        // unit count and rounds up, so 7 units show as 7/2 + 1 = 4, giving "4/23", and 46 units
        // show as "23/23".
        word_input_et.addTextChangedListener(new WordinPutWatcher(word_input_et, 23 * 2,
                new WordinPutWatcher.IinputCountCallback() {
                    @Override
                    public void curWordNum(int curNUm) {
                        int len = curNUm;
                        boolean flag = (len % 2 == 0);
                        len = len / 2 + (flag ? 0 : 1);
                        count_word_tv.setText(len + "/23");
                    }
                }));
        // Every nickname edit restarts the 50 ms debounce in cacheInputNickNameInfo, so a burst of
        // typing leads to one cache write.
        nickname_et.addTextChangedListener(new WordinPutWatcher(nickname_et, 20,
                new WordinPutWatcher.IinputCountCallback() {
                    @Override
                    public void curWordNum(int curNUm) {
                        cacheInputNickNameInfo();
                    }
                }));


        // The like, comment and share count fields only recolour their labels while typing; their
        // caption texts are updated later by updateCaptionsInfo.
        parse_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showWColor(parse_et, parse_w_tv);
            }
        });

        comment_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showWColor(comment_et, comment_w_tv);
            }
        });

        share_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showWColor(share_et, share_w_tv);
            }
        });
        // Both compile callbacks are set on the context the control holds; onRestart sets them
        // again and onDestroy clears them.
        if (mPostersMaterilControl != null && mPostersMaterilControl.getM_streamingContext() != null) {
            mPostersMaterilControl.getM_streamingContext().setCompileCallback(this);
            mPostersMaterilControl.getM_streamingContext().setCompileCallback2(this);
        }
        double_click_view = findViewById(R.id.double_click_view);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) double_click_view.getLayoutParams();
        param.width = ms_video_play_width;
        param.height = ms_video_play_height;
        double_click_view.setLayoutParams(param);
        double_click_view.setOnClickListener(this);
        // isFirstGuide returns false, so the guide views are not looked up or sized here.
        if (isFirstGuide()) {
            firstguide_rl = (RelativeLayout) findViewById(R.id.firstguide_rl);
            iv_guide = (ImageView) findViewById(R.id.iv_guide);
            RelativeLayout.LayoutParams paramm = (RelativeLayout.LayoutParams) firstguide_rl.getLayoutParams();
            paramm.width = ms_video_play_width;
            paramm.height = ms_video_play_height;
            firstguide_rl.setLayoutParams(paramm);
        }
        // Captions are refreshed when the soft keyboard closes rather than on each key press.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.root_view));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                // Rewrites the caption texts from the fields first, which also sets isNeedFresh
                // when the music caption changed.
                updateCaptionsInfo();
                // The captions are rebuilt only while the activity is resumed. The scrolling
                // caption, built from the last caption info, is removed and added again only when
                // isNeedFresh was set, and the timeline is then moved through setTimeLineFlag(0,
                // 2).
                if (!isPasue) { // 生命周期之外时弹出软键盘
                    //刷新扩展字幕样式
                    mManger.initThemplateCaption(themplateModel.getCaptionstyleInfos());
                    if (isNeedFresh) {
                        isNeedFresh = false;
                        mManger.remoreScrollCaptions();
                        mManger.initLastScrollCaption(themplateModel.getCaptionstyleInfos().get(themplateModel.getCaptionstyleInfos().size() - 1));
                    }
                    mPostersMaterilControl.setTimeLineFlag(0, 2);
                }
            }
        });
        // The dialog is created here but only shown from onCompileProgress.
        showSelectedButtonStuats();
        showDialog();

        // The full-screen live window is resized whenever its container's layout changes while it
        // is visible, for example after rotation or inset changes.
        video_pre_play_rl.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(video_pre_play_rl.getVisibility() == View.VISIBLE){
                    updatePrePlayView();
                }
            }
        });

        video_pre_play_rl.setOnClickListener(this);
        findViewById(R.id.root_view).setOnClickListener(this);
        findViewById(R.id.sv_all_view_rl).setOnClickListener(this);
    }

    /**
     * Fits a 9:16 live window inside the preview container and centres it. If the container is
     * taller than 16:9 the full width is used. Otherwise the width is scaled down from the height:
     * a 1080x1500 container has a ratio of 1.389, below 1.778, so the width becomes 1500*9/16 =
     * 843 and the height 843*16/9 = 1498.
     */
    private void updatePrePlayView() {
        final int width1 = video_pre_play_rl.getWidth();
        final float height1 = video_pre_play_rl.getHeight();
        float scale = height1/width1;
        int playWidth=width1;
        if(scale<(16f/9f)){
            playWidth=(int)(height1*9f/16f);
        }
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(playWidth, playWidth * 16 / 9);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        lw_ms_video_play_full.setLayoutParams(relativeLayoutParams);
    }

    /**
     * Records in preferences that the guide has been shown, then shows the guide over the video
     * with a looping frame animation. One tap hides it.
     */
    private void showGuideView() {
        MSSharePreference.getInstance().saveBoolean("isShowInterestVideoGuide", false);
        firstguide_rl.setVisibility(View.VISIBLE);
        firstguide_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstguide_rl.setVisibility(View.GONE);
                iv_guide.clearAnimation();
            }
        });
        iv_guide.setBackgroundResource(R.drawable.change_camera_load);
        AnimationDrawable guideAnim = (AnimationDrawable) iv_guide.getBackground();
        guideAnim.start();
    }

    /**
     * Only one of the two button states is active at a time. Before a video is chosen, only
     * select_video_tv is enabled; once one is chosen, select is disabled and preview and create
     * are enabled.
     */
    private void showSelectedButtonStuats() {

        if (isCanSelectedVideo) {
            select_video_tv.setEnabled(true);
            pre_read_rl.setEnabled(false);
            video_create_rl.setEnabled(false);
            select_video_tv.setClickable(true);
            pre_read_rl.setClickable(false);
            video_create_rl.setClickable(false);
        } else {
            select_video_tv.setEnabled(false);
            pre_read_rl.setEnabled(true);
            video_create_rl.setEnabled(true);
            select_video_tv.setClickable(false);
            pre_read_rl.setClickable(true);
            video_create_rl.setClickable(true);
        }
    }

    /**
     * 显示进度的dialog
     */
    private void showDialog() {
        // The progress dialog reports cancellation back through cancelUpload.
        dialog = new UploadDialog(this, R.style.public_dialog);
        dialog.setCallback(this);
        dialog.setTitle("生成过程中为避免失败，请不要切换到桌面或其他app");
    }

    /**
     * 显示生成的progress
     *
     * @param p
     */
    public void setUploadProgress(int p) {
        // Converts a percentage to a fraction, so 45 becomes 0.45.
        if (dialog != null)
            dialog.setProgress(p * 1.0f / 100);
    }

    /**
     * 隐藏显示进度的dialog
     */
    public void hideDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Restores the cached nickname and photo and binds the timeline to the small live window. It
     * then builds the gray placeholder and starts the caption-style installs, the sticker chain
     * and the template parse. Caption styles are installed synchronously before initTemplate, so
     * the error codes are set before its worker reads them.
     */
    @Override
    public void initData() {
        super.initData();
        //获取缓存的昵称信息
        String nickNameInfo = VideoInterestCacheUtils.getVideoDesInfo(1);
        if (!TextUtils.isEmpty(nickNameInfo)) {
            nickname_et.setText(nickNameInfo);
            // Moves the cursor to the end of the restored nickname.
            nickname_et.setSelection(nickNameInfo.length());
        }
        //用户图片加载
        String userPhotoPath = VideoInterestCacheUtils.getUserPhotoCachePath();
        // When no cached image exists, the default avatar resource is used for both the
        // placeholder and the error image.
        MSImageLoader.displayCircleImageNoCache(userPhotoPath, userPhotoIV, R.mipmap.interest_video_defalut_photo, R.mipmap.interest_video_defalut_photo);
        mPostersMaterilControl.setlw_ms_create_play(lw_ms_video_play);
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, lw_ms_video_play);
        //初始化默认画面
        MSMediaInfo header = new MSMediaInfo();
        // File type 0 with an asset path stands in as the only clip until the user chooses a
        // video.
        header.setFileType(0);
        header.setFilePath("assets:/gray.png");
        header.setWidth(1080);
        header.setHeight(1920);
        dMediaInfos = new ArrayList<>();
        dMediaInfos.add(header);
        initCaptionTheme();
        initSticky();
        initTemplate();
    }

    /**
     * 初始化贴纸
     */
    private void initSticky() {
        // Installs the like sticker. Its completion starts the music sticker install, and that one
        // starts the custom sticker install, so the three ids are filled in one after another. Any
        // add method called before its id arrives returns without adding anything.
        String stickerStrOne = "assets:/interestvideo/8FE55CA4-696E-4A72-9292-4C1E7E48B068.2.animatedsticker";
        String stickerStrLic = "assets:/interestvideo/8FE55CA4-696E-4A72-9292-4C1E7E48B068.lic";
        mPostersMaterilControl.addSticky(stickerStrOne, stickerStrLic, new PostersMaterilControl.InstallCompleteLisenter() {
            @Override
            public void complete(String str) {
                mPariseStickerId = str;
                createMusicStikcy(str);
            }
        });
    }

    /**
     * 创建音标贴纸
     *
     * @param str
     */
    private void createMusicStikcy(String str) {
        // Second link of the sticker install chain; the parameter is not used.
        String stickerStrTwo = "assets:/interestvideo/237B5898-3918-0A61-3EEB-0BFAD065B262.animatedsticker";
        String stickerStrLic = "assets:/interestvideo/237B5898-3918-0A61-3EEB-0BFAD065B262.lic";
        mPostersMaterilControl.addSticky(stickerStrTwo, stickerStrLic, new PostersMaterilControl.InstallCompleteLisenter() {
            @Override
            public void complete(String str) {
                mMusicStikerId = str;
                createCustomSticky();
            }
        });
    }

    /**
     * Last link of the chain; it only stores the id and does not add the sticker to the timeline.
     */
    private void createCustomSticky() {
        String stickerStrOne = "assets:/animatedsticker/custom/E14FEE65-71A0-4717-9D66-3397B6C11223.4.animatedsticker";
        String stickerStrLic = "assets:/animatedsticker/custom/E14FEE65-71A0-4717-9D66-3397B6C11223.lic";
        mPostersMaterilControl.addSticky(stickerStrOne, stickerStrLic, new PostersMaterilControl.InstallCompleteLisenter() {
            @Override
            public void complete(String str) {
                mCustomStikerId = str;
            }
        });
    }

    /**
     * 点赞贴纸
     */
    public void removePariseAnimatedSticker() {
        // Removes the like sticker from the timeline and clears the reference, so a later add
        // never leaves a duplicate behind.
        if (mPariseSticker != null) {
            mPostersMaterilControl.getM_timeline().removeAnimatedSticker(mPariseSticker);
            mPariseSticker = null;
        }
    }

    /**
     * Replaces the like sticker with a new one that covers the whole duration at the centre.
     * Calling it twice still leaves only one sticker.
     */
    public void addPariseSticker() {
        removePariseAnimatedSticker();
        if (mPariseStickerId == null) {
            return;
        }
        mPariseSticker = mPostersMaterilControl.addAnimatedSticker(mPariseStickerId, 0, mPostersMaterilControl.getDuration());
        if (mPariseSticker != null) {
            PointF translation = new PointF(0, 0);
            mPariseSticker.setTranslation(translation);
        }
    }

    /**
     * 音标贴纸
     */
    public void removeMusicAnimatedSticker() {
        // Every add method first removes its existing sticker in the same way, so stickers are not
        // stacked when the timeline is rebuilt.
        if (mMusicSticker != null) {
            mPostersMaterilControl.getM_timeline().removeAnimatedSticker(mMusicSticker);
            mMusicSticker = null;
        }
    }

    /**
     * Adds the music sticker for the whole duration, scaled to 0.24 and translated by (410, -736).
     */
    public void addMusicSticker() {
        removeMusicAnimatedSticker();
        if (mMusicStikerId == null) {
            return;
        }
        mMusicSticker = mPostersMaterilControl.addAnimatedSticker(mMusicStikerId, 0, mPostersMaterilControl.getDuration());
        if (mMusicSticker != null) {
            PointF translation = new PointF(410, -736);
            mMusicSticker.setTranslation(translation);
            mMusicSticker.setScale(0.24f);
        }
    }

    public void removeCustomAnimatedSticker() {
        if (mCustomSticker != null) {
            mPostersMaterilControl.getM_timeline().removeAnimatedSticker(mCustomSticker);
            mCustomSticker = null;
        }
    }

    /**
     * Adds the user photo sticker only when the photo cache reports an image to add. It uses a
     * custom animated sticker fed with that image, scaled to 0.12 and translated by (460, 100).
     */
    public void addCustomSticker() {
        removeCustomAnimatedSticker();
        if (mCustomStikerId == null) {
            return;
        }
        if (VideoInterestCacheUtils.isHasPhotoCacheAddPic()) {
            mCustomSticker = mPostersMaterilControl.addCustomAnimatedSticker(mCustomStikerId, VideoInterestCacheUtils.getUserPhotoCacheAddPathNew(), 0, mPostersMaterilControl.getDuration());
            if (mCustomSticker != null) {
                mCustomSticker.setScale(0.12f);
                PointF translation = new PointF(460, 100);
                mCustomSticker.setTranslation(translation);
            }
        }
    }

    /**
     * 初始化字幕样式
     */
    private void initCaptionTheme() {
        // Installs two caption-style packages synchronously from assets and stores each result
        // code. The ids written to uuid and uuid2 are the ones initTemplate assigns to the
        // template captions.
        if (m_streamingContext != null) {
            uuid = "874C4517-08D1-4149-B360-9C4FC94F12BD";
            //原资源安装
            StringBuilder errorDescription = new StringBuilder();
            errorCode = m_streamingContext.getAssetPackageManager().installAssetPackage(
                    "assets:/captionstyle/874C4517-08D1-4149-B360-9C4FC94F12BD.captionstyle",
                    "assets:/captionstyle/874C4517-08D1-4149-B360-9C4FC94F12BD.lic",
                    NvsAssetPackageManager.ASSET_PACKAGE_TYPE_CAPTIONSTYLE,
                    true, errorDescription);

            uuid2 = "592F7768-A11B-4CFF-A839-B260F74C21CB";
            StringBuilder errorDescription2 = new StringBuilder();
            errorCode2 = m_streamingContext.getAssetPackageManager().installAssetPackage(
                    "assets:/videotransition/592F7768-A11B-4CFF-A839-B260F74C21CB.3.captionstyle",
                    "assets:/videotransition/592F7768-A11B-4CFF-A839-B260F74C21CB.lic",
                    NvsAssetPackageManager.ASSET_PACKAGE_TYPE_CAPTIONSTYLE,
                    true, errorDescription2);
        }
    }

    /**
     * 初始化模板
     */
    private void initTemplate() {
        // Shows loading dialog 2 while the template is parsed away from the main thread; the
        // dialog is dismissed after initShowVideo runs, or straight away when parsing fails.
        showLoaddingDialog(2, "初始化模板...");
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                // Parses the template XML and resets the add-photo cache on the worker thread.
                themplateModel = ThemplateParseControl.getInstance().parseAssetsXML("interestvideo/template_interest_video.xml");
                //初始化添加照片缓存
                VideoInterestCacheUtils.initAddPhotoCacheinfo();
                if (themplateModel == null) {
                    dissmissLoaddingDialog(2);
                    return;
                }
                // Style ids are assigned only when both installs succeeded or were already
                // installed. Each caption gets the first style and the last caption is then
                // switched to the second, so a list of six ends up as five with uuid and one with
                // uuid2.
                if ((errorCode == NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR || errorCode == NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED)
                        && (errorCode2 == NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR || errorCode2 == NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED)) {
                    //安装成功
                    List<CaptionstyleInfo> captionstyleInfos = themplateModel.getCaptionstyleInfos();
                    if (captionstyleInfos != null) {
                        for (CaptionstyleInfo captionstyleInfo : captionstyleInfos) {
                            captionstyleInfo.setCaptionStyleId(uuid);
                        }
                        captionstyleInfos.get(captionstyleInfos.size() - 1).setCaptionStyleId(uuid2);
                    }
                }
                // Returns to the handler to build the preview, because initShowVideo touches views
                // and the timeline.
                MSHttpClient.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initShowVideo();
                        dissmissLoaddingDialog(2);
                    }
                });
            }
        });
    }

    /**
     * Runs when the user comes back, for example from the video picker. After a pick, isCreating
     * is false, so the control is initialised again with the same context. Unless a preview or
     * compile is in progress, it then rebinds the compile callbacks, reconnects the small live
     * window and rebuilds the timeline from EditDataManager.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!isCreating) {
            if (m_streamingContext == null) {
                ToastUtils.showShort("请重新添加素材");
                this.finish();
                setCancelLoading(true);
            }
            if (mPostersMaterilControl == null) {
                this.finish();
                setCancelLoading(true);
            }
            mPostersMaterilControl.init(m_streamingContext);
        }
        if (!isPreviewing && !isCompileing) {
            if (mPostersMaterilControl != null && mPostersMaterilControl.getM_streamingContext() != null) {
                mPostersMaterilControl.getM_streamingContext().setCompileCallback(this);
                mPostersMaterilControl.getM_streamingContext().setCompileCallback2(this);
            }
            m_streamingContext.connectTimelineWithLiveWindow(m_timeline, lw_ms_video_play);
            initShowVideo();
            isCreating = true;
        }
    }

    /**
     * Routes all clicks to onClick and sets the playback callback. It also installs the pause hook
     * that, during a preview, seeks back to the start time unless the app itself was paused.
     */
    @Override
    public void initListener() {
        super.initListener();
        iv_tutorial_icon.setOnClickListener(this);
        backBT.setOnClickListener(this);
        clearBT.setOnClickListener(this);
        select_video_tv.setOnClickListener(this);
        userPhotoIV.setOnClickListener(this);
        parise_active_cb.setOnClickListener(this);
        pre_read_rl.setOnClickListener(this);
        video_create_rl.setOnClickListener(this);
        active_parse_ll.setOnClickListener(this);
        mPostersMaterilControl.setPlaybackCallback(this);
        mPostersMaterilControl.setIVideoPlayPause(new PostersMaterilControl.IVideoPlayPause() {
            @Override
            public void onPause() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ((!isAppPause) && isPreviewing) {//app在后台不能触发了
                            mPostersMaterilControl.setTimeLine(mPostersMaterilControl.getStartTime());
                        }
                    }
                });
            }
        });
    }

    /**
     * Debounce: removing the pending runnable before posting it again with a 50 ms delay means
     * only the last edit in a burst is written.
     */
    private void cacheInputNickNameInfo() {
        mHandler.removeCallbacks(mVideoNickNameRunnable);
        mHandler.postDelayed(mVideoNickNameRunnable, 50);
    }

    /**
     * Static and holding the field only through a WeakReference, so a pending post does not keep
     * the EditText reachable after the activity goes.
     */
    private static class InputVideoDesRunnable implements Runnable {
        WeakReference<EditText> weak;
        private int type;

        private InputVideoDesRunnable(EditText textView, int type) {
            weak = new WeakReference<EditText>(textView);
            this.type = type;
        }

        @Override
        public void run() {
            // Writes an empty string when the field is gone or has no text, and nothing when the
            // reference has been cleared.
            EditText textView = weak.get();
            if (textView != null) {
                String text = "";
                if (textView.getText() != null) {
                    text = textView.getText().toString();
                }
                VideoInterestCacheUtils.setVideoDesInfo(text, type);
            }
        }
    }

    /**
     * Shows the label in white when its field has text and in c_666666 when it is empty or null.
     */
    private void showWColor(EditText editText, TextView textView) {
        if (editText != null && editText.getText() != null && !TextUtils.isEmpty(editText.getText())) {
            textView.setTextColor(getResources().getColor(R.color.white));
        } else {
            textView.setTextColor(getResources().getColor(R.color.c_666666));
        }
    }

    /**
     * In preview mode, back pauses playback, hides the full-screen window and shows the editing
     * views again. It then rebinds the timeline to the small live window and moves the timeline
     * through setTimeLineFlag(0, 2). Outside preview it finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (isPreviewing) {
            isPreviewing = false;//结束预览
            mPostersMaterilControl.pause();
            video_pre_play_rl.setVisibility(View.INVISIBLE);
            lw_ms_video_play_full.setVisibility(View.GONE);
            lw_ms_video_play.setVisibility(View.VISIBLE);
            sv_all_view.setVisibility(View.VISIBLE);
            clearBT.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            mPostersMaterilControl.setlw_ms_create_play(lw_ms_video_play);
            m_streamingContext.connectTimelineWithLiveWindow(m_timeline, lw_ms_video_play);
            mPostersMaterilControl.setTimeLineFlag(0, 2);
        } else {
            finish();
        }
    }

    @Override
    public BaseController initController() {
        return super.initController();
    }

    /**
     * Single click handler for every registered view, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_tutorial_icon) {//引导视频介绍
            VideoShowActivity.startAct(VideoInterestingCreateActivity.this, TutorialUtils.Video_WH_URL, 7, true);
        } else if (id == R.id.iv_top_ms_create_back) {
            onBackPressed();
        } else if (id == R.id.btn_top_clear) {
            // Clearing resets every text field and the photo cache, removes the like sticker and
            // returns the music caption to its default. It re-enables video selection and resets
            // EditDataManager to null, so initShowVideo creates a fresh EditData with the template
            // music and falls back to the gray placeholder.
            word_input_et.setText("");
            nickname_et.setText("");
            parse_et.setText("");
            comment_et.setText("");
            share_et.setText("");
            VideoInterestCacheUtils.clearImageCache();
            MSImageLoader.displayCircleImageNoCache(VideoInterestCacheUtils.getUserPhotoCachePath(),
                    userPhotoIV,
                    R.mipmap.interest_video_defalut_photo,
                    R.mipmap.interest_video_defalut_photo);
            VideoInterestCacheUtils.initAddPhotoCacheinfo();

            if (parise_active_cb.isSelected()) {
                parise_active_cb.setSelected(false);
                removePariseAnimatedSticker();
                mPostersMaterilControl.setTimeLineFlag(4);
            }
            curMusicName="@请填写昵称~原声";
            isCanSelectedVideo = true;
            showSelectedButtonStuats();
            EditDataManager.getInstance().initData(null);
            initShowVideo();
        } else if (id == R.id.select_video_tv) {
            // Clearing isCreating makes onRestart re-initialise the material control when the
            // picker returns.
            isCreating = false;
            // 选取视频
            ExtraMediaActivity.startExtraMediaActivity(this, 7);
        } else if (id == R.id.user_photo) {

            // The photo picker is loaded by class name. If that class cannot be found, the stack
            // trace is printed and nothing opens. A result with request code 10001 is handled in
            // onActivityResult.
            try {
                Class c = Class.forName("com.veltatix.user.userinfo.crop.SelectPhotoActivity");
                Intent intent = new Intent(this, c);
                intent.putExtra("picCachePath", VideoInterestCacheUtils.getUserPhotoCachePath());
                startActivityForResult(intent, 10001);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.parise_active_cb || id == R.id.active_parse_ll) {

            // The like sticker needs a signed-in user with a common, company or super membership.
            // Other users see a prompt whose right button opens the membership screen.
            if (!UserInfo.getUser().isLogin()) {
                AKeyToLoginManager.getInstance().startLogin(VideoInterestingCreateActivity.this);
            } else {
                // 免费用户需要限制
                if (UserInfo.getUser().getUserInfo().isCommonMember() || UserInfo.getUser().getUserInfo().isCompanyMember() || UserInfo.getUser().getUserInfo().isSuperMember()) {
                    // Toggles the selection and adds or removes the sticker to match, then calls
                    // setTimeLineFlag with 2 after adding and 6 after removing.
                    parise_active_cb.setSelected(!parise_active_cb.isSelected());
                    if (parise_active_cb.isSelected()) {
                        addPariseSticker();
                        mPostersMaterilControl.setTimeLineFlag(2);
                    } else {
                        removePariseAnimatedSticker();
                        mPostersMaterilControl.setTimeLineFlag(6);
                    }
                } else {
                    commonDialog = new CommonDialogNew(VideoInterestingCreateActivity.this, "您不是会员，「动态点赞」不能使用，请前去开通会员", "开通会员", true);
                    commonDialog.setLeftMsg("取消");
                    commonDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                        }
                    });
                    commonDialog.setRightMsg("确定");
                    commonDialog.setRightButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                            GoMemberUtils.startVipActivity(VideoInterestingCreateActivity.this, GoMemberUtils.VideoInterestingCreateActivity_1);
                        }
                    });
                    commonDialog.show();
                }
            }
        } else if (id == R.id.pre_read_rl) {
            // Enters preview. The editing views are hidden, the timeline is bound to the
            // full-screen window, and playback is started through playChildView before the window
            // is sized.
            isPreviewing = true;
            sv_all_view.setVisibility(View.GONE);
            clearBT.setVisibility(View.GONE);
            // 预览状态 标题不显示
            tv_title.setVisibility(View.GONE);
            m_streamingContext.connectTimelineWithLiveWindow(m_timeline, lw_ms_video_play_full);
            mPostersMaterilControl.playChildView();
            video_pre_play_rl.setVisibility(View.VISIBLE);
            lw_ms_video_play_full.setVisibility(View.VISIBLE);
            lw_ms_video_play.setVisibility(View.INVISIBLE);
            updatePrePlayView();
        } else if (id == R.id.video_create_rl) {
            generatingVideo();
        } else if (id == R.id.double_click_view) {
            // A double tap is two taps less than 300 ms apart. It opens the preview only after a
            // video has been chosen, by reusing the preview button's click.
            mLastTime = mCurTime;
            mCurTime = System.currentTimeMillis();
            //双击执行
            if (mCurTime - mLastTime < 300) {
                if (!isCanSelectedVideo) {
                    pre_read_rl.performClick();
                }
            }
        } else if (id == R.id.video_pre_play_rl) {
            onBackPressed();
        } else if (id == R.id.root_view || id == R.id.sv_all_view_rl) {
            // 隐藏软键盘
            hideKeyboard(v);
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param v
     */
    @Override
    public void hideKeyboard(View v) {
        //隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input manager reports itself as active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Compiles the whole timeline to a timestamped MP4 at a custom height of 1920.
     */
    private void generatingVideo() {
        LogUtils.i("generatingVideo33==cancelFlag==" + cancelFlag);
        // While an earlier cancel is still pending, a new compile is refused unless the engine
        // state is 0 or 4.
        if (cancelFlag) {
            int status = mPostersMaterilControl.getM_streamingContext().getStreamingEngineState();
            if ((status != 0) && (status != 4)) {
                ToastUtils.showShort("生成正在取消中，请稍后再试");
                return;
            }
        }
        boolean isHardwareEncode = false;

        // With the hardware setting on, a software-encoder CRF of 23 is set and the last compile
        // argument becomes 1 instead of 0.
        if (SettingParamsUtils.getInstance().getHardWareSetting()) {
            isHardwareEncode = true;
            Hashtable<String, Object> paramss = new Hashtable<>();
            paramss.put("software encorder crf", 23);
            mPostersMaterilControl.getM_streamingContext().setCompileConfigurations(paramss);
        }
        int isExportMp4 = isHardwareEncode ? 1 : 0;

        //进行编译
        Log.e("showProgressLoading", "showProgressLoading");
        // Blocks the calling thread for 500 ms before the loading dialog is shown.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        showLoaddingDialog(1);
        // Clears any earlier cancel and tells the dialog, so progress callbacks for this compile
        // are shown again.
        cancelFlag = false;
        if (dialog != null) {
            dialog.setCancelFlag(cancelFlag);
        }
        //获取当前时间生成文件
        filePath = MsCameraUtils.getPublishVoidePath() + DateFormat.getCurrentTime() + ".mp4";
        // The arguments 256 and 2 and the flag value are passed to compileTimeline as given.
        // Progress, completion and failure arrive through the callbacks set in initView.
        mPostersMaterilControl.getM_streamingContext().setCustomCompileVideoHeight(1920);
        mPostersMaterilControl.getM_streamingContext().compileTimeline(mPostersMaterilControl.getM_timeline(),
                0,
                mPostersMaterilControl.getM_timeline().getDuration(),
                filePath,
                256,
                2,
                isExportMp4);
    }

    /**
     * After the photo picker succeeds, the avatar is shown again, the add-photo cache is reset and
     * the photo sticker is replaced.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10001) {
            //图片加载
            MSImageLoader.displayCircleImageNoCache(VideoInterestCacheUtils.getUserPhotoCachePath(),
                    userPhotoIV,
                    R.mipmap.interest_video_defalut_photo,
                    R.mipmap.interest_video_defalut_photo);
            VideoInterestCacheUtils.initAddPhotoCacheinfo();
            addCustomSticker();
        }
    }

    /**
     * Install listener: every installed media item gets the fixed material id.
     */
    @Override
    public void complete(String str, MSMediaInfo msMediaInfo) {
        msMediaInfo.setmMaterialId("907C9AA1-27F2-4D5B-8837-07DF7A71B0D9");
    }


    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {

    }

    /**
     * When playback reaches the end it seeks back to the control's start time. The seek is posted
     * to mHandler because the callback may come from the SDK's thread.
     */
    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPostersMaterilControl.setTimeLine(mPostersMaterilControl.getStartTime());
            }
        });
    }

    /**
     * Removes the screen-on flag and the context registration. The nickname is saved one last
     * time, and every callback the SDK and control hold is cleared. Dialogs are closed, the cancel
     * flag is set on the progress dialog, animations are stopped and EventBus is unregistered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NvsContextManager.getInstance().removeActivity(this);
        //保存并且移除当前容易导致oom异常的流程


        cacheRunnable(mVideoNickNameRunnable);
        if (mPostersMaterilControl != null) {
            mPostersMaterilControl.setPlaybackCallback(null);
            mPostersMaterilControl.setIVideoPlayPause(null);
        }

        if (mPostersMaterilControl != null && mPostersMaterilControl.getM_streamingContext() != null) {
            mPostersMaterilControl.getM_streamingContext().setCompileCallback(null);
            mPostersMaterilControl.getM_streamingContext().setCompileCallback2(null);
        }
        // 引导图动画移除
        if (iv_guide != null) {
            iv_guide.clearAnimation();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog.setCancelFlag(true);
        }
        if (commonDialog != null) {
            if (commonDialog.isShowing()) {
                commonDialog.dismiss();
            }
        }
        if (pariseAnimation != null) {
            if (pariseAnimation.isRunning()) {
                pariseAnimation.stop();
            }
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Drops a pending post of the runnable and runs it at once on the calling thread, so a
     * nickname edit still waiting for the 50 ms delay is not lost.
     */
    private void cacheRunnable(Runnable runnable) {
        if (runnable != null) {
            mHandler.removeCallbacks(runnable);
            runnable.run();
        }
    }

    /**
     * Clears isPasue. isAppPause is only reset while a preview is showing, which mirrors how
     * onPause sets it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isPasue = false;
        if (isPreviewing && mPostersMaterilControl != null) {
            isAppPause = false;
        }
    }

    /**
     * Marks the activity paused and hides the keyboard. During a preview it also records the app
     * pause and pauses playback, so the pause hook does not seek while in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPasue = true;
        if (isPreviewing && mPostersMaterilControl != null) {
            isAppPause = true;
            mPostersMaterilControl.pause();
        }
        // Because isPasue is already true, the keyboard-close listener this triggers only updates
        // the caption texts and does not rebuild captions.
        hideKeyboard(findViewById(R.id.root_view));
    }

    /**
     * 判断是否为首次点击
     *
     * @return
     */
    private boolean isFirstGuide() {
        // Always false, so the guide layout is never sized or shown.
        return false;
    }

    /**
     * 默认的进入方法
     *
     * @param context
     */
    public static void startInterestVideoActivity(Context context) {
        // Starts the screen with a plain intent that carries no extras.
        Intent intent = new Intent(context, VideoInterestingCreateActivity.class);
        context.startActivity(intent);
    }

    /**
     * 初始化预览画面
     */
    private void initShowVideo() {
        // Turns the theme ending off and clears its logo, then turns it back on only when the
        // template theme has a non-zero type.
        Log.e("result", "" + m_streamingContext.setThemeEndingEnabled(false));
        Log.e("result", "" + m_streamingContext.setDefaultThemeEndingLogoImageFilePath(null));
        // Chooses between two build paths depending on whether EditDataManager holds at least one
        // media item.
        EditData editData = EditDataManager.getInstance().getEditData();
        if (themplateModel != null) {
            ThemeInfo themeInfo = themplateModel.getTheme();
            if (themeInfo != null) {
                m_streamingContext.setThemeEndingEnabled((themeInfo != null && themeInfo.getThemeType() != 0));
            }
        }
        // With chosen media, the saved theme is applied, video selection is disabled and the
        // captions are updated on the main thread. The player is then built from the list on a
        // worker thread. Stickers and captions are added afterwards on mHandler, once the timeline
        // has content, and the timeline is moved to the start time through setTimeLineFlag.
        if (editData != null && editData.getMsMediaInfoList() != null && editData.getMsMediaInfoList().size() != 0) {
            if (editData.getThemeInfo() != null) {
                mPostersMaterilControl.setCurrentTheme(editData.getThemeInfo().getId());
                mPostersMaterilControl.setThemeInfo(editData.getThemeInfo());
            }
            ArrayList<MSMediaInfo> list = (ArrayList<MSMediaInfo>) editData.getMsMediaInfoList();
            if (list == null) {
                return;
            }
            // Once media exists, preview and create become available and selecting again is
            // blocked until the clear button is used.
            isCanSelectedVideo = false;
            showSelectedButtonStuats();
            if (isFirstGuide()) {
                showGuideView();
            }
            updateCaptionsInfo();
            ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                @Override
                public void run() {
                    mPostersMaterilControl.initPosterPlayer(list);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The like sticker is added again only if the toggle is still
                            // selected, because the player rebuild replaces the timeline content.
                            if (parise_active_cb.isSelected()) {
                                addPariseSticker();
                            }
                            addMusicSticker();
                            addCustomSticker();
                            //字幕
                            mManger.initThemplateCaption(themplateModel.getCaptionstyleInfos());
                            isNeedFresh = false;
                            mManger.initLastScrollCaption(themplateModel.getCaptionstyleInfos().get(themplateModel.getCaptionstyleInfos().size() - 1));
                            mPostersMaterilControl.setTimeLineFlag(mPostersMaterilControl.getStartTime(), 2);
                        }
                    });
                }
            });
        } else {
            // With no EditData at all, a new one is created and given the template's background
            // music, with its out point and end time both set to the music length.
            if (editData == null) {
                EditData data = new EditData();
                EditDataManager.getInstance().initData(data);
                if (themplateModel != null) {
                    MusicInfo msc = new MusicInfo();
                    msc.setFilePath(themplateModel.getBackmusic());
                    msc.setOutPoint(themplateModel.getBackmusicLenght());
                    msc.setEndTime(themplateModel.getBackmusicLenght());
                    EditDataManager.getInstance().getEditData().setSingleMusic(msc);
                }
            }
            // Without a parsed template there is nothing to show, so the placeholder timeline is
            // not built.
            if (themplateModel == null) {
                return;
            }
            //非编辑默认处理
            ThemeInfo themeInfo = themplateModel.getTheme();
            // Loads the template theme. If that fails, only the loading dialog is dismissed and
            // the rest of the build still runs.
            boolean ret = mPostersMaterilControl.initTheme(themeInfo.getFilePath(), themeInfo.getLicenseFilePath());
            if (!ret) {
                //加载失败
                dissmissLoaddingDialog(2);
            }
            // Builds the timeline from the single gray placeholder clip and applies the theme,
            // then adds the stickers and captions as in the media path.
            mPostersMaterilControl.init(dMediaInfos, true);
            //刷新主题
            mPostersMaterilControl.addTheme();
            //添加音标
            addMusicSticker();
            addCustomSticker();
            if (parise_active_cb.isSelected()) {
                addPariseSticker();
            }
            mPostersMaterilControl.setTimeLineFlag(4);
            //字幕
            updateCaptionsInfo();
            mManger.initThemplateCaption(themplateModel.getCaptionstyleInfos());
            isNeedFresh = false;
            mManger.initLastScrollCaption(themplateModel.getCaptionstyleInfos().get(themplateModel.getCaptionstyleInfos().size() - 1));
            mPostersMaterilControl.setTimeLineFlag(0, 2);
        }

    }

    /**
     * 删除无效的"0"
     *
     * @param parseEt
     * @return
     */
    private String removeZero(EditText parseEt) {
        // Rewrites the field as a plain integer and returns it, or clears the field and returns
        // null. For example, "007" becomes "7". Empty text, "0", non-numeric text, or a number too
        // large for an int each parse to 0, which clears the field. Writing back to the field
        // fires its text watcher.
        String pzn = parseEt.getText().toString();
        int pzi = 0;
        try {
            pzi = Integer.valueOf(pzn);
        } catch (Exception e) {
        }
        if (pzi == 0) {
            parseEt.setText("");
            pzn = null;
        } else {
            parseEt.setText(pzi + "");
            pzn = pzi + "";
        }
        return pzn;
    }

    /**
     * 更新字幕信息
     */
    private void updateCaptionsInfo() {
        // Needs at least six caption infos, because indices 0 to 5 are written: like, comment and
        // share counts, nickname, description and music name.
        if (themplateModel == null || themplateModel.getCaptionstyleInfos() == null || themplateModel.getCaptionstyleInfos().size() < 6) {
            return;
        }
        List<CaptionstyleInfo> captionstyleInfos = themplateModel.getCaptionstyleInfos();
        // Each count field is normalised with removeZero. A non-empty value gets a trailing "w",
        // so "12" shows as "12w"; otherwise the fixed default count is used.
        String pzn = removeZero(parse_et);
        if (!TextUtils.isEmpty(pzn)) {
            captionstyleInfos.get(0).setText(parse_et.getText().toString() + "w");
        } else {
            captionstyleInfos.get(0).setText("66666w");
        }
        String pln = removeZero(comment_et);
        if (!TextUtils.isEmpty(pln)) {
            captionstyleInfos.get(1).setText(comment_et.getText().toString() + "w");
        } else {
            captionstyleInfos.get(1).setText("66666w");
        }

        String sn = removeZero(share_et);
        if (!TextUtils.isEmpty(sn)) {
            captionstyleInfos.get(2).setText(share_et.getText().toString() + "w");
        } else {
            captionstyleInfos.get(2).setText("66666w");
        }

        if (!TextUtils.isEmpty(nickname_et.getText().toString())) {
            captionstyleInfos.get(3).setText("@" + nickname_et.getText().toString());
        } else {
            captionstyleInfos.get(3).setText("@请填写昵称~");
        }
        if (!TextUtils.isEmpty(word_input_et.getText().toString())) {
            captionstyleInfos.get(4).setText(word_input_et.getText().toString());
        } else {
            captionstyleInfos.get(4).setText("请填写你的描述");
        }
        // The music name is the nickname caption, including its "@", cut to eight characters, with
        // the fixed suffix added. For example, "@abcdefghij" gives "@abcdefg" followed by the
        // suffix.
        String nicnameMusic = captionstyleInfos.get(3).getText();
        //截取前8位+原声
        if (nicnameMusic.length() > 8) {
            nicnameMusic = nicnameMusic.substring(0, 8);
        }
        nicnameMusic += "原声";
        // isNeedFresh is raised only when the name actually changes, so the scrolling caption is
        // rebuilt at most once per change.
        if (!curMusicName.equals(nicnameMusic)) {
            isNeedFresh = true;
            curMusicName = nicnameMusic;
        }

        captionstyleInfos.get(5).setText(curMusicName);

    }


    /**
     * Handles the end of a compile on the SDK callback thread. Failure is sent to onCompileFailed.
     * On success without a cancel, the main thread hides the dialog, runs generateSuccess, and
     * opens the finish flow only if the output file still exists and is not empty.
     */
    @Override
    public void onCompileCompleted(NvsTimeline nvsTimeline, boolean isFailed) {
        isCompileing = false;
        if (isFailed) {
            onCompileFailed(nvsTimeline);
        } else {
            isCompileFinish = true;
            if (!cancelFlag) {
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        generateSuccess();
                        File outFile = new File(filePath);
                        if (!outFile.exists() || outFile.length() <= 0) {
                            return;
                        }
                        // The saved message mentions where to find the file only on two specific
                        // device brands, detected from the lower-cased brand name.
                        String msg = NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("vivo") || NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("oppo") ? "保存成功，请到“文件管理”>“视频”查看" : "保存成功";
                        String msg1 = "已保存到本地！";
                        createFinishDialog(msg, msg1);
                    }
                });
            } else {
                // After a cancelled compile, the partial file is deleted at once, and
                // stopFinishFlag becomes true again only after 3000 ms.
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //延迟3秒
                        stopFinishFlag = true;
                    }
                }, 3000);
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        dissmissLoaddingDialog(1);
                        deleteFile();
                    }
                });
            }
        }
    }


    /**
     * Called from the progress dialog. It marks the compile as cancelled before hiding the dialog
     * and stopping the context, so the later completion callback takes the delete path instead of
     * the success path.
     */
    @Override
    public void cancelUpload() {
        // 执行取消操作
        cancelFlag = true;
        stopFinishFlag = false;
        isCompileFinish = false;
        if (dialog != null) {
            dialog.setCancelFlag(cancelFlag);
        }
        hideDialog();
        NvsStreamingContext context = mPostersMaterilControl.getM_streamingContext();
        if (context == null) {
            return;
        }
        // stop() ends the running compile; onCompileCompleted still runs afterwards and reads
        // cancelFlag.
        context.stop();

    }

    /**
     * Called repeatedly during a compile. It marks compiling, replaces the loading dialog with the
     * progress dialog, and posts each progress value to the main thread. The dialog is shown only
     * while progress is below 100, and after a cancel only the loading dialog is dismissed.
     */
    @Override
    public void onCompileProgress(NvsTimeline nvsTimeline, final int progress) {
        Log.e("onCompileProgress", "onCompileProgress");
        isCompileing = true;
        if (!cancelFlag) {
            if (!isValid()) {
                return;
            }
            if (isValid())
                dissmissLoaddingDialog(1);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!dialog.isShowing() && isValid()) {
                        if (progress < 100) {
                            dialog.show();
                        }
                    }
                    Log.i("zjd", "jindu " + progress);
                    setUploadProgress(progress);
                }
            });
        }else{
            dissmissLoaddingDialog(1);
        }
    }

    @Override
    public void onCompileFinished(NvsTimeline nvsTimeline) {
        Log.e("onCompileFinished", "onCompileFinished");
    }

    /**
     * Shows the toast, then saves a thumbnail from the frame at time 0 and has it media-scanned.
     * If no frame can be read it returns before opening the completion screen; otherwise it opens
     * the completion screen with the video and thumbnail paths.
     */
    private void createFinishDialog(String msg, String msg1) {
        ToastUtils.showShort(msg);
        if (new File(filePath).exists()) {
            Bitmap bitmap = ImageUtils.getFrameAtTime(filePath, 0, 720);
            if (bitmap == null) {
                return;
            }
            String tempPath = PublishView.saveBmpToFile(bitmap);
            if (tempPath != null) {
                thumbFilePath = tempPath;
                refreshToLocal(thumbFilePath);
            }
        }
        VideoInterestingCompleteActivity.startAct(this, filePath, 0, thumbFilePath);
    }

    /**
     * Checks the output by playing it: MediaPlayer reports milliseconds, which are multiplied by
     * 1000 and compared with the control's duration. A file that will not open, reports 0, or
     * differs by more than 1,000,000 of those units is deleted. For example, 15,000,000 against
     * 13,900 ms (13,900,000) is a difference of 1,100,000, so that file is removed.
     */
    public void generateSuccess() {
        boolean canUse = true;
        long duration = mPostersMaterilControl.getDuration();
        //检测填充黑屏
        MediaPlayer mediaPlayer = new MediaPlayer();
        long playDuration = -1;
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            // The player is stopped and released in finally, including when prepare throws.
            playDuration = mediaPlayer.getDuration() * 1000L;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A usable result must also exist and be non-empty before it is media-scanned; otherwise
        // the failure toast is shown and the dialogs are closed.
        if (playDuration == -1 || playDuration == 0) {
            //无法使用
            canUse = false;
        } else {
            //可以正常播放
            if (Math.abs(playDuration - duration) > 1000000) {
                canUse = false;
            }
        }
        if (canUse) {
            File file = new File(filePath);
            if (!file.exists() || file.length() <= 0) {
                ToastUtils.showLong("文件保存失败");
                hideDialog();
                dissmissLoaddingDialog(1);
                return;
            }
            refreshToLocal(filePath);
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            ToastUtils.showShort("生成视频失败,可能有不支持的素材");
        }
    }

    /**
     * Clears both compile flags, then on the main thread hides the progress, shows a failure toast
     * and deletes the partial output.
     */
    @Override
    public void onCompileFailed(NvsTimeline nvsTimeline) {
        isCompileFinish = false;
        isCompileing = false;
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
     * Deletes the current output if it exists and runs the scanner on the path afterwards. Errors
     * are ignored, and an empty path does nothing.
     */
    private void deleteFile() {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            try {
                if (file.exists()) {
                    file.delete();
                    refreshToLocal(filePath);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 通知文件资产更新信息
     *
     * @param str
     */
    public void refreshToLocal(String str) {
        // Creates a SingleMediaScanner for the path only when the file exists; the object is not
        // kept.
        File file = new File(str);
        if (file.exists()) {
            SingleMediaScanner singleMediaScanner = new SingleMediaScanner(AppConfig.getInstance().getContext(), str);
        }
    }

    @Override
    public void cutVideoChanging() {

    }

    @Override
    public void cutVideoChanged(int type, long startTime, long endTime, boolean isReverse) {

    }

    /**
     * Returns false for every call.
     */
    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }

    /**
     * Returns true for every call.
     */
    public boolean isRelease() {
        return true;
    }

    /**
     * Delivered on the main thread while registered, between onCreate and onDestroy; any
     * WHCloseEvent closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WHCloseEvent msg) {
        finish();
    }

}
