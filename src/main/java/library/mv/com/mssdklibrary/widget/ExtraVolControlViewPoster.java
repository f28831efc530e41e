/*
 * Poster variant of the volume control panel. It hides the voice-parameter row and both image
 * options once the parent view has been built, then redraws. Each of the three constructors runs
 * the same hiding step right after calling super, so no creation path leaves these controls
 * visible.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import library.mv.com.mssdklibrary.R;

/**
 * 音量控制，隐藏声音参数及图片相关选项
 */
public class ExtraVolControlViewPoster extends VolControlViewPoster {

    private LinearLayout ll_ppv_params_voice;
    public ExtraVolControlViewPoster(Context context) {
        super(context);
        updateView();
    }

    public ExtraVolControlViewPoster(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        updateView();
    }

    public ExtraVolControlViewPoster(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateView();
    }


    private void updateView() {
        // The row comes from the hierarchy the parent already inflated, and the two image fields
        // are inherited.
        ll_ppv_params_voice = (LinearLayout) findViewById(R.id.ll_ppv_params_voice);
        ll_ppv_params_voice.setVisibility(GONE);
        tv_image_normal.setVisibility(GONE);
        tv_image_original.setVisibility(GONE);
        invalidate();
    }

}
