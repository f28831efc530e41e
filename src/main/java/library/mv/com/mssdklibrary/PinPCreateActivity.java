/*
 * Builds a two-slot split-screen video on a streaming-SDK timeline and previews it in a live
 * window. The layout index 0..5 sets the output resolution and whether the frame splits top/bottom
 * or left/right. Choosing a layout queues a rebuild: it installs that layout's packaged effects,
 * recreates the streaming context and timeline, and resizes the preview and its slot overlays.
 * Each slot's media comes back from PinPMediaActivity, and initPlayData then refills both video
 * tracks; each clip gets a Transform 2D effect that the PinPView zoom and move gestures change.
 * Background music is looped across the timeline, and a volume panel changes clip and music gains
 * live. Publish hands the context, timeline and resolution to MSMaterilControl and EditData before
 * opening PublishVideoActivity.
 */
package library.mv.com.mssdklibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.widget.AlphaImageView;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.manager.NvsContextManager;
import library.mv.com.mssdklibrary.ui.ParamsProgressView;
import library.mv.com.mssdklibrary.ui.PinPView;
import library.mv.com.mssdklibrary.widget.PinPLayoutView;

/**
 * Serves as its own listener for button clicks, the layout picker, the PinPView gestures and the
 * touches on the four overlay buttons, so most callbacks below read and write the shared fields
 * directly.
 */
public class PinPCreateActivity extends BaseAcivity implements View.OnClickListener, PinPLayoutView.PinPLayoutClickListener, PinPView.OnMSLongClickListener, PinPView.OnChangeLocationListener, PinPView.OnViewTouchListener, View.OnTouchListener {

    private AlphaImageView btn_top_title_back;
    private Button btn_top_create_publish;
    private FrameLayout fl_live_window;
    private NvsLiveWindow nvs_liveWindow;
    private PinPLayoutView PinP_layout_view;
    private library.mv.com.mssdklibrary.ui.AlphaImageView video_ms_create_pause;
    private TextView video_ms_create_play_time;
    private SeekBar seekBar;
    private TextView video_ms_create_play_totaltime;
    private ImageView iv_create_volume_set;
    /**
     * Gesture overlay laid over the preview once both slots hold media; its zoom, move and swap
     * callbacks change the Transform 2D effects and the slot order.
     */
    private PinPView ppv_pinp_cutting;

    private ImageView image_9v16_up;
    private ImageView image_9v16_left;
    private ImageView image_1v1_up;
    private ImageView image_1v1_left;
    private ImageView image_16v9_up;
    private ImageView image_16v9_left;
    private LinearLayout iv_music_add;
    /**
     * Always exactly two slots, created empty in initData and indexed as 0 and 1 without bounds
     * checks. Slot 0 feeds m_videoTrack, clip, trans2d1 and fx1; slot 1 feeds m_videoTrack2,
     * clip2, trans2d2 and fx2. A slot counts as filled when its file path is non-null.
     */
    List<MSMediaInfo> msMediaInfoList;
    /**
     * Layout index in 0..5. Even values split the frame top and bottom, odd values left and right.
     * Pairs 0-1, 2-3 and 4-5 pick the 1080x1920, 1080x1080 and 1920x1080 resolutions in
     * getBuildTimeLine.
     */
    private int pinPIndex = 0;

    /**
     * Tracks whether playback was started here; the stop callback clears it so the play icon
     * follows the engine.
     */
    private boolean isPlaying;
    private NvsStreamingContext m_streamingContext;
    private NvsTimeline nvsTimeline;
    private NvsVideoTrack m_videoTrack;
    private NvsVideoTrack m_videoTrack2;
    /**
     * Resolution of the last timeline built by getBuildTimeLine; publish and the cutting view's
     * long press both read it.
     */
    private NvsVideoResolution nvsVideoResolution;

    /**
     * Request code for PinPMediaActivity; a result with it replaces the media in slot
     * getMediaIndex.
     */
    private static final int REQUEST_CODE_GETMEDIA = 273;

