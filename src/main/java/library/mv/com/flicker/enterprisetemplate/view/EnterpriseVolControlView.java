/*
 * A volume panel with two sliders. Slider type 0 ("original") sets the timeline's theme-music
 * gain, and type 1 ("music") sets the audio track's gain. Each slider change is written straight
 * into the shared EditData and applied to the MSMaterilControl singleton's timeline or track.
 * Releasing a slider restarts playback from a rebuilt timeline unless it is already playing.
 * setData loads the saved values into the sliders, and the submit button writes both values again
 * before calling the optional callback.
 */
package library.mv.com.flicker.enterprisetemplate.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsTimeline;

import library.mv.com.flicker.enterprisetemplate.interfaces.ISubmitCallback;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.ui.ParamsProgressView;

public class EnterpriseVolControlView extends LinearLayout implements

        ParamsProgressView.IParamsProgressListener,
        ParamsProgressView.IProgressListener {

    private ParamsProgressView ppv_params_original;
    private ParamsProgressView ppv_params_music;
    private MSMaterilControl mMSMaterilControl;

    public EnterpriseVolControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initListener();

    }


    public EnterpriseVolControlView(Context context) {
        this(context, null);
    }

    public EnterpriseVolControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Last slider values, starting at full gain 1.0. submit writes them back, so they must track
     * each slider change.
     */
    private float music = 1.0f;
    private float thememusic = 1.0f;

    public void setData() {
        EditData editData = EditDataManager.getInstance().getEditData();
        // Without edit data the sliders keep whatever values they already show.
        if(editData == null){
            return;
        }
        music = editData.getMusic();
        thememusic = editData.getThemeMusic();
        setMusic(music);
        setOriginal(thememusic);
    }

    private ISubmitCallback onSubmitCallback;

    private void initListener() {
        // The second argument is the type that onParamsProgressListener switches on: 0 for
        // original, 1 for music.
        ppv_params_original.setIParamsProgressListener(this, 0);
        ppv_params_music.setIParamsProgressListener(this, 1);
        ppv_params_music.setIProgressListener(this);
        ppv_params_original.setIProgressListener(this);
        iv_vol_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are saved before the callback runs, so the callback sees the stored
                // volumes.
                submit();
                if (onSubmitCallback != null) {
                    onSubmitCallback.submit();
                }
            }
        });
    }

    private ImageView iv_vol_submit;

    private void initView() {
        View.inflate(getContext(), R.layout.view_enterprise_vol_con, this);
        ppv_params_original = (ParamsProgressView) findViewById(R.id.ppv_params_original);
        ppv_params_music = (ParamsProgressView) findViewById(R.id.ppv_params_music);
        iv_vol_submit = (ImageView) findViewById(R.id.iv_vol_submit);
        ppv_params_original.setDurtion(4);
        ppv_params_music.setDurtion(4);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the panel fills the width and wraps its
        // height.
        setLayoutParams(new LayoutParams(-1, -2));
    }


    public void setOriginal(float value) {
        ppv_params_original.setCurrentValue(value);
    }

    public void setMusic(float value) {
        ppv_params_music.setCurrentValue(value);
    }

    @Override
    public void onParamsProgressListener(float value, int type) {
        switch (type) {
            case 0:
                this.thememusic = value;
                EditData editData = EditDataManager.getInstance().getEditData();
                // A missing EditData or timeline returns early, after the field is updated but
                // before any gain is applied.
                if(editData == null){
                    return;
                }
                editData.setThemeMusic(this.thememusic);
                NvsTimeline timeline = MSMaterilControl.getInstance().getM_timeline();
                if(timeline == null){
                    return;
                }
                // The same value goes to both channels, so the balance stays centred.
                timeline.setThemeMusicVolumeGain(this.thememusic,this.thememusic);
                break;
            case 1:
                this.music = value;

                 editData = EditDataManager.getInstance().getEditData();
                if(editData == null){
                    return;
                }
                editData.setMusic(this.music);
                NvsAudioTrack m_audioTrack = MSMaterilControl.getInstance().getM_audioTrack();
                // A missing audio track still leaves the new volume saved in EditData.
                if (m_audioTrack != null) {
                    m_audioTrack.setVolumeGain(this.music, this.music);
                }
                break;
        }
    }

    public void setMSMaterilControl(MSMaterilControl mControl) {
        this.mMSMaterilControl = mControl;
    }

    public void submit() {
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData != null) {
            editData.setMusic(music);
            editData.setThemeMusic(thememusic);
        }
    }

    @Override
    public void onActionUp() {
        //正在播放时不处理
        if (MSMaterilControl.getInstance().isPlay()) {
            return;
        }
        //刷新时间线
        MSMaterilControl.getInstance().setTimeLine();
        //    开始播放
        MSMaterilControl.getInstance().start();
    }

    public void setOnSubmitCallback(ISubmitCallback mCallback) {
        this.onSubmitCallback = mCallback;
    }
}
