/*
 * Uploads a local video, or a log upload, to a storage host in blocks, with stages and per-block
 * state kept in UploadDB so an interrupted upload can resume. restart() builds an UploadVideoTask
 * and runs it on the supplied executor. Its execute() dispatches on uploadDto.status, and each
 * stage that succeeds sets the next status and calls execute() again, so one executor thread walks
 * through task creation, cover image, video blocks, merge and completion. Blocks of 4 MiB go up in
 * parallel on FileThreadMananger threads as 512 KiB chunks; each thread keeps its block offset and
 * context in ThreadLocals, and a shared AtomicLong counts bytes for progress. Failures go through
 * failed() or the per-attempt asyn variants, which either retry after one second or persist FAILED
 * and tell the UploadCallback, and the cancel flag turns these into a cancel report.
 */
package library.mv.com.mssdklibrary.publish;

import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.BASE64Util;
import com.veltatix.baselibrary.core.Utils.CrashLog.FileUtils;
import com.veltatix.baselibrary.core.Utils.FileThreadMananger;
import com.veltatix.baselibrary.core.Utils.FileThreadTask;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.uploadlog.UploadLogUrls;
import com.veltatix.uploadlog.UploadLogUtils;
import com.veltatix.user.UserInfo;
import com.veltatix.util.DateFormat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;

import library.mv.com.douyin.ShareDouYinManager;
import library.mv.com.flicker.enterprisetemplate.controller.EnterpriseStatisticalController;
import library.mv.com.fusionmedia.FormatUtils;
import library.mv.com.mssdklibrary.publish.dto.CancelUploadReq;
import library.mv.com.mssdklibrary.publish.dto.CopyAssetIntoResourceReq;
import library.mv.com.mssdklibrary.publish.dto.CreateTaskResp;
import library.mv.com.mssdklibrary.publish.dto.MakeFileResp;
import library.mv.com.mssdklibrary.publish.dto.NotifyQiniuReq;
import library.mv.com.mssdklibrary.publish.dto.NotifyQiniuResp;
import library.mv.com.mssdklibrary.publish.dto.QiNiuCreateBlockResp;
import library.mv.com.mssdklibrary.publish.dto.UploadBlockDto;
import library.mv.com.mssdklibrary.publish.dto.UploadDto;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * UploadTask 上传到七牛线程
 */

public class UploadTask2 {
    //定义分块大小
    public static final long CHUNK_SIZE = 512 * 1024;
    /**
     * Each block is 4 MiB (4194304 bytes) and holds eight 512 KiB chunks (CHUNK_SIZE, 524288
     * bytes). Block i starts at file offset i * BLOCK_SIZE, so block 2 starts at 8388608.
     */
    public static final long BLOCK_SIZE = 4 * 1024 * 1024;

    /**
     * Bytes counted as uploaded across all block threads. It is seeded from stored block sizes
     * when a task is built, grows after each accepted chunk, and notifyProgress() turns it into a
     * percentage. It is replaced rather than reset when a task is rebuilt or when completion
     * rewinds the task.
     */
    private volatile AtomicLong aLong = new AtomicLong();

    /**
     * Shared block context, cleared at the CREATE stage and on a 701 chunk reply; the contexts
     * sent in chunk URLs come from tCurrentBlockContext.
     */
    public volatile String currentBlockContext;
    /**
     * Per-thread count of the bytes of the current block the host has accepted, taken from the
     * host's reply. Each worker task sets it to 0 before starting, because pool threads are reused
     * across blocks.
     */
    public ThreadLocal<Integer> tBlockUploadSize = new ThreadLocal<>();
    /**
     * Per-thread context string the host returned for the last accepted chunk of the current
     * block. It goes into the next chunk URL and is stored with the block record, so makeFile()
     * can join it.
     */
    public ThreadLocal<String> tCurrentBlockContext = new ThreadLocal<>();
    /**
     * Runs the stage chain and the cancel request; it must be set before restart() or cancelTask()
     * use it.
     */
    private ExecutorService executor;

    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Used by the OkHttp stages (cover, merge, create, complete, cancel); block and chunk uploads
     * use HttpURLConnection instead.
     */
    private OkHttpClient client;
    /**
     * Set from File.length() when the video stage starts. The block count, block and chunk sizes,
     * the merge URL and the progress denominator all derive from it.
     */
    private volatile long videoFileLength;
    /**
     * Time of the last progress callback, used to limit callbacks to one per second.
     */
    private long lastTime = 0l;
    /**
     * Task built by the latest restart(); cancelTask() and notifyProgress() read its canceled
     * flag.
     */
    private UploadVideoTask currentTask;

    /**
     * Builds a fresh UploadVideoTask, whose constructor reads the block records for
     * uploadDto.taskId, then runs it on the executor. setUploadDto() and setExecutor() must be
     * called first, and setClient() must be called before the task reaches a network stage.
     */
    public void restart() {
        currentTask = new UploadVideoTask();
        executor.execute(currentTask);
    }

