/*
 * Draws a selection marker: a selected-state image from resources with a blue stroked ring over
 * it, both centered at half the measured width on each axis. init decodes the image and converts
 * the ring radius and stroke width from dp to pixels once, so onDraw only reuses those values and
 * the shared Paint. drawImg can scale and place a given bitmap on a three-by-three grid, using the
 * same reusable Matrix.
 */
package library.mv.com.mscamre.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.veltatix.baselibrary.core.Utils.DensityUtils;

import library.mv.com.mssdklibrary.R;

public class FXSelectView extends View {
    /**
     * Reused by drawImg and reset before each use, so no earlier scale or translate carries over.
     */
    private Matrix mMatrix;
    private int dp2px_27;
    private int dp2px_1;
    private Paint paint;
    private Bitmap selectBitmap;

    public FXSelectView(Context context) {
        this(context, null);
    }

    public FXSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FXSelectView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mMatrix = new Matrix();
        paint = new Paint();
        // Ring radius in pixels, converted from 26 dp.
        dp2px_27 = DensityUtils.dp2px(getContext(), 26);
        // Ring stroke width in pixels, converted from 2 dp.
        dp2px_1 = DensityUtils.dp2px(getContext(), 2);
        // Decoded once here; onDraw reads its width and height with no null check on every draw.
        selectBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.creation_film_beauty_selected);
    }

    /**
     * Scales the bitmap to one third of (view width minus 4 dp) and shifts it by one cell plus 2
     * dp. At density 1 with a 304 px view and a 200 px bitmap, the cell is (304-4)/3 = 100, the
     * scale is 0.5 and the shift is 102 px. A null bitmap draws nothing.
     */
    private void drawImg(Canvas canvas, Bitmap bitmap) {
        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int imageWidth = (getWidth() - DensityUtils.dp2px(getContext(), 4)) / 3;
            float scale = (imageWidth * 1.0f) / bitmapWidth;
            int imageTop = DensityUtils.dp2px(getContext(), 2) + imageWidth;
            int imageLeft = imageWidth + DensityUtils.dp2px(getContext(), 2);
            mMatrix.reset();
            mMatrix.postScale(scale, scale);
            mMatrix.postTranslate(imageTop, imageLeft);
            canvas.drawBitmap(bitmap, mMatrix, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Subtracting half the bitmap size puts the image's center on (w/2, w/2); all of this is
        // integer division.
        canvas.drawBitmap(selectBitmap, getMeasuredWidth()/2-selectBitmap.getWidth()/2, getMeasuredWidth()/2-selectBitmap.getHeight()/2, null);
        paint.setColor(Color.parseColor("#4B8AF3"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp2px_1);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredWidth() / 2, dp2px_27, paint);
    }
}
