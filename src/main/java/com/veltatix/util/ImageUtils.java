/*
 * Holds one in-memory LRU cache of bitmaps behind a lazy singleton, together with static helpers
 * that decode, scale, rotate, save and compress images and read frames and metadata from videos.
 * getAsynVideoBitmap ties these together: it looks in the cache, and on a miss it takes a frame
 * with getFrameAtTime on a pool thread, rounds its corners, stores it and shows it. The static
 * helpers keep no state. The only shared state is the cache, which getInstance owns.
 */
package com.veltatix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.LruCache;
import android.widget.ImageView;

import com.veltatix.baselibrary.core.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Images and video frames: decoding at a size, frames of videos, saving, compressing, and a
 * memory cache of thumbnails (the instance methods).
 */
public class ImageUtils {
    /** The initials that get their own group in name lists; all others go under "#". */
    public static final List<String> PinYins = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");
    /**
     * Lower-case extensions; isSupported compares them ignoring case, so "MP3" matches as well.
     */
    private static final String[] MUSIC_TYPES = {"mp3", "aac", "m4a", "wav", "flac", "ogg", "amr"};
    /**
     * Created on first use inside the synchronized getInstance, so two threads cannot make two
     * caches.
     */
    private static ImageUtils instance;
    private final LruCache<String, Bitmap> memoryCache;

