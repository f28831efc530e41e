/*
 * Draws the source once, through a SRC_ATOP PorterDuff filter, onto a new ARGB_8888 canvas of the
 * same size, leaving the source bitmap untouched.
 */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Stand-in for glide-transformations' colour filter (not served at a Glide 3 version): lays the
 * given ARGB colour over the image's opaque parts.
 */
public class ColorFilterTransformation implements Transformation<Bitmap> {

    private final BitmapPool mBitmapPool;
    private final int mColor;

    public ColorFilterTransformation(Context context, int color) {
        mBitmapPool = Glide.get(context).getBitmapPool();
        mColor = color;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_ATOP));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return BitmapResource.obtain(result, mBitmapPool);
    }

    @Override
    public String getId() {
        return "ColorFilterTransformation(color=" + mColor + ")";
    }
}
