/*
 * Groups three ParamsProgressView sliders for brightness, saturation and contrast, inflated from
 * view_params into this LinearLayout. setParams pushes values into the sliders.
 * setIParamsProgressListener shares one listener among all three, and the listener tells them
 * apart by the index passed along with it.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.ui.ParamsProgressView;

public class ParamsView extends LinearLayout {

    private ParamsProgressView ppv_params_contrast;
    private ParamsProgressView ppv_params_saturation;
    private ParamsProgressView ppv_params_brightness;

    /**
     * The shorter constructors delegate to the three-argument one, so initView runs exactly once
     * per instance.
     */
    public ParamsView(Context context) {
        this(context, null);
    }

    public ParamsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParamsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setParams(float bright, float saturation, float contrast) {
        ppv_params_brightness.setCurrentValue(bright);
        ppv_params_saturation.setCurrentValue(saturation);
        ppv_params_contrast.setCurrentValue(contrast);
    }

    /**
     * Index the listener receives: 0 for brightness, 1 for saturation and 2 for contrast, the same
     * order as the arguments of setParams.
     */
    public void setIParamsProgressListener(ParamsProgressView.IParamsProgressListener listener) {
        ppv_params_brightness.setIParamsProgressListener(listener, 0);
        ppv_params_saturation.setIParamsProgressListener(listener, 1);
        ppv_params_contrast.setIParamsProgressListener(listener, 2);
    }

    private void initView() {

        View.inflate(getContext(), R.layout.view_params, this);

        ppv_params_brightness = (ParamsProgressView) findViewById(R.id.ppv_params_brightness);
        ppv_params_saturation = (ParamsProgressView) findViewById(R.id.ppv_params_saturation);
        ppv_params_contrast = (ParamsProgressView) findViewById(R.id.ppv_params_contrast);


        // Ranges are configured right after lookup, before any setParams call can push a value.
        // Brightness and contrast start at 0.5, saturation at 0, and all three share a setDurtion
        // value of 2.
        ppv_params_brightness.setMinValue(0.5f);
        ppv_params_brightness.setDurtion(2);
        ppv_params_saturation.setMinValue(0);
        ppv_params_saturation.setDurtion(2);
        ppv_params_contrast.setMinValue(0.5f);
        ppv_params_contrast.setDurtion(2);
    }

}
