package library.mv.com.mssdklibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.user.BuyMemberSuccessEvent;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.util.DateFormat;
import com.veltatix.util.JGStatistical;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialog;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import library.mv.com.AMSCreateActivity;
import library.mv.com.fusionmedia.manager.DraftInitManager;
import library.mv.com.fusionmedia.manager.IInitCallback;
import library.mv.com.guide.NewGuideManager;
import library.mv.com.mssdklibrary.Interface.ICreateActivityCallBack;
import library.mv.com.mssdklibrary.Interface.ICurrentProgress;
import library.mv.com.mssdklibrary.Interface.IResultCallBack;
import library.mv.com.mssdklibrary.Interface.ScrollViewListener;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.controler.SaveDraftControl;
import library.mv.com.mssdklibrary.controler.StickyPagerController;
import library.mv.com.mssdklibrary.controler.autosavedraf.AutoSaveDrafControl;
import library.mv.com.mssdklibrary.domain.CheckVipInfo;
import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.AduioInfo;
import library.mv.com.mssdklibrary.domain.editdata.BaseStyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.domain.editdata.FirstThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.MusicInfo;
import library.mv.com.mssdklibrary.domain.editdata.StickyInfo;
import library.mv.com.mssdklibrary.manager.MSLocalMaterilManager;
import library.mv.com.mssdklibrary.mark.MarkModel;
import library.mv.com.mssdklibrary.mark.interfaces.IExchangeCallBack;
import library.mv.com.mssdklibrary.publish.HDDialog;
import library.mv.com.mssdklibrary.publish.IBtnClickCallBack;
import library.mv.com.mssdklibrary.publish.IPublishResolutionCallBack;
import library.mv.com.mssdklibrary.publish.PublishResolutionDialog;
import library.mv.com.mssdklibrary.ui.AlphaImageView;
import library.mv.com.mssdklibrary.ui.EditCaptionLayout;
import library.mv.com.mssdklibrary.ui.LiveWindow;
import library.mv.com.mssdklibrary.ui.RectFoucsView;
import library.mv.com.mssdklibrary.utils.CaptionUtils;
import library.mv.com.mssdklibrary.utils.DraftChangedUtil;
import library.mv.com.mssdklibrary.utils.GoMemberUtils;
import library.mv.com.mssdklibrary.utils.SingleMediaScanner;
import library.mv.com.mssdklibrary.widget.AudioView;
import library.mv.com.mssdklibrary.widget.CaptionView;
import library.mv.com.mssdklibrary.widget.CreateHighView;
import library.mv.com.mssdklibrary.widget.CreateMusicView;
import library.mv.com.mssdklibrary.widget.CreateThemeOneKeyView;
import library.mv.com.mssdklibrary.widget.CreateThemeView;
import library.mv.com.mssdklibrary.widget.CuttingView;
import library.mv.com.mssdklibrary.widget.DraftMaterialLoadingDialog;
import library.mv.com.mssdklibrary.widget.MultiMusicView;
import library.mv.com.mssdklibrary.widget.ObservableScrollView;
import library.mv.com.mssdklibrary.widget.PublishDialog;
import library.mv.com.mssdklibrary.widget.StickyCreateView;
import library.mv.com.mssdklibrary.widget.TransitionAndVideoView;
import library.mv.com.mssdklibrary.widget.VideofxView;
import library.mv.com.mssdklibrary.widget.VolControlView;
import library.mv.com.statistical.StatisticalUtils;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides being the screen, the activity is the listener for playback progress, compile progress,
 * draft saving, cloud-draft loading and panel results, so the callbacks below all share its
 * fields, chiefly checkType and the compile flags.
 */
public class MSCreateActivity extends AMSCreateActivity implements View.OnClickListener, MSMaterilControl.IVideoProgress, CuttingView.CuttingCallBack, NvsStreamingContext.PlaybackCallback, ICreateActivityCallBack, SaveDraftControl.ISaveDraftListener, ICurrentProgress, IResultCallBack, IInitCallback, PublishDialog.CancelUploadCallback, NvsStreamingContext.CompileCallback, NvsStreamingContext.CompileCallback2, MSMaterilControl.InstallCompleteLisenter {
    /**
     * Module ids are kept in checkType, and setSelect, editSubmit, editCancel, onBackPressed and
     * progress all switch on them; -1 means no panel is open. Transition and MULTIMUSIC are
     * private because only this class opens those panels.
     */
    public static final int VOLUME = 7;
    public static final int THEME = 0;
    public static final int AUDIO = 4;
    public static final int STICKY = 3;
    public static final int CUTTING = 1;
    private static final int Transition = 6;
    public static final int VIDEOFX = 8;
    public static final int CAPTION = 2;
    public static final int MUSIC = 5;
    private static final int MULTIMUSIC = 9;
    /**
     * Compared against the resultCode in onActivityResult, where it means new media came back for
     * the cutting panel. It has the same value as CAPTION, but the two are never compared against
     * the same variable.
     */
    public static final int RESULTCODE = 2;
    /**
     * The extra holds a file path, not JSON: initParams reads that file and parses its content as
     * an array of MSMediaInfo. The add-media result in onActivityResult uses the same key.
     */
    public static final String EXTRA_MEDIA_SELECTED = "extra_media_selected";
    public static final String ISDRAFT = "isDraft";
    /**
     * Static, so the value is shared across instances; onCreate resets it to false every time the
     * screen opens.
     */
    public static boolean hasVipShowNotify = false;
    /**
     * These four caption-style ids are the keys installCaption looks up, by caption index, in the
     * map of local caption styles. Index 0 and any index above 3 use NAME_ID.
     */
    public static final String ID_ID = "D29C82BF-0F48-4CA6-AC60-D335779A7438";
    public static final String NAME_ID = "04548A34-9E52-432B-8473-A9E0139DA12E";
    public static final String CHENGJI1_ID = "0935A06B-669E-4A5E-9CBC-8FC6B8838862";
    public static final String CHENGJI2_ID = "F4BE315B-B2C6-48B7-9BAA-4FAFBC03F5A9";

    /**
     * Tracks which guide prompt is on screen: 1 is the music prompt, 2 the font prompt and 3 the
     * publish prompt. hideCurrentGuide compares against it before hiding a prompt.
     */
    private int currentStep;
    private LinearLayout ll_ms_create_theme;
    private LinearLayout ll_ms_create_filter;
    private LinearLayout ll_ms_create_volume;
    private LinearLayout ll_ms_create_music;
    private LinearLayout ll_create_caption;
    private LinearLayout ll_ms_create_tags;
    private LinearLayout ll_ms_create_dub;
    private LinearLayout ll_ms_create_zimu;
    private ImageView create_notify_iv;
    private AlphaImageView video_ms_create_pause;
    private LinearLayout ll_ms_create_transitions;
    private LinearLayout ll_ms_create_cutting;
    private LinearLayout ll_ms_create_right;
    private LinearLayout ll_create_image_cutting;
    private RelativeLayout mstt_top_ms_create;
    private TextView tv_create_bottom_title;
    private RelativeLayout rl_create_bottom_title;
    private RelativeLayout video_bottom_rl;
    private Button btn_top_create_publish;
    private Button btn_top_create_caogao;
    private RelativeLayout rl_ms_create_bottom_content;
    private RectFoucsView rfv_create_foucs;
    private ObservableScrollView hs_create_bottom_title;
    private ImageView iv_create_bottom_submit;
    private ImageView iv_create_bottom_close;
    private ImageView iv_top_ms_create_back;
    private ImageView iv_create_volume_set;
    private NvsVideoTrack m_videoTrack;
    private VideofxView videofxView;
    private ImageView theme_tips; //design 轻松制作主题指引

    /**
     * Tag that the HD dialog passes to btnClick; only this value triggers the vitality exchange in
     * showHDDialog.
     */
    public static String exchange = "exchange";

    private TextView video_ms_create_play_time;
    private TextView video_ms_create_play_totaltime;
    /**
     * Scaled 0 to 100 by initMaterial. Its progress maps linearly onto the timeline duration both
     * when the user seeks and in the progress callbacks.
     */
    private SeekBar seekBar;

    private LiveWindow lw_ms_create_play;
    /*theme*/
    private CreateThemeOneKeyView themeOneKeyView;
    private CreateThemeView themeView;
    private ThemeInfo themeInfo;
    /**
     * Read from the bundle in initParams. When set, the one-key theme view replaces the normal
     * theme view, the theme panel opens straight away in initData, and pressing back on the theme
     * panel offers to leave instead of cancelling.
     */
    private boolean isFromOneKeyMake;
    /*caption*/
    private CaptionView captionView;
    /**
     * Filled asynchronously by the recursive installCaption callbacks and then stored in EditData
     * as the caption list. initMaterial replaces it with a fresh list before each run.
     */
    private List<CaptionstyleInfo> listCaption;
    /*sticky*/
    private StickyCreateView stickyView;
    private AudioView audioView;
    private MultiMusicView multiMusicView;
    /*music*/
    private CreateMusicView musicView;
    /*cutting*/
    private CuttingView cuttingView;
    /*transition*/
    private TransitionAndVideoView transitionView;
    /*highview*/
    private CreateHighView highView;
    /*volume*/
    private VolControlView volControlView;
    /**
     * Set only when the launch intent carried a background track; the deferred block in
     * initMaterial then adds that track to the timeline.
     */
    private boolean isHasBgMusic;

    private CommonDialog dialog;
    /**
     * Built lazily and reused, so its button listeners are attached only once per activity.
     */
    private CommonDialog closeDialog;
    private SaveDraftControl draftControl;
    /**
     * Static hand-off from startMSCreate, so a draft is never passed through the intent.
     * initParams and onPreCreate branch on whether it is null. A successful save replaces it with
     * the stored draft, so later saves update that draft instead of creating another.
     */
    public static DraftInfo mDraftInfo;

    /**
     * Main-looper handler. initMaterial uses it to defer starting playback, and onCompileProgress
     * uses it to touch the progress dialog.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * When true, theme_tips is shown on resume and after a panel closes. It is cleared once the
     * user opens a theme panel.
     */
    private boolean isShowCardTip;
    /**
     * Guide flags: each flag is true while its prompt may still be shown. showNextGuideView tests
     * the font flag before the publish flag, and the guide ends once both are false.
     */
    private boolean isCanShowFont = false;
    private boolean isCanShowPublish = false;
    private boolean isCanShowMusic = false;
    private boolean isShowGuide = false;//是否需要显示引导页

    private String activityName;
    private String activityDesc;
    private String activityId;
    private String activityThemeId;//用于匹配并选中对应id的主题
    private MarkModel markModel;

    /**
     * A value of 1 makes initMaterial apply the theme with the fixed id and turn the activity
     * description into captions. Any other value falls back to matching activityThemeId.
     */
    private int activityTheme = -1;//为1时直接选中指定的主题
    /**
     * Set in initParams from the first-theme type: 1 for a caption and 2 for a sticker.
     * initListener then clicks the matching bottom button so that panel opens by itself.
     */
    private int firstthemeinfo_type = -1;

    private String filePath;

    /**
     * Set by cancelUpload and cleared when a new compile starts or when a compile finishes or
     * fails. While it is true, compile progress is ignored and a completed output file is deleted
     * rather than published.
     */
    private volatile boolean cancelFlag = false;
    /**
     * Cleared on cancel and set back to true three seconds after a cancelled compile completes.
     */
    public volatile boolean stopFinishFlag = true;
    /**
     * False after a cancel or a failure and true after a successful completion. Like the two flags
     * above it is volatile, because compile callbacks and click handlers both write these flags.
     */
    public volatile boolean isCompileFinish = true;
    /**
     * Created fresh by showDialog before every compile; onCompileProgress shows it and feeds it
     * progress.
     */
    private PublishDialog uploadDialog;
    /**
     * Delivered by complete() once addSticky has installed the bundled sticker. Empty means
     * setMarkPic uses the built-in watermark instead.
     */
    private String stickyID;
    /**
     * Playback position saved in onPause and sought back to in onResume when the live window has
     * to be reconnected.
     */
    private long currentTime;

    /**
     * Resolution choice from the publish dialog. It is kept so the publish screen receives the
     * same value after the compile.
     */
    private int publishType = -1;

