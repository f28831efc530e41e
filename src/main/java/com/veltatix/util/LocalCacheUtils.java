/*
 * Stores thumbnails as PNG files under the app's cache folder in frame_cache, each named by the
 * MD5 of its key. setBitmapToLocal writes to a temporary file and renames it into place, and
 * getBitmapFromLocal decodes the file back when it exists. clearCache deletes the whole folder,
 * which dir() makes again on the next use.
 */
package com.veltatix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A disk cache of thumbnails (video frames of the editor's time lines) in the app's cache folder,
 * one file per key.
 */
public class LocalCacheUtils {
    /**
     * Made eagerly when the class loads; the instance has no fields, so all of its state is the
     * files on disk.
     */
    private static final LocalCacheUtils instance = new LocalCacheUtils();

    public static LocalCacheUtils getInstance() {
        return instance;
    }

    private File dir() {
        // mkdirs runs on every lookup, so the folder exists again after clearCache has deleted it.
        File dir = new File(AppConfig.getInstance().getContext().getCacheDir(), "frame_cache");
        dir.mkdirs();
        return dir;
    }

    private File file(String key) {
        // Hashing the key makes one flat, valid file name from any key, such as a path with
        // slashes, and gives the same key the same file every time.
        return new File(dir(), Md5Util.getMD5Str(key));
    }

    public Bitmap getBitmapFromLocal(String key) {
        File file = file(key);
        // A missing file gives null, and so does a file that cannot be decoded, because decodeFile
        // returns null.
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public void setBitmapToLocal(String key, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        try {
            // Written whole under a temporary name beside it, then renamed, so a reader never
            // finds the frame half written.
            File file = file(key);
            // The temporary file is made in the same folder so the rename stays within one file
            // system.
            File tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            tmp.renameTo(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void clearCache() {
        FileUtil.deleteDir(dir().getAbsolutePath());
    }
}
