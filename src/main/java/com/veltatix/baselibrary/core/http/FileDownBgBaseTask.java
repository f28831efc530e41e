/*
 * Downloads one file in the background into a cache file and then hands the result to a listener
 * on the main thread. run() resumes from the cache file's length with a Range header and streams
 * the body into that file. It reports progress and stops early on pause or cancel. success()
 * copies the finished cache file into the download directory under a name that does not clash,
 * records the entry in the database and removes the task from DownLoadFile.downLoadMap. The fail()
 * overloads also remove the task and post the failure to the listener.
 */
package com.veltatix.baselibrary.core.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.download.callback.DownLoadState;
import com.veltatix.baselibrary.core.download.callback.IFileDownBgBaseTask;
import com.veltatix.baselibrary.core.download.db.DBFileDownHelper;
import com.veltatix.baselibrary.core.http.Interceptor.CacheInterceptor;
import com.veltatix.baselibrary.core.http.domain.MSResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class FileDownBgBaseTask implements IFileDownBgBaseTask<FileInfo, DownLoadFile.IDownLoadListenerBg> {
    /**
     * Shared by every task; its handler uses the main looper, so each listener callback posted
     * here runs on the UI thread, not on the thread running run().
     */
    private static final DBFileDownHelper helper;
    private static final Handler handler;
    private FileInfo fileInfo;
    private DownLoadFile.IDownLoadListenerBg mListener;
    private int type;
    private long startTime;
    /**
     * Volatile so that a call to canceled() from another thread is seen by the read loop in run().
     */
    private volatile boolean isCanceled;
    /**
     * Bytes already in the cache file when the task starts, plus every byte written in this run;
     * progress() adds to it.
     */
    private long currentPosition;
    private MSOKHttpClient client;
    private final DownLoadState mDownLoadState;
    /**
     * Created once and reposted; it reads currentPosition when it runs, so the listener may see a
     * value newer than the one at post time.
     */
    private Runnable runnable;

    static {
        helper = DBFileDownHelper.getInstance(AppConfig.getInstance().getContext());
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public Call getCall() {
        // Null until run() has created the client.
        if (client != null) {
            return client.getCall();
        }
        return null;
    }

    @Override
    public void setmListener(DownLoadFile.IDownLoadListenerBg mListener) {
        this.mListener = mListener;
    }

    @Override
    public DownLoadFile.IDownLoadListenerBg getmListener() {
        return mListener;
    }

    @Override
    public FileInfo getFileInfo() {
        return fileInfo;
    }


    public FileDownBgBaseTask(FileInfo fileInfo, DownLoadFile.IDownLoadListenerBg listener, DownLoadState mDownLoadState, int type) {
        this.fileInfo = fileInfo;
        this.mListener = listener;
        this.mDownLoadState = mDownLoadState;
        this.type = type;
    }

    @Override
    public void run() {
        if (!CacheInterceptor.isNetworkConnected()) {
            fail(fileInfo, "无网络");
            return;
        }
        //步骤1：创建MSOKHttpClient
        client = new MSOKHttpClient();
        File file = new File(fileInfo.getCacheFilePath());
        Map<String, String> head = null;
        //步骤2：创建Request
        if (file.exists()) {//续传
            // Resume case: the existing cache length is the offset to continue from.
            currentPosition = file.length();
            FileInfo resultFileInfo = helper.selectFileInfo(fileInfo.getLinkAddress());
            if (resultFileInfo != null) {
                // The database already holds the full length, so an equal cache length means the
                // file is complete. For example, 5000 of 5000 bytes finishes without any request.
                if (currentPosition == resultFileInfo.getMaxLength()) {
                    //已经下载完成
                    fileInfo.setMaxLength(currentPosition);
                    fileInfo.setCopy(true);
                    success(fileInfo);
                    return;
                }
            }
            head = new HashMap<>();
            // With a cached length of 5000 this sends "bytes=5000-", asking the server only for
            // the rest of the file.
            head.put("RANGE", "bytes=" + currentPosition + "-");
        } else {
            try {
                // A creation error is only printed; opening the output stream later would then
                // throw, and the task reports a failure.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        client.setHeader(head, 2);
        //步骤3：创建Call
        MSResponse result;
        try {
            client.setCacheStrategy(2);
            result = client.getContentBack(fileInfo.getLinkAddress());
        } catch (Exception e) {
            e.printStackTrace();
            fail(fileInfo, "无网络");
            return;
        }

        if (result == null) {
            fail(fileInfo, "请求失败");
            return;
        }
        // Cancellation is checked once the response arrives and before anything is written.
        if (isCanceled) {
            fail(fileInfo, "用户取消");
            return;
        }
        long totalLength = result.getContentLength();
        int code = result.getCode();
        if (code >= 400) {
            // HTTP 416 means the requested range lies beyond the file, so the cached bytes are
            // taken as the whole file.
            if (code == 416) {
                fileInfo.setMaxLength(currentPosition);
                fileInfo.setCopy(true);
                success(fileInfo);
                return;
            }
            fail(fileInfo, "请求失败");
            // Other error codes delete the cache file, so the next attempt starts from byte zero.
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) {
                }
            }
            return;
        }
        // A 206 response continues the partial content, so the stream appends. Any other success
        // code truncates the cache file and writes from its start.
        boolean isPaused = code == 206;
        // The content length counts only the remaining bytes. For example, 5000 cached plus 3000
        // remaining gives a total of 8000.
        fileInfo.setMaxLength(totalLength + currentPosition);
        fileInfo.setCopy(false);
        // With nothing left to read, the task finishes at once. An empty file (total 0) is still
        // copied; otherwise success() only records the path.
        if (totalLength >= 0 && currentPosition >= fileInfo.getMaxLength()) {
            if (fileInfo.getMaxLength() == 0) {
                fileInfo.setCopy(true);
            }
            success(fileInfo);
            return;
        }
        fileInfo.setDown(false);//未完成
        // Stores the unfinished entry, including its total length, so a later run can compare it
        // with the cache length.
        helper.insertPart(fileInfo);
        //步骤4：处理返回值
        InputStream inputStream = result.getContent();
        BufferedInputStream in = null;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, isPaused);
            // Reports the starting offset before any bytes are read.
            progress(0, fileInfo.getMaxLength());// 更新进度
            byte[] b = new byte[1024];
            int len;
            in = new BufferedInputStream(inputStream);
            int flag;
            while ((flag = in.read(b)) != -1) {
                // The pause check runs only when both a listener and a state object exist. A pause
                // leaves the partial cache file on disk, so a later run resumes from it.
                if (mListener != null && mDownLoadState != null) {
                    if (mDownLoadState.isPause()) {
                        //检测到暂停，更新状态，不进行下载
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.stop(type);
                                }
                            }
                        });
                        break;
                    }
                }
                // Returns without deleting the cache file; the finally block still closes both
                // streams.
                if (isCanceled) {
                    fail(fileInfo, "用户取消");
                    return;
                }
                out.write(b, 0, flag);
                len = flag;
                progress(len, fileInfo.getMaxLength());// 更新进度
            }
            // A pause ends the loop without success; only a loop that reaches end of stream copies
            // and completes.
            if (mDownLoadState != null) {
                if (mDownLoadState == null || mDownLoadState.isPause()) {
                    return;
                } else {
                    fileInfo.setCopy(true);
                    success(fileInfo);
                }
            } else {
                fileInfo.setCopy(true);
                success(fileInfo);
            }
        } catch (FileNotFoundException e) {
            fail(fileInfo, e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            fail(fileInfo, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            fail(fileInfo, e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void success(FileInfo mFileInfo) {
        // The file name is appended directly to this directory, so the directory string must end
        // with a path separator.
        String directory = fileInfo.getDownFileDirectory();
        String downFileDir;
        //创建文件夹
        if (TextUtils.isEmpty(directory)) {
            downFileDir = DownLoadFile.downFilePath;
        } else {
            downFileDir = fileInfo.getDownFileDirectory();
        }
        if (mFileInfo.isCopy()) {
            File mCacheFile = new File(downFileDir);
            if (!mCacheFile.exists()) {
                mCacheFile.mkdirs();
            }
            mFileInfo.setDownFilePath(downFileDir + mFileInfo.getFileName());
            //文件复制
            File downFile = new File(mFileInfo.getDownFilePath());
            String reName = null;
            int index = 1;
            // Tries name(1).ext, name(2).ext and so on; the number goes before the first dot, so
            // "x.tar.gz" becomes "x(1).tar.gz".
            while (downFile.isFile() && downFile.exists()) {
                //说明已经存在该文件
                if (mFileInfo.getFileName().contains(".")) {
                    String name = mFileInfo.getFileName();
                    int dot = name.indexOf('.');
                    reName = name.substring(0, dot) + "(" + index + ")" + name.substring(dot);
                } else {
                    reName = mFileInfo.getFileName() + "(" + index + ")";
                }
                downFile = new File(downFileDir + reName);
                index++;
            }
            // The numbered name is used only when the file info allows repeats. Otherwise the copy
            // targets the original name over the existing file.
            if (reName != null) {
                if (mFileInfo.isRepeat()) {
                    //重命名
                    mFileInfo.setDownFilePath(downFileDir + reName);
                }
            }

            // The cache file is deleted only after a successful copy. A failed copy removes the
            // partial destination file and reports a failure instead.
            if (FileUtil.copyFile(mFileInfo.getCacheFilePath(), mFileInfo.getDownFilePath())) {
                //删除临时文件
                File mCache = new File(mFileInfo.getCacheFilePath());
                if (mCache.exists()) {
                    mCache.delete();
                }
            } else {
                //复制失败
                File netFail = new File(mFileInfo.getDownFilePath());
                if (netFail.exists()) {
                    netFail.delete();
                }
                fail(mFileInfo, "文件复制失败");
                return;
            }
        } else {
            // No copy is made here; only the destination path is recorded.
            mFileInfo.setDownFilePath(downFileDir + mFileInfo.getFileName());
        }
        // Marks the entry finished in the database, so a later run with the same link can detect
        // the completed state.
        fileInfo.setDown(true);
        helper.insertPart(mFileInfo);
        Object mKey = fileInfo.getKey();
        // Removing the key lets a new task for the same key be registered.
        if (mKey != null) {
            IFileDownBgBaseTask mRemove = DownLoadFile.downLoadMap.remove(mKey);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.success(mFileInfo, type);
                }
            }
        });
    }

    @Override
    public void fail(final String s) {
        // Same as the two-argument overload, but the listener receives null for the file info.
        Object mKey = fileInfo.getKey();
        if (mKey != null) {
            IFileDownBgBaseTask mRemove = DownLoadFile.downLoadMap.remove(mKey);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.fail(null, s, type);
                }
            }
        });

    }

    @Override
    public void fail(final FileInfo mFileInfo, final String s) {
        Object mKey = fileInfo.getKey();
        if (mKey != null) {
            IFileDownBgBaseTask mRemove = DownLoadFile.downLoadMap.remove(mKey);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.fail(mFileInfo, s, type);
                }
            }
        });

    }

    /**
     * Posts at most once every 50 ms. Bytes are still counted between posts, so the last progress
     * shown may lag the final position. The first call always posts because startTime starts at
     * zero.
     */
    private void progress(long len, final long maxLength) {
        currentPosition += len;
        long currentTime = System.currentTimeMillis();
        if (currentTime - startTime > 50) {
            if (runnable == null) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.progress(currentPosition, maxLength, type);
                        }
                    }
                };
            }
            handler.post(runnable);
            startTime = currentTime;
        }
    }

    /**
     * Takes effect only at run()'s checks: after the response arrives and before each chunk is
     * written.
     */
    public void canceled() {
        isCanceled = true;
    }
}
