/*
 * Drives three volume gains through a PostersMaterilControl: the video track's original sound, the
 * music, and the dubbing track. Slider moves and the two mode toggles update the fields and push
 * gains to the engine at once, but EditData is written only in submit. setData loads EditData into
 * the sliders and engine, and cancel reloads it to discard edits. setMSMaterilControl must be
 * called before any of these, because mMSMaterilControl is dereferenced without a null check.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoTrack;
import com.meicam.sdk.NvsVolume;

import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.PostersMaterilControl;
import library.mv.com.mssdklibrary.domain.editdata.AduioInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.ui.ParamsProgressView;

/**
 * des:声音调节
 */
public class VolControlViewPoster extends LinearLayout implements ParamsProgressView.IParamsProgressListener, ParamsProgressView.IProgressListener {
    /**
     * Slider ids set in initListener are 0 for original, 1 for music and 2 for voice, and they
     * select the branch in onParamsProgressListener.
     */
    private ParamsProgressView ppv_params_original, ppv_params_voice, ppv_params_music;
    protected TextView tv_image_normal, tv_image_original;
    private ImageView iv_vol_submit;
    /**
     * When true, the video track gain equals original. When false, it is doubled: with original
     * 1.5, the gain becomes 3.0 on both channels.
     */
    private boolean isOriginal;
    /**
     * Pending values that only submit copies into EditData.
     */
    private float original, music, voice;
    private PostersMaterilControl mMSMaterilControl;

    public VolControlViewPoster(Context context) {
        this(context, null);
    }

