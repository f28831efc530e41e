/*
 * Edits a caption's text color: a horizontal color strip and an alpha slider update one shared
 * NvsColor and report it to a host callback, while an apply-to-all checkbox is read by the host.
 * The host seeds the view with setSelectColor; color taps then arrive through selectColor and
 * slider moves through onParamsProgressListener.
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
import library.mv.com.mssdklibrary.adapter.FontColorAdapter;
import library.mv.com.mssdklibrary.adapter.SelectCallback;
import library.mv.com.mssdklibrary.ui.ParamsProgressView;
import library.mv.com.mssdklibrary.widget.Interface.ICaptionAll;

/**
 * 字幕编辑 颜色、透明度组合.
 */
public class CaptionColorView extends LinearLayout implements SelectCallback, ParamsProgressView.IParamsProgressListener, ICaptionAll {

    private RecyclerView rv_color_content;
    private CheckBox cb_caption_color_all;
    private ParamsProgressView ppv_caption_aplah;
    private FontColorAdapter adapter;
    /**
     * Alpha for the posted slider update, read when the task runs, so the last setSelectColor call
     * wins.
     */
    private float alpha = 0;
    private NvsColor nvsColor;
    private ICaptionColorSelect mICaptionColorSelect;

    public CaptionColorView(@NonNull Context context) {
        this(context, null);
    }

    public CaptionColorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptionColorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        inflate(getContext(), R.layout.view_caption_color, this);
        rv_color_content = findViewById(R.id.rv_color_content);
        cb_caption_color_all = findViewById(R.id.cb_caption_color_all);
        ppv_caption_aplah = findViewById(R.id.ppv_caption_aplah);
        // Posted tasks run in order, so the slider range of 1 and start value of 1 are set before
        // any alpha posted by setSelectColor.
        ppv_caption_aplah.post(new Runnable() {
            @Override
            public void run() {
                ppv_caption_aplah.setDurtion(1);
                ppv_caption_aplah.setCurrentValue(1);
            }
        });
        ppv_caption_aplah.setIParamsProgressListener(this, 0);
        rv_color_content.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new FontColorAdapter(getContext());
        adapter.setSelectCallback(this);
        rv_color_content.setAdapter(adapter);
    }


    public void setSelectColor(NvsColor color) {
        // A null color is ignored and leaves the previous selection in place.
        if (color == null) {
            return;
        }

        adapter.setSelectID(color);
        alpha = color.a;

        ppv_caption_aplah.post(new Runnable() {
            @Override
            public void run() {
                ppv_caption_aplah.setCurrentValue(alpha);
            }
        });
        // The caller's object is kept, not copied, so alpha slider moves change it in place.
        nvsColor = color;

    }

    @Override
    public void selectColor(NvsColor color) {
        // Taps update the slider at once rather than through a post, and the tapped color replaces
        // the shared one.
        nvsColor = color;
        ppv_caption_aplah.setCurrentValue(nvsColor.a);
        if (mICaptionColorSelect != null) {
            mICaptionColorSelect.selectColor(nvsColor);
        }
    }

    public void setICaptionColorSelect(ICaptionColorSelect callback) {
        this.mICaptionColorSelect = callback;
    }

    @Override
    public void onParamsProgressListener(float paramsValue, int type) {
        // Slider moves before any color is set are ignored; the type argument is not checked,
        // since this view registers only one slider.
        if (nvsColor == null) {
            return;
        }
        nvsColor.a = paramsValue;
        if (mICaptionColorSelect != null) {
            mICaptionColorSelect.selectColor(nvsColor);
        }
    }

    @Override
    public boolean isSelectAll() {
        return cb_caption_color_all.isChecked();
    }

    @Override
    public void initCheck() {
        cb_caption_color_all.setChecked(false);
    }


    public interface ICaptionColorSelect {
        void selectColor(NvsColor color);
    }
}
