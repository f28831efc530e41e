/*
 * Lets the user change the device's music-stream volume live with a SystemVolumeSeekBar and shows
 * the level as a percentage. bindData must run first: it posts a task that gets the AudioManager,
 * sets the bar's range to the stream maximum and remembers the current volume. Each move of the
 * bar writes the new volume to the stream at once. Cancel restores the remembered volume and
 * submit reports the new one, both through ITemplateBottomCallback with type 1.
 */
package library.mv.com.flicker.newtemplate.view;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import library.mv.com.flicker.newtemplate.interfaces.ITemplateBottomCallback;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.common.PlayerManager;

public class SystemVolumeControlView extends RelativeLayout implements View.OnClickListener, SystemVolumeSeekBar.ISeekBarChangedCallback {

    private SystemVolumeSeekBar itlpv_time_seekbar;
    private TextView progress_tv;
    private ImageView cancel_edit_iv, submit_edit_iv;
    private PlayerManager playMananger;

    private float newVolume, oldVolume;

    public void setBottomCallback(ITemplateBottomCallback bottomCallback) {
        this.bottomCallback = bottomCallback;
    }

    private ITemplateBottomCallback bottomCallback;

    public SystemVolumeControlView(Context context) {
        super(context);
        initView(context);
    }

    public SystemVolumeControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SystemVolumeControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private Context mContext;
    private AudioManager mAudioManager;

    private void initView(Context context) {
        mContext = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.view_template_volume_control, this, true);
        itlpv_time_seekbar = (SystemVolumeSeekBar) view.findViewById(R.id.itlpv_time_seekbar);
        progress_tv = (TextView) view.findViewById(R.id.progress_tv);
        // Temporary range, replaced by the stream maximum in bindData.
        itlpv_time_seekbar.setMaxValue(4f);
        itlpv_time_seekbar.setCallback(this);
        cancel_edit_iv = (ImageView) view.findViewById(R.id.cancel_edit_iv);
        submit_edit_iv = (ImageView) view.findViewById(R.id.submit_edit_iv);
        cancel_edit_iv.setOnClickListener(this);
        submit_edit_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The old volume is restored only when a callback is set, and it relies on bindData having
        // assigned mAudioManager.
        if (view == cancel_edit_iv) {
            if (bottomCallback != null) {
                bottomCallback.cancelEdit(1, (int) oldVolume, null);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) oldVolume, 0);
            }
        } else if (view == submit_edit_iv) {
            if (bottomCallback != null) {
                bottomCallback.submitEdit(1, newVolume, null);
            }
        }
    }

    /**
     * post defers the work to the UI thread queue. Example: with a maximum of 15 and a current
     * level of 6, setValue returns rint(100 × 6 / 15) = 40, so the label shows "40%". It does not
     * trigger onProgressChanged.
     */
    public void bindData(PlayerManager playMananger) {
        this.playMananger = playMananger;
        post(new Runnable() {
            @Override
            public void run() {
                mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                float maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                //设置最大调整声音
                itlpv_time_seekbar.setMaxValue(maxVolume);
                //获得当前声音
                float currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                oldVolume = currentVolume;
                int progress = itlpv_time_seekbar.setValue(currentVolume);
                progress_tv.setText(progress + "%");
            }
        });

    }

    /**
     * Casting to int drops any fraction of the stream level before it is applied.
     */
    @Override
    public void onProgressChanged(int progress, float newVolume) {
        this.newVolume = newVolume;
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) newVolume, 0);
        progress_tv.setText(progress + "%");
    }

    @Override
    public void onStartTrackingTouch() {

    }

    @Override
    public void onStopTrackingTouch() {
        if (playMananger.isPlaying()) {
        }
    }
}
