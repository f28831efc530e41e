/*
 * Decodes a file at the smallest power-of-two reduction that still covers the requested size, then
 * rotates it. The other two methods scale an existing bitmap, either to an exact size or to a
 * height that keeps the aspect ratio.
 */
package com.veltatix.baselibrary.core.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Bitmap decoding and scaling helpers.
 */
public class BitmapUtils {

    /**
     * Decodes the file at about the given size and turns it by the EXIF orientation in degrees.
     * Returns null when the file can't be decoded.
     */
    public static Bitmap getBitmap(String path, int width, int height, int orientation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; if the file
        // can't be read they are -1, the loop below does not run, and the real decode returns
        // null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            // Keeps doubling while half the image still covers the target. For example, 4000x3000
            // asked at 1000x750 gives 2, then 4 (1000 and 750 still fit), then stops at 8, so the
            // result is decoded at 1000x750. A width or height of 0 or less leaves the sample at
            // 1.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        if (orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // A 90 or 270 degree turn swaps width and height; the unrotated bitmap is not recycled
            // here.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * The bitmap scaled to exactly width x height.
     */
    public static Bitmap getBitmap(Bitmap src, int width, int height) {
        if (src == null || width <= 0 || height <= 0) {
            // An invalid target size returns src unchanged rather than failing.
            return src;
        }
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * The bitmap scaled to the given height, keeping its aspect ratio.
     */
    public static Bitmap getBitmapByHeight(Bitmap src, int height) {
        if (src == null || height <= 0 || src.getHeight() == 0) {
            return src;
        }
        // Multiplying before dividing keeps precision: 1920x1080 to height 540 gives 1920*540/1080
        // = 960. Math.max keeps the width at least 1 for very narrow images.
        int width = Math.max(1, src.getWidth() * height / src.getHeight());
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