    private ImageUtils() {
        // The limit is in bytes, because sizeOf below counts each bitmap by getByteCount. For
        // example, with 256 MB of heap the cache holds 32 MB, which is about 117 frames of 200 x
        // 356 ARGB_8888 (284,800 bytes each) before the least recently used ones are evicted.
        int size = (int) (Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized ImageUtils getInstance() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    public Bitmap getBitmap(String key) {
        // LruCache does not accept null keys, so a null key is answered with null here instead.
        return key == null ? null : memoryCache.get(key);
    }

    public void putImage(String key, Bitmap bitmap) {
        // LruCache rejects null keys and values, so a failed frame (null) is never cached and is
        // tried again on the next request.
        if (key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    public void clearMemonyCahce() {
        memoryCache.evictAll();
    }

    /**
     * Shows the video's frame at the given time (microseconds) in the view, corners rounded by
     * radius px; the frame is taken off the main thread and kept in the memory cache.
     */
    public void getAsynVideoBitmap(final String path, final long timeUs, final int radius, final ImageView imageView) {
        // The cache key is the path and the time together, so different frames of one video get
        // separate entries.
        final String key = path + "_" + timeUs;
        // The tag is set before any return so a view reused for another video has the newest key;
        // onPostExecute compares against it to avoid showing a stale frame.
        imageView.setTag(key);
        Bitmap cached = getBitmap(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                // The time goes in as milliseconds because getFrameAtTime multiplies by 1000; for
                // example 1,500,000 µs becomes 1500 ms and then 1,500,000 µs again, and any
                // fraction of a millisecond is lost. The frame is scaled to 200 px wide.
                Bitmap frame = getFrameAtTime(path, timeUs / 1000, 200);
                if (frame != null && radius > 0) {
                    frame = round(frame, radius);
                }
                return frame;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Runs on the main thread after doInBackground; the cache store comes before the
                // tag check, so the frame is kept even when the view has already moved on to
                // another key.
                putImage(key, bitmap);
                if (bitmap != null && key.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void getAsynVideoBitmapNew(String path, long timeUs, int radius, ImageView imageView) {
        getAsynVideoBitmap(path, timeUs, radius, imageView);
    }

    private static Bitmap round(Bitmap source, int radius) {
        // A new ARGB_8888 bitmap, so the corners outside the rounded rectangle stay transparent;
        // the source is painted through a shader so only the inside of the rectangle takes its
        // pixels.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }

    /**
     * The video's frame at timeMs milliseconds, scaled to the given width (0 keeps its size);
     * null when the file has no frame there.
     */
    public static Bitmap getFrameAtTime(String path, long timeMs, int width) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // OPTION_CLOSEST_SYNC takes the nearest sync frame, which can be some distance from
            // the exact time asked for.
            Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame != null && width > 0 && frame.getWidth() > 0) {
                // Keeps the aspect ratio with integer maths; for example, 1920 x 1080 scaled to
                // 200 wide gives 1080 * 200 / 1920 = 112 px high, and Math.max keeps a very wide
                // frame at least 1 px high.
                int height = Math.max(1, frame.getHeight() * width / frame.getWidth());
                frame = Bitmap.createScaledBitmap(frame, width, height, true);
            }
            return frame;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Release runs on every path, success or failure, so the native retriever never
                // stays open.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The rotation the video is to be shown with, in degrees (0, 90, 180, 270).
     */
    public static int getVideoRoration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // No rotation tag means 0; a value that is not a number throws NumberFormatException,
            // which the catch below also turns into 0.
            return rotation == null ? 0 : Integer.parseInt(rotation);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The image's EXIF rotation in degrees, 0 when it has none.
     */
    public static int getExifOrientation(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL; mirrored or transposed values fall to
            // default, so they give 0 as well.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Decodes the image file no larger than needed for about width x height px.
     */
    public static Bitmap getimageNew(String path, float width, float height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size while the halved image still covers the target on both sides.
        // For example, a 4000 x 3000 file for 1080 x 720: 2000 x 1500 still covers it, so sample
        // becomes 2, but 1000 is below 1080, so it stops and decodes 2000 x 1500.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        // The flag has to be reset before the second pass, or decodeFile would again return only
        // the bounds and no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Saves the bitmap as a JPEG into the app's pictures folder; the file's path, or null.
     */
    public static String saveBitmapFile(Bitmap bitmap) {
        // getExternalFilesDir returns null when shared storage is not available, so the app's
        // internal files folder is used then.
        File dir = AppConfig.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = AppConfig.getInstance().getContext().getFilesDir();
        }
        return saveBitmapFile(bitmap, dir.getAbsolutePath());
    }

    /**
     * Saves the bitmap as a JPEG into the folder; the file's path, or null.
     */
    public static String saveBitmapFile(Bitmap bitmap, String dirPath) {
        File dir = new File(dirPath);
        // The result of mkdirs is not checked; if the folder still does not exist, opening the
        // stream throws FileNotFoundException, an IOException, and the method returns null.
        dir.mkdirs();
        // A random UUID name, so each save makes a new file and never overwrites an earlier one.
        File file = new File(dir, UUID.randomUUID().toString() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // Closed in finally so the file handle is freed even if compress throws.
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The bitmap drawn over a background of the given colour resource (for images with
     * transparent parts).
     */
    public static Bitmap drawBg4Bitmap(int colorRes, Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The colour fills the whole canvas first, and the bitmap is then drawn over it at the
        // origin, so its transparent pixels show the colour.
        canvas.drawColor(AppConfig.getInstance().getResources().getColor(colorRes));
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }

    /**
     * The bitmap JPEG-compressed until it takes at most maxKb kilobytes.
     */
    public static Bitmap compressImage(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality goes down 100, 90, … 10 and stops at 10 even if the size is still too large.
        // out.size() / 1024 rounds down, so for example 1500 bytes counts as 1 KB.
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] data = out.toByteArray();
        // Decoded back into a bitmap, so its pixel size and memory stay the same; only the JPEG
        // artifacts of the last quality used remain.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** True for a file name with an audio extension the app can play (the local music scan). */
    public static boolean isSupported(String name) {
        // Same check as isSupportMusic; both go to the three-argument version with MUSIC_TYPES.
        return isSupported(name, MUSIC_TYPES);
    }

    /** True for an audio extension, or a file name ending in one, that the app can play. */
    public static boolean isSupportMusic(String name) {
        return isSupported(name, MUSIC_TYPES);
    }

    /** True when the file name ends with one of the extensions (or is one), ignoring case. */
    public static boolean isSupported(String name, String[] types) {
        if (name == null) {
            return false;
        }
        // lastIndexOf gives -1 when there is no dot, so +1 takes the whole name; for example "mp3"
        // alone matches, "song.MP3" gives "mp3", and "a.tar.mp3" gives "mp3".
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        for (String type : types) {
            if (type.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }
}
