/*
 * Draws a download overlay for a theme item. For the start and pause states it draws the download
 * icon at its own size in the top-right corner. For other stored states it draws a dimming layer,
 * a thin centered track, a progress bar and a percentage label above them. setState(CompleteState)
 * hides the view with GONE instead of drawing, while other states make it visible and redraw.
 * progress stores current and max, forces RunState and schedules a redraw that onDraw reads.
 */
package com.veltatix.baselibrary.core.ui.DownView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import com.veltatix.baselibrary.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.ui.Interface.IDownView;

/**
 * 主题下载使用的自定义控件
 */
public class ThemeDownView extends View implements IDownView {

    private RectF rectF;
    private Paint paint;
    private long max, current;
    private Rect rect;
    private SurfaceHolder holder;
    private boolean isRunning;
    /**
     * Starts at -1, outside every named state, so before any call onDraw takes the default branch;
     * with current and max both zero it draws only the dimming layer and the empty track.
     */
    private int state=-1;
    /**
     * Half the track height and its corner radius, so the track is 3 dp tall around the vertical
     * center.
     */
    private int dp_1_5;
    private Bitmap download;
    private int dp_10;
    private int dp_16;
    private int dp_5;

    public ThemeDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    public ThemeDownView(Context context) {
        this(context, null);
    }

    public ThemeDownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    private void init() {
        paint = new Paint();
        rect = new Rect();
        rectF = new RectF();
        dp_1_5 = DensityUtils.dp2px(getContext(), 1.5f);
        dp_5 = DensityUtils.dp2px(getContext(), 5);
        dp_10 = DensityUtils.dp2px(getContext(), 10);
        dp_16 = DensityUtils.dp2px(getContext(), 16);
        download = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_download);
    }

    /**
     * Same values as in IDownView; inside this class these static fields hide the interface ones.
     */
    public static final int StateState = 0;
    /**
     * 暂停
     */
    public static final int PauseState = 1;
    /**
     * 完成
     */
    public static final int CompleteState = 2;
    /**
     * 执行中
     */
    public static final int RunState = 3;

    /**
     * 设置当前的View状态
     */
    @Override
    public void setState(int state) {
        // CompleteState is never stored: the view is only hidden, and getState keeps returning the
        // earlier state.
        if (state==CompleteState){
            setVisibility(GONE);
        }else {
            setVisibility(VISIBLE);
            this.state = state;
            postInvalidate();
        }

    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void progress(long progress, long max) {
        this.current = progress;
        this.max = max;
        // Any progress report forces RunState and with it the progress drawing.
        state = RunState;
        postInvalidate();
    }

    @Override
    public boolean isRunning() {
        return state == RunState;
    }

    @Override
    public boolean isNotShowFailMsg() {
        return false;
    }

    /**
     * Draws the icon unscaled and right-aligned at the top: a 48-pixel icon in a 200-pixel view
     * starts at x = 152.
     */
    private void drawDownImg(Canvas canvas) {
        if (download != null) {
            int bitmapWidth = download.getWidth();
            int width = getWidth();
            canvas.drawBitmap(download, width - bitmapWidth,0,null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (state) {
            case StateState:
            case PauseState:
                drawDownImg(canvas);
                break;
            case CompleteState:
                break;
            default:
                // This first fill covers the whole view and sits behind the track and bar.
                paint.setColor(Color.parseColor("#77000000"));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

                //进度背景
                paint.setColor(Color.parseColor("#FFFFFF"));
                paint.setStyle(Paint.Style.FILL);
                // The track spans the full width from centerY - dp_1_5 to centerY + dp_1_5.
                int centerY = getHeight() / 2;
                rectF.set(0, centerY-dp_1_5, getWidth(), centerY+dp_1_5);
                canvas.drawRoundRect(rectF, dp_1_5, dp_1_5, paint);

                //进度条
                paint.setColor(Color.parseColor("#36D1CB"));
                if (max!=0){
                    // The width follows current / max in long arithmetic: width 300, current 50
                    // and max 200 give 75 pixels; when max is zero no bar is drawn.
                    float v = (getWidth() * current) / max;
                    rectF.set(0, centerY-dp_1_5, v, centerY+dp_1_5);
                    canvas.drawRoundRect(rectF, dp_1_5, dp_1_5, paint);
                }


                // The label is dropped once current reaches max.
                if (current<max){
                    rect.set(0, 0, getWidth(), getHeight());
                    paint.setTextAlign(Paint.Align.LEFT);
                    // The size is set before getTextBounds, so the measured width matches the
                    // drawn text.
                    paint.setTextSize(dp_10);//设置画笔字体大小
                    String s;
                    if (max!=0){
                        float v = current * 100l / max;
                        s=String.valueOf(((long)v))+"%";
                    }else {
                        s="0%";
                    }
                    paint.getTextBounds(s, 0, s.length(), rect);
                    paint.setAntiAlias(true);
                    paint.setColor(Color.WHITE);
                    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                    float baseline = (getMeasuredHeight() - (fontMetrics.descent + fontMetrics.ascent)) / 2;
                    // The text is centered horizontally and raised 16 dp from the vertical center,
                    // so it sits above the track.
                    canvas.drawText(s, (getMeasuredWidth() - rect.width()) / 2, baseline-dp_16, paint);
                }
                break;
        }
    }
}
