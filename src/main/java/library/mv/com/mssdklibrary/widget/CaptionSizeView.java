/*
 * Caption size control: a ParamsProgressView works on a 0–100 scale, and this view maps that scale
 * linearly onto point sizes from 54 to 864 and back. Moving the slider converts the value into a
 * scale factor relative to 108 and hands it to ICaptionFontSelect. setCurrentFont positions the
 * slider from a point size, and setCurrentFontScale from a scale factor. An apply-to-all checkbox
 * is exposed through ICaptionAll, and the slider is also stored in the static
 * EditCaptionLayout.paramsProgressView field.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.meicam.sdk.NvsColor;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.ui.EditCaptionLayout;
import library.mv.com.mssdklibrary.ui.ParamsProgressView;
import library.mv.com.mssdklibrary.widget.Interface.ICaptionAll;

/**
 * 字体大小
 *
 */
public class CaptionSizeView extends LinearLayout implements ParamsProgressView.IParamsProgressListener, ICaptionAll {
    private ParamsProgressView ppv_caption_size;
    private CheckBox cb_caption_size_all;
    private int mMinFont = 54;
    /**
     * The span of 810 also appears as a literal in the conversions below, so changing either bound
     * means updating those as well.
     */
    private int mMaxFont = 54 + 810;
    private NvsColor nvsColor;

    public CaptionSizeView(Context context) {
        this(context, null);
    }

    public CaptionSizeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptionSizeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_caption_size, this);
        ppv_caption_size = findViewById(R.id.ppv_caption_size);
        cb_caption_size_all = findViewById(R.id.cb_caption_size_all);
        ppv_caption_size.setIParamsProgressListener(this, 0);
        ppv_caption_size.setValue(mMinFont, mMaxFont);
        // A static field holds one slider, so it points at the slider of the most recently created
        // CaptionSizeView.
        EditCaptionLayout.paramsProgressView = ppv_caption_size;
    }

    public void setCurrentFont(float fontSize) {
        if (fontSize < mMinFont) {
            fontSize = mMinFont;
        }
        if (fontSize > mMaxFont) {
            fontSize = mMaxFont;
        }
        // The size is clamped to 54–864 and then mapped to a percentage; for example, 459 gives
        // (459 - 54) * 100 / 810 = 50.
        float current = (fontSize - mMinFont) * 100 / (mMaxFont - mMinFont);
        ppv_caption_size.setCurrentValue(current);
    }

    public void setCurrentFontScale(float fontSize) {
        // Takes a scale factor, not a point size: 1.0 becomes 108, and (108 - 54) / 810 * 100 is
        // about 6.67; the clamps pin factors below 0.5 to 0 and factors above 8.0 to 100.
        float current = (fontSize * 108f - 54f) / 810 * 100;
        if (current > 100) {
            current = 100;
        }
        if (current < 0) {
            current = 0;
        }
        ppv_caption_size.setCurrentValue(current);
        // The listener receives the factor as passed in, not the clamped slider value, so a factor
        // outside 0.5–8.0 reaches it while the slider sits at an end.
        mICaptionFontSelect.selectFont(fontSize);
    }

    private ICaptionFontSelect mICaptionFontSelect;

    public void setICaptionFontSelect(ICaptionFontSelect ICaptionFontSelect) {
        mICaptionFontSelect = ICaptionFontSelect;
    }


    @Override
    public void onParamsProgressListener(float currentValue, int index) {
        // The int cast drops the fractional point size; for example, 50 percent gives 405 + 54 =
        // 459, which the next step turns into 459 / 108 = 4.25.
        float fontSize = (int) (currentValue * 810 / 100) + mMinFont;
        // 字号换算为以108为基准的缩放倍数
        fontSize = fontSize / 108 ;
        if (mICaptionFontSelect != null) {
            mICaptionFontSelect.selectFont(fontSize);
        }
    }

    @Override
    public boolean isSelectAll() {
        return cb_caption_size_all.isChecked();
    }

    @Override
    public void initCheck() {
        cb_caption_size_all.setChecked(false);
    }

    public interface ICaptionFontSelect {
        void selectFont(float fontSize);
    }
}
