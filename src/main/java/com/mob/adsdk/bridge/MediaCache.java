/*
 * Turns ad resource URLs into local files and bitmaps. Videos are always handed to the downloader.
 * GIFs and images are first looked up in their cache folders by URL hash or file name and are
 * downloaded only on a miss. Image decoding runs through decodeSampled, which re-encodes the file
 * as JPEG and may subsample it, then through compressBitmap. createRoundedBitmap uses the same
 * steps and then draws the result into a rounded-corner bitmap of the requested size.
 */
package com.mob.adsdk.bridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.mob.adsdk.download.ResourceDownloader;
import com.mob.tools.utils.Data;
import com.mob.tools.utils.ResHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public final class MediaCache {

    /**
     * Unlike cacheGif and cacheImage, no cached-file lookup happens before the download call.
     */
    public static String cacheVideo(Context context, String resourceUrl) throws Throwable {
        String cachePath = ResHelper.getCachePath(context, "video");
        new ResourceDownloader();
        return ResourceDownloader.download(context, resourceUrl, cachePath);
    }

    public static String cacheGif(Context context, String resourceUrl) throws Throwable {
        String cachePath = ResHelper.getCachePath(context, "gifs");
        String cachedFileName = findCachedFile(cachePath, resourceUrl);
        // The cache path is joined to the file name with no separator, so it must already end with
        // one for the returned path to be valid.
        if (!cachedFileName.isEmpty()) {
            return cachePath + cachedFileName;
        } else {
            new ResourceDownloader();
            return ResourceDownloader.download(context, resourceUrl, cachePath);
        }
    }

    public static Bitmap decodeCachedImage(Context context, String resourceUrl) throws Throwable {
        String path = cacheImage(context, resourceUrl);
        return decodeFile(path);
    }

    public static Bitmap decodeFile(String path) throws Throwable {
        // Zero width and height skip subsampling, so only the JPEG re-encoding and compression
        // apply.
        Bitmap bitmap = decodeSampled(path, 0, 0);
        return compressBitmap(bitmap);
    }

    public static String cacheImage(Context context, String resourceUrl) throws Throwable {
        String cachePath = ResHelper.getCachePath(context, "images");
        String cachedFileName = findCachedFile(cachePath, resourceUrl);
        if (!cachedFileName.isEmpty()) {
            return cachePath + cachedFileName;
        } else {
            // On a miss, images use ImageDownloader rather than ResourceDownloader, and its path
            // is returned as is.
            return ImageDownloader.download(context, resourceUrl);
        }
    }

    // Looks for a file whose name contains the MD5 of the url or ends the url.
    private static String findCachedFile(String dirPath, String url) {
        String urlHash = Data.MD5(url);
        File dir = new File(dirPath);
        if (dir.exists() && dir.isDirectory()) {
            for (String name : dir.list()) {
                if (name.contains(urlHash) || url.endsWith(name)) {
                    return name;
                }
            }
        }

        return "";
    }

    public static Bitmap createRoundedBitmap(String path, int width, int height, int radius) {
        Bitmap source = decodeSampled(path, width, height);
        source = compressBitmap(source);
        if (source == null) {
            return null;
        } else {
            int sourceHeight = source.getHeight();
            int sourceWidth = source.getWidth();
            float targetWidth = (float) width;
            float targetHeight = (float) height;
            Matrix matrix = new Matrix();
            // Scales each axis on its own so the source fills exactly width by height, stretching
            // it when the aspect ratios differ. For example, a 200x100 source drawn at 100x100
            // gets scales of 0.5 and 1.0.
            matrix.setScale(targetWidth * 1.0F / (float) sourceWidth, 1.0F * targetHeight / (float) sourceHeight);

            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the rounded edges.
            Paint paint = new Paint(1);
            Shader.TileMode tileMode = Shader.TileMode.CLAMP;
            BitmapShader shader = new BitmapShader(source, tileMode, tileMode);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            RectF rect = new RectF(0.0F, 0.0F, targetWidth, targetHeight);
            float cornerRadius = (float) radius;
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            if (source != null) {
                // The pixels are already drawn into result, so the source bitmap can be recycled.
                source.recycle();
            }

            return result;
        }
    }

    private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Re-encodes the decoded file as JPEG at quality 100, and redoes it at quality 50 if that
        // exceeds 1024 KB. Both the bounds pass and the final decode read this JPEG buffer, not
        // the original file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        int sizeKb = output.toByteArray().length / 1024;
        if (1024 < sizeKb) {
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, output);
        }

        ByteArrayInputStream boundsInput = new ByteArrayInputStream(output.toByteArray());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(boundsInput, null, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        options.inJustDecodeBounds = false;
        int sampleSize = 1;
        // Subsampling applies only when both requested sizes are non-zero, and the ratio comes
        // from the longer side. For example, a 2000x1000 image with reqWidth 500 gives 2000/500 =
        // 4. Square images, and images already within the bounds, keep a sample size of 1.
        if (reqHeight != 0 && reqWidth != 0) {
            int ratio;
            if (outWidth > outHeight && outWidth > reqWidth) {
                ratio = options.outWidth / reqWidth;
            } else if (outWidth < outHeight && outHeight > reqHeight) {
                ratio = options.outHeight / reqHeight;
            } else {
                ratio = 1;
            }

            if (ratio > 0) {
                sampleSize = ratio;
            }
        }

        options.inSampleSize = sampleSize;
        ByteArrayInputStream input = new ByteArrayInputStream(output.toByteArray());
        return BitmapFactory.decodeStream(input, null, options);
    }

    // Lowers the JPEG quality until the encoded size is at most 100 KB.
    private static Bitmap compressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        int quality = 90;
        // After the first pass at quality 100, each oversized pass retries 10 lower. For example,
        // 250 KB at 100 leads to 120 KB at 90, then 80 KB at 80, where the loop stops.
        while (output.toByteArray().length / 1024 > 100) {
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
            quality -= 10;
        }

        ByteArrayInputStream input = new ByteArrayInputStream(output.toByteArray());
        // The returned bitmap is decoded from the compressed bytes, so it carries the JPEG losses.
        return BitmapFactory.decodeStream(input, null, null);
    }
}
