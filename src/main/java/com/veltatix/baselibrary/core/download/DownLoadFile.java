/*
 * Schedules file downloads and answers whether a URL's file was already downloaded, through one
 * shared instance. The constructor picks a root folder named msDownLoad: on external storage when
 * it is mounted, otherwise in the app's files directory. The query methods check DBFileDownHelper
 * records against the disk and delete any record whose file is gone. Every downLoadFile overload
 * fills in defaults and ends in the FileInfo variant, which on a pool thread sets the cache path
 * and queues a FileDownBaseTask with DownLoadFileThreadMananger. downLoadFileBg works the same way
 * with FileDownBgBaseTask, but first resolves the target folder and name and returns the task at
 * once.
 */
package com.veltatix.baselibrary.core.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DownLoadFileThreadMananger;
import com.veltatix.baselibrary.core.Utils.Md5Util;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.download.callback.DownLoadState;
import com.veltatix.baselibrary.core.download.callback.IFileDownBgBaseTask;
import com.veltatix.baselibrary.core.download.db.DBFileDownHelper;
import com.veltatix.baselibrary.core.http.FileDownBaseTask;
import com.veltatix.baselibrary.core.http.FileDownBgBaseTask;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

/**
 * 下载处理类
 */
public class DownLoadFile {
    /**
     * Background tasks by caller key, filled by downLoadFileBg when the FileInfo has a non-null
     * key. It is static, so one map is shared by the whole process.
     */
    public static ConcurrentHashMap<Object, IFileDownBgBaseTask> downLoadMap = new ConcurrentHashMap<>();
    /**
     * Default target folder, ending in a separator. It is static but assigned only by the
     * constructor, so it is null until getInstance has run once.
     */
    public static String downFilePath;
    private static volatile DownLoadFile mDownLoadFile;
    /**
     * Posts listener failures to the main thread, since queueing runs on pool threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Internal cache folder with a trailing separator; cache file paths append the URL's MD5 and
     * extension to it.
     */
    private String cacheFilePath = AppConfig.getInstance().getContext().getCacheDir().getAbsolutePath() + File.separator;
    private DBFileDownHelper helper = DBFileDownHelper.getInstance(AppConfig.getInstance().getContext());

