/*
 * Drives the editor for a downloaded template: it loads the user's chosen media, parses the
 * template archive into a ThemplateModel, and builds a streaming timeline through
 * PostersMaterilControl. It then lets the user reorder, trim, replace or re-edit each material and
 * each caption or sticker before publishing. Setup runs in the order initParams, initView,
 * initData, then initTemplate on a pool thread, with the UI finish posted back to the main thread.
 * Other screens return their edits through the EditDataManager singleton, which onRestart reads in
 * reDrawLiveVideo. videoClipsMap and stickersMap tie each material or sticker to its live timeline
 * object, so every replace, trim or seek looks the clip up there.
 */
package library.mv.com.flicker.newtemplate.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.BuyMemberSuccessEvent;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import library.mv.com.flicker.enterprisetemplate.db.DBEnterpriseTemplateFileHelper;
import library.mv.com.flicker.enterprisetemplate.view.ItemDecoration;
import library.mv.com.flicker.newtemplate.adapter.TemplateFontlAdapter;
import library.mv.com.flicker.newtemplate.adapter.TemplateItemTouchHelperCallBack;
import library.mv.com.flicker.newtemplate.adapter.TemplateMaterialAdapter;
import library.mv.com.flicker.newtemplate.controller.NewThemplateParseControl;
import library.mv.com.flicker.newtemplate.db.DBTemplatesFileHelper;
import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.flicker.newtemplate.dto.NewTemplateErrorEvent;
import library.mv.com.flicker.newtemplate.dto.TemplateEditDTO;
import library.mv.com.flicker.newtemplate.interfaces.ITemplateBottomCallback;
import library.mv.com.flicker.newtemplate.interfaces.ITemplateBottomView;
import library.mv.com.flicker.newtemplate.interfaces.OnTemplateOperaListener;
import library.mv.com.flicker.newtemplate.view.VideoControlView;
import library.mv.com.flicker.newtemplate.view.VolumeControlView;
import library.mv.com.flicker.postersvideo.model.ThemplateModel;
import library.mv.com.flicker.postersvideo.model.VideoClip;
import library.mv.com.flicker.taobao.AreaView;
import library.mv.com.flicker.utils.ThemplateParseControl;
import library.mv.com.flicker.utils.VideoUtils;
import library.mv.com.mssdklibrary.MediaActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.EditKeyWordControl;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.controler.PostersMaterilControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.BaseStyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.domain.editdata.StickyInfo;
import library.mv.com.mssdklibrary.manager.NvsContextManager;
import library.mv.com.mssdklibrary.publish.utils.PublishUtils;
import library.mv.com.mssdklibrary.utils.GoMemberUtils;

