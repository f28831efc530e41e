/*
 * Draws a download button whose look follows an IDownView state. For the start and pause states it
 * draws a rounded filled box with a centered download icon. For the complete state it draws a
 * differently filled box with another icon. Every other state gets a rounded progress track with a
 * percentage label. Callers change the state through setState or progress; both store fields and
 * call postInvalidate, and onDraw reads state, current and max on the next frame. A static helper
 * also clips any bitmap to rounded corners.
 */
package com.veltatix.baselibrary.core.ui.DownView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import com.veltatix.baselibrary.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.ui.Interface.IDownView;

public class DownView extends View implements IDownView {


    /**
     * Corner radius in pixels for every rounded background, converted from 8 dp in init.
     */
    private int dp_8;
    private RectF rectF;
    private Paint paint;
    /**
     * Set only by progress; when max is zero onDraw skips the bar, and the label is drawn only
     * while current is below max.
     */
    private long max, current;
    private Rect rect;
    private SurfaceHolder holder;
    private boolean isRunning;
    private int state;
    /**
     * Decoded once in init: download is drawn for the start and pause states, loaded for the
     * complete state.
     */
    private Bitmap download, loaded;
    /**
     * Shared by every drawImg call and reset there, so earlier scale and translate steps do not
     * stack up.
     */
    private Matrix mMatrix;

    public DownView(Context context) {
        this(context, null);
    }

    public DownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        rect = new Rect();
        rectF = new RectF();
        dp_8 = DensityUtils.dp2px(getContext(), 8);
        download = BitmapFactory.decodeResource(getResources(), R.mipmap.download);
        loaded = BitmapFactory.decodeResource(getResources(), R.mipmap.loaded);
        mMatrix = new Matrix();
    }


    /**
     * 设置当前的View状态
     */
    @Override
    public void setState(int state) {
        // An unchanged state returns early, so repeated calls schedule no extra redraw.
        if (this.state==state){
            return;
        }
        this.state = state;
        postInvalidate();
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void progress(long progress, long max) {
        this.current = progress;
        this.max = max;
        // Any progress report forces RunState, so onDraw takes the progress branch even after a
        // pause or completion.
        state=RunState;
        postInvalidate();
    }

    @Override
    public boolean isRunning() {
        return state==RunState;
    }

    @Override
    public boolean isNotShowFailMsg() {
        return false;
    }

    /**
     * Scales the bitmap uniformly to 42 pixels wide and centers it. Example: an 84 by 84 bitmap in
     * a 200 by 100 view gives x = 0.5, a 42 by 42 image, left = (200 - 42) / 2 = 79 and top = (100
     * - 42) / 2 = 29.
     */
    private void drawImg(Canvas canvas,Bitmap bitmap){
        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            int width = getWidth();
            int height = getHeight();
            float x = (float) 42 / bitmapWidth;
            int left = (int) (width - bitmapWidth * x) / 2;
            int top = (int) (height - bitmapHeight * x) / 2;
            // Scale comes before translate, so the centering offset stays in view pixels and is
            // not scaled itself.
            mMatrix.reset();
            mMatrix.postScale(x, x);
            mMatrix.postTranslate(left, top);
            canvas.drawBitmap(bitmap, mMatrix, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The default branch covers RunState and every other code, including the update, offline
        // and delete states.
        switch (state) {
            case PauseState:
            case StateState:
                paint.setColor(Color.parseColor("#19BCFC"));
                paint.setStyle(Paint.Style.FILL);
                rectF.set(0, 0, getWidth(), getHeight());
                canvas.drawRoundRect(rectF, dp_8, dp_8, paint);
                drawImg(canvas,download);
                break;
            case CompleteState:
                paint.setColor(Color.parseColor("#D6D6D6"));
                paint.setStyle(Paint.Style.FILL);
                rectF.set(0, 0, getWidth(), getHeight());
                canvas.drawRoundRect(rectF, dp_8, dp_8, paint);
                drawImg(canvas,loaded);
                break;
            default:
                paint.setStyle(Paint.Style.FILL);

                // The rounded track is drawn first and the fill second with SRC_IN, so the fill
                // lands only on the track's pixels and keeps its rounded corners.
                if (max!=0){
                    Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
                    //设置软件绘制层
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    p1.setColor(Color.parseColor("#D6D6D6"));
                    rectF.set(0, 0, getWidth(), getHeight());
                    canvas.drawRoundRect(rectF,dp_8,dp_8,p1);

                    p1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    // The product is computed in long before dividing: width 300, current 50 and
                    // max 200 give v = 75 pixels.
                    float v = (getWidth() * current) / max;
                    p1.setColor(Color.parseColor("#19BCFC"));
                    rectF.set(0, 0, v, getHeight());
                    canvas.drawRect(rectF, p1);
                }


                // Once current reaches max the label is left out and only the full bar shows.
                if (current<max){
                    rect.set(0, 0, getWidth(), getHeight());
                    paint.setTextAlign(Paint.Align.LEFT);
                    String s;
                    if (max!=0){
                        // The division happens in long before the float conversion, so the
                        // percentage is truncated: current 1 and max 3 give 33%.
                        float v = current * 100l / max;
                        s=String.valueOf(((long)v))+"%";
                    }else {
                        s="0%";
                    }
                    paint.getTextBounds(s, 0, s.length(), rect);
                    paint.setAntiAlias(true);
                    paint.setTextSize(DensityUtils.dp2px(getContext(), 10));//设置画笔字体大小
                    paint.setColor(Color.WHITE);
                    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                    // ascent is negative, so subtracting descent + ascent and halving centers the
                    // font box vertically.
                    float baseline = (getMeasuredHeight() - (fontMetrics.descent + fontMetrics.ascent)) / 2;
                    canvas.drawText(s, (getMeasuredWidth() - rect.width()) / 2, baseline, paint);
                }
                break;
        }
    }

    /**
     * Returns a same-size ARGB_8888 copy clipped to corners of radius pixels. A rounded rect is
     * drawn first and the source is then drawn with SRC_IN, so only pixels inside the shape
     * remain. Returns null for null input, or when allocation throws OutOfMemoryError, after
     * requesting a garbage collection.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {
        if (bitmap == null)
            return null;
        Bitmap output = null;
        try {
            Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                    .getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap
                    .getHeight());
            final RectF rectF = new RectF(rect);
            canvas.drawRoundRect(rectF, pixels, pixels, paint);
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            output = result;
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return output;
    }


}
