/*
 * Drives the screen where a user fills an enterprise template with their own pictures or videos,
 * previews the result and moves on to the music step. A background task parses the template
 * archive; initShowVideo then applies its theme to a fresh timeline, fills it with placeholder
 * clips and builds the list of slots shown by the adapter. The list holds an optional header (type
 * 0), the material slots (type 2), an add button (type 3) and an optional trailer (type 1).
 * Selecting a slot through onTemplateMaterialClick and playClip limits preview, seek bar and
 * volume panel to that slot's clip. The activity keeps three collections in step: materialDtos,
 * dMediaInfos and clipHashMap, which maps each media info to its timeline clip.
 */
package library.mv.com.flicker.enterprisetemplate.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.AlphaImageView;
import com.veltatix.widget.CommonDialogNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.flicker.enterprisetemplate.adapter.EnterpriseTemplateMaterialAdapter;
import library.mv.com.flicker.enterprisetemplate.controller.CaptionManager;
import library.mv.com.flicker.enterprisetemplate.db.DBEnterpriseTemplateFileHelper;
import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDTO;
import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateErrorEvent;
import library.mv.com.flicker.enterprisetemplate.dto.TemplateMaterialDTO;
import library.mv.com.flicker.enterprisetemplate.interfaces.ITemplateMaterialClick;
import library.mv.com.flicker.enterprisetemplate.util.EnterpriseThemplateParseControl;
import library.mv.com.flicker.enterprisetemplate.view.ItemDecoration;
import library.mv.com.flicker.postersvideo.model.ImageDTO;
import library.mv.com.flicker.postersvideo.model.ThemplateModel;
import library.mv.com.flicker.utils.ThemplateParseControl;
import library.mv.com.mssdklibrary.Interface.ICreateActivityCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.controler.PostersMaterilControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.manager.NvsContextManager;
import library.mv.com.mssdklibrary.ui.LiveWindow;
import library.mv.com.mssdklibrary.ui.VolumeProgressView;

import org.greenrobot.eventbus.EventBus;

/**
 * 模板编辑页面
 */
public class EnterpriseTemplateCreateActivity extends BaseAcivity implements View.OnClickListener, NvsStreamingContext.PlaybackCallback, PostersMaterilControl.IVideoProgress, ITemplateMaterialClick, ICreateActivityCallBack, VolumeProgressView.VolumeProgressListener {

    private NvsStreamingContext m_streamingContext;
    private PostersMaterilControl mPostersMaterilControl;
    private LiveWindow lw_ms_create_play;
    private EnterpriseTemplateMaterialAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Every slot shown in the horizontal list, in display order; a material slot's own position
     * counts only type-2 entries.
     */
    private List<TemplateMaterialDTO> materialDtos = new ArrayList<>();
    private AlphaImageView backButton;
    private ImageView pic_selected_iv;
    private TextView pic_selected_tv;
    private LinearLayout ll_ms_create_select_font;
    private LinearLayout ll_ms_select_picvideo;
    private library.mv.com.mssdklibrary.ui.AlphaImageView video_ms_create_pause;
    private TextView video_ms_create_play_time;
    private TextView video_ms_create_play_totaltime;
    private SeekBar seekBar;
    /**
     * Maps each media info to the clip it produced on the timeline; the controller and adapter
     * share it, so lookups by the selected slot's media info find the clip to seek, trim or change
     * the volume of.
     */
    private Map<MSMediaInfo, NvsVideoClip> clipHashMap = new HashMap<>();
    private LinearLayout ll_create_caption;
    private RelativeLayout rl_ms_create_bottom_content;
    private RelativeLayout hs_create_bottom_title;
    private NvsRational mNvsRational;
    /**
     * Media infos backing the material slots, in the same order as their positions; its size
     * decides whether deleting is allowed.
     */
    private ArrayList<MSMediaInfo> dMediaInfos;
    private NvsTimeline m_timeline;
    private RelativeLayout rl_create_bottom_title;
    private ImageView iv_create_volume_set;
    private boolean isCreating;
    private LinearLayout ll_ms_create_right;
    private View volume_edit_layout;
    private VolumeProgressView vpv_edit_volume;
    private NvsVideoResolution videoEditRes;
    private int videoFlag;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView next_step_tv;
    private TextView clear_material_tv, delete_material_tv;
    private CommonDialogNew dialog;
    private EnterpriseTemplateDTO enterpriseTemplateDTO;
    private Handler handler = new Handler(Looper.getMainLooper());
    private ThemplateModel themplateModel;
    private Bitmap defaultImage;
    private CommonDialogNew deletedialog;
    /**
     * Set from the applied theme; when true, a header clip sits before the materials, so each
     * timeline clip index is the slot position plus one.
     */
    boolean isHasHeader = false;
    boolean isHasFooter = false;
    private TemplateMaterialDTO currentMaterialDTO;
    public static final String ISFRISTIN = "isFristIn";
    /**
     * In and out points of the selected clip, with -1 meaning no clip is selected yet; playback,
     * the seek bar and progress text all switch on currentDuring being -1.
     */
    private long currentClipInPoint = -1;
    private long currentClipOutPoint = -1;
    private long currentDuring = -1;
    /**
     * Caches the first template image matching the aspect flag so every placeholder reuses the
     * same path.
     */
    private String defaultImagePath;
    private CaptionManager mCaptionManager;

