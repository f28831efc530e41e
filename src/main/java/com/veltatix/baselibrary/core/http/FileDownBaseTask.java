/*
 * Downloads one URL on a worker thread into a cache file, resuming with an HTTP Range header when
 * the cache file already exists, then moves the result into a download directory. run loops over
 * attempts, stores the total size and a not-done row through the shared database helper, and ends
 * in success or fail. success copies the cache file to its final name, rewrites the row as done
 * and notifies the listener; fail deletes the cache file and notifies the listener. All listener
 * callbacks are posted to the main thread with the task's type. currentPosition is shared by run,
 * progress and the posted progress runnable.
 */
package com.veltatix.baselibrary.core.http;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.download.callback.DownLoadState;
import com.veltatix.baselibrary.core.download.callback.IFileDownBaseTask;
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

import ms.refreshlibrary.utils.LogUtils;

/**
 * 文件下载task
 */
public class FileDownBaseTask implements IFileDownBaseTask<FileInfo> {
    /**
     * Created when the class loads, so the AppConfig context must be ready before this class is
     * first used.
     */
    private static final DBFileDownHelper helper = DBFileDownHelper.getInstance(AppConfig.getInstance().getContext());

    private FileInfo fileInfo;

    private final DownLoadFile.IDownLoadListener mListener;
    /**
     * Owned by the caller: the pause flag is checked during the read loop and the repeat flag in
     * success.
     */
    private final DownLoadState mDownLoadState;
    /**
     * 当前读取流位置
     */
    private long currentPosition;

    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whatever thread
     * calls run.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Time of the last posted progress update; because it starts at 0, the first progress call
     * always posts.
     */
    private long startTime;

    /**
     * Default target directory shared by all tasks; it ends in a separator so a file name can be
     * appended directly.
     */
    private static String downFilePath;


    /**
     * Passed back in every listener callback.
     */
    private int type;

    /**
     * Created once and reposted. It reads currentPosition when it runs, so it reports the latest
     * value, not the value at posting time.
     */
    private Runnable runnable;

    /**
     * 重试次数
     */
    volatile int retry = 5;
    /**
     * Set after the first response, so the retry count is raised at most once per task.
     */
    private volatile boolean isReyty = false;

    public FileDownBaseTask(FileInfo fileInfo, DownLoadFile.IDownLoadListener mListener, DownLoadState mDownLoadState, int type) {
        this.fileInfo = fileInfo;
        this.mListener = mListener;
        this.mDownLoadState = mDownLoadState;
        this.type = type;
    }

