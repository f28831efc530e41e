/*
 * An ImageView that draws its current drawable itself, through a bitmap shader, into either a
 * rounded or a plain rectangle covering the whole view. Each onDraw turns the drawable into a
 * bitmap, computes a scale so that the bitmap covers the view, sets the scale as the shader's
 * matrix and fills the view's bounds. roundFlag and isScaleFlag are read at draw time, and the
 * corner radius starts at 5 dp.
 */
package com.veltatix.baselibrary.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.veltatix.baselibrary.core.Utils.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * desc   : 圆角ImageView
 */
public class RoundImageView extends ImageView {
    private boolean  roundFlag = true;
    private boolean  isScaleFlag = true;

    private int mBorderRadius;

    private Bitmap bitmap;

    private Matrix mMatrix;

    private Paint mPaint; //总画笔

    private BitmapShader mBitmapShader; //用于渲染当前显示的图像
    Map<Drawable, WeakReference<Bitmap>> drawableMaps;

    public void setScaleFlag(boolean isScaleFlag) {
        this.isScaleFlag = isScaleFlag;
    }

    public void setRoundFlag(boolean roundFlag) {
        this.roundFlag = roundFlag;
    }

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // roundFlag is always true at this point, because its field initializer runs first and no
        // setter can have been called yet, so the radius always starts at 5 dp.
        if (roundFlag) {
            mBorderRadius = DensityUtils.dp2px(getContext(), 5.0f);
        }
    }

    public void setmBorderRadius(int mBorderRadius) {
        // The value is in pixels; postInvalidate lets this be called from a thread other than the
        // UI thread.
        this.mBorderRadius = mBorderRadius;
        postInvalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        Log.e("setImageBitmap", "setImageBitmap");
    }

    public void setDrawableMaps(Map<Drawable, WeakReference<Bitmap>> drawableMaps) {
        this.drawableMaps = drawableMaps;
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (getDrawable() == null) {
            return;
        }

        // The conversion runs on every draw, so a drawable that does not wrap a bitmap is rendered
        // into a new bitmap each frame.
        bitmap = drawableToBitamp(getDrawable());
        if (bitmap == null) {
            return;
        }

        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scaleX = 1;
        float scaleY = 1;
        float scale = 1;
        // Taking the larger factor makes the bitmap cover the view. Example: a 100×100 bitmap in a
        // 200×100 view gives scaleX 2, scaleY 1 and scale 2, so the bitmap becomes 200×200 and the
        // part outside the rectangle is not drawn.
        if (bitmap.getWidth() != getWidth() ||
                bitmap.getHeight() != getHeight()) {
            // 如果图片的宽或者高与view的宽高不匹配，计算出需要缩放的比例；缩放后的图片的宽高，一定要大于我们view的宽高；所以我们这里取大值；
            scaleX = getWidth() *1.0f/ bitmap.getWidth();
            scaleY = getHeight() *1.0f/ bitmap.getHeight();
            scale = Math.max(scaleX, scaleY);
        }
        // shader的变换矩阵，我们这里主要用于放大或者缩小
        mMatrix.reset();
        if (isScaleFlag){
            mMatrix.postScale(scale, scale);
            // This centers the bitmap horizontally only. Example: a 300×100 bitmap in a 200×100
            // view gives scale 1 and an offset of (300-200)/-2 = -50, shifting it 50 px left.
            int paddingSize = (int) ((bitmap.getWidth()*scale-getWidth())/-2f);
            mMatrix.postTranslate(paddingSize,0);
        }else
        if (bitmap.getHeight()<bitmap.getWidth()){
            mMatrix.setScale(scaleX, scaleY);
        }else
            mMatrix.setScale(scale, scale);

        mBitmapShader.setLocalMatrix(mMatrix);//为shader设置变换矩阵

        if (roundFlag) {
            mPaint.setShader(mBitmapShader);
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rect, mBorderRadius, mBorderRadius, mPaint);
        } else {
            mPaint.setShader(mBitmapShader);
            canvas.drawRect(new RectF(0, 0, getWidth(), getHeight()), mPaint);
        }
    }

    /**
     * Bitmap-backed drawables return their own bitmap. Any other drawable is rendered into a new
     * ARGB_4444 bitmap at its intrinsic size, falling back to the view's size when that is not
     * positive, and null is returned when the size is still not positive, for example before
     * layout. Drawing this way also changes the drawable's bounds.
     */
    private Bitmap drawableToBitamp(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof GlideBitmapDrawable) {
            return ((GlideBitmapDrawable) drawable).getBitmap();
        }

        int w = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h,
                Bitmap.Config.ARGB_4444);
        if (bitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