    /**
     * Passes the template and aspect flag as extras; initParams reads them back under the same
     * keys.
     */
    public static void startActivity(Context context, int videoFlag, EnterpriseTemplateDTO enterpriseTemplateDTO) {
        Intent intent = new Intent(context, EnterpriseTemplateCreateActivity.class);
        intent.putExtra("template_dto", enterpriseTemplateDTO);
        intent.putExtra("VideoFlag", videoFlag);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_enterprise_template_create;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on while previewing and goes full screen unless the device has a notch.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!NvDeviceInfoUtils.hasNotch(this)) {
            //全屏显示
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Releases streaming state held for earlier screens, then registers this activity with the
        // context manager, which onDestroy reverses.
        NvsContextManager.getInstance().checkRelease();

        NvsContextManager.getInstance().addActivity(this);

        // The streaming context and controller must exist before initView and initData run, since
        // both read them.
        m_streamingContext = NvsStreamingContext.init(getApplicationContext(), AppConfig.getInstance().getLicFile(), 1);
        mPostersMaterilControl = new PostersMaterilControl();
        //初始化
        mPostersMaterilControl.init(m_streamingContext);
        super.onCreate(savedInstanceState);
        isCreating = true;
        mNvsRational = new NvsRational(1, 1);
    }

    /**
     * Builds the timeline at 25 fps with 44.1 kHz stereo audio; the frame size comes from the
     * aspect flag: 1 gives 1920x1080, 2 gives 1080x1080, 4 and 5 give 1080x1920, and any other
     * flag leaves the size unset.
     */
    protected void initVideoView() {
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
            default:
                break;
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
        // A missing VideoFlag falls back to 1, the landscape size.
        videoFlag = bundle.getInt("VideoFlag", 1);
        enterpriseTemplateDTO = (EnterpriseTemplateDTO) bundle.getSerializable("template_dto");

    }