import ms.refreshlibrary.listener.OnItemCustomClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateEditActivity extends BaseAcivity implements PostersMaterilControl.IVideoProgress, NvsStreamingContext.PlaybackCallback,
        View.OnClickListener, OnTemplateOperaListener<MSMediaInfo>, EditKeyWordControl.EditKeyWordCallBack, ITemplateBottomCallback,
        EditKeyWordControl.SoftKeyboardStateListener {
    /**
     * Type ids shared with the bottom panels: getBottomView builds a panel for each id, and
     * cancelEdit and submitEdit receive the same id back to know which panel closed.
     */
    public static final int Volume_Control = 1;
    public static final int Video_Control = 2;
    /***播放器View*/
    private NvsLiveWindow mLiveWindow;
    /***素材SeekBar*/
    private SeekBar seekBar;
    /***播放暂停按键*/
    private ImageView iv_clip_pay_center;
    /***音量按键*/
    private ImageView iv_clip_volume;
    /***返回按键*/
    private ImageView back_iv;
    /**
     * Shows "position/duration" as formatted time, updated by progress and by every seek in this
     * class.
     */
    private TextView tv_play_progress;
    /*** 发布*/
    private Button publish_bt;
    /***素材替换按键*/
    private TextView replace_tv;
    /***素材列表*/
    private RecyclerView clip_rv;
    /***SDK生成工具类*/
    private PostersMaterilControl mPostersMaterilControl;
    private TemplateMaterialAdapter mAdapter;
    private TemplateFontlAdapter mFontAdapter;
    /***编辑UI*/
    private RelativeLayout video_bottom_rl;
    private View view_border;
    private AreaView rfv_create_foucs;
    /***模板封装数据*/
    private NewTemplateDTO mNewTemplateDTO;


    /**
     * Materials in template slot order; index i here pairs with themplateModel.getClips().get(i),
     * so the two lists must stay the same length and order.
     */
    private ArrayList<MSMediaInfo> msMediaInfos = new ArrayList<>();
    private CommonDialogNew checkDialog;
    /**
     * Chosen from videoFlag in initVideoView; it is also handed to MSMaterilControl for export.
     */
    private NvsVideoResolution videoEditRes;  //输出分辨率
    private RelativeLayout video_font_bottom_rl;
    //修改字体控件
    private EditKeyWordControl editKeyWordControl;
    /**
     * Panel now hosted in video_bottom_rl; its getType decides whether the next request can rebind
     * it or must swap views.
     */
    private ITemplateBottomView currentBottomView;
    private VolumeControlView volumeControlView;
    private VideoControlView videoControllView;
    //发布Utils
    private PublishUtils publishUtils;
    /***模板解析Model*/
    private ThemplateModel themplateModel;
    /**
     * Theme captions for the font list; initShowVideo creates it empty and passes it into
     * initNewTemplatePlayer, and replacement rebuilds read it back.
     */
    private List<CaptionstyleInfo> themeCaptionlist;
    private CaptionstyleInfo curFont;

    /**
     * Adapter row of the caption being edited, refreshed after the text changes; set to -1 once an
     * edit is applied.
     */
    private int currentFontPosition;
    private RecyclerView font_show_rv;

    /**
     * Read from the launching bundle with default 1; it picks the output resolution, the preview
     * aspect ratio and is forwarded to every picker and editor screen.
     */
    private int videoFlag;
    private String activityId;
    private String activityName;
    /**
     * Forwarded to publishUtils when generating.
     */
    private int tempId;
    private CommonDialogNew dialog;

    /**
     * Lookup from material to its clip on the timeline, used by seeks, replacements and edits; a
     * material with no entry makes those steps do nothing.
     */
    Map<MSMediaInfo, NvsVideoClip> videoClipsMap = new HashMap<>();
    Map<StickyInfo, NvsTimelineAnimatedSticker> stickersMap = new HashMap<>();
    private NvsStreamingContext m_streamingContext;
    private NvsTimeline m_timeline;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set after the player is built; when true, timeline clip indexes run one ahead of material
     * indexes (see reDrawLiveVideo).
     */
    boolean isHasHeader = false;
    boolean isHasFooter = false;
    private TextView font_replace_tv;
    //点击编辑的Sticky
    private StickyInfo curStickyInfo;
    /**
     * Scene code handed to publishUtils on publish.
     */
    protected int sceneType = 8;
    //点击当前的素材
    private MSMediaInfo curMSMediaInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on during preview; onDestroy clears this flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!NvDeviceInfoUtils.hasNotch(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The streaming context and the material control are created before super.onCreate,
        // because initVideoView and initData call into both.
        NvsContextManager.getInstance().checkRelease();
        NvsContextManager.getInstance().addActivity(this);
        // Registers for Login and BuyMember success events; onDestroy unregisters.
        m_streamingContext = NvsStreamingContext.init(getApplicationContext(), AppConfig.getInstance().getLicFile(), 1);
        mPostersMaterilControl = new PostersMaterilControl();
        mPostersMaterilControl.init(m_streamingContext);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_template_new_edit;

    }

    /*
     * 初始化View
     * */
    @Override
    public void initView() {
        super.initView();
        mLiveWindow = findViewById(R.id.liveWindow_v);
        seekBar = findViewById(R.id.play_seekbar);
        tv_play_progress = findViewById(R.id.tv_play_progress);
        iv_clip_pay_center = findViewById(R.id.iv_clip_pay_center);
        iv_clip_volume = findViewById(R.id.iv_clip_volume);
        back_iv = findViewById(R.id.back_iv);
        publish_bt = findViewById(R.id.publish_bt);
        replace_tv = findViewById(R.id.replace_tv);
        clip_rv = findViewById(R.id.clip_rv);
        video_bottom_rl = findViewById(R.id.video_bottom_rl);
        view_border = findViewById(R.id.view_border);
        rfv_create_foucs = findViewById(R.id.rfv_create_foucs);

        video_font_bottom_rl = findViewById(R.id.video_font_bottom_rl);
        font_replace_tv = findViewById(R.id.font_replace_tv);


        //横向列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        clip_rv.setLayoutManager(linearLayoutManager);
        mAdapter = new TemplateMaterialAdapter(this);
        mAdapter.setItemClick(this);
        clip_rv.setAdapter(mAdapter);
        // Spacing around each material item, converted from dp to pixels.
        ItemDecoration itemDecoration = new ItemDecoration(DensityUtils.dp2px(this, 10), DensityUtils.dp2px(this, 15));
        clip_rv.addItemDecoration(itemDecoration);
        ItemTouchHelper.Callback callback = new TemplateItemTouchHelperCallBack(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(clip_rv);

        //字体列表
        font_show_rv = findViewById(R.id.font_show_rv);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        font_show_rv.setLayoutManager(linearLayoutManager2);


        //初始化播放器信息
        initVideoView();
        //设置播放器界面信息
        setLiveWindowSize();
        initDialog();
        publishUtils = new PublishUtils(activityId, activityName, "");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
//如果被摧毁重新启动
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
        //重新连接
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, mLiveWindow);
        mPostersMaterilControl.setM_TimeLine(m_timeline);
        reDrawLiveVideo();
    }

    /**
     * Applies results left in EditData by the replace picker (single media) or the picture editor
     * (modified media), then clears them so they are applied only once; replacement wins when both
     * are set.
     */
    private void reDrawLiveVideo() {
        //这边进行更新素材编辑集合
        EditData editData = EditDataManager.getInstance().getEditData();
        //素材更新
        MSMediaInfo singleMSMediaInfo = editData.getSingleMSMediaInfo();
        MSMediaInfo modifyMSMediaInfo = editData.getModifyMSMediaInfo();
        if (singleMSMediaInfo != null) {
            //重置编辑集合
            editData.setSingleMSMediaInfo(null);
            //获取被选中的
            MSMediaInfo oldMSMediaInfo = mAdapter.getSelectedMSInfo();
            // Material index equals the template slot index, so it selects the slot duration the
            // new media must fill.
            int position = msMediaInfos.indexOf(oldMSMediaInfo);
            //获取模板需要的模板的时长
            float duration = themplateModel.getClips().get(position).getDuration();
            // File type 0 is treated as an image and given the slot duration as its display time;
            // otherwise the video is trimmed from 0. For example, slot duration 3 and media
            // duration 10000 give an end position of 3 × 1000 × 100 / 10000 = 30.
            if (singleMSMediaInfo.getFileType() == 0) {
                singleMSMediaInfo.setImageTime(duration);
            } else {
                singleMSMediaInfo.setStartPosition(0);
                singleMSMediaInfo.setEndPosition(duration * 1000 * 100 / singleMSMediaInfo.getDuration());
            }
            singleMSMediaInfo.setSelect(true);
            //要替换适配器的原始素材
            mAdapter.replaceMediaInfo(position, singleMSMediaInfo, oldMSMediaInfo);
            //素材替换
            if (isHasHeader) {
                position += 1;
            }
            mPostersMaterilControl.repalceMediaInfo(singleMSMediaInfo, videoClipsMap, msMediaInfos, oldMSMediaInfo, position);
            // Captions and stickers are reloaded after the clip swap, because the replacement can
            // rebuild the timeline they sit on.
            mPostersMaterilControl.reLoadCaptionSticker(themeCaptionlist, stickersMap);
            moveTimeLineToClipInPoint(singleMSMediaInfo);
        } else if (modifyMSMediaInfo != null) {
            // 重置编辑集合
            editData.setModifyMSMediaInfo(null);
            // Only the effects and rotation from the picture editor are copied onto the current
            // material, then its clip is refreshed.
            if (curMSMediaInfo != null) {
                curMSMediaInfo.setVideoFxList(modifyMSMediaInfo.getVideoFxList());
                curMSMediaInfo.setRotation(modifyMSMediaInfo.getRotation());
            }
            //图片编辑
            NvsVideoClip videoClip = videoClipsMap.get(curMSMediaInfo);
            if (videoClip != null) {
                mPostersMaterilControl.updatePicClip(videoClip, curMSMediaInfo);
            }
            moveTimeLineToClipInPoint(curMSMediaInfo);
        }
        mPostersMaterilControl.setTimeLineFlag(2);


    }

    /*
     * 初始化播放器大小
     * */
    private void setLiveWindowSize() {
        // Fits the preview into the screen width and a 281 dp band. For example, width 1080 and
        // band height 843 give a ratio of about 1.28. A 16:9 video (1.78) is wider, so the preview
        // is 1080 × 607; a 9:16 video (0.56) is narrower, so it is 474 × 843.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLiveWindow.getLayoutParams();
        int screenWidth = DisplayMetricsUtils.getScreenWidth(this);
        int availableHeight = DensityUtils.dp2px(this, 281);
        double screenRatio = screenWidth * 1.0 / availableHeight;
        double videoRatio = VideoUtils.getVideoRadio(videoFlag);
        if (screenRatio <= videoRatio) {
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth / videoRatio);
        } else {
            layoutParams.height = availableHeight;
            layoutParams.width = (int) (availableHeight * videoRatio);
        }

        mLiveWindow.setLayoutParams(layoutParams);
        // The focus area and the border are given the same params so they stay exactly over the
        // preview.
        rfv_create_foucs.setLayoutParams(layoutParams);
        view_border.setLayoutParams(layoutParams);
    }

    private void initDialog() {
        // Shown by loadError when the template cannot be used; both buttons close this screen, and
        // the right one first copies a support contact to the clipboard.
        dialog = new CommonDialogNew(this, "复制微信号：wx_support_example\n联系客服小助手解决~", "文件已损坏", true);
        dialog.setLeftMsg("取消");
        dialog.setRightMsg("复制");
        dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                TemplateEditActivity.this.finish();
            }
        });
        dialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCopy("wx_support_example");
                ToastUtil.showToast(TemplateEditActivity.this,"复制成功");
                dialog.dismiss();
                TemplateEditActivity.this.finish();
            }
        });
    }

    public void onClickCopy(String text) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setText(text);
    }


    /**
     * 初始化播放器参数
     */
    protected void initVideoView() {
        // Output size from videoFlag: 1 gives 1920×1080, 2 gives 1080×1080, 4 and 5 give
        // 1080×1920; any other flag leaves the width and height at their defaults.
        videoEditRes = new NvsVideoResolution();
        switch (videoFlag) {
            case 1:
                videoEditRes.imageWidth = 1920;
                videoEditRes.imageHeight = 1080;
                break;
            case 2:
                videoEditRes.imageWidth = 1080;
                videoEditRes.imageHeight = 1080;
                break;
            case 4:
                videoEditRes.imageWidth = 1080;
                videoEditRes.imageHeight = 1920;
                break;
            case 5:
                videoEditRes.imageWidth = 1080;
                videoEditRes.imageHeight = 1920;
                break;
        }
        videoEditRes.imagePAR = new NvsRational(1, 1);

        //视频fps
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        //创建一个timeline
        m_timeline = m_streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        mPostersMaterilControl.setM_TimeLine(m_timeline);

    }


    @Override
    public void initParams(Bundle bundle) {
        // The bundle carries a file path, not the list itself; the file holds the selected media
        // as JSON.
        String path = bundle.getString("extra_media_selected");
//确保不为空
        if (TextUtils.isEmpty(path)) {
            return;
        }

        String singleAllString = FileUtil.readFileContent(path);
        ArrayList<MSMediaInfo> singleAllList = null;
        if (!TextUtils.isEmpty(singleAllString)) {
            singleAllList =
                    (ArrayList<MSMediaInfo>) MSJsonUtils.getArrayData(singleAllString, MSMediaInfo.class);
        }
        singleAllList = MSMaterilControl.clearNullItem(singleAllList);
        // Every loaded material starts muted with zero volume, so only template music is heard
        // until the user changes a clip's volume.
        for (int i = 0; i < singleAllList.size(); i++) {
            MSMediaInfo mediaInfo = singleAllList.get(i);
            if (mediaInfo != null) {
                mediaInfo.setMute(1);
                mediaInfo.setVolumeLeft(0);
                mediaInfo.setVolumeRight(0);
            }
        }
        videoFlag = bundle.getInt("VideoFlag", 1);
//获取当此活动的参数
        mNewTemplateDTO = (NewTemplateDTO) bundle.getSerializable("newTemplateDTO");
        activityId = bundle.getString("activityId", "");
        activityName = bundle.getString("activityName", "");


        tempId = bundle.getInt("tempId", 0);
//记录素材编辑信息的集合
        EditData editData = new EditData();
//Json 信息
        editData.setMsMediaInfoList(singleAllList);
//视屏类型
        editData.setVideoFlag(videoFlag);
//初始化
        EditDataManager.getInstance().initData(editData);
    }

    @Override
    public void initData() {
        mPostersMaterilControl.setlw_ms_create_play(mLiveWindow);
//连接一个timeline
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, mLiveWindow);
        mPostersMaterilControl.setIVideoProgress(this);
        mPostersMaterilControl.setPlaybackCallback(this);

        //素材数目判断
        EditData editData = EditDataManager.getInstance().getEditData();
        // The template needs exactly getTemplate_material_number materials; on any mismatch or
        // missing data the screen stays without a timeline and only a toast is shown.
        if (editData == null || editData.getMsMediaInfoList() == null || editData.getMsMediaInfoList().size() != mNewTemplateDTO.getTemplate_material_number()) {
            //素材读取发生错误
            ToastUtils.showShort("素材读取发生错误");
            return;
        }
