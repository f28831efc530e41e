/*
 * Drives the dubbing panel of the video editor. It records audio through AudioRecorder2Mp3Util
 * while the timeline plays, turns each recording into a block on a FrameAudioProgressView and into
 * a clip on the shared dubbing audio track, and lets the user delete a block or change its voice
 * effect or volume. A recording starts on a dub_record tap, grows through handler ticks while
 * playback runs, and is finished by pauseAudio, which converts the file on a worker thread and
 * then adds the clip on the main thread. The blocks reported under the playhead are kept in
 * listCurrent through the progress view's addStyle and delStyle callbacks, and audioInfo, isDel
 * and the button images follow that list. setData loads saved dubbing into the track, submit
 * writes the view's blocks back to EditData, and cancle rebuilds the track from the saved list.
 */
package library.mv.com.mssdklibrary.widget;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioFx;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsVolume;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.view.CommonProgressDialog;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.Interface.ICreateActivityCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.VoiceInfo;
import library.mv.com.mssdklibrary.domain.editdata.AduioInfo;
import library.mv.com.mssdklibrary.domain.editdata.BaseStyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.ui.FrameAudioProgressView;
import library.mv.com.mssdklibrary.ui.LiveWindow;
import library.mv.com.mssdklibrary.ui.VolumeProgressView;
import library.mv.com.mssdklibrary.widget.audio.AudioRecorder2Mp3Util;

/**
 * Needs a Context that implements ICreateActivityCallBack, because initView reads the host's
 * layouts through it without a null check. setMSMaterilControl must be called before any click,
 * since onClick uses mMSMaterilControl.
 */
public class AudioView extends LinearLayout implements View.OnClickListener, FrameAudioProgressView.IProgressCallBack, FrameAudioProgressView.IStyleChange, AudioVoiceView.ISelectAudioFx, FrameAudioProgressView.IFrameProgressListener,VolumeProgressView.VolumeProgressListener, FrameAudioProgressView.IHandlerCallBack {

    private FrameAudioProgressView fpv_caption_pro;
    private ImageView iv_caption_play;
    private ImageView iv_edit_scene_shrink;
    private ImageView iv_edit_scene_magnify;
    private ImageView dub_record;
    private AudioRecorder2Mp3Util util;
    private TextView tv_caption_time;
    /**
     * Minimum length of a dubbing block and the minimum free room after the playhead needed to
     * start one, in timeline position units. The clock text divides these units by 1000 before
     * formatting them.
     */
    private long len = 1000000;
    private boolean isShowCaptionStyle;
    private RelativeLayout.LayoutParams params;
    private TextView dub_record_sound;
    /**
     * True from a successful record start until pauseAudio or a failure path clears it. isPlaying
     * reports this flag, not playback.
     */
    private boolean isAudioRecord;
    private LiveWindow liveWindow;
    private RelativeLayout rl_ms_create_bottom_content;
    private RelativeLayout rl_create_bottom_title;
    private ICreateActivityCallBack mICreateActivityCallBack;
    private VolumeProgressView vpv_music_progress;
    private AudioManager mAudioManager;

    public boolean isPlaying() {
        return isAudioRecord;
    }

    /**
     * Music stream volume saved at record start; pauseAudio writes it back when a recording is
     * kept.
     */
    private int current;
    /**
     * The block that delete, volume and voice effect actions apply to; null when no block is
     * selected.
     */
    private AduioInfo audioInfo;
    /**
     * The block being finished by pauseAudio. It is volatile because the conversion runnable on
     * the pool thread reads and writes it.
     */
    private volatile AduioInfo lastInfo;
    /**
     * Set by handlerStart and cleared by handlerStop from the progress view; onClick drops every
     * tap while it is true.
     */
    private boolean ishandlerStart;
    /**
     * Decides what a dub_record tap does: false records a new block, true deletes audioInfo.
     */
    private boolean isDel;
    /**
     * The clip added for the most recent recording. onShowVoiceView hands it to AudioVoiceView
     * when that view is first created.
     */
    private NvsAudioClip nvsAudioClip;
    private View music_volume_layout;
    private LinearLayout ll_ms_create_right;
    private AudioVoiceView mAudioVoice;
    private BaseStyleInfo mCaptionstyleInfo;
    private MSMaterilControl mMSMaterilControl;



    /**
     * Rebuilds the dubbing track from the saved EditData list. The track is emptied, then each
     * saved block is cloned so that edits in this view do not reach the saved objects before
     * submit. A clip is added for each clone, its voice effect and left/right gains are reapplied,
     * and it is drawn on the progress view. Blocks whose clip cannot be added are not drawn.
     * Returns early when there is no track or no edit data; with no edit data the track is left
     * untouched.
     */
    public void setData(){
        NvsAudioTrack dubbing_audioTrack = MSMaterilControl.getInstance().getM_dubbing_audioTrack();
        if(dubbing_audioTrack ==null)return;
        EditData editData = EditDataManager.getInstance().getEditData();
        if(editData == null) return;
        dubbing_audioTrack.removeAllClips();
        List<AduioInfo> dubbingAudioList = editData.getDubbingAudioList();
        if (null != dubbingAudioList) {
            for (int i = 0; i < dubbingAudioList.size(); i++) {
                AduioInfo aduioInfo = dubbingAudioList.get(i).clone();
                NvsAudioClip nvsAudioClip = MSMaterilControl.getInstance().addNvsAudioClip(aduioInfo);
                if (nvsAudioClip != null) {
                    String audioFx = aduioInfo.getAudioFx();
                    if(audioFx != null){
                        NvsAudioFx nvsAudioFx = nvsAudioClip.appendFx(audioFx);
                        aduioInfo.setNvsAudioFx(nvsAudioFx);
                    }
                    aduioInfo.setNvsAudioClip(nvsAudioClip);
                    nvsAudioClip.setVolumeGain(aduioInfo.getVolumeLeft(),aduioInfo.getVolumeRight());
                    fpv_caption_pro.addCaptionstyleInfo(aduioInfo);
                }
            }
        }
    }




