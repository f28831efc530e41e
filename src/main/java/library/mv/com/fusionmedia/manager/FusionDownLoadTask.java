/*
 * Downloads one remote file described by a shared FusionDownloadDTO, run as a Runnable on a worker
 * thread. run either re-verifies an already downloaded draft archive (result_status 5) or
 * downloads it; downLoad first prepares a cache file and a final local path, persisting any new
 * paths, then downLoadFile streams the response into the cache file, resuming from the cache
 * length with a Range header and retrying on I/O errors. successed checks the md5, copies the
 * cache to the local path and, for drafts, moves on to checkDownload to unpack and verify. Other
 * threads pause or cancel by setting the volatile canceled flag, which the loop polls between
 * reads. Every outcome is persisted through DBFusionDownLoadHelper and reported through
 * DownLoadCallback.
 */
package library.mv.com.fusionmedia.manager;

import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.Md5Util;
import com.veltatix.baselibrary.core.http.MSOKHttpClient;
import com.veltatix.baselibrary.core.http.domain.MSResponse;
import com.veltatix.util.MsCameraUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import library.mv.com.fusionmedia.FormatUtils;
import library.mv.com.fusionmedia.FusionMediaTransferContacts.DownloadStates;
import library.mv.com.fusionmedia.downlaod.DBFusionDownLoadHelper;
import library.mv.com.fusionmedia.downlaod.FusionDownloadDTO;
import library.mv.com.fusionmedia.upload.OperaNumReqEvent;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public class FusionDownLoadTask implements Runnable {
    /**
     * Mutated by every step and persisted after each state change, so the database copy always
     * carries the latest paths and status.
     */
    private volatile FusionDownloadDTO downloadDTO;
    /**
     * 0 means running, 1 cancel requested, 2 pause requested; written by setCanceled/setTaskPaused
     * from other threads and polled by the download loop.
     */
    private volatile int canceled = 0;
    /**
     * Remaining attempts for downLoadFile, decremented in the finally block of each pass and
     * possibly raised once from the response size.
     */
    private volatile int retry = 5;
    /**
     * Set after the first response so the retry budget is computed only once per task.
     */
    private volatile boolean isReyty = false;
    //本地下载保存的地址
    private String downFilePath;
    //缓存保存的地址
    private String cacheFilePath = AppConfig.getInstance().getContext().getCacheDir().getAbsolutePath() + File.separator;
    //断点跳出位置
    private volatile long currentPosition;
    private DownLoadCallback downLoadCallback;
    private OkHttpClient client;
    private boolean isDownladDraft;
    /**
     * Time of the last throttled database write and progress callback in notifyProgress.
     */
    private long lastTime = 0;

    public FusionDownLoadTask() {
        // Uses shared external storage when mounted, otherwise the app's private files directory;
        // both end in msDownLoad/msMedia/.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            downFilePath =
                    Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "msDownLoad"
                            + File.separator + "msMedia" + File.separator;
        } else {
            downFilePath =
                    AppConfig.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator
                            + "msDownLoad" + File.separator + "msMedia" + File.separator;
        }

        File filePathFile = new File(downFilePath);
        if (!filePathFile.exists()) {
            filePathFile.mkdirs();
        }
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Must be called before run, since every method reads downloadDTO and the cached draft flag.
     */
    public void setDownloadDTO(FusionDownloadDTO dto) {
        this.downloadDTO = dto;
        this.isDownladDraft = dto.isDraftDownload();
    }

    @Override
    public void run() {
        // A draft task in any status other than 5 or 3 does nothing here.
        if (isDownladDraft) {
            if (downloadDTO.getResult_status() == 5) {// 下载完成，说明校验失败了,需要重新校验
                checkDownload();
            } else if (downloadDTO.getResult_status() == 3) {
                downLoad();
            }
        } else {
            downLoad();
        }
    }

    /**
     * 本地校验
     */
    private void checkDownload() {
        // A local file of 20 bytes or less is treated as missing, and the download restarts
        // through resetDownlad.
        File loaclFile = new File(downloadDTO.getFile_loacl_path());
        if (loaclFile.exists() && loaclFile.length() > 20) {
            String srcPath = downloadDTO.getFile_loacl_path();
            // A fresh UUID directory per attempt keeps unpacked output from different attempts
            // apart.
            String targetPath = MsCameraUtils.getCloudDownloadDraftPath(UUID.randomUUID().toString());
            DraftResult draftResult =
                    DraftUnZipManager.checkDownloadDraft(srcPath, targetPath, downloadDTO.getFile_name());
            if (draftResult.isSuccess()) {//成功了
                downloadDTO.setStatus(DownloadStates.SUCCESS);
                downloadDTO.setUpload_task_end_time(System.currentTimeMillis());
                downloadDTO.setUnzipPath(targetPath);
                downloadDTO.setDraftId(draftResult.getDraftId());
                DBFusionDownLoadHelper.getInstance().uploadResultStatus(downloadDTO);
                // The zip sits alone in the UUID folder made by createDownLoadFile, so removing
                // the whole parent folder cleans up only this download.
                FileUtil.deleteDir(loaclFile.getParentFile().getAbsolutePath());//删除zip文件所在目录
                if (downLoadCallback != null) {
                    downLoadCallback.uploadSuccess(downloadDTO);
                }
                EventBus.getDefault().post(new OperaNumReqEvent());
            } else {//失败了
                // Removes the partial unpack output so a failed check leaves nothing behind.
                FileUtil.deleteDir(targetPath);
                checkFailed(draftResult);
            }
        } else {
            resetDownlad(loaclFile);
        }
    }

    /**
     * 校验失败时当做未下载处理
     */
    private void resetDownlad(File loaclFile) {
        // Clearing the local path makes createDownLoadFile allocate a new draft folder, and status
        // 3 makes run treat the task as a plain draft download again.
        downloadDTO.setFile_loacl_path(null);
        if (loaclFile.exists()) {
            loaclFile.delete();
        }
        downloadDTO.setResult_status(3);
        downLoad();
    }

    private void downLoad() {
        //在本地创建存放下载文件的空目录
        boolean result = createDownLoadFile();
        if (result) {// 创建文件成功
            downLoadFile();
        }
    }

    /**
     * 下载文件
     */
    private void downLoadFile() {
        // Each pass is one HTTP attempt; a new MSOKHttpClient per pass means headers from the
        // previous attempt are not carried over.
        while (retry > 0) {
            // Pause and cancel are honoured before any network work.
            if (canceled == 1) {
                canecled();
                return;
            }
            if (canceled == 2) {
                paused();
                return;
            }
            MSOKHttpClient httpClient = new MSOKHttpClient();
            File cacheFile = new File(downloadDTO.getCacheFilePath());
            if (cacheFile.exists()) {
                // The cache length is the resume point: with file_size 10000 and 4000 cached bytes
                // the header is "bytes=4000-"; with 10000 cached bytes no request is made and
                // successed runs directly.
                currentPosition = cacheFile.length();
                if (currentPosition == downloadDTO.getFile_size()) {// 说明缓存文件，已经下载完成了。
                    successed();
                    return;// 结束了，
                } else {// 断点续传，说明缓存文件，没有下载完成。
                    Map<String, String> headMap = new HashMap<>();
                    headMap.put("RANGE", "bytes=" + currentPosition + "-");
                    httpClient.setHeader(headMap, 2);
                }
            } else {// 不存在了，说明文件，本来就没下载。
                try {
                    cacheFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A new empty cache file means the request asks for the whole body.
                httpClient.setHeader(null, 2);
            }
            MSResponse response;
            try {
                httpClient.setCacheStrategy(2);
                response = httpClient.getContent(downloadDTO.getFile_net_url());
            } catch (Exception e) {
                e.printStackTrace();
                failed("\u65e0\u7f51\u7edc");
                return;
            }
            if (response == null) {
                failed("\u8bf7\u6c42\u5931\u8d25");
                return;
            }
            long contentLength = response.getContentLength();
            if (!isReyty) {
                // One attempt per 20 MiB with a floor of the current budget: 250 MiB gives
                // 262144000 / 20971520 = 12 attempts, 50 MiB gives 2, so 5 stays. On a resumed
                // request contentLength covers only the remaining bytes.
                int retryCount = (int) (contentLength / (1024 * 1024 * 20));
                retry = retryCount > retry ? retryCount : retry;
                isReyty = true;
            }
            int responseCode = response.getCode();

            boolean isOK;
            // isOK is the append flag: 200 means the server sent the whole body so the cache is
            // overwritten, 206 means a partial body that is appended after the existing bytes.
            if (responseCode == 200) {
                isOK = false;
            } else if (responseCode == 206) {
                isOK = true;
            } else {
                // 416 means the requested range is not satisfiable; deleting the cache makes the
                // next start request from byte zero. Any code other than 200 or 206 ends the task
                // without a retry.
                if (responseCode == 416) {//这个Code说明缓存有问题 要删除重建
                    if (cacheFile.exists()) {
                        cacheFile.delete();
                    }
                    failed("\u8bf7\u6c42\u5931\u8d25");
                } else {
                    failed("\u8bf7\u6c42\u5931\u8d25");
                }
                return;
            }
            InputStream inputStream = response.getContent();
            FileOutputStream os = null;
            BufferedInputStream in = null;
            try {
                os = new FileOutputStream(cacheFile, isOK);
                // Reports progress for bytes already cached before any new data arrives.
                progress();
                byte data[] = new byte[1024];
                int len;
                in = new BufferedInputStream(inputStream);
                // Pause and cancel are checked after each read but before the write, so a chunk
                // read at that moment is dropped; a later resume still starts from the file
                // length, so nothing is lost.
                while ((len = in.read(data)) != -1) {
                    if (canceled == 1) {//取消
                        canecled();
                        return;
                    }
                    if (canceled == 2) {//暂停
                        paused();
                        return;
                    }
                    os.write(data, 0, len);
                    progress();
                }
                // Checked again after the stream ends so a request that arrived during the last
                // read wins over success.
                if (canceled == 1) {//取消
                    canecled();
                    return;
                }
                if (canceled == 2) {//暂停
                    paused();
                    return;
                }
                successed();
                return;
            } catch (FileNotFoundException e) {
                failed(e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                // While attempts remain, the loop sleeps one second and tries again, resuming from
                // whatever reached the cache file.
                if (retry > 1) {//重试就睡一秒钟，重试一下，他会继续缓存下载
                    SystemClock.sleep(1000);
                } else {
                    e.printStackTrace();
                    failed(e.getMessage());
                }
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }

                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs on every exit from the try, so each pass costs one attempt.
                retry--;
            }
        }
        // Reached only when the retry budget runs out.
        failed("\u672a\u77e5\u539f\u56e0\u5931\u8d25");
    }


    /**
     * 创建下载所需要的文件，包括真正的下载文件和缓存文件
     *
     * @return 成功或者失败
     */
    private boolean createDownLoadFile() {
        // Set when a path is newly assigned, so the database is written once at the end only if
        // something changed.
        boolean updateState = false;
        // Reusing the stored cache path lets a resumed task continue the same partial file; if it
        // was deleted an empty one is recreated.
        if (!TextUtils.isEmpty(downloadDTO.getCacheFilePath())) {
            File cacheFile = new File(downloadDTO.getCacheFilePath());
            if (!cacheFile.exists()) {
                try {
                    cacheFile.createNewFile();
                } catch (IOException e) {
                    return false;
                }
            }
        } else {
            String cacheFilePath;
            if (isDownladDraft) {
                // Cache name is the URL's md5, the current time in milliseconds and a suffix, so
                // two downloads of the same URL get distinct cache files.
                cacheFilePath = this.cacheFilePath + Md5Util.getMD5Str(downloadDTO.getFile_net_url()) + System.currentTimeMillis() + "draft.zip";//缓存文件
            } else {
                cacheFilePath = this.cacheFilePath + Md5Util.getMD5Str(downloadDTO.getFile_net_url()) + System.currentTimeMillis() + baseName(downloadDTO.getFile_name());//缓存文件
            }
            File cacheFile = new File(cacheFilePath);
            try {
                cacheFile.createNewFile();
            } catch (IOException e) {
                return false;
            }
            updateState = true;
            downloadDTO.setCacheFilePath(cacheFilePath);
        }
        if (!TextUtils.isEmpty(downloadDTO.getFile_loacl_path())) {
            File loaclFile = new File(downloadDTO.getFile_loacl_path());
            if (!loaclFile.exists()) {
                try {
                    loaclFile.createNewFile();
                } catch (IOException e) {
                    return false;
                }
            }
        } else {
            if (isDownladDraft) {//下载草稿
                // Each draft gets its own UUID folder holding draft.zip, which checkDownload later
                // deletes as a whole.
                String draftPath = downFilePath + UUID.randomUUID().toString() + File.separator;
                File draftFile = new File(draftPath);
                if (!draftFile.exists()) {
                    draftFile.mkdirs();
                }
                draftPath = draftPath + "draft.zip";
                downloadDTO.setFile_loacl_path(draftPath);
            } else {//下载素材
                // Only the last path segment of the server-supplied name is used, so
                // "a/b/clip.mp4" becomes "clip.mp4"; empty, "." and ".." names are rejected.
                String fileName = baseName(downloadDTO.getFile_name());
                if (fileName == null || fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
                    return false;
                }
                File loaclFile = new File(downFilePath + fileName);
                String newName = null;
                int i = 1;
                //重名时在扩展名前加序号
                while (loaclFile.isFile() && loaclFile.exists()) {
                    if (fileName.contains(".")) {
                        int dotIndex = fileName.lastIndexOf('.');
                        newName = fileName.substring(0, dotIndex) + "(" + i + ")" + fileName.substring(dotIndex);
                    } else {
                        newName = fileName + "(" + i + ")";
                    }
                    loaclFile = new File(downFilePath + newName);
                    i++;
                }
                if (newName != null) {
                    fileName = newName;
                }
                // Creating the empty file reserves the chosen name against later downloads.
                if (!loaclFile.exists()) {
                    try {
                        loaclFile.createNewFile();
                    } catch (IOException e) {
                        return false;
                    }
                }
                // The deduplicated name is stored so the database and callbacks show the real
                // file.
                downloadDTO.setFile_loacl_path(downFilePath + fileName);
                downloadDTO.setFile_name(fileName);
            }
            updateState = true;
        }
        if (updateState) {
            DBFusionDownLoadHelper.getInstance().uploadResultStatus(downloadDTO);
        }
        return true;
    }

    /**
     * Null-safe; returns only the final path segment of name.
     */
    private static String baseName(String name) {
        return name == null ? null : new File(name).getName();
    }

    /**
     * Progress is the cache length as a percentage of file_size: 3000 of 12000 bytes gives 25. A
     * length at or above file_size gives 100, which also covers a file_size of 0 without dividing.
     */
    private void notifyProgress() {
        int progress = 0;
        File tempFile = new File(downloadDTO.getCacheFilePath());
        //计算进度
        if (tempFile.exists()) {
            long download_size = tempFile.length();
            downloadDTO.setFile_size_download(download_size);
            if (download_size >= downloadDTO.getFile_size()) {
                progress = 100;
            } else {
                progress = (int) (download_size * 100 / downloadDTO.getFile_size());
            }
        }
        // progress is set on every call, but the database write and callback happen at most once
        // per second, and not at all once pause or cancel is requested.
        if (downLoadCallback != null && canceled == 0) {
            downloadDTO.setProgress(progress);
            if (System.currentTimeMillis() - lastTime > 1000) {//主要为了写数据库
                lastTime = System.currentTimeMillis();
                //写数据库
                DBFusionDownLoadHelper.getInstance().uploadResultStatus(downloadDTO);
                downLoadCallback.progress(downloadDTO, progress);// 通知进度
            }
        }
    }

    /**
     * Only sets the flag when the task id matches; the running loop then calls paused.
     */
    public boolean setTaskPaused(FusionDownloadDTO dto) {
        if (dto.getTaskId().equals(downloadDTO.getTaskId())) {
            canceled = 2;
            return true;
        }
        return false;
    }

    /**
     * A draft in status 5 is only being verified, so there is no download loop to stop.
     */
    public void setTaskPaused() {
        if (isDownladDraft) {
            if (downloadDTO.getResult_status() == 5) {// 下载完成，说明校验失败了,不需要暂停下载
                return;
            }
        }
        canceled = 2;
    }

    /**
     * 取消单个任务
     */
    public boolean setCanceled(FusionDownloadDTO dto) {
        if (dto.getTaskId().equals(downloadDTO.getTaskId())) {
            canceled = 1;
            return true;
        }
        return false;
    }

    /**
     * Marks the task FAILED but leaves result_status as it was.
     */
    public void failed(String msg) {
        downloadDTO.setStatus(DownloadStates.FAILED);
        DBFusionDownLoadHelper.getInstance().uploadResultStatus(downloadDTO);
        if (downLoadCallback != null) {
            downLoadCallback.failed(downloadDTO, msg);
        }
    }

    /**
     * Result status 8 is neither 5 nor 3, so run will neither re-verify nor re-download this
     * draft.
     */
    private void checkFailed(DraftResult draftResult) {
        downloadDTO.setResult_status(8);
        downloadDTO.setStatus(DownloadStates.FAILED);
        DBFusionDownLoadHelper.getInstance().uploadResultStatus(downloadDTO);
        if (downLoadCallback != null) {
            downLoadCallback.failed(downloadDTO, draftResult.getErrMsg());
        }
    }


    /**
     * Deletes the partial cache file and the task's database row, then notifies the callback.
     */
    private void canecled() {
        //删除缓存的文件
        if (!TextUtils.isEmpty(downloadDTO.getCacheFilePath())) {
            File tempFile = new File(downloadDTO.getCacheFilePath());
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }

        DBFusionDownLoadHelper.getInstance().deleteData(downloadDTO.getTaskId());
        if (downLoadCallback != null) {
            downLoadCallback.canceled(downloadDTO);
        }
    }

    /**
     * Makes sure the target file exists, verifies the cache, copies it to the local path and
     * finishes either as a plain file or as a draft awaiting verification.
     */
    private void successed() {
        //复制文件到指定的目录
        boolean result;
        //创建目标文件
        File targetFile = new File(downloadDTO.getFile_loacl_path());
        if (!targetFile.exists()) {
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                failed("\u521b\u5efa\u6587\u4ef6\u5931\u8d25");
                return;
            }
        }
        //校验md5，Heic是校验不了的

        File file = new File(downloadDTO.getCacheFilePath());
        // The md5 check is skipped when the format contains "heic" (case-sensitive) or when no md5
        // was supplied.
        String md5 = downloadDTO.getFormat() == null ? "" : downloadDTO.getFormat();
        if (!md5.contains("heic") && !TextUtils.isEmpty(downloadDTO.getFile_md5()) && !downloadDTO.getFile_md5().equals(FormatUtils.getMd5ByFile(file))) {
            failed("\u4e0b\u8f7d\u5931\u8d25");
            return;
        }

        //复制失败则删除目标文件
        result = FileUtil.copyFile(downloadDTO.getCacheFilePath(), downloadDTO.getFile_loacl_path());
        if (!result) {
            File tempFile = new File(downloadDTO.getFile_loacl_path());
            if (tempFile.exists()) {
                tempFile.delete();
            }
            failed("\u6587\u4ef6\u590d\u5236\u5931\u8d25");
        } else {
            // A plain file is finished here: SUCCESS is persisted, the cache is removed, and the
            // callback and event are sent.
            if (!isDownladDraft) {
                downloadDTO.setStatus(DownloadStates.SUCCESS);
                downloadDTO.setUpload_task_end_time(System.currentTimeMillis());
                DBFusionDownLoadHelper.getInstance().uploadResultStatus(downloadDTO);//下载成功
                File effectFile = new File(downloadDTO.getCacheFilePath());
                if (effectFile.exists()) {
                    effectFile.delete();
                }
                if (downLoadCallback != null) {
                    downLoadCallback.uploadSuccess(downloadDTO);
                }
                EventBus.getDefault().post(new OperaNumReqEvent());
            } else {
                File effectFile = new File(downloadDTO.getCacheFilePath());
                if (effectFile.exists()) {
                    effectFile.delete();
                }
                // Status 5 is persisted before verification, so if verification does not finish, a
                // later run goes straight to checkDownload instead of downloading again.
                downloadDTO.setResult_status(5);
                DBFusionDownLoadHelper.getInstance().uploadResultStatus(downloadDTO);
                if (downLoadCallback != null) {
                    downLoadCallback.updateState(downloadDTO);
                }
                checkDownload();
            }
        }
    }

    /**
     * The cache file is kept so a later run resumes from its length.
     */
    private void paused() {
        downloadDTO.setStatus(DownloadStates.PAUSED);
        DBFusionDownLoadHelper.getInstance().uploadPauseResult(downloadDTO);
        if (downLoadCallback != null) {
            downLoadCallback.pauseed(downloadDTO);
        }
    }

    private void progress() {
        notifyProgress();
    }

    public void setDownloadCallback(DownLoadCallback downLoadCallback) {
        this.downLoadCallback = downLoadCallback;
    }

    /**
     * All methods are invoked on the thread that executes run, not on the caller's thread.
     */
    public interface DownLoadCallback {
        void failed(FusionDownloadDTO downloadDTO, String msg);

        void canceled(FusionDownloadDTO downloadDTO);

        void uploadSuccess(FusionDownloadDTO downloadDTO);

        /**
         * Called at most once per second from notifyProgress.
         */
        void progress(FusionDownloadDTO downloadDTO, int progress);

        void pauseed(FusionDownloadDTO downloadDTO);

        /**
         * Called only for drafts, after the archive is copied and before it is verified.
         */
        void updateState(FusionDownloadDTO downloadDTO);
    }
}