    private DownLoadFile() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            downFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "msDownLoad" + File.separator;
        } else {
            downFilePath = AppConfig.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + "msDownLoad" + File.separator;
        }
        // Creates the whole folder chain when it is missing, so later downloads have a place to
        // write.
        File file = new File(downFilePath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static DownLoadFile getInstance() {
        // Double-checked locking. The volatile field makes the unsynchronized first read see a
        // fully built instance, and the second check stops two threads that both saw null from
        // building it twice.
        if (mDownLoadFile == null) {
            synchronized (DownLoadFile.class) {
                if (mDownLoadFile == null) {
                    mDownLoadFile = new DownLoadFile();
                }
            }
        }
        return mDownLoadFile;
    }

    /**
     * 根据连接查找对应的文件下载位置
     *
     * @param url
     * @return
     */
    public String getFileDownPath(String url) {
        // Returns a path only when the record says the download finished and the file is still on
        // disk. A record whose file has vanished is deleted, so the database stops claiming the
        // file exists.
        FileInfo fileInfo = helper.selectFileInfo(url);
        if (fileInfo != null && fileInfo.isDown()) {
            String downPath = fileInfo.getDownFilePath();
            if (!new File(downPath).exists()) {
                helper.delete(url);
                return null;
            } else {
                return downPath;
            }
        }
        return null;
    }

    /**
     * 根据连接查看文件是否存在
     *
     * @param url
     * @return true 存在 false 不存在
     */
    public boolean isHaveFile(String url) {
        // Same rule as getFileDownPath but returns a boolean, and also treats a record with no
        // path as absent.
        FileInfo fileInfo = helper.selectFileInfo(url);
        if (fileInfo == null || !fileInfo.isDown()) {
            return false;
        }
        String downPath = fileInfo.getDownFilePath();
        if (downPath == null) {
            return false;
        }
        if (!new File(downPath).exists()) {
            helper.delete(url);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 根据连接查看下载的文件是否存在
     *
     * @param url
     * @return true 存在 false 不存在
     */
    public boolean isCacheHaveFile(String url) {
        // Runs exactly the checks of isHaveFile, including deleting a stale record.
        FileInfo fileInfo = helper.selectFileInfo(url);
        if (fileInfo == null || !fileInfo.isDown()) {
            return false;
        }
        String downPath = fileInfo.getDownFilePath();
        if (downPath == null) {
            return false;
        }
        if (!new File(downPath).exists()) {
            helper.delete(url);
            return false;
        } else {
            return true;
        }
    }

    /**
     * @param url
     * @param downFileDirectory 自己要保存的地址
     * @param listener          下载监听
     * @param downLoadState     下载状态监听，不需要可以直接传null
     */
    public void downLoadFile(String url, String downFileDirectory, IDownLoadListener listener, DownLoadState downLoadState) {
        // The shorter overloads pass a null directory, a null DownLoadState and type 0 for what
        // they omit, and all of them reach the five-argument variant.
        downLoadFile(url, downFileDirectory, listener, downLoadState, 0);
    }

    /**
     * @param url
     * @param downFileDirectory 自己要保存的地址
     * @param listener          下载监听
     * @param type              下载类型
     */
    public void downLoadFile(String url, String downFileDirectory, IDownLoadListener listener,
                             int type) {
        downLoadFile(url, downFileDirectory, listener, null, type);
    }

    /**
     * @param url
     * @param downFileDirectory 自己要保存的地址
     * @param listener          下载监听
     */
    public void downLoadFile(String url, String downFileDirectory, IDownLoadListener listener) {
        downLoadFile(url, downFileDirectory, listener, 0);
    }

    /**
     * @param url
     * @param listener      下载监听
     * @param downLoadState 下载状态监听，不需要可以直接传null
     */
    public void downLoadFile(String url, IDownLoadListener listener, DownLoadState downLoadState) {
        downLoadFile(url, listener, downLoadState, 0);
    }

    /**
     * @param url
     * @param listener 下载监听
     */
    public void downLoadFile(String url, IDownLoadListener listener) {
        downLoadFile(url, listener, 0);
    }

    /**
     * @param url
     * @param listener 下载监听
     * @param type     下载类型
     */
    public void downLoadFile(String url, IDownLoadListener listener,
                             int type) {
        downLoadFile(url, listener, null, type);
    }

    /**
     * @param url
     * @param listener      下载监听
     * @param downLoadState 下载状态监听，不需要可以直接传null
     * @param type          下载类型
     */
    public void downLoadFile(String url, IDownLoadListener listener,
                             DownLoadState downLoadState, int type) {
        downLoadFile(url, null, listener, downLoadState, type);

    }

    /**
     * @param url
     * @param downFileDirectory 自己要保存的地址
     * @param listener          下载监听
     * @param downLoadState     下载状态监听，不需要可以直接传null
     * @param type              下载类型
     */
    public void downLoadFile(String url, String downFileDirectory, IDownLoadListener listener,
                             DownLoadState downLoadState, int type) {
        // The name comes from getFileNameAndType, which keeps the leading separator. When the URL
        // yields no name, the current time in milliseconds becomes the name.
        FileInfo info = new FileInfo();
        info.setLinkAddress(url);
        info.setDownFileDirectory(downFileDirectory);
        String fileName = getFileNameAndType(url);
        if (TextUtils.isEmpty(fileName)) {
            info.setFileName(String.valueOf(System.currentTimeMillis()));
        } else {
            info.setFileName(fileName);
            // Description ends up as the last dot-separated part. For the name "/b.tar.gz" the
            // split gives "/b", "tar" and "gz"; the loop sets ".tar" and then ".gz", so ".gz"
            // remains. A name without a dot leaves Description null.
            if (fileName.contains(".")) {
                try {
                    String[] names = fileName.split("\\.");
                    for (int i = 1; i < names.length; i++) {
                        info.setDescription("." + names[i]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        downLoadFile(info, listener, downLoadState, type);
    }

    /**
     * @param fileInfo
     * @param listener
     * @param downLoadState
     * @param type
     */
    public void downLoadFile(final FileInfo fileInfo, final IDownLoadListener listener, final DownLoadState downLoadState, final int type) {
        // Queueing happens on a pool thread, so this method returns before the task is queued and
        // hands nothing back to the caller.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The cache file is named by the MD5 of the link plus Description, so the same URL
                // and extension always map to the same cache file.
                fileInfo.setCacheFilePath(cacheFilePath + Md5Util.getMD5Str(fileInfo.getLinkAddress()) + fileInfo.getDescription());
                FileDownBaseTask fileDownBaseTask = new FileDownBaseTask(fileInfo, listener, downLoadState, type);
                try {
                    // If queueing throws, the failure is posted to the main thread and
                    // listener.fail runs there, but only when a listener was given.
                    DownLoadFileThreadMananger.getInstance().putData(fileDownBaseTask);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.fail(e.getMessage(), type);
                            }
                        }
                    });
                }
            }
        };
        FutureTask futureTask = new FutureTask(runnable, null);
        ThreadPoolExecutorManager.getInstance().execute(futureTask);
    }

    /**
     * @param url
     * @param listener
     * @param downLoadState
     * @param type
     */
    public FileDownBgBaseTask downLoadFileBg(String url, IDownLoadListenerBg listener, DownLoadState downLoadState,
                                             int type) {
        // No key and no repeat numbering. The name comes from the URL, the file goes to the
        // default folder, and the task is not stored in downLoadMap.
        return downLoadFileBg(null, url, "", false, null, listener, downLoadState, type);
    }

    /**
     * 增加key 取消
     *
     * @param url
     * @param listener
     * @param downLoadState
     * @param type
     */
    public FileDownBgBaseTask downLoadFileBgKey(String url, IDownLoadListenerBg listener, DownLoadState downLoadState,
                                                int type) {
        // Same as downLoadFileBg(url, ...), except that the URL itself is the key, so the task is
        // stored in downLoadMap under it.
        return downLoadFileBg(url, url, "", false, null, listener, downLoadState, type);
    }

    /**
     * 增加key 取消
     *
     * @param url
     * @param fileName          保存文件名
     * @param downFileDirectory 自己要保存地址
     * @param listener
     * @param downLoadState
     * @param type
     */
    public FileDownBgBaseTask downLoadFileBg(String url, String fileName, String downFileDirectory, IDownLoadListenerBg listener, DownLoadState downLoadState,
                                             int type) {
        // Uses the URL as the key and turns on repeat numbering, so a name clash in the target
        // folder gets a numbered name.
        return downLoadFileBg(url, url, fileName, true, downFileDirectory, listener, downLoadState, type);
    }

    /**
     * 增加key 取消
     *
     * @param key
     * @param url
     * @param fileName          保存文件名
     * @param isRepeat          是否要重复的名称增加（1）
     * @param downFileDirectory 自己要保存地址
     * @param listener
     * @param downLoadState
     * @param type
     */
    public FileDownBgBaseTask downLoadFileBg(Object key, String url, String fileName, boolean isRepeat, String downFileDirectory, IDownLoadListenerBg listener, DownLoadState downLoadState,
                                             int type) {
        FileInfo info = new FileInfo();
        info.setLinkAddress(url);
        info.setDownFileDirectory(downFileDirectory);
        // An empty or null directory falls back to downFilePath. File names are appended to it
        // with no separator added, so a supplied directory must end with one.
        String path = TextUtils.isEmpty(info.getDownFileDirectory()) ? downFilePath : info.getDownFileDirectory();
        File targetFileDir = new File(path);
        if (!targetFileDir.exists()) {
            targetFileDir.mkdirs();
        }
        // An explicit file name wins; an empty one falls back to the name derived from the URL.
        String showName = TextUtils.isEmpty(fileName) ? getFileNameAndType(url) : fileName;
        if (TextUtils.isEmpty(showName)) {
            info.setFileName(String.valueOf(System.currentTimeMillis()));
        } else {
            if (isRepeat) {
                File out = new File(path + showName);
                String tempName = null;
                int i = 1;
                // Probes numbered names until no regular file has that name, e.g. "clip.mp4", then
                // "clip(1).mp4", then "clip(2).mp4". The number goes before the first dot:
                // "a.tar.gz" becomes "a(1).tar.gz".
                while (out.isFile() && out.exists()) {
                    if (showName.contains(".")) {
                        int dot = showName.indexOf(".");
                        tempName = showName.substring(0, dot) + "(" + i + ")" + showName.substring(dot);
                    } else {
                        tempName = showName + "(" + i + ")";
                    }
                    out = new File(path + tempName);
                    i++;
                }
                // tempName stays null when the first name was free, which keeps showName
                // unchanged.
                if (tempName != null) {
                    showName = tempName;
                }
            }
            info.setFileName(showName);
            // As in downLoadFile, Description becomes the final extension, taken from the possibly
            // numbered name: "clip(1).mp4" gives ".mp4".
            if (showName.contains(".")) {
                try {
                    String[] names = showName.split("\\.");
                    for (int i = 1; i < names.length; i++) {
                        info.setDescription("." + names[i]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The key stored here is what downLoadFileBg(FileInfo, ...) registers in downLoadMap.
        info.setRepeat(isRepeat);
        info.setKey(key);
        return downLoadFileBg(info, listener, downLoadState, type);
    }

    /**
     * 后台多下载方式
     *
     * @param fileInfo
     * @param listener
     * @param downLoadState
     * @param type
     */
    public FileDownBgBaseTask downLoadFileBg(final FileInfo fileInfo, final IDownLoadListenerBg listener, final DownLoadState downLoadState, final int type) {
        // The task is built before scheduling so it can be returned and registered at once. The
        // cache path on fileInfo is set only later, on the pool thread, so it may still be unset
        // when this method returns.
        final FileDownBgBaseTask fileDownBaseTask = new FileDownBgBaseTask(fileInfo, listener, downLoadState, type);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                fileInfo.setCacheFilePath(cacheFilePath + Md5Util.getMD5Str(fileInfo.getLinkAddress()) + fileInfo.getDescription());
                try {
                    DownLoadFileThreadMananger.getInstance().putData(fileDownBaseTask);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.fail(e.getMessage(), type);
                            }
                        }
                    });
                }
            }
        };
        Object key = fileInfo.getKey();
        if (key != null) {
            // Registering before execute means the key maps to the task before the task can start.
            // A second request with an equal key replaces the earlier entry.
            downLoadMap.put(key, fileDownBaseTask);
        }
        FutureTask futureTask = new FutureTask(runnable, null);
        ThreadPoolExecutorManager.getInstance().execute(futureTask);

        return fileDownBaseTask;
    }

    /**
     * 根据文件完整地址，获得文件名
     *
     * @return
     */
    private String getFileNameAndType(String httpUrl) {
        // Returns the part after the last separator, with the separator kept. A URL ending in
        // "/img/a.png?imageView2/2/w/100" is first cut to end at "/img/a.png", which gives
        // "/a.png". Only that exact query marker is stripped; any other query string stays in the
        // name.
        if (TextUtils.isEmpty(httpUrl)) {
            return null;
        }
        String fileName = null;
        String cutStr = "?imageView2/2";
        if (httpUrl.contains(cutStr)) {
            httpUrl = httpUrl.substring(0, httpUrl.indexOf(cutStr));
        }
        if (fileName == null && httpUrl.contains("/")) {
            fileName = httpUrl.substring(httpUrl.lastIndexOf("/"), httpUrl.length());
        }
        // When a backslash is present, it overrides the slash result and the name is taken from
        // the last backslash.
        if (httpUrl.contains("\\")) {
            fileName = httpUrl.substring(httpUrl.lastIndexOf("\\"), httpUrl.length());
        }
        return fileName;
    }


    /**
     * Callbacks for a download request. Within this class, fail is called with the type that was
     * passed with the request.
     */
    public interface IDownLoadListener {

        void start(int type);

        void progress(long currentLength, long allLength, int type);

        void stop(int type);

        void success(FileInfo fileInfo, int type);

        void fail(String msg, int type);
    }

    /**
     * Background listener that adds a fail overload carrying the FileInfo. Failures while queueing
     * in this class still call the plain fail(String, int).
     */
    public interface IDownLoadListenerBg extends IDownLoadListener {
        void fail(FileInfo fileInfo, String msg, int type);
    }
}