    public VolControlViewPoster(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolControlViewPoster(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initListener();
    }

    public  void setData(){
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null)
            return;
        isOriginal=editData.isMSOriginal();
        original=editData.getOriginal();
        music=editData.getMusic();
        voice=editData.getVoice();
        // These calls only move the sliders; the engine gains are applied below.
        setOriginal(original);
        setVoice(voice);
        setMusic(music);

        NvsVideoTrack videoTrack = mMSMaterilControl.getM_videoTrack();
        if(videoTrack==null)
            return;
        videoTrack.setVolumeGain(original * (isOriginal? 1 : 2), original * (isOriginal? 1 : 2));
        List<AduioInfo> msMediaInfoList = editData.getMutilMusics();
        // Music gain goes to the audio track when there is a single music or a non-empty
        // multi-music list. Otherwise it goes to the timeline's theme music.
        if(editData.getSingleMusic() != null || (msMediaInfoList != null && msMediaInfoList.size() > 0)){
            NvsAudioTrack audioTrack = mMSMaterilControl.getM_audioTrack();
            audioTrack.setVolumeGain(music,  music);
        }else{
            NvsTimeline timeline = mMSMaterilControl.getM_timeline();
            timeline.setThemeMusicVolumeGain(music,  music);
        }
        NvsAudioTrack dubbing_audioTrack = mMSMaterilControl.getM_dubbing_audioTrack();
        dubbing_audioTrack.setVolumeGain(voice,  voice);

        // isOriginal true highlights tv_image_normal, and false highlights tv_image_original.
        if(isOriginal){
            tv_image_normal.setBackgroundResource(R.drawable.selected_image_cutting_bg);
            tv_image_original.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }else{
            tv_image_original.setBackgroundResource(R.drawable.selected_image_cutting_bg);
            tv_image_normal.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Both listener kinds are registered on every slider: value changes reach
     * onParamsProgressListener with the type id, and releases reach onActionUp.
     */
    private void initListener() {
        ppv_params_original.setIParamsProgressListener(this, 0);
        ppv_params_music.setIParamsProgressListener(this, 1);
        ppv_params_voice.setIParamsProgressListener(this, 2);

        ppv_params_voice.setIProgressListener(this);
        ppv_params_music.setIProgressListener(this);
        ppv_params_original.setIProgressListener(this);
        tv_image_normal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the option that is already selected does nothing, so the halving below
                // cannot be applied twice.
                if(isOriginal)
                    return;
                tv_image_normal.setBackgroundResource(R.drawable.selected_image_cutting_bg);
                tv_image_original.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                // The flag flips before the track check, so the mode changes even when no video
                // track exists.
                isOriginal = true;
                NvsVideoTrack videoTrack = mMSMaterilControl.getM_videoTrack();
                if(videoTrack==null)
                    return;
                NvsVolume volume = videoTrack.getVolumeGain();
                // This undoes the doubling of the other mode: a left gain of 3.0 becomes 1.5,
                // which is original times 1. Only the left channel is read, and it sets both
                // channels.
                videoTrack.setVolumeGain(volume.leftVolume / 2,  volume.leftVolume / 2);
               // Playback restarts from position 0 so the new level is heard from the start.
               mMSMaterilControl.setTimeLine(0);
               mMSMaterilControl. start();
            }
        });
        tv_image_original.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isOriginal)
                    return;
                isOriginal = false;
                tv_image_original.setBackgroundResource(R.drawable.selected_image_cutting_bg);
                tv_image_normal.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                NvsVideoTrack videoTrack = mMSMaterilControl.getM_videoTrack();
                if(videoTrack==null)
                    return;
                NvsVolume volume = videoTrack.getVolumeGain();
                // Doubles the current left gain for both channels, so 1.5 becomes 3.0, matching
                // original times 2.
                videoTrack.setVolumeGain(volume.leftVolume * 2,  volume.leftVolume * 2);
                mMSMaterilControl.setTimeLine(0);
                mMSMaterilControl. start();
            }
        });
    }

    private void initView() {
        // Inflates view_vol_con into this layout and caches its children. The layout is full width
        // with wrapped height.
        inflate(getContext(), R.layout.view_vol_con, this);
        tv_image_normal = (TextView) findViewById(R.id.tv_image_normal);
        tv_image_original = (TextView) findViewById(R.id.tv_image_original);
        ppv_params_original = (ParamsProgressView) findViewById(R.id.ppv_params_original);
        ppv_params_music = (ParamsProgressView) findViewById(R.id.ppv_params_music);
        ppv_params_voice = (ParamsProgressView) findViewById(R.id.ppv_params_voice);
        iv_vol_submit = (ImageView) findViewById(R.id.iv_vol_submit);
        ppv_params_original.setDurtion(4f);
        ppv_params_music.setDurtion(4f);
        ppv_params_voice.setDurtion(4f);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Moves the slider only; the field and the engine gain stay as they are.
     */
    public void setOriginal(float original) {
        ppv_params_original.setCurrentValue(original);
    }

    public void setMusic(float music) {
        ppv_params_music.setCurrentValue(music);
    }

    public void setVoice(float voice) {
        ppv_params_voice.setCurrentValue(voice);
    }

    @Override
    public void onParamsProgressListener(float value, int type) {
        // Each case stores the value first, so an early return on a missing track or EditData
        // still leaves the field updated for submit.
        switch (type) {
            case 0:
                original = value;
                NvsVideoTrack videoTrack = mMSMaterilControl.getM_videoTrack();
                if(videoTrack==null)
                    return;
                // Applies the same factor as setData: with value 2.0 and isOriginal false, the
                // gain is 4.0 on both channels.
                videoTrack.setVolumeGain(original * (isOriginal? 1 : 2), original * (isOriginal? 1 : 2));
                break;
            case 1:
                music = value;
                EditData editData = EditDataManager.getInstance().getEditData();
                if (editData == null)
                    return;
                List<AduioInfo> msMediaInfoList = editData.getMutilMusics();
                if(editData.getSingleMusic() != null || (msMediaInfoList != null && msMediaInfoList.size() > 0)){
                    NvsAudioTrack audioTrack =mMSMaterilControl. getM_audioTrack();
                    if(audioTrack!=null)
                        audioTrack.setVolumeGain(music,  music);
                }else{
                    NvsTimeline timeline =mMSMaterilControl. getM_timeline();
                    if(timeline==null)
                        return;
                    timeline.setThemeMusicVolumeGain(music,  music);
                }
                break;
            case 2:
                voice = value;
                NvsAudioTrack audioTrack =mMSMaterilControl. getM_dubbing_audioTrack();
                if(audioTrack==null)
                    return;
                audioTrack.setVolumeGain(voice,  voice);
                break;
        }
    }

    public void setMSMaterilControl(PostersMaterilControl MSMaterilControl) {
        mMSMaterilControl = MSMaterilControl;
    }

    /**
     * Drops unsaved slider changes by reloading EditData's values and reapplying them to the
     * engine. Playback then restarts from position 0. If there is no video track, it returns
     * before touching the engine; the other tracks and the timeline are used without null checks.
     */
    public  void cancel(){
        // Unlike setData, this does not move the sliders or restyle the toggles back to the stored
        // values.
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null)
            return;
        isOriginal=editData.isMSOriginal();
        original=editData.getOriginal();
        music=editData.getMusic();
        voice=editData.getVoice();

        NvsVideoTrack videoTrack = mMSMaterilControl.getM_videoTrack();
        if(videoTrack==null)
            return;
        videoTrack.setVolumeGain(original * (isOriginal? 1 : 2), original * (isOriginal? 1 : 2));
        List<AduioInfo> msMediaInfoList = editData.getMutilMusics();
        if(editData.getSingleMusic() != null || (msMediaInfoList != null && msMediaInfoList.size() > 0)){
            NvsAudioTrack audioTrack = mMSMaterilControl.getM_audioTrack();
            audioTrack.setVolumeGain(music,  music);
        }else{
            NvsTimeline timeline = mMSMaterilControl.getM_timeline();
            timeline.setThemeMusicVolumeGain(music,  music);
        }
        NvsAudioTrack dubbing_audioTrack = mMSMaterilControl.getM_dubbing_audioTrack();
        dubbing_audioTrack.setVolumeGain(voice,  voice);

        mMSMaterilControl.setTimeLine(0);
        mMSMaterilControl.start();
    }

    /**
     * The engine already has these gains, applied live; this makes them persist. Nothing happens
     * if EditData is null.
     */
    public void submit(){
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData != null) {
            editData.setMSOriginal(isOriginal);
            editData.setOriginal(original);
            editData.setMusic(music);
            editData.setVoice(voice);
        }
    }

    @Override
    public void onActionUp() {
        // After a slider is released, playback resumes only if it had stopped. It uses setTimeLine
        // without an argument, whereas the toggles and cancel pass 0.
        if(mMSMaterilControl.isPlay())
            return;
        mMSMaterilControl.setTimeLine();
        mMSMaterilControl.start();

    }
}