    @Override
    public void initView() {
        // The volume panel is inflated separately and attached to the right-hand column; that
        // column's visibility is what the volume button toggles.
        volume_edit_layout = View.inflate(this, R.layout.volume_edit_layout, null);
        vpv_edit_volume = volume_edit_layout.findViewById(R.id.vpv_edit_volume);
        vpv_edit_volume.setVolumeProgressListener(this);
        backButton = findViewById(R.id.btn_top_title_back);  // 返回按钮
        lw_ms_create_play = (LiveWindow) findViewById(R.id.lw_ms_create_play);
        lw_ms_create_play.setVideoFlag(videoFlag);
        lw_ms_create_play.setFollowMeasuredHeight(true);
        mRecyclerView = findViewById(R.id.material_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter shares the controller and clip map so it can draw thumbnails for each slot's
        // clip.
        mAdapter = new EnterpriseTemplateMaterialAdapter(this, mPostersMaterilControl, clipHashMap);
        mAdapter.setOnTemplateMaterialClick(this);
        mRecyclerView.setAdapter(mAdapter);
        ItemDecoration itemDecoration = new ItemDecoration(DensityUtils.dp2px(this, 4), DensityUtils.dp2px(this, 14));
        mRecyclerView.addItemDecoration(itemDecoration);
        pic_selected_iv = findViewById(R.id.pic_selected_iv);
        pic_selected_tv = findViewById(R.id.pic_selected_tv);
        ll_ms_create_select_font = (LinearLayout) findViewById(R.id.ll_ms_create_select_font);
        ll_ms_select_picvideo = findViewById(R.id.ll_ms_select_picvideo);
        ll_create_caption = (LinearLayout) findViewById(R.id.ll_create_caption);
        rl_ms_create_bottom_content = (RelativeLayout) findViewById(R.id.rl_ms_create_bottom_content);
        rl_create_bottom_title = (RelativeLayout) findViewById(R.id.rl_create_bottom_title);
        hs_create_bottom_title = (RelativeLayout) findViewById(R.id.hs_create_bottom_title);
        video_ms_create_pause = (library.mv.com.mssdklibrary.ui.AlphaImageView) findViewById(R.id.video_ms_create_pause);
        video_ms_create_play_time = (TextView) findViewById(R.id.video_ms_create_play_time);
        video_ms_create_play_totaltime = (TextView) findViewById(R.id.video_ms_create_play_totaltime);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        iv_create_volume_set = findViewById(R.id.iv_create_volume_set);
        ll_ms_create_right = findViewById(R.id.ll_ms_create_right);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_ms_create_right.addView(volume_edit_layout, layoutParams);
        next_step_tv = findViewById(R.id.next_step_tv);
        // Next stays disabled until every material slot holds user media; showNextViewEnabled
        // enables it.
        next_step_tv.setEnabled(false);
        clear_material_tv = findViewById(R.id.clear_material_tv);
        delete_material_tv = findViewById(R.id.delete_material_tv);
        // The timeline has to exist before initData connects it to the live window.
        initVideoView();
        initDialog();
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        video_ms_create_pause.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only seeks while paused, so progress updates pushed during playback do not move
                // the playhead back.
                if (null != mPostersMaterilControl && !mPostersMaterilControl.isPlay()
                        && m_timeline != null) {
                    if (currentDuring != -1) {
                        // Maps the bar onto the selected clip: progress 50 of 100 on a clip of
                        // length 4000000 seeks to inPoint + 2000000.
                        long playPostion = (progress * currentDuring / seekBar.getMax());
                        mPostersMaterilControl.setTimeLineFlag(currentClipInPoint + playPostion, 2);
                        video_ms_create_play_time.setText(MSTimeUtils.generateTime(playPostion / 1000));
                    } else {
                        // With no clip selected the bar spans the whole timeline instead.
                        long playPostion = (progress * m_timeline.getDuration() / seekBar.getMax());
                        mPostersMaterilControl.setTimeLine(playPostion);
                        video_ms_create_play_time.setText(MSTimeUtils.generateTime(playPostion / 1000));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (null != mPostersMaterilControl) {

                    mPostersMaterilControl.pause();
                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (null != mPostersMaterilControl) {
                    // Dragging began with a pause, so this simulated click takes the start branch
                    // and playback resumes after every drag.
                    video_ms_create_pause.performClick();

                }
            }
        });
        ll_ms_create_select_font.setOnClickListener(this);
        ll_ms_select_picvideo.setOnClickListener(this);
        next_step_tv.setOnClickListener(this);
        iv_create_volume_set.setOnClickListener(this);
        clear_material_tv.setOnClickListener(this);
        delete_material_tv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == video_ms_create_pause) {
            if (mPostersMaterilControl.isPlay()) {
                mPostersMaterilControl.pause();
                video_ms_create_pause.setImageResource(R.mipmap.player_play_small);
            } else {
                // When a clip is selected, playback restarts from its in-point if the playhead
                // lies outside [inPoint, outPoint).
                if (currentDuring != -1) {

                    if (mPostersMaterilControl.getCurrentTime() >= currentClipOutPoint || mPostersMaterilControl.getCurrentTime() < currentClipInPoint) {
                        mPostersMaterilControl.setTimeLine(currentClipInPoint);
                    }
                    mPostersMaterilControl.start();
                } else {
                    mPostersMaterilControl.clearTime();
                    mPostersMaterilControl.start();
                }
                video_ms_create_pause.setImageResource(R.mipmap.player_pause);
            }
        } else if (v == ll_ms_create_select_font) {
            // The caption manager is created once and reused; each press re-targets it at the
            // selected slot and its clip range.
            if (mCaptionManager == null) {
                mCaptionManager = new CaptionManager(this, this, mPostersMaterilControl, materialDtos);

            }
            mCaptionManager.initTemplateMaterial(currentMaterialDTO, currentClipInPoint, currentClipOutPoint, currentDuring);
            mCaptionManager.addCaption();
        } else if (v == ll_ms_select_picvideo) {
            EnterpriseMediaActivity.startActivity(this, videoFlag);
        } else if (v == next_step_tv) {
            // Hands the streaming context, timeline, resolution and audio track to the shared
            // controller the music step reads, and records the aspect flag and template id in the
            // edit data.
            mPostersMaterilControl.pause();
            MSMaterilControl.getInstance().setNvsStreamingContext(m_streamingContext);
            MSMaterilControl.getInstance().setM_TimeLine(m_timeline);
            MSMaterilControl.getInstance().setNvsVideoResolution(videoEditRes);
            MSMaterilControl.getInstance().setM_audioTrack(mPostersMaterilControl.getM_audioTrack());
            EditData editData = EditDataManager.getInstance().getEditData();
            editData.setVideoFlag(videoFlag);
            editData.setEnterprise_template_id(enterpriseTemplateDTO.getId());
            EnterpriseAddMusicCreateActivity.startMSCreate(this, videoFlag);
        } else if (v == iv_create_volume_set) {
            if (ll_ms_create_right.getVisibility() == View.VISIBLE) {
                ll_ms_create_right.setVisibility(View.GONE);
                iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
            } else {
                // The add button has no clip, so the volume panel opens only for other slots; its
                // progress is gain times 100 over 4, so gain 2.0 shows as 50.
                if (currentMaterialDTO.getType() != 3) {
                    NvsVideoClip clip = clipHashMap.get(currentMaterialDTO.getMediaInfo());
                    float leftVolume = clip.getVolumeGain().leftVolume;
                    vpv_edit_volume.setProgress((0.0f + leftVolume) * 100 / 4.0F);
                    ll_ms_create_right.setVisibility(View.VISIBLE);
                    iv_create_volume_set.setImageResource(R.mipmap.edit_volume_set);
                }

            }


        } else if (v == clear_material_tv) {
            clearMaterial();
        } else if (v == delete_material_tv) {
            if (deletedialog == null) {
                // The confirmation dialog is built on first use and reused afterwards.
                deletedialog = new CommonDialogNew(this, "您确定要删除该区块吗？", "提示", true);
                deletedialog.setLeftMsg("取消");
                deletedialog.setRightMsg("确定");
                deletedialog.setLeftButtonOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deletedialog.dismiss();
                    }
                });
                deletedialog.setRightButtonOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteMaterial();
                        deletedialog.dismiss();
                    }
                });
            }
            deletedialog.show();
        }

    }

    /**
     * Removes the selected material slot from the timeline and the lists, then renumbers the
     * remaining material slots from 0. Example: with slots 0 to 3, deleting 1 renumbers the rest
     * to 0, 1, 2 and the slot now at position 1 becomes selected.
     */
    private void deleteMaterial() {
        if (currentMaterialDTO != null && currentMaterialDTO.getType() == 2) {
            // The header, when present, occupies clip index 0, hence the shift by one.
            int position = currentMaterialDTO.getPositon() + ((isHasHeader) ? 1 : 0);
            mPostersMaterilControl.deleteMediaInfo(clipHashMap, dMediaInfos, currentMaterialDTO, position);
            //删除全局的数据
            materialDtos.remove(currentMaterialDTO);
            //重新绑定
            TemplateMaterialDTO mTemplateMaterialDTO = null;
            int position1 = 0;
            for (int i = 0; i < materialDtos.size(); i++) {
                TemplateMaterialDTO templateMaterialDTO = materialDtos.get(i);
                if (templateMaterialDTO.getType() == 2) {
                    templateMaterialDTO.setPositon(position1);
                    if (position1 == currentMaterialDTO.getPositon()) {
                        mTemplateMaterialDTO = templateMaterialDTO;
                    }
                    position1++;
                }
            }
            //如果当前删除的素材后面有则让当前item 变成后面的item,如果没有则让他变成前面一个素材
            if (mTemplateMaterialDTO != null) {
                currentMaterialDTO = mTemplateMaterialDTO;
            } else {
                // When the deleted slot was last, the selection falls back on the last entry if a
                // trailer exists, otherwise on the entry before the trailing add button.
                if (isHasFooter) {
                    currentMaterialDTO = materialDtos.get(materialDtos.size() - 1);
                } else {
                    currentMaterialDTO = materialDtos.get(materialDtos.size() - 2);
                }
            }
            mAdapter.setList(materialDtos);
            onTemplateMaterialClick(null, -1, currentMaterialDTO);
            showDeleteViewEnabled();
            showNextViewEnabled();
        }

    }

    /**
     * 根据media多少判断删除按钮是否可用
     */
    private void showDeleteViewEnabled() {
        // Deleting needs at least two media and a slot that is neither header nor trailer.
        if (dMediaInfos.size() > 1 && currentMaterialDTO.getType() != 0 && currentMaterialDTO.getType() != 1) {
            delete_material_tv.setEnabled(true);
        } else {
            delete_material_tv.setEnabled(false);
        }
    }

    private void showNextViewEnabled() {
        for (TemplateMaterialDTO templateMaterialDTO : materialDtos) {
            // Any material slot still showing a placeholder keeps Next disabled.
            if (templateMaterialDTO.getType() == 2 && !templateMaterialDTO.isAdd()) {
                next_step_tv.setEnabled(false);
                return;
            }
        }
        next_step_tv.setEnabled(true);
    }

    /**
     * Resets the selected slot: a material slot gets a fresh placeholder and loses its thumbnail,
     * while a header or trailer loses its caption.
     */
    private void clearMaterial() {
        mPostersMaterilControl.pause();
        if (currentMaterialDTO != null) {
            if (currentMaterialDTO.getType() == 2) {
                int position = currentMaterialDTO.getPositon() + ((isHasHeader) ? 1 : 0);
                MSMediaInfo defaultMediaInfo = createDefaultMediaInfo();
                // The final false, against true when real media comes back from the picker, marks
                // this as a placeholder swap.
                mPostersMaterilControl.repalceMediaInfo(defaultMediaInfo, clipHashMap, dMediaInfos, currentMaterialDTO, position, false);
                currentMaterialDTO.setAdd(false);
                currentMaterialDTO.setBitmap(null);
                mAdapter.setList(materialDtos);
                next_step_tv.setEnabled(false);
                onTemplateMaterialClick(null, -1, currentMaterialDTO);
            } else if (currentMaterialDTO.getType() == 0 || currentMaterialDTO.getType() == 1) {

                CaptionstyleInfo captionstyleInfo = currentMaterialDTO.getCaptionstyleInfo();
                if (captionstyleInfo != null) {
                    m_timeline.removeCaption(captionstyleInfo.getmNvsTimelineCaption());
                    captionstyleInfo.setmNvsTimelineCaption(null);
                    currentMaterialDTO.setCaptionstyleInfo(null);
                    // Re-seeks to the clip start so the preview redraws without the removed
                    // caption.
                    mPostersMaterilControl.setTimeLineFlag(currentClipInPoint, 2);
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (null == m_streamingContext) {
            ToastUtils.showShort("请重新添加素材");
            finish();
            setCancelLoading(true);
        }
        if (null == mPostersMaterilControl) {
            finish();
            setCancelLoading(true);
        }
        // Coming back from another screen, the controller and live window are reattached to the
        // same timeline before initShowVideo picks up any media chosen there.
        mPostersMaterilControl.init(m_streamingContext);
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, lw_ms_create_play);
        mPostersMaterilControl.setM_TimeLine(m_timeline);
        initShowVideo(false);
        isCreating = true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Playback callbacks are re-registered on every resume.
        mPostersMaterilControl.setPlaybackCallback(this);
    }

    @Override
    public void initData() {
        mPostersMaterilControl.setlw_ms_create_play(lw_ms_create_play);
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, lw_ms_create_play);
        mPostersMaterilControl.setIVideoProgress(this);
        // The media list starts empty here; initShowVideo fills it with placeholders once the
        // template is parsed.
        dMediaInfos = new ArrayList<>();
        seekBar.setProgress(0);
        seekBar.setMax(100);
        initTemplate();

    }


    @Override
    protected void onPause() {
        super.onPause();
        mPostersMaterilControl.pause();
        hideKeyboard(lw_ms_create_play);
    }

    @Override
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NvsContextManager.getInstance().removeActivity(this);
        if (null == MSMaterilControl.getInstance().getM_streamingContext()) {
            m_streamingContext = null;
            m_timeline = null;
        }

        ThemplateParseControl.getInstance().setModel(null);
        if (null != deletedialog && deletedialog.isShowing()) {
            deletedialog.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (mAdapter != null) {
            mAdapter.onDestory();
        }


    }

    private void initDialog() {
        // Shown when the template archive cannot be parsed or its theme fails to install; both
        // buttons close the screen, the right one after copying a contact handle to the clipboard.
        dialog = new CommonDialogNew(this, "复制微信号：demo_support_01\n联系客服小助手解决~", "文件已损坏", true);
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
                onClickCopy("demo_support_01");
                ToastUtil.showToast(EnterpriseTemplateCreateActivity.this, "复制成功");
                dialog.dismiss();
                finish();
            }
        });
    }

    public void onClickCopy(String content) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);//获取剪贴板管理器：
        cmb.setText(content);
    }


    /**
     * Parses the template on a pool thread and returns to the main thread through handler before
     * touching views or the timeline.
     */
    private void initTemplate() {

        showLoaddingDialog(2, "初始化模板...");
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {

            @Override
            public void run() {
                // Without a local archive path there is nothing to parse, so only the loading
                // dialog is dismissed.
                if (TextUtils.isEmpty(enterpriseTemplateDTO.getLocalUrl())) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            dissmissLoaddingDialog(2);
                        }
                    });
                    return;
                }

                // 解析model
                themplateModel = EnterpriseThemplateParseControl.getInstance().parseZip(enterpriseTemplateDTO.getLocalUrl());
                if (themplateModel == null) {
                    dissmissLoaddingDialog(2);
                    AppMainHandler.postOnUIThread(new Runnable() {

                        @Override
                        public void run() {
                            dialog.show();
                        }

                    });

                    // A broken template has its stored record deleted and an error event with its
                    // id posted on the EventBus.
                    DBEnterpriseTemplateFileHelper.getInstance().deleteMaterial(enterpriseTemplateDTO);
                    EnterpriseTemplateErrorEvent errorEvent = new EnterpriseTemplateErrorEvent();
                    errorEvent.setId(enterpriseTemplateDTO.getId());
                    EventBus.getDefault().post(errorEvent);
                    return;
                }


                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        initShowVideo(true);
                        dissmissLoaddingDialog(2);
                    }
                });

            }
        });
    }

    /**
     * @param isFirstIn 是否是新建页面
     */
    private void initShowVideo(boolean isFirstIn) {

        // Turns off the streaming context's default theme ending before the template's own theme
        // is applied.
        boolean set = m_streamingContext.setThemeEndingEnabled(false);
        Log.e("result", "" + set);
        set = m_streamingContext.setDefaultThemeEndingLogoImageFilePath(null);
        Log.e("result", "" + set);
        EditData editData = EditDataManager.getInstance().getEditData();
        // The first pass builds everything from the parsed model; later passes only apply media
        // returned from the picker or re-seek the selected clip.
        if (isFirstIn) {
            if (editData == null) {
                EditData data = new EditData();
                EditDataManager.getInstance().initData(data);
            }

            ThemeInfo template = themplateModel.getTheme();
            // A theme that fails to install goes through the same corrupt-template path as a
            // failed parse.
            boolean isInitTheme = mPostersMaterilControl.initTheme(template.getFilePath(), template.getLicenseFilePath());
            if (!isInitTheme) {
                dissmissLoaddingDialog(2);
                AppMainHandler.postOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        dialog.show();
                    }
                });
                DBEnterpriseTemplateFileHelper.getInstance().deleteMaterial(enterpriseTemplateDTO);
                EnterpriseTemplateErrorEvent errorEvent = new EnterpriseTemplateErrorEvent();
                errorEvent.setId(enterpriseTemplateDTO.getId());
                EventBus.getDefault().post(errorEvent);

                return;

            }
            mPostersMaterilControl.addThemeNew();
            mPostersMaterilControl.removeCaption();
            isHasHeader = mPostersMaterilControl.isHasThemeTitlesNew();
            isHasFooter = mPostersMaterilControl.isHasThemeTrailerNew();
            // Two placeholders always, plus one when the theme has no header and one when it has
            // no footer, so the template starts with 2 to 4 material slots.
            dMediaInfos.add(createDefaultMediaInfo());
            dMediaInfos.add(createDefaultMediaInfo());
            if (!isHasHeader) {
                dMediaInfos.add(createDefaultMediaInfo());
            }
            if (!isHasFooter) {
                dMediaInfos.add(createDefaultMediaInfo());
            }
            mPostersMaterilControl.initGetClip(dMediaInfos, true, clipHashMap);
            // Grabs a frame from the placeholder timeline to serve as the adapter's default
            // thumbnail for empty slots.
            defaultImage = mPostersMaterilControl.getM_streamingContext().grabImageFromTimeline(mPostersMaterilControl.getM_timeline(), 100, mNvsRational);
            mAdapter.setDefaultImage(defaultImage);
            mPostersMaterilControl.addTheme();
            mPostersMaterilControl.removeCaption();
            // 类型：0 片头，1 片尾，2 素材，3 添加按钮
            if (isHasHeader) {
                TemplateMaterialDTO templateMaterialDTO = new TemplateMaterialDTO();
                templateMaterialDTO.setMediaInfo(mPostersMaterilControl.getThemeTitlesNew(clipHashMap));
                templateMaterialDTO.setSelected(true);
                templateMaterialDTO.setType(0);
                materialDtos.add(templateMaterialDTO);
            }

            // Material slots take positions 0 to n-1 matching dMediaInfos; the add button follows
            // them, then the trailer if any.
            for (int i = 0; i < dMediaInfos.size(); i++) {
                TemplateMaterialDTO templateMaterialDTO = new TemplateMaterialDTO();
                templateMaterialDTO.setSelected(false);
                templateMaterialDTO.setPositon(i);
                templateMaterialDTO.setType(2);
                templateMaterialDTO.setMediaInfo(dMediaInfos.get(i));
                materialDtos.add(templateMaterialDTO);
            }

            if (isHasFooter) {
                TemplateMaterialDTO templateMaterialDTO3 = new TemplateMaterialDTO();
                templateMaterialDTO3.setSelected(false);
                templateMaterialDTO3.setType(3);
                materialDtos.add(templateMaterialDTO3);

                TemplateMaterialDTO templateMaterialDTO2 = new TemplateMaterialDTO();
                templateMaterialDTO2.setMediaInfo(mPostersMaterilControl.getThemeTrailerNew(clipHashMap));
                templateMaterialDTO2.setSelected(false);
                templateMaterialDTO2.setType(1);
                materialDtos.add(templateMaterialDTO2);


            } else {
                TemplateMaterialDTO templateMaterialDTO3 = new TemplateMaterialDTO();
                templateMaterialDTO3.setSelected(false);
                templateMaterialDTO3.setType(3);
                materialDtos.add(templateMaterialDTO3);
            }

            mAdapter.setList(materialDtos);
            // Selects the first entry, the header when present, which also sets the clip range for
            // playback.
            onTemplateMaterialClick(null, 0, materialDtos.get(0));
        } else {
            MSMediaInfo singleMSMediaInfo = editData.getSingleMSMediaInfo();
            if (singleMSMediaInfo != null) {
                editData.setSingleMSMediaInfo(null);
                // 素材替换
                int position = currentMaterialDTO.getPositon() + ((isHasHeader) ? 1 : 0);
                mPostersMaterilControl.repalceMediaInfo(singleMSMediaInfo, clipHashMap, dMediaInfos, currentMaterialDTO, position, true);
                currentMaterialDTO.setAdd(true);
                currentMaterialDTO.setBitmap(editData.getMsMediaBitmap());
                editData.setMsMediaBitmap(null);
                showNextViewEnabled();
                mAdapter.setList(materialDtos);
                onTemplateMaterialClick(null, -1, currentMaterialDTO);

            } else {

                // Without new media, the preview returns to the selected clip's in-point.
                if (currentMaterialDTO != null) {
                    MSMediaInfo mediaInfo = currentMaterialDTO.getMediaInfo();
                    if (mediaInfo != null) {
                        NvsVideoClip nvsVideoClip = clipHashMap.get(mediaInfo);
                        if (nvsVideoClip != null) {
                            currentClipInPoint = nvsVideoClip.getInPoint();
                            seekBar.setProgress(0);
                            mPostersMaterilControl.setTimeLineFlag(currentClipInPoint, 2);
                            return;
                        }
                    }
                }
                mPostersMaterilControl.setTimeLineFlag(2);
            }


        }


    }


    /**
     * Picks a template image by aspect: ratio 1 serves flag 4, ratio 2 serves flag 1 and ratio 3
     * serves flag 2; with no match, a bundled asset is used and left uncached.
     */
    private String getDefalutImagePath() {
        if (defaultImagePath != null) {
            return defaultImagePath;
        }
        if (themplateModel.getImages() != null && themplateModel.getImages().size() > 0) {

            for (ImageDTO imageDTO : themplateModel.getImages()) {
                if (imageDTO.getRatio() == 1 && videoFlag == 4) {
                    if (imageDTO.getImgpath() != null) {
                        defaultImagePath = imageDTO.getImgpath();
                        return defaultImagePath;
                    }
                }
                if (imageDTO.getRatio() == 2 && videoFlag == 1) {
                    if (imageDTO.getImgpath() != null) {
                        defaultImagePath = imageDTO.getImgpath();
                        return defaultImagePath;
                    }
                }
                if (imageDTO.getRatio() == 3 && videoFlag == 2) {
                    if (imageDTO.getImgpath() != null) {
                        defaultImagePath = imageDTO.getImgpath();
                        return defaultImagePath;
                    }
                }

            }
        }
        return "assets:/postersback.png";
    }

    /**
     * Placeholders are image entries (file type 0) pointing at the template's default picture.
     */
    private MSMediaInfo createDefaultMediaInfo() {
        MSMediaInfo mediaInfo = new MSMediaInfo();
        mediaInfo.setFileType(0);
        mediaInfo.setFilePath(getDefalutImagePath());
        return mediaInfo;
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {
        video_ms_create_pause.setImageResource(R.mipmap.player_pause);
    }

    @Override
    public void onPlaybackStopped(NvsTimeline timeline) {
        // Posted to the button's view so the icon, time text and seek bar change on its thread.
        video_ms_create_pause.post(new Runnable() {
            @Override
            public void run() {
                video_ms_create_pause.setImageResource(R.mipmap.player_play_small);
                long currentTime = mPostersMaterilControl.getCurrentTime();
                long pos;
                if (currentDuring != -1) {
                    video_ms_create_play_time.setText(MSTimeUtils.generateTime((currentTime - currentClipInPoint) / 1000));
                    // Progress is relative to the selected clip; with none selected it is scaled
                    // against a fixed constant.
                    pos = (currentTime - currentClipInPoint) * 100 / currentDuring;
                } else {
                    video_ms_create_play_time.setText(MSTimeUtils.generateTime(currentTime / 1000));
                    pos = currentTime * 100 / 16843160L;
                }
                int position = (int) pos;
                seekBar.setProgress(position);
            }
        });

    }

    @Override
    public void onPlaybackEOF(NvsTimeline timeline) {
        video_ms_create_pause.setImageResource(R.mipmap.player_play_small);
        // At end of stream the playhead returns to the clip in-point, or to the timeline start if
        // no clip is selected.
        if (currentDuring != -1) {
            mPostersMaterilControl.setTimeLineFlag(currentClipInPoint, 2);
        } else {
            mPostersMaterilControl.setTimeLine(0);
        }
    }

    /**
     * 播放进度回调，更新播放时间和进度条
     */
    @Override
    public void progress(long currentTime, long totalTime) {
        long pos;
        if (currentDuring != -1) {
            video_ms_create_play_time.setText(MSTimeUtils.generateTime((currentTime - currentClipInPoint) / 1000));
            // Example: currentTime = inPoint + 1000000 on a clip of length 4000000 gives progress
            // 25.
            pos = (currentTime - currentClipInPoint) * 100 / currentDuring;
        } else {
            video_ms_create_play_time.setText(MSTimeUtils.generateTime(currentTime / 1000));
            pos = currentTime * 100 / totalTime;
        }
        int position = (int) pos;
        seekBar.setProgress(position);
    }

    @Override
    public void onTemplateMaterialClick(View view, int position, TemplateMaterialDTO templateMaterialDTO) {
        mPostersMaterilControl.pause();

        // The add button appends a placeholder clip and inserts a new material slot at the
        // button's own index, so the button moves one place to the right.
        if (templateMaterialDTO.getType() == 3) {
            MSMediaInfo defaultMediaInfo = createDefaultMediaInfo();
            boolean b = mPostersMaterilControl.addMediaInfo(defaultMediaInfo, clipHashMap, dMediaInfos, isHasFooter);
            if (b) {
                if (currentMaterialDTO != null) {
                    currentMaterialDTO.setSelected(false);
                }
                currentMaterialDTO = new TemplateMaterialDTO();
                currentMaterialDTO.setSelected(true);
                // The new media is last in dMediaInfos, so its position is the list size minus
                // one.
                currentMaterialDTO.setPositon(dMediaInfos.size() - 1);
                currentMaterialDTO.setType(2);
                currentMaterialDTO.setMediaInfo(dMediaInfos.get(dMediaInfos.size() - 1));
                materialDtos.add(position, currentMaterialDTO);
                ll_ms_select_picvideo.setEnabled(true);
                pic_selected_iv.setImageResource(R.mipmap.enterprise_select_picvideo);
                pic_selected_tv.setTextColor(getResources().getColor(R.color.white));
                delete_material_tv.setEnabled(true);
                // A fresh slot is empty, so Next is disabled until it is filled.
                next_step_tv.setEnabled(false);
                mAdapter.setList(materialDtos);
                playClip();
            } else {
                ToastUtil.showToast("添加素材失败");
            }

        } else {
            if (currentMaterialDTO != null) {
                currentMaterialDTO.setSelected(false);
            }
            currentMaterialDTO = templateMaterialDTO;
            currentMaterialDTO.setSelected(true);
            // Header and trailer slots cannot take picker media or be deleted, so those controls
            // are disabled and dimmed.
            if (templateMaterialDTO.getType() != 2) {

                ll_ms_select_picvideo.setEnabled(false);
                delete_material_tv.setEnabled(false);
                pic_selected_iv.setImageResource(R.mipmap.enterprise_select_no_picvideo);
                pic_selected_tv.setTextColor(getResources().getColor(R.color.c_66ffffff));
            } else {
                showDeleteViewEnabled();
                ll_ms_select_picvideo.setEnabled(true);
                pic_selected_iv.setImageResource(R.mipmap.enterprise_select_picvideo);
                pic_selected_tv.setTextColor(getResources().getColor(R.color.white));
            }

            mAdapter.notifyDataSetChanged();
            playClip();
        }
    }

    /**
     * Points playback at the selected slot's clip: stores its in and out points, limits playback
     * to that range, resets time text and seek bar, and refreshes the volume panel if it is open.
     */
    private void playClip() {
        if (currentMaterialDTO != null) {
            MSMediaInfo mediaInfo = currentMaterialDTO.getMediaInfo();
            if (mediaInfo != null) {
                NvsVideoClip nvsVideoClip = clipHashMap.get(mediaInfo);
                if (nvsVideoClip != null) {
                    currentClipInPoint = nvsVideoClip.getInPoint();
                    currentClipOutPoint = nvsVideoClip.getOutPoint();
                    currentDuring = currentClipOutPoint - currentClipInPoint;
                    mPostersMaterilControl.setTimeLineFlag(currentClipInPoint, 2);
                    mPostersMaterilControl.setPlayTime(currentClipInPoint, currentClipOutPoint);
                    video_ms_create_play_totaltime.setText(MSTimeUtils.generateTime(currentDuring / 1000));
                    video_ms_create_play_time.setText(MSTimeUtils.generateTime(0));
                    video_ms_create_pause.setImageResource(R.mipmap.player_play_small);
                    seekBar.setProgress(0);
                    if (ll_ms_create_right.getVisibility() == View.VISIBLE) {
                        float leftVolume = nvsVideoClip.getVolumeGain().leftVolume;
                        vpv_edit_volume.setProgress((0.0f + leftVolume) * 100 / 4.0F);
                    }
                }
            }

        }

    }

    /**
     * Views this screen lacks are returned as null, and the unused callbacks do nothing.
     */
    @Override
    public LinearLayout getImageCuttingView() {
        return null;
    }

    @Override
    public LinearLayout getll_create_caption() {
        return ll_create_caption;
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
        return hs_create_bottom_title;
    }

    @Override
    public LiveWindow getlw_ms_create_play() {
        return lw_ms_create_play;
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }

    @Override
    public void multiMusic() {

    }

    @Override
    public LinearLayout getll_ms_create_right() {
        return null;
    }

    @Override
    public void setVolumeView(boolean isShouMusicSetting) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes an open caption style panel instead of leaving the screen.
                if (mCaptionManager != null) {
                    if (mCaptionManager.isShowCaptionStyle()) {
                        mCaptionManager.removeCurrentCation();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * The panel's progress is applied as the gain for both channels of the selected clip.
     */
    @Override
    public void onCurrentProgress(float progress) {
        if(currentMaterialDTO!=null && currentMaterialDTO.getMediaInfo()!=null ){
            NvsVideoClip clip = clipHashMap.get(currentMaterialDTO.getMediaInfo());
            if (clip != null) {
                clip.setVolumeGain(progress, progress);
            }
        }
    }
}
