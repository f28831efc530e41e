/*
 * Clips the drawable's bitmap to a rounded rectangle with corner radius 20 and draws that result
 * in place of the ImageView's own drawing. Each size change scales the bitmap and masks it into a
 * cached bitmap, and onDraw only copies that cache at the top-left corner.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    private static final String TAG = null;
    private Bitmap bitmap;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint.setDither(true);
        mPaint.setColor(Color.BLUE);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


    /**
     * Paints an opaque mask the size of the view into a new bitmap as large as the scaled image.
     * It then draws the image with SRC_IN, so only pixels under the mask stay; only the mask's
     * alpha matters. The xfermode is cleared first because the previous call left SRC_IN on the
     * shared paint.
     */
    private void drawBitmap(Bitmap resultBitmap) {

        bitmap = Bitmap.createBitmap(resultBitmap.getWidth(), resultBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        mPaint.setXfermode(null);
        canvas.drawRoundRect(rectF, 20, 20, mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(resultBitmap, 0, 0, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without a bitmap drawable the cache is dropped and nothing is drawn.
        if (!(getDrawable() instanceof BitmapDrawable)) {
            bitmap = null;
            return;
        }
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        Bitmap resultBitmap = drawable.getBitmap(); //原始大的图片
        float scale1 = getWidth() * 1.0f / resultBitmap.getWidth();
        float scale2 = getWidth() * 1.0f / resultBitmap.getHeight();
        // Both factors divide the view width, and the larger one wins: a 200-wide view and a
        // 400x100 image give 0.5 and 2, so the bitmap becomes 800x200.
        float scale = Math.max(scale1, scale2);
        resultBitmap = Bitmap.createScaledBitmap(resultBitmap, (int) (resultBitmap.getWidth() * scale), (int) (resultBitmap.getHeight() * scale), true);
        drawBitmap(resultBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }
}
