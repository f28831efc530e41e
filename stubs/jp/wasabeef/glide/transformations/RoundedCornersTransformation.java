/*
 * The library's version first asks the BitmapPool for a reusable bitmap, but this stub allocates a
 * new one.
 */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Stand-in for glide-transformations' rounded corners (not served at a Glide 3 version): keeps
 * the image inside a rectangle inset by margin whose chosen corners are rounded with the radius.
 */
public class RoundedCornersTransformation implements Transformation<Bitmap> {

    /** Which corners are rounded. */
    public enum CornerType {
        /**
         * Only three corner types exist here, while the library also offers single-corner, side
         * and diagonal types.
         */
        ALL, TOP, BOTTOM
    }

    private final BitmapPool mBitmapPool;
    private final int mRadius;
    private final int mMargin;
    private final CornerType mCornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        mBitmapPool = Glide.get(context).getBitmapPool();
        mRadius = radius;
        mMargin = margin;
        mCornerType = cornerType;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float top = mCornerType == CornerType.BOTTOM ? 0 : mRadius;
        float bottom = mCornerType == CornerType.TOP ? 0 : mRadius;
        Path path = new Path();
        path.addRoundRect(new RectF(mMargin, mMargin, source.getWidth() - mMargin, source.getHeight() - mMargin),
                new float[]{top, top, top, top, bottom, bottom, bottom, bottom}, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return BitmapResource.obtain(result, mBitmapPool);
    }

    @Override
    public String getId() {
        return "RoundedTransformation(radius=" + mRadius + ", margin=" + mMargin + ", cornerType=" + mCornerType.name() + ")";
    }
}
