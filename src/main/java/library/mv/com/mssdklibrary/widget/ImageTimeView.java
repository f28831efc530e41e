/*
 * Image duration control: a seek bar maps its progress to a duration from 0.5 to 16.0 seconds,
 * rounded to one decimal, and reports it to an OnImageTimeLongListener. A check box reports an
 * apply-to-all choice. initTime moves the bar without reporting the change, and setTime updates
 * the text label and clears the check box.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.MSNumberUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.ui.ImageTimeLongProgressView;

/**
 * 图片时长控制
 */
public class ImageTimeView extends LinearLayout {


    /**
     * Span in seconds added to the 0.5 minimum; progress is read as a percentage of it.
     */
    private float timeTotal = 15.5f;
    private SeekBar itlpv_time_pro;
    private TextView tv_view_image_time;
    private CheckBox cb_time_long_all;
    private IImageTimeViewListener mIImageTimeViewListener;
    private ImageTimeLongProgressView.OnImageTimeLongListener mOnImageTimeLongListener;
    /**
     * Set by initTime so that the next progress callback is swallowed instead of reported.
     */
    private boolean isInit = false;
    public ImageTimeView(Context context) {
        this(context, null);
    }

    public ImageTimeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_image_time, this);
        itlpv_time_pro = findViewById(R.id.itlpv_time_pro);
        tv_view_image_time = findViewById(R.id.tv_view_image_time);
        cb_time_long_all = findViewById(R.id.cb_time_long_all);
        cb_time_long_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mIImageTimeViewListener != null) {
                    mIImageTimeViewListener.onImageTimeViewListener(isChecked);
                }
            }
        });
        itlpv_time_pro.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (isInit){
                    isInit =false;
                    return;
                }
                // Example: progress 20 gives 20 * 15.5 / 100 + 0.5 = 3.6 seconds, while progress 0
                // gives 0.5 and 100 gives 16.0.
                float f = i * 1.0f * timeTotal / 100 + 0.5f;
                // 固定使用点作为小数分隔符，保证 Float.valueOf 能解析
                DecimalFormat df2  = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
                // Formatting and then parsing rounds the value to one decimal place.
                float f1 = Float.valueOf(df2.format(f));
                if (mOnImageTimeLongListener != null) {
                    mOnImageTimeLongListener.OnImageTimeLongListener(f1);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }


    /**
     * One object can serve both roles: if the listener also implements IImageTimeViewListener, it
     * also receives apply-to-all check box changes.
     */
    public void setOnImageTimeLongListener(ImageTimeLongProgressView.OnImageTimeLongListener onImageTimeLongListener) {
        if (onImageTimeLongListener instanceof IImageTimeViewListener) {
            mIImageTimeViewListener = (IImageTimeViewListener) onImageTimeLongListener;
        }
        this.mOnImageTimeLongListener = onImageTimeLongListener;
    }

    public void initTime(float time) {
        // Reverses the progress mapping and rounds to the nearest step: 3.6 seconds gives (3.6 -
        // 0.5) * 100 / 15.5 = 20.
        double pro = (time - 0.5d) * 100 / (double) timeTotal;
        int a = (int) Math.rint(pro);
        isInit = true;
        itlpv_time_pro.setProgress(a);
    }

    public interface IImageTimeViewListener {
        void onImageTimeViewListener(boolean b);
    }


    public void setTime(float time) {
        tv_view_image_time.setText(MSNumberUtils.subZeroAndDot(String.valueOf(time))+"S");
        // If the box was checked, clearing it also notifies the apply-to-all listener with false.
        cb_time_long_all.setChecked(false);
    }
}