    private TextView reChangeTv1;
    private TextView reChangeTv2;
    private TextView reSetTv1;
    private TextView reSetTv2;
    private RelativeLayout change_root_view1;
    private RelativeLayout change_root_view2;
    private LinearLayout change_ll_view;
    /**
     * Slot, 0 or 1, that the last tap, add or replace action refers to; startActivityForMedia,
     * onActivityResult and resetClip all read it.
     */
    private int getMediaIndex;
    private int screenWidth;
    private String activityId;
    private String activityName;
    private String musicPath;
    /**
     * Trim range of the chosen music in timeline units; both are -1 when the result carries no
     * such extras.
     */
    private long startPosition;
    private long endPosition;
    private NvsAudioTrack m_audioTrack;
    /**
     * Transform 2D effects on clip and clip2. The zoom and move gestures change their Scale and
     * Trans values, and every rebuild of a clip replaces them with fresh effects.
     */
    private NvsVideoFx trans2d1;
    private NvsVideoFx trans2d2;
    /**
     * Message 1 is the deferred layout rebuild. notifyPinPIndex removes any pending one before it
     * sends, so several quick layout taps end in a single rebuild for the last index chosen.
     */
    Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // videoFxList installs this layout's effect packages and then rebuilds the
                // context, timeline and clips. The sizing calls that follow all read the pinPIndex
                // that notifyPinPIndex stored before queuing.
                videoFxList();
                PinP_layout_view.notifyAddLayout(pinPIndex);
                initLiveWindow();
                notifyChangeLayout(pinPIndex);
            }
        }
    };

    /**
     * Views of the volume panel, looked up in initVoiceLayout and wired in initVoiceListener.
     */
    LinearLayout root_view;
    LinearLayout change_voice_layout;
    TextView tv_create_bottom_title;
    ParamsProgressView ppv_params_original;

    ParamsProgressView ppv_params_original2;
    ParamsProgressView ppv_params_music;

    ImageView iv_create_bottom_close;
    ImageView iv_create_bottom_submit;
    private String fileName;
    private String audioID;
    private NvsVideoClip clip;
    private NvsVideoClip clip2;

    /**
     * Launch helper. videoFlag becomes the starting pinPIndex, so it must be in 0..5 for
     * notifyPinPIndex. activityId and activityName are passed on to PublishVideoActivity at
     * publish time.
     */
    public static void startPinPCreateActivity(Context context, int videoFlag, String activityId, String activityName) {
        Intent intent = new Intent(context, PinPCreateActivity.class);
        intent.putExtra("pinPIndex", videoFlag);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The streaming context is created and registered with NvsContextManager before the base
        // setup runs. initPlayCallBack dereferences it, so it has to exist before listeners are
        // attached.
        m_streamingContext = NvsStreamingContext.init(getApplicationContext(), AppConfig.getInstance().getLicFile(), 1);
        NvsContextManager.getInstance().addActivity(this);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_pinp_create;
    }

    @Override
    public void initData() {
        super.initData();
        // A missing extra starts on layout 0.
        pinPIndex = getIntent().getIntExtra("pinPIndex", 0);
        screenWidth = (getResources().getDisplayMetrics().widthPixels);
        // The preview frame is a square as wide as the screen; initLiveWindow then sizes the live
        // window inside it to the layout's aspect ratio.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        fl_live_window.setLayoutParams(layoutParams);
        initLiveWindow();
        // The two empty slots must exist before notifyPinPIndex, because the queued rebuild reads
        // both indexes.
        msMediaInfoList = new ArrayList<>();
        msMediaInfoList.add(new MSMediaInfo());
        msMediaInfoList.add(new MSMediaInfo());
        // With isImmediately true the rebuild message is queued without delay, but it still runs
        // on a later pass of the main looper.
        notifyPinPIndex(pinPIndex, true);
        m_streamingContext.connectTimelineWithLiveWindow(nvsTimeline, nvs_liveWindow);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NvsContextManager.getInstance().removeActivity(this);
        // The references are dropped only when MSMaterilControl holds no context. When publish has
        // stored this context and timeline there, they stay referenced.
        if (null == MSMaterilControl.getInstance().getM_streamingContext()) {
            m_streamingContext = null;
            nvsTimeline = null;
        }
    }

    @Override
    public void initView() {
        super.initView();
        btn_top_title_back = findViewById(R.id.btn_top_title_back);
        btn_top_create_publish = findViewById(R.id.btn_top_create_publish);
        // Publish, play and volume start disabled; buttonEnable turns them on as media is chosen.
        btn_top_create_publish.setEnabled(false);
        fl_live_window = findViewById(R.id.fl_live_window);
        PinP_layout_view = findViewById(R.id.PinP_layout_view);
        video_ms_create_pause = findViewById(R.id.video_ms_create_pause);
        video_ms_create_pause.setEnabled(false);
        video_ms_create_play_time = findViewById(R.id.video_ms_create_play_time);
        seekBar = findViewById(R.id.seekBar);
        video_ms_create_play_totaltime = findViewById(R.id.video_ms_create_play_totaltime);
        iv_create_volume_set = findViewById(R.id.iv_create_volume_set);
        // Half alpha marks the volume button as unavailable until both slots are filled.
        iv_create_volume_set.setAlpha(0.5f);
        iv_create_volume_set.setEnabled(false);

        ppv_pinp_cutting = findViewById(R.id.ppv_pinp_cutting);
        image_9v16_up = findViewById(R.id.image_9v16_up);
        image_9v16_left = findViewById(R.id.image_9v16_left);
        image_1v1_up = findViewById(R.id.image_1v1_up);
        image_1v1_left = findViewById(R.id.image_1v1_left);
        image_16v9_up = findViewById(R.id.image_16v9_up);
        image_16v9_left = findViewById(R.id.image_16v9_left);
        iv_music_add = findViewById(R.id.iv_music_add);
        nvs_liveWindow = findViewById(R.id.nvs_liveWindow);
        reChangeTv1 = findViewById(R.id.reChange_tv1);
        reChangeTv2 = findViewById(R.id.reChange_tv2);
        reSetTv1 = findViewById(R.id.reSet_tv1);
        reSetTv2 = findViewById(R.id.reSet_tv2);
        change_root_view1 = findViewById(R.id.change_root_view1);
        change_root_view2 = findViewById(R.id.change_root_view2);
        change_ll_view = findViewById(R.id.change_ll_view);

        // This must run before initVoiceListener, which attaches listeners to the panel views it
        // looks up.
        initVoiceLayout();
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Empty strings are used when the extras are absent.
        activityId = bundle.getString("activityId", "");
        activityName = bundle.getString("activityName", "");
    }

    @Override
    public void initListener() {
        super.initListener();
        btn_top_title_back.setOnClickListener(this);
        btn_top_create_publish.setOnClickListener(this);
        video_ms_create_pause.setOnClickListener(this);
        iv_create_volume_set.setOnClickListener(this);
        image_9v16_up.setOnClickListener(this);
        image_9v16_left.setOnClickListener(this);
        image_1v1_up.setOnClickListener(this);
        image_1v1_left.setOnClickListener(this);
        image_16v9_up.setOnClickListener(this);
        image_16v9_left.setOnClickListener(this);
        iv_music_add.setOnClickListener(this);
        PinP_layout_view.setPinPLayoutClickListener(this);
        ppv_pinp_cutting.setOnMSLongClickListener(this);
        ppv_pinp_cutting.setOnChangeLocationListener(this);
        ppv_pinp_cutting.setOnViewTouchListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (null == nvsTimeline) {
                        return;
                    }
                    // The bar's maximum equals the timeline duration, so the timestamp works out
                    // to the progress itself. For example, duration 10,000,000, max 10,000,000 and
                    // progress 2,500,000 give 2,500,000. The multiplication is done in long
                    // because getDuration is long.
                    long currentTimestamp = progress * nvsTimeline.getDuration() / seekBar.getMax();
                    m_streamingContext.seekTimeline(nvsTimeline, currentTimestamp, 1, 0);
                    // Timeline units are divided by 1000 to give the milliseconds that
                    // generateTime formats.
                    video_ms_create_play_time.setText(MSTimeUtils.generateTime(m_streamingContext.getTimelineCurrentPosition(nvsTimeline) / 1000L));

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The playback callbacks go onto the context that exists now; clearTimeLine calls this
        // again for every new context.
        initPlayCallBack();
        // Touch listeners are used instead of click listeners so that onTouch can show the pressed
        // icon on ACTION_DOWN and act on ACTION_UP.
        reChangeTv1.setOnTouchListener(this);
        reChangeTv2.setOnTouchListener(this);
        reSetTv1.setOnTouchListener(this);
        reSetTv2.setOnTouchListener(this);
        // Must follow initVoiceLayout, whose views it dereferences.
        initVoiceListener();

    }

    /**
     * Ties playback events to the play icon, seek bar and time label. Callbacks sit on a specific
     * context instance, so each replacement context in clearTimeLine has to be given them again.
     */
    private void initPlayCallBack() {
        m_streamingContext.setPlaybackCallback(new NvsStreamingContext.PlaybackCallback() {
            @Override
            public void onPlaybackStopped(NvsTimeline nvsTimeline) {
                isPlaying = false;
                updatePlayBtnState();
            }

            @Override
            public void onPlaybackEOF(NvsTimeline nvsTimeline) {
                // At end of stream the bar is set to its maximum and the label to the full
                // duration, so both show the whole length after playback ends.
                seekBar.setProgress(seekBar.getMax());
                video_ms_create_play_time.setText(MSTimeUtils.generateTime(nvsTimeline.getDuration() / 1000L));

            }

            @Override
            public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

            }
        });
        m_streamingContext.setPlaybackCallback2(new NvsStreamingContext.PlaybackCallback2() {
            @Override
            public void onPlaybackTimelinePosition(NvsTimeline timeline, long l) {
                // The bar's maximum is the timeline duration, so the raw position maps straight
                // onto progress. The int cast limits this to durations below Integer.MAX_VALUE
                // units.
                seekBar.setProgress((int) l);
                video_ms_create_play_time.setText(MSTimeUtils.generateTime(m_streamingContext.getTimelineCurrentPosition(timeline) / 1000L));
            }
        });
    }

    /**
     * Toggles playback and flips isPlaying before it updates the icon. When starting near the end,
     * playback restarts from 0. For example, duration 10,000,000 with progress 9,700,000 leaves
     * 300,000, which is under 500,000, so the bar is reset to 0 first.
     */
    private void doPlayAndStop() {
        if (isPlaying) {
            isPlaying = false;
            m_streamingContext.stop();
        } else {
            isPlaying = true;
            if (nvsTimeline.getDuration() - seekBar.getProgress() < 500000) {
                seekBar.setProgress(0);
            }
            // Plays from the bar's position, which is in timeline units, to the end of the
            // timeline.
            m_streamingContext.playbackTimeline(nvsTimeline, seekBar.getProgress(), nvsTimeline.getDuration(),
                    1, true, 0);
        }
        updatePlayBtnState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped whenever the screen leaves the foreground, as long as a context is
        // present.
        if (null != m_streamingContext) {
            m_streamingContext.stop();
        }

    }

    private void updatePlayBtnState() {

        // The pause icon is shown while playing and the play icon otherwise.
        int id = isPlaying ? R.mipmap.player_pause : R.mipmap.player_play_small;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
        video_ms_create_pause.setImageBitmap(bitmap);
    }


    @Override
    public void onClick(View view) {
        // Every branch continues to the last two lines, which hide both slot overlays after any
        // click.
        if (view == btn_top_title_back) {
            finish();
        } else if (view == btn_top_create_publish) {
            // The live context, timeline and resolution are handed to MSMaterilControl so the
            // publish screen works on this same timeline; onDestroy then keeps its own references.
            MSMaterilControl.getInstance().setNvsStreamingContext(m_streamingContext);
            MSMaterilControl.getInstance().setM_TimeLine(nvsTimeline);
            MSMaterilControl.getInstance().setNvsVideoResolution(nvsVideoResolution);
            EditDataManager.getInstance().initData(new EditData());
            EditData editData = EditDataManager.getInstance().getEditData();
            int videoFlag;
            // Layouts 0 and 1 map to flag 4, layouts 2 and 3 to flag 2, and layouts 4 and 5 (or
            // any other index) to flag 1.
            switch (pinPIndex) {
                case 0:
                case 1:
                    videoFlag = 4;
                    break;
                case 2:
                case 3:
                    videoFlag = 2;
                    break;
                default:
                    videoFlag = 1;
                    break;
            }
            editData.setVideoFlag(videoFlag);
            editData.setMsMediaInfoList(msMediaInfoList);
            // The file name is stored only when music was chosen, and an empty audioID is stored
            // as null.
            if (!TextUtils.isEmpty(musicPath)) {
                editData.setFileName(fileName);
            }
            editData.setAudioID(TextUtils.isEmpty(audioID) ? null : audioID);
            PublishVideoActivity.startActivity(this, activityId, activityName, 5, null);
        } else if (view == video_ms_create_pause) {
            doPlayAndStop();

        } else if (view == iv_create_volume_set) {
            // Opens the volume panel showing the last confirmed levels, and disables the button
            // until the panel closes.
            change_voice_layout.setVisibility(View.VISIBLE);
            initVoiceData();
            iv_create_volume_set.setImageResource(R.mipmap.edit_volume_set);
            iv_create_volume_set.setEnabled(false);
        } else if (view == image_9v16_up) {
            // Reselecting the current layout does nothing. Any other choice stops playback, resets
            // the icon and queues a rebuild 500 ms later; the five branches below follow the same
            // pattern for indexes 1 to 5.
            if (pinPIndex != 0) {
                if (null != m_streamingContext) {
                    m_streamingContext.stop();
                    video_ms_create_pause.setImageResource(R.mipmap.player_play_small);
                }
                notifyPinPIndex(0, false);
            }

        } else if (view == image_9v16_left) {
            if (pinPIndex != 1) {
                if (null != m_streamingContext) {
                    m_streamingContext.stop();
                    video_ms_create_pause.setImageResource(R.mipmap.player_play_small);
                }
                notifyPinPIndex(1, false);
            }

        } else if (view == image_1v1_up) {
            if (pinPIndex != 2) {
                if (null != m_streamingContext) {
                    m_streamingContext.stop();
                    video_ms_create_pause.setImageResource(R.mipmap.player_play_small);
                }
                notifyPinPIndex(2, false);
            }

        } else if (view == image_1v1_left) {
            if (pinPIndex != 3) {
                if (null != m_streamingContext) {
                    m_streamingContext.stop();
                    video_ms_create_pause.setImageResource(R.mipmap.player_play_small);
                }
                notifyPinPIndex(3, false);
            }

        } else if (view == image_16v9_up) {
            if (pinPIndex != 4) {
                if (null != m_streamingContext) {
                    m_streamingContext.stop();
                    video_ms_create_pause.setImageResource(R.mipmap.player_play_small);
                }
                notifyPinPIndex(4, false);
            }

        } else if (view == image_16v9_left) {
            if (pinPIndex != 5) {
                if (null != m_streamingContext) {
                    m_streamingContext.stop();
                    video_ms_create_pause.setImageResource(R.mipmap.player_play_small);
                }
                notifyPinPIndex(5, false);
            }

        } else if (view == iv_music_add) {
            SelectMusicActivity.startActivity(this, true);

        } else if (view == iv_create_bottom_close) {
            // Close hides the panel without copying the live values into the confirmed ones, so
            // the next opening shows the earlier confirmed levels; gains already applied to clips
            // are left as they are.
            iv_create_volume_set.setEnabled(true);
            iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
            change_voice_layout.setVisibility(View.GONE);
        } else if (view == iv_create_bottom_submit) {
            iv_create_volume_set.setEnabled(true);
            iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
            // Submit makes the live slider values the confirmed ones that initVoiceData shows next
            // time.
            originalVoiceSure1 = originalVoice1;
            originalVoiceSure2 = originalVoice2;
            musicVoiceSure = musicVoice;
            change_voice_layout.setVisibility(View.GONE);
        }
        change_root_view1.setVisibility(View.INVISIBLE);
        change_root_view2.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return from another screen, the timeline is attached to this live window again and
        // shown from position 0.
        m_streamingContext.connectTimelineWithLiveWindow(nvsTimeline, nvs_liveWindow);
        m_streamingContext.seekTimeline(nvsTimeline, 0, 1, 0);
    }

    /**
     * Fills the two video tracks from the slots and resets the seek bar, duration label and
     * preview. With no timeline, a new one is created for the current layout. Otherwise the
     * existing tracks are emptied and reused, and any track that is null is recreated.
     */
    private void initPlayData() {
        // true only when both slots hold media
        boolean hasData = false;

        if (null == nvsTimeline) {
            nvsTimeline = getBuildTimeLine(pinPIndex);
            // If creation fails, nothing else runs and the bar and preview keep their earlier
            // state.
            if (null == nvsTimeline) {
                return;
            }
            // One video track per slot plus one audio track, all created on the new timeline.
            m_videoTrack = nvsTimeline.appendVideoTrack();
            m_videoTrack2 = nvsTimeline.appendVideoTrack();
            m_audioTrack = nvsTimeline.appendAudioTrack();
            if (null != msMediaInfoList.get(0).getFilePath()) {
                // Both clips are given the same length, getPlayDuration() milliseconds times 1000,
                // so the two halves end together.
                clip = m_videoTrack.appendClip(msMediaInfoList.get(0).getFilePath(), 0,
                        getPlayDuration() * 1000L);
                if (clip != null) {

                    // Effects are rebuilt from nothing. First comes a Transform 2D, whose handle
                    // is kept for the gestures; then the layout's packaged effect whose id
                    // videoFxList put in fx1; then the slider level as a fraction, where 25 gives
                    // 0.25 on both channels.
                    clip.removeAllFx();
                    trans2d1 = clip.appendBuiltinFx("Transform 2D");
                    clip.appendPackagedFx(fx1.toString());
                    clip.setVolumeGain(originalVoice1 / 100.0F, originalVoice1 / 100.0F);
                    // Type 0 media has image motion animation switched off.
                    if (msMediaInfoList.get(0).getFileType() == 0) {
                        clip.setImageMotionAnimationEnabled(false);

                    }
                }

                // addBackMusic, called below, empties this audio track again and refills it with
                // background music only.
                m_audioTrack.appendClip(msMediaInfoList.get(0).getFilePath(), 0,
                        getPlayDuration() * 1000L);
                hasData = true;
            }
            if (null != msMediaInfoList.get(1).getFilePath()) {
                clip2 = m_videoTrack2.appendClip(msMediaInfoList.get(1).getFilePath(), 0
                        , getPlayDuration() * 1000L);
                if (clip2 != null) {
                    clip2.removeAllFx();
                    trans2d2 = clip2.appendBuiltinFx("Transform 2D");
                    clip2.appendPackagedFx(fx2.toString());
                    clip2.setVolumeGain(originalVoice2 / 100.0F, originalVoice2 / 100.0F);
                    if (msMediaInfoList.get(1).getFileType() == 0) {
                        clip2.setImageMotionAnimationEnabled(false);
                    }
                }
            } else {
                hasData = false;
            }
        } else {
            // A reused timeline keeps its tracks: they are emptied here instead of appended again,
            // so track count stays at two video and one audio.
            if (m_videoTrack != null) {
                m_videoTrack.removeAllClips();
            } else {
                m_videoTrack = nvsTimeline.appendVideoTrack();
                m_audioTrack = nvsTimeline.appendAudioTrack();
            }

            if (m_videoTrack2 != null) {
                m_videoTrack2.removeAllClips();
            } else {
                m_videoTrack2 = nvsTimeline.appendVideoTrack();
            }

            if (null != msMediaInfoList.get(0).getFilePath()) {
                clip = m_videoTrack.appendClip(msMediaInfoList.get(0).getFilePath(), 0,
                        getPlayDuration() * 1000L);
                if (clip != null) {
                    clip.removeAllFx();
                    trans2d1 = clip.appendBuiltinFx("Transform 2D");
                    clip.appendPackagedFx(fx1.toString());
                    clip.setVolumeGain(originalVoice1 / 100.0F, originalVoice1 / 100.0F);
                    if (msMediaInfoList.get(0).getFileType() == 0) {
                        clip.setImageMotionAnimationEnabled(false);
                    }
                    // In this branch the slot's audio is added only when the video clip was
                    // created.
                    m_audioTrack.appendClip(msMediaInfoList.get(0).getFilePath(), 0,
                            getPlayDuration() * 1000L);
                }
                hasData = true;
            }

            if (null != msMediaInfoList.get(1).getFilePath()) {
                clip2 = m_videoTrack2.appendClip(msMediaInfoList.get(1).getFilePath(), 0,
                        getPlayDuration() * 1000L);
                if (clip2 != null) {
                    clip2.removeAllFx();
                    trans2d2 = clip2.appendBuiltinFx("Transform 2D");
                    clip2.appendPackagedFx(fx2.toString());
                    clip2.setVolumeGain(originalVoice2 / 100.0F, originalVoice2 / 100.0F);
                    if (msMediaInfoList.get(1).getFileType() == 0) {
                        clip2.setImageMotionAnimationEnabled(false);
                    }
                }
            } else {
                hasData = false;
            }
        }
        // Runs after the clips, because the music loop count is based on the timeline duration
        // they produce.
        addBackMusic();
        seekBar.setMax((int) nvsTimeline.getDuration());
        video_ms_create_play_totaltime.setText(MSTimeUtils.generateTime(nvsTimeline.getDuration() / 1000L));
        m_streamingContext.connectTimelineWithLiveWindow(nvsTimeline, nvs_liveWindow);
        // Seeking to 500 units renders a frame in the preview without starting playback.
        m_streamingContext.seekTimeline(nvsTimeline, 500L, 1, 0);
        ppv_pinp_cutting.setVisibility(hasData ? View.VISIBLE : View.GONE);
        if (hasData) {
            // Once both slots hold media, the layout picker is hidden and the gesture overlay
            // fills the frame.
            PinP_layout_view.setVisibility(View.GONE);
            ppv_pinp_cutting.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

    }

    /**
     * Stores the layout, highlights its button and queues the rebuild. pinPIndex must be in 0..5,
     * because the selection array has six entries and any other value throws
     * ArrayIndexOutOfBoundsException before a rebuild is queued.
     */
    private void notifyPinPIndex(int pinPIndex, boolean isImmediately) {
        this.pinPIndex = pinPIndex;
        ppv_pinp_cutting.setPinPIndex(pinPIndex);
        Boolean[] isSelects = {false, false, false, false, false, false};
        isSelects[pinPIndex] = true;
        image_9v16_up.setSelected(isSelects[0]);
        image_9v16_left.setSelected(isSelects[1]);
        image_1v1_up.setSelected(isSelects[2]);
        image_1v1_left.setSelected(isSelects[3]);
        image_16v9_up.setSelected(isSelects[4]);
        image_16v9_left.setSelected(isSelects[5]);

        // Removing message 1 first means only the latest layout choice is rebuilt.
        handler.removeMessages(1);
        Message message = new Message();
        message.what = 1;
        if (isImmediately) {
            handler.sendMessage(message);
        } else {
            // Layout taps wait 500 ms, so another tap within that time replaces the pending
            // rebuild.
            handler.sendMessageDelayed(message, 500L);
        }
    }

    /**
     * installAssetPackage writes the installed package ids into these. initPlayData and resetClip
     * attach fx1 to slot 0's clip and fx2 to slot 1's clip.
     */
    StringBuilder fx1 = new StringBuilder();
    StringBuilder fx2 = new StringBuilder();

    /**
     * Picks the pair of effect packages by split direction (even index or odd), installs each with
     * its licence file from the app assets, and then rebuilds the context and timeline. The
     * install has to come first, because the new clips read fx1 and fx2 as they are created.
     */
    private void videoFxList() {
        if (pinPIndex % 2 == 0) { //上下结构
            if (null != m_streamingContext && null != m_streamingContext.getAssetPackageManager()) {
                m_streamingContext.getAssetPackageManager()
                        .installAssetPackage("assets:/videofx/4D285785-5777-4622-8469-25A1B155A9A3.videofx"
                                , "assets:/videofx/4D285785-5777-4622-8469-25A1B155A9A3.lic"
                                , 0, true, fx2);
                m_streamingContext.getAssetPackageManager()
                        .installAssetPackage("assets:/videofx/8650DD79-E638-4A5E-B8B1-437F335F09A0.videofx"
                                , "assets:/videofx/8650DD79-E638-4A5E-B8B1-437F335F09A0.lic"
                                , 0, true, fx1);

            }
        } else {//左右结构
            if (null != m_streamingContext && null != m_streamingContext.getAssetPackageManager()) {
                m_streamingContext.getAssetPackageManager()
                        .installAssetPackage("assets:/videofx/FCB9BB97-CEA2-4588-8997-C52BE2358D5E.videofx"
                                , "assets:/videofx/FCB9BB97-CEA2-4588-8997-C52BE2358D5E.lic"
                                , 0, true, fx1);
                m_streamingContext.getAssetPackageManager()
                        .installAssetPackage("assets:/videofx/39DA0799-01A5-44F6-958E-6C840715331E.videofx"
                                , "assets:/videofx/39DA0799-01A5-44F6-958E-6C840715331E.lic"
                                , 0, true, fx2);

            }
        }
        // The rebuild must follow the install, and clearTimeLine must come before initPlayData, so
        // that the null timeline leads to a fresh one at the new resolution.
        clearTimeLine();
        initPlayData();
    }


    /**
     * Replaces the streaming context and drops the timeline, tracks and clips, so the next
     * initPlayData builds everything again. The manager registration is removed and added again
     * around the new context, and the playback callbacks are attached to it at the end.
     */
    private void clearTimeLine() {
        m_streamingContext = null;
        NvsContextManager.getInstance().removeActivity(this);
        m_streamingContext = NvsStreamingContext.init(getApplicationContext(), AppConfig.getInstance().getLicFile(), 1);
        NvsContextManager.getInstance().addActivity(this);
        nvsTimeline = null;
        if (m_videoTrack != null) {
            m_videoTrack.removeAllClips();
            m_videoTrack = null;
        }
        if (m_videoTrack2 != null) {
            m_videoTrack2.removeAllClips();
            m_videoTrack2 = null;
        }
        if (m_audioTrack != null) {
            m_audioTrack.removeAllClips();
            m_audioTrack = null;
        }

        if (null != clip) {
            clip.removeAllFx();
            clip = null;
        }
        if (null != clip2) {
            clip2.removeAllFx();
            clip2 = null;
        }
        initPlayCallBack();
    }

    /**
     * Returns the shared clip length in milliseconds from the filled slots: type 0 counts as false
     * and type 1 as true. With two filled slots of type 1, the shorter duration wins; if one of
     * the two is type 0, the last type 1 duration is used; if both are type 0, the result is 1.
     * One filled type 1 slot gives its duration. Anything else gives 1. For example, 8000 and 5000
     * give 5000.
     */
    private long getPlayDuration() {
        long time = 1;
        List<Boolean> list = new ArrayList<>();
        for (MSMediaInfo mediaInfo : msMediaInfoList) {
            if (mediaInfo.getFilePath() != null) {
                if (mediaInfo.getFileType() == 0) {
                    list.add(false);
                } else if (mediaInfo.getFileType() == 1) {
                    list.add(true);
                }
            }
        }
        // Slots of any type other than 0 or 1 are not counted, so they cannot reach case 2.
        switch (list.size()) {
            case 2:
                if (list.contains(false)) {
                    for (MSMediaInfo mediaInfo : msMediaInfoList) {
                        if (mediaInfo.getFileType() == 1) {
                            time = mediaInfo.getDuration();
                        }
                    }
                } else {
                    time = Math.min(msMediaInfoList.get(0).getDuration(), msMediaInfoList.get(1).getDuration());
                }
                break;
            case 1:
                if (!list.contains(false)) {
                    for (MSMediaInfo mediaInfo : msMediaInfoList) {
                        if (mediaInfo.getFilePath() != null) {
                            time = mediaInfo.getDuration();
                        }
                    }
                }
                break;
        }


        return time;
    }


    /**
     * Creates a timeline for a layout index and stores its resolution in nvsVideoResolution as a
     * side effect. Indexes outside 0..5 keep the width and height defaults of a new
     * NvsVideoResolution.
     */
    public NvsTimeline getBuildTimeLine(int videoSplitMode) {
        // This uses the SDK's shared instance, not the m_streamingContext field.
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        nvsVideoResolution = new NvsVideoResolution();
        switch (videoSplitMode) {
            case 0:
            case 1:
                nvsVideoResolution.imageWidth = 1080;
                nvsVideoResolution.imageHeight = 1920;
                break;
            case 2:
            case 3:
                nvsVideoResolution.imageWidth = 1080;
                nvsVideoResolution.imageHeight = 1080;
                break;
            case 4:
            case 5:
                nvsVideoResolution.imageWidth = 1920;
                nvsVideoResolution.imageHeight = 1080;
                break;
        }
        // 宽高比
        nvsVideoResolution.imagePAR = new NvsRational(1, 1);
        // 帧率
        NvsRational videoFps = new NvsRational(25, 1);
        // Audio is stereo at 44.1 kHz.
        NvsAudioResolution audioResolution = new NvsAudioResolution();
        audioResolution.channelCount = 2;
        audioResolution.sampleRate = 44100;
        return streamingContext.createTimeline(nvsVideoResolution, videoFps, audioResolution);
    }


    /**
     * Opens the media picker for slot getMediaIndex. The other slot's media is passed along when
     * it is filled; for example, with getMediaIndex 0, slot 1's info is sent.
     */
    private void startActivityForMedia() {
        Intent intent = new Intent(this, PinPMediaActivity.class);
        Bundle bundle = new Bundle();
        int selectPosition = getMediaIndex == 0 ? 1 : 0;
        if (msMediaInfoList.get(selectPosition).getFilePath() != null) {
            bundle.putParcelable("MSMediaInfo", msMediaInfoList.get(getMediaIndex == 0 ? 1 : 0));
        }

        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_GETMEDIA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_GETMEDIA:
                if (resultCode == RESULT_OK) {
                    // Assumes the result intent carries extras with an MSMediaInfo.
                    MSMediaInfo msMediaInfo = (MSMediaInfo) data.getExtras().getParcelable("MSMediaInfo");
                    // The chosen slot is replaced, then the tracks are refilled, the buttons
                    // updated and the picker told which slot is filled.
                    msMediaInfoList.set(getMediaIndex, msMediaInfo);
                    initPlayData();
                    buttonEnable();
                    PinP_layout_view.addClipSuccess(getMediaIndex);
                }
                break;
            case 1:
                // Request code 1 carries the music trim range, path, name and id. Any non-null
                // data is taken, whatever the result code, and the tracks are rebuilt so
                // addBackMusic picks the music up.
                if (data != null) {
                    startPosition = data.getLongExtra("startPosition", -1);
                    endPosition = data.getLongExtra("endPosition", -1);
                    musicPath = data.getStringExtra("filePath");
                    fileName = data.getStringExtra("fileName");
                    audioID = data.getStringExtra("audioID");
                    initPlayData();
                }
                break;
        }
    }

    /**
     * Sizes the live window to the layout's aspect ratio inside a 20 dp margin. For example,
     * screenWidth 1080 with 20 dp as 60 px gives 1020; portrait layouts then get width 1020*9/16 =
     * 573 after integer division, and height 1020.
     */
    private void initLiveWindow() {
        RelativeLayout.LayoutParams liveWindowParams = (RelativeLayout.LayoutParams) nvs_liveWindow.getLayoutParams();
        switch (pinPIndex) {
            case 3:
            case 2:
                liveWindowParams.width = screenWidth - DensityUtils.dp2px(this, 20);
                liveWindowParams.height = (screenWidth - DensityUtils.dp2px(this, 20));
                break;
            case 1:
            case 0:
                liveWindowParams.width = (screenWidth - DensityUtils.dp2px(this, 20)) * 9 / 16;
                liveWindowParams.height = (screenWidth - DensityUtils.dp2px(this, 20));
                break;
            case 5:
            case 4:
                liveWindowParams.width = (screenWidth - DensityUtils.dp2px(this, 20));
                liveWindowParams.height = (screenWidth - DensityUtils.dp2px(this, 20)) * 9 / 16;
                break;
            default:
                break;
        }
        // One params object is shared by the live window and the layout picker so they stay the
        // same size. The cast requires the live window's parent to be a RelativeLayout.
        nvs_liveWindow.setLayoutParams(liveWindowParams);
        PinP_layout_view.setLayoutParams(liveWindowParams);
    }

    /**
     * Updates the controls from the slots: type 0 counts as false and type 1 as true. With two
     * filled slots, play, publish and volume are enabled. With one filled slot, only play is
     * enabled, and only if that slot is type 1. With none, all three are disabled.
     */
    private void buttonEnable() {
        List<Boolean> list = new ArrayList<>();
        for (MSMediaInfo mediaInfo : msMediaInfoList) {
            if (mediaInfo.getFilePath() != null) {
                if (mediaInfo.getFileType() == 0) {
                    list.add(false);
                } else if (mediaInfo.getFileType() == 1) {
                    list.add(true);
                }
            }
        }
        if (list.size() == 2) {
            video_ms_create_pause.setEnabled(true);
            btn_top_create_publish.setEnabled(true);
            iv_create_volume_set.setEnabled(true);
            iv_create_volume_set.setAlpha(1f);
            btn_top_create_publish.setBackgroundResource(R.drawable.publish_video_bg);
            btn_top_create_publish.setTextColor(Color.WHITE);
        } else if (list.size() == 1) {
            if (list.contains(false)) {
                video_ms_create_pause.setEnabled(false);
            } else {
                video_ms_create_pause.setEnabled(true);
            }
            btn_top_create_publish.setEnabled(false);
            iv_create_volume_set.setEnabled(false);
            btn_top_create_publish.setBackgroundResource(R.drawable.publish_video_enable_bg);
            btn_top_create_publish.setTextColor(Color.parseColor("#FF999999"));
        } else {
            video_ms_create_pause.setEnabled(false);
            btn_top_create_publish.setEnabled(false);
            iv_create_volume_set.setEnabled(false);
            btn_top_create_publish.setBackgroundResource(R.drawable.publish_video_enable_bg);
            btn_top_create_publish.setTextColor(Color.parseColor("#FF999999"));
        }
    }

    private void initVoiceLayout() {
        root_view = findViewById(R.id.root_view);
        root_view.setBackgroundColor(Color.TRANSPARENT);
        change_voice_layout = findViewById(R.id.change_voice_layout);
        ppv_params_original = findViewById(R.id.ppv_params_original);
        ppv_params_original2 = findViewById(R.id.ppv_params_original2);
        ppv_params_music = findViewById(R.id.ppv_params_music);
        tv_create_bottom_title = findViewById(R.id.tv_create_bottom_title);
        // Sets the panel title text.
        tv_create_bottom_title.setText("音量");

        iv_create_bottom_close = findViewById(R.id.iv_create_bottom_close);
        iv_create_bottom_submit = findViewById(R.id.iv_create_bottom_submit);
        // These show the field defaults of 25, since field initialisers run before this method.
        ppv_params_original.setCurrentValue(originalVoice1);
        ppv_params_original2.setCurrentValue(originalVoice2);
        ppv_params_music.setCurrentValue(musicVoice);

    }

    /**
     * Loads the confirmed levels into the sliders on a scale of 100. The work is posted so it runs
     * on the views' queue after the current UI pass.
     */
    private void initVoiceData() {
        ppv_params_original.post(new Runnable() {
            @Override
            public void run() {
                ppv_params_original.setDurtion(100.0F);
                ppv_params_original.setCurrentValue(originalVoiceSure1);
            }
        });
        ppv_params_original2.post(new Runnable() {
            @Override
            public void run() {
                ppv_params_original2.setDurtion(100.0F);
                ppv_params_original2.setCurrentValue(originalVoiceSure2);
            }
        });
        ppv_params_music.post(new Runnable() {
            @Override
            public void run() {
                ppv_params_music.setDurtion(100.0F);
                ppv_params_music.setCurrentValue(musicVoiceSure);
            }
        });


    }

    /**
     * The live slider levels and the confirmed copies, each out of 100. Gains use the level
     * divided by 100, so the default 25 plays at a quarter gain.
     */
    float originalVoice1 = 25;
    float originalVoice2 = 25;
    float musicVoice = 25;
    float originalVoiceSure1 = 25;
    float originalVoiceSure2 = 25;
    float musicVoiceSure = 25;

    /**
     * Each slider applies its gain at once. The original-sound sliders do nothing until their clip
     * exists, and the music slider does nothing until music is chosen.
     */
    private void initVoiceListener() {
        ppv_params_original.setIParamsProgressListener(new ParamsProgressView.IParamsProgressListener() {
            @Override
            public void onParamsProgressListener(float currentValue, int viewID) {
                if (clip != null) {

                    originalVoice1 = currentValue;
                    clip.setVolumeGain(originalVoice1 / 100.0F, originalVoice1 / 100.0F);
                }
            }
        }, 1);

        ppv_params_original2.setIParamsProgressListener(new ParamsProgressView.IParamsProgressListener() {
            @Override
            public void onParamsProgressListener(float currentValue, int viewID) {
                if (clip2 != null) {

                    originalVoice2 = currentValue;
                    clip2.setVolumeGain(originalVoice2 / 100.0F, originalVoice2 / 100.0F);
                }

            }
        }, 1);
        ppv_params_music.setIParamsProgressListener(new ParamsProgressView.IParamsProgressListener() {
            @Override
            public void onParamsProgressListener(float currentValue, int viewID) {
                if (musicPath != null) {
                    musicVoice = currentValue;
                    // The gain is set on the whole audio track, which addBackMusic fills with the
                    // music clips.
                    m_audioTrack.setVolumeGain(musicVoice / 100.0F, musicVoice / 100.0F);
                }

            }
        }, 1);
        iv_create_bottom_close.setOnClickListener(this);
        iv_create_bottom_submit.setOnClickListener(this);

    }

    /**
     * Empties the audio track and, when music is chosen, fills the timeline with the trimmed
     * section repeated end to end. The repeat count is the timeline length divided by the section
     * length, rounded up. For example, timeline 10,000,000, start 1,000,000 and end 4,000,000 give
     * a section of 3,000,000 and a count of 4. If end equals start, the division throws
     * ArithmeticException, the catch absorbs it, and the track stays empty.
     */
    public void addBackMusic() {
        if (null == m_audioTrack) {
            return;
        }
        m_audioTrack.removeAllClips();
        if (musicPath != null) {
            m_audioTrack.setVolumeGain(musicVoice / 100.0F, musicVoice / 100.0F);
            try {
                long dur = endPosition - startPosition;
                long timelineDur = nvsTimeline.getDuration();
                int num = (int) (timelineDur / dur);
                if ((timelineDur % dur) > 0) {
                    num++;
                }

                NvsAudioClip audioClipFirst = null;
                NvsAudioClip audioClipEnd = null;
                NvsAudioClip audioClip = null;
                long trimIn = 0;
                long trimOut;
                for (int i = 0; i < num; i++) {
                    // Each piece starts where the previous piece ends on the track; the variable
                    // holds that track position, passed as addClip's second argument.
                    if (0 != i && null != audioClip) {
                        trimIn = audioClip.getOutPoint();
                    }
                    // The last piece is cut short to stop at the timeline's end. In the example
                    // above, the fourth piece starts at 9,000,000, so trimOut is min(4,000,000,
                    // 10,000,000 - 9,000,000 + 1,000,000) = 2,000,000, which leaves 1,000,000 of
                    // audio.
                    trimOut = Math.min(endPosition, timelineDur - trimIn + startPosition);
                    audioClip = m_audioTrack.addClip(musicPath, trimIn, startPosition, trimOut);
                    // If a piece cannot be added, the method stops, and no fades are set.
                    if (null == audioClip) {
                        return;
                    }
                    if (0 == i) {
                        audioClipFirst = audioClip;
                    }
                    if (num - 1 == i) {
                        audioClipEnd = audioClip;
                    }
                }
                if (null != audioClipFirst) {
                    // The first and last pieces fade in and out over 2,000,000 units.
                    audioClipFirst.setFadeInDuration(2000000);
                }
                if (null != audioClipEnd && null != audioClip) {
                    audioClipEnd.setFadeOutDuration(2000000);
                }
                // Theme music on the timeline is muted so that only the chosen track plays.
                nvsTimeline.setThemeMusicVolumeGain(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onLongClick() {
        // Gives the cutting view the current context, timeline, layout and pixel aspect ratio so
        // it can work on the live preview.
        ppv_pinp_cutting.setData(m_streamingContext, nvsTimeline, pinPIndex, nvsVideoResolution.imagePAR);
    }

    @Override
    public void onShortClick(int getMediaIndex) {
        // Records the tapped slot and toggles its replace/reset overlay.
        this.getMediaIndex = getMediaIndex;
        showChangeLayout();
    }

    /**
     * Toggles the overlay for getMediaIndex and always hides the other one, so at most one is
     * visible.
     */
    private void showChangeLayout() {
        if (this.getMediaIndex == 0) {
            change_root_view1.setVisibility(change_root_view1.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            change_root_view2.setVisibility(View.INVISIBLE);
        } else {
            change_root_view2.setVisibility(change_root_view2.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            change_root_view1.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Swaps the two slots and rebuilds. Slot 0 always gets fx1 and trans2d1, so the swap moves
     * each media item into the other cell, with a fresh Transform 2D.
     */
    @Override
    public void onChangeLocation() {
        MSMediaInfo mediaInfo1 = msMediaInfoList.get(0);
        MSMediaInfo mediaInfo2 = msMediaInfoList.get(1);
        msMediaInfoList.clear();
        msMediaInfoList.add(mediaInfo2);
        msMediaInfoList.add(mediaInfo1);
        initPlayData();
        buttonEnable();
    }

    /**
     * Zooms one cell: flag 1 picks slot 0's transform and any other flag slot 1's. A tenth of the
     * gesture scale is added to Scale X, with a lower limit of 1, and the result is written to
     * both axes. For example, 1.2 with scale 0.5 gives 1.25, while scale -5 gives 0.7, which is
     * raised to 1.
     */
    @Override
    public void onViewZoom(float scale, int flag) {
        NvsVideoFx nvsVideoFx = flag == 1 ? trans2d1 : trans2d2;
        if (null == nvsVideoFx) {
            return;
        }
        double s = nvsVideoFx.getFloatVal("Scale X");
        double ss = s + scale / 10;
        ss = ss < 1 ? 1 : ss;
        nvsVideoFx.setFloatVal("Scale X", ss);
        nvsVideoFx.setFloatVal("Scale Y", ss);
        // Seeking to the current position makes the preview render the changed transform without
        // playing.
        m_streamingContext.seekTimeline(nvsTimeline, m_streamingContext.getTimelineCurrentPosition(nvsTimeline), 1, 0);
    }

    /**
     * Pans one cell, chosen by flag as in onViewZoom. The horizontal offset is subtracted and the
     * vertical one added; for example, Trans X 0 with transX 10 becomes -10.
     */
    @Override
    public void onVideoMove(float transX, float transY, int flag) {
        NvsVideoFx nvsVideoFx = flag == 1 ? trans2d1 : trans2d2;
        double y = nvsVideoFx.getFloatVal("Trans Y");
        y += transY;
        double x = nvsVideoFx.getFloatVal("Trans X");
        x -= transX;
        nvsVideoFx.setFloatVal("Trans X", x);
        nvsVideoFx.setFloatVal("Trans Y", y);
        m_streamingContext.seekTimeline(nvsTimeline, m_streamingContext.getTimelineCurrentPosition(nvsTimeline), 1, 0);
    }


    @Override
    public void addClickListener(int getMediaIndex) {
        // Records which empty slot was tapped before the picker opens, so the result lands in that
        // slot.
        this.getMediaIndex = getMediaIndex;
        startActivityForMedia();
    }

    @Override
    public void longClickListener(int getMediaIndex) {
        // Passes a screenshot of the live preview to the layout picker view.
        Bitmap bitmap = nvs_liveWindow.takeScreenshot();
        PinP_layout_view.setData(bitmap);
    }

    /**
     * Rebuilds only the clip in slot getMediaIndex with a fresh Transform 2D, which returns that
     * cell's zoom and pan to the defaults. For slot 0 the slot's audio and background music are
     * added again as well; slot 1 leaves the audio track unchanged.
     */
    private void resetClip() {
        if (null != nvsTimeline) {
            if (getMediaIndex == 0) {
                if (m_videoTrack != null) {
                    m_videoTrack.removeAllClips();
                } else {
                    m_videoTrack = nvsTimeline.appendVideoTrack();
                    m_audioTrack = nvsTimeline.appendAudioTrack();
                }
                if (null != msMediaInfoList.get(0).getFilePath()) {
                    clip = m_videoTrack.appendClip(msMediaInfoList.get(0).getFilePath(), 0,
                            getPlayDuration() * 1000L);
                    if (clip != null) {

                        clip.removeAllFx();
                        trans2d1 = clip.appendBuiltinFx("Transform 2D");
                        clip.appendPackagedFx(fx1.toString());
                        clip.setVolumeGain(originalVoice1 / 100.0F, originalVoice1 / 100.0F);
                        if (msMediaInfoList.get(0).getFileType() == 0) {
                            clip.setImageMotionAnimationEnabled(false);
                        }
                        m_audioTrack.appendClip(msMediaInfoList.get(0).getFilePath(), 0,
                                getPlayDuration() * 1000L);
                        addBackMusic();
                    }
                }
            } else if (getMediaIndex == 1) {
                if (m_videoTrack2 != null) {
                    m_videoTrack2.removeAllClips();
                } else {
                    m_videoTrack2 = nvsTimeline.appendVideoTrack();
                }
                if (null != msMediaInfoList.get(1).getFilePath()) {
                    clip2 = m_videoTrack2.appendClip(msMediaInfoList.get(1).getFilePath(), 0
                            , getPlayDuration() * 1000L);
                    if (clip2 != null) {
                        clip2.removeAllFx();
                        trans2d2 = clip2.appendBuiltinFx("Transform 2D");
                        clip2.appendPackagedFx(fx2.toString());
                        clip2.setVolumeGain(originalVoice2 / 100.0F, originalVoice2 / 100.0F);
                        if (msMediaInfoList.get(1).getFileType() == 0) {
                            clip2.setImageMotionAnimationEnabled(false);
                        }
                    }
                }
            }

        }
        // Re-renders the preview at 500 units after the reset.
        m_streamingContext.seekTimeline(nvsTimeline, 500L, 1, 0);
    }


    /**
     * The overlay buttons show their pressed icon on ACTION_DOWN, and on ACTION_UP they restore
     * the normal icon, perform the action and hide both overlays. Both replace buttons open the
     * picker for getMediaIndex, and both reset buttons call resetClip for it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (v == reChangeTv1) {
                    Drawable rechangeDraw1 = getResources().getDrawable(R.mipmap.icon_replace);
                    rechangeDraw1.setBounds(0, 0, rechangeDraw1.getMinimumWidth(), rechangeDraw1.getMinimumHeight());
                    reChangeTv1.setCompoundDrawables(null, rechangeDraw1, null, null);
                    startActivityForMedia();
                } else if (v == reChangeTv2) {
                    Drawable rechangeDraw1 = getResources().getDrawable(R.mipmap.icon_replace);
                    rechangeDraw1.setBounds(0, 0, rechangeDraw1.getMinimumWidth(), rechangeDraw1.getMinimumHeight());
                    reChangeTv2.setCompoundDrawables(null, rechangeDraw1, null, null);
                    startActivityForMedia();

                } else if (v == reSetTv1) {
                    Drawable rechangeDraw1 = getResources().getDrawable(R.mipmap.icon_reset);
                    rechangeDraw1.setBounds(0, 0, rechangeDraw1.getMinimumWidth(), rechangeDraw1.getMinimumHeight());
                    reSetTv1.setCompoundDrawables(null, rechangeDraw1, null, null);
                    resetClip();
                } else if (v == reSetTv2) {
                    Drawable rechangeDraw1 = getResources().getDrawable(R.mipmap.icon_reset);
                    rechangeDraw1.setBounds(0, 0, rechangeDraw1.getMinimumWidth(), rechangeDraw1.getMinimumHeight());
                    reSetTv2.setCompoundDrawables(null, rechangeDraw1, null, null);
                    resetClip();
                }
                change_root_view1.setVisibility(View.INVISIBLE);
                change_root_view2.setVisibility(View.INVISIBLE);
                break;

            case MotionEvent.ACTION_DOWN:
                if (v == reChangeTv1) {
                    Drawable rechangeDraw1 = getResources().getDrawable(R.mipmap.icon_replace_s);
                    rechangeDraw1.setBounds(0, 0, rechangeDraw1.getMinimumWidth(), rechangeDraw1.getMinimumHeight());
                    reChangeTv1.setCompoundDrawables(null, rechangeDraw1, null, null);
                } else if (v == reChangeTv2) {
                    Drawable rechangeDraw1 = getResources().getDrawable(R.mipmap.icon_replace_s);
                    rechangeDraw1.setBounds(0, 0, rechangeDraw1.getMinimumWidth(), rechangeDraw1.getMinimumHeight());
                    reChangeTv2.setCompoundDrawables(null, rechangeDraw1, null, null);
                } else if (v == reSetTv1) {
                    Drawable rechangeDraw1 = getResources().getDrawable(R.mipmap.icon_reset_s);
                    rechangeDraw1.setBounds(0, 0, rechangeDraw1.getMinimumWidth(), rechangeDraw1.getMinimumHeight());
                    reSetTv1.setCompoundDrawables(null, rechangeDraw1, null, null);
                } else if (v == reSetTv2) {
                    Drawable rechangeDraw1 = getResources().getDrawable(R.mipmap.icon_reset_s);
                    rechangeDraw1.setBounds(0, 0, rechangeDraw1.getMinimumWidth(), rechangeDraw1.getMinimumHeight());
                    reSetTv2.setCompoundDrawables(null, rechangeDraw1, null, null);
                }
                break;
        }
        // Returning true consumes every event, so these views act only through this method.
        return true;
    }

    /**
     * Lays out the two slot overlays to match the preview. Even layouts stack them vertically,
     * each at half the height; odd layouts place them side by side, each at half the width. For
     * example, a square 1020 preview gives two 1020x510 overlays when split vertically. One params
     * object is shared by both overlays, and it stays null for an index outside 0..5.
     */
    public void notifyChangeLayout(int pinPIndex) {
        this.pinPIndex = pinPIndex;
        int viewID = pinPIndex % 2;
        if (viewID == 0) {
            change_ll_view.setOrientation(LinearLayout.VERTICAL);
        } else {
            change_ll_view.setOrientation(LinearLayout.HORIZONTAL);
        }
        // The cast requires change_ll_view's parent to be a FrameLayout.
        FrameLayout.LayoutParams liveWindowParams = (FrameLayout.LayoutParams) change_ll_view.getLayoutParams();
        LinearLayout.LayoutParams layoutParams = null;
        switch (pinPIndex) {
            case 3:
            case 2:
                liveWindowParams.width = screenWidth - DensityUtils.dp2px(this, 20);
                liveWindowParams.height = (screenWidth - DensityUtils.dp2px(this, 20));
                if (viewID == 0) {
                    layoutParams = new LinearLayout.LayoutParams(liveWindowParams.width, liveWindowParams.height / 2);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(liveWindowParams.width / 2, liveWindowParams.height);
                }
                break;
            case 1:
            case 0:
                liveWindowParams.width = (screenWidth - DensityUtils.dp2px(this, 20)) * 9 / 16;
                liveWindowParams.height = (screenWidth - DensityUtils.dp2px(this, 20));
                if (viewID == 0) {
                    layoutParams = new LinearLayout.LayoutParams(liveWindowParams.width, liveWindowParams.height / 2);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(liveWindowParams.width / 2, liveWindowParams.height);
                }
                break;
            case 5:
            case 4:
                liveWindowParams.width = (screenWidth - DensityUtils.dp2px(this, 20));
                liveWindowParams.height = (screenWidth - DensityUtils.dp2px(this, 20)) * 9 / 16;
                if (viewID == 0) {
                    layoutParams = new LinearLayout.LayoutParams(liveWindowParams.width, liveWindowParams.height / 2);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(liveWindowParams.width / 2, liveWindowParams.height);
                }
                break;
            default:
                break;
        }
        change_ll_view.setLayoutParams(liveWindowParams);
        change_root_view1.setLayoutParams(layoutParams);
        change_root_view2.setLayoutParams(layoutParams);
    }

    /**
     * Returns the factor that fits the media inside one cell of the current timeline, keeping its
     * aspect ratio. For layout 0 on 1080x1920, the cell is 1080x960, a ratio of 1.125. Media of
     * 1920x1080 (1.78) is wider, so the factor is 1080/1920 = 0.5625. Media of 720x1280 (0.5625)
     * is narrower, so the factor is 960/1280 = 0.75.
     */
    private float getPinPScale(MSMediaInfo msMediaInfo) {
        float nWidth = msMediaInfo.getWidth();
        float nHeight = msMediaInfo.getHeight();
        float cWidth = 0;
        float cHeight = 0;
        if ((pinPIndex % 2) == 0) {
            cWidth = nvsTimeline.getVideoRes().imageWidth;
            cHeight = nvsTimeline.getVideoRes().imageHeight / 2.0F;

        } else {
            cWidth = nvsTimeline.getVideoRes().imageWidth / 2.0F;
            cHeight = nvsTimeline.getVideoRes().imageHeight;
        }
        float ch = cWidth / cHeight;
        float nh = nWidth / nHeight;
        if (ch > nh) {
            return cHeight / nHeight;
        } else if (ch < nh) {
            return cWidth / nWidth;
        } else {
            return cWidth / nWidth;
        }
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        // This screen returns false for the base class's pending-runnable check.
        return false;
    }

    @Override
    public void shortClickListener(int position) {

    }

}
