/*
 * Blurs in plain Java, with three rounds of a horizontal then a vertical box blur, into a new
 * full-size bitmap that is wrapped with Glide's pool; outWidth and outHeight are ignored.
 */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Stand-in for glide-transformations' blur (not served at a Glide 3 version): blurs the image
 * with three passes of a box blur of the given radius, which comes close to a Gaussian blur.
 */
public class BlurTransformation implements Transformation<Bitmap> {

    private final BitmapPool mBitmapPool;
    private final int mRadius;

    public BlurTransformation(Context context, int radius) {
        mBitmapPool = Glide.get(context).getBitmapPool();
        mRadius = radius;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, 1, width);
            boxBlur(buffer, pixels, height, width, width, 1);
        }
        Bitmap result = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        return BitmapResource.obtain(result, mBitmapPool);
    }

    /**
     * Blurs each line of {@code in} into {@code out} with a running sum over 2 * radius + 1
     * pixels, the edge pixels standing in for those beyond the edge. step is the distance between
     * two pixels of a line, lineStep the distance between two lines.
     */
    private void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        int r = Math.min(mRadius, length - 1);
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[base + clamp(i, length) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[base + i * step] = (a / window) << 24 | (red / window) << 16 | (green / window) << 8 | blue / window;
                int add = in[base + clamp(i + r + 1, length) * step];
                int remove = in[base + clamp(i - r, length) * step];
                a += (add >>> 24) - (remove >>> 24);
                red += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                green += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                blue += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + mRadius + ")";
    }
}