    /**
     * Only the first record tap after creation deals with the ringer permission; it then returns
     * without recording, and later taps record.
     */
    private boolean firstRecord = true;
    private NotificationManager m_notificationManager;
    private CheckBox cb_music;
    private CommonProgressDialog progressDialog;

    /**
     * The host's right-side panel is read before initView, which adds the volume layout to it.
     */
    public AudioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context instanceof ICreateActivityCallBack) {
            mICreateActivityCallBack = (ICreateActivityCallBack) context;
            ll_ms_create_right = mICreateActivityCallBack.getll_ms_create_right();
        }
        initView();
        initListener();
    }


    public AudioView(Context context) {
        this(context, null);
    }

    public AudioView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initListener() {
        iv_caption_play.setOnClickListener(this);
        iv_edit_scene_shrink.setOnClickListener(this);
        iv_edit_scene_magnify.setOnClickListener(this);
        dub_record.setOnClickListener(this);
        dub_record_sound.setOnClickListener(this);

        // Persists the music checkbox under "AudioMusic", the key initView reads to restore it.
        // When the box is unchecked, the other tracks are quieted during recording.
        cb_music.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharePreferencesUtil.getInstance().putBoolean("AudioMusic",isChecked);
            }
        });
    }



    /**
     * Resets the play icon whenever the shared controller reports a pause. It is registered in
     * onAttachedToWindow and unregistered in onDetachedFromWindow.
     */
    private MSMaterilControl.IVideoPlayPause onVideoPlayPause = new MSMaterilControl.IVideoPlayPause() {
        @Override
        public void onPause() {
            iv_caption_play.setImageResource(R.mipmap.edit_preview_play);
        }
    };

    /**
     * Resets the controller's times and moves the playhead to 0 before this view starts receiving
     * seek callbacks from the progress view.
     */
    public void setMSMaterilControl(MSMaterilControl materilControl) {
        mMSMaterilControl = materilControl;
        materilControl.clearTime();
        materilControl.setTimeLine(0);
        fpv_caption_pro.setIProgressCallBack(this);
    }

    /**
     * Per-tick playback update that moves the progress view and the clock. When the playhead
     * reaches the duration, an ongoing recording is finished with isEnd true, so its end becomes
     * the timeline duration. Otherwise only the play icon and the record button state are reset.
     */
    public void setCurrentPosition(long timeline, long duration) {
        fpv_caption_pro.setCurrentPosition(timeline);
        tv_caption_time.setText(MSTimeUtils.generateTimeDot(timeline / 1000) + "/" + MSTimeUtils.generateTime(duration / 1000));
        if (timeline == duration) {
            if (isAudioRecord) {
                pauseAudio(true);
            } else {
                iv_caption_play.setImageResource(R.mipmap.edit_preview_play);
                initButton();
            }
        }
    }

    /**
     * The volume slider layout is inflated separately because it is placed in the host's right
     * panel, not in this view. The seek callback is wired later, in setMSMaterilControl.
     */
    private void initView() {
        music_volume_layout = View.inflate(getContext(), R.layout.music_volume_layout, null);
        vpv_music_progress = (VolumeProgressView) music_volume_layout.findViewById(R.id.vpv_music_progress);
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        View.inflate(getContext(), R.layout.view_audio, this);
        fpv_caption_pro = (FrameAudioProgressView) findViewById(R.id.fpv_caption_pro);
        iv_caption_play = (ImageView) findViewById(R.id.iv_caption_play);
        iv_edit_scene_shrink = (ImageView) findViewById(R.id.iv_edit_scene_shrink);
        iv_edit_scene_magnify = (ImageView) findViewById(R.id.iv_edit_scene_magnify);
        tv_caption_time = (TextView) findViewById(R.id.tv_caption_time);
        dub_record = (ImageView) findViewById(R.id.dub_record);
        dub_record_sound = (TextView) findViewById(R.id.dub_record_sound);
        cb_music = (CheckBox) findViewById(R.id.cb_music);

        rl_ms_create_bottom_content = mICreateActivityCallBack.getrl_ms_create_bottom_content();
        rl_create_bottom_title = mICreateActivityCallBack.getrl_create_bottom_title();
        liveWindow = mICreateActivityCallBack.getlw_ms_create_play();
        fpv_caption_pro.setIStyleChange(this);
        fpv_caption_pro.setIFrameProgressListener(this);
        ll_ms_create_right.addView(music_volume_layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        vpv_music_progress.setVolumeProgressListener(this);
        progressDialog = new CommonProgressDialog(getContext());
        progressDialog.setMessageNew("正在转码中请稍后");
        fpv_caption_pro.setIHandlerCallBack(this);
        // Restores the music checkbox from the value stored by its change listener; the default is
        // unchecked.
        boolean audioMusic = SharePreferencesUtil.getInstance().getBoolean("AudioMusic", false);
        cb_music.setChecked(audioMusic);
    }

    /**
     * Stops the growth ticks and closes the recorder if one was ever created. It then restores the
     * saved ringer mode, using the same Android N notification policy check that was applied when
     * silencing.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHanlder.removeMessages(0);

        if (util != null) {
            util.close();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (m_notificationManager != null && m_notificationManager.isNotificationPolicyAccessGranted()) {
                    setRingerMode();
                }

            } else {
                setRingerMode();
            }
        }

        // Removes the volume layout that initView added to the host panel.
        ll_ms_create_right.removeAllViews();

        MSMaterilControl.getInstance().unRegistIVideoPlayPause(onVideoPlayPause);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        MSMaterilControl.getInstance().registIVideoPlayPause(onVideoPlayPause);
    }

    @Override
    public void onClick(View v) {
        // While the progress view's handler runs, every tap on this panel is ignored.
        if(ishandlerStart){
            return;
        }

        // Toggles playback. The record and voice buttons are shown only while paused, and
        // initButton then selects the block under the playhead, if there is one.
        if (v == iv_caption_play) {
            if (mMSMaterilControl.isPlay()) {
                iv_caption_play.setImageResource(R.mipmap.edit_preview_play);
                mMSMaterilControl.pause();

                dub_record.setVisibility(VISIBLE);
                dub_record_sound.setVisibility(VISIBLE);
                initButton();
            } else {
                fpv_caption_pro.suspendScroll();
                iv_caption_play.setImageResource(R.mipmap.edit_preview_pasue);
                mMSMaterilControl.clearTime();
                mMSMaterilControl.start();

                dub_record.setVisibility(GONE);
                dub_record_sound.setVisibility(GONE);


            }
        } else if (v == iv_edit_scene_shrink) {
            // Zoom steps by 0.1 and is clamped to [0.1, 1]. For example, 0.15 shrinks to 0.05 and
            // is raised to 0.1, and 0.95 magnifies to 1.05 and is cut to 1.
            float degree = fpv_caption_pro.getDegree() - 0.1f;
            degree = degree < 0.1f ? 0.1f : degree;
            fpv_caption_pro.setDegree(degree);
        } else if (v == iv_edit_scene_magnify) {
            float degree = fpv_caption_pro.getDegree() + 0.1f;
            degree = degree > 1 ? 1 : degree;
            fpv_caption_pro.setDegree(degree);
        } else if (v == dub_record) {

            // Ignores record taps within 300 ms of the last stop tap. lastclickTime is only
            // updated when a tap stops a recording, so a quick double tap cannot stop and restart
            // at once.
            if(System.currentTimeMillis() - lastclickTime < 300){
                return;
            }

            if(isDel == false){

                // The recorder is created on the first record tap and reused afterwards.
                if (util == null) {
                    util = new AudioRecorder2Mp3Util(PublicActivityLifeCycleCallback.isRunningActivity());
                }

                if(mICreateActivityCallBack == null) return;

                // A tap during playback stops the current recording, and pauseAudio finishes it
                // asynchronously.
                if(mMSMaterilControl.isPlay()){
                    lastclickTime = System.currentTimeMillis();
                    pauseAudio(false);
                }else {
                    // The music checkbox is locked while a recording starts. It is unlocked on
                    // each early return and by pauseAudio.
                    cb_music.setEnabled(false);

                    if (firstRecord) {
                        // First tap only asks for permission to silence the phone during dubbing
                        m_notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        // On Android N and later, ringer changes are only attempted once
                        // notification policy access is granted, so the user is offered that
                        // settings screen. Below N no check is made.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (m_notificationManager != null && !m_notificationManager.isNotificationPolicyAccessGranted()) {

                                final CommonDialogNew dialogNew = new CommonDialogNew(getContext(), "是否允许在配音过程中开启手机静音模式？", "", true);
                                dialogNew.setLeftMsg("取消");
                                dialogNew.setRightMsg("设置");
                                dialogNew.setLeftButtonOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogNew.dismiss();
                                    }
                                });
                                dialogNew.setRightButtonOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogNew.dismiss();
                                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                        getContext().startActivity(intent);

                                    }
                                });
                                dialogNew.show();
                            }
                        }
                        // The prompt is offered at most once per view, and this tap never records.
                        firstRecord = false;
                        cb_music.setEnabled(true);
                        return;
                    }


                    // Refuses to start when less than len remains after the playhead. For example,
                    // with len 1,000,000, a duration of 10,000,000 and the playhead at 9,500,000,
                    // only 500,000 remains.
                    long timelineCurrentPosition = MSMaterilControl.getInstance().getM_streamingContext().getTimelineCurrentPosition(MSMaterilControl.getInstance().getM_timeline());
                    if(MSMaterilControl.getInstance().getDuration() - timelineCurrentPosition<len){
                        ToastUtils.showShort("可加配音的区域太短了");
                        cb_music.setEnabled(true);
                        return;
                    }

                    // Saves what pauseAudio later restores: the music volume here, the voice
                    // button's visibility, and the music level when the music checkbox is off.
                    current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    isAudioRecord = true;
                    final int soundVisibility = dub_record_sound.getVisibility();
                    dub_record_sound.setVisibility(GONE);


                    // A new block starts with zero length at the playhead; handler message 0 then
                    // keeps moving its end to the playhead.
                    audioInfo = new AduioInfo();

                    if(!cb_music.isChecked()){
                        MSMaterilControl.getInstance().quiet();
                    }


                    // The play button and touch on the progress view stay disabled for the whole
                    // recording. They are re-enabled by the failure path below or by pauseAudio.
                    iv_caption_play.setClickable(false);
                    iv_caption_play.setFocusable(false);
                    fpv_caption_pro.cancleTouch(true);
                    audioInfo.setStartTime(MSMaterilControl.getInstance().getM_streamingContext().getTimelineCurrentPosition(MSMaterilControl.getInstance().getM_timeline()));
                    audioInfo.setEndTime(audioInfo.getStartTime());
                    // If the recorder throws IllegalArgumentException, no block has been added
                    // yet, so only the controls, the recording flag and the music are restored.
                    try {
                        util.startRecording();
                    } catch (IllegalArgumentException e) {
                        iv_caption_play.setClickable(true);
                        iv_caption_play.setFocusable(true);
                        iv_caption_play.setImageResource(R.mipmap.edit_preview_play);
                        dub_record.setImageResource(R.mipmap.dub_record);
                        ToastUtils.showShort("开始录音失败，请重试");
                        cb_music.setEnabled(true);
                        fpv_caption_pro.cancleTouch(false);
                        isAudioRecord = false;
                        dub_record_sound.setVisibility(soundVisibility);
                        if(!cb_music.isChecked()){
                            MSMaterilControl.getInstance().reply();
                        }
                        return;
                    }
                    // Silencing happens only after the recorder has started, so the failure path
                    // above has no ringer mode to restore.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (m_notificationManager != null && m_notificationManager.isNotificationPolicyAccessGranted()) {
                            setRingerModeSilent();
                        }
                    } else {
                        setRingerModeSilent();
                    }
                    // The block is added only now, so a failed start leaves nothing on the
                    // progress view. getLastInfo returns this block from here on.
                    fpv_caption_pro.addCaptionstyleInfo(audioInfo);

                    // The record button becomes a stop button but stays disabled until handler
                    // message 1 fires one second later.
                    dub_record.setImageResource(R.mipmap.dub_stop);
                    dub_record.setAlpha(0.3f);
                    dub_record.setEnabled(false);

                    mHanlder.sendEmptyMessageDelayed(1, 1000);


                    iv_caption_play.setImageResource(R.mipmap.edit_preview_pasue);

                    MSMaterilControl.getInstance().setPlayComplete(false);
                    mMSMaterilControl.clearTime();
                    // Playback starts after the recorder does, and message 0 then starts the 10 ms
                    // growth loop.
                    mMSMaterilControl.start();

                    mHanlder.sendEmptyMessage(0);
                }
            }else{
                // Deletes the selected block's file, its clip and its drawing; a block without a
                // clip handle is removed from the track by file path. When audioInfo or its file
                // path is null, it returns with only the volume panel hidden.
                ll_ms_create_right.setVisibility(GONE);
                if(audioInfo==null)return;
                isDel = false;
                String filePath = audioInfo.getFilePath();
                if(filePath==null)return;
                File file = new File(filePath);
                if(file.exists() && file.isFile()){
                    file.delete();
                }
                // Also dropped from listCurrent, so later addStyle and delStyle counts no longer
                // include it.
                listCurrent.remove(audioInfo);
                NvsAudioClip clip = audioInfo.getNvsAudioClip();
                if(clip == null){
                    MSMaterilControl.getInstance().removeNvsAudioClipByFilePath(filePath);
                } else {
                    MSMaterilControl.getInstance().removeNvsAudioClip(clip.getIndex());
                }
                fpv_caption_pro.removeCaptionstyleInfo(audioInfo);
                audioInfo = null;
                dub_record.setImageResource(R.mipmap.dub_record);
                dub_record_sound.setVisibility(GONE);
                dub_record.setVisibility(VISIBLE);
            }
        } else if (v == dub_record_sound) {
            onShowVoiceView();
        }

    }

    /**
     * Time of the last tap that stopped a recording; it feeds the 300 ms check.
     */
    private long lastclickTime = 0;

    /**
     * Stores the current ringer mode in ringerMode before silencing, so setRingerMode can put it
     * back.
     */
    private void setRingerModeSilent() {
        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            ringerMode = mAudioManager.getRingerMode();
            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
            Log.e("===>", "已被静音");
        }
    }

    /**
     * Blocks reported by addStyle and not yet removed by delStyle. A single entry becomes the
     * selected block, and more than one hides the volume panel.
     */
    private List<BaseStyleInfo> listCurrent = new ArrayList<>();

    /**
     * If isHaveSelect finds a block at the playhead, it becomes the delete target and the voice
     * button is shown. Otherwise the selection is cleared and the button returns to record.
     */
    private void initButton() {
        BaseStyleInfo selectCaptionInfo = fpv_caption_pro.isHaveSelect(mMSMaterilControl.getM_streamingContext().getTimelineCurrentPosition(mMSMaterilControl.getM_timeline()));
        if(selectCaptionInfo != null){
            listCurrent.clear();
            isDel = true;
            listCurrent.add(selectCaptionInfo);
            audioInfo = (AduioInfo) selectCaptionInfo;
            fpv_caption_pro.setSelectCaptionInfo(audioInfo);
            dub_record.setImageResource(R.mipmap.dub_del);
            dub_record_sound.setVisibility(VISIBLE);
        }else{
            listCurrent.clear();
            isDel = false;
            audioInfo = null;
            fpv_caption_pro.setSelectCaptionInfo(null);
            dub_record.setImageResource(R.mipmap.dub_record);
            dub_record_sound.setVisibility(GONE);
        }
    }

    /**
     * Ringer mode saved by setRingerModeSilent; it stays RINGER_MODE_NORMAL until a recording
     * silences the phone.
     */
    private int ringerMode = AudioManager.RINGER_MODE_NORMAL;
    /**
     * Finishes a recording. It restores the ringer, re-enables the record button, stops the growth
     * ticks and playback, then either discards a block shorter than len or converts it and
     * attaches it. isEnd is true when playback reached the timeline's end, so the end is set to
     * the full duration instead of the last tick's value.
     */
    private void pauseAudio(boolean isEnd) {
        cb_music.setEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (m_notificationManager != null && m_notificationManager.isNotificationPolicyAccessGranted()) {
                setRingerMode();
            }
        } else {
            setRingerMode();
        }
        //初始化控制录音按钮
        dub_record.setEnabled(true);
        dub_record.setAlpha(1f);
        // Drops a pending re-enable message, since the button is already enabled here.
        mHanlder.removeMessages(1);

        lastInfo = (AduioInfo) fpv_caption_pro.getLastInfo();
        if(isEnd){
            lastInfo.setEndTime(MSMaterilControl.getInstance().getM_timeline().getDuration());
        }
        // The growth loop is stopped before the end time is checked, so no later tick moves it.
        mHanlder.removeMessages(0);
        mMSMaterilControl.pause();

        if (lastInfo == null) return;

        // Clamps the end to the duration: an end of 10,004,000 on a 10,000,000 timeline becomes
        // 10,000,000.
        if(lastInfo.getEndTime() > MSMaterilControl.getInstance().getM_timeline().getDuration()){
            lastInfo.setEndTime(MSMaterilControl.getInstance().getM_timeline().getDuration());
        }

        // A block shorter than len is removed. For example, start 3,000,000 and end 3,600,000 span
        // 600,000, which is below 1,000,000, so the recorder is stopped without conversion and the
        // controls are reset.
        if(lastInfo.getEndTime() - lastInfo.getStartTime()< len){
            ToastUtils.showShort("时间不能小于1秒");
            fpv_caption_pro.removeCaptionstyleInfo(lastInfo);
            listCurrent.remove(lastInfo);
            lastInfo = null;
            iv_caption_play.setClickable(true);
            iv_caption_play.setFocusable(true);
            iv_caption_play.setImageResource(R.mipmap.edit_preview_play);
            dub_record.setImageResource(R.mipmap.dub_record);
            if(!cb_music.isChecked()){
                MSMaterilControl.getInstance().reply();
            }
            fpv_caption_pro.cancleTouch(false);
            util.stopRecord();
            isAudioRecord = false;
            audioInfo = null;
            return;
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,  current, AudioManager.FLAG_PLAY_SOUND);
        isAudioRecord = false;
        dub_record_sound.setVisibility(VISIBLE);
        iv_caption_play.setClickable(true);
        iv_caption_play.setFocusable(true);
        iv_caption_play.setImageResource(R.mipmap.edit_preview_play);
        dub_record.setImageResource(R.mipmap.dub_del);

        // The dialog stays up while the recorder stops and converts on a pool thread. Each of the
        // three outcomes below dismisses it.
        progressDialog.show();
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                util.stopRecordingAndConvertFile();//停止录制
                util.cleanFile(1);//清除 除过最后一个文件的所有以前的录音文件


                File file = new File(util.getMp3Path());

                // A missing or empty file counts as failure. The block is removed, and the
                // controls and the quieted music are restored on the main thread.
                if (!file.exists() || file.length()==0) {
                    ToastUtils.showShort("录制失败");
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            fpv_caption_pro.removeCaptionstyleInfo(lastInfo);
                            listCurrent.remove(lastInfo);
                            lastInfo = null;
                            iv_caption_play.setClickable(true);
                            iv_caption_play.setFocusable(true);
                            iv_caption_play.setImageResource(R.mipmap.edit_preview_play);
                            dub_record.setImageResource(R.mipmap.dub_record);
                            fpv_caption_pro.cancleTouch(false);
                            isAudioRecord = false;
                            audioInfo = null;
                            if(!cb_music.isChecked()){
                                MSMaterilControl.getInstance().reply();
                            }
                            progressDialog.dismiss();
                        }
                    });

                    return;
                }

                // The clip's trim window has the block's length, offset by the fixed 500000. For
                // example, start 2,000,000 and end 5,000,000 give an in point of 500,000 and an
                // out point of 3,500,000.
                lastInfo.setFilePath(util.getMp3Path());
                lastInfo.setInPoint(500000);
                lastInfo.setOutPoint(lastInfo.getEndTime() - lastInfo.getStartTime() + 500000);

                // Clip creation and view updates run on the main looper through mHanlder.
                mHanlder.post(new Runnable() {
                    @Override
                    public void run() {
                        fpv_caption_pro.cancleTouch(false);
                        nvsAudioClip = MSMaterilControl.getInstance().addNvsAudioClip(lastInfo);
                        if(nvsAudioClip == null){
                            if(!cb_music.isChecked()){
                                MSMaterilControl.getInstance().reply();
                            }
                            progressDialog.dismiss();
                            return;
                        }

                        // The end follows the clip's actual out point. The playhead is parked 10
                        // units before that end, which lies inside the new block.
                        lastInfo.setEndTime(nvsAudioClip.getOutPoint());
                        MSMaterilControl.getInstance().setTimeLine(lastInfo.getEndTime()-10);

                        fpv_caption_pro.setCurrentPosition(lastInfo.getEndTime()-10);

                        // The gains the clip reports are copied into the block, so the volume
                        // slider and submit both see them.
                        NvsVolume nvsVolume = nvsAudioClip.getVolumeGain();
                        lastInfo.setVolumeLeft(nvsVolume.leftVolume);
                        lastInfo.setVolumeRight(nvsVolume.rightVolume);

                        if(!cb_music.isChecked()){
                            MSMaterilControl.getInstance().reply();
                        }
                        lastInfo.setNvsAudioClip(nvsAudioClip);
                        dub_record_sound.setVisibility(VISIBLE);
                        // initTime lets this newest block overwrite the older blocks it overlaps.
                        initTime();
                        progressDialog.dismiss();

                    }
                });
            }

        });
    }


    /**
     * Puts back the ringer mode saved by setRingerModeSilent, or RINGER_MODE_NORMAL if none was
     * saved.
     */
    private void setRingerMode() {


        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mAudioManager.setRingerMode(ringerMode);
            mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
            Log.e("===>", "取消静音");
        }
    }

    /**
     * Swaps this panel for the voice effect picker over the bottom content area, sized to that
     * area plus the title bar's height. It preselects the selected block's effect, or none.
     */
    public void onShowVoiceView() {
        isShowCaptionStyle = true;

        // The picker and its layout size are built once; later calls reuse both, including the
        // clip passed at creation.
        if (mAudioVoice == null) {
            mAudioVoice = new AudioVoiceView(getContext(), nvsAudioClip);
            mAudioVoice.setSelectCallback(this);
            int i = rl_create_bottom_title.getHeight();
            params =
                    new RelativeLayout.LayoutParams(rl_ms_create_bottom_content.getWidth(),
                            rl_ms_create_bottom_content.getHeight() + i);

        }
        // Detaches the picker from any earlier parent by clearing all of that parent's children
        // before adding it again.
        ViewGroup viewGroup = (ViewGroup) mAudioVoice.getParent();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }

        rl_ms_create_bottom_content.addView(mAudioVoice, params);
        setVisibility(View.GONE);

        if(audioInfo != null){
            String audioFx = audioInfo.getAudioFx();
            mAudioVoice.setVoiceId(audioFx);
        } else {
            mAudioVoice.setVoiceId(null);
        }

        rl_create_bottom_title.setVisibility(GONE);
    }

    /**
     * Reverses onShowVoiceView: shows this panel and the title bar and removes the picker.
     */
    public void hideCaptionStyle() {
        isShowCaptionStyle = false;
        setVisibility(View.VISIBLE);
        if (mAudioVoice != null) {
            rl_ms_create_bottom_content.removeView(mAudioVoice);
        }
        rl_create_bottom_title.setVisibility(VISIBLE);
    }


    /**
     * Seek from the progress view. It moves the playhead, updates the clock and marks playback
     * complete when the time reaches or passes the duration, for example 10,000,000 on a
     * 10,000,000 timeline.
     */
    @Override
    public void callBack(long time) {
        mMSMaterilControl.setTimeLine(time);
        tv_caption_time.setText(MSTimeUtils.generateTimeDot(time / 1000) + "/" +
                MSTimeUtils.generateTime(mMSMaterilControl.getDuration() / 1000));
        iv_caption_play.setImageResource(R.mipmap.edit_preview_play);
        if (time >= mMSMaterilControl.getDuration()) {
            mMSMaterilControl.setPlayComplete(true);
        } else {
            mMSMaterilControl.setPlayComplete(false);
        }
    }

    /**
     * Pause from the progress view. It shows the record button, and shows the voice button only
     * when exactly one block is in listCurrent; with two or more, both buttons keep their current
     * state.
     */
    @Override
    public void pause() {
        iv_caption_play.setImageResource(R.mipmap.edit_preview_play);
        mMSMaterilControl.pause();
        if(listCurrent.size()==1){
            dub_record.setVisibility(VISIBLE);
            dub_record_sound.setVisibility(VISIBLE);
        }else if(listCurrent.size()==0){
            dub_record.setVisibility(VISIBLE);
            dub_record_sound.setVisibility(GONE);
        }
    }

    // what 0: extends the recording block to the playhead every 10 ms; what 1: re-enables the record button
    public Handler mHanlder = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The progress view's last block is the one being recorded, because it was added
                // last at record start.
                BaseStyleInfo lastInfo = fpv_caption_pro.getLastInfo();
                if(lastInfo != null && MSMaterilControl.getInstance().getM_streamingContext() != null){
                    lastInfo.setEndTime(MSMaterilControl.getInstance().getM_streamingContext().getTimelineCurrentPosition(MSMaterilControl.getInstance().getM_timeline()));
                }
                fpv_caption_pro.postInvalidate();
                mHanlder.sendEmptyMessageDelayed(0, 10);
            } else if(msg.what == 1){
                dub_record.setEnabled(true);
                dub_record.setAlpha(1f);
            }
        }
    };

    /**
     * Discards unsaved changes: it clears the progress view's blocks and rebuilds the track from
     * the saved list. Unlike setData, it uses the saved objects directly and does not reapply
     * their gains.
     */
    public void cancle() {
        fpv_caption_pro.getListInfo().clear();

        NvsAudioTrack dubbing_audioTrack = MSMaterilControl.getInstance().getM_dubbing_audioTrack();
        if(dubbing_audioTrack ==null)return;
        dubbing_audioTrack.removeAllClips();
        EditData editData = EditDataManager.getInstance().getEditData();
        if(editData == null) return;
        List<AduioInfo> dubbingAudioList = editData.getDubbingAudioList();
        if (null != dubbingAudioList) {
            for (int i = 0; i < dubbingAudioList.size(); i++) {
                AduioInfo aduioInfo = dubbingAudioList.get(i);
                NvsAudioClip nvsAudioClip = MSMaterilControl.getInstance().addNvsAudioClip(aduioInfo);
                if (nvsAudioClip != null) {
                    nvsAudioClip.appendFx(aduioInfo.getAudioFx());
                }
            }
        }
        MSMaterilControl.getInstance().clearTime();

    }


    /**
     * The first report of a block adds it to listCurrent. As the only entry, it becomes audioInfo,
     * the volume panel is shown unless recording, and the slider is set to the left gain times 100
     * / 4 (a gain of 1.0 gives 25). During playback it stops there; otherwise the button turns
     * into delete. When the block is not the only entry, the volume panel is hidden.
     */
    @Override
    public void addStyle(BaseStyleInfo info) {
        if (!listCurrent.contains(info)) {
            listCurrent.add(info);
            if (listCurrent.size() == 1) {
                audioInfo = (AduioInfo) info;
                Log.e("addStyle", "visiable");
                if(!isAudioRecord){
                    ll_ms_create_right.setVisibility(VISIBLE);
                }

                NvsAudioClip audioClip = audioInfo.getNvsAudioClip();
                if (audioClip != null) {
                    NvsVolume nvsVolume = audioClip.getVolumeGain();
                    if (nvsVolume != null) {
                        vpv_music_progress.setProgress(nvsVolume.leftVolume * 100 / 4);
                    }

                }

                if (MSMaterilControl.getInstance().isPlay()) {
                    return;
                }
                fpv_caption_pro.setSelectCaptionInfo(audioInfo);
                dub_record.setImageResource(R.mipmap.dub_del);
                dub_record.setVisibility(VISIBLE);
                dub_record_sound.setVisibility(VISIBLE);

                isDel = true;
            } else {
                Log.e("addStyle", "gone");
                ll_ms_create_right.setVisibility(GONE);
            }

        } else {
            // A repeated report of the block just finished by pauseAudio reselects it when not
            // recording. Any repeated report shows the volume panel unless recording.
            if (lastInfo != null && !isAudioRecord && lastInfo.equals(info)) {
                audioInfo = (AduioInfo) info;

                if(!isAudioRecord){
                    ll_ms_create_right.setVisibility(VISIBLE);
                }

                NvsAudioClip audioClip = audioInfo.getNvsAudioClip();
                if (audioClip != null) {
                    NvsVolume nvsVolume = audioClip.getVolumeGain();
                    if (nvsVolume != null) {
                        vpv_music_progress.setProgress(nvsVolume.leftVolume * 100 / 4);
                    }

                }

                if (MSMaterilControl.getInstance().isPlay()) {
                    return;
                }
                fpv_caption_pro.setSelectCaptionInfo(audioInfo);
                dub_record.setImageResource(R.mipmap.dub_del);
                dub_record.setVisibility(VISIBLE);
                dub_record_sound.setVisibility(VISIBLE);
                isDel = true;
            }
            if (!isAudioRecord) {
                ll_ms_create_right.setVisibility(VISIBLE);
            }
        }


    }

    /**
     * Removes a reported block from listCurrent. If one block is left, it becomes the selection as
     * in addStyle; if none is left, the selection is cleared and the button returns to record. In
     * both cases the button changes are skipped during playback.
     */
    @Override
    public void delStyle(BaseStyleInfo info) {
        if(listCurrent.contains(info)){
            listCurrent.remove(info);

            if (listCurrent.size() == 1) {
                audioInfo = (AduioInfo) listCurrent.get(0);
                Log.e("delStyle", "VISIBLE");
                NvsAudioClip audioClip = audioInfo.getNvsAudioClip();
                if (audioClip != null) {
                    NvsVolume nvsVolume = audioClip.getVolumeGain();
                    if (nvsVolume != null) {
                        vpv_music_progress.setProgress(nvsVolume.leftVolume * 100 / 4);
                    }

                }
                if(!isAudioRecord){
                    ll_ms_create_right.setVisibility(VISIBLE);
                }
                if (MSMaterilControl.getInstance().isPlay()) {
                    return;
                }

                fpv_caption_pro.setSelectCaptionInfo(audioInfo);
                dub_record.setImageResource(R.mipmap.dub_del);
                dub_record.setVisibility(VISIBLE);
                dub_record_sound.setVisibility(VISIBLE);
                isDel = true;

            } else if(listCurrent.size()==0){
                audioInfo = null;
                Log.e("delStyle", "GONE");
                ll_ms_create_right.setVisibility(GONE);
                if (MSMaterilControl.getInstance().isPlay()) {
                    return;
                }
                fpv_caption_pro.setSelectCaptionInfo(null);
                dub_record.setImageResource(R.mipmap.dub_record);
                dub_record.setVisibility(VISIBLE);
                dub_record_sound.setVisibility(GONE);
                isDel = false;
            }
        }
    }

    /**
     * Replaces the selected clip's previous voice effect with the chosen one and stores both the
     * effect handle and its name in the block. It then plays only the block's range as a preview.
     * Does nothing without a selected block or its clip.
     */
    @Override
    public void onSelectAudioFx(VoiceInfo info) {
        if(audioInfo == null) return;
        NvsAudioClip nvsAudioClip = audioInfo.getNvsAudioClip();
        if(nvsAudioClip == null)return;
        NvsAudioFx nvsAudioFx = audioInfo.getNvsAudioFx();
        if(nvsAudioFx != null && nvsAudioClip != null){
            nvsAudioClip.removeFx(nvsAudioFx.getIndex());
        }
        nvsAudioFx = nvsAudioClip.appendFx(info.info);
        audioInfo.setNvsAudioFx(nvsAudioFx);
        audioInfo.setAudioFx(info.info);
        MSMaterilControl.getInstance().setPlayTime(audioInfo.getStartTime(), audioInfo.getEndTime());
        MSMaterilControl.getInstance().setTimeLine(audioInfo.getStartTime());
        MSMaterilControl.getInstance().start();
        iv_caption_play.setImageResource(R.mipmap.edit_preview_pasue);
    }

    @Override
    public void onCompleteAudioFx() {
        hideCaptionStyle();
    }

    /**
     * Writes the progress view's blocks into EditData's dubbing list, creating the list when
     * absent. Each block takes its clip's current gains and drops its SDK handles; a block without
     * a clip or volume is left out. Returns without clearing the controller's times when there is
     * no edit data.
     */
    public void submit() {
        ArrayList<BaseStyleInfo> listInfo = fpv_caption_pro.getListInfo();
        if(listInfo != null){
            EditData editData = EditDataManager.getInstance().getEditData();
            if(editData == null) return;
            List<AduioInfo> dubbingAudioList = editData.getDubbingAudioList();
            if(dubbingAudioList == null){
                dubbingAudioList = new ArrayList<>();
                editData.setDubbingAudioList(dubbingAudioList);
            }
            dubbingAudioList.clear();
            for (int i = 0; i < listInfo.size(); i++) {
                AduioInfo aduioInfo = (AduioInfo) listInfo.get(i);
                aduioInfo.setAudioFx(aduioInfo.getAudioFx());
                NvsAudioClip nvsAudioClip = aduioInfo.getNvsAudioClip();
                if(nvsAudioClip == null){continue;}
                NvsVolume nvsVolume = nvsAudioClip.getVolumeGain();
                if(nvsVolume == null){continue;}
                aduioInfo.setVolumeLeft(nvsVolume.leftVolume);
                aduioInfo.setVolumeRight(nvsVolume.rightVolume);
                aduioInfo.setNvsAudioFx(null);
                aduioInfo.setNvsAudioClip(null);
                dubbingAudioList.add(aduioInfo);
            }
        }
        MSMaterilControl.getInstance().clearTime();

    }

    // The newest recording overrides older ones: fully covered clips are dropped, partly covered ones are trimmed
    public void initTime() {
        // Checks each older block against the last block in the list. An older block starting at
        // or after the newest start and ending before its end is removed. One that otherwise
        // starts inside the newest block has its start moved to the newest end and its in point
        // advanced by the same amount. With a newest block of 2,000,000–5,000,000, an older
        // 3,000,000–4,000,000 is removed, and an older 4,000,000–7,000,000 becomes
        // 5,000,000–7,000,000 with its in point raised by 1,000,000. Blocks starting before the
        // newest start are left unchanged.
        ArrayList<BaseStyleInfo> listInfo = fpv_caption_pro.getListInfo();
        if (listInfo != null && listInfo.size()>0) {
            BaseStyleInfo baseStyleInfo = listInfo.get(listInfo.size() - 1);
            List<BaseStyleInfo> listNormalInfo = new ArrayList<>();

            for (int i = 0; i < listInfo.size() - 1; i++) {
                BaseStyleInfo nomalStyle = listInfo.get(i);

                if ((nomalStyle.getStartTime() >= baseStyleInfo.getStartTime()) && (nomalStyle.getEndTime() < baseStyleInfo.getEndTime())) {
                    listNormalInfo.add(nomalStyle);
                } else if ((nomalStyle.getStartTime() >= baseStyleInfo.getStartTime()) && (nomalStyle.getStartTime() < baseStyleInfo.getEndTime())) {
                    ((AduioInfo) nomalStyle).setInPoint(((AduioInfo) nomalStyle).getInPoint() + (baseStyleInfo.getEndTime() - nomalStyle.getStartTime()));
                    nomalStyle.setStartTime(baseStyleInfo.getEndTime());
                }
            }

            // Removal runs after the scan, so the indexes used while scanning stay valid.
            for (int i = 0; i < listNormalInfo.size(); i++) {
                listInfo.remove(listNormalInfo.get(i));
            }
            fpv_caption_pro.postInvalidate();
        }
    }


    /**
     * Brings the buttons and the volume panel in line with audioInfo after a touch on the progress
     * view ends.
     */
    @Override
    public void onUp() {
        if (audioInfo == null) {
            fpv_caption_pro.setSelectCaptionInfo(null);
            dub_record.setImageResource(R.mipmap.dub_record);
            dub_record.setVisibility(VISIBLE);
            dub_record_sound.setVisibility(GONE);

            isDel = false;
            ll_ms_create_right.setVisibility(GONE);
        } else {
            ll_ms_create_right.setVisibility(VISIBLE);

            NvsAudioClip audioClip = audioInfo.getNvsAudioClip();
            if (audioClip != null) {
                NvsVolume nvsVolume = audioClip.getVolumeGain();
                if (nvsVolume != null) {
                    vpv_music_progress.setProgress(nvsVolume.leftVolume * 100 / 4);
                }

            }
            fpv_caption_pro.setSelectCaptionInfo(audioInfo);
            dub_record.setImageResource(R.mipmap.dub_del);
            dub_record.setVisibility(VISIBLE);
            dub_record_sound.setVisibility(VISIBLE);

            isDel = true;
        }

    }

    /**
     * Applies the slider value as the same gain on both channels of the selected clip and stores
     * it in the block for submit.
     */
    @Override
    public void onCurrentProgress(float currentProgress) {
        if (audioInfo != null) {
            NvsAudioClip audioClip = audioInfo.getNvsAudioClip();
            if (audioClip != null) {
                audioClip.setVolumeGain(currentProgress,currentProgress);
                audioInfo.setVolumeLeft(currentProgress);
                audioInfo.setVolumeRight(currentProgress);
            }
        }
    }

    @Override
    public void handlerStart() {
        ishandlerStart = true;
    }

    @Override
    public void handlerStop() {
        ishandlerStart = false;
    }

    /**
     * Falls back to the progress view's last block when lastInfo is unset. It calls pauseAudio
     * only when that block already spans at least len up to the playhead, which is clamped to the
     * duration. For example, start 2,000,000 and playhead 2,400,000 give 400,000, so it returns.
     */
    public void intercepterOut(){
        if(lastInfo == null){
            lastInfo = (AduioInfo) fpv_caption_pro.getLastInfo();
        }
        if(lastInfo == null) return;
        long timelineCurrentPosition = MSMaterilControl.getInstance().getM_streamingContext().getTimelineCurrentPosition(MSMaterilControl.getInstance().getM_timeline());
        timelineCurrentPosition = timelineCurrentPosition>MSMaterilControl.getInstance().getM_timeline().getDuration()?MSMaterilControl.getInstance().getM_timeline().getDuration():timelineCurrentPosition;
        long timelineMs = timelineCurrentPosition - lastInfo.getStartTime();
        if(timelineMs < len){
            return;
        }
        pauseAudio(false);
    }

    /**
     * Calls pauseAudio with no length check, so a block shorter than len goes through the discard
     * path there.
     */
    public void intercepterOutHome(){
        pauseAudio(false);
    }
}
