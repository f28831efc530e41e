/*
 * SeekBar that maps its 0–100 progress linearly onto [minValue, maxValue] and reports the value,
 * rounded down to a whole number, to an ISeekBarChangedCallback. The percentage sent with it is
 * recomputed from that whole value, so the label matches the level actually used. setValue moves
 * the thumb from code and uses isInit to hold back the notification that the move would otherwise
 * cause.
 */
package library.mv.com.flicker.newtemplate.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SystemVolumeSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    private float minValue = 0;
    private float maxValue = 100;
    /**
     * True only while setValue runs. The first notification that sees it clears it and is dropped.
     */
    private boolean isInit = false;

    public SystemVolumeSeekBar(Context context) {
        super(context);
        initView();
    }

    public SystemVolumeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SystemVolumeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setCallback(ISeekBarChangedCallback callback) {
        this.callback = callback;
    }

    private ISeekBarChangedCallback callback;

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
            // Example: range 0–15 and progress 50 gives v = (int) 7.5 = 7, then p = rint(100 × 7 /
            // 15) = 47, so the reported percent matches the whole step.
            float v = (int) (progress * 1.0f * (maxValue - minValue) / 100 + minValue);
            int p = (int) Math.rint(100 * (v - minValue) / (maxValue - minValue));
            callback.onProgressChanged(p, v);
        }
    }

    /**
     * Inverse mapping, rounded to the nearest percent. The returned progress is the one the caller
     * should display.
     */
    public int setValue(float value) {
        int i = (int) Math.rint(100 * (value - minValue) / (maxValue - minValue));
        isInit = true;
        setProgress(i);
        // setProgress notifies synchronously only when the progress actually changes
        isInit = false;
        return i;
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

        /**
         * 拖动拖动条，发生编辑变化
         *
         * @param progress 进度条进度
         * @param value    进度对应的值
         */
        void onProgressChanged(int progress, float value);

        //拖动开始
        void onStartTrackingTouch();

        //拖动结束，停止滑动
        void onStopTrackingTouch();
    }
}
