/*
 * Runs the video-poster editing screen. It builds a portrait timeline on the streaming SDK, parses
 * a poster template zip on a pool thread, and draws the template's theme, captions and video
 * regions over a live preview. After parsing, initTemplate calls initShowVideo on the main thread.
 * That method either plays the media already held in the shared EditData, or, when there is none,
 * lays the template over one placeholder image and disables preview and publish. A tap on the
 * video region opens a picker or editor, and onRestart rebuilds the preview from EditData when the
 * user returns. Zoom and drag callbacks change the scale and offset of the first media item and
 * save them on it.
 */
package library.mv.com.flicker.postersvideo;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.UserInfo;
import com.veltatix.util.LocationInfoManager;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.AlphaImageView;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.flicker.PosterExtraEditActivity;
import library.mv.com.flicker.postersvideo.list.PosterErrorEvent;
import library.mv.com.flicker.postersvideo.model.ThemplateModel;
import library.mv.com.flicker.postersvideo.view.PosterCaptionBorderView;
import library.mv.com.flicker.postersvideo.view.PosterGuideView;
import library.mv.com.flicker.utils.ThemplateParseControl;
import library.mv.com.mssdklibrary.ExtraMediaActivity;
import library.mv.com.mssdklibrary.PublishVideoActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.controler.PostersMaterilControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.domain.editdata.MusicInfo;
import library.mv.com.mssdklibrary.manager.NvsContextManager;
import library.mv.com.mssdklibrary.ui.LiveWindow;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener, playback callback and listener for tap and zoom events from the
 * caption border view, so all of these events arrive in the methods below.
 */
public class PostersVideoCreateActivity extends BaseAcivity implements View.OnClickListener, NvsStreamingContext.PlaybackCallback, PosterCaptionBorderView.OnVideoClickListener, PosterCaptionBorderView.OnViewZoomListener {

    private LiveWindow lw_ms_create_play;
    private NvsTimeline m_timeline;
    private NvsStreamingContext m_streamingContext;
    private TextView rightButton;
    private PosterCaptionBorderView pcbv_boxs;
    /**
     * Placeholder media list built in initData with one 1280x1280 image from assets; the no-media
     * branch of initShowVideo builds the timeline from it.
     */
    private ArrayList<MSMediaInfo> dMediaInfos;
    /**
     * Layout code; initView fixes it at 5, which the live window receives and initVideoView maps
     * to a 1080x1920 frame.
     */
    private int videoFlag;
    /**
     * Posts to the main looper, as mHandler does; initTemplate's background work uses this one to
     * return to the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * initData replaces this with the intent extra, so a missing extra leaves it null and
     * initTemplate stops after hiding the loading dialog.
     */
    private String templatePath = "template/0cc54b7b-698b-4a18-b4df-7c515315f44c.zip";
    /**
     * Caption style id installed in initCaptionTheme; it is copied onto the template captions only
     * when installation reported success.
     */
    private String uuid;
    /**
     * Result of installing the caption style package. It starts at 4, so when the streaming
     * context was null and no install ran, initTemplate leaves the template's own caption style
     * ids in place.
     */
    private int errorCode = 4;
    /**
     * Parsed template, written on a pool thread in initTemplate and read on the main thread after
     * it is posted back; null until parsing succeeds.
     */
    private ThemplateModel themplateModel;
    private Button btn_posters_video_publish;
    /**
     * Drives the timeline, theme, captions, transforms and playback; onRestart binds it to the
     * context again after the user returns from editing media.
     */
    private PostersMaterilControl mPostersMaterilControl;
    private String activityId;
    private String activityName;
    private int poster_type;
    private int fromWhere;
    private String poster_id;
    /**
     * Launches without fromWhere, so initParams falls back to 1 and analytics report the default
     * source page.
     */
    public static void startActivity(Context context, String templatePath, String activityId, String activityName, int poster_type, String poster_id) {

        Intent intent = new Intent(context, PostersVideoCreateActivity.class);
        intent.putExtra(TEMPLATEPATH, templatePath);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        intent.putExtra("poster_type", poster_type);
        intent.putExtra("poster_id", poster_id);
        context.startActivity(intent);
    }