    private CommonDialogNew checkDialog;
    private DraftMaterialLoadingDialog draftMaterialLoadingDialog;

    /**
     * Count reported by the resolution dialog; it is stored here only.
     */
    private int HDCount = 0;
    /**
     * When true, onStop skips writing the temporary draft cache. Leaving through the close dialog
     * or starting a publish sets it, and onRestart clears it.
     */
    private boolean isExcludeAutoSave = false;
    private AutoSaveDrafControl autoSaveDrafControl;
    /**
     * Created on the first cloud-draft load and reused for retries. It reports back through
     * initCallback and is released in onDestroy.
     */
    private DraftInitManager draftInitManager;
    private CommonDialogNew draftReloadDialog;

    /**
     * Launches the editor for an existing draft. The draft travels in the static field, so the
     * intent has no extras and initParams skips its intent parsing.
     */
    public static void startMSCreate(Context context, DraftInfo draftInfo) {
        mDraftInfo = draftInfo;
        Intent in = new Intent(context, MSCreateActivity.class);
        context.startActivity(in);
    }

    /**
     * Returns an intent for a new project, clearing any draft left over from an earlier launch.
     * The caller then adds the media-file extra.
     */
    public static Intent startGetIntentMSCreate(Context context) {
        mDraftInfo = null;
        return new Intent(context, MSCreateActivity.class);
    }

    /**
     * Draft and auto-save controllers are created before anything else reads them. The draft id
     * goes to the auto-save control first, so even an id of zero or less is recorded. Only after
     * that is such a draft dropped, so it is treated as a new project built from intent media.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("MSCreateActivity==onCreate");
        super.onCreate(savedInstanceState);
        draftControl = new SaveDraftControl();
        autoSaveDrafControl = new AutoSaveDrafControl();
        hasVipShowNotify = false;
        if (mDraftInfo != null) {
            autoSaveDrafControl.setDraftId(mDraftInfo.getId());
            if (mDraftInfo.getId() <= 0) {
                mDraftInfo = null;
            }
        }
        // Registered for login, membership and finish events, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_ms_create;
    }

    /**
     * Binds every view and configures the live window with the current videoFlag. The guide
     * overlay starts only when the guide manager reports this page as due.
     */
    @Override
    public void initView() {
        lw_ms_create_play = (LiveWindow) findViewById(R.id.lw_ms_create_play);
        ll_ms_create_music = (LinearLayout) findViewById(R.id.ll_ms_create_music);
        ll_ms_create_zimu = (LinearLayout) findViewById(R.id.ll_ms_create_zimu);
        ll_ms_create_theme = (LinearLayout) findViewById(R.id.ll_ms_create_theme);
        ll_ms_create_right = (LinearLayout) findViewById(R.id.ll_ms_create_right);
        ll_ms_create_filter = (LinearLayout) findViewById(R.id.ll_ms_create_filter);
        ll_ms_create_volume = (LinearLayout) findViewById(R.id.ll_ms_create_volume);
        ll_create_caption = (LinearLayout) findViewById(R.id.ll_create_caption);
        ll_ms_create_tags = (LinearLayout) findViewById(R.id.ll_ms_create_tags);
        ll_ms_create_dub = (LinearLayout) findViewById(R.id.ll_ms_create_dub);
        ll_ms_create_transitions = (LinearLayout) findViewById(R.id.ll_ms_create_transitions);
        ll_ms_create_cutting = (LinearLayout) findViewById(R.id.ll_ms_create_cutting);
        ll_create_image_cutting = (LinearLayout) findViewById(R.id.ll_create_image_cutting);
        rl_create_bottom_title = (RelativeLayout) findViewById(R.id.rl_create_bottom_title);
        mstt_top_ms_create = (RelativeLayout) findViewById(R.id.mstt_top_ms_create);
        video_bottom_rl = (RelativeLayout) findViewById(R.id.video_bottom_rl);
        hs_create_bottom_title = (ObservableScrollView) findViewById(R.id.hs_create_bottom_title);
        iv_create_bottom_submit = (ImageView) findViewById(R.id.iv_create_bottom_submit);
        iv_create_bottom_close = (ImageView) findViewById(R.id.iv_create_bottom_close);
        iv_top_ms_create_back = (ImageView) findViewById(R.id.iv_top_ms_create_back);
        iv_create_volume_set = (ImageView) findViewById(R.id.iv_create_volume_set);
        video_ms_create_play_time = (TextView) findViewById(R.id.video_ms_create_play_time);
        tv_create_bottom_title = (TextView) findViewById(R.id.tv_create_bottom_title);
        rfv_create_foucs = (RectFoucsView) findViewById(R.id.rfv_create_foucs);
        rfv_create_foucs.setCancle(true);
        video_ms_create_play_totaltime = (TextView) findViewById(R.id.video_ms_create_play_totaltime);
        video_ms_create_pause = (AlphaImageView) findViewById(R.id.video_ms_create_pause);
        rl_ms_create_bottom_content = (RelativeLayout) findViewById(R.id.rl_ms_create_bottom_content);
        btn_top_create_publish= (Button) findViewById(R.id.btn_top_create_publish);
        btn_top_create_caogao= (Button) findViewById(R.id.btn_top_create_caogao);
        theme_tips = (ImageView) findViewById(R.id.theme_tips);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        lw_ms_create_play.setVideoFlag(videoFlag);
        lw_ms_create_play.setFollowMeasuredHeight(true);
        create_notify_iv = (ImageView) findViewById(R.id.create_notify_iv);
        initVideoView();
        if(NewGuideManager.isShowGuideByPage(5)){
            showGuideView();
        }
    }