    /**
     * 取消任务并且删除从数据库中取出的数据
     */
    public void cancelTask() {
        // There is nothing to cancel until restart() has created a task.
        if (currentTask != null) {
            // The flag is only read between steps. A request in flight finishes first, and the
            // stage then reports the cancel through failed() or the asyn variants.
            currentTask.canceled = true;
            // The server-side cancel needs the task token, which createTask() stores only after
            // the server accepted the task. Before that, only the local flag is set.
            if (uploadDto.token != null) {
                // Runs off the caller's thread because cancelUpload() makes a blocking HTTP call.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        cancelUpload();
                    }
                });
            }
        }
    }

    /**
     * Values of uploadDto.status. The video path runs CREATE, UPLOADTHUMB, UPLOADVIDEO, MKFILE,
     * FINISHTASK. The log path runs CREATELOGTASK, UPLOADLOG, then MKFILE, where it stops. Each
     * value is persisted, so restart() resumes at the stage it names.
     */
    public static final int CREATE = 0;//创建上传任务
    public static final int UPLOADTHUMB = 1;//上传媒体封面
    public static final int UPLOADVIDEO = 2;//上载媒体文件
    public static final int MKFILE = 3;//上载合并媒体文件请求
    public static final int FINISHTASK = 4;//完成上传任务(媒体服务器后台队列处理记录)
    public static final int CREATELOGTASK = 5;//上传日志
    public static final int UPLOADLOG = 6;//上传日志到流媒体

    /**
     * Shared with the block worker threads, which read the host, token and path from it. Its
     * status and resultStatus fields are written back to UploadDB as the task moves on.
     */
    private volatile UploadDto uploadDto;

    public void setUploadDto(UploadDto uploadDto) {
        this.uploadDto = uploadDto;
    }

    public UploadDto getUploadDto() {
        return uploadDto;
    }

    /**
     * One run of the upload pipeline. Its fields hold the block records loaded at construction and
     * the retry budget for whole-stage retries.
     */
    private class UploadVideoTask implements Runnable {
        /**
         * Block records with status FAILED at construction time; blockCreated() resumes them from
         * their stored offset.
         */
        private List<UploadBlockDto> blockListFail;
        /**
         * Block records with status SUCCESS at construction time. They are used only for the
         * starting byte count and for counting blocks that already have records.
         */
        private List<UploadBlockDto> blockListSuccess;
        /**
         * Set by cancelTask() from another thread and polled after each network call.
         */
        private boolean canceled = false;
        /**
         * Budget for failed(true, ...) retries of a whole stage. It drops by one per retry and is
         * reset to 10 whenever a stage succeeds and moves on to the next.
         */
        private volatile int allRetryTimes = 10;

        /**
         * Block records are loaded here, so the DB state is read when restart() runs rather than
         * when the executor starts the task.
         */
        public UploadVideoTask() {
            setDataFromDB();
        }

        public void setCanceled(boolean canceled) {

            this.canceled = canceled;
        }

        /**
         * Calls updateBlockFailed, then reads the SUCCESS and FAILED block lists and sums each
         * record's uploaded size into a new byte counter, so progress resumes where the stored
         * blocks left off. Example: one finished 4194304-byte block and one failed block at
         * 1048576 bytes start the counter at 5242880.
         */
        private void setDataFromDB() {
            aLong = new AtomicLong();
            UploadDB.getInstance().updateBlockFailed(uploadDto.taskId);
            blockListSuccess = UploadDB.getInstance().getBlockList(uploadDto.taskId, UploadDto.SUCCESS);
            Log.e("UploadTask", "blockListSuccess.size() = " + blockListSuccess.size());
            blockListFail = UploadDB.getInstance().getBlockList(uploadDto.taskId, UploadDto.FAILED);
            Log.e("UploadTask", "blockListFail.size() = " + blockListFail.size());
            if (blockListSuccess.size() > 0) {
                for (UploadBlockDto blockDto : blockListSuccess) {
                    aLong.addAndGet(blockDto.getBlock_upload_size());
                }
            }
            if (blockListFail.size() > 0) {
                for (UploadBlockDto blockDto : blockListFail) {
                    aLong.addAndGet(blockDto.getBlock_upload_size());
                }
            }
        }

        /**
         * Dispatches on the persisted stage. Each stage calls back into execute() after it
         * advances the status, and failed(true, ...) also calls it to repeat the current stage, so
         * the call stack grows with each step and each retry on the same thread.
         */
        public void execute() {
            if (uploadDto.status == CREATE) {
                // A new server task must not reuse block records or contexts from an earlier
                // attempt, so both are cleared before the task is created.
                currentBlockContext = null;
                UploadDB.getInstance().deleteBlocks(uploadDto.taskId);
                createTask();
            } else if (uploadDto.status == UPLOADTHUMB) {
                uploadThumb();
            } else if (uploadDto.status == UPLOADVIDEO) {
                ///是否存在于数据库
                boolean fromStart = !UploadDB.getInstance().isExistTask(uploadDto.taskId);
                // fromStart is true when UploadDB has no record of the task, which sends every
                // block through a fresh create; otherwise the stored blocks are resumed.
                uploadVideo(fromStart);
            } else if (uploadDto.status == MKFILE) {
                makeFile();
            } else if (uploadDto.status == FINISHTASK) {
                completeTask();
            } else if (uploadDto.status == CREATELOGTASK) {
                createLogTask();
            } else if (uploadDto.status == UPLOADLOG) {
                ///是否存在于数据库
                boolean fromStart = !UploadDB.getInstance().isExistTask(uploadDto.taskId);
                // A log upload goes through the same block upload as video, using the path in
                // uploadDto.videoPath.
                uploadVideo(fromStart);
            }
        }


        /**
         * 上传封面
         */
        private void uploadThumb() {
            Log.e("uploadTask", "uploadThumb");
            // A missing path only shows a toast and returns. It calls neither failed() nor any
            // callback, so the task stays at UPLOADTHUMB.
            if (uploadDto.thumbPath == null) {
                ToastUtils.showLong("视频封面获取失败");
                return;
            }

            File file = new File(uploadDto.thumbPath);
            // A missing file or missing credentials cannot be fixed by retrying. These cases fail
            // with allOrReUpload false, which persists FAILED and reports at once.
            if (!file.exists()) {
                failed(false, "上传失败");
                ToastUtils.showLong("视频封面不存在或已删除");
                return;
            }
            if (TextUtils.isEmpty(uploadDto.thumbToken) || TextUtils.isEmpty(uploadDto.thumbKey) || TextUtils.isEmpty(uploadDto.uploadHost)) {
                failed(false, "上传失败");
                ToastUtils.showLong("上传失败");
                return;
            }

            // Form upload of the cover: the token and key parts come before the JPEG file part,
            // and the form is posted to the host root.
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            RequestBody mToken = RequestBody.create(MediaType.parse("text/plain"), uploadDto.thumbToken);
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"token\""), mToken);
            RequestBody mKey = RequestBody.create(MediaType.parse("text/plain"), uploadDto.thumbKey);
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"key\""), mKey);
            RequestBody image = RequestBody.create(MediaType.parse("image/jpeg"), file);
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"file\""),
                    image);
            MultipartBody requestBody = builder.build();
            Request request = new Request.Builder()
                    .url("https://" + uploadDto.uploadHost + "/")
                    .post(requestBody)
                    .build();
            try {
                Response execute = client.newCall(request).execute();
                // Reads and discards the body, which consumes the response; only the status code
                // decides the next step.
                execute.body().string();
                // Cancel is checked after the call returns. failed() then sees the flag and
                // reports a cancel instead of retrying.
                if (canceled) {
                    failed(true, "上传失败");
                    return;
                }
                if (execute.code() == 200) {
                    ///判断当前封面是否上传成功
                    uploadDto.status = UPLOADVIDEO;
                    // The stage change is persisted before the video starts, so a later restart()
                    // skips the cover. The retry budget is reset and the video is sent from the
                    // first block.
                    UploadDB.getInstance().uploadResultStatus(uploadDto);
                    allRetryTimes = 10;
                    uploadVideo(true);
                } else if (execute.code() == 401) {
                    // A 401 rewinds the task to CREATE. The retry inside failed(true, ...) then
                    // runs execute() at that stage and creates a new server task with fresh
                    // credentials.
                    uploadDto.status = CREATE;
                    UploadDB.getInstance().uploadResultStatus(uploadDto);
                    failed(true, "上传失败");
                } else {
                    // Other status codes, and the exceptions caught below, retry the cover upload
                    // after one second while allRetryTimes lasts.
                    failed(true, "上传失败");
                }
            } catch (Exception e) {
                failed(true, "上传失败");
                e.printStackTrace();
            }
        }

        /**
         * @param fromStart 是否新开始，如果是第一次上传，传true
         *                  剪辑完成后上传视频
         */
        private void uploadVideo(boolean fromStart) {
            Log.e("uploadTask", "uploadVideo");
            File file = new File(uploadDto.videoPath);
            if (!file.exists()) {
                failed(false, "上传失败");
                ToastUtils.showLong("视频文件不存在或已删除");
            } else {
                // The length is read on each run, so blocks and progress are based on the file as
                // it is now.
                videoFileLength = file.length();
                asynProcessUpload(fromStart);
            }
        }

        //创建新任务
        public boolean asynCreateBlock(int index) {
            // Uploads the block at index from its first byte on the calling worker thread. Up to
            // 10 createBlock attempts open the block, then its record is inserted, then chunks
            // follow until the host's offset equals the block size. Returns true when the block
            // completes or the task is canceled. Returns false when an attempt budget runs out or
            // an exception occurs.
            Log.e("UploadTask", "asynCreateBlock index = " + index);
            // 设置下次片开始的位置, 分片按照4M分片
            //下一个block块开始的地址
            long offset = index * BLOCK_SIZE;

            boolean isCreateSuccess = false;
            // The last block is shorter. For a 10485760-byte file, block 2 starts at 8388608 and
            // holds 2097152 bytes, which is four chunks.
            long blockSize = Math.min(videoFileLength - offset, BLOCK_SIZE);
            // Attempts left for the current request. Each attempt passes the count left after
            // decrementing, 9 down to 0. The failure helpers sleep one second while that count is
            // above 0 and report the final failure when it reaches 0.
            int retryTime = 10;

            while (retryTime > 0) {
                retryTime--;
                isCreateSuccess = createBlock(offset, retryTime);

                if (isCreateSuccess) {
                    // The record holds the context and offset returned for the first chunk, so a
                    // later run can resume this block through asynCreatedBlock().
                    UploadDB.getInstance().insertBlockData(uploadDto.taskId, tCurrentBlockContext.get(), index, tBlockUploadSize.get());
                    retryTime = 10;
                    break;
                }
            }


            if (isCreateSuccess) {
                try {
                    // Loops while the host reports fewer bytes than the block holds. A block no
                    // larger than one chunk, such as a 100000-byte last block, is finished by
                    // createBlock() and skips this loop.
                    while (tBlockUploadSize.get() < blockSize) {
                        if (canceled) {
                            return true;
                        }
                        //下一个数据包的偏移
                        offset = tBlockUploadSize.get() + (index * BLOCK_SIZE);
                        // The next chunk starts at the block's file offset plus the bytes the host
                        // has accepted. For block 1 after two chunks, that is 4194304 + 1048576 =
                        // 5242880.
                        boolean chunkData_status = false;
                        while (retryTime > 0) {
                            retryTime--;
                            chunkData_status = uploadChunkData(offset, retryTime);
                            if (chunkData_status) {
                                // The record is marked SUCCESS on the last chunk and Uploading
                                // otherwise, so a resume can tell the block is partly sent.
                                if (tBlockUploadSize.get() == blockSize) {
                                    UploadDB.getInstance().updateBlocks(uploadDto.taskId, tCurrentBlockContext.get(), index, tBlockUploadSize.get(), UploadDto.SUCCESS);
                                    return true;
                                } else {
                                    UploadDB.getInstance().updateBlocks(uploadDto.taskId, tCurrentBlockContext.get(), index, tBlockUploadSize.get(), UploadDto.Uploading);
                                    // Each accepted chunk gives the next chunk a full budget of 10
                                    // attempts.
                                    retryTime = 10;
                                    break;
                                }
                            }
                        }

                        // All attempts for one chunk failed; the stored record keeps the last
                        // accepted offset and context.
                        if (!chunkData_status) {
                            return false;
                        }

                    }
                } catch (Exception e) {
                    return false;
                }
                // Reached when createBlock() already covered the whole block and the loop body
                // never ran; the record is marked SUCCESS here.
                if (tBlockUploadSize.get() == blockSize) {
                    UploadDB.getInstance().updateBlock(uploadDto.taskId, tCurrentBlockContext.get(), index, tBlockUploadSize.get(), UploadDto.SUCCESS);
                    return true;
                }
            } else {
                return false;
            }
            return false;
        }


        //从数据库创建已存在的blocks
        public boolean asynCreatedBlock(UploadBlockDto uploadBlockDto) {
            // 设置下次片开始的位置, 分片按照4M分片
            //下一个block块开始的地址
            long offset = uploadBlockDto.getBlock_index() * BLOCK_SIZE;
            // Resumes a stored block. The file offset and block size come from its index, and the
            // thread-locals are loaded from the record, so chunks continue from the host's last
            // accepted offset and context. For example, block 2 with 1048576 bytes sent resumes at
            // 8388608 + 1048576 = 9437184. The return values match asynCreateBlock().
            long blockSize = Math.min(videoFileLength - offset, BLOCK_SIZE);
            tBlockUploadSize.set(uploadBlockDto.getBlock_upload_size());
            tCurrentBlockContext.set(uploadBlockDto.getBlock_ctx());
            int index = uploadBlockDto.getBlock_index();
            int retryTime = 10;

            try {
                // A record whose stored size already equals the block size skips the loop and is
                // marked SUCCESS below.
                while (tBlockUploadSize.get() < blockSize) {
                    if (canceled) {
                        return true;
                    }
                    //下一个数据包的偏移
                    offset = uploadBlockDto.getBlock_index() * BLOCK_SIZE + tBlockUploadSize.get();
                    boolean chunkData_status = false;
                    while (retryTime > 0) {
                        retryTime--;
                        chunkData_status = uploadChunkData(offset, retryTime);
                        if (chunkData_status) {
                            if (tBlockUploadSize.get() == blockSize) {
                                UploadDB.getInstance().updateBlock(uploadDto.taskId, tCurrentBlockContext.get(), index, tBlockUploadSize.get(), UploadDto.SUCCESS);
                                return true;
                            } else {
                                UploadDB.getInstance().updateBlocks(uploadDto.taskId, tCurrentBlockContext.get(), index, tBlockUploadSize.get(), UploadDto.Uploading);
                                // The budget is restored to 10 for the next chunk, as in
                                // asynCreateBlock().
                                retryTime = 10;
                                break;
                            }
                        }
                    }

                    if (!chunkData_status) {
                        return false;
                    }

                }
            } catch (Exception e) {
                return false;
            }
            if (tBlockUploadSize.get() == blockSize) {
                UploadDB.getInstance().updateBlock(uploadDto.taskId, tCurrentBlockContext.get(), index, tBlockUploadSize.get(), UploadDto.SUCCESS);
                return true;
            }
            return false;
        }

        /**
         * Opens a block with the mkblk request: the URL carries the full block size and the body
         * is the block's first chunk. On an accepted reply it stores the host's offset and context
         * in the thread-locals and adds the chunk to the byte count. Failed attempts go to
         * asynFailed(), which either sleeps before the next attempt or reports the final failure.
         * offset must be the block's start in the file.
         */
        public boolean createBlock(long offset, int retryTime) {
            Log.e("uploadTask", "createBlock" + offset);
            //计算剩余数据量
            long leftUnitSize = videoFileLength - offset;
            //分块文件的具体长度
            long bSize = Math.min(leftUnitSize, BLOCK_SIZE);

            //块中第一个数据包的大小
            long pSize = Math.min(leftUnitSize, CHUNK_SIZE);
            // For a full block the URL ends in /mkblk/4194304 and the body is 524288 bytes; for a
            // 100000-byte last block, both are 100000.
            String urlString = "https://" + uploadDto.uploadHost + "/mkblk/" + bSize;
            byte[] date = getFileData(offset, (int) pSize);
            // A null or empty read goes through failed(true, ...), which retries the current stage
            // from this worker thread instead of counting an attempt.
            if (date == null || date.length == 0) {
                failed(true, "上传失败");
                return false;
            }
            InputStream input = null;
            OutputStream out = null;
            try {
                URL url = new URL(urlString);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                // POST方式连接
                connection.setRequestMethod("POST");
                // 设置请求输入、输出流
                connection.setDoInput(true);
                connection.setDoOutput(true);
                // Each request waits up to 60 seconds to connect and up to 60 seconds to read.
                connection.setConnectTimeout(60 * 1000);
                connection.setReadTimeout(60 * 1000);
                // 设置请求行为
                connection.addRequestProperty("Content-Type", "application/octet-stream");
                // The video upload token from createTask() authorizes every block and chunk
                // request.
                connection.addRequestProperty("Authorization", "UpToken " + uploadDto.videoToken);
                // 建立连接(请求体)
                out = connection.getOutputStream();

                //指定写出的内容
                out.write(date);
                //读取响应输入流
                int code = connection.getResponseCode();
                // Error bodies come from getErrorStream(); only a 200 body is parsed.
                input = code == 200 ? connection.getInputStream() : connection.getErrorStream();
                // When canceled, this returns true without touching the thread-locals, so the
                // caller's retry loop stops; the caller's own cancel check then ends the block.
                if (canceled) {
                    return true;
                }
                if (code == 200) {
                    String jsonStr = convertStreamToString(input).trim();
                    QiNiuCreateBlockResp qiNiuCreateBlockResp = JSON.parseObject(jsonStr, QiNiuCreateBlockResp.class);
                    // The JSON code field is checked as well as the HTTP status, and any value
                    // other than 200 counts as a failed attempt.
                    if (qiNiuCreateBlockResp.code == 200) {
                        tBlockUploadSize.set(qiNiuCreateBlockResp.offset);
                        tCurrentBlockContext.set(qiNiuCreateBlockResp.ctx);
                    } else {
                        asynFailed(true, "上传失败", offset, retryTime);
                        return false;
                    }
                } else if (code == 401) {
                    // A 401 rewinds the task to CREATE and reports a final failure at once, so the
                    // next restart() creates a new server task.
                    uploadDto.status = CREATE;
                    UploadDB.getInstance().uploadResultStatus(uploadDto);
                    asynFailed(false, "上传失败", offset, retryTime);
                    return false;
                } else {
                    asynFailed(true, "上传失败", offset, retryTime);
                    return false;
                }
                // The counter grows by the bytes sent (pSize), not by the host offset, and
                // progress is reported after it.
                aLong.addAndGet(pSize);
                notifyProgress();
            } catch (Exception e) {
                asynFailed(true, "上传失败", offset, retryTime);
                e.printStackTrace();
                return false;
            } finally {
                // Errors while closing are ignored, so they cannot change the attempt's result.
                try {
                    if (input != null)
                        input.close();
                    if (out != null)
                        out.close();
                } catch (Exception e) {
                }
            }
            return true;
        }


        /**
         * Sends one chunk of the open block with the bput request. The URL carries the current
         * context and the host's offset within the block, and the body is up to 512 KiB read from
         * offset in the file. On an accepted reply, the new context and offset replace the
         * thread-local values, the byte count grows by the chunk size and progress is reported.
         */
        private boolean uploadChunkData(long offset, int retryTime) {
            Log.e("UploadTask", "uploadChunkData offset = " + offset);
            //文件还剩余的数据量
            long leftUnitSize = videoFileLength - offset;
            //本次数据包的大小
            long bSize = Math.min(leftUnitSize, CHUNK_SIZE);
            // With context c and 1048576 bytes accepted, the URL ends in /bput/c/1048576. The
            // context must be the one returned for the previous chunk.
            String urlString = "https://" + uploadDto.uploadHost + "/bput/" + tCurrentBlockContext.get() + "/" + tBlockUploadSize.get();

            InputStream input = null;
            OutputStream out = null;
            try {
                URL url = new URL(urlString);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                // POST方式连接
                connection.setRequestMethod("POST");
                // 设置请求输入、输出流
                connection.setDoInput(true);
                connection.setDoOutput(true);

                connection.setConnectTimeout(60 * 1000);
                connection.setReadTimeout(60 * 1000);
                // 设置请求行为
                connection.addRequestProperty("Content-Type", "application/octet-stream");
                connection.addRequestProperty("Authorization", "UpToken " + uploadDto.videoToken);
                // 建立连接(请求体)
                out = connection.getOutputStream();

                //指定写出的内容
                out.write(getFileData(offset, (int) bSize));
                //读取响应输入流
                int code = connection.getResponseCode();
                input = code == 200 ? connection.getInputStream() : connection.getErrorStream();
                // Cancel is handled the same way as in createBlock().
                if (canceled) {
                    return true;
                }
                if (code == 200) {
                    String jsonStr = convertStreamToString(input).trim();
                    QiNiuCreateBlockResp qiNiuCreateBlockResp = JSON.parseObject(jsonStr, QiNiuCreateBlockResp.class);
                    if (qiNiuCreateBlockResp.code == 200) {
                        // Both values must advance together, since the next URL pairs this context
                        // with this offset.
                        tCurrentBlockContext.set(qiNiuCreateBlockResp.ctx);
                        tBlockUploadSize.set(qiNiuCreateBlockResp.offset);
                    } else {
                        asynFaileduploadChunkData(true, "上传失败", offset, retryTime);
                        return false;
                    }
                } else if (code == 401) {
                    // A 401 rewinds the task to CREATE and reports a final failure without further
                    // attempts.
                    uploadDto.status = CREATE;
                    UploadDB.getInstance().uploadResultStatus(uploadDto);
                    asynFaileduploadChunkData(false, "上传失败", offset, retryTime);
                    return false;
                } else if (code == 701) {
                    // On a 701 reply the shared context field is cleared and the reply counts as a
                    // retryable failed attempt; the next attempt reuses the thread-local context
                    // and offset.
                    currentBlockContext = null;
                    asynFaileduploadChunkData(true, "上传失败", offset, retryTime);
                    return false;
                } else {
                    asynFaileduploadChunkData(true, "上传失败", offset, retryTime);
                    return false;
                }
                // bSize is the requested chunk length; the last chunk of a file can be shorter
                // than 512 KiB.
                aLong.addAndGet(bSize);
                notifyProgress();
            } catch (Exception e) {
                asynFaileduploadChunkData(true, "上传失败", offset, retryTime);
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if (input != null)
                        input.close();
                    if (out != null)
                        out.close();
                } catch (Exception e) {
                }
            }
            return true;
        }

        /**
         * Runs all block uploads and holds the stage thread until they end. It then decides from
         * UploadDB, not from the workers' return values, whether the merge can start. blockCount
         * is the file length divided by BLOCK_SIZE, rounded up.
         */
        private void asynProcessUpload(boolean fromStart) {
            if (!canceled) {
                // A 10485760-byte file gives 2 full blocks plus a 2097152-byte remainder, so 3
                // blocks; a file of exactly 8388608 bytes gives 2.
                int blockCount = (int) (videoFileLength / BLOCK_SIZE + (videoFileLength % BLOCK_SIZE > 0 ? 1 : 0));
                // Blocks that already had a record at construction. If this is less than
                // blockCount, some indices were never opened.
                int blockCreatedSize = blockListSuccess.size() + blockListFail.size();
                if (fromStart) {
                    //全体上传数判断
                    final CountDownLatch countDownLatch = new CountDownLatch(blockCount);
                    int index = 0;
                    //按照不同的block块创建新的上传
                    blockCreate(blockCount, countDownLatch, index);

                    try {
                        // An interrupt is only printed, and the code goes on to check the stored
                        // results.
                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    //从数据库读取失败的块继续上传
                    final CountDownLatch blockFailCountDownLatch = new CountDownLatch(blockListFail.size());
                    //对失败列表中的每个块从已记录的位置继续上传
                    blockCreated(blockFailCountDownLatch);

                    try {
                        // Waits for all resumed FAILED blocks before looking for indices that have
                        // no record.
                        blockFailCountDownLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Scans indices 0 to blockCount - 1 with isExistBlock and opens each block
                    // that has no record from its first byte. This covers, for example, a block
                    // whose create attempts all failed, so no record was inserted.
                    if (blockCreatedSize < blockCount) {
                        List<Integer> blockCreateAgain = new ArrayList<>();
                        for (int i = 0; i < blockCount; i++) {
                            UploadBlockDto uploadBlockDto = UploadDB.getInstance().isExistBlock(uploadDto.taskId, i);
                            if (uploadBlockDto == null) {
                                blockCreateAgain.add(i);
                            }
                        }
                        if (blockCreateAgain.size() > 0) {
                            // One count per index in the list; blockCreateNew() submits a worker
                            // for each, because every index is below blockCount.
                            final CountDownLatch blockCreateAgainCountDownLatch = new CountDownLatch(blockCreateAgain.size());
                            for (Integer i : blockCreateAgain) {
                                blockCreateNew(blockCount, blockCreateAgainCountDownLatch, i);
                            }

                            try {
                                blockCreateAgainCountDownLatch.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                //所有的上传任务结束
                //成功数据记录检测，是否等于全部数量
                Map<Integer, String> successBlockMap = getSuccessBlockMap();
                // Every block must have a SUCCESS record; for 3 blocks, the map needs keys 0, 1
                // and 2. Otherwise the stage fails with no retry.
                if (successBlockMap != null) {
                    //全部上载的比较
                    if (blockCount == successBlockMap.size()) {
                        // Moves to the merge stage on this thread with a fresh retry budget.
                        uploadDto.status = MKFILE;
                        allRetryTimes = 10;
                        execute();
                    } else {
                        failed(false, "上传失败");
                    }
                } else {
                    failed(false, "上传失败");
                }
            } else {
                // Canceled before any block work: failed() sees the flag and reports a cancel.
                failed(false, "上传失败");
            }
        }

        /**
         * Maps each index to its context from the SUCCESS records. When a record repeats an index,
         * the last one read wins. Returns an empty map when there are no such records.
         */
        @NonNull
        private Map<Integer, String> getSuccessBlockMap() {
            List<UploadBlockDto> blockList = UploadDB.getInstance().getBlockList(uploadDto.taskId, UploadDto.SUCCESS);
            Map<Integer, String> successBlockMap = new HashMap<>();
            if (blockList != null && blockList.size() > 0) {
                for (int i = 0; i < blockList.size(); i++) {
                    UploadBlockDto blockDto = blockList.get(i);
                    successBlockMap.put(blockDto.getBlock_index(), blockDto.getBlock_ctx());
                }
            }
            return successBlockMap;
        }


        /**
         * Submits one worker per FAILED record from construction. Each worker resets its
         * thread-locals, resumes the record through asynCreatedBlock(), and counts the latch down
         * whatever happens.
         */
        private void blockCreated(final CountDownLatch countDownLatch) {
            for (int i = 0; i < blockListFail.size(); i++) {
                final int finalI = i;
                FileThreadTask fileThreadTask = new FileThreadTask() {
                    @Override
                    public void run() {
                        try {
                            // Pool threads are reused, so values from a previous block must not
                            // carry over into this one.
                            tBlockUploadSize.set(0);
                            tCurrentBlockContext.set(null);
                            asynCreatedBlock(blockListFail.get(finalI));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            countDownLatch.countDown();
                        }
                    }
                };
                FileThreadMananger.getInstance().putData(fileThreadTask);
            }
        }

        /**
         * Submits one worker per index, from index up to blockCount - 1, and each worker opens its
         * block from the first byte. With index 0, every block of the file is sent.
         */
        private void blockCreate(final int blockCount, final CountDownLatch countDownLatch, int index) {
            for (int i = index; i < blockCount; i++) {
                final int finalI = i;
                FileThreadTask fileThreadTask = new FileThreadTask() {
                    @Override
                    public void run() {
                        try {
                            tBlockUploadSize.set(0);
                            tCurrentBlockContext.set(null);
                            asynCreateBlock(finalI);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            countDownLatch.countDown();
                        }
                    }
                };
                FileThreadMananger.getInstance().putData(fileThreadTask);
            }
        }

        /**
         * Submits one worker for a single missing block. Callers must pass an index below
         * blockCount, because otherwise nothing is submitted and the latch count for that index
         * would never drop.
         */
        private void blockCreateNew(final int blockCount, final CountDownLatch countDownLatch, final int index) {
            if (index < blockCount) {
                FileThreadTask fileThreadTask = new FileThreadTask() {
                    @Override
                    public void run() {
                        try {
                            tBlockUploadSize.set(0);
                            tCurrentBlockContext.set(null);
                            asynCreateBlock(index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            countDownLatch.countDown();
                        }
                    }
                };
                FileThreadMananger.getInstance().putData(fileThreadTask);
            }
        }

        @Override
        public void run() {
            // The executor thread runs the whole pipeline from here.
            execute();
        }


        //按块序号拼接各块的context,以‘，’作间隔符
        /**
         * 上传合并视频请求
         */
        private void makeFile() {
            // Merges the uploaded blocks into one stored file named by videoKey. The request sends
            // the key Base64-encoded in the URL path with the total file length, and the
            // comma-joined block contexts as the body. On code 0, a log upload ends here and a
            // video upload moves to FINISHTASK.
            uploadDto.status = MKFILE;
            Log.e("uploadTask", "uploadVideo");
            // Persisting MKFILE first lets a restart() repeat only the merge.
            UploadDB.getInstance().uploadResultStatus(uploadDto);
            String KeyB64 = null;
            try {
                KeyB64 = BASE64Util.encode(uploadDto.videoKey.getBytes("utf-8"));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // If encoding failed, KeyB64 is still null and the method returns without any callback
            // or status change.
            if (KeyB64 == null) {
                return;
            }

            // For a 10485760-byte file, the path is /mkfile/10485760/key/ followed by the encoded
            // key.
            final String urlString = "https://" + uploadDto.uploadHost + "/mkfile/" + videoFileLength + "/key/" + KeyB64;


            StringBuilder stringBuilder = new StringBuilder();
            Map<Integer, String> successBlockMap = getSuccessBlockMap();
            // Contexts are appended in index order 0, 1, 2 and so on, with commas between them and
            // none after the last; for 3 blocks the body is ctx0,ctx1,ctx2.
            for (int i = 0; i < successBlockMap.size(); i++) {
                stringBuilder.append(successBlockMap.get(i));
                if (i != successBlockMap.size() - 1) {
                    stringBuilder.append(",");
                }
            }

            String jString = stringBuilder.toString();

            RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), jString);

            Request request = new Request.Builder()
                    .url(urlString)
                    .addHeader("Content-Type", "text/plain")
                    .addHeader("Authorization", "UpToken " + uploadDto.videoToken)
                    .post(requestBody)
                    .build();
            try {
                Response execute = client.newCall(request).execute();

                if (canceled) {
                    failed(true, "上传失败");
                    return;
                }
                if (execute.code() == 200) {
                    String body = execute.body().string();
                    MakeFileResp makeFileResp = JSON.parseObject(body, MakeFileResp.class);
                    // Success here is the JSON code 0, while the block replies use 200.
                    if (makeFileResp.code == 0) {
                        if (uploadDto.logreq != null) {
                            // A log upload finishes at the merge: the crash-log folder on external
                            // storage is deleted, and no callback or completion request follows.
                            FileUtils.deleteDir(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MSCrashlog");
                            Log.e("uploadTask", "日志上传完成");
                            return;
                        }
                        uploadDto.status = FINISHTASK;
                        allRetryTimes = 10;
                        execute();
                    } else {
                        failed(true, "上传失败");
                    }
                } else {
                    failed(true, "上传失败");
                }
            } catch (Exception e) {
                failed(true, "上传失败");
                e.printStackTrace();
            }
        }


        /**
         * Handles one failed createBlock attempt; index is the number of attempts left. When
         * canceled, it clears the task's block records, persists FAILED and reports a cancel.
         * Otherwise, a retryable failure with attempts left only sleeps one second so the caller's
         * loop can try again. On the last attempt, or for a non-retryable failure, it persists
         * FAILED and calls the callback's failed().
         */
        private void asynFailed(boolean allOrReUpload, String message, long offset, int index) {
            if (canceled) {
                UploadDB.getInstance().deleteBlocks(uploadDto.taskId);
                uploadDto.resultStatus = UploadDto.FAILED;
                UploadDB.getInstance().uploadResultStatus(uploadDto);
                if (uploadCallback != null) {
                    uploadCallback.canceled();
                }
            } else {
                // Runs on every failure that is not a cancel, before the choice between a retry
                // and a final report.
                UploadDB.getInstance().updateBlockFailed(uploadDto.taskId);

                if (allOrReUpload) {
                    if (index > 0) {
                        SystemClock.sleep(1000);
                    } else {
                        uploadDto.resultStatus = UploadDto.FAILED;
                        UploadDB.getInstance().uploadResultStatus(uploadDto);
                        if (uploadCallback != null) {
                            uploadCallback.failed(uploadDto, message);
                        }
                    }
                } else {
                    uploadDto.resultStatus = UploadDto.FAILED;
                    UploadDB.getInstance().uploadResultStatus(uploadDto);
                    if (uploadCallback != null) {
                        uploadCallback.failed(uploadDto, message);
                    }
                }
            }

        }

        /**
         * Follows the same rules as asynFailed(), for chunk attempts.
         */
        private void asynFaileduploadChunkData(boolean allOrReUpload, String message, long offset, int index) {
            if (canceled) {
                UploadDB.getInstance().deleteBlocks(uploadDto.taskId);
                uploadDto.resultStatus = UploadDto.FAILED;
                UploadDB.getInstance().uploadResultStatus(uploadDto);
                if (uploadCallback != null) {
                    uploadCallback.canceled();
                }
            } else {
                UploadDB.getInstance().updateBlockFailed(uploadDto.taskId);
                if (allOrReUpload) {
                    if (index > 0) {
                        SystemClock.sleep(1000);
                    } else {
                        uploadDto.resultStatus = UploadDto.FAILED;
                        UploadDB.getInstance().uploadResultStatus(uploadDto);
                        if (uploadCallback != null) {
                            uploadCallback.failed(uploadDto, message);
                        }
                    }
                } else {
                    uploadDto.resultStatus = UploadDto.FAILED;
                    UploadDB.getInstance().uploadResultStatus(uploadDto);
                    if (uploadCallback != null) {
                        uploadCallback.failed(uploadDto, message);
                    }
                }
            }
        }

        /**
         * Handles a failed whole stage. When canceled, it clears the block records, persists
         * FAILED and reports a cancel. A retryable failure with budget left waits one second and
         * calls execute() again on the same thread, so the stage named by uploadDto.status runs
         * anew. With the budget spent, or for a non-retryable failure, it persists FAILED and
         * calls the callback's failed(). Starting from 10, a stage that keeps failing runs eleven
         * times in all.
         */
        private void failed(boolean allOrReUpload, String message) {
            if (canceled) {
                UploadDB.getInstance().deleteBlocks(uploadDto.taskId);
                uploadDto.resultStatus = UploadDto.FAILED;
                UploadDB.getInstance().uploadResultStatus(uploadDto);
                if (uploadCallback != null) {
                    uploadCallback.canceled();
                }
            } else {
                UploadDB.getInstance().updateBlockFailed(uploadDto.taskId);
                if (allOrReUpload) {
                    if (allRetryTimes > 0) {
                        allRetryTimes--;
                        try {
                            Thread.sleep(1000);
                            execute();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        uploadDto.resultStatus = UploadDto.FAILED;
                        UploadDB.getInstance().uploadResultStatus(uploadDto);
                        if (uploadCallback != null) {
                            uploadCallback.failed(uploadDto, message);
                        }
                    }
                } else {
                    uploadDto.resultStatus = UploadDto.FAILED;
                    UploadDB.getInstance().uploadResultStatus(uploadDto);
                    if (uploadCallback != null) {
                        uploadCallback.failed(uploadDto, message);
                    }
                }
            }
        }

        /**
         * Registers the upload with the media server. It fills in the user token, computes the
         * file MD5 when none is set, and posts the request as JSON. An accepted reply stores the
         * task token, the cover and video keys and tokens and the upload host, persists
         * UPLOADTHUMB and continues. Error replies are logged through UploadLogUtils when the URL
         * is registered in UploadLogUrls.
         */
        private void createTask() {
            Log.e("uploadTask", "createTask");
            String createBaseurl = AppConfig.getInstance().getString("baseurl") + "/mediareceiver/?command=createTaskNew";
            uploadDto.req.userToken = UserInfo.getUser().getUserToken();
            String file_md5 = uploadDto.req.file_md5;
            String folder_uuid = uploadDto.req.folder_uuid;
            // MD5为空时根据视频文件生成
            if (TextUtils.isEmpty(file_md5)) {
                // Hashes the whole video file on this thread before the request is built.
                String md5ByFile = FormatUtils.getMd5ByFile(new File(uploadDto.videoPath));
                uploadDto.req.file_md5 = md5ByFile;
            }
            String s = JSON.toJSONString(uploadDto.req);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), s);

            Request request = new Request.Builder()
                    .url(createBaseurl)
                    .addHeader("Content-Type", "application/json")
                    .post(requestBody)
                    .build();
            Response execute = null;
            try {
                execute = client.newCall(request).execute();

                // Canceled while the request was in flight: failed() reports the cancel.
                if (canceled) {
                    failed(true, "上传失败");
                    return;
                }

                if (execute.code() == 200) {
                    String body = execute.body().string();
                    CreateTaskResp createTaskResp = JSON.parseObject(body, CreateTaskResp.class);
                    // These two codes show a toast and fail the task without a retry.
                    if (9 == createTaskResp.errNo) {
                        // 登录失效
                        ToastUtils.showShort("登录失效，请重新登录");
                        failed(false, "上传失败");
                        return;
                    }
                    // Code 16 carries an expiry value. The toast shows a permanent ban when the
                    // value equals the permanent-ban text, and otherwise shows the formatted
                    // unblock time.
                    if (createTaskResp.errNo == 16) {
                        String dateFormTime = DateFormat.getDateFormTime(createTaskResp.userDisabledExpireTime);
                        String time = "将于" + dateFormTime + "解封";
                        ToastUtils.showShort("该账号之前行为涉及违规被封号，"
                                + ("永久封号".equals(createTaskResp.userDisabledExpireTime) ? "将永久封号" : time) + "，有疑问请及时联系客服。");
                        failed(false, "上传失败");
                        return;
                    }
                    if (createTaskResp.errorCode == 0) {
                        // All credentials arrive together and are persisted with the new status,
                        // so a restart() can resume at the cover upload.
                        uploadDto.status = UPLOADTHUMB;
                        uploadDto.token = createTaskResp.token;
                        uploadDto.thumbKey = createTaskResp.qiniuThumbnailResourceKey;
                        uploadDto.thumbToken = createTaskResp.qiniuThumbnailUploadToken;
                        uploadDto.videoKey = createTaskResp.qiniuVideoResourceKey;
                        uploadDto.videoToken = createTaskResp.qiniuVideoUploadToken;
                        uploadDto.uploadHost = createTaskResp.qiniuUploadHost;
                        UploadDB.getInstance().uploadResultStatus(uploadDto);
                        if (canceled) {
                            failed(true, "上传失败");
                            return;
                        }
                        allRetryTimes = 10;
                        execute();
                    } else {
                        // A refused task is logged with the server's error and the HTTP code. A
                        // server message is shown and ends the task; an empty message leads to a
                        // retry.
                        if (!TextUtils.isEmpty(createBaseurl) && UploadLogUrls.getInstance().urls.containsKey(createBaseurl)) {
                            UploadLogUtils.uploadLog(createBaseurl, JSON.toJSONString(uploadDto.req), createTaskResp.errString, createTaskResp.errorCode, execute.code());
                        }
                        if (!TextUtils.isEmpty(createTaskResp.errString)) {
                            ToastUtils.showLong(createTaskResp.errString);
                            failed(false, "上传失败");
                        } else {
                            failed(true, "上传失败");
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(createBaseurl) && UploadLogUrls.getInstance().urls.containsKey(createBaseurl)) {
                        // Non-200 replies are logged with code 1 and retried.
                        UploadLogUtils.uploadLog(createBaseurl, JSON.toJSONString(uploadDto.req), "", 1, execute.code());
                    }
                    failed(true, "上传失败");
                }
            } catch (Exception e) {
                // With no response, the log records code 1 and HTTP status 0. With a response,
                // such as when JSON parsing failed, it records -4 and the real status.
                if (execute == null) {
                    if (!TextUtils.isEmpty(createBaseurl) && UploadLogUrls.getInstance().urls.containsKey(createBaseurl)) {
                        UploadLogUtils.uploadLog(createBaseurl, JSON.toJSONString(uploadDto.req), "超时或者无响应，MSResponse为空", 1, 0);
                    }
                } else {
                    if (!TextUtils.isEmpty(createBaseurl) && UploadLogUrls.getInstance().urls.containsKey(createBaseurl)) {
                        UploadLogUtils.uploadLog(createBaseurl, JSON.toJSONString(uploadDto.req), e.getMessage(), -4, execute.code());
                    }
                }
                failed(true, "上传失败");
            }
        }


        /**
         * Log-upload counterpart of createTask(): posts logreq and, on errorCode 0, stores the
         * credentials, persists UPLOADLOG and continues. Every other outcome returns without
         * failed() or a callback, so this step is never retried. That includes cancel, the login
         * and ban codes, HTTP errors and exceptions.
         */
        private void createLogTask() {
            String createBaseurl = AppConfig.getInstance().getString("baseurl") + "/mediareceiver/?command=createLogTask";
            uploadDto.logreq.userToken = UserInfo.getUser().getUserToken();
            String s = JSON.toJSONString(uploadDto.logreq);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), s);

            Request request = new Request.Builder()
                    .url(createBaseurl)
                    .addHeader("Content-Type", "application/json")
                    .post(requestBody)
                    .build();
            Response execute = null;
            try {
                execute = client.newCall(request).execute();

                if (canceled) {
                    return;
                }

                if (execute.code() == 200) {
                    String body = execute.body().string();
                    CreateTaskResp createTaskResp = JSON.parseObject(body, CreateTaskResp.class);
                    if (9 == createTaskResp.errNo) {
                        // 登录失效
                        return;
                    }
                    if (createTaskResp.errNo == 16) {
                        String dateFormTime = DateFormat.getDateFormTime(createTaskResp.userDisabledExpireTime);
                        String time = "将于" + dateFormTime + "解封";
                        return;
                    }
                    if (createTaskResp.errorCode == 0) {
                        uploadDto.status = UPLOADLOG;
                        uploadDto.token = createTaskResp.token;
                        uploadDto.thumbKey = createTaskResp.qiniuThumbnailResourceKey;
                        uploadDto.thumbToken = createTaskResp.qiniuThumbnailUploadToken;
                        uploadDto.videoKey = createTaskResp.qiniuVideoResourceKey;
                        uploadDto.videoToken = createTaskResp.qiniuVideoUploadToken;
                        uploadDto.uploadHost = createTaskResp.qiniuUploadHost;
                        UploadDB.getInstance().uploadResultStatus(uploadDto);
                        if (canceled) {
                            return;
                        }
                        allRetryTimes = 10;
                        execute();
                    } else {
                        if (!TextUtils.isEmpty(createBaseurl) && UploadLogUrls.getInstance().urls.containsKey(createBaseurl)) {
                            UploadLogUtils.uploadLog(createBaseurl, JSON.toJSONString(uploadDto.req), createTaskResp.errString, createTaskResp.errorCode, execute.code());
                        }
                        if (!TextUtils.isEmpty(createTaskResp.errString)) {
                            ToastUtils.showLong(createTaskResp.errString);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(createBaseurl) && UploadLogUrls.getInstance().urls.containsKey(createBaseurl)) {
                        UploadLogUtils.uploadLog(createBaseurl, JSON.toJSONString(uploadDto.req), "", 1, execute.code());
                    }
                }
            } catch (Exception e) {
                if (execute == null) {
                    if (!TextUtils.isEmpty(createBaseurl) && UploadLogUrls.getInstance().urls.containsKey(createBaseurl)) {
                        UploadLogUtils.uploadLog(createBaseurl, JSON.toJSONString(uploadDto.req), "超时或者无响应，MSResponse为空", 1, 0);
                    }
                } else {
                    if (!TextUtils.isEmpty(createBaseurl) && UploadLogUrls.getInstance().urls.containsKey(createBaseurl)) {
                        UploadLogUtils.uploadLog(createBaseurl, JSON.toJSONString(uploadDto.req), e.getMessage(), -4, execute.code());
                    }
                }
            }
        }

        /**
         * 上传成功后将数据复制到对应的用户云端素材库
         * param task_token 任务的token
         * param asset_id   需要保存到素材库的素材ID
         */
        private void copyAssetIntoResource(String task_token, String asset_id) {
            CopyAssetIntoResourceReq req = new CopyAssetIntoResourceReq();
            req.setAsset_id(asset_id);
            req.setTask_token(task_token);
            // Fire-and-forget: both callbacks only log, so the result never changes the finished
            // upload.
            MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/rmt/copyAssetIntoResource", req, PublicDataResp.class, new IUICallBack<PublicDataResp>() {
                @Override
                public void onSuccessUIThread(PublicDataResp data, int requestNo) {
                    Log.e("uploadTask", "completeTask");

                }

                @Override
                public void onFailUIThread(String errNo, int retCode, int requestNo) {
                    Log.e("uploadTask", "completeTask");
                }
            });
        }

        //通知服务器 视频上传完成
        private void completeTask() {
            // Tells the media server that the file is stored, using the task token from
            // createTask(). On errorCode 0, it removes the task and block records, deletes the
            // local video when deleteFlag is set, and calls uploadSuccess(). A server-side copy,
            // the reflective finish report and an analytics event follow. Code 16 shows a ban
            // toast and returns with no callback, code 11 rewinds to CREATE, code 1 fails
            // outright, and any other code is retried.
            Log.e("uploadTask", "completeTask");
            // Persists FINISHTASK first, so a restart() repeats only this call.
            UploadDB.getInstance().uploadResultStatus(uploadDto);
            NotifyQiniuReq notifyQiniuReq = new NotifyQiniuReq();
            notifyQiniuReq.token = uploadDto.token;
            notifyQiniuReq.userId = UserInfo.getUser().getUserId();
            notifyQiniuReq.applyForHot = uploadDto.req.applyForHot;
            String NOTIFY_STATUS_COMPLETE_BASEURL = AppConfig.getInstance().getString("baseurl") + "/mediareceiver/?command=completeUploadTaskQiniuNew";
            String s = JSON.toJSONString(notifyQiniuReq);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), s);

            Request request = new Request.Builder()
                    .url(NOTIFY_STATUS_COMPLETE_BASEURL)
                    .addHeader("Content-Type", "application/json")
                    .post(requestBody)
                    .build();
            Response execute = null;
            try {
                execute = client.newCall(request).execute();
                if (canceled) {
                    failed(true, "上传失败");
                    return;
                }
                if (execute.code() == 200) {
                    String body = execute.body().string();
                    NotifyQiniuResp notifyQiniuResp = JSON.parseObject(body, NotifyQiniuResp.class);
                    // This return leaves the status at FINISHTASK and sends no callback.
                    if (notifyQiniuResp.errNo == 16) {
                        String dateFormTime = DateFormat.getDateFormTime(notifyQiniuResp.userDisabledExpireTime);
                        String time = "将于" + dateFormTime + "解封";
                        ToastUtils.showShort("该账号之前行为涉及违规被封号，"
                                + ("永久封号".equals(notifyQiniuResp.userDisabledExpireTime) ? "将永久封号" : time) + "，有疑问请及时联系客服。");
                        return;
                    }
                    // As in the other stages, logging happens only when the URL is registered in
                    // UploadLogUrls.
                    if (notifyQiniuResp.errorCode != 0 && !TextUtils.isEmpty(NOTIFY_STATUS_COMPLETE_BASEURL) && UploadLogUrls.getInstance().urls.containsKey(NOTIFY_STATUS_COMPLETE_BASEURL)) {
                        UploadLogUtils.uploadLog(NOTIFY_STATUS_COMPLETE_BASEURL, JSON.toJSONString(notifyQiniuReq), notifyQiniuResp.errString, notifyQiniuResp.errorCode, execute.code());
                    }
                    if (notifyQiniuResp.errorCode == 0) {
                        uploadDto.resultStatus = UploadDto.SUCCESS;
                        // Both the task row and its block rows are removed, so UploadDB keeps
                        // nothing to resume for this taskId.
                        UploadDB.getInstance().deleteData(uploadDto.taskId);
                        UploadDB.getInstance().deleteBlocks(uploadDto.taskId);
                        ShareDouYinManager.updateHideDraft(uploadDto.taskId, notifyQiniuResp.assetId);
                        //视频上传成功  更新企拍模板使用状态
                        if (null != uploadDto && null != uploadDto.req && 7 == uploadDto.req.sceneType) {
                            List<String> templateCountList = new ArrayList<>();
                            //模板ID
                            templateCountList.add(uploadDto.req.enterprise_template_id);
                            // 企拍模板使用统计
                            EnterpriseStatisticalController.useStatistic(templateCountList, notifyQiniuResp.assetId);
                        }
                        if (uploadDto.deleteFlag) {
                            new File(uploadDto.videoPath).delete();
                        }
                        // The reply is attached to uploadDto before the success callback reads it.
                        uploadDto.qiniuResp = notifyQiniuResp;
                        if (uploadCallback != null) {
                            uploadCallback.uploadSuccess(uploadDto);
                        }
                        String hint = "上传成功";
                        // uploadToRmt 1 also copies the asset into the user's cloud material
                        // library and changes the toast text.
                        if (notifyQiniuResp.uploadToRmt == 1) {
                            hint = "上传成功，正在同步到云端素材库";
                            copyAssetIntoResource(uploadDto.token, notifyQiniuResp.assetId);
                        }
                        ToastUtils.showShort(hint);

                        finishTask(notifyQiniuResp.assetId);
                        Map<String, Object> map = new HashMap<>();
                        map.put(AnalysysConfigUtils.publish001, "发布到社区");
                        map.put(AnalysysConfigUtils.channel_name, uploadDto.req.channelName);
                        String video_source = "剪辑制作";
                        // The analytics source depends on sceneType: 2 and 8 have their own
                        // labels, and every other value, 7 included, uses the default.
                        if (uploadDto.req.sceneType == 2) {
                            video_source = "视频海报";
                        } else if (uploadDto.req.sceneType == 8) {
                            video_source = "智能模板";
                        }
                        map.put(AnalysysConfigUtils.video_source, video_source);
                        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.publish, map);
                    } else {
                        // Code 11 resets status to CREATE, progress to 0 and the byte counter,
                        // persists that and reports a final failure. The next restart() then
                        // starts over with a new server task.
                        if (notifyQiniuResp.errorCode == 11) {
                            uploadDto.resultStatus = 0;
                            uploadDto.status = CREATE;
                            uploadDto.progress = 0;
                            aLong = new AtomicLong();
                            UploadDB.getInstance().uploadResultStatus(uploadDto);
                            failed(false, "上传失败");
                        } else if (notifyQiniuResp.errorCode == 1) {
                            failed(false, "上传失败");
                        } else {
                            // Other error codes are retried through failed(true, ...).
                            failed(true, "上传失败");
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(NOTIFY_STATUS_COMPLETE_BASEURL) && UploadLogUrls.getInstance().urls.containsKey(NOTIFY_STATUS_COMPLETE_BASEURL)) {
                        UploadLogUtils.uploadLog(NOTIFY_STATUS_COMPLETE_BASEURL, JSON.toJSONString(notifyQiniuReq), "", 1, execute.code());
                    }
                    failed(true, "上传失败");
                }
            } catch (Exception e) {
                if (execute == null) {
                    if (!TextUtils.isEmpty(NOTIFY_STATUS_COMPLETE_BASEURL) && UploadLogUrls.getInstance().urls.containsKey(NOTIFY_STATUS_COMPLETE_BASEURL)) {
                        UploadLogUtils.uploadLog(NOTIFY_STATUS_COMPLETE_BASEURL, JSON.toJSONString(notifyQiniuReq), "超时或者无响应，MSResponse为空", 1, 0);
                    }
                } else {
                    if (!TextUtils.isEmpty(NOTIFY_STATUS_COMPLETE_BASEURL) && UploadLogUrls.getInstance().urls.containsKey(NOTIFY_STATUS_COMPLETE_BASEURL)) {
                        UploadLogUtils.uploadLog(NOTIFY_STATUS_COMPLETE_BASEURL, JSON.toJSONString(notifyQiniuReq), e.getMessage(), -4, execute.code());
                    }

                }

                failed(true, "上传失败");
            }
        }

        /**
         * 通过反射调用 VitalityModel.finishTaskV3 上报发布视频任务完成
         *
         * @param taskId 上传成功后返回的素材ID
         */
        private void finishTask(String taskId) {
            // Looking the class up by name means no compile-time link to it is needed. Any
            // failure, including a missing class or method, is printed, and the upload stays
            // successful.
            Class cls = null;
            try {
                cls = Class.forName("com.veltatix.vitality.VitalityModel");
                Method method = cls.getMethod("finishTaskV3", String.class, String.class);
                method.invoke(null, "release_video", taskId);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads bSize bytes from the video file, starting at offset, into a new array. Returns null
     * when the file cannot be opened or the seek fails. createBlock() treats null as a failure,
     * and in uploadChunkData() writing null throws and counts as a failed attempt. Once allocated,
     * the array has bSize entries.
     */
    private byte[] getFileData(long offset, int bSize) {
        File file = new File(uploadDto.videoPath);
        byte[] buffer = null;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            raf.seek(offset);
            buffer = new byte[bSize];
            raf.read(buffer);

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer;
    }

    /**
     * Reads the stream as text in the platform charset and joins lines without their line breaks,
     * so a multi-line JSON reply still parses as one string. The stream is closed, and an
     * IOException returns what was read so far.
     */
    public static String convertStreamToString(InputStream is) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }


    /**
     * Runs on the executor after cancelTask(). It drops the block records, deletes the local video
     * when deleteFlag is set, then asks the media server to cancel the task by token. The response
     * and any exception are ignored, so this method sends no callback.
     */
    private void cancelUpload() {
        UploadDB.getInstance().deleteBlocks(uploadDto.taskId);
        String CANCEL_STATUS_BASEURL = AppConfig.getInstance().getString("baseurl") + "/mediareceiver/?command=cancelUploadTaskQiniu";
        CancelUploadReq cancelUploadReq = new CancelUploadReq();
        cancelUploadReq.token = uploadDto.token;
        cancelUploadReq.userId = UserInfo.getUser().getUserId();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(cancelUploadReq));
        Request request = new Request.Builder()
                .url(CANCEL_STATUS_BASEURL)
                .addHeader("Content-Type", "application/json")
                .post(requestBody)
                .build();

        // The video file is removed before the request, so it is gone even if the server call
        // fails.
        if (uploadDto.deleteFlag && !TextUtils.isEmpty(uploadDto.videoPath)) {
            File file = new File(uploadDto.videoPath);
            if (file.exists()) {
                file.delete();
            }
        }
        try {
            Response execute = client.newCall(request).execute();
            execute.code();
        } catch (Exception e) {
        }
    }

    /**
     * Receives progress, success, failure and cancel events. Every call site checks it for null,
     * so the task can run without one.
     */
    private UploadCallback uploadCallback;

    public void setUploadCallback(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    /**
     * Methods are called directly on the stage thread or on block worker threads.
     */
    public interface UploadCallback {
        /**
         * progress is a percentage from 0 to 100, sent at most once per second.
         */
        void progress(UploadDto uploadDto, int progress);

        void uploadSuccess(UploadDto uploadDto);

        /**
         * comment receives the message passed to the failure helpers.
         */
        void failed(UploadDto uploadDto, String comment);

        void canceled();
    }

    /**
     * Turns the byte counter into a percentage of videoFileLength: 5242880 of 10485760 bytes gives
     * 50, and any count at or past the length gives 100. The callback fires, and the progress is
     * persisted, only when the task is not canceled and more than a second has passed since the
     * last callback.
     */
    private void notifyProgress() {
        int progress = 0;
        long temp = this.aLong.get();
        // 100 * temp is computed as a long, so large files do not overflow before the division.
        progress = (int) (100 * temp / videoFileLength);
        if (temp >= videoFileLength) {
            progress = 100;
        }
        Log.e("UploadTask", "notifyProgress = " + progress);
        if (uploadCallback != null && currentTask != null && !currentTask.canceled) {
            uploadDto.progress = progress;
            if (System.currentTimeMillis() - lastTime > 1000) {
                uploadCallback.progress(uploadDto, progress);
                lastTime = System.currentTimeMillis();
                UploadDB.getInstance().uploadResultStatus(uploadDto);
            }
        }
    }

}
