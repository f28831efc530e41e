/*
 * Seek bar whose integer progress maps linearly onto a float range, 0 to 100 by default, and
 * reports user changes in both forms through ISeekBarChangedCallback. setValue converts the other
 * way and marks its own progress change so that change reaches no callback.
 */
package library.mv.com.flicker.newtemplate.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class VolumeSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    private float minValue;
    private float maxValue;
    private VolumeSeekBar.ISeekBarChangedCallback callback;
    // 是否由setValue设置的进度
    private boolean isInit = false;

    public VolumeSeekBar(Context context) {
        super(context);
        minValue = 0;
        maxValue = 100;
        initView();
    }

    public VolumeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        minValue = 0;
        maxValue = 100;
        initView();
    }

    public VolumeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        minValue = 0;
        maxValue = 100;
        initView();
    }

    public void setCallback(VolumeSeekBar.ISeekBarChangedCallback callback) {
        this.callback = callback;
    }

    private void initView() {
        setOnSeekBarChangeListener(this);
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (isInit) {
            isInit = false;
            return;
        }
        if (callback != null) {
            // Value = progress * (max - min) / 100 + min; with range 0 to 4, progress 50 gives 2.
            callback.onProgressChanged(progress, (progress * 1F * (maxValue - minValue)) / 100 + minValue);
        }
    }

    public void setValue(float value) {
        // Inverse of the mapping, rounded to the nearest step: value 1 in range 0 to 4 gives
        // progress 25.
        int a = (int) Math.rint((value - minValue) * 100 / (maxValue - minValue));
        // Set before setProgress, so the listener call it triggers is swallowed and the flag
        // cleared.
        isInit = true;
        setProgress(a);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (callback != null) {
            callback.onStopTrackingTouch();
        }
    }

    public interface ISeekBarChangedCallback {
        public void onProgressChanged(int progress, float value);

        public void onStartTrackingTouch();

        public void onStopTrackingTouch();
    }
}
