/*
 * A container that inflates the speed-selector layout and forwards listener, speed and duration
 * calls to the SpeedVideoProgressView inside it.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import library.mv.com.mssdklibrary.R;

public class SpeedVideoView extends LinearLayout {


    private SpeedVideoProgressView svpv_speed_video;

    public SpeedVideoView(Context context) {
        this(context, null);
    }

    public SpeedVideoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.view_speed_video, this);
        // The layout must contain a SpeedVideoProgressView with this id, because all three setters
        // delegate to it.
        svpv_speed_video = (SpeedVideoProgressView) findViewById(R.id.svpv_speed_video);
    }

    public void setISpeedVideoListener(SpeedVideoProgressView.ISpeedVideoListener ISpeedVideoListener) {
        svpv_speed_video.setISpeedVideoListener(ISpeedVideoListener);
    }

    public void setSpeed(float speed) {
        svpv_speed_video.setSpeed(speed);
    }

    /**
     * The value is passed on as the duration used for the minimum-duration check on speed-ups.
     */
    public void setTime(long speed) {
        svpv_speed_video.setTime(speed);
    }
}