    /**
     * Starts the three-step guide at step 1 with all three steps pending. Closing the music prompt
     * only hides it and leaves isCanShowMusic true; hideGuideView is what clears it.
     */
    private void showGuideView() {
        isShowGuide = true;

        isCanShowFont = true;
        isCanShowPublish = true;
        isCanShowMusic = true;

        //add music
        currentStep = 1;
        final RelativeLayout prompt_make_4_rl = findViewById(R.id.prompt_make_4_rl);
        prompt_make_4_rl.setVisibility(View.VISIBLE);

        findViewById(R.id.close_music_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prompt_make_4_rl.setVisibility(View.GONE);
            }
        });
    }

    private void hideGuideView() {
        isCanShowMusic = false;
        final RelativeLayout prompt_make_4_rl = findViewById(R.id.prompt_make_4_rl);
        prompt_make_4_rl.setVisibility(View.GONE);
    }

    /**
     * Moves the guide to step 2. Closing the prompt by hand clears isCanShowFont, so the next
     * showNextGuideView goes on to the publish prompt.
     */
    private void showFontView() {
        currentStep = 2;
        final RelativeLayout prompt_make_5_rl = findViewById(R.id.prompt_make_5_rl);
        prompt_make_5_rl.setVisibility(View.VISIBLE);
        findViewById(R.id.close_font_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prompt_make_5_rl.setVisibility(View.GONE);
               isCanShowFont = false;
            }
        });
    }

    private void hideFontView() {
        isCanShowFont = false;
        final RelativeLayout prompt_make_5_rl = findViewById(R.id.prompt_make_5_rl);
        prompt_make_5_rl.setVisibility(View.GONE);
    }

    /**
     * Moves the guide to step 3. Closing it by hand clears isCanShowPublish, so no later prompt
     * follows.
     */
    private void showPublishView() {
        currentStep = 3;
        final RelativeLayout guide_publish_rl = findViewById(R.id.guide_publish_rl);
        guide_publish_rl.setVisibility(View.VISIBLE);
        findViewById(R.id.close_publish_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide_publish_rl.setVisibility(View.GONE);
                isCanShowPublish = false;
            }
        });
    }

    private void hidePublishView() {
        isCanShowPublish = false;
        final RelativeLayout guide_publish_rl = findViewById(R.id.guide_publish_rl);
        guide_publish_rl.setVisibility(View.GONE);
    }

    /**
     *
     * @param step 点击了第几步
     */
    private void hideCurrentGuide(int step) {
        if(!isShowGuide){
            return;
        }

        switch (step){
            case 0:  //点击了第一步按钮
                if (isCanShowMusic && currentStep==1){
                    hideGuideView();
                }
                if (isCanShowFont && currentStep==2){
                    hideFontView();//第二步操作了   直接隐藏第二步的引导
                    // Example: with the publish prompt already closed by hand, opening any panel
                    // during step 2 clears the font flag here, so both flags are false and the
                    // guide ends.
                    if (!isCanShowFont && !isCanShowPublish) {
                        isShowGuide = false;
                        NewGuideManager.setSkip();
                    }
                }
                if (isCanShowPublish && currentStep==3){
                    // This only hides the publish prompt and leaves its flag set, so
                    // showNextGuideView can show it again when the panel closes.
                    findViewById(R.id.guide_publish_rl).setVisibility(View.GONE);
                }
                break;
            case 1:  //点击了第二步按钮
               if (isCanShowMusic && currentStep==1){
                   hideGuideView();
               }
               if (isCanShowFont){
                   hideFontView();//第二步操作了   直接隐藏第二步的引导
                   if (!isCanShowFont && !isCanShowPublish) {
                       isShowGuide = false;
                       NewGuideManager.setSkip();
                   }
               }
               if (isCanShowPublish && currentStep==3){
                   findViewById(R.id.guide_publish_rl).setVisibility(View.GONE);
               }
                break;
            case 2:  //点击了第三步按钮
                if (isCanShowMusic && currentStep==1){
                    hideGuideView();
                }
                if (isCanShowFont && currentStep==2){
                    hideFontView();//第二步操作了   直接隐藏第二步的引导
                    if (!isCanShowFont && !isCanShowPublish) {
                        isShowGuide = false;
                        NewGuideManager.setSkip();
                    }
                }
                if (isCanShowPublish){
                    hidePublishView();//第三步操作了   直接隐藏第三步的引导
                    if (!isCanShowFont && !isCanShowPublish) {
                        isShowGuide = false;
                        NewGuideManager.setSkip();
                    }
                }
                break;
        }

    }


    /**
     * 显示下一个引导页
     */
    private void showNextGuideView() {
        if (!isShowGuide) {
            return;
        }
        if(isCanShowFont){
            showFontView();
        } else if (isCanShowPublish) {
            showPublishView();
        }
    }


    /**
     * Binds clicks, seeking and scroll tracking. It then auto-opens the caption or sticker panel
     * when the launch supplied a first theme of that kind.
     */
    @Override
    public void initListener() {
        ll_ms_create_transitions.setOnClickListener(this);
        ll_ms_create_theme.setOnClickListener(this);
        ll_ms_create_filter.setOnClickListener(this);
        ll_ms_create_volume.setOnClickListener(this);
        ll_ms_create_music.setOnClickListener(this);
        ll_ms_create_zimu.setOnClickListener(this);
        video_ms_create_pause.setOnClickListener(this);
        iv_create_bottom_close.setOnClickListener(this);
        iv_create_bottom_submit.setOnClickListener(this);
        ll_ms_create_cutting.setOnClickListener(this);
        ll_ms_create_tags.setOnClickListener(this);
        ll_ms_create_dub.setOnClickListener(this);
        btn_top_create_publish.setOnClickListener(this);
        btn_top_create_caogao.setOnClickListener(this);

        iv_top_ms_create_back.setOnClickListener(this);
        iv_create_volume_set.setOnClickListener(this);
        create_notify_iv.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress changes are ignored while playing, because progress() and
                // onCurrentProgress move the bar during playback and acting on them would seek the
                // timeline in a loop.
                if (msMaterilControl == null || msMaterilControl.isPlay()) {
                    return;
                }
                if (m_timeline == null) {
                    return;
                }
                // The multiplication is done in long, because the timeline duration is a long.
                // Example: progress 25, a duration of 8,000,000 and max 100 give 2,000,000, which
                // is shown as 2000 after dividing by 1000.
                long currentTime = progress * m_timeline.getDuration() / seekBar.getMax();
                msMaterilControl.setTimeLine(currentTime);
                video_ms_create_play_time.setText(MSTimeUtils.generateTime(currentTime / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses while the thumb is dragged and restarts when it is released, so
                // each drag step only seeks.
                if (msMaterilControl == null)
                    return;
                msMaterilControl.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (msMaterilControl == null) {
                    return;
                }
                msMaterilControl.start(false);
            }
        });

        // The guide prompts point at buttons inside the horizontal scroller. Shifting them by the
        // negative scroll offset keeps them lined up with those buttons.
        hs_create_bottom_title.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                int scrollX = scrollView.getScrollX();
                findViewById(R.id.prompt_make_4_rl).setTranslationX(-scrollX);
                findViewById(R.id.prompt_make_5_rl).setTranslationX(-scrollX);
            }
        });

        // Simulates a tap on the caption (1) or sticker (2) button, using the value initParams
        // derived from the first theme, so the matching panel is open when the screen appears.
        if (firstthemeinfo_type == 1) {
            if (ll_ms_create_zimu != null) {
                ll_ms_create_zimu.performClick();
            }
        } else if (firstthemeinfo_type == 2) {
            if (ll_ms_create_tags != null) {
                ll_ms_create_tags.performClick();
            }
        }
    }

    /**
     * Asks whether to keep the work before leaving. Both buttons set isExcludeAutoSave and clear
     * the temporary draft cache, so onStop does not write another temporary draft after the user
     * has decided. The right button updates the current draft or saves a new one. The analytics
     * flag records which choice was made.
     */
    private void createCloseDraftDialog() {
        if (closeDialog == null) {
            closeDialog = new CommonDialog(MSCreateActivity.this, getString(R.string.ms_create_out_message),
                    getString(R.string.ms_create_out_title), true);
            closeDialog.setLeftMsg(getString(R.string.ms_create_no_save));
            closeDialog.setRightMsg(getString(R.string.ms_create_save));
            closeDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog.dismiss();
                    isExcludeAutoSave = true;
                    autoSaveDrafControl.setExcludeAutoSave(isExcludeAutoSave);
                    AutoSaveDrafControl.clearTempCacheDraf();
                    Map<String, Object> map = new HashMap<>();
                    map.put(AnalysysConfigUtils.btn_name, "退出按钮");
                    map.put(AnalysysConfigUtils.page_name, "剪辑视频页面");
                    map.put(AnalysysConfigUtils.pop_up01, false);
                    AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.clip_button_click,map);

                    finish();
                }
            });
            closeDialog.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog.dismiss();
                    if (mDraftInfo != null) {
                        draftControl.updateDraft(mDraftInfo, MSCreateActivity.this);
                    } else {
                        draftControl.saveDraft(MSCreateActivity.this);
                    }
                    isExcludeAutoSave = true;
                    autoSaveDrafControl.setExcludeAutoSave(isExcludeAutoSave);
                    AutoSaveDrafControl.clearTempCacheDraf();
                    Map<String, Object> map = new HashMap<>();
                    map.put(AnalysysConfigUtils.btn_name, "退出按钮");
                    map.put(AnalysysConfigUtils.page_name, "剪辑视频页面");
                    map.put(AnalysysConfigUtils.pop_up01, true);
                    AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.clip_button_click,map);

                    finish();
                }
            });
        }
        closeDialog.show();
    }

    /**
     * Back closes the cutting editor through its own closeEdit. With no panel open it offers the
     * save-or-discard dialog, and any other panel is cancelled. In one-key mode the theme panel is
     * the starting view, so back there also offers to leave.
     */
    @Override
    public void onBackPressed() {
        if (isFromOneKeyMake) {
            switch (checkType) {
                case CUTTING:
                    if (cuttingView != null) {
                        cuttingView.closeEdit();
                    }
                    break;
                case THEME:
                    createCloseDraftDialog();
                    break;
                case -1:
                    createCloseDraftDialog();
                    break;
                default:
                    cancleResult();
            }
        }else {
            switch (checkType) {
                case CUTTING:
                    if (cuttingView != null) {
                        cuttingView.closeEdit();
                    }
                    break;
                case -1:
                    createCloseDraftDialog();
                    break;
                default:
                    cancleResult();
            }
        }
    }

    /**********************
     * 功能模块对外公开的API START
     **********************/

    private int checkType = -1;//标记选择的模块

    /**
     * Opens the panel for a module id. It hides the top bar, the bottom button strip and the
     * notify icon, empties the content container and adds that module's view. Apart from
     * MULTIMUSIC, which is built here, the panel view must already exist, because onClick builds
     * it first. For VIDEOFX with no EditData, checkType is still set but the container stays
     * empty.
     */
    public void setSelect(int checkType) {//展开对应的模块
        LogUtils.i("setSelect==checkType==" + checkType);
        this.checkType = checkType;
        rl_ms_create_bottom_content.setVisibility(View.VISIBLE);
        hs_create_bottom_title.setVisibility(View.GONE);
        create_notify_iv.setVisibility(View.GONE);
        mstt_top_ms_create.setVisibility(View.GONE);
        rl_create_bottom_title.setVisibility(View.GONE);
        video_bottom_rl.setVisibility(View.VISIBLE);
        // Emptying the container first guarantees that only one panel view is attached at a time.
        rl_ms_create_bottom_content.removeAllViews();
        switch (checkType) {
            case THEME:
                //主题
                if (isFromOneKeyMake) {
                    rl_ms_create_bottom_content.addView(themeOneKeyView);
                    themeOneKeyView.setData();
                    tv_create_bottom_title.setText("主题");
                    rl_create_bottom_title.setVisibility(View.VISIBLE);
                }else {
                    rl_ms_create_bottom_content.addView(themeView);
                    themeView.setData();
                    tv_create_bottom_title.setText("主题");
                    rl_create_bottom_title.setVisibility(View.VISIBLE);
                }
                break;
            case VOLUME:
                //音量控制
                iv_create_volume_set.setImageResource(R.mipmap.edit_volume_set);
                rl_ms_create_bottom_content.addView(volControlView);
                tv_create_bottom_title.setText("音量控制");
                rl_create_bottom_title.setVisibility(View.VISIBLE);
                break;
            case CUTTING:
                //剪辑
                rl_ms_create_bottom_content.addView(cuttingView);
                cuttingView.setData();
                break;
            case CAPTION:
                //字幕
                video_bottom_rl.setVisibility(View.GONE);
                rl_ms_create_bottom_content.addView(captionView);
                tv_create_bottom_title.setText("编辑字幕");
                rl_create_bottom_title.setVisibility(View.VISIBLE);
                iv_create_volume_set.setVisibility(View.GONE);
                break;
            case STICKY:
                //贴纸
                video_bottom_rl.setVisibility(View.GONE);
                rl_ms_create_bottom_content.addView(stickyView);
                tv_create_bottom_title.setText("贴纸");
                rl_create_bottom_title.setVisibility(View.VISIBLE);
                iv_create_volume_set.setVisibility(View.GONE);
                break;
            case AUDIO:
                //配音
                video_bottom_rl.setVisibility(View.GONE);
                rl_ms_create_bottom_content.addView(audioView);
                tv_create_bottom_title.setText("配音");
                rl_create_bottom_title.setVisibility(View.VISIBLE);
                iv_create_volume_set.setVisibility(View.GONE);
                break;
            case MUSIC:
                //音乐
                rl_ms_create_bottom_content.removeAllViews();
                rl_ms_create_bottom_content.addView(musicView);
                musicView.setData();
                tv_create_bottom_title.setText("音乐");
                rl_create_bottom_title.setVisibility(View.VISIBLE);
                break;
            case VIDEOFX:
                // 滤镜模块
                EditData editData = EditDataManager.getInstance().getEditData();
                if (editData != null) {
                    rl_ms_create_bottom_content.addView(videofxView);
                    videofxView.setData(editData.getMsMediaInfoList());
                    tv_create_bottom_title.setText("滤镜");
                    rl_create_bottom_title.setVisibility(View.VISIBLE);
                    iv_create_volume_set.setVisibility(View.GONE);
                }
                break;
            case Transition:
                video_bottom_rl.setVisibility(View.GONE);
                rl_ms_create_bottom_content.addView(transitionView);
                tv_create_bottom_title.setText("转场");
                rl_create_bottom_title.setVisibility(View.VISIBLE);
                iv_create_volume_set.setVisibility(View.GONE);
                break;
            case MULTIMUSIC:
                video_bottom_rl.setVisibility(View.GONE);
                iv_create_volume_set.setVisibility(View.GONE);
                // A new view is built on every open, so no multi-music state carries over.
                // multiMusic() fills in its range and data right after this call.
                multiMusicView = new MultiMusicView(this);
                rl_ms_create_bottom_content.addView(multiMusicView);
                tv_create_bottom_title.setText("多段音乐");
                rl_create_bottom_title.setVisibility(View.VISIBLE);
                break;
            case -1:
                break;
        }
    }


    /**
     * While a cloud draft is still loading, back cancels the loader and closes the screen at once,
     * so initCallback does not go on to build a half-loaded project. Without a loader the key
     * falls through to the normal handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (draftMaterialLoadingDialog != null && draftMaterialLoadingDialog.isShowing()) {
                if (draftInitManager != null) {
                    draftInitManager.setCanceled();
                    finish();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds EditData for a new project from the media file named in the intent, plus optional
     * extras in the given bundle. The draft case is handled in onPreCreate, so this method does
     * nothing then. The bundle is read without a null check, so it has to be present.
     */
    @Override
    public void initParams(Bundle savedInstanceState) {
        Intent intent1 = getIntent();
        if (mDraftInfo != null) {
        } else {
            String mediaPathArrayJson = intent1.getStringExtra(EXTRA_MEDIA_SELECTED);
            if (TextUtils.isEmpty(mediaPathArrayJson)) {
                return;
            }
            String medias = FileUtil.readFileContent(mediaPathArrayJson);
            Object mediaInfoObj = !TextUtils.isEmpty(medias) ? MSJsonUtils.getArrayData(medias, MSMediaInfo.class) : null;

            // Null entries are removed from the parsed list before it becomes the project's media
            // list. Missing or unreadable JSON gives a null input here.
            ArrayList<MSMediaInfo> msMediaInfoList = MSMaterilControl.clearNullItem(mediaInfoObj != null ? (ArrayList<MSMediaInfo>) mediaInfoObj : null);
            videoFlag = intent1.getIntExtra("VideoFlag", 1);
            EditData editData = new EditData();
            editData.setMsMediaInfoList(msMediaInfoList);
            editData.setVideoFlag(videoFlag);
            FirstThemeInfo firstThemeInfo = (FirstThemeInfo) savedInstanceState.getSerializable("FirstThemeInfo");
            if (firstThemeInfo != null) {
                // Types 1 and 2 become one caption with font size 108 and the given time range.
                // Type 1 marks the font as paid and type 2 marks the style as paid.
                if (firstThemeInfo.getType() == 1 || firstThemeInfo.getType() == 2) {//字幕 动画字幕
                    CaptionstyleInfo captionstyleInfo = new CaptionstyleInfo();
                    captionstyleInfo.setFontId(firstThemeInfo.getId());
                    captionstyleInfo.setFontFilePath(firstThemeInfo.getLocalPath());
                    captionstyleInfo.setFontSize(108);
                    captionstyleInfo.setStartTime(firstThemeInfo.getStartTime());
                    captionstyleInfo.setEndTime(firstThemeInfo.getEndTime());
                    captionstyleInfo.setText(firstThemeInfo.getTitle());
                    captionstyleInfo.setCaptionStyleId(firstThemeInfo.getFontStyleId());
                    if (firstThemeInfo.getType() == 1) {
                        captionstyleInfo.setFontCharge(firstThemeInfo.isCharge());
                    } else {
                        captionstyleInfo.setStyleCharge(firstThemeInfo.isCharge());
                    }
                    firstthemeinfo_type = 1;
                    List<CaptionstyleInfo> captionstyleInfos = new ArrayList<>();
                    captionstyleInfos.add(captionstyleInfo);
                    editData.setCaptionstyleInfos(captionstyleInfos);
                } else if (firstThemeInfo.getType() == 3 || firstThemeInfo.getType() == 8) {//动态贴纸 动态花字
                    StickyInfo stickyInfo = new StickyInfo();
                    stickyInfo.setSticky_id(firstThemeInfo.getId());
                    stickyInfo.setStartTime(firstThemeInfo.getStartTime());
                    stickyInfo.setEndTime(firstThemeInfo.getEndTime());
                    stickyInfo.setDurtion(firstThemeInfo.getEndTime() - firstThemeInfo.getStartTime());
                    stickyInfo.setStickyPath(firstThemeInfo.getLocalPath());
                    stickyInfo.setCharge(firstThemeInfo.isCharge());
                    stickyInfo.setScale(1);
                    if (firstThemeInfo.getType() == 8)
                        stickyInfo.setCustom(true);
                    firstthemeinfo_type = 2;
                    List<StickyInfo> stickyInfos = new ArrayList<>();
                    stickyInfos.add(stickyInfo);
                    editData.setStickyStyleInfos(stickyInfos);
                }
            }

            MusicInfo musicInfo = (MusicInfo) intent1.getSerializableExtra("bgMusic");
            String audioID = intent1.getStringExtra("audioID");
            // A background track from the intent becomes the only music: multi-music is cleared,
            // an empty audio id is stored as null and original is set to 0.
            if (musicInfo != null) {
                isHasBgMusic = true;
                editData.setSingleMusic(musicInfo);
                editData.setFileName(musicInfo.getFileName());
                editData.setMutilMusics(null);
                editData.setAudioID(TextUtils.isEmpty(audioID) ? null : audioID);
                editData.setOriginal(0);
            }
            // The EditData is published here; initData later reads it back from the manager to
            // build the timeline.
            EditDataManager.getInstance().initData(editData);
            //活动
            activityId = savedInstanceState.getString("activityId", "");
            activityName = savedInstanceState.getString("activityName", "");
            activityDesc = savedInstanceState.getString("activityDesc", "");
            activityThemeId = savedInstanceState.getString("activityThemeId", "");
            isShowCardTip = savedInstanceState.getBoolean("isFromCard", false);

            activityTheme = savedInstanceState.getInt("activityTheme", -1);

            // Activity fields come from the same bundle, with empty strings or -1 when a key is
            // absent.
            isFromOneKeyMake = savedInstanceState.getBoolean("isFromOneKeyMake", false);
        }
    }

    /**
     * Loads a draft's EditData before the layout is built, so the videoFlag taken from it is
     * already set when views are configured. The draft JSON is upgraded through DraftChangedUtil
     * first. If that yields null, a toast is shown and the manager is left untouched, so initData
     * works with whatever the manager already holds.
     */
    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        if (mDraftInfo != null) {
            String data = mDraftInfo.getData();
            EditData editData = MSJsonUtils.getData(data, EditData.class);
            editData = DraftChangedUtil.getNewDraftEditData(editData);
            if (editData == null) {
                ToastUtils.showShort("素材读取失败,请重新操作");
                return;
            }

            if (editData.getCaptionstyleInfos()!=null) {
                for (CaptionstyleInfo captionstyleInfo : editData.getCaptionstyleInfos()) {
                }
            }
            EditDataManager.getInstance().initData(editData);
            videoFlag=editData.getVideoFlag();
        }
    }

    /**
     * Connects the live window, then builds the timeline from EditData. A shared cloud draft that
     * is not yet initialised goes through the asynchronous loader, and initCallback later calls
     * initMaterial. Anything else is built at once. In one-key mode the theme panel is opened
     * immediately and the top bar stays visible.
     */
    @Override
    public void initData() {
        MSMaterilControl.getInstance().setlw_ms_create_play(lw_ms_create_play);
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, lw_ms_create_play);
        //音视频素材;
        EditData editData = EditDataManager.getInstance().getEditData();

        if (editData == null) {
            ToastUtils.showShort("素材读取发生错误");
            return;
        }
        //若是云草稿且编辑数据未被初始化，就走新的初始化方式
        if (mDraftInfo != null && mDraftInfo.isShare() && !editData.isInit()) {
            initCouldDraft(editData);
        } else {
            initMaterial(editData);
        }
        AnalysysConfigUtils.browse_page("剪辑视频页面");
        markModel = new MarkModel();

        if (isFromOneKeyMake) {
            if (themeOneKeyView == null) {
                themeOneKeyView = new CreateThemeOneKeyView(MSCreateActivity.this, videoFlag);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(MSCreateActivity.this, 100));
                themeOneKeyView.setLayoutParams(layoutParams);
                themeOneKeyView.setThemeChangeCallBack(new CreateThemeOneKeyView.IThemeChangeCallBack() {
                    @Override
                    public void changeTheme(ThemeInfo themeInfo) {
                        MSMaterilControl.getInstance().changeTheme(themeInfo);
                    }
                });
            }
            setSelect(THEME);
            isShowCardTip = false;
            hideCurrentGuide(0);
            rl_create_bottom_title.setVisibility(View.GONE);
            mstt_top_ms_create.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the loading dialog and starts or restarts the cloud-draft loader; the dialog and the
     * loader are both reused when the reload dialog retries. The result comes back through
     * initCallback.
     */
    private void initCouldDraft(EditData editData) {
        if (draftMaterialLoadingDialog == null) {
            draftMaterialLoadingDialog = new DraftMaterialLoadingDialog(this);
        }
        if (!draftMaterialLoadingDialog.isShowing()) {
            draftMaterialLoadingDialog.show();
        }
        if (draftInitManager == null) {
            draftInitManager = new DraftInitManager();
            draftInitManager.setInitCallback(this);
        }
        draftInitManager.initDraftInfo(mDraftInfo, editData);
    }

    /**
     * Builds the timeline from EditData and applies any theme or activity setup. The media list is
     * mandatory: without it a toast is shown and nothing plays. Loading dialog 2 covers the work
     * until the deferred block below dismisses it.
     */
    private void initMaterial(EditData editData) {
        if (editData.getThemeInfo() != null) {
            msMaterilControl.setCurrentTheme(editData.getThemeInfo().getId());
            msMaterilControl.setThemeInfo(editData.getThemeInfo());
        }
        //音视频素材;
        List<MSMediaInfo> msMediaInfoList = editData.getMsMediaInfoList();
        if (msMediaInfoList == null) {
            ToastUtils.showShort("素材读取发生错误!");
            return;
        }
        msMaterilControl.setIVideoProgress(this);
        msMaterilControl.setPlaybackCallback(this);
        showLoaddingDialog(2, "素材读取中...");
        msMaterilControl.initPlayer((ArrayList<MSMediaInfo>) msMediaInfoList, true);
        if (getIntent() != null) {
            // A theme passed in the intent replaces the one stored in EditData, because it is
            // applied after initPlayer.
            ThemeInfo themeInfo = (ThemeInfo) getIntent().getSerializableExtra("ThemeInfo");
            if (themeInfo != null) {
                MSMaterilControl.getInstance().changeTheme(themeInfo);
            }
        }

        // For activity type 1, the local theme with the fixed id is applied. Then each
        // space-separated word of the activity description becomes a caption lasting the whole
        // timeline. Example: "a b c" gives three captions, which installCaption styles with
        // NAME_ID, ID_ID and CHENGJI1_ID in that order.
        if (activityTheme == 1) {
            List<ThemeInfo> themes = StickyPagerController.changeLocalToTheme(MSLocalMaterilManager.getInstance().getData().getThemes());
            for (ThemeInfo themeInfo : themes) {
                if ("B8F60DB5-BFC7-43C6-A45D-81FAD0619996".equals(themeInfo.getId())) {
                    MSMaterilControl.getInstance().changeTheme(themeInfo);
                    break;
                }
            }
            if (!TextUtils.isEmpty(activityDesc)) {
                //换字幕的描述
                Map<String, ThemeInfo> map = StickyPagerController.changeToTheme(MSLocalMaterilManager.getInstance().getData().getCaptionstyles());
                Map<String, CaptionstyleInfo> vertexMap = new HashMap<>();
                 listCaption = new ArrayList<>();
                List<CaptionstyleInfo> initCaptionstyleInfos = new ArrayList<>();
                String[] activityDescs = activityDesc.split(" ");
                for (int i = 0; i < activityDescs.length; i++) {
                    CaptionstyleInfo captionstyleInfo = new CaptionstyleInfo();
                    captionstyleInfo.setStartTime(0);
                    captionstyleInfo.setEndTime(msMaterilControl.getDuration());
                    captionstyleInfo.setText(activityDescs[i]);
                    NvsTimelineCaption caption = MSMaterilControl.getInstance().addCaptionstyleInfo(captionstyleInfo);
                    if (caption == null) {
                        // If a caption cannot be added, initMaterial returns entirely and the
                        // deferred playback start below is skipped.
                        return;
                    }
                    caption.changeInPoint(0);
                    caption.changeOutPoint(msMaterilControl.getDuration());
                    captionstyleInfo.setmNvsTimelineCaption(caption);
                    initCaptionstyleInfos.add(captionstyleInfo);
                }
                // Styling runs as a chain of asynchronous installs. The list stored in EditData on
                // the next line is the same object those install callbacks append to, so it starts
                // empty and fills as each install completes.
                installCaption(initCaptionstyleInfos, map, initCaptionstyleInfos.size(), 0);
                EditDataManager.getInstance().getEditData().setCaptionstyleInfos(listCaption);
            }
        } else {
            if (!TextUtils.isEmpty(activityThemeId)) {
                List<ThemeInfo> themes = StickyPagerController.changeLocalToTheme(MSLocalMaterilManager.getInstance().getData().getThemes());
                for (ThemeInfo themeInfo : themes) {
                    if (activityThemeId.equals(themeInfo.getId())) {
                        MSMaterilControl.getInstance().changeTheme(themeInfo);
                        break;
                    }
                }
            }
        }
        // Posted so that background music, seek-bar reset, playback and dismissal of the loading
        // dialog happen on a later main-loop turn, after the theme and caption changes above.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isHasBgMusic) {
                    MSMaterilControl.getInstance().addBackMusic();
                }
                seekBar.setProgress(0);
                seekBar.setMax(100);
                msMaterilControl.playView();
                dissmissLoaddingDialog(2);
            }
        });
    }

    /**
     * Styles the caption at index and then recurses to the next index from the install callback,
     * so installs run one at a time in order. The listCaption parameter is the list of unstyled
     * captions; styled ones go into the field of the same name. If the style for an index is
     * missing from the map, the chain stops there and later captions stay unstyled.
     */
    private void installCaption(final List<CaptionstyleInfo> listCaption, final Map<String, ThemeInfo> captionstyleMap, final int length, final int index) {
        if (length <= 0 || index + 1 > length) {
            return;
        }
        final int i = index;
        String current = "";
        // Index 1 maps to ID_ID, 2 to CHENGJI1_ID, 3 to CHENGJI2_ID, and 0 or anything higher to
        // NAME_ID.
        current = (i == 1) ? ID_ID : (i == 2) ? CHENGJI1_ID : (i == 3) ? CHENGJI2_ID : NAME_ID;
        ThemeInfo info = captionstyleMap.get(current);
        if (info != null) {
            MSMaterilControl.getInstance().addCaptionStyle(info.getFilePath(), info.getLicenseFilePath(), new MSMaterilControl.InstallDtoCompleteListener() {
                @Override
                public void complete(String filepath, BaseStyleInfo baseStyleInfo) {
                    if (baseStyleInfo instanceof CaptionstyleInfo) {
                        CaptionstyleInfo styleInfo = (CaptionstyleInfo) baseStyleInfo;
                        styleInfo.getmNvsTimelineCaption().applyCaptionStyle(filepath);
                        CaptionUtils.changeNvsTimelineCaption(styleInfo.getmNvsTimelineCaption(), styleInfo);
                        MSCreateActivity.this.listCaption.add(styleInfo);
                        installCaption(listCaption, captionstyleMap, length, index + 1);
                    }
                }
            }, listCaption.get(index));
        }
    }

    private boolean installCaption(String current, CaptionstyleInfo captionstyleInfo, ThemeInfo themeInfo) {
        if (current.equals(themeInfo.getId())) {
            MSMaterilControl.getInstance().addCaptionStyle(themeInfo.getFilePath(), themeInfo.getLicenseFilePath(), new MSMaterilControl.InstallDtoCompleteListener() {
                @Override
                public void complete(String filepath, BaseStyleInfo baseStyleInfo) {
                    if (baseStyleInfo instanceof CaptionstyleInfo) {
                        CaptionstyleInfo styleInfo = (CaptionstyleInfo) baseStyleInfo;
                        styleInfo.getmNvsTimelineCaption().applyCaptionStyle(filepath);
                        CaptionUtils.changeNvsTimelineCaption(styleInfo.getmNvsTimelineCaption(), styleInfo);
                        listCaption.add(styleInfo);
                        EditDataManager.getInstance().getEditData().setCaptionstyleInfos(listCaption);
                    }
                }
            }, captionstyleInfo);
            return true;
        }
        return false;
    }


    /**
     * Callbacks go back on first, since onPause removed them. When another screen has taken over
     * the live window (isChangeLive is 1), the timeline is reconnected, rebuilt from EditData,
     * sought back to the saved position, and the sticker panel reloads its stickers. The window is
     * then connected again in every case and the change flag is reset.
     */
    @Override
    protected void onResume() {
        msMaterilControl.setIVideoProgress(this);
        msMaterilControl.setPlaybackCallback(this);
        super.onResume();
        if (MSMaterilControl.getInstance().isChangeLive() == 1) {
            if (msMaterilControl == null) {
                return;
            }
            msMaterilControl.getM_streamingContext().connectTimelineWithLiveWindow(MSMaterilControl.getInstance().getM_timeline(), lw_ms_create_play);
            EditData editData = EditDataManager.getInstance().getEditData();
            if (editData != null) {
                msMaterilControl.initPlayer((ArrayList<MSMediaInfo>) editData.getMsMediaInfoList(), true);
                msMaterilControl.setTimeLine(currentTime);
            }
            if (stickyView != null) {
                stickyView.initSticky();
            }
        }
        msMaterilControl.getM_streamingContext().connectTimelineWithLiveWindow(MSMaterilControl.getInstance().getM_timeline(), lw_ms_create_play);
        MSMaterilControl.getInstance().setChangeLive(0);
        JGStatistical.onPageStart(this, getClass().getCanonicalName());
        theme_tips.setVisibility(isShowCardTip ? View.VISIBLE : View.GONE);

        //====================================   草稿自动保存    =====================================================
        autoSaveDrafControl.startAutoSaveDraf();

        // A VIP prompt still open on return is dismissed unless the user is now logged in with
        // membership. In that case it stays open, because the login and purchase event handlers
        // act only while it is showing.
        if (checkDialog != null && checkDialog.isShowing()) {
            if (UserInfo.getUser().isLogin()) {
                if (UserInfo.getUser().isHasMember()) {

                } else {
                    checkDialog.dismiss();
                }
            } else {
                checkDialog.dismiss();
            }
        }
    }

    /**
     * Dispatches every button. Most module branches return early when their panel is already open,
     * build a panel view, open it through setSelect and hide the matching guide prompt. A
     * non-empty eventId is reported at the end, so branches that return early send no analytics.
     */
    @Override
    public void onClick(View v) {
        String eventId = "";
        if (v == ll_ms_create_theme) {
            if (checkType == THEME)
                return;

            // The one-key theme view is built once and reused. This path leaves the top bar
            // visible and the title row hidden, and sends no analytics event.
            if(isFromOneKeyMake) {
                if (themeOneKeyView == null) {
                    themeOneKeyView = new CreateThemeOneKeyView(MSCreateActivity.this, videoFlag);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(MSCreateActivity.this, 100));
                    themeOneKeyView.setLayoutParams(layoutParams);
                    themeOneKeyView.setThemeChangeCallBack(new CreateThemeOneKeyView.IThemeChangeCallBack() {
                        @Override
                        public void changeTheme(ThemeInfo themeInfo) {
                            MSMaterilControl.getInstance().changeTheme(themeInfo);
                        }
                    });
                }
                setSelect(THEME);
                isShowCardTip = false;
                hideCurrentGuide(0);
                rl_create_bottom_title.setVisibility(View.GONE);
                mstt_top_ms_create.setVisibility(View.VISIBLE);
            }else {
                if (themeView == null) {
                    themeView = new CreateThemeView(MSCreateActivity.this, videoFlag);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(MSCreateActivity.this, 100));
                    themeView.setLayoutParams(layoutParams);
                    themeView.setThemeChangeCallBack(new CreateThemeView.IThemeChangeCallBack() {
                        @Override
                        public void changeTheme(ThemeInfo themeInfo) {
                            MSMaterilControl.getInstance().changeTheme(themeInfo);
                        }
                    });
                }
                setSelect(THEME);
                isShowCardTip = false;//点击模板样式的时候，隐藏第一次进入会出现的对话框
                eventId = AnalysysConfigUtils.edi05;
                hideCurrentGuide(0);
            }

        } else if (v == ll_ms_create_music) {//音乐
            if (checkType == MUSIC)
                return;
            if (musicView == null) {
                musicView = new CreateMusicView(MSCreateActivity.this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                musicView.setLayoutParams(layoutParams);
            }
            setSelect(MUSIC);

            eventId = AnalysysConfigUtils.edi08;
            hideCurrentGuide(0);
        } else if (v == ll_ms_create_transitions) {//转场

            // Transitions need EditData, a media list and at least two clips on the video track.
            // The view is rebuilt on every open and filled with the current media list.
            NvsVideoTrack m_videoTrack = MSMaterilControl.getInstance().getM_videoTrack();
            EditData editData = EditDataManager.getInstance().getEditData();

            if (m_videoTrack == null)
                return;

            if (editData != null) {
                List<MSMediaInfo> mediaInfoList = editData.getMsMediaInfoList();
                if (mediaInfoList == null)
                    return;
            } else {
                return;
            }

            if (m_videoTrack.getClipCount() < 2) {
                ToastUtils.showLong("素材小于两个，不能使用转场");
                return;
            }
            if (checkType == Transition) {
                return;
            }
            transitionView = new TransitionAndVideoView(MSCreateActivity.this, videoFlag);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            transitionView.setLayoutParams(layoutParams);
            transitionView.setItems(editData.getMsMediaInfoList());
            setSelect(Transition);

            eventId = AnalysysConfigUtils.edi13;
            hideCurrentGuide(0);
        } else if (v == ll_ms_create_zimu) {//字幕
            if (checkType == CAPTION)//当前已经是字幕，则不用再执行下面代码了
                return;
            // getErrorDuration returns -1 to signal a problem; otherwise the value becomes the
            // panel's end position, starting from 0. This branch hides guide step 1, which is the
            // caption step.
            long currentTime = MSMaterilControl.getInstance().getErrorDuration();
            if (currentTime == -1) {
                ToastUtils.showShort("操作出现异常，请重新操作或关闭当前页面重新制作");
                return;
            }
            captionView = new CaptionView(this);
            captionView.setMSMaterilControl(msMaterilControl);
            captionView.setCurrentPosition(0, currentTime);
            captionView.setCaptionData();
            setSelect(CAPTION);
            eventId = AnalysysConfigUtils.edi09;
            hideCurrentGuide(1);
        } else if (v == ll_ms_create_tags) {//贴纸
            LogUtils.i("onClick==ll_ms_create_tags贴纸");
            // Unlike the caption branch, the sticker and dub branches do not check checkType, so
            // tapping again rebuilds the panel.
            long currentTime = MSMaterilControl.getInstance().getErrorDuration();
            if (currentTime == -1) {
                ToastUtils.showShort("操作出现异常，请重新操作或关闭当前页面重新制作");
                return;
            }
            stickyView = new StickyCreateView(MSCreateActivity.this);
            stickyView.setMSMaterilControl(msMaterilControl);
            stickyView.setCurrentPosition(0, currentTime);
            stickyView.setData();
            setSelect(STICKY);

            eventId = AnalysysConfigUtils.edi11;
            hideCurrentGuide(0);
        } else if (v == ll_ms_create_dub) {//配音
            long currentTime = MSMaterilControl.getInstance().getErrorDuration();
            if (currentTime == -1) {
                ToastUtils.showShort("操作出现异常，请重新操作或关闭当前页面重新制作");
                return;
            }
            audioView = new AudioView(MSCreateActivity.this);
            audioView.setMSMaterilControl(msMaterilControl);
            audioView.setCurrentPosition(0, currentTime);
            audioView.setData();
            setSelect(AUDIO);

            eventId = AnalysysConfigUtils.edi12;
            hideCurrentGuide(0);
        } else if (v == video_ms_create_pause) {//播放暂停
            // Toggles playback and swaps the icon at the same time; the playback callbacks below
            // also set the icon when playback stops or ends.
            if (msMaterilControl.isPlay()) {
                msMaterilControl.pause();
                video_ms_create_pause.setImageResource(R.mipmap.player_play_small);
            } else {
                msMaterilControl.clearTime();
                msMaterilControl.start();
                video_ms_create_pause.setImageResource(R.mipmap.player_pause);
            }
            eventId = AnalysysConfigUtils.edi03;
        } else if (v == iv_create_bottom_close) {//取消
            // While the dub panel is recording, close interrupts the recording instead of
            // cancelling the panel.
            if (checkType == AUDIO && audioView != null && audioView.isPlaying()) {//当前处于配音界面，并且正在录制
                audioView.intercepterOut();
            } else {
                editCancel();
            }
        } else if (v == iv_create_bottom_submit) {//提交
            // When a transition or filter panel reports that all items are selected, its own
            // submit runs and the panel stays open; otherwise editSubmit closes it.
            if (checkType == Transition && transitionView != null && transitionView.isSelectAll()) {
                transitionView.submit();
            } else if (checkType == VIDEOFX && videofxView != null && videofxView.isSelectAll()) {
                videofxView.submit();
            } else if (checkType == AUDIO && audioView != null && audioView.isPlaying()) {//当前处于配音界面，并且正在录制
                ToastUtils.showShort("正在录制，请停止后保存");
            } else {
                editSubmit();
            }
        } else if (v == ll_ms_create_cutting) {//裁剪
            if (checkType == CUTTING)
                return;
            // The cutting view gets the focus rectangle and video flag. It reports back through
            // cancel() and save(), not through editSubmit or editCancel.
            cuttingView = new CuttingView(MSCreateActivity.this);
            cuttingView.setMSMaterilControl(msMaterilControl);
            cuttingView.setVideoFlag(videoFlag);
            cuttingView.setRfv_create_foucs(rfv_create_foucs);
            setSelect(CUTTING);

            eventId = AnalysysConfigUtils.edi06;
            hideCurrentGuide(0);


        } else if (v == ll_ms_create_filter) {//滤镜
            if (checkType == VIDEOFX)
                return;
            videofxView = new VideofxView(this);
            videofxView.setMSMaterilControl(msMaterilControl);
            setSelect(VIDEOFX);

            eventId = AnalysysConfigUtils.edi10;
            hideCurrentGuide(0);
        } else if (v == iv_create_volume_set) {//右侧的面板显示
            // While cutting, the icon only toggles the side panel; with the volume panel open, it
            // does nothing.
            if (checkType == CUTTING) {
                if (ll_ms_create_right.getVisibility() == View.VISIBLE) {
                    ll_ms_create_right.setVisibility(View.GONE);
                    iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
                } else {
                    ll_ms_create_right.setVisibility(View.VISIBLE);
                    iv_create_volume_set.setImageResource(R.mipmap.edit_volume_set);
                }
                return;
            } else if (checkType == VOLUME) {
                return;
            }
            volControlView = new VolControlView(MSCreateActivity.this);
            volControlView.setMSMaterilControl(msMaterilControl);
            // View.post runs setData once the view is attached, which happens in setSelect on the
            // next line.
            volControlView.post(new Runnable() {
                @Override
                public void run() {
                    volControlView.setData();
                }
            });
            setSelect(VOLUME);
            eventId = AnalysysConfigUtils.edi04;
            hideCurrentGuide(0);
        } else if (v == btn_top_create_publish) {//发布
            hideCurrentGuide(2);
            showNextGuideView();
            if (UserInfo.getUser().checkAndLogin(MSCreateActivity.this)) {
                if (isValid() && !isDestroyed() && !isFinishing()) {
                    CheckVipInfo checkVipInfo = CheckVipInfo.createVipInfo(EditDataManager.getInstance().getEditData());

                    if (checkVipInfo != null && checkVipInfo.isHasVip()) {
                        if (!NetStateUtil.hasNetWorkConnection(this)) {
                            ToastUtil.showToast("网络状态异常");
                            return;
                        }
                        if (UserInfo.getUser().isHasMember()) {
                            showSelectResolutionDialog();
                        } else {
                            showMemberDialog(checkVipInfo);
                        }
                    } else {
                        clickAnalysys("");
                        showSelectResolutionDialog();
                    }
                }
                isExcludeAutoSave = true;
                autoSaveDrafControl.setExcludeAutoSave(isExcludeAutoSave);
            }
            eventId = AnalysysConfigUtils.edi02;
        } else if (v==btn_top_create_caogao){//存草稿
            if (draftControl == null) {
                return;
            }
            // Updates the current draft or creates one; onSaveDraftCallBack then adopts the saved
            // draft for later saves.
            if (mDraftInfo != null) {
                draftControl.updateDraft(mDraftInfo, this);
            } else {
                draftControl.saveDraft(this);
            }
            eventId = AnalysysConfigUtils.edi01;
        } else if (v==iv_top_ms_create_back){//关闭
            createCloseDraftDialog();
        }else if (v==create_notify_iv){
            hideCurrentGuide(0);
            MsCreateTeachActivity.startAct(this);
            eventId = AnalysysConfigUtils.edi14;
        }

        if (!TextUtils.isEmpty(eventId)) {
            AnalysysConfigUtils.eventCollect(eventId);
        }

    }

    /**
     * Reports a tap on the generate button with the VIP choice. An empty string means no VIP
     * prompt was involved.
     */
    private void clickAnalysys(String vipType) {
        Map<String, Object> map = new HashMap<>();
        map.put(AnalysysConfigUtils.btn_name, "生成按钮");
        map.put(AnalysysConfigUtils.page_name, "剪辑视频页面");
        map.put(AnalysysConfigUtils.pop_up02, vipType);
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.clip_button_click,map);
    }



    /**
     * A new dialog is built on every call, and the field always points at the latest one. The
     * right button asks for login first; a member goes on to the resolution dialog, and anyone
     * else is sent to the membership page with the prompt left open for the event handlers below.
     */
    private void showMemberDialog(CheckVipInfo vipInfo) {
        checkDialog = new CommonDialogNew(this, "123");
        checkDialog.setLeftMsg("暂不开通");
        checkDialog.setRightMsg("开通会员");
        checkDialog.setMessage(vipInfo.getNotifyMsg());
        checkDialog.setLeftMsgTextColor(getResources().getColor(R.color.c_333333));
        checkDialog.setRightMsgTextColor(getResources().getColor(R.color.c_4b8af3));
        checkDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDialog.dismiss();
                clickAnalysys("暂不开通");
            }
        });
        checkDialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserInfo.getUser().checkAndLogin(MSCreateActivity.this)) {
                    return;
                }
                if (UserInfo.getUser().isHasMember()) {
                    showSelectResolutionDialog();
                    checkDialog.dismiss();
                } else {
                    clickAnalysys("开通会员");
                    GoMemberUtils.startEpVipActivity(PublicActivityLifeCycleCallback.isRunningActivity(),GoMemberUtils.BaseMaterialAdapter);
                }
            }
        });
        checkDialog.show();
    }


    /**
     * Fires after login. If the VIP prompt is still open, a member moves on to choosing a
     * resolution; otherwise the membership page opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        if (checkDialog != null && checkDialog.isShowing()) {
            if (UserInfo.getUser().isHasMember()) {
                showSelectResolutionDialog();
                checkDialog.dismiss();
            } else {
                GoMemberUtils.startEpVipActivity(PublicActivityLifeCycleCallback.isRunningActivity(),GoMemberUtils.BaseMaterialAdapter);
            }
        }
    }

    /**
     * Fires after a membership purchase and moves an open VIP prompt on to the resolution dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BuyMemberSuccessEvent event) {
        if (checkDialog != null && checkDialog.isShowing()) {
            showSelectResolutionDialog();
            checkDialog.dismiss();
        }
    }

    /*************************
     * 功能模块对外公开的API END
     ************************/

    private void showHDDialog() {
        HDDialog dialog = new HDDialog(this, true);
        dialog.setBtnCallBack(new IBtnClickCallBack() {
            @Override
            public void btnClick(String tag, final int vitality) {
                if (tag.equals(exchange)) {
                    showLoaddingDialog(2);
                    markModel.setExchangeCallBack(new IExchangeCallBack() {
                        @Override
                        public void onSuccess() {
                            dissmissLoaddingDialog(2);
                            ToastUtils.showShort("兑换成功");
                        }
                        @Override
                        public void onFail(String message, int statusCode) {
                            dissmissLoaddingDialog(2);
                            ToastUtils.showShort("兑换失败");
                        }
                    });
                    markModel.getVitalityValueExpense(vitality);
                }
            }
        });
        dialog.show();
    }

    /**
     * When a resolution is picked, both compile callbacks are registered on the shared streaming
     * context. Then the output path is built from the generate directory and the current time, the
     * progress dialog is created but not yet shown, and the compile starts.
     */
    private void showSelectResolutionDialog() {
        PublishResolutionDialog dialog = new PublishResolutionDialog(this);
        dialog.setmIPublishResolutionCallBack(new IPublishResolutionCallBack() {
            @Override
            public void publishResolution(int resolution, int count) {
                HDCount = count;
                if (MSMaterilControl.getInstance().getM_streamingContext() != null) {
                    MSMaterilControl.getInstance().getM_streamingContext().setCompileCallback(MSCreateActivity.this);
                    MSMaterilControl.getInstance().getM_streamingContext().setCompileCallback2(MSCreateActivity.this);
                }
                filePath = MsCameraUtils.getGenerateVideoPath() + DateFormat.getCurrentTime() + ".mp4";
                showDialog();
                generateVideo(resolution);
            }

            @Override
            public void showHDDialog() {
                MSCreateActivity.this.showHDDialog();
            }
        });
        dialog.show();
    }

    /**
     * Starts compiling the whole timeline into filePath. If a previous cancel is still pending and
     * the engine state is anything other than 0 or 4, it refuses with a toast. Hardware setting on
     * sets the last compile argument to 1 and stores a CRF value of 23. Example: videoFlag 3 with
     * type 2 sets the custom height to 1280 and uses flags 256.
     */
    private void generateVideo(int type) {
        publishType = type;
        LogUtils.i("generateVideo11==cancelFlag==" + cancelFlag);
        if (cancelFlag) {
            int engineState = MSMaterilControl.getInstance().getM_streamingContext().getStreamingEngineState();
            if (engineState != 0 && engineState != 4) {
                ToastUtils.showShort("生成正在取消中，请稍后再试");
                return;
            }
        }
        int flag = 0;
        if (SettingParamsUtils.getInstance().getHardWareSetting()) {
            flag = 1;
            Hashtable<String, Object> compileConfigurations = new Hashtable<>();
            compileConfigurations.put("software encorder crf", 23);
            MSMaterilControl.getInstance().getM_streamingContext().setCompileConfigurations(compileConfigurations);
        }
        Log.e("showProgressLoading", "showProgressLoading");
        // Blocks the calling thread for 500 ms before loading dialog 1 appears.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        showLoaddingDialog(1);
        // Cleared only after the check above, so the callbacks of the new compile treat it as
        // live. The dialog gets the same value.
        cancelFlag = false;
        if (uploadDialog != null) {
            uploadDialog.setCancelFlag(cancelFlag);
        }
        int flags = 0;
        // Flags 1 and 2 use flag values 3 and 2 for types 1 and 2; any other type uses height 576
        // with 256. Other flags always use 256, with height 1920, 1280 or 1024 for type 1, type 2
        // or anything else.
        switch (videoFlag) {
            case 2:
                if (type == 1) {
                    flags = 3;
                } else if (type == 2) {
                    flags = 2;
                } else {
                    MSMaterilControl.getInstance().getM_streamingContext().setCustomCompileVideoHeight(576);
                    flags = 256;
                }
                break;
            case 1:
                if (type == 1) {
                    flags = 3;
                } else if (type == 2) {
                    flags = 2;
                } else {
                    MSMaterilControl.getInstance().getM_streamingContext().setCustomCompileVideoHeight(576);
                    flags = 256;
                }
                break;
            default:
                if (type == 1) {
                    MSMaterilControl.getInstance().getM_streamingContext().setCustomCompileVideoHeight(1920);
                } else if (type == 2) {
                    MSMaterilControl.getInstance().getM_streamingContext().setCustomCompileVideoHeight(1280);
                } else {
                    MSMaterilControl.getInstance().getM_streamingContext().setCustomCompileVideoHeight(1024);
                }
                flags = 256;
                break;
        }
        MSMaterilControl.getInstance().getM_streamingContext().compileTimeline(MSMaterilControl.getInstance().getM_timeline(),
                0, MSMaterilControl.getInstance().getM_timeline().getDuration(), filePath, flags, type == 1 ? 2 : 1, flag);
    }

    /**
     * The animated watermark sticker currently on the timeline, if any; setMarkPic replaces it and
     * removeAnimatedSticker clears it.
     */
    private NvsTimelineAnimatedSticker sticker;

    /**
     * Removes the sticker from the timeline when a timeline exists and always drops the reference.
     */
    public void removeAnimatedSticker() {
        if (sticker != null) {
            if (MSMaterilControl.getInstance().getM_timeline() != null) {
                MSMaterilControl.getInstance().getM_timeline().removeAnimatedSticker(sticker);
            }
            sticker = null;
        }
    }

    /**
     * 添加贴纸
     */
    private boolean setMarkPic(int markType, int position) {
        if (SettingParamsUtils.getInstance().getMarkSetting()) {
            removeAnimatedSticker();
            MSMaterilControl.getInstance().deleteWaterMark();
        } else {
            if (TextUtils.isEmpty(stickyID)) {
                MSMaterilControl.getInstance().deleteWaterMark();
                MSMaterilControl.getInstance().setWaterMark(markType, position);
            } else {
                removeAnimatedSticker();
                sticker = MSMaterilControl.getInstance().addAnimatedSticker(stickyID, 0, MSMaterilControl.getInstance().getDuration());
                if (sticker == null) {
                    return false;
                }
                switch (markType) {
                    case 1:
                        sticker.setScale(0.4f);
                        break;
                    case 2:
                        sticker.setScale(0.3f);
                        break;
                    default:
                        sticker.setScale(0.2f);
                        break;
                }
                NvsTimeline timeline = MSMaterilControl.getInstance().getM_timeline();
                if (timeline == null) {
                    return true;
                }
                NvsVideoResolution videoEditRes = timeline.getVideoRes();
                float pictureWidth = timeline.getVideoRes().imageWidth;
                float pictureHeight = timeline.getVideoRes().imageHeight;

                if (videoEditRes == null) {
                    MSMaterilControl.getInstance().deleteWaterMark();
                    MSMaterilControl.getInstance().setWaterMark(markType, position);
                    return true;
                }

                // Corner 0 is used as the reference, corner 1 gives the height and corner 3 the
                // width. Example: a 1080 by 1920 video with a sticker 200 wide and 100 tall gives
                // x = 540 - 100 - 15 = 425 and y = 960 - 50 + 40 - 20 = 930. Any other vertex
                // count falls back to the built-in watermark.
                List<PointF> pointFList = sticker.getBoundingRectangleVertices();
                if (pointFList != null && pointFList.size() == 4) {
                    PointF centerPoint = pointFList.get(0);
                    PointF bottomPointF = pointFList.get(1);
                    PointF rightPoint = pointFList.get(3);

                    // 根据贴纸包围框的宽高计算贴纸的平移位置
                    float height = centerPoint.y - bottomPointF.y;
                    float width = rightPoint.x - centerPoint.x;
                    pictureWidth = pictureWidth / 2 - width / 2 - 15;
                    pictureHeight = pictureHeight / 2 - height / 2 + 2 * height / 5 - 20;
                    PointF pointF = new PointF(pictureWidth, pictureHeight);
                    sticker.setTranslation(pointF);
                } else {
                    MSMaterilControl.getInstance().deleteWaterMark();
                    MSMaterilControl.getInstance().setWaterMark(markType, position);
                }
            }
        }
        return false;
    }

    /**
     * Installs the sticker bundled in assets; the installed id arrives later through complete().
     */
    public void addSticky() {
        String path = "assets:/animatedsticker/A6A82354-EDAE-1F6B-CCBF-9162F1FA86DD.animatedsticker";
        String licensePath = "assets:/animatedsticker/A6A82354-EDAE-1F6B-CCBF-9162F1FA86DD.lic";
        MSMaterilControl.getInstance().addSticky(path, licensePath, this);
    }


    @Override
    public void complete(String stickyID) {
        this.stickyID = stickyID;
    }

    /**
     * Creates a fresh progress dialog wired to cancelUpload but does not show it;
     * onCompileProgress shows it once progress arrives.
     */
    public void showDialog() {
        uploadDialog = new PublishDialog(this, R.style.public_dialog);
        uploadDialog.setCallback(this);
    }

    /**
     * Converts a 0 to 100 percentage to the dialog's 0 to 1 scale, so 45 becomes 0.45.
     */
    public void setUploadProgress(int progress) {
        if (uploadDialog != null) {
            uploadDialog.setProgress(progress * 1.0f / 100);
        }
    }

    public void hideDialog() {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
    }

    /**
     * Marks the compile as cancelled, closes the dialog and stops the streaming context.
     * onCompileCompleted then sees cancelFlag and deletes the partial file instead of publishing
     * it.
     */
    @Override
    public void cancelUpload() {
        LogUtils.i("cancelUpload====cancelFlag==" + cancelFlag);
        cancelFlag = true;
        stopFinishFlag = false;
        isCompileFinish = false;
        if (uploadDialog != null) {
            uploadDialog.setCancelFlag(cancelFlag);
        }
        hideDialog();
        NvsStreamingContext nvsStreamingContext;
        nvsStreamingContext = MSMaterilControl.getInstance().getM_streamingContext();
        if (nvsStreamingContext == null) {
            return;
        }
        nvsStreamingContext.stop();
    }

    /**
     * Progress is ignored after a cancel. Otherwise the first report dismisses loading dialog 1,
     * and a posted task shows the progress dialog while progress is under 100 and updates it.
     */
    @Override
    public void onCompileProgress(NvsTimeline timeline, final int progress) {
        LogUtils.i("onCompileProgress====cancelFlag==" + cancelFlag);
        if (!cancelFlag) {
            if (!isValid()) {
                return;
            }
            if(isValid()) {
                dissmissLoaddingDialog(1);
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!uploadDialog.isShowing()) {
                        if (isValid() && progress < 100) {
                            uploadDialog.show();
                        }
                    }
                    Log.i("CompileProgress", "jindu " + progress);
                    setUploadProgress(progress);
                }
            });
        } else {
            dissmissLoaddingDialog(1);
        }
    }

    /**
     * Only resets cancelFlag; success and failure are handled in onCompileCompleted and
     * onCompileFailed.
     */
    @Override
    public void onCompileFinished(NvsTimeline timeline) {
        LogUtils.i("onCompileFinished====cancelFlag==" + cancelFlag);
        cancelFlag = false;
    }


    /**
     * Runs directly or from onCompileCompleted on failure. The UI work is posted to the main
     * thread: close the dialog, show a toast and delete the partial output.
     */
    @Override
    public void onCompileFailed(NvsTimeline timeline) {
        LogUtils.i("onCompileFailed====cancelFlag==" + cancelFlag);
        isCompileFinish = false;
        cancelFlag = false;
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
     * Removes the output file if it exists and then asks for a media rescan of the path.
     * Exceptions from file access are ignored.
     */
    private void deleteFile() {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            try {
                if (file.exists()) {
                    file.delete();
                    refreshToLocal(filePath);
                }
            } catch (Exception ee) {

            }
        }
    }
    /**
     * Creates a SingleMediaScanner for the path only when the file exists.
     */
    public void refreshToLocal(String path) {
        File f = new File(path);
        if (f.exists()) {
            SingleMediaScanner scanner = new SingleMediaScanner(AppConfig.getInstance().getContext(), path);
        }
    }

    /**
     * On success without a cancel, the dialog closes and generateSuccess checks the file. After a
     * cancel, stopFinishFlag comes back after three seconds, the loading dialog is dismissed and
     * the output is deleted.
     */
    @Override
    public void onCompileCompleted(NvsTimeline timeline, boolean failed) {
        LogUtils.i("onCompileCompleted====cancelFlag==" + cancelFlag);
        if (failed) {
            onCompileFailed(timeline);
        } else {
            isCompileFinish = true;
            if (!cancelFlag) {
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        generateSuccess();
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
                        dissmissLoaddingDialog(1);
                        deleteFile();
                    }
                });
            }
        }
    }

    /**
     * Checks the compiled file before publishing. The media player reports milliseconds, which are
     * multiplied by 1000 to match the timeline. A duration of 0, a failed read (-1) or a gap above
     * 1,000,000 deletes the file. Example: a timeline of 15,000,000 and a file of 14,300 ms give a
     * gap of 700,000, which passes. A missing or empty file stops here; otherwise the draft is
     * saved and the publish screen opens.
     */
    public void generateSuccess(){
        LogUtils.i("generateSuccess====cancelFlag==" + cancelFlag);
        long duration = MSMaterilControl.getInstance().getDuration();
        MediaPlayer mediaPlayer = new MediaPlayer();
        long duration1 = -1;
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            duration1 = mediaPlayer.getDuration() * 1000L;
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
        if (duration1 == 0 || duration1 == -1 || Math.abs(duration1 - duration) > 1000000) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            ToastUtils.showShort("生成视频失败,可能有不支持的素材");
        } else {
            File file = new File(filePath);
            if (!file.exists() || file.length() <= 0) {
                ToastUtils.showLong("文件保存失败");
                hideDialog();
                dissmissLoaddingDialog(1);
                return;
            }
            saveDraft();
            PublishVideoActivityNew.startActivity(MSCreateActivity.this, activityId, activityName, activityDesc, filePath, 1, publishType);
            Map map = new HashMap();
            map.put(AnalysysConfigUtils.path_source, "剪辑视频");
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.video_compound_done, map);

            StatisticalUtils.compileVideoSuccess(EditDataManager.getInstance().getEditData());
        }
    }

    /*===============================   自己使用的工具方法     START  =====================================*/

    private void saveDraft() {
        SaveDraftControl saveDraftControl = new SaveDraftControl();
        if (mDraftInfo != null) {
            saveDraftControl.updateDraft(mDraftInfo, MSCreateActivity.this);
        } else {
            saveDraftControl.saveDraft(MSCreateActivity.this);
        }
        AutoSaveDrafControl.clearTempCacheDraf();
    }

    /**
     * Asks the open panel to undo its changes, then restores the main toolbar, sets checkType to
     * -1 and advances the guide. Panels that changed the timeline are followed by reInitPalyer;
     * sticker and volume are not. Cutting is absent, because it reports through cancel() and
     * save().
     */
    private void editCancel() {
        video_bottom_rl.setVisibility(View.VISIBLE);
        iv_create_volume_set.setVisibility(View.VISIBLE);
        iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
        switch (checkType) {
            case THEME:
                if (isFromOneKeyMake) {
                    themeOneKeyView.cancle();
                }else {
                    themeView.cancle();
                }
                reInitPalyer();
                break;
            case CAPTION:
                captionView.cancle();
                reInitPalyer();
                captionView = null;
                break;
            case STICKY:
                stickyView.cancle();
                stickyView = null;
                break;
            case MUSIC:
                musicView.cancle();
                reInitPalyer();
                break;
            case AUDIO:
                audioView.cancle();
                reInitPalyer();
                audioView = null;
                break;
            case VIDEOFX:
                reInitPalyer();
                break;
            case VOLUME:
                volControlView.cancel();
                break;
            case MULTIMUSIC:
                multiMusicView.cancel();
                reInitPalyer();
                multiMusicView = null;
                break;
            case Transition:
                transitionView.cancel();
                reInitPalyer();
                break;
        }
        rl_ms_create_bottom_content.removeAllViews();
        rl_ms_create_bottom_content.setVisibility(View.GONE);
        hs_create_bottom_title.setVisibility(View.VISIBLE);
        create_notify_iv.setVisibility(View.VISIBLE);
        mstt_top_ms_create.setVisibility(View.VISIBLE);
        rl_create_bottom_title.setVisibility(View.GONE);
        checkType = -1;
        theme_tips.setVisibility(isShowCardTip ? View.VISIBLE : View.GONE);
        showNextGuideView();
    }

    /**
     * Commits the open panel, then restores the toolbar the same way as editCancel. Caption and
     * sticker restart playback from 0, and filter and transition rebuild the player from EditData.
     */
    public void editSubmit() {
        video_bottom_rl.setVisibility(View.VISIBLE);
        iv_create_volume_set.setVisibility(View.VISIBLE);
        iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
        switch (checkType) {
            case THEME:
                if (isFromOneKeyMake) {
                    themeOneKeyView.submit();
                }else {
                    themeView.submit();
                }
                break;
            case CAPTION:
                captionView.submit();
                captionView = null;
                msMaterilControl.clearTime();
                msMaterilControl.setTimeLine(0);
                msMaterilControl.playView();
                break;
            case STICKY:
                stickyView.submit();
                stickyView = null;
                msMaterilControl.clearTime();
                msMaterilControl.setTimeLine(0);
                msMaterilControl.playView();
                break;
            case AUDIO:
                audioView.submit();
                audioView = null;
                break;
            case VIDEOFX:
                videofxView.submit();
                reInitPalyer();
                break;
            case VOLUME:
                volControlView.submit();
                break;
            case MULTIMUSIC:
                multiMusicView.submit();
                multiMusicView = null;
                break;
            case Transition:
                transitionView.submit();
                reInitPalyer();
                break;
        }
        rl_ms_create_bottom_content.removeAllViews();
        rl_ms_create_bottom_content.setVisibility(View.GONE);
        hs_create_bottom_title.setVisibility(View.VISIBLE);
        create_notify_iv.setVisibility(View.VISIBLE);
        mstt_top_ms_create.setVisibility(View.VISIBLE);
        rl_create_bottom_title.setVisibility(View.GONE);
        checkType = -1;
        theme_tips.setVisibility(isShowCardTip ? View.VISIBLE : View.GONE);
        showNextGuideView();
    }


    /*=============================   自己使用的工具方法     END   ========================================*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case SelectMusicActivity.RESULTCODE:
                long startPosition = data.getLongExtra("startPosition", -1);
                long endPosition = data.getLongExtra("endPosition", -1);
                String filePath = data.getStringExtra("filePath");
                String fileName = data.getStringExtra("fileName");
                String audioId = data.getStringExtra("audioID");
                // An empty file path clears all background music; otherwise the picked range
                // becomes the single track and multi-music is dropped. In both cases the music is
                // re-applied and playback restarts.
                if (TextUtils.isEmpty(filePath)) {
                    if (EditDataManager.getInstance().getEditData() != null) {
                        EditDataManager.getInstance().getEditData().setSingleMusic(null);
                        EditDataManager.getInstance().getEditData().setMutilMusics(null);
                        EditDataManager.getInstance().getEditData().setFileName(null);
                        EditDataManager.getInstance().getEditData().setAudioID(null);
                    }
                } else {
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.setFilePath(filePath);
                    musicInfo.setInPoint(startPosition);
                    musicInfo.setOutPoint(endPosition);
                    if (EditDataManager.getInstance().getEditData() != null) {
                        EditDataManager.getInstance().getEditData().setSingleMusic(musicInfo);
                        EditDataManager.getInstance().getEditData().setMutilMusics(null);
                        EditDataManager.getInstance().getEditData().setFileName(fileName);
                        EditDataManager.getInstance().getEditData().setAudioID(TextUtils.isEmpty(audioId) ? null : audioId);
                    }
                }
                MSMaterilControl.getInstance().addBackMusic();
                MSMaterilControl.getInstance().playView();
                break;
            case RESULTCODE:
                //添加素材
                String path = data.getStringExtra("extra_media_selected");
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                String medias = FileUtil.readFileContent(path);
                Object mediaInfoObj = MSJsonUtils.getArrayData(medias, MSMediaInfo.class);
                ArrayList<MSMediaInfo> listData = mediaInfoObj != null ? (ArrayList<MSMediaInfo>) mediaInfoObj : null;
                if (listData != null) {
                    if (cuttingView != null) {
                        cuttingView.setAddData(listData);
                    }
                }
                break;
            case SelectMusicActivity.MUTILRESULTCODE:
                // Multi-music results need the open panel. An empty path clears all music and
                // re-applies it; otherwise the track and its range are added to the panel.
                if (multiMusicView == null) {
                    return;
                }
                AduioInfo info = new AduioInfo();
                String musicPath =data.getStringExtra("filePath");
                info.setFilePath(musicPath);
                if (TextUtils.isEmpty(musicPath)) {
                    EditData editData = EditDataManager.getInstance().getEditData();
                    if (editData != null) {
                        editData.setMutilMusics(null);
                        editData.setSingleMusic(null);
                        editData.setFileName(null);
                        editData.setAudioID(null);
                    }
                    MSMaterilControl.getInstance().addBackMusic();
                    MSMaterilControl.getInstance().playView();
                    multiMusicView.clearMusic();
                }else {
                    info.setInPoint(data.getLongExtra("startPosition", -1));
                    info.setOutPoint(data.getLongExtra("endPosition", -1));
                    multiMusicView.addMusic(info);
                }
                break;
            // Back from the publish screen, the live window is reconnected and the next guide
            // prompt appears.
            case PublishVideoActivityNew.PUBLISHVIDEOACTIVITYCODE:
                reInitLiveWindow();
                showNextGuideView();
                break;
        }

    }

    /**
     * Reattaches the shared timeline to this window and replays from 0.
     */
    private void reInitLiveWindow() {
        if (MSMaterilControl.getInstance() != null && MSMaterilControl.getInstance().getM_streamingContext() != null) {
            MSMaterilControl.getInstance().getM_streamingContext().connectTimelineWithLiveWindow(MSMaterilControl.getInstance().getM_timeline(), lw_ms_create_play);
            MSMaterilControl.getInstance().setTimeLine(0);
            MSMaterilControl.getInstance().start();
        }
    }

    /**
     * Detaches the callbacks so background playback events do not update this screen, interrupts
     * any dub recording and saves the position for onResume. It then stops auto-save.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (msMaterilControl != null) {
            msMaterilControl.pause();
            msMaterilControl.setIVideoProgress(null);
            msMaterilControl.setPlaybackCallback(null);
        }
        if (checkType == AUDIO) {
            if (audioView != null && audioView.isPlaying()) {
                audioView.intercepterOutHome();
            }
        }
        currentTime = msMaterilControl.getCurrentTime();
        JGStatistical.onPageEnd(this, getClass().getCanonicalName());

        //====================================   草稿自动保存    =====================================================
        autoSaveDrafControl.endAutoSaveDraf();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Re-enables temporary draft caching for a session the user comes back to, for example after
     * the publish screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        isExcludeAutoSave = false;
        autoSaveDrafControl.setExcludeAutoSave(isExcludeAutoSave);
    }

    /**
     * Writes the temporary draft cache under the auto-save draft id unless leaving or publishing
     * has switched that off.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i("onStop==isExcludeAutoSave=="+isExcludeAutoSave);
        if (!isExcludeAutoSave) {
            AutoSaveDrafControl.saveTempCacheDraf(autoSaveDrafControl.getDraftId());
        }
    }

    /**
     * If the guide was still running, it is marked skipped. Open dialogs are dismissed, the loader
     * is released, a pending upload dialog is marked cancelled, the static progress view reference
     * is cleared and the event registration is dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isShowGuide){
            NewGuideManager.setSkip();
        }
        if (draftMaterialLoadingDialog != null && draftMaterialLoadingDialog.isShowing()) {
            draftMaterialLoadingDialog.dismiss();
        }
        if (draftReloadDialog != null && draftReloadDialog.isShowing()) {
            draftReloadDialog.dismiss();
        }
        if (draftInitManager != null) {
            draftInitManager.release();
        }
        if (uploadDialog != null) {
            uploadDialog.dismiss();
            uploadDialog.setCancelFlag(true);
        }
        EditCaptionLayout.paramsProgressView = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Routes playback position to the open panel; captions get it through their own view.
     * Otherwise the time labels and seek bar update. Example: 3,000,000 of 12,000,000 gives
     * progress 25, and both labels divide by 1000 before formatting.
     */
    @Override
    public void progress(long l, long m_total_time) {
        if (checkType == STICKY) {
            stickyView.setCurrentPosition(l, m_total_time);
        } else if (checkType == MULTIMUSIC) {
            multiMusicView.setCurrentPosition(l, m_total_time);
        } else if (checkType == AUDIO) {
            audioView.setCurrentPosition(l, m_total_time);
        } else if (checkType != CAPTION) {//目前字幕不显示时间
            video_ms_create_play_time.setText(MSTimeUtils.generateTime(l / 1000));
            video_ms_create_play_totaltime.setText(MSTimeUtils.generateTime(m_total_time / 1000));
            int progress = (int) (l * 100 / m_total_time);
            seekBar.setProgress(progress);
        }else {
            captionView.setCurrentPosition(l,m_total_time);
        }
    }

    /**********************
     * view回调 START
     ***********************/

    /**
     * 取消或者不使用音量控制等，隐藏右边音量控制的按钮
     */
    @Override
    public void cancel() {
        iv_create_volume_set.setVisibility(View.VISIBLE);
        iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
        if (ll_ms_create_right != null) {
            ll_ms_create_right.setVisibility(View.GONE);
            ll_ms_create_right.removeAllViews();
        }
        reInitPalyer();
        showNextGuideView();
    }

    /**
     * The list held by EditData is cleared and refilled, not replaced, so every holder of that
     * list sees the cut result. The player is then rebuilt.
     */
    @Override
    public void save(ArrayList<MSMediaInfo> msMediaInfos) {
        iv_create_volume_set.setVisibility(View.VISIBLE);
        iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
        if (ll_ms_create_right != null) {
            ll_ms_create_right.setVisibility(View.GONE);
            ll_ms_create_right.removeAllViews();
        }
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData != null) {
            List<MSMediaInfo> msMediaInfoList = editData.getMsMediaInfoList();
            if (msMediaInfoList != null) {
                msMediaInfoList.clear();
                msMediaInfoList.addAll(msMediaInfos);
            }
        }
        reInitPalyer();
        showNextGuideView();
    }

    /**
     * Resets the screen to the main toolbar with checkType -1, then rebuilds the timeline from
     * EditData and starts playing. With no EditData, only the screen is reset.
     */
    @Override
    protected void reInitPalyer() {
        rl_ms_create_bottom_content.removeAllViews();
        rl_ms_create_bottom_content.setVisibility(View.GONE);
        hs_create_bottom_title.setVisibility(View.VISIBLE);
        create_notify_iv.setVisibility(View.VISIBLE);
        mstt_top_ms_create.setVisibility(View.VISIBLE);
        rl_create_bottom_title.setVisibility(View.GONE);
        checkType = -1;
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData != null) {
            msMaterilControl.initPlayer((ArrayList<MSMediaInfo>) editData.getMsMediaInfoList(), true);
            msMaterilControl.clearTime();
            msMaterilControl.playView();
        }

    }

    /**********************
     * view回调 END
     ***********************/

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
        video_ms_create_pause.setImageResource(R.mipmap.player_pause);
    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {
        // Posted through the view so the icon change runs on the main thread.
        video_ms_create_pause.post(new Runnable() {
            @Override
            public void run() {
                video_ms_create_pause.setImageResource(R.mipmap.player_play_small);
            }
        });
    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        video_ms_create_pause.setImageResource(R.mipmap.player_play_small);
    }

    /**********************
     * Getter START
     ***********************/

    @Override
    public LinearLayout getImageCuttingView() {
        return ll_create_image_cutting;
    }

    @Override
    public LinearLayout getll_create_caption() {
        return ll_create_caption;
    }

    @Override
    public LinearLayout getll_ms_create_right() {
        return ll_ms_create_right;
    }

    @Override
    public RelativeLayout getrl_ms_create_bottom_content() {
        return rl_ms_create_bottom_content;
    }

    @Override
    public RelativeLayout getrl_create_bottom_title() {
        return rl_create_bottom_title;
    }

    @Override
    public RelativeLayout getvideo_bottom_rl() {
        return video_bottom_rl;
    }

    @Override
    public LiveWindow getlw_ms_create_play() {
        return lw_ms_create_play;
    }

    /**********************
     * Getter END
     ***********************/

    @Override
    public void multiMusic() {
        setSelect(MULTIMUSIC);
        multiMusicView.setCurrentPosition(0, msMaterilControl.getDuration());
        multiMusicView.setData();
    }

    /**
     * 显示音量控制按钮或者隐藏音量控制按钮
     *
     * @param isShow
     */
    @Override
    public void setVolumeView(boolean isShow) {
        if (isShow) {
            iv_create_volume_set.setVisibility(View.VISIBLE);
            iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
        } else {
            iv_create_volume_set.setVisibility(View.GONE);
            iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
            ll_ms_create_right.setVisibility(View.GONE);
        }

    }

    /**
     * After a successful save, the returned draft becomes mDraftInfo and its id goes to auto-save,
     * so later saves update it instead of creating another.
     */
    @Override
    public void onSaveDraftCallBack(boolean b, DraftInfo draft) {
        ToastUtils.showShort(b ? "已保存在个人草稿箱了" : "保存失败");
        if (b) {
            if (draft != null) {
                mDraftInfo = draft;
                autoSaveDrafControl.setDraftId(mDraftInfo.getId());
            }
        }
    }

    /**
     * Updates the seek bar only when the duration is positive. Example: 4,500,000 of 9,000,000
     * gives 50.
     */
    @Override
    public void onCurrentProgress(long currentPositon) {//当前状态需要获取实时的progress
        if (m_timeline != null && m_timeline.getDuration() > 0) {
            int progress = (int) (currentPositon * 100 / m_timeline.getDuration());
            seekBar.setProgress(progress);
        }
    }

    @Override
    public void submitResult() {
        editSubmit();
    }

    @Override
    public void cancleResult() {
        editCancel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishActicityEvent event) {
        finish();
    }

    /**
     * Loader result: 1 means loaded, so the dialog closes and the timeline is built. 2 shows the
     * reload dialog, and 3 does the same after a network toast.
     */
    @Override
    public void initCallback(int type) {
        switch (type) {
            case 1:
                if (draftMaterialLoadingDialog != null && draftMaterialLoadingDialog.isShowing()) {
                    draftMaterialLoadingDialog.dismiss();
                }
                initMaterial(EditDataManager.getInstance().getEditData());
                break;
            case 2:
                showDraftLoadDialog();
                break;
            case 3:
                ToastUtils.showShort("哎呀，网络不太好");
                showDraftLoadDialog();
                break;
        }
    }

    /**
     * Built once. Give up closes both dialogs and builds the timeline from the current EditData;
     * reload runs the loader again.
     */
    private void showDraftLoadDialog() {
        if (draftReloadDialog == null) {
            draftReloadDialog =
                    new CommonDialogNew(this, "素材加载失败，可能影响草稿作品的预览效果", "素材加载失败", false);
            draftReloadDialog.setLeftMsg("放弃加载");
            draftReloadDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    draftReloadDialog.dismiss();
                    if (draftMaterialLoadingDialog != null && draftMaterialLoadingDialog.isShowing()) {
                        draftMaterialLoadingDialog.dismiss();
                    }
                    initMaterial(EditDataManager.getInstance().getEditData());
                }
            });
            draftReloadDialog.setRightMsg("重新加载");
            draftReloadDialog.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    draftReloadDialog.dismiss();
                    initCouldDraft(EditDataManager.getInstance().getEditData());
                }
            });
        }
        draftReloadDialog.show();
    }

    /**
     * Always returns false to the base class.
     */
    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }
}
