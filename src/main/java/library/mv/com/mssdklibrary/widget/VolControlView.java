/*
 * Provides a volume panel with three sliders for the original track, music and dubbing, plus two
 * buttons that switch between a normal and an original mode. setData copies the saved values from
 * the shared EditData into fields, sliders and the MSMaterilControl singleton's tracks. Each
 * slider move then sets the matching gain at once, and releasing a slider resumes playback if it
 * had stopped. cancel reapplies the saved values to the engine, and submit writes the current
 * fields back to EditData. Until submit, every change is only a live preview. The video track gain
 * equals original in original mode and is twice original otherwise.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoTrack;
import com.meicam.sdk.NvsVolume;

import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.editdata.AduioInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.ui.ParamsProgressView;

/**
 * One instance listens to all three sliders; each slider is registered with its own type code,
 * which onParamsProgressListener switches on.
 */
public class VolControlView extends LinearLayout implements ParamsProgressView
        .IParamsProgressListener, ParamsProgressView.IProgressListener{


    protected TextView tv_image_normal;
    protected TextView tv_image_original;
    private ParamsProgressView ppv_params_original;
    private ParamsProgressView ppv_params_music;
    private ParamsProgressView ppv_params_voice;
    private ImageView iv_vol_submit;
    private MSMaterilControl mMSMaterilControl;

    /**
     * Chooses the video-track gain factor: true applies original as is, false applies original *
     * 2, so original 0.5 yields gain 0.5 or 1.0.
     */
    private boolean isOriginal;
    /**
     * These three fields hold the working, unsubmitted values; cancel reloads them from EditData
     * and submit stores them there.
     */
    private float original;//原音
    private float music;//音乐
    private float voice;//配音

    public VolControlView(Context context) {
        this(context,null);
    }

    public VolControlView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }
    public VolControlView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        initListener();

    }

    /**
     * Loads saved state and pushes it to both the UI and the engine; if there is no EditData
     * nothing changes, and without a video track the sliders are updated but no gains are set.
     */
    public void setData(){
        //获取数据
        EditData editData = EditDataManager.getInstance().getEditData();
        if(editData==null){
            return;
        }
        isOriginal=editData.isMSOriginal();
        original = editData.getOriginal();
        music = editData.getMusic();
        voice = editData.getVoice();
        //设置界面显示
        setOriginal(original);
        setVoice(voice);
        setMusic(music);
        //设置原声音量
        NvsVideoTrack vt = MSMaterilControl.getInstance().getM_videoTrack();
        if (vt == null) {
            return;
        }
        // The same factor rule as onParamsProgressListener case 0, so a saved original of 0.6 in
        // normal mode sets both channels to 1.2.
        vt.setVolumeGain(original * (isOriginal ? 1 : 2), original * (isOriginal
                ? 1 : 2));

        //设置主题音乐/单独音乐的音量大小
        List<AduioInfo> mutilMusics = editData.getMutilMusics();
        // Music volume goes to the timeline's theme music only when there is no single music and
        // the multi-music list is null or empty; otherwise it goes to the separate audio track.
        if (editData.getSingleMusic() == null && (mutilMusics == null || mutilMusics.size() <= 0)) {
            NvsTimeline m_timeline = MSMaterilControl.getInstance().getM_timeline();
            m_timeline.setThemeMusicVolumeGain(music, music);
        } else {
            NvsAudioTrack audioTrack = MSMaterilControl.getInstance().getM_audioTrack();
            audioTrack.setVolumeGain(music, music);
        }

        //设置配音音量大小
        NvsAudioTrack dubbingTrack = MSMaterilControl.getInstance().getM_dubbing_audioTrack();
        dubbingTrack.setVolumeGain(voice, voice);
        //设置点击按钮
        if(isOriginal){
            tv_image_normal.setBackgroundResource(R.drawable.selected_image_cutting_bg);
            tv_image_original.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }else {
            tv_image_original.setBackgroundResource(R.drawable.selected_image_cutting_bg);
            tv_image_normal.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }

    }

    private void initListener() {


        // Type codes 0, 1 and 2 must match the cases in onParamsProgressListener: 0 is original, 1
        // music, 2 voice.
        ppv_params_original.setIParamsProgressListener(this, 0);
        ppv_params_music.setIParamsProgressListener(this, 1);
        ppv_params_voice.setIParamsProgressListener(this, 2);
        ppv_params_voice.setIProgressListener(this);
        ppv_params_music.setIProgressListener(this);
        ppv_params_original.setIProgressListener(this);

        tv_image_normal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already selected mode does nothing, which keeps the halving below
                // from being applied twice.
                if(isOriginal){
                    return;
                }else {
                    tv_image_normal.setBackgroundResource(R.drawable.selected_image_cutting_bg);
                    tv_image_original.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }

                // The mode flag is set before the track check, so it changes even when there is no
                // video track to adjust.
                isOriginal = true;
                NvsVideoTrack vt = MSMaterilControl.getInstance().getM_videoTrack();
                if (vt == null) {
                    return;
                }
                NvsVolume nvsVolume = vt.getVolumeGain();
                // Halves the current left-channel gain and applies it to both channels, undoing
                // the normal-mode doubling: a gain of 1.6 (original 0.8) becomes 0.8.
                vt.setVolumeGain(nvsVolume.leftVolume / 2, nvsVolume.leftVolume / 2);
                // Seeks to the start and plays so the new mode is heard from the beginning.
                MSMaterilControl.getInstance().setTimeLine(0L);
                MSMaterilControl.getInstance().start();
            }
        });

        tv_image_original.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOriginal){
                    isOriginal = false;
                    tv_image_original.setBackgroundResource(R.drawable.selected_image_cutting_bg);
                    tv_image_normal.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }else {
                    return;
                }
                NvsVideoTrack vt = MSMaterilControl.getInstance().getM_videoTrack();
                if (vt == null) {
                    return;
                }
                NvsVolume nvsVolume = vt.getVolumeGain();
                // Doubles the current left gain, the inverse of the normal-mode handler: 0.8
                // becomes 1.6.
                vt.setVolumeGain(nvsVolume.leftVolume * 2, nvsVolume.leftVolume * 2);
                MSMaterilControl.getInstance().setTimeLine(0L);
                MSMaterilControl.getInstance().start();
            }
        });
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_vol_con, this);
        tv_image_normal = (TextView) findViewById(R.id.tv_image_normal);
        tv_image_original = (TextView) findViewById(R.id.tv_image_original);
        ppv_params_original = (ParamsProgressView) findViewById(R.id.ppv_params_original);
        ppv_params_music = (ParamsProgressView) findViewById(R.id.ppv_params_music);
        ppv_params_voice = (ParamsProgressView) findViewById(R.id.ppv_params_voice);
        iv_vol_submit = (ImageView) findViewById(R.id.iv_vol_submit);


        ppv_params_original.setDurtion(4);
        ppv_params_music.setDurtion(4);
        ppv_params_voice.setDurtion(4);


        // Makes the panel fill its parent's width and wrap its content height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    }


    /**
     * Used by setData to show a loaded value on the slider; the three setters only pass the value
     * to their slider.
     */
    public void setOriginal(float progess) {
        ppv_params_original.setCurrentValue(progess);
    }

    public void setMusic(float progess) {
        ppv_params_music.setCurrentValue(progess);
    }

    public void setVoice(float progess) {
        ppv_params_voice.setCurrentValue(progess);
    }



    /**
     * Stores the slider value in the matching field and applies it to the engine right away; a
     * missing track, timeline or EditData skips only the engine step, and the field still keeps
     * the new value.
     */
    @Override
    public void onParamsProgressListener(float progess, int progessType) {

        switch (progessType) {
            case 0:
                original = progess;
                //原声调节
                NvsVideoTrack vt = MSMaterilControl.getInstance().getM_videoTrack();
                if (vt == null) {
                    return;
                }
                // Applies the mode factor, so a value of 0.5 in normal mode gives gain 1.0.
                vt.setVolumeGain(original * (isOriginal ? 1 : 2), original * (isOriginal ? 1 : 2));
                break;
            case 1:
                music = progess;
                //音乐调节
                EditData editData = EditDataManager.getInstance().getEditData();
                if(editData==null){
                    return;
                }
                List<AduioInfo> mutilMusics = editData.getMutilMusics();
                // Same target choice as setData: theme music on the timeline when no single or
                // multi music exists, the audio track otherwise.
                if (editData.getSingleMusic() == null && (mutilMusics == null || mutilMusics.size() <= 0)) {
                    NvsTimeline timeline = MSMaterilControl.getInstance().getM_timeline();
                    if (timeline == null) {
                        return;
                    }
                    timeline.setThemeMusicVolumeGain(music, music);
                } else {
                    NvsAudioTrack audioTrack = MSMaterilControl.getInstance().getM_audioTrack();
                    if (audioTrack == null) {
                        return;
                    }
                    audioTrack.setVolumeGain(music, music);
                }
                break;
            case 2:
                voice = progess;
                //配音
                NvsAudioTrack dubbingTrack = MSMaterilControl.getInstance().getM_dubbing_audioTrack();
                if (dubbingTrack == null) {
                    return;
                }
                dubbingTrack.setVolumeGain(voice, voice);
                break;
        }
    }


    /**
     * Called on slider release; playback already running is left alone, and a stopped one is
     * resumed via the no-argument setTimeLine() instead of seeking to 0 like the mode buttons.
     */
    @Override
    public void onActionUp() {
        if(MSMaterilControl.getInstance().isPlay()){
            return;
        }
        MSMaterilControl.getInstance().setTimeLine();
        MSMaterilControl.getInstance().start();
    }

    public void setMSMaterilControl(MSMaterilControl mMSMaterilControl) {
        this.mMSMaterilControl = mMSMaterilControl;
    }

    /**
     * Discards unsubmitted changes by reloading the saved values into the fields and reapplying
     * them to the engine.
     */
    public void cancel() {
        EditData editData = EditDataManager.getInstance().getEditData();
        if(editData==null){
            return;
        }
        // Only the fields and engine gains are reset here; the slider positions and mode buttons
        // keep whatever they show.
        isOriginal=editData.isMSOriginal();
        original = editData.getOriginal();
        music = editData.getMusic();
        voice = editData.getVoice();

        NvsVideoTrack vt = MSMaterilControl.getInstance().getM_videoTrack();
        if (vt != null) {
            vt.setVolumeGain(original * (isOriginal ? 1 : 2), original * (isOriginal
                    ? 1 : 2));
        }

        //设置主题音乐/单独音乐的音量大小
        List<AduioInfo> mutilMusics = editData.getMutilMusics();
        if (editData.getSingleMusic() == null && (mutilMusics == null || mutilMusics.size() <= 0)) {
            NvsTimeline m_timeline = MSMaterilControl.getInstance().getM_timeline();
            m_timeline.setThemeMusicVolumeGain(music, music);
        } else {
            NvsAudioTrack audioTrack = MSMaterilControl.getInstance().getM_audioTrack();
            audioTrack.setVolumeGain(music, music);
        }

        //设置配音音量大小
        NvsAudioTrack dubbingTrack = MSMaterilControl.getInstance().getM_dubbing_audioTrack();
        dubbingTrack.setVolumeGain(voice, voice);

        // Restarts playback from the beginning so the restored volumes can be heard.
        MSMaterilControl.getInstance().setTimeLine(0L);
        MSMaterilControl.getInstance().start();
    }

    /**
     * Only copies the fields into EditData, because the engine already plays at these values; with
     * no EditData the values are not stored anywhere.
     */
    public void submit() {
        EditData editData = EditDataManager.getInstance().getEditData();
        if(editData!=null){
            editData.setMSOriginal(isOriginal);
            editData.setOriginal(original);
            editData.setMusic(music);
            editData.setVoice(voice);
        }

    }
}
