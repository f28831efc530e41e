/*
 * A control bar for an ImageCuttingView: two labels choose between showing the whole image and a
 * part of it, a checkbox turns running on or off, and a play label switches between preview and
 * cancel-preview. Each choice is pushed into the linked ImageCuttingView, and the owner is told
 * through OnLLImageCuttingViewListener. setImageCuttingView must be called before setData or any
 * click, because both use that linked view. setData syncs the controls from an ImageShowAreaInfo
 * and resets the preview state.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.ImageShowAreaInfo;
import library.mv.com.mssdklibrary.ui.ImageCuttingView;

/**
 * 移动区域选择界面
 */
public class LLImageCuttingView extends RelativeLayout implements ImageCuttingView.IImageCuttingViewListener {

    /**
     * Optional owner callback. Every call site checks it for null, so the bar works with no
     * listener set.
     */
    private OnLLImageCuttingViewListener mOnLLImageCuttingViewListener;

    public void setOnLLImageCuttingViewListener(OnLLImageCuttingViewListener onLLImageCuttingViewListener) {
        this.mOnLLImageCuttingViewListener = onLLImageCuttingViewListener;
    }

    /**
     * Called by the linked ImageCuttingView when a selection is made there; the event is passed on
     * to the owner unchanged.
     */
    @Override
    public void OnImageCuttingViewSelect() {
        if (null != mOnLLImageCuttingViewListener) {
            mOnLLImageCuttingViewListener.OnLLImageCuttingViewSelect();
        }
    }

    /**
     * Owner callbacks: any change to the selection, show-all or running state, plus entering and
     * leaving preview.
     */
    public interface OnLLImageCuttingViewListener {
        void OnLLImageCuttingViewSelect();

        void OnPreview();

        void OnCancelPreview();
    }

    private CheckBox cb_image_cutting_check;
    private TextView tv_image_cutting_part;
    private TextView tv_image_cutting_all;
    private TextView tv_image_cutting_play;
    /**
     * Last value passed to setData. It may be null, in which case initParams applies defaults.
     */
    private ImageShowAreaInfo info;
    private boolean isNoFirst;

    public LLImageCuttingView(Context context) {
        this(context, null);
    }

    public LLImageCuttingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LLImageCuttingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout into this RelativeLayout itself, then wires the four controls. The first
     * three handlers write straight to mImageCuttingView.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.view_image_cutting, this);
        cb_image_cutting_check = (CheckBox) findViewById(R.id.cb_image_cutting_check);
        tv_image_cutting_part = (TextView) findViewById(R.id.tv_image_cutting_part);
        tv_image_cutting_all = (TextView) findViewById(R.id.tv_image_cutting_all);
        tv_image_cutting_play = (TextView) findViewById(R.id.tv_image_cutting_play);
        // The selected drawable on one label and a transparent background on the other mark which
        // mode is active; these two handlers are mirror images.
        tv_image_cutting_part.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_image_cutting_part.setBackgroundResource(R.drawable.selected_image_cutting_bg);
                tv_image_cutting_all.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                mImageCuttingView.setImageAllShow(false);
                if (null != mOnLLImageCuttingViewListener) {
                    mOnLLImageCuttingViewListener.OnLLImageCuttingViewSelect();
                }
            }
        });
        tv_image_cutting_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_image_cutting_all.setBackgroundResource(R.drawable.selected_image_cutting_bg);
                tv_image_cutting_part.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                mImageCuttingView.setImageAllShow(true);
                if (null != mOnLLImageCuttingViewListener) {
                    mOnLLImageCuttingViewListener.OnLLImageCuttingViewSelect();
                }
            }
        });
        // Passes the checkbox state after the click toggled it, so the linked view gets the new
        // value.
        cb_image_cutting_check.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mImageCuttingView.setImageRun(cb_image_cutting_check.isChecked());
                if (null != mOnLLImageCuttingViewListener) {
                    mOnLLImageCuttingViewListener.OnLLImageCuttingViewSelect();
                }
            }
        });
        tv_image_cutting_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label text is the only preview state. If it reads cutting_preview, the click
                // starts a preview and shows cancle_preview; any other text cancels and restores
                // cutting_preview. The text is trimmed first, so surrounding spaces still count as
                // a match.
                if (tv_image_cutting_play.getText().toString().trim().equals(getContext().
                        getResources().getString(R.string.cutting_preview))) {
                    tv_image_cutting_play.setText(getContext().
                            getResources().getString(R.string.cancle_preview));
                    if (null != mOnLLImageCuttingViewListener) {
                        mOnLLImageCuttingViewListener.OnPreview();
                    }
                } else {
                    tv_image_cutting_play.setText(getContext().
                            getResources().getString(R.string.cutting_preview));
                    if (null != mOnLLImageCuttingViewListener) {
                        mOnLLImageCuttingViewListener.OnCancelPreview();
                    }
                }
            }
        });
    }

    /**
     * Set only by setImageCuttingView; it stays null until then.
     */
    private ImageCuttingView mImageCuttingView;

    //设置显示区域对象
    public void setData(ImageShowAreaInfo info) {
        this.info = info;
        initParams();
        mImageCuttingView.setData(info);
    }

    /**
     * With null info, the defaults are running checked and show-all selected. Otherwise both
     * values come from info. In every case, preview is cancelled: the label is reset and
     * OnCancelPreview fires if a listener is set.
     */
    private void initParams() {
        if (null != info) {
            cb_image_cutting_check.setChecked(info.isRunning());
            if (info.isShowAll()) {
                tv_image_cutting_all.setBackgroundResource(R.drawable.selected_image_cutting_bg);
                tv_image_cutting_part.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            } else {
                tv_image_cutting_part.setBackgroundResource(R.drawable.selected_image_cutting_bg);
                tv_image_cutting_all.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
        } else {
            cb_image_cutting_check.setChecked(true);
            tv_image_cutting_all.setBackgroundResource(R.drawable.selected_image_cutting_bg);
            tv_image_cutting_part.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        tv_image_cutting_play.setText(getContext().
                getResources().getString(R.string.cutting_preview));
        if (null != mOnLLImageCuttingViewListener) {
            mOnLLImageCuttingViewListener.OnCancelPreview();
        }
    }

    /**
     * Overwrites the play label directly. Because the play handler compares this text, any string
     * other than cutting_preview makes the next click cancel the preview rather than start it.
     */
    public void settv_image_cutting_play(String str) {
        tv_image_cutting_play.setText(str);
    }

    /**
     * Registers this bar as the linked view's listener, so selections made in that view also reach
     * OnLLImageCuttingViewSelect.
     */
    public void setImageCuttingView(ImageCuttingView mImageCuttingView) {
        this.mImageCuttingView = mImageCuttingView;
        mImageCuttingView.setIImageCuttingViewListener(this);
    }
}