    static {
        // Uses external storage when it is mounted, otherwise the app's internal files directory,
        // under an msDownLoad folder that is created if missing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            downFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "msDownLoad" + File.separator;
        } else {
            downFilePath = AppConfig.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + "msDownLoad" + File.separator;
        }
        File filePath = new File(downFilePath);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
    }

    /**
     * Each pass of the loop is one attempt. No network, a failed request, an error status or a
     * file-open error ends the task at once through fail. An IOException while reading lets the
     * loop try again until retry reaches 0.
     */
    @Override
    public void run() {
        while (retry>0) {
            LogUtils.i("FileDownBaseTask==currentPosition==" + currentPosition+"==getMaxLength=="+fileInfo.getMaxLength());
            Map<String, String> headers = null;
            if (!CacheInterceptor.isNetworkConnected()) {
                fail("无网络");
                return;
            }
            MSOKHttpClient mMSOKHttpClient = new MSOKHttpClient();
            File cacheFile = new File(fileInfo.getCacheFilePath());
            //设置从第几个字节开始获取请求
            if (cacheFile.exists()) {
                // Resume point: the number of bytes already in the cache file.
                currentPosition = cacheFile.length();
                FileInfo fileInfo1 = helper.selectFileInfo(fileInfo.getLinkAddress());
                // If the saved total equals the cache length, the file is already complete. For
                // example, a saved length of 1000 with a 1000 byte cache file goes straight to
                // success with copy on, and no request is sent.
                if (fileInfo1!=null&&currentPosition == fileInfo1.getMaxLength()) {
                    fileInfo.setMaxLength(currentPosition);
                    fileInfo.setCopy(true);
                    success(fileInfo);
                    return;
                }
                headers = new HashMap<>();

                // Asks the server for the rest of the file, e.g. bytes=1000- after 1000 bytes are
                // cached.
                headers.put("RANGE", "bytes=" + currentPosition + "-");
            }else {
                try {
                    cacheFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            // headers stays null when there was no cache file, so a fresh download sends no range.
            mMSOKHttpClient.setHeader(headers, 2);
            MSResponse mMSResponse = null;
            try {
                mMSOKHttpClient.setCacheStrategy(2);
                mMSResponse = mMSOKHttpClient.getContent(fileInfo.getLinkAddress());
            } catch (Exception e) {
                e.printStackTrace();
                fail("无网络");
                return;
            }
            if (mMSResponse == null) {
                fail("请求失败");
                return;
            }
            // d is the body length of this response, which is the remaining bytes when the server
            // honours the range.
            long d = mMSResponse.getContentLength();
            if (!isReyty) {
                // Scales attempts to size, one per 20 MB but never fewer than the current count. A
                // 150 MB body gives 7 attempts; a 50 MB body keeps 5.
                int reyty = (int) (d / (20 * 1024 * 1024));
                retry = reyty > retry ? reyty : retry;
                isReyty = true;
            }

            int code = mMSResponse.getCode();
            // Any status of 400 or more ends the task with no retry, except 416.
            if (code >= 400) {//接口请求失败处理
                // 416 means the requested range starts at or past the end, so the cached bytes are
                // taken as the whole file.
                if (code == 416) {//表示文件已经下载完成
                    fileInfo.setMaxLength(currentPosition);
                    fileInfo.setCopy(true);
                    success(fileInfo);
                    return;
                }
                fail("请求失败");
                //请求失败的时候删除缓存文件
                if (cacheFile.exists()) {
                    try {
                        cacheFile.delete();
                    } catch (Exception e) {

                    }
                }
                return;
            }
            // Only a 206 reply is appended to the cache; any other success status rewrites the
            // file from its start.
            boolean append = code == 206;
            // Total size is the remaining bytes plus the cached bytes, e.g. 4000 returned after
            // 1000 cached gives 5000.
            fileInfo.setMaxLength(d + currentPosition);
            fileInfo.setCopy(false);
            LogUtils.i("FileDownBaseTask==currentPosition==" + currentPosition+"==getMaxLength=="+fileInfo.getMaxLength());
            // Because the total is d plus currentPosition, this holds only when d is 0, meaning
            // nothing is left to read. Copy turns on only when the whole length is 0, so a
            // non-empty cache that reaches here keeps copy off.
            if (d >= 0 && currentPosition >= fileInfo.getMaxLength()) {
                //长度为零时标记为需要复制
                if (fileInfo.getMaxLength() == 0) {
                    fileInfo.setCopy(true);
                }
                success(fileInfo);
                return;
            }
            // Saves the total and paths as not done before writing, so a later run can compare the
            // cache length against this saved total.
            fileInfo.setDown(false);
            helper.insertPart(fileInfo);
            InputStream inputStream = mMSResponse.getContent();
            //构建输出流对象
            BufferedInputStream bis = null;
            FileOutputStream fileOutputStream = null;
            try {

                // The stream continues after the cached bytes only when the reply was 206.
                fileOutputStream = new FileOutputStream(cacheFile, append);
                //开始下载

                progress(0, fileInfo.getMaxLength());

                // Reads 1 KB at a time; each chunk is written and then added to currentPosition
                // through progress.
                byte[] buf = new byte[1024];
                int len;
                bis = new BufferedInputStream(inputStream);
                while ((len = bis.read(buf)) != -1) {
                    // Pause is checked before each chunk is written. The listener gets stop, and
                    // the cache file stays in place for a later resume.
                    if (mListener != null && mDownLoadState != null && mDownLoadState.isPause()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.stop(type);
                            }
                        });
                        break;
                    }
                    fileOutputStream.write(buf, 0, len);
                    progress(len, fileInfo.getMaxLength());
                }
                // A paused task returns here without calling success, so no copy is made and the
                // row stays marked not done.
                if (mDownLoadState != null && (mDownLoadState == null || mDownLoadState.isPause())) {
                    return;
                }
                // A fully read stream always goes through the copy into the download directory.
                fileInfo.setCopy(true);
                success(fileInfo);
                return;
            } catch (FileNotFoundException e) {
                fail(e.getMessage());
                e.printStackTrace();
                return;
            }catch (IOException e) {
                // A read error on any attempt but the last is silent, and the loop retries from
                // the new cache length. It is reported only when at most one attempt is left.
                if (retry<=1) {
                    e.printStackTrace();
                    fail(e.getMessage());
                }
            } finally {
                try {
                    if (bis != null) {
                        bis.close();
                    }

                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {

                    e.printStackTrace();
                }
                // Runs on every exit from the try, including returns, so each attempt uses up one
                // retry.
                retry--;
            }
        }
    }

    /**
     * Places the finished file and reports it. With copy on, the cache file is copied to the
     * download directory and then deleted; with copy off, only the path is set. Either way the row
     * is rewritten as done and the listener is called on the main thread. A failed copy is
     * reported through fail.
     */
    @Override
    public void success(FileInfo mFileInfo) {
        LogUtils.i("success=="+mFileInfo);
        String filePath;
        // A per-file directory overrides the shared default. It is joined to the file name with no
        // separator added, so it needs a trailing separator.
        if (TextUtils.isEmpty(fileInfo.getDownFileDirectory())) {
            filePath = downFilePath;
        } else {
            filePath = fileInfo.getDownFileDirectory();
        }
        String fileName = null;
        //需要从缓存文件复制到下载目录
        if (mFileInfo.isCopy()) {
            File file = new File(filePath);
            if (!file.exists())
                file.mkdirs();
            mFileInfo.setDownFilePath(filePath + mFileInfo.getFileName());
            File file1 = new File(mFileInfo.getDownFilePath());
            int num = 0;
            // Finds the first free numbered name by putting the counter before the first dot.
            // test.exe tries test(0).exe, then test(1).exe; a.tar.gz tries a(0).tar.gz.
            while (file1.isFile() && file1.exists()) {

                if (mFileInfo.getFileName().contains(".")) {
                    int dot = mFileInfo.getFileName().indexOf('.');
                    fileName = mFileInfo.getFileName().substring(0, dot) + "(" + num + ")" + mFileInfo.getFileName().substring(dot);
                } else {
                    fileName = mFileInfo.getFileName() + "(" + num + ")";
                }
                file1 = new File(filePath + fileName);
                num++;
            }
            LogUtils.i("success==num===="+num);
            // The numbered name is used only when repeat download is on and the plain name was
            // taken; otherwise the copy goes to the plain name.
            if (mDownLoadState != null && mDownLoadState.isRepeatDownLoad() && fileName != null) {
                mFileInfo.setDownFilePath(filePath + fileName);
            }
            boolean mBoolean = FileUtil.copyFile(mFileInfo.getCacheFilePath(), mFileInfo.getDownFilePath());
            LogUtils.i("success==copyFile===="+mBoolean);
            // On a failed copy, any partial target file is removed before reporting.
            if (!mBoolean) {
                File file2 = new File(mFileInfo.getDownFilePath());
                if (file2.exists()) {
                    file2.delete();
                }
                fail("文件复制失败");
                return;
            } else {
                file1 = new File(mFileInfo.getCacheFilePath());
                if (file1.exists()) {
                    file1.delete();
                }
            }
        }else {
            // Without copy, only the final path is recorded and no file is moved.
            mFileInfo.setDownFilePath(filePath + mFileInfo.getFileName());
        }
        // The done flag is set on the field while the row is written from mFileInfo; in every call
        // shown, both are the same object.
        fileInfo.setDown(true);
        helper.insertPart(mFileInfo);
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("success==handler==mListener=="+mListener);
                if (mListener != null) {
                    mListener.success(mFileInfo, type);
                }
            }
        });
    }

    /**
     * Deletes the cache file, so a later run for this link starts from byte 0. It then posts the
     * message and type to the listener on the main thread.
     */
    @Override
    public void fail(final String msgError) {
        LogUtils.i("success==fail==msgError=="+msgError+"==type=="+type+"==fileInfo=="+fileInfo);

        if (fileInfo!=null){
            File cacheFile = new File(fileInfo.getCacheFilePath());
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.fail(msgError, type);
                }
            }
        });

    }

    /**
     * Adds pos to currentPosition on every call but posts to the main thread at most once per 50
     * ms. For example, 1 KB reads arriving every millisecond produce about one callback per 50
     * reads.
     */
    private void progress(long pos, long currentLength) {
        currentPosition = currentPosition + pos;
        long time = System.currentTimeMillis();
        if (time - startTime > 50) {
            //超过间隔时间才回调进度
            if (runnable == null) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            LogUtils.i("progress====currentPosition=="+currentPosition+"==maxLength=="+currentLength+"==type=="+type);
                            mListener.progress(currentPosition, currentLength, type);
                        }
                    }
                };
            }
            handler.post(runnable);
            startTime = time;
        }
    }


}
