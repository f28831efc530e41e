/*
 * Draws a 2dp rounded-rectangle outline in a color resource over a fully transparent fill across
 * the whole view. setMsBitmap stores a bitmap and requests a redraw. drawImg scales a bitmap to
 * one third of the usable width and offsets it by that same third plus 2dp.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.veltatix.baselibrary.core.Utils.DensityUtils;

import library.mv.com.mssdklibrary.R;

public class ThemeSelectView extends View {
    private Matrix mMatrix;
    private Paint paint;
    private RectF mRectF;
    private int dp2px;
    private int dp2px_1;
    private Bitmap bitmap;

    public ThemeSelectView(Context context) {
        this(context, null);
    }

    public ThemeSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mMatrix = new Matrix();
        paint = new Paint();
        mRectF = new RectF();
        // A fixed 10 pixels used as the corner radius, not scaled by density.
        dp2px = 10;
        dp2px_1 = DensityUtils.dp2px(getContext(), 2);
    }

    private void drawImg(Canvas canvas, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        // For example, with a view width of 304 and 4dp=4, the side is 100. A 200-wide bitmap
        // scales by 0.5 and is placed at (102,102).
        int left = (getWidth() - DensityUtils.dp2px(getContext(), 4)) / 3;
        float top = left * 1.0f / width;
        mMatrix.reset();
        mMatrix.postScale(top, top);
        mMatrix.postTranslate(left + DensityUtils.dp2px(getContext(), 2), left + DensityUtils.dp2px(getContext(), 2));
        canvas.drawBitmap(bitmap, mMatrix, null);
    }

    public void setMsBitmap(Bitmap msBitmap) {
        this.bitmap = msBitmap;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.parseColor("#00000000"));
        paint.setStyle(Paint.Style.FILL);
        mRectF.left = 0;
        mRectF.top = 0;
        mRectF.right = getWidth();
        mRectF.bottom = getHeight();
        // The fill color is fully transparent, so the visible result is the stroked outline drawn
        // next on the same rectangle.
        canvas.drawRoundRect(mRectF, dp2px, dp2px, paint);
        paint.setColor(getResources().getColor(R.color.c_19bcfc));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp2px_1);
        canvas.drawRoundRect(mRectF, dp2px, dp2px, paint);
    }

}