    /**
     * Same launch, but it also passes fromWhere; values 2 and 3 select the list and download-list
     * source names in clickStatistic.
     */
    public static void startActivity(Context context, String templatePath, String activityId, String activityName, int poster_type, String poster_id, int fromWhere) {

        Intent intent = new Intent(context, PostersVideoCreateActivity.class);
        intent.putExtra(TEMPLATEPATH, templatePath);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        intent.putExtra("poster_type", poster_type);
        intent.putExtra("poster_id", poster_id);
        intent.putExtra("fromWhere", fromWhere);
        context.startActivity(intent);
    }
    public static final String TEMPLATEPATH = "templatePath";
    public static final String ISFRISTIN = "isFristIn"; //是否是第一次进这个界面
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * onVideoClick clears this before leaving for the picker or editor; onRestart re-initialises
     * the material control only while it is false, then sets it back to true.
     */
    private boolean isCreating;
    /**
     * Damaged-template dialog, built in initView; both of its buttons close this screen.
     */
    private CommonDialogNew dialog;
    private AlphaImageView backButton;
    /**
     * Guide overlay; initTemplate puts it in state 1 once the template regions are known, and
     * initShowVideo moves it to state 2 once chosen media is playing.
     */
    private PosterGuideView pgv_guide;
    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_posters_video;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//页面不息屏
        if (!NvDeviceInfoUtils.hasNotch(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
        }
        // checkRelease runs before this activity registers with the shared manager and a new
        // context is initialised; onDestroy removes the registration.
        NvsContextManager.getInstance().checkRelease();

        NvsContextManager.getInstance().addActivity(this);
        // 初始化NvsStreamingContext
        m_streamingContext = NvsStreamingContext.init(getApplicationContext(), AppConfig.getInstance().getLicFile(), 1);

        // The context and material control are created ahead of super.onCreate. initVideoView,
        // reached from initView, creates the timeline from the context and hands it to the
        // control, and onResume and onPause also use the control.
        mPostersMaterilControl = new PostersMaterilControl();
        mPostersMaterilControl.init(m_streamingContext);

        super.onCreate(savedInstanceState);
        isCreating = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The control is bound to the context again only after returning from the picker or
        // editor; either null check closes the screen.
        if(!isCreating) {
            if (m_streamingContext == null) {
                ToastUtils.showShort("请重新添加素材");
                finish();
                setCancelLoading(true);
            }

            if (mPostersMaterilControl == null) {
                finish();
                setCancelLoading(true);
            }
            mPostersMaterilControl.init(m_streamingContext);
        }
        // Every restart reconnects the timeline to the live window and rebuilds the preview from
        // EditData, which picks up media chosen on the screen just left.
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, lw_ms_create_play);
        initShowVideo();
        isCreating = true;
    }

    /**
     * Kept as a field because publishing hands it to the MSMaterilControl singleton.
     */
    private NvsVideoResolution videoEditRes;
    /**
     * Builds the edit timeline. Flag 2 gives 1080x1080, flag 1 gives 1920x1080, and flags 4 and 5
     * give 1080x1920, so the fixed flag 5 yields a frame 1080 wide and 1920 high. Any other flag
     * leaves width and height unset. Pixels are square, video runs at 25 fps and audio at 44100 Hz
     * stereo, and the new timeline is shared with the material control.
     */
    protected void initVideoView() {
        videoEditRes = new NvsVideoResolution();
        if (videoFlag == 2) {
            videoEditRes.imageWidth = 1080;
            videoEditRes.imageHeight = 1080;

        } else if (videoFlag == 1) {
            videoEditRes.imageWidth = 1920;
            videoEditRes.imageHeight = 1080;
        } else if (videoFlag == 4) {
            videoEditRes.imageWidth = 1080;
            videoEditRes.imageHeight = 1920;
        } else if (videoFlag == 5) {
            videoEditRes.imageWidth = 1080;
            videoEditRes.imageHeight = 1920;
        }
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        m_timeline = m_streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        mPostersMaterilControl.setM_TimeLine(m_timeline);

    }
    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        activityId = bundle.getString("activityId", "");
        activityName = bundle.getString("activityName", "");
        poster_type = bundle.getInt("poster_type", 2);
        fromWhere = bundle.getInt("fromWhere", 1);
        poster_id = bundle.getString("poster_id", "0");
    }
    @Override
    public void initView() {
        // Must be set before the live window receives it and before initVideoView sizes the
        // timeline from it.
        videoFlag = 5;
        rightButton = (TextView) findViewById(R.id.btn_posters_video_prew);
        backButton = (AlphaImageView) findViewById(R.id.btn_top_title_back);
        pcbv_boxs = findViewById(R.id.pcbv_boxs);
        pgv_guide = findViewById(R.id.pgv_guide);
        btn_posters_video_publish = findViewById(R.id.btn_posters_video_publish);
        lw_ms_create_play = findViewById(R.id.lw_ms_create_play);
        lw_ms_create_play.setVideoFlag(videoFlag);
        // Creates m_timeline, which initData later connects to the live window.
        initVideoView();
        pcbv_boxs.setLiveWindow(lw_ms_create_play);
        pgv_guide.setLiveWindow(lw_ms_create_play);
        pcbv_boxs.setOnVideoClickListener(this);
        pcbv_boxs.setOnViewZoomListener(this);
        initDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume so that stop events reach onPlaybackStopped.
        mPostersMaterilControl.setPlaybackCallback(this);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        btn_posters_video_publish.setOnClickListener(this);

    }

    @Override
    public void initData() {
        AnalysysConfigUtils.browse_page("视频海报使用页面");
        // The template path comes from the intent here. The placeholder list is built before
        // initTemplate starts, because the no-media branch of initShowVideo lays the template over
        // it.
        templatePath = getIntent().getStringExtra(TEMPLATEPATH);
        mPostersMaterilControl.setlw_ms_create_play(lw_ms_create_play);
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, lw_ms_create_play);

        MSMediaInfo dMediaInfo = new MSMediaInfo();
        dMediaInfo.setFileType(0);
        dMediaInfo.setFilePath("assets:/postersback.png");
        dMediaInfo.setWidth(1280);
        dMediaInfo.setHeight(1280);
        dMediaInfos = new ArrayList<>();
        dMediaInfos.add(dMediaInfo);
        initCaptionTheme();
        initTemplate();
    }

    /**
     * 初始化字幕样式
     */
    private void initCaptionTheme() {
        // 拷贝安装字幕样式
        String extension = ".captionstyle";
        // Installs the caption style from assets, with its license file beside it, and keeps the
        // result code for initTemplate. A null context skips installation and leaves errorCode at
        // 4.
        if (m_streamingContext != null) {
            uuid = "874C4517-08D1-4149-B360-9C4FC94F12BD";
            StringBuilder tips = new StringBuilder();
            errorCode = m_streamingContext.getAssetPackageManager().installAssetPackage("assets:/captionstyle/" + uuid + extension, "assets:/captionstyle/" + uuid + ".lic", 2, true, tips);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == rightButton) {
            clickStatistic("预览");
            mPostersMaterilControl.playChildView();
            pcbv_boxs.setVisibility(View.GONE);
        }  else if (v == btn_posters_video_publish) {
            clickStatistic("发布");
            if(UserInfo.getUser().checkAndLogin(this)){
                MSMaterilControl.getInstance().setNvsStreamingContext(m_streamingContext);
                MSMaterilControl.getInstance().setM_TimeLine(m_timeline);
                MSMaterilControl.getInstance().setNvsVideoResolution(videoEditRes);
                EditDataManager.getInstance().getEditData().setVideoFlag(4);
                PublishVideoActivity.startActivity(this, activityId, activityName, 2, poster_type, poster_id);
            }
        }
    }

    /**
     * Sends a button-click analytics event naming the button, this page and the source page.
     * fromWhere 2 maps to the poster list, 3 maps to the download list, and any other value,
     * including the default 1, maps to the material page.
     */
    private void clickStatistic(String btnName){
        Map<String, Object> params = new HashMap<>();
        params.put(AnalysysConfigUtils.btn_name, btnName);
        params.put(AnalysysConfigUtils.page_name, "视频海报使用页面");
        String pageName = "素材页面";
        if (fromWhere == 2) {
            pageName = "视频海报列表页面";
        }else if(fromWhere == 3){
            pageName = "视频海报下载列表页面";
        }
        params.put(AnalysysConfigUtils.path_source, pageName);
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, params);
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback when the screen leaves the foreground and hides any soft keyboard
        // attached to the preview's window.
        mPostersMaterilControl.pause();
        hideKeyboard(lw_ms_create_play);
    }

    @Override
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while the input method reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        NvsContextManager.getInstance().removeActivity(this);
        // Local references are dropped only when the singleton reports no streaming context; after
        // publish has stored them there, a non-null context keeps these fields set.
        if (MSMaterilControl.getInstance().getM_streamingContext() == null) {
            m_streamingContext = null;//非常重要
            m_timeline = null;
        }
        // Clears the template held by the parse control, so the next poster screen does not start
        // with this one's model.
        ThemplateParseControl.getInstance().setModel(null);
    }


    /**
     * The cancel button only closes the screen; the right button copies a support contact to the
     * clipboard, shows a toast, then closes.
     */
    private void initDialog() {
        dialog = new CommonDialogNew(this, "复制微信号：demo_wechat_id\n联系客服小助手解决~", "文件已损坏", true);
        dialog.setLeftMsg("取消");
        dialog.setRightMsg("复制");
        dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contactWechat = "demo_wechat_id";
                //复制微信号到系统粘贴板中
                onClickCopy(contactWechat);
                ToastUtil.showToast(PostersVideoCreateActivity.this, "复制成功");
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Places plain text on the system clipboard through the android.content ClipboardManager.
     */
    public void onClickCopy(String content) {
        ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        mClipboardManager.setText(content);
    }
    /**
     * 初始化模板
     */
    private void initTemplate() {
        // Shows loading dialog 2 and parses the template on a pool thread. Each of the three
        // outcomes (empty path, failed parse, success) hides the dialog again.
        showLoaddingDialog(2, "初始化模板...");
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                // An empty or missing path only hides the loading dialog and leaves the preview
                // unbuilt.
                if (TextUtils.isEmpty(templatePath)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dissmissLoaddingDialog(2);
                        }
                    });
                    return;
                }
                themplateModel = ThemplateParseControl.getInstance().parseZip(templatePath);
                // A null parse result shows the damaged-template dialog and posts a
                // PosterErrorEvent carrying poster_id through EventBus, so subscribers learn which
                // poster failed.
                if (themplateModel == null) {
                    dissmissLoaddingDialog(2);
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.show();
                        }
                    });
                    PosterErrorEvent event = new PosterErrorEvent();
                    event.setId(poster_id);
                    EventBus.getDefault().post(event);
                    return;
                }
                // 字幕样式安装成功（或已安装）时才使用
                if (errorCode == 0 || errorCode == 2) {
                    // Each template caption is pointed at the installed style uuid; when
                    // installation failed, the captions keep the style ids from the template.
                    List<CaptionstyleInfo> captionstyleInfos = themplateModel.getCaptionstyleInfos();
                    if (captionstyleInfos != null) {
                        for (CaptionstyleInfo captionstyleInfo : captionstyleInfos) {
                            captionstyleInfo.setCaptionStyleId(uuid);
                        }
                    }
                }

                // Back on the main thread the preview is built first. Then the template's video
                // regions go to both overlay views, and the guide switches to state 1.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initShowVideo();
                        if (themplateModel != null) {
                            pcbv_boxs.setVideoRecf(themplateModel.getVideoRecfs());
                            pgv_guide.setVideoRecf(themplateModel.getVideoRecfs());
                            pgv_guide.setState(1);
                        }

                        dissmissLoaddingDialog(2);
                    }
                });
            }
        });

    }

    /**
     * 初始化播放视界
     */
    private void initShowVideo() {
        // Starts with the theme ending and its logo switched off, logging both return values; the
        // ending is turned on again just below only when the template theme has a non-zero type.
        Log.e("result", "" + m_streamingContext.setThemeEndingEnabled(false));
        Log.e("result", "" + m_streamingContext.setDefaultThemeEndingLogoImageFilePath(null));
        EditData editData = EditDataManager.getInstance().getEditData();

        //设置尾声
        if (themplateModel != null) {
            ThemeInfo themeInfo = themplateModel.getTheme();
            if (themeInfo != null) {
                boolean themeEnable = themeInfo != null && themeInfo.getThemeType() != 0;
                m_streamingContext.setThemeEndingEnabled(themeEnable);
            }
        }
        //存在数据就添加，否则初始化主题
        if (editData != null && editData.getMsMediaInfoList() != null && editData.getMsMediaInfoList().size() != 0) {
            // Media already chosen: preview and publish are shown at full opacity, the saved theme
            // is restored, and the player is built on a pool thread.
            btn_posters_video_publish.setAlpha(1.0f);
            rightButton.setAlpha(1.0f);
            if (editData.getThemeInfo() != null) {
                mPostersMaterilControl.setCurrentTheme(editData.getThemeInfo().getId());
                mPostersMaterilControl.setThemeInfo(editData.getThemeInfo());
            }
            final ArrayList<MSMediaInfo> mediaInfoList = (ArrayList<MSMediaInfo>) editData.getMsMediaInfoList();
            if (mediaInfoList == null) return;
            ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                @Override
                public void run() {
                    // Player and captions are prepared off the main thread; enabling the buttons,
                    // moving the guide to state 2 and refreshing the timeline then happen through
                    // mHandler on the main thread.
                    mPostersMaterilControl.initPosterPlayer(mediaInfoList);
                    if (themplateModel != null) {
                        mPostersMaterilControl.initThemplateCaption(themplateModel.getCaptionstyleInfos());
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            rightButton.setClickable(true);
                            btn_posters_video_publish.setClickable(true);
                            rightButton.setFocusable(true);
                            pgv_guide.setState(2);
                            btn_posters_video_publish.setFocusable(true);
                            mPostersMaterilControl.setTimeLineFlag(0L, 2);
                            if (themplateModel == null) return;
                            themplateModel.getTheme();
                            ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                                @Override
                                public void run() {
                                    // Caption box data is loaded on another pool thread, and the
                                    // control is handed to the boxes before their data is set.
                                    pcbv_boxs.setmPostersMaterilControl(mPostersMaterilControl);
                                    pcbv_boxs.setData(themplateModel.getCaptionstyleInfos());
                                }
                            });
                            //恢复第一个素材的缩放和位移
                            if (mediaInfoList.size() > 0) {
                                MSMediaInfo firstInfo = mediaInfoList.get(0);
                                // The first item's stored zoom goes to getTransform2D, as
                                // handleZoom does with a new scale, and its saved X and Y offsets
                                // are applied again. This keeps gestures made before leaving the
                                // screen in effect after onRestart.
                                mPostersMaterilControl.getTransform2D(firstInfo.getZoomValue());
                                mPostersMaterilControl.setTransform2DValue("Trans X", firstInfo.getTransXValue());
                                mPostersMaterilControl.setTransform2DValue("Trans Y", firstInfo.getTransYValue());
                                mPostersMaterilControl.setTimeLineFlag(2);
                            }
                        }
                    });
                }
            });
        } else {
            // With no media, a fresh EditData is registered when none exists. If the template is
            // loaded, its background music becomes the single track, with out point and end time
            // both set to the music length.
            if (editData == null) {
                editData = new EditData();
                EditDataManager.getInstance().initData(editData);
                if(this.themplateModel != null){
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.setFilePath(themplateModel.getBackmusic());
                    musicInfo.setOutPoint(themplateModel.getBackmusicLenght());
                    musicInfo.setEndTime(themplateModel.getBackmusicLenght());
                    EditDataManager.getInstance().getEditData().setSingleMusic(musicInfo);
                }

            }
            // Preview and publish stay disabled until media is chosen; the other branch enables
            // them once onRestart rebuilds the preview with that media.
            rightButton.setClickable(false);
            btn_posters_video_publish.setClickable(false);
            rightButton.setFocusable(false);
            btn_posters_video_publish.setFocusable(false);
            //初始化主题
            if (themplateModel == null) return;
            ThemeInfo themeInfo = themplateModel.getTheme();
            // A failed theme install is handled like a damaged template: the loading dialog is
            // hidden, the error dialog is shown and a PosterErrorEvent is posted.
            boolean r = mPostersMaterilControl.initTheme(themeInfo.getFilePath(), themeInfo.getLicenseFilePath());
            if (!r) {
                dissmissLoaddingDialog(2);
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.show();
                    }
                });
                PosterErrorEvent event = new PosterErrorEvent();
                event.setId(poster_id);
                EventBus.getDefault().post(event);
                return;
            }
            //初始化时间线
            mPostersMaterilControl.init(dMediaInfos, true);
            //添加主题
            mPostersMaterilControl.addTheme();
            // Location text is written into the captions before initThemplateCaption draws them,
            // so the first frame already shows it.
            initLocation(themplateModel.getCaptionstyleInfos());
            //初始画面
            mPostersMaterilControl.initThemplateCaption(themplateModel.getCaptionstyleInfos());
            mPostersMaterilControl.setTimeLineFlag(0L, 2);

            ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                @Override
                public void run() {
                    pcbv_boxs.setmPostersMaterilControl(mPostersMaterilControl);
                    pcbv_boxs.setData(themplateModel.getCaptionstyleInfos());
                }
            });
            // Dimmed to 0.4 to match the disabled state set above.
            btn_posters_video_publish.setAlpha(0.4f);
            rightButton.setAlpha(0.4f);
        }
    }

    /**
     * Sets the text of every caption of type 2 to the location's add-name followed by its name;
     * for example, parts "A" and "B" give "AB". Nothing changes when no location is known or the
     * list is null.
     */
    private void initLocation(List<CaptionstyleInfo> captionstyleInfos) {
        LocationInfoManager.LocationInfo locationInfo = LocationInfoManager.getInstance().getLocationInfo();
        if(locationInfo == null){
            return;
        }
        if (captionstyleInfos == null) {
            return;
        }
        for (int i = 0; i < captionstyleInfos.size(); i++) {
            CaptionstyleInfo captionstyleInfo = captionstyleInfos.get(i);
            if (captionstyleInfo.getType() == 2) {
                captionstyleInfo.setText(locationInfo.getLocationAddName() + locationInfo.getLocationName());
            }
        }

    }

    @Override
    public void handleZoom(final float step) {
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) return;

        List<MSMediaInfo> msMediaInfoList = editData.getMsMediaInfoList();
        if (msMediaInfoList == null || msMediaInfoList.size() == 0) return;
        MSMediaInfo msMediaInfo = msMediaInfoList.get(0);
        if (msMediaInfo == null || msMediaInfo.getFileType() == 0)
            return;
        float v = mPostersMaterilControl.getTransform2DValue("Scale X");
        v += step / 10.0f;
        if (v < 1.0f) {
            v = 1.0f;
        }
        mPostersMaterilControl.getTransform2D(v);
        msMediaInfo.setZoomValue(v);
        mPostersMaterilControl.setTimeLineFlag(2);
    }

    @Override
    public void transform(final float transX, final float transY) {
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) return;
        List<MSMediaInfo> msMediaInfoList = editData.getMsMediaInfoList();
        if (msMediaInfoList == null || msMediaInfoList.size() == 0) return;
        MSMediaInfo msMediaInfo = msMediaInfoList.get(0);
        if (msMediaInfo == null || msMediaInfo.getFileType() == 0)
            return;
        mPostersMaterilControl.getTransform2DValue("Scale X");
        float xTrans = mPostersMaterilControl.getTransform2DValue("Trans X");
        float yTrans = mPostersMaterilControl.getTransform2DValue("Trans Y");

        xTrans -= transX;
        yTrans += transY;

        mPostersMaterilControl.setTransform2DValue("Trans X", xTrans);
        mPostersMaterilControl.setTransform2DValue("Trans Y", yTrans);
        msMediaInfo.setTransXValue(xTrans);
        msMediaInfo.setTransYValue(yTrans);

        mPostersMaterilControl.setTimeLineFlag(2);
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

    }

    /**
     * When playback stops, for example after a preview, the caption boxes that onClick hid are
     * shown again and setTimeLineFlag(0L, 2) is called; both steps are posted to the main handler.
     */
    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                pcbv_boxs.setVisibility(View.VISIBLE);
                mPostersMaterilControl.setTimeLineFlag(0L, 2);
            }
        });
    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onVideoClick() {
        EditData editData = EditDataManager.getInstance().getEditData();
        isCreating = false;//是否正在创建
        if (editData == null || editData.getMsMediaInfoList() == null || editData.getMsMediaInfoList().size() == 0) {
            ExtraMediaActivity.startExtraMediaActivity(this, 3);
        } else {
            Intent intent = new Intent(this, PosterExtraEditActivity.class);
            File file = FileUtil.getFileFromBytes(MSJsonUtils.toJson(editData.getMsMediaInfoList()), MsCameraUtils.getSelectPath(), "selectData");
            intent.putExtra("extra_media_selected", file.getAbsolutePath());
            intent.putExtra("VideoFlag", ExtraMediaActivity.getVideoType(editData.getMsMediaInfoList().get(0)));
            intent.putExtra("isHaveData", true);
            intent.putExtra(ISFRISTIN, false);
            intent.putExtra("centerType", 3);
            startActivity(intent);
        }
    }

}