//初始化模板
        initTemplate();
        AnalysysConfigUtils.browse_page("智能模板编辑页面");
    }

    private void initTemplate() {
        showLoaddingDialog(2, "初始化模板...");
        // Unpacking and parsing the zip runs off the main thread; every timeline and view call is
        // posted back through mHandler.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
//这儿是zip地址
                if (TextUtils.isEmpty(mNewTemplateDTO.getLocalUrl())) {
                    loadError();
                    return;
                }

//解析模板的信息
                themplateModel = NewThemplateParseControl.getInstance().parseZip(mNewTemplateDTO.getLocalUrl());
                if (themplateModel == null) {
                    loadError();
                    return;
                }
                mHandler.post(new Runnable() {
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
     * Reached from the worker thread and from initShowVideo; only the dialog work is posted to the
     * UI thread, while the record removal and event run on the caller's thread.
     */
    private void loadError() {
        AppMainHandler.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                dissmissLoaddingDialog(2);
                dialog.show();

            }
        });
        // Type 1 templates are removed from the enterprise store and type 2 from the templates
        // store, so a broken download is fetched again next time.
        if (mNewTemplateDTO.getType() == 1) {
            DBEnterpriseTemplateFileHelper.getInstance().deleteMaterial(mNewTemplateDTO);
        } else if (mNewTemplateDTO.getType() == 2) {
            DBTemplatesFileHelper.getInstance().deleteMaterial(mNewTemplateDTO);
        }

        NewTemplateErrorEvent newTemplateErrorEvent = new NewTemplateErrorEvent();
        newTemplateErrorEvent.setId(mNewTemplateDTO.getId());
        newTemplateErrorEvent.setType(mNewTemplateDTO.getType());
        // Notifies other screens that this template id failed.
        EventBus.getDefault().post(newTemplateErrorEvent);
    }


    private void initShowVideo() {
//初始化的时候设置
        EditData editData = EditDataManager.getInstance().getEditData();
        // The template's caption and sticker styles are shared through EditData for other screens.
        editData.setCaptionstyleInfos(themplateModel.getCaptionstyleInfos());
        editData.setStickyStyleInfos(themplateModel.getStickyStyleInfos());

//获取主题信息
        ThemeInfo themeInfo = themplateModel.getTheme();
        // A theme that fails to install aborts setup through loadError.
        boolean themeReady = mPostersMaterilControl.initTheme(themeInfo.getFilePath(), themeInfo.getLicenseFilePath());
        if (!themeReady) {
            loadError();
            return;
        }

        String filePath = themeInfo.getFilePath();
        // Finds a number set between two characters before "theme" in the theme path, e.g.
        // ".3.theme"; the text between its first and last dots is parsed as the package version.
        Pattern intsOnly = Pattern.compile("." + "\\d+" + ".theme");
        Matcher makeMatch = intsOnly.matcher(filePath);
        if (makeMatch.find()) {
            System.out.println("Found value: " + makeMatch.group());
            String versionName = makeMatch.group();
            try {
                String verson = versionName.substring(versionName.indexOf(".") + 1, versionName.lastIndexOf("."));
                int netVersion = Integer.parseInt(verson);
                // Upgrades only when the file's version is greater than the installed theme's; a
                // parse failure leaves the installed theme as it is.
                int localVersion = mPostersMaterilControl.getInstallThemeVersion(mPostersMaterilControl.getCurrentTheme());
                if (netVersion > localVersion) {
                    mPostersMaterilControl.upgradeTheme(themeInfo.getFilePath(), themeInfo.getLicenseFilePath());
                }
            } catch (Exception e) {

            }
        } else {
            System.out.println("NO MATCH");
        }
//初始化数据
        msMediaInfos.addAll(editData.getMsMediaInfoList());
        List<VideoClip> videoClips = themplateModel.getClips();
        // Each material needs a template slot at the same index; a count mismatch goes to
        // loadError.
        if (videoClips != null && videoClips.size() == msMediaInfos.size()) {
            for (int i = 0; i < msMediaInfos.size(); i++) {
//获取元素
                MSMediaInfo mediaInfo = msMediaInfos.get(i);
                if (mediaInfo.getFileType() == 0) {
//素材集合模板的图片素材
                    mediaInfo.setImageTime(videoClips.get(i).getDuration());
                } else {
                    mediaInfo.setStartPosition(0);
                    mediaInfo.setEndPosition(videoClips.get(i).getDuration() * 1000 * 100 / mediaInfo.getDuration());
                }
//制定正在编辑的素材
                if (i == 0) {
                    mediaInfo.setSelect(true);
                } else {
                    mediaInfo.setSelect(false);
                }
            }

            themeCaptionlist = new ArrayList<>();
//初始化完成
            mPostersMaterilControl.initNewTemplatePlayer(msMediaInfos, themplateModel.isbgblur(), videoClipsMap, themeCaptionlist, stickersMap);
            isHasHeader = mPostersMaterilControl.isHasThemeTitlesNew();
            isHasFooter = mPostersMaterilControl.isHasThemeTrailerNew();
            seekBar.setProgress(0);
            // Progress is kept as a percentage, so the maximum is 100.
            seekBar.setMax(100);
            mPostersMaterilControl.playView();
//加载界面完成
            dissmissLoaddingDialog(2);

            mAdapter.setList(msMediaInfos);
            moveTimeLineToClipInPoint(msMediaInfos.get(0));


            // Font list rows: theme captions first, then template captions; sticker styles go to
            // the adapter separately, and the click handler dispatches on the row's class.
            List<CaptionstyleInfo> captionstyleInfos = themplateModel.getCaptionstyleInfos();
            List<BaseStyleInfo> baseStyleInfolist = new ArrayList<>();
            if (themeCaptionlist != null) {
                baseStyleInfolist.addAll(themeCaptionlist);
            }
            if (captionstyleInfos != null) {
                baseStyleInfolist.addAll(captionstyleInfos);
            }
            if (baseStyleInfolist.size() > 0) {
                mFontAdapter = new TemplateFontlAdapter(this, baseStyleInfolist, themplateModel.getStickyStyleInfos());
                mFontAdapter.setItemClick(new OnItemCustomClickListener<BaseStyleInfo>() {
                    @Override
                    public void onItemClick(View view, int position, BaseStyleInfo info) {
                        if (info instanceof CaptionstyleInfo) {
                            CaptionstyleInfo captionstyleInfo = (CaptionstyleInfo) info;
                            eidtFont(position, captionstyleInfo);
                        } else if (info instanceof StickyInfo) {
                            StickyInfo stickyInfo = (StickyInfo) info;
                            eidtStickyInfo(position, stickyInfo);
                        }
                    }
                });
                font_show_rv.setVisibility(View.VISIBLE);
                font_replace_tv.setVisibility(View.VISIBLE);
                font_show_rv.setAdapter(mFontAdapter);
            } else {
                //无字体
                font_replace_tv.setVisibility(View.GONE);
                font_show_rv.setVisibility(View.GONE);
            }


        } else {
            loadError();
        }

    }

    /**
     * Remembers which sticker is being replaced and opens the media picker for a single image; the
     * result arrives in onActivityResult with request code 101.
     */
    private void eidtStickyInfo(int position, StickyInfo stickyInfo) {
        this.curStickyInfo = stickyInfo;

        NewTemplateDTO imgNewTemplateDTO = new NewTemplateDTO();
        imgNewTemplateDTO.setId("-1");
        imgNewTemplateDTO.setTemplate_material_type(1);
        MediaActivity.staticNewTemplateActivityForResult(this, videoFlag, imgNewTemplateDTO, 2.0F, true, 101);
    }

    /**
     * Opens the text panel for one caption: pauses, seeks the preview to the caption's in point
     * and shows the keyboard with its text and length limit. A caption with no timeline object
     * shows the panel but skips the rest.
     */
    private void eidtFont(int position, CaptionstyleInfo captionstyleInfo) {
        video_font_bottom_rl.setVisibility(View.VISIBLE);
        publish_bt.setVisibility(View.GONE);
        mPostersMaterilControl.pause();
        this.currentFontPosition = position;
        this.curFont = captionstyleInfo;
        NvsTimelineCaption mNvsTimelineCaption = captionstyleInfo.getmNvsTimelineCaption();
        if (mNvsTimelineCaption != null) {
            // Seek bar percentage from the in point. For example, in point 4500 in an 18000
            // duration gives 25.
            seekBar.setProgress((int) (curFont.getmNvsTimelineCaption().getInPoint() * 100 / mPostersMaterilControl.getDuration()));
            tv_play_progress.setText(MSTimeUtils.generateTime(curFont.getmNvsTimelineCaption().getInPoint()/1000) + "/" + MSTimeUtils.generateTime(mPostersMaterilControl.getDuration()/1000));
            mPostersMaterilControl.setTimeLineFlag(mNvsTimelineCaption.getInPoint(), 2);


            // The keyword control is created once and reused; its keyboard listener ends in
            // onSoftKeyboardClosed.
            if (editKeyWordControl == null) {
                //文字编辑控件初始化
                editKeyWordControl = new EditKeyWordControl(this);
                editKeyWordControl.setNewLayout(true);
                editKeyWordControl.addOnSoftKeyBoardVisibleListener();
                editKeyWordControl.setSoftKeyboardStateListener(this);
            }
            editKeyWordControl.showKeyboard(captionstyleInfo.getText(), captionstyleInfo.getLenghtSize());

        }
    }

    @Override
    public void initListener() {
        super.initListener();
        iv_clip_pay_center.setOnClickListener(this);
        iv_clip_volume.setOnClickListener(this);
        back_iv.setOnClickListener(this);
        publish_bt.setOnClickListener(this);
        replace_tv.setOnClickListener(this);
        // Consumes every touch on the font panel so it does not pass through to the views beneath
        // it.
        video_font_bottom_rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //不响应底部事件
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (iv_clip_pay_center == v) {
            // Playing toggles to pause; otherwise playback restarts after clearing the stored
            // time.
            if (mPostersMaterilControl.isPlay()) {
                mPostersMaterilControl.pause();
                setPlayState(false);
            } else {
                mPostersMaterilControl.clearTime();
                mPostersMaterilControl.startNew();
                setPlayState(true);
            }
        } else if (v == iv_clip_volume) {
            showModifyVolumeView();
        } else if (v == back_iv) {
            finishDialog();
        } else if (v == publish_bt) {
            // Type 2 templates are free to publish; any other type needs a member, otherwise the
            // member dialog is shown.
            if (mNewTemplateDTO.getType() == 2 || UserInfo.getUser().isHasMember()) {
                generateVideo();
                Map<String, Object> eventMap = new HashMap<>();
                eventMap.put(AnalysysConfigUtils.btn_name, "发布");
                eventMap.put(AnalysysConfigUtils.page_name, "智能模板编辑页面");
                AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, eventMap);
            } else {
                showMemberDialog();
            }
        } else if (v == replace_tv) {
            if (mAdapter.getSelectedMSInfo() == null) {
                ToastUtils.showShort("请选中素材");
            } else {
                Map<String, Object> eventMap = new HashMap<>();
                eventMap.put(AnalysysConfigUtils.btn_name, "替换");
                eventMap.put(AnalysysConfigUtils.page_name, "智能模板编辑页面");
                AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, eventMap);
                // Passes the slot duration of the selected material so the picker can offer media
                // to fit; the pick returns through EditData and onRestart.
                float duration = themplateModel.getClips().get(msMediaInfos.indexOf(mAdapter.getSelectedMSInfo())).getDuration();
                MediaActivity.staticNewTemplateActivity(this, videoFlag, mNewTemplateDTO, duration, true);
            }
        }
    }

    /**
     * Hands the live context, timeline and resolution to the shared MSMaterilControl before
     * publishing; export starts only when checkAndLogin returns true.
     */
    private void generateVideo() {
//导出视屏参数
        MSMaterilControl.getInstance().setNvsStreamingContext(m_streamingContext);
        MSMaterilControl.getInstance().setM_TimeLine(m_timeline);
        MSMaterilControl.getInstance().setNvsVideoResolution(videoEditRes);
        EditDataManager.getInstance().getEditData().setVideoFlag(videoFlag);
        if (UserInfo.getUser().checkAndLogin(this)) {
            publishUtils.setPoster_id(mNewTemplateDTO.getId());
            publishUtils.setPoster_type(mNewTemplateDTO.getType());
            publishUtils.setSceneType(sceneType);
            publishUtils.setTempId(tempId);
            publishUtils.generateVideo(this, 1);
        }
    }

    /**
     * Creates each bottom panel once and caches it; any type other than the two control ids gets
     * null.
     */
    private View getBottomView(int type) {
        if (type == Volume_Control) {
            if (volumeControlView != null) {
                return volumeControlView;
            }
            volumeControlView = new VolumeControlView(this);
            volumeControlView.setBottomCallback(this);
            return volumeControlView;
        } else if (type == Video_Control) {
            if (videoControllView != null) {
                return videoControllView;
            }
            videoControllView = new VideoControlView(this);
            videoControllView.setAreaView(rfv_create_foucs);
            videoControllView.setStreamingContext(m_streamingContext, mLiveWindow, videoFlag);
            videoControllView.setBottomCallback(this);
            return videoControllView;
        }

        return null;
    }

    /**
     * Member prompt for paid templates: the right button runs the export at once for members, or
     * opens the membership screen; a later login or purchase event finishes the flow.
     */
    private void showMemberDialog() {
        checkDialog = new CommonDialogNew(this, "您即将生成视频，视频使用了VIP模版，请开通VIP会员后生成视频");
        checkDialog.setLeftMsg("暂不开通");
        checkDialog.setRightMsg("开通会员");
        checkDialog.setLeftMsgTextColor(getResources().getColor(R.color.c_333333));
        checkDialog.setRightMsgTextColor(getResources().getColor(R.color.c_4b8af3));
        checkDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDialog.dismiss();
                Map<String, Object> eventMap = new HashMap<>();
                eventMap.put(AnalysysConfigUtils.btn_name, "发布");
                eventMap.put(AnalysysConfigUtils.pop_up02, "暂不开通");
                eventMap.put(AnalysysConfigUtils.page_name, "智能模板编辑页面");
                AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, eventMap);
            }
        });
        checkDialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfo.getUser().checkAndLogin(TemplateEditActivity.this)) {
                    if (UserInfo.getUser().isHasMember()) {
                        generateVideo();
                        checkDialog.dismiss();
                    } else {
                        Map<String, Object> eventMap = new HashMap<>();
                        eventMap.put(AnalysysConfigUtils.btn_name, "发布");
                        eventMap.put(AnalysysConfigUtils.pop_up02, "开通会员");
                        eventMap.put(AnalysysConfigUtils.page_name, "智能模板编辑页面");
                        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, eventMap);
                        GoMemberUtils.startEpVipActivity(PublicActivityLifeCycleCallback.isRunningActivity(), GoMemberUtils.BaseMaterialAdapter);
                    }
                }
            }
        });
        checkDialog.show();
    }

    /**
     * After login while the member prompt is open, members get the export after a 500 ms delay,
     * and others are sent to the membership screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        if (checkDialog != null && checkDialog.isShowing()) {
            if (UserInfo.getUser().isHasMember()) {
                checkDialog.dismiss();
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        generateVideo();
                    }
                }, 500);

            } else {
                GoMemberUtils.startEpVipActivity(PublicActivityLifeCycleCallback.isRunningActivity(), GoMemberUtils.BaseMaterialAdapter);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BuyMemberSuccessEvent event) {
        if (checkDialog != null && checkDialog.isShowing()) {
            checkDialog.dismiss();
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    generateVideo();
                }
            }, 500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress and playback callbacks are detached while paused so a hidden screen gets no UI
        // updates; onResume attaches them again.
        if (mPostersMaterilControl != null) {
            mPostersMaterilControl.pause();
            mPostersMaterilControl.setIVideoProgress(null);
            mPostersMaterilControl.setPlaybackCallback(null);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        mPostersMaterilControl.setIVideoProgress(this);
        mPostersMaterilControl.setPlaybackCallback(this);
        // The member prompt stays open only for a logged-in member, who is then finished by the
        // purchase event; otherwise it is closed.
        if (checkDialog != null && checkDialog.isShowing()) {
            if (UserInfo.getUser().isLogin()) {
                if (!UserInfo.getUser().isHasMember()) {
                    checkDialog.dismiss();
                }
            } else {
                checkDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (videoControllView != null) {
            videoControllView.destroy();
        }
        if (editKeyWordControl != null) {
            editKeyWordControl.removeGlobalOnLayoutListener();
            editKeyWordControl.hideKeyboard();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NvsContextManager.getInstance().removeActivity(this);
        // The context and timeline are dropped only when MSMaterilControl holds no context.
        if (MSMaterilControl.getInstance().getM_streamingContext() == null) {
            m_streamingContext = null;
            m_timeline = null;
        }
        ThemplateParseControl.getInstance().setModel(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void progress(long position, long duration) {
//设置播放的进度
        int play_progress = (int) (position * 100 / duration);
        seekBar.setProgress(play_progress);
        tv_play_progress.setText(MSTimeUtils.generateTime(position / 1000) + "/" + MSTimeUtils.generateTime(duration / 1000));
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {
        setPlayState(true);
    }

    @Override
    public void onPlaybackStopped(NvsTimeline timeline) {
        setPlayState(false);
    }

    @Override
    public void onPlaybackEOF(NvsTimeline timeline) {
        setPlayState(false);
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise.
     */
    public void setPlayState(boolean isStart) {
        if (isStart) {
            iv_clip_pay_center.setImageResource(R.mipmap.clip_suspended_1);
        } else {
            iv_clip_pay_center.setImageResource(R.mipmap.clip_pay_center);
        }
    }

    @Override
    public void onItemClick(View view, int position, MSMediaInfo data) {
        if (mPostersMaterilControl.isPlay()) {
            mPostersMaterilControl.pause();
        }
        moveTimeLineToClipInPoint(data);
    }

    @Override
    public void onEditClick(View view, int position, MSMediaInfo data) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put(AnalysysConfigUtils.btn_name, "点击编辑");
        eventMap.put(AnalysysConfigUtils.page_name, "智能模板编辑页面");
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, eventMap);
        if (mPostersMaterilControl.isPlay()) {
            mPostersMaterilControl.pause();
        }
        // Images (type 0) open the picture editor, whose result comes back as the modified media
        // in EditData; videos open the trim panel with their slot duration.
        if (data.getFileType() == 0) {
            curMSMediaInfo = data;
            TemplatePicEditActivity.startCreateActivity(this, curMSMediaInfo, videoFlag);
        } else {
            TemplateEditDTO templateEditDTO = new TemplateEditDTO();
            templateEditDTO.setDuration(themplateModel.getClips().get(position).getDuration());
            templateEditDTO.setMsMediaInfo(data);
            showEditVideoView(templateEditDTO);
        }
    }

    /**
     * Shows the video trim panel over the preview, reusing it when it is already current, and
     * hides publishing until the panel closes.
     */
    private void showEditVideoView(TemplateEditDTO templateEditDTO) {
        video_bottom_rl.setVisibility(View.VISIBLE);
        view_border.setVisibility(View.VISIBLE);
        rfv_create_foucs.setVisibility(View.VISIBLE);
        publish_bt.setVisibility(View.GONE);
        if (currentBottomView != null && currentBottomView.getType() == Video_Control) {
            currentBottomView.bindData(mPostersMaterilControl, templateEditDTO);
        } else {
            video_bottom_rl.removeAllViews();
            View view = getBottomView(Video_Control);
            currentBottomView = (ITemplateBottomView) view;
            video_bottom_rl.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            currentBottomView.bindData(mPostersMaterilControl, templateEditDTO);
        }

    }

    /**
     * Same swap-or-rebind pattern for the volume panel, bound to the shared EditData.
     */
    private void showModifyVolumeView() {
        video_bottom_rl.setVisibility(View.VISIBLE);
        publish_bt.setVisibility(View.GONE);
        if (currentBottomView != null && currentBottomView.getType() == Volume_Control) {
            currentBottomView.bindData(mPostersMaterilControl, EditDataManager.getInstance().getEditData());
        } else {
            video_bottom_rl.removeAllViews();
            View bottomView = getBottomView(Volume_Control);
            currentBottomView = (ITemplateBottomView) bottomView;
            video_bottom_rl.addView(bottomView);
            currentBottomView.bindData(mPostersMaterilControl, EditDataManager.getInstance().getEditData());
        }
    }


    @Override
    public void onDragEnd(boolean isChange) {
        if (isChange) {
//重新构建新的集合
            msMediaInfos.clear();
            msMediaInfos.addAll(mAdapter.getList());
//这儿设置默认的时长
            List<VideoClip> videoClips = themplateModel.getClips();
            for (int i = 0; i < msMediaInfos.size(); i++) {
//获取元素
                MSMediaInfo mediaInfo = msMediaInfos.get(i);
                if (mediaInfo.getFileType() == 0) {
//设置图片的时长
                    mediaInfo.setImageTime(videoClips.get(i).getDuration());
                } else {
//设置视屏的时长
                    mediaInfo.setStartPosition(0);
                    mediaInfo.setEndPosition(videoClips.get(i).getDuration() * 1000 * 100 / mediaInfo.getDuration());
                }
                mediaInfo.setVolumeLeft(1f);
                mediaInfo.setVolumeRight(1f);
                mediaInfo.setRotation(0);
                mediaInfo.setZoomValue(1f);
                mediaInfo.setTransXValue(0f);
                mediaInfo.setTransYValue(0f);
                mediaInfo.setVideoFxList(null);
            }
//重新初始化模板信息
            mPostersMaterilControl.initNewTemplatePlayer(msMediaInfos, themplateModel.isbgblur(), videoClipsMap, themeCaptionlist, stickersMap);
        }
        // Afterwards the preview seeks to the selected material, or to 0 when none is selected.
        MSMediaInfo selectedMSInfo = mAdapter.getSelectedMSInfo();
        if (selectedMSInfo == null) {
            mPostersMaterilControl.setTimeLine(0);
        } else {
            moveTimeLineToClipInPoint(selectedMSInfo);
        }
    }

    @Override
    public void onDragStart() {
        if (mPostersMaterilControl.isPlay()) {
            mPostersMaterilControl.pause();
        }
    }

    /**
     * Called when text editing ends; empty or unchanged text leaves the caption as it was and
     * keeps curFont set.
     */
    @Override
    public void onEditKeyWordCallBack(String editText) {
        video_font_bottom_rl.setVisibility(View.GONE);
        publish_bt.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(editText) && curFont != null) {
            if (!editText.equals(curFont.getText())) {
                curFont.setText(editText);
                curFont.getmNvsTimelineCaption().setText(editText);
                // Seeks back to the edited caption so the new text is visible.
                seekBar.setProgress((int) (curFont.getmNvsTimelineCaption().getInPoint() * 100 / mPostersMaterilControl.getDuration()));
                tv_play_progress.setText(MSTimeUtils.generateTime(curFont.getmNvsTimelineCaption().getInPoint()/1000) + "/" + MSTimeUtils.generateTime(mPostersMaterilControl.getDuration()/1000));
                mFontAdapter.notifyItemChanged(currentFontPosition);
                mPostersMaterilControl.setTimeLineFlag(curFont.getmNvsTimelineCaption().getInPoint(), 2);
                curFont = null;
                currentFontPosition = -1;
            }
        }
    }

    @Override
    public void cancelEdit(int type, Object data, Object data2) {
        video_bottom_rl.setVisibility(View.GONE);
        publish_bt.setVisibility(View.VISIBLE);
        if (type == Volume_Control) {
            EditData editData = EditDataManager.getInstance().getEditData();
            if (editData == null) {
                return;
            }
            m_timeline.setThemeMusicVolumeGain(editData.getMusic(), editData.getMusic());
        } else if (type == Video_Control) {
//重新设置视屏信息
            view_border.setVisibility(View.GONE);
            rfv_create_foucs.setVisibility(View.GONE);
//初始化模板信息
            mPostersMaterilControl.initTemplate(m_streamingContext, m_timeline);
            m_streamingContext.connectTimelineWithLiveWindow(m_timeline, mLiveWindow);
            TemplateEditDTO templateEditDTO = (TemplateEditDTO) data;
            MSMediaInfo msMediaInfo = templateEditDTO.getMsMediaInfo();

            float beforeVolume = templateEditDTO.getMsMediaInfo().getVolumeLeft();
            videoClipsMap.get(msMediaInfo).setVolumeGain(beforeVolume, beforeVolume);

//这边跳转到选中的地方
            moveTimeLineToClipInPoint(msMediaInfo);
        }
    }

    @Override
    public void submitEdit(int type, Object data, Object data2) {
        video_bottom_rl.setVisibility(View.GONE);
        publish_bt.setVisibility(View.VISIBLE);
        if (type == Video_Control) {
//重新设置视屏信息
            view_border.setVisibility(View.GONE);
            rfv_create_foucs.setVisibility(View.GONE);
//初始化模板信息
            mPostersMaterilControl.initTemplate(m_streamingContext, m_timeline);
            m_streamingContext.connectTimelineWithLiveWindow(m_timeline, mLiveWindow);
            TemplateEditDTO templateEditDTO = (TemplateEditDTO) data;
            MSMediaInfo tempMSMediaInfo = (MSMediaInfo) data2;
            MSMediaInfo msMediaInfo = templateEditDTO.getMsMediaInfo();
            msMediaInfo.setStartPosition(tempMSMediaInfo.getStartPosition());
            msMediaInfo.setEndPosition(tempMSMediaInfo.getEndPosition());
            msMediaInfo.setVideoFxList(tempMSMediaInfo.getVideoFxList());
            msMediaInfo.setVolumeLeft(tempMSMediaInfo.getVolumeLeft());
            msMediaInfo.setVolumeRight(tempMSMediaInfo.getVolumeRight());
            msMediaInfo.setMute(tempMSMediaInfo.getMute());

//更新模板属性
            NvsVideoClip nvsVideoClip = videoClipsMap.get(msMediaInfo);
            if (nvsVideoClip != null) {
                mPostersMaterilControl.updateVideoClip(nvsVideoClip, msMediaInfo);
            }
//这边跳转到选中的地方
            moveTimeLineToClipInPoint(msMediaInfo);
        }
    }

    /**
     * Seeks to a material's clip and updates the progress UI; materials without a clip are
     * ignored. The first material always seeks to 0, so anything placed before its clip is played
     * too. For example, in point 6000 of 24000 gives 25.
     */
    private void moveTimeLineToClipInPoint(MSMediaInfo msMediaInfo) {
        NvsVideoClip nvsVideoClip = videoClipsMap.get(msMediaInfo);
        if (nvsVideoClip != null) {
            long inPoint = nvsVideoClip.getInPoint();
            int i = msMediaInfos.indexOf(msMediaInfo);
            if (i == 0) {
                inPoint = 0;
            }
            // Clears the completed flag so the seek is not treated as end of playback.
            mPostersMaterilControl.setPlayComplete(false);
            mPostersMaterilControl.setTimeLine(inPoint);
            int play_progress = (int) (inPoint * 100 / mPostersMaterilControl.getDuration());
            seekBar.setProgress(play_progress);
            tv_play_progress.setText(MSTimeUtils.generateTime(inPoint / 1000) + "/" + MSTimeUtils.generateTime(mPostersMaterilControl.getDuration() / 1000));
        }
    }


    /*
     * keyboard is visible
     * */
    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
    }

    /*
     * keyboard is invisible
     * */
    @Override
    public void onSoftKeyboardClosed() {
        // A keyboard closed by the user also closes the font panel and brings back the publish
        // button.
        if (video_font_bottom_rl.getVisibility() == View.VISIBLE) {
            video_font_bottom_rl.setVisibility(View.GONE);
            publish_bt.setVisibility(View.VISIBLE);
        }

    }

    /***
     * 当前活动跳转到另一个活动与返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sticker image pick: result code 102 brings a file path. The old sticker is removed and a
        // new one added over the same span, for example start 2000 and end 5000 give length 3000;
        // any other result clears curStickyInfo.
        if (requestCode == 101) {
            if (resultCode == 102) {
                String filePath = data.getStringExtra("filePath");
                curStickyInfo.setStickyImagePath(filePath);
                NvsTimelineAnimatedSticker nvsTimelineAnimatedSticker = stickersMap.get(curStickyInfo);
                if (nvsTimelineAnimatedSticker != null) {
                    mPostersMaterilControl.removeSticker(nvsTimelineAnimatedSticker);
                    //添加的内容
                    NvsTimelineAnimatedSticker animatedSticker = mPostersMaterilControl.addCustomAnimatedSticker(curStickyInfo.getSticky_id(),
                            curStickyInfo.getStickyImagePath(), curStickyInfo.getStartTime(), curStickyInfo.getEndTime() - curStickyInfo.getStartTime());
                    // The map must point at the new sticker so later replacements remove the right
                    // object.
                    stickersMap.put(curStickyInfo, animatedSticker);
                    mPostersMaterilControl.setTimeLineFlag(nvsTimelineAnimatedSticker.getInPoint(), 4);

                }
                mFontAdapter.notifyDataSetChanged();
            } else {
                curStickyInfo = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation instead of closing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finishDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);


    }

    /**
     * Confirms discarding edits; the right button hides the keyboard and closes the screen, the
     * left one only dismisses the dialog.
     */
    private void finishDialog() {
        final CommonDialogNew commonDialogNew = new CommonDialogNew(this, "", "是否放弃所有操作?", true);
        commonDialogNew.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialogNew.dismiss();
            }
        });
        commonDialogNew.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(back_iv);
                TemplateEditActivity.this.finish();
                commonDialogNew.dismiss();
            }
        });
        commonDialogNew.show();
    }

}
