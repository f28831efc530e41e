/*
 * Edits a caption's border: a horizontal color strip, an alpha slider (id 0) and a width slider
 * (id 1) feed a host callback, and an apply-to-all checkbox is read by the host. The host seeds
 * the view with setSelectColor and setOutWidth; afterwards color taps arrive through selectColor
 * and slider moves through onParamsProgressListener. Border width is kept as a slider value widthZ
 * and reported as width * widthZ / 100, with -1 meaning no border.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.meicam.sdk.NvsColor;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.adapter.FontBorderAdapter;
import library.mv.com.mssdklibrary.adapter.SelectCallback;
import library.mv.com.mssdklibrary.ui.ParamsProgressView;
import library.mv.com.mssdklibrary.utils.ColorUtils;
import library.mv.com.mssdklibrary.widget.Interface.ICaptionAll;

/**
 * 字幕编辑 描边颜色、透明度、宽度组合.
 */
public class CaptionColorBorderView extends LinearLayout implements SelectCallback, ParamsProgressView.IParamsProgressListener, ICaptionAll {

    private RecyclerView rv_color_content;
    private CheckBox cb_caption_border_all;
    private ParamsProgressView ppv_caption_aplah;
    private ParamsProgressView ppv_caption_width;
    private FontBorderAdapter adapter;
    private ICaptionColorBorderSelect mICaptionColorSelect;
    /**
     * Latest alpha from setSelectColor, read by the posted runnable only when it runs, so the last
     * call wins.
     */
    private float alpha = 0;
    /**
     * Base unit for the border width; a slider value of 100 equals 12.
     */
    private float width = 12f;
    /**
     * Width slider value, -1 when no border is set; 350 is used as the default and maps to 12 *
     * 350 / 100 = 42.
     */
    private float widthZ = -1;
    private NvsColor nvsColor;

    public CaptionColorBorderView(@NonNull Context context) {
        this(context, null);
    }

    public CaptionColorBorderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptionColorBorderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_caption_border, this);
        rv_color_content = findViewById(R.id.rv_color_content);
        cb_caption_border_all = findViewById(R.id.cb_caption_border_all);
        ppv_caption_aplah = findViewById(R.id.ppv_caption_aplah);
        ppv_caption_width = findViewById(R.id.ppv_caption_width);
        // Posted tasks run in the order queued, so this range setup of 1 for alpha and 700 for
        // width lands before values posted later by the setters.
        ppv_caption_aplah.post(new Runnable() {
            @Override
            public void run() {
                ppv_caption_aplah.setDurtion(1);
                ppv_caption_aplah.setCurrentValue(1);
                ppv_caption_width.setDurtion(700);
            }
        });
        ppv_caption_aplah.setIParamsProgressListener(this, 0);
        ppv_caption_width.setIParamsProgressListener(this, 1);
        rv_color_content.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new FontBorderAdapter(getContext());
        adapter.setSelectCallback(this);
        rv_color_content.setAdapter(adapter);
    }

    public void setSelectColor(NvsColor color) {
        nvsColor = color;
        adapter.setSelectID(color);
        // A color that ColorUtils.selectId matches against "#ff000000" is treated as no border and
        // turns off focus and clicks on both sliders; other colors turn them back on.
        if (ColorUtils.selectId(color, "#ff000000")) {
            ppv_caption_aplah.setFocusable(false);
            ppv_caption_aplah.setClickable(false);
            ppv_caption_width.setFocusable(false);
            ppv_caption_width.setClickable(false);
        } else {
            ppv_caption_aplah.setFocusable(true);
            ppv_caption_aplah.setClickable(true);
            ppv_caption_width.setFocusable(true);
            ppv_caption_width.setClickable(true);
            // The color must be non-null here, and nvsColor is the caller's own object, so later
            // alpha slider moves change it in place.
            alpha = color.a;
            ppv_caption_aplah.post(new Runnable() {
                @Override
                public void run() {
                    ppv_caption_aplah.setCurrentValue(alpha);
                }
            });
        }
    }

    /**
     * A value of -1 means no border and sets the 350 default without moving the slider or touching
     * clickability; otherwise the width becomes a slider value, e.g. 6 gives 6 * 100 / 12 = 50.
     */
    public void setOutWidth(float outWidth) {
        if (outWidth == -1) {
            widthZ = 350;
            ppv_caption_aplah.setFocusable(false);
            ppv_caption_width.setFocusable(false);
        } else {
            widthZ = outWidth * 100 / width;
            ppv_caption_aplah.setFocusable(true);
            ppv_caption_width.setFocusable(true);
            ppv_caption_width.post(new Runnable() {
                @Override
                public void run() {
                    ppv_caption_width.setCurrentValue(widthZ);
                }
            });
        }
    }

    @Override
    public void selectColor(NvsColor color) {
        // Choosing the no-border color clears the border on the host and resets widthZ to -1.
        if (ColorUtils.selectId(color, "#ff000000")) {
            if (mICaptionColorSelect != null) {
                mICaptionColorSelect.clearBorder();
            }
            ppv_caption_aplah.setFocusable(false);
            ppv_caption_aplah.setClickable(false);
            ppv_caption_width.setFocusable(false);
            ppv_caption_width.setClickable(false);
            widthZ = -1;
        } else {
            // Switching from no border to a color restores the 350 default, so the host receives
            // the color first, then a width of 42.
            if (widthZ == -1) {
                widthZ = 350;
            }
            ppv_caption_aplah.setFocusable(true);
            ppv_caption_aplah.setClickable(true);
            ppv_caption_width.setFocusable(true);
            ppv_caption_width.setClickable(true);
            ppv_caption_width.setCurrentValue(widthZ);

            nvsColor = color;
            ppv_caption_aplah.setCurrentValue(nvsColor.a);
            if (mICaptionColorSelect != null) {
                mICaptionColorSelect.selectColorBorder(nvsColor);
                mICaptionColorSelect.setBorderWidth(width * widthZ / 100);
            }
        }
    }

    public void setICaptionColorSelect(ICaptionColorBorderSelect callback) {
        this.mICaptionColorSelect = callback;
    }

    @Override
    public void onParamsProgressListener(float paramsValue, int type) {
        if (type == 0) {
            // Alpha moves are ignored until a color has been set; the slider value is written
            // straight into the shared NvsColor.
            if (nvsColor == null) {
                return;
            }
            nvsColor.a = paramsValue;
            if (mICaptionColorSelect != null) {
                mICaptionColorSelect.selectColorBorder(nvsColor);
            }
        } else if (type == 1) {
            widthZ = paramsValue;
            if (mICaptionColorSelect != null) {
                mICaptionColorSelect.setBorderWidth(width * widthZ / 100);
            }
        }
    }

    @Override
    public boolean isSelectAll() {
        return cb_caption_border_all.isChecked();
    }

    @Override
    public void initCheck() {
        cb_caption_border_all.setChecked(false);
    }

    public interface ICaptionColorBorderSelect {
        void selectColorBorder(NvsColor color);
        void setBorderWidth(float width);
        void clearBorder();
    }
}
