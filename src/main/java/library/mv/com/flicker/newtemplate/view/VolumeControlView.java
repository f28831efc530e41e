/*
 * Panel for the template's theme music volume: bindData loads the level from an EditData, and seek
 * bar moves set the timeline's theme music gain at once. Submit writes the level back into the
 * EditData before notifying the callback as type 1. Cancel notifies without touching the EditData,
 * though the gain already sent to the timeline stays as set. bindData must run before any seek bar
 * event, since onProgressChanged and onStopTrackingTouch use the controller it stores.
 */
package library.mv.com.flicker.newtemplate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meicam.sdk.NvsTimeline;

import library.mv.com.flicker.newtemplate.interfaces.ITemplateBottomCallback;
import library.mv.com.flicker.newtemplate.interfaces.ITemplateBottomView;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.PostersMaterilControl;
import library.mv.com.mssdklibrary.domain.editdata.EditData;

public class VolumeControlView extends RelativeLayout implements View.OnClickListener, ITemplateBottomView, SystemVolumeSeekBar.ISeekBarChangedCallback{
    private Context mContext;
    private SystemVolumeSeekBar itlpv_time_seekbar;
    private ImageView cancel_edit_iv;
    private ImageView submit_edit_iv;
    private TextView progress_tv;
    /**
     * Working volume level as reported by the seek bar, whose top value initView sets to 4; it is
     * copied to the EditData only on submit.
     */
    private float music;
    private PostersMaterilControl postersMaterilControl;
    private EditData ediaData;
    private ITemplateBottomCallback bottomCallback;

    public void setBottomCallback(ITemplateBottomCallback bottomCallback) {
        this.bottomCallback = bottomCallback;
    }

    public VolumeControlView(Context context) {
        super(context);
        initView(context);
    }

    public VolumeControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VolumeControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_template_volume_control, this, true);
        itlpv_time_seekbar = (SystemVolumeSeekBar) view.findViewById(R.id.itlpv_time_seekbar);
        progress_tv = (TextView) view.findViewById(R.id.progress_tv);
        itlpv_time_seekbar.setMaxValue(4f);
        itlpv_time_seekbar.setCallback(this);
        cancel_edit_iv = (ImageView) view.findViewById(R.id.cancel_edit_iv);
        submit_edit_iv = (ImageView) view.findViewById(R.id.submit_edit_iv);
        cancel_edit_iv.setOnClickListener(this);
        submit_edit_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancel_edit_iv) {
            if (bottomCallback != null) {
                bottomCallback.cancelEdit(1, null, null);
            }
        } else if (v == submit_edit_iv) {
            // Only this branch stores the new level; type 1 matches getType, and no DTO or media
            // info is passed.
            ediaData.setMusic(music);
            if (bottomCallback != null) {
                bottomCallback.submitEdit(1,null,null);
            }
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void bindData(PostersMaterilControl postersMaterilControl , Object o) {
        this.postersMaterilControl = postersMaterilControl;
        ediaData = (EditData) o;
        music = ediaData.getMusic();
        if (postersMaterilControl.getM_timeline() != null) {
            Log.e("aaaaaaa","aaa"+postersMaterilControl.getM_timeline().getThemeMusicVolumeGain().leftVolume);
        }
        // Posted to the UI thread's queue, so the bar and the percentage label are set on a later
        // pass rather than inside bindData.
        post(new Runnable() {
            @Override
            public void run() {
                itlpv_time_seekbar.setValue(music);
                progress_tv.setText(itlpv_time_seekbar.getProgress()+"%");
            }
        });
    }

    @Override
    public void onProgressChanged(int progress, float value) {
        music = value;
        NvsTimeline m_timeline = postersMaterilControl.getM_timeline();
        // Without a timeline nothing is applied and the label stays as it was, though music
        // already holds the new value.
        if(m_timeline == null){

            return;
        }
        m_timeline.setThemeMusicVolumeGain(music,music);
        progress_tv.setText(itlpv_time_seekbar.getProgress()+"%");
    }

    @Override
    public void onStartTrackingTouch() {

    }

    @Override
    public void onStopTrackingTouch() {
        // After a drag, a paused player seeks and starts again so the new level can be heard; a
        // playing one is left alone.
        if (postersMaterilControl.isPlay()) {
            return;
        }
        postersMaterilControl.setTimeLine();
        postersMaterilControl.startNew();
    }
}
