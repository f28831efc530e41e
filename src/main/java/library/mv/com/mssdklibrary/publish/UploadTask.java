/*
 * Uploads a local video and its cover image to a chunked storage service and registers the result
 * with the app's media server, resuming across restarts from progress saved in UploadDB. An
 * UploadVideoTask runs on the injected executor and walks a stage machine kept in
 * uploadDto.status: create a server task, post the cover, upload the video in 4 MiB blocks of 512
 * KiB chunks, merge the blocks with mkfile, then report completion. Blocks are uploaded in
 * parallel on FileThreadMananger workers; each worker holds its current block in thread-locals,
 * and a shared map collects finished block contexts by index. setExecutor, setClient and
 * setUploadDto must be called before restart, and every outcome is reported through
 * UploadCallback.
 */
package library.mv.com.mssdklibrary.publish;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.BASE64Util;
import com.veltatix.baselibrary.core.Utils.FileThreadMananger;
import com.veltatix.baselibrary.core.Utils.FileThreadTask;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;

import library.mv.com.flicker.enterprisetemplate.controller.EnterpriseStatisticalController;
import library.mv.com.mssdklibrary.publish.dto.CancelUploadReq;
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

/**
 *  描述：断点续传上传任务
 */
@Deprecated
public class UploadTask {
    /**
     * Stage codes stored in uploadDto.status and persisted through UploadDB, so a new
     * UploadVideoTask resumes at the saved stage; execute() dispatches on them, and each stage
     * sets the next code before calling execute() again.
     */
    public static final int CREATE = 0;
    public static final int UPLOADTHUMB = 1;
    public static final int UPLOADVIDEO = 2;
    public static final int MKFILE = 3;
    public static final int FINISHTASK = 4;

    /**
     * Class-wide block state read by processUpload and makeFile. blockArray holds finished block
     * contexts in file order and is the list sent to mkfile, while blockUploadSize and
     * currentBlockContext describe the block currently being filled; the CREATE stage resets all
     * three.
     */
    public volatile int blockUploadSize = 0;
    public volatile String currentBlockContext;
    public volatile List<String> blockArray = new ArrayList<>();
    /**
     * Per-worker copies of the bytes confirmed in the current block and of its latest context;
     * createBlock and uploadChunkData write them from the server reply, so each worker thread
     * keeps its own block progress while blocks upload in parallel.
     */
    public ThreadLocal<Integer> tBlockUploadSize = new ThreadLocal<>();
    public ThreadLocal<String> tCurrentBlockContext = new ThreadLocal<>();
    private ExecutorService executor;
    private OkHttpClient client;

    private UploadVideoTask currentTask;
    private UploadCallback uploadCallback;
    private volatile UploadDto uploadDto;
    /**
     * 4 MiB, the size of every block except the last; a file of 10,000,000 bytes splits into
     * blocks at offsets 0, 4,194,304 and 8,388,608, the last one 1,611,392 bytes long.
     */
    public static final long BLOCK_SIZE = 4194304L;
    /**
     * 512 KiB, the most bytes sent in one request, so a full block takes eight requests: one mkblk
     * and seven bput.
     */
    public static final long CHUNK_SIZE = 524288L;
    /**
     * Set only in uploadVideo from the file's length; block counts, block sizes, the mkfile URL
     * and the progress percentage all derive from it.
     */
    private volatile long videoFileLength;
    /**
     * Wall-clock time of the last progress callback, used to throttle callbacks and DB writes to
     * at most one per second.
     */
    private long lastTime = 0;

    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Running total of uploaded bytes across all block workers; AtomicLong lets concurrent chunk
     * uploads add to it, and setDataFromDB and the errorCode 11 reset in completeTask replace it
     * with a fresh counter.
     */
    private volatile AtomicLong aLong = new AtomicLong();

    /**
     * Builds a fresh worker, whose constructor reloads block progress from UploadDB, and runs it
     * on the executor; the previous worker object is simply replaced, so only the newest one is
     * reachable from cancelTask.
     */
    public void restart() {
        currentTask = new UploadVideoTask();
        executor.execute(currentTask);
    }

    /**
     * Marks only the newest worker as canceled; requests already in flight finish, and each stage
     * then sees the flag and reports through the canceled branch of its failure handler.
     */
    public void cancelTask() {
        //最新的任务取消
        if (currentTask != null) {
            currentTask.setCanceled(true);
            // A token is stored only after createTask succeeds, so the server-side cancel is sent
            // only when a server task exists. It runs on the executor because it makes a blocking
            // HTTP call.
            if (uploadDto.token != null) {//说明已经创建了任务
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        cancelUpload();
                    }
                });//取消云端task中的视频任务
            }
        }
    }

    /**
     * Must be called before restart, because the worker's constructor reads uploadDto.taskId to
     * load saved blocks.
     */
    public void setUploadDto(UploadDto uploadDto) {
        this.uploadDto = uploadDto;
    }

    /**
     * Turns the byte total into a percentage with long arithmetic before narrowing; for a
     * 10,000,000-byte file with 5,000,000 bytes counted, 5,000,000 * 100 / 10,000,000 gives 50.
     */
    private void notifyProgress() {
        long progress = aLong.get();
        int p = (int) (progress * 100 / videoFileLength);
        // The counter can pass the file length, for example when setDataFromDB counts a shorter
        // last block as a full BLOCK_SIZE, so anything at or past the length is pinned to 100.
        if (progress >= videoFileLength) {
            p = 100;
        }
        Log.e("UploadTask", "notifyProgress = " + p);
        //进度回调最多每秒一次
        if (uploadCallback != null && currentTask != null && !currentTask.canceled) {
            uploadDto.progress = p;
            // uploadDto.progress is updated on every call, but the callback and the DB write
            // happen only when more than 1000 ms have passed since the last one.
            if (System.currentTimeMillis() - lastTime > 1000) {
                uploadCallback.progress(uploadDto, p);
                lastTime = System.currentTimeMillis();
                UploadDB.getInstance().uploadResultStatus(uploadDto);
            }
        }
    }

    /**
     * Drives one attempt of the whole upload on the executor thread, fanning block work out to
     * FileThreadMananger workers and waiting on latches before it moves on.
     */
    private class UploadVideoTask implements Runnable {
        private boolean canceled = false;
        /**
         * Retry budget shared by the stage code and all block workers. Each failed attempt uses
         * one, each success sets it back to 30, and failed() gives up once it reaches zero.
         */
        private volatile int retryTimes = 30;//重试次数
        private final ThreadLocal<Map<Integer, String>> mapHolder = new ThreadLocal<>();

        /**
         * Maps block index to the context of its finished block. It is seeded from blocks saved as
         * SUCCESS and filled by workers, and it must hold every index from 0 to the block count
         * minus one before mkfile runs.
         */
        ConcurrentHashMap<Integer, String> hashMap = new ConcurrentHashMap<>();
        /**
         * 成功的block
         */
        private List<UploadBlockDto> blockListSuccess;

        /**
         * 失败的block
         */
        private List<UploadBlockDto> blockListFail;

        /**
         * Called from cancelTask on another thread; the flag is checked after each response and
         * before each chunk.
         */
        public void setCanceled(boolean canceled) {
            this.canceled = canceled;
        }

        /**
         * 从db中读取
         */
        private void setDataFromDB() {
            //初始化变量
            aLong = new AtomicLong();
            //找到block，idle、success、failed、uploading
            blockListSuccess = UploadDB.getInstance().getBlockList(uploadDto.taskId, UploadDto.SUCCESS);
            Log.e("UploadTask", "blockListSuccess.size() = " + blockListSuccess.size());

            blockListFail = UploadDB.getInstance().getBlockList(uploadDto.taskId, UploadDto.FAILED);
            Log.e("UploadTask", "blockListFail.size() = " + blockListFail.size());

            // Each saved successful block adds a full BLOCK_SIZE to the progress counter, and its
            // context is restored into hashMap under its index, so the resume path does not upload
            // those blocks again.
            if (blockListSuccess.size() > 0) {
                aLong.addAndGet(blockListSuccess.size() * BLOCK_SIZE);

                hashMap.clear();
                for (UploadBlockDto blockDto : blockListSuccess) {
                    hashMap.put(blockDto.getBlock_index(), blockDto.getBlock_ctx());//上传成功的索引和ctx
                }
            }
            // Blocks saved as FAILED add only the bytes the server had confirmed, which matches
            // where asynCreatedBlock will resume them.
            if (blockListFail.size() > 0) {
                for (UploadBlockDto blockDto : blockListFail) {
                    aLong.addAndGet(blockDto.getBlock_upload_size());
                }
            }
        }

        /**
         * Runs on the thread calling restart, so progress and finished blocks are known before any
         * upload request is made.
         */
        public UploadVideoTask() {
            //第一次创建任务
            setDataFromDB();
        }

        /**
         * Runs the stage named by uploadDto.status; stages chain by setting the next status and
         * calling this again, so a full upload runs as nested calls on one thread.
         */
        public void execute() {
            // A new server task means new tokens, so any block contexts from earlier are dropped
            // from memory and from UploadDB before the task is created.
            if (uploadDto.status == CREATE) {
                blockArray.clear();
                blockUploadSize = 0;
                currentBlockContext = null;
                UploadDB.getInstance().deleteBlocks(uploadDto.taskId);
                createTask();
            } else if (uploadDto.status == UPLOADTHUMB) {
                uploadThumb();
            } else if (uploadDto.status == UPLOADVIDEO) {
                //第一次，要创建所有block
                boolean createAll = !UploadDB.getInstance().isExistTask(uploadDto.taskId);
                // Checks whether the task has a record in UploadDB; if not, every block must be
                // created from scratch, otherwise saved blocks are resumed.
                uploadVideo(createAll);
            } else if (uploadDto.status == MKFILE) {
                makeFile();
            } else if (uploadDto.status == FINISHTASK) {
                completeTask();
            }
        }

        /**
         * Posts the cover image and, on success, moves straight into the video upload without
         * going back through execute.
         */
        private void uploadThumb() {
            Log.e("uploadTask", "uploadThumb");
            // With no cover path it only shows a toast and returns, so no failure callback runs
            // and no state changes.
            if (uploadDto.thumbPath == null) {
                ToastUtils.showLong("视频封面获取失败");
                return;
            }
            File thumbFile = new File(uploadDto.thumbPath);
            if (!thumbFile.exists()) {
                failed(false, "上传失败");
                //封面找不到
                ToastUtils.showLong("视频封面不存在或已删除");
            } else if (!TextUtils.isEmpty(uploadDto.thumbToken)
                    && !TextUtils.isEmpty(uploadDto.thumbKey)
                    && !TextUtils.isEmpty(uploadDto.uploadHost)) {
                // Form upload with the token, key and file fields from createTask, sent to the
                // root of the upload host.
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);

                // 表单字段：token、key、file
                builder.addPart(
                        Headers.of("Content-Disposition",
                                "form-data; name=\"token\""),
                        RequestBody.create(MediaType.parse("text/plain"), uploadDto.thumbToken));

                builder.addPart(
                        Headers.of("Content-Disposition",
                                "form-data; name=\"key\""),
                        RequestBody.create(MediaType.parse("text/plain"), uploadDto.thumbKey));

                builder.addPart(
                        Headers.of("Content-Disposition",
                                "form-data; name=\"file\""),
                        RequestBody.create(MediaType.parse("image/jpeg"), thumbFile));
                RequestBody requestBody = builder.build();
                Request request = new Request.Builder()
                        .url("http://" + uploadDto.uploadHost + "/")
                        .post(requestBody)
                        .build();

                // Synchronous call on the worker thread; the body is read before the canceled
                // check.
                try {
                    okhttp3.Response execute = client.newCall(request).execute();
                    String result = execute.body().string();

                    if (!canceled) {
                        //200：成功 401：认证授权失败
                        if (execute.code() == 200) {
                            // Status is saved as UPLOADVIDEO before the video starts, so a restart
                            // after this point skips the cover; true asks for every block to be
                            // created.
                            uploadDto.status = UPLOADVIDEO;
                            UploadDB.getInstance().uploadResultStatus(uploadDto);
                            uploadVideo(true);
                        } else if (execute.code() == 401) {
                            //此处需要重新获取qiniu
                            uploadDto.status = CREATE;
                            // On 401 the status drops back to CREATE, and the retryable failure
                            // reruns execute(), which creates a new server task and fresh upload
                            // tokens.
                            UploadDB.getInstance().uploadResultStatus(uploadDto);
                            failed(true, "上传失败");
                        } else {
                            failed(true, "上传失败");
                        }
                    } else {
                        // Through failed(), a canceled worker deletes saved blocks and reports
                        // canceled rather than retrying.
                        failed(true, "上传失败");
                    }
                } catch (Exception e) {
                    failed(true, "上传失败");
                    e.printStackTrace();
                }
            } else {
                failed(false, "上传失败");
                ToastUtils.showLong("上传失败");
            }
        }

        /**
         * createAll为true时创建所有block，否则从库中记录的block续传
         */
        private void uploadVideo(boolean createAll) {
            Log.e("uploadTask", "uploadVideo");
            File videoFile = new File(uploadDto.videoPath);
            if (!videoFile.exists()) {
                failed(false, "上传失败");
                //结果视频找不到
                ToastUtils.showLong("视频文件不存在或已删除");
            } else {
                // The length is read each time this stage starts; everything in asynProcessUpload
                // and the chunk requests relies on it.
                videoFileLength = videoFile.length();
                asynProcessUpload(createAll);
            }
        }

        /**
         * 异步创建block
         */
        @SuppressLint("LongLogTag")
        public boolean asynCreateBlock(int index) {
            // Uploads one block from nothing: it creates the block with its first chunk, records
            // it in UploadDB, then sends the rest chunk by chunk and returns whether the block
            // finished; a canceled worker returns true.
            Log.e("UploadTask", "asynCreateBlock index = " + index);
            // Example: index 2 gives offset 8,388,608, and for a 10,000,000-byte file the block
            // holds min(1,611,392, 4,194,304) = 1,611,392 bytes.
            long offset = index * BLOCK_SIZE;
            long blockSize = Math.min(videoFileLength - offset, BLOCK_SIZE);
            boolean success = false;
            // Uses the task-wide retryTimes as the budget, so failures on one block leave fewer
            // tries for the others; asynFailed sleeps one second between attempts.
            while (retryTimes > 0) {
                retryTimes--;
                success = createBlock(offset);
                if (success) {
                    retryTimes = 30;//成功后重置
                    // The row stores the context and confirmed size from the thread-locals that
                    // createBlock just set, which lets a later restart resume this block with
                    // asynCreatedBlock.
                    UploadDB.getInstance().insertBlockData(uploadDto.taskId, tCurrentBlockContext.get(), index, tBlockUploadSize.get());
                    break;//跳出while循环
                }
            }
            if (success) {
                try {
                    // Loops until the server-confirmed size reaches the block size; each bput
                    // starts where the last reply's offset ended.
                    while (tBlockUploadSize.get() < blockSize) {
                        // A canceled worker stops early and returns true without adding the block
                        // to hashMap, so mkfile is not reached.
                        if (canceled) {
                            return true;
                        }
                        long offsetInBlock = tBlockUploadSize.get() + offset;
                        boolean createSuccess = false;
                        while (retryTimes > 0) {
                            retryTimes--;
                            createSuccess = uploadChunkData(offsetInBlock);
                            if (createSuccess) {
                                retryTimes = 30;
                                UploadDB.getInstance().updateBlocks(uploadDto.taskId, tCurrentBlockContext.get(), index, tBlockUploadSize.get(), UploadDto.Uploading);
                                break;//跳出while循环
                            }
                        }
                        if (!createSuccess) {
                            return false;
                        }
                    }
                } catch (Exception e) {
                    return false;
                }
                // The last context returned for the block stands for the whole block in mkfile;
                // the DB row becomes SUCCESS so it is skipped on resume.
                hashMap.put(index, tCurrentBlockContext.get());
                UploadDB.getInstance().updateBlock(uploadDto.taskId, tCurrentBlockContext.get(), index, tBlockUploadSize.get(), UploadDto.SUCCESS);
                return true;
            }
            return false;
        }

        /**
         * 继续上传已创建但未完成的block
         */
        public boolean asynCreatedBlock(UploadBlockDto blockDto) {
            // Example: a saved block with index 1 and 1,048,576 confirmed bytes resumes at file
            // offset 4,194,304 + 1,048,576 = 5,242,880 and asks bput for block offset 1,048,576.
            long offset = blockDto.getBlock_index() * BLOCK_SIZE;
            long blockSize = Math.min(videoFileLength - offset, BLOCK_SIZE);
            // The thread-locals are seeded from the saved row because uploadChunkData builds its
            // URL from them.
            tBlockUploadSize.set(blockDto.getBlock_upload_size());
            tCurrentBlockContext.set(blockDto.getBlock_ctx());
            int index = blockDto.getBlock_index();
            try {
                while (tBlockUploadSize.get() < blockSize) {
                    if (canceled) {
                        return true;
                    }
                    long offsetInBlock = blockDto.getBlock_index() * BLOCK_SIZE + tBlockUploadSize.get();
                    boolean createSuccess = false;
                    while (retryTimes > 0) {
                        retryTimes--;
                        createSuccess = uploadChunkData(offsetInBlock);
                        if (createSuccess) {
                            retryTimes = 30;
                            UploadDB.getInstance().updateBlocks(uploadDto.taskId, tCurrentBlockContext.get(), index, tBlockUploadSize.get(), UploadDto.Uploading);
                            break;//跳出while循环
                        }
                    }
                    if (!createSuccess) {
                        return false;
                    }
                }
            } catch (Exception e) {
                return false;
            }
            // Same completion as in asynCreateBlock: the final context goes into hashMap and the
            // row is marked SUCCESS.
            hashMap.put(blockDto.getBlock_index(), tCurrentBlockContext.get());
            UploadDB.getInstance().updateBlock(uploadDto.taskId, tCurrentBlockContext.get(), index, tBlockUploadSize.get(), UploadDto.SUCCESS);
            return true;
        }


        /**
         * 创建block，并上传其第一个chunk
         */
        @SuppressLint("LongLogTag")
        public boolean createBlock(long offset) {
            // Sends mkblk with the block's total size in the path and its first chunk as the body;
            // the reply's ctx and offset seed this thread's block state.
            Log.e("uploadTask", "createBlock" + offset);
            long lastDataLength = videoFileLength - offset;
            // Example: at offset 8,388,608 in a 10,000,000-byte file, 1,611,392 bytes remain, so
            // the block is 1,611,392 bytes and the first chunk is 524,288.
            long blockSize = Math.min(lastDataLength, BLOCK_SIZE);//当前数据片传输长度
            long chunkSize = Math.min(lastDataLength, CHUNK_SIZE);//当前最大传输长度
            //http://<UP_HOST>/mkblk/<BLOCK_SIZE>
            String createComplexBlockHost = "http://" + uploadDto.uploadHost + "/mkblk/" + blockSize;

            // The chunk is read before connecting; a null or empty read goes through failed(),
            // which may rerun the current stage.
            byte[] chunkdata = getFileData(offset, (int) chunkSize);
            if (chunkdata == null || chunkdata.length == 0) {
                failed(true, "上传失败");
                return false;
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                URL url = new URL(createComplexBlockHost);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");

                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setConnectTimeout(60000);
                conn.setReadTimeout(60000);

                conn.addRequestProperty("Content-Type", "application/octet-stream");

                // Both block requests authenticate with the video upload token that createTask
                // received.
                String authorization = "UpToken " + uploadDto.videoToken;

                conn.addRequestProperty("Authorization", authorization);

                out = conn.getOutputStream();
                out.write(chunkdata);

                int statusCode = conn.getResponseCode();

                // Once canceled, the reply is ignored and true is returned without touching the
                // thread-locals or the progress counter.
                if (!canceled) {
                    if (statusCode == 200) {
                        in = conn.getInputStream();
                        String result = convertStreamToString(in).trim();
                        QiNiuCreateBlockResp createBlockResp = JSON.parseObject(result, QiNiuCreateBlockResp.class);
                        if (createBlockResp.code == 200) {
                            // The reply's offset is the number of bytes the server now holds for
                            // this block, and ctx is the handle for the next bput.
                            tBlockUploadSize.set(createBlockResp.offset);
                            tCurrentBlockContext.set(createBlockResp.ctx);
                        } else {
                            //失败
                            asynFailed(true, "上传失败", offset);
                            return false;
                        }
                    } else if (statusCode == 401) {
                        //此处需要重新获取qiniu
                        uploadDto.status = CREATE;
                        // On 401 the stage is reset to CREATE and saved, so the next restart gets
                        // fresh tokens; asynFailed itself does not rerun anything.
                        UploadDB.getInstance().uploadResultStatus(uploadDto);
                        asynFailed(true, "上传失败", offset);
                        return false;
                    } else {
                        //失败
                        asynFailed(true, "上传失败", offset);
                        return false;
                    }
                } else {
                    return true;
                }
                // Progress counts the chunk length that was sent, added only after the server
                // confirmed it.
                aLong.addAndGet(chunkSize);
                notifyProgress();
            } catch (Exception e) {
                asynFailed(true, "上传失败", offset);
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if (in != null)
                        in.close();
                    if (out != null)
                        out.close();
                } catch (Exception e) {
                }
            }
            return true;
        }

        /**
         * 向当前block上传下一个chunk
         */
        @SuppressLint("LongLogTag")
        private boolean uploadChunkData(long blockOffset) {
            // Sends the next chunk of the current block with bput, using this thread's latest
            // context and confirmed size; on success both are replaced by the reply's values.
            Log.e("UploadTask", "uploadChunkData offset = " + blockOffset);
            long lastDataLength = videoFileLength - blockOffset;
            // Example: at file offset 5,242,880 in a 10,000,000-byte file, 4,757,120 bytes remain,
            // so 524,288 are sent.
            long chunkSize = Math.min(lastDataLength, CHUNK_SIZE);//当前最大传输长度
            //http://<UP_HOST>/bput/<CTX>/<NEXT_CHUNK_OFFSET>，
            // 其中CTX(block的ctx)为块第一个片创建的上下文， NEXT_CHUNK_OFFSET为当前片在块中的偏移
            String createComplexBlockHost = "http://" + uploadDto.uploadHost + "/bput/"
                    + tCurrentBlockContext.get() + "/" + String.valueOf(tBlockUploadSize.get());
            InputStream in = null;
            OutputStream out = null;
            try {
                URL url = new URL(createComplexBlockHost);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");

                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setConnectTimeout(60000);
                conn.setReadTimeout(60000);

                conn.addRequestProperty("Content-Type", "application/octet-stream");

                String authorization = "UpToken " + uploadDto.videoToken;

                conn.addRequestProperty("Authorization", authorization);

                out = conn.getOutputStream();

                // The data is read at the file offset after the output stream is open; the block
                // offset in the URL is separate and comes from tBlockUploadSize.
                byte[] data = getFileData(blockOffset, (int) chunkSize);

                out.write(data);

                int statusCode = conn.getResponseCode();

                if (!canceled) {
                    if (statusCode == 200) {
                        in = conn.getInputStream();
                        String result = convertStreamToString(in).trim();
                        QiNiuCreateBlockResp createBlockResp = JSON.parseObject(result, QiNiuCreateBlockResp.class);
                        if (createBlockResp.code == 200) {
                            // Every accepted chunk yields a new context, and only the newest one
                            // is kept, since it is the one the next bput and mkfile need.
                            tCurrentBlockContext.set(createBlockResp.ctx);
                            tBlockUploadSize.set(createBlockResp.offset);
                        } else {
                            //失败
                            asynFaileduploadChunkData(true, "上传失败", blockOffset);
                            return false;
                        }
                    } else if (statusCode == 401) {
                        //此处需要重新获取qiniu
                        uploadDto.status = CREATE;
                        UploadDB.getInstance().uploadResultStatus(uploadDto);
                        asynFaileduploadChunkData(true, "上传失败", blockOffset);
                        return false;
                    } else if (statusCode == 701) {
                        // On 701 the class-wide block fields are cleared and the attempt fails;
                        // the thread-locals keep their values.
                        blockUploadSize = 0;
                        currentBlockContext = null;
                        asynFaileduploadChunkData(true, "上传失败", blockOffset);
                        return false;
                    } else {
                        //失败
                        asynFaileduploadChunkData(true, "上传失败", blockOffset);
                        return false;
                    }
                } else {
                    return true;
                }
                // Same progress rule as in createBlock: the chunk is counted only after a 200
                // reply whose body code is also 200.
                aLong.addAndGet(chunkSize);
                notifyProgress();
            } catch (Exception e) {
                asynFaileduploadChunkData(true, "上传失败", blockOffset);
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if (in != null)
                        in.close();
                    if (out != null)
                        out.close();
                } catch (Exception e) {
                }
            }
            return true;
        }

        private void asynuploadChunkData() {

        }

        /**
         * Uploads all missing blocks in parallel, waits for them, and moves to MKFILE only if
         * every block's context is in hashMap; otherwise it returns with the status left at
         * UPLOADVIDEO.
         */
        private void asynProcessUpload(boolean createAll) {
            if (!canceled) {
                // The block count is the length divided by BLOCK_SIZE, rounded up; 10,000,000
                // bytes give 2 full blocks plus a remainder of 1,611,392, so 3.
                long videoLong = videoFileLength / BLOCK_SIZE;
                long yushu = videoFileLength % BLOCK_SIZE;
                int size = (int) (videoLong + (yushu > 0 ? 1 : 0));

                // Counts the blocks already known to UploadDB, whether finished or partly
                // uploaded.
                int createdBlock = blockListSuccess.size() + blockListFail.size();
                // On resume the successful blocks are subtracted from size here and added back
                // later, so size ends equal to the full block count for the hashMap check.
                if (!createAll) {
                    if (blockListSuccess.size() > 0) {
                        size -= blockListSuccess.size();
                    }
                }
                if (createAll) {
                    // One latch count per block; each worker counts down in a finally block, so
                    // await returns even when blocks fail.
                    CountDownLatch latch = new CountDownLatch(size);
                    blockCreate(size, latch, 0);

                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Recomputes the full block count with the same rounding as size before the
                    // adjustment above.
                    int block_count = (int) (videoFileLength / BLOCK_SIZE + (videoFileLength % BLOCK_SIZE > 0 ? 1 : 0));
                    Log.e("asynProcessUpload 22", "size = " + size + " createdBlock = " + createdBlock + " blockListSuccess.size() = " + blockListSuccess.size());

                    //TODO 这块还可能会存在触底的失败，需要处理
                    CountDownLatch latch2 = new CountDownLatch(blockListFail.size());
                    // First resumes the partly uploaded blocks saved as FAILED and waits for all
                    // of them.
                    blockCreated(latch2);
                    try {
                        latch2.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Example: 3 blocks with one saved success and one saved failure give
                    // createdBlock 2, so the scan below finds index 2 as never created.
                    if (createdBlock < block_count) {
                        /**
                         * 创建尚未创建的block
                         */
                        List<Integer> indexList = new ArrayList<>();
                        for (int i = 0; i < block_count; i++) {
                            // A null result means UploadDB has no row for that index, so the block
                            // was never started.
                            UploadBlockDto blockDto = UploadDB.getInstance().isExistBlock(uploadDto.taskId, i);
                            if (blockDto == null) {
                                indexList.add(i);
                            }
                            //如果有没创建block的就来创建

                        }
                        if (indexList.size() > 0) {
                            CountDownLatch newLatch = new CountDownLatch(indexList.size());
                            Log.e("asynProcessUpload 33", "size = " + size + " createdBlock = " + createdBlock + " blockListFail.size() = " + blockListFail.size() + " latch2 =" + newLatch.getCount());

                            for (Integer index : indexList) {
                                // Each missing index gets its own worker running asynCreateBlock.
                                blockCreateNew(block_count, newLatch, index);
                            }
                            try {
                                newLatch.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

                // Undoes the earlier subtraction; in the 3-block example size goes from 2 back to
                // 3.
                if (!createAll) {
                    Log.e("asynProcessUpload 11", "size = " + size + " createdBlock = " + createdBlock + " blockListSuccess.size() = " + blockListSuccess.size());
                    if (blockListSuccess.size() > 0) {//断点续传，上传成功的block从库里面取
                        size += blockListSuccess.size();
                    }
                }
                Log.e("asynProcessUpload", "size = " + size + " uploadSuccessBlockhashMap.size() = " + hashMap.size());
                // Every block must have a context; hashMap.get(i) walks the indices in order, so
                // blockArray matches the file's block order.
                if (hashMap != null && size == hashMap.size()) {//所有block都上传成功后合成文件
                    blockArray.clear();
                    for (int i = 0; i < size; i++) {
                        blockArray.add(hashMap.get(i));
                    }

                    // Status is set before the recursive execute(), which runs makeFile on this
                    // thread.
                    uploadDto.status = MKFILE;
                    execute();
                }
            }
        }


        /**
         * Submits one worker per saved FAILED block to resume it; each worker counts the latch
         * down whether or not it succeeds.
         */
        private void blockCreated(CountDownLatch latch) {
            for (int i = 0; i < blockListFail.size(); i++) {
                final int index = i;

                FileThreadTask fileThreadTask = new FileThreadTask() {
                    @Override
                    public void run() {
                        try {
                            asynCreatedBlock(blockListFail.get(index));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            latch.countDown();
                        }
                    }
                };
                FileThreadMananger.getInstance().putData(fileThreadTask);
            }
        }

        /**
         * Submits asynCreateBlock workers for indices from changeStart up to size, each counting
         * the latch down in finally.
         */
        private void blockCreate(int size, CountDownLatch latch, int changeStart) {
            for (int i = changeStart; i < size; i++) {
                final int index = i;

                FileThreadTask fileThreadTask = new FileThreadTask() {

                    @Override
                    public void run() {
                        try {
                            asynCreateBlock(index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            latch.countDown();
                        }
                    }
                };
                FileThreadMananger.getInstance().putData(fileThreadTask);
            }
        }

        /**
         * Submits one asynCreateBlock worker for a single index, and only when that index is below
         * size.
         */
        private void blockCreateNew(int size, CountDownLatch latch, int index) {
            if (index < size) {
                final int index3 = index;

                FileThreadTask fileThreadTask = new FileThreadTask() {

                    @Override
                    public void run() {
                        try {
                            asynCreateBlock(index3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            latch.countDown();
                        }
                    }
                };
                FileThreadMananger.getInstance().putData(fileThreadTask);
            }
        }

        /**
         * Sequential variant using the class-wide block fields. It finishes when completed blocks
         * plus the current block cover the file; otherwise it closes a full block and then creates
         * a new one or sends the next chunk.
         */
        private void processUpload() {
            if (!canceled) {
                //单块的上限是4m，避免小数造成的偏差
                long uploadSize = blockArray.size() * BLOCK_SIZE + blockUploadSize;
                if (uploadSize >= videoFileLength) {
                    blockArray.add(currentBlockContext);
                    uploadDto.status = MKFILE;
                    execute();
                } else {
                    // A block holding BLOCK_SIZE bytes is closed by appending its context and
                    // starting over at zero.
                    if (blockUploadSize >= BLOCK_SIZE && currentBlockContext != null) {
                        blockArray.add(currentBlockContext);
                        blockUploadSize = 0;
                        currentBlockContext = null;
                    }
                    if (blockUploadSize == 0) {
                        createBlock(uploadSize);
                    } else {
                        uploadChunkData(uploadSize);
                    }
                }
            }
        }

        /**
         * Entry point on the executor; all stages run from this call.
         */
        @Override
        public void run() {
            execute();
        }

        /**
         * 将已上传的block合成文件
         */
        private void makeFile() {
            // Saves MKFILE first, so a restart after the block uploads goes straight to merging.
            uploadDto.status = MKFILE;
            Log.e("uploadTask", "uploadVideo");
            UploadDB.getInstance().uploadResultStatus(uploadDto);//记录上传状态
            String key = null;
            try {
                // The video key is encoded as UTF-8 bytes through BASE64Util for the mkfile path;
                // if encoding fails, the key stays null and the method returns without reporting.
                key = BASE64Util.encode(uploadDto.videoKey.getBytes("utf-8"));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (key != null) {
                //mkfile将当前上传到七牛云存储的block按顺序合成一个文件
                String createComplexFileHost = "http://" + uploadDto.uploadHost + "/mkfile/" + videoFileLength + "/key/" + key;

                StringBuilder sb = new StringBuilder();

                // When blockArray is empty, for example after a restart that resumed at MKFILE,
                // the contexts are reloaded from blocks saved as SUCCESS, in the order UploadDB
                // returns them.
                if (blockArray.size() == 0) {
                    setDataFromDB();
                    if (blockListSuccess.size() > 0) {
                        for (int i = 0; i < blockListSuccess.size(); i++) {
                            blockArray.add(blockListSuccess.get(i).getBlock_ctx());
                        }
                    }
                }

                // The body is the block contexts joined by commas, with no trailing comma, in
                // block order.
                for (int i = 0; i < blockArray.size(); i++) {
                    sb.append(blockArray.get(i));
                    if (i != blockArray.size() - 1) {
                        sb.append(",");
                    }
                }

                RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), sb.toString());
                Request request = new Request.Builder()
                        .url(createComplexFileHost)
                        .addHeader("Content-Type", "text/plain")
                        .addHeader("Authorization", "UpToken " + uploadDto.videoToken)
                        .post(requestBody)
                        .build();
                try {

                    okhttp3.Response execute = client.newCall(request).execute();
                    if (!canceled) {
                        if (execute.code() == 200) {
                            String result = execute.body().string();
                            MakeFileResp resp = JSON.parseObject(result, MakeFileResp.class);
                            // A body code of 0 moves on to FINISHTASK; anything else is a
                            // retryable failure that reruns makeFile.
                            if (resp.code == 0) {
                                uploadDto.status = FINISHTASK;
                                execute();
                            } else {
                                //失败
                                failed(true, "上传失败");
                            }
                        } else {
                            //失败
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
        }


        /**
         * 从视频文件的offset处读取blockSize字节
         *
         * @return 读取的数据，打开文件失败时为null
         */
        private byte[] getFileData(long offset, int blockSize) {
            // Reads blockSize bytes from the offset, opening a new RandomAccessFile on each call;
            // the array is sized to the request whatever the read returns.
            File file = new File(uploadDto.videoPath);
            RandomAccessFile raf = null;
            byte[] data = null;
            try {
                raf = new RandomAccessFile(file, "r");
                raf.seek(offset);
                int length = blockSize;
                data = new byte[length];
                raf.read(data);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (raf != null)
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
            return data;
        }

        /**
         * Failure handler for createBlock: it records the failure and waits one second when
         * retries remain, but leaves the retry itself to the caller's loop.
         */
        private void asynFailed(boolean right, String msg, long offset) {
            if (canceled) {
                UploadDB.getInstance().deleteBlocks(uploadDto.taskId);//删除断点seek,offset
                uploadDto.resultStatus = UploadDto.FAILED;
                UploadDB.getInstance().uploadResultStatus(uploadDto);//上传缓存数据
                if (uploadCallback != null)//防止空指针
                    uploadCallback.canceled();
            } else {//将当前的任务记录保存在本地数据和数据库中
                UploadDB.getInstance().updateBlockFailed(uploadDto.taskId);
                if (right) {//可重试
                    // retryTimes is not decremented here; the caller's loop already did so.
                    if (retryTimes > 0) {
                        SystemClock.sleep(1000);
                    } else {
                        uploadDto.resultStatus = UploadDto.FAILED;
                        UploadDB.getInstance().uploadResultStatus(uploadDto);//上传缓存数据
                        if (uploadCallback != null)//防止空指针
                            uploadCallback.failed(uploadDto, msg);
                    }
                } else {
                    uploadDto.resultStatus = UploadDto.FAILED;
                    UploadDB.getInstance().uploadResultStatus(uploadDto);//上传缓存数据
                    if (uploadCallback != null)//防止空指针
                        uploadCallback.failed(uploadDto, msg);
                }
            }
        }

        /**
         * Same handling as asynFailed, used by uploadChunkData.
         */
        private void asynFaileduploadChunkData(boolean right, String msg, long offset) {
            if (canceled) {
                UploadDB.getInstance().deleteBlocks(uploadDto.taskId);//删除断点seek,offset
                uploadDto.resultStatus = UploadDto.FAILED;
                UploadDB.getInstance().uploadResultStatus(uploadDto);//上传缓存数据
                if (uploadCallback != null)//防止空指针
                    uploadCallback.canceled();
            } else {//将当前的任务记录保存在本地数据和数据库中
                UploadDB.getInstance().updateBlockFailed(uploadDto.taskId);
                if (right) {//可重试
                    if (retryTimes > 0) {
                        SystemClock.sleep(1000);
                    } else {
                        uploadDto.resultStatus = UploadDto.FAILED;
                        UploadDB.getInstance().uploadResultStatus(uploadDto);//上传缓存数据
                        if (uploadCallback != null)//防止空指针
                            uploadCallback.failed(uploadDto, msg);
                    }
                } else {
                    uploadDto.resultStatus = UploadDto.FAILED;
                    UploadDB.getInstance().uploadResultStatus(uploadDto);//上传缓存数据
                    if (uploadCallback != null)//防止空指针
                        uploadCallback.failed(uploadDto, msg);
                }
            }
        }

        /**
         * Failure handler for whole stages. When canceled it removes saved blocks, marks the DTO
         * FAILED and reports canceled; otherwise it marks blocks failed and either retries or
         * reports failure.
         */
        private void failed(boolean right, String msg) {
            if (canceled) {
                UploadDB.getInstance().deleteBlocks(uploadDto.taskId);//删除断点seek,offset
                uploadDto.resultStatus = UploadDto.FAILED;
                UploadDB.getInstance().uploadResultStatus(uploadDto);//上传缓存数据
                if (uploadCallback != null)//防止空指针
                    uploadCallback.canceled();
            } else {//将当前的任务记录保存在本地数据和数据库中
                UploadDB.getInstance().updateBlockFailed(uploadDto.taskId);
                if (right) {//可重试
                    // A retry sleeps one second and reruns the current stage through execute(),
                    // nesting one call deeper; right set to false skips retries and reports at
                    // once.
                    if (retryTimes > 0) {
                        try {
                            retryTimes--;
                            Thread.sleep(1000);
                            execute();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        uploadDto.resultStatus = UploadDto.FAILED;
                        UploadDB.getInstance().uploadResultStatus(uploadDto);//上传缓存数据
                        if (uploadCallback != null)//防止空指针
                            uploadCallback.failed(uploadDto, msg);
                    }
                } else {
                    uploadDto.resultStatus = UploadDto.FAILED;
                    UploadDB.getInstance().uploadResultStatus(uploadDto);//上传缓存数据
                    if (uploadCallback != null)//防止空指针
                        uploadCallback.failed(uploadDto, msg);
                }
            }
        }

        /**
         * Registers the upload with the media server and receives the server task token plus the
         * cover and video keys, upload tokens and upload host that every later stage uses.
         */
        private void createTask() {
            Log.e("uploadTask", "createTask");
            String taskhost = AppConfig.getInstance().getString("baseurl") + "/mediareceiver/?command=createTaskNew";
            // The request carries the signed-in user's token, read when the request is built.
            uploadDto.req.userToken = UserInfo.getUser().getUserToken();
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(uploadDto.req));
            Request request = new Request.Builder()
                    .url(taskhost)
                    .addHeader("Content-Type", "application/json")
                    .post(body)
                    .build();
            try {
                okhttp3.Response execute = client.newCall(request).execute();
                if (!canceled) {
                    if (execute.code() == 200) {
                        CreateTaskResp resp = JSON.parseObject(execute.body().string(), CreateTaskResp.class);
                        // errNo 9 shows a prompt to log in again and fails without retry.
                        if (9 == resp.errNo) {
                            ToastUtils.showShort("登录失效，请重新登录");
                            failed(false, "上传失败");
                        } else {
                            // errNo 16 shows a ban message with the expiry date, or the
                            // permanent-ban text when userDisabledExpireTime equals it, and fails
                            // without retry.
                            if (resp.errNo == 16) {
                                String banTime = resp.userDisabledExpireTime;
                                String timeMsg = "将于" + DateFormat.getDateFormTime(banTime) + "解封";
                                String msg = "该账号之前行为涉及违规被封号，";
                                if ("永久封号".equals(banTime)) {
                                    msg += "将永久封号" + "，有疑问请及时联系客服。";
                                } else {
                                    msg += timeMsg + "，有疑问请及时联系客服。";
                                }
                                ToastUtils.showShort(msg);
                                failed(false, "上传失败");
                            } else if (resp.errorCode == 0) {
                                // All tokens are stored and saved with status UPLOADTHUMB before
                                // moving on, so a restart skips task creation.
                                uploadDto.status = UPLOADTHUMB;
                                uploadDto.token = resp.token;
                                uploadDto.thumbKey = resp.qiniuThumbnailResourceKey;
                                uploadDto.thumbToken = resp.qiniuThumbnailUploadToken;
                                uploadDto.videoKey = resp.qiniuVideoResourceKey;
                                uploadDto.videoToken = resp.qiniuVideoUploadToken;
                                uploadDto.uploadHost = resp.qiniuUploadHost;
                                //上传状态：执行状态
                                UploadDB.getInstance().uploadResultStatus(uploadDto);
                                if (!canceled) {
                                    execute();
                                } else {
                                    failed(true, "上传失败");
                                }
                            } else {
                                //失败
                                failed(true, "上传失败");
                            }
                        }

                    } else {
                        //失败
                        failed(true, "上传失败");
                    }
                } else {
                    failed(true, "上传失败");
                }
            } catch (Exception e) {
                //失败
                failed(true, "上传失败");
            }
        }

        /**
         * Tells the media server that the upload finished, then clears local records and reports
         * success, or resets or retries depending on the reply's codes.
         */
        private void completeTask() {
            Log.e("uploadTask", "completeTask");
            // The DTO is saved before the request, so the FINISHTASK status survives a restart.
            UploadDB.getInstance().uploadResultStatus(uploadDto);
            NotifyQiniuReq req = new NotifyQiniuReq();
            req.token = uploadDto.token;
            req.userId = UserInfo.getUser().getUserId();
            String finishTaskUrl = AppConfig.getInstance().getString("baseurl") + "/mediareceiver/?command=completeUploadTaskQiniuNew";
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(req));
            Request request = new Request.Builder()
                    .url(finishTaskUrl)
                    .addHeader("Content-Type", "application/json")
                    .post(body)
                    .build();
            try {
                okhttp3.Response execute = client.newCall(request).execute();

                if (!canceled) {
                    if (execute.code() == 200) {
                        NotifyQiniuResp resp = JSON.parseObject(execute.body().string(), NotifyQiniuResp.class);
                        // errNo 16 shows the ban message only; no callback runs and the status
                        // stays FINISHTASK.
                        if (resp.errNo == 16) {
                            String banTime = resp.userDisabledExpireTime;
                            String timeMsg = "将于" + DateFormat.getDateFormTime(banTime) + "解封";
                            String msg = "该账号之前行为涉及违规被封号，";
                            if ("永久封号".equals(banTime)) {
                                msg += "将永久封号" + "，有疑问请及时联系客服。";
                            } else {
                                msg += timeMsg + "，有疑问请及时联系客服。";
                            }
                            ToastUtils.showShort(msg);
                        } else if (resp.errorCode == 0) {
                            // Success removes the task record and its blocks from UploadDB, so
                            // nothing is resumed later.
                            uploadDto.resultStatus = UploadDto.SUCCESS;
                            UploadDB.getInstance().deleteData(uploadDto.taskId);//删除普通记录
                            UploadDB.getInstance().deleteBlocks(uploadDto.taskId);//删除断点seek,offset
                            // For sceneType 7 the enterprise template id is sent to the statistics
                            // controller together with the new assetId.
                            if (null != uploadDto && null != uploadDto.req && uploadDto.req.sceneType == 7) {
                                List<String> tempList = new ArrayList<>();
                                tempList.add(uploadDto.req.enterprise_template_id);
                                EnterpriseStatisticalController.useStatistic(tempList, resp.assetId); //记录模板id
                            }
                            // The local video is deleted only when deleteFlag is set, after the
                            // server has confirmed completion.
                            if (uploadDto.deleteFlag) {//删除本地视频
                                File file = new File(uploadDto.videoPath);
                                file.delete();
                            }
                            uploadDto.qiniuResp = resp;// assetId 等相关信息
                            if (uploadCallback != null)//防止空指针
                                uploadCallback.uploadSuccess(uploadDto);
                        } else if (resp.errorCode == 11) {
                            // errorCode 11 resets status, result and progress to 0 (CREATE) and
                            // saves that, so the next restart begins a new server task; the
                            // failure is reported without retry.
                            uploadDto.resultStatus = 0;
                            uploadDto.status = 0;
                            uploadDto.progress = 0;
                            aLong = new AtomicLong();
                            UploadDB.getInstance().uploadResultStatus(uploadDto);
                            failed(false, "上传失败");
                        } else if (resp.errorCode == 1) {
                            // errorCode 1 fails without retry; any other code is retried through
                            // failed().
                            failed(false, "上传失败");
                        } else {
                            failed(true, "上传失败");
                        }
                    } else {
                        failed(true, "上传失败");
                    }
                } else {
                    failed(true, "上传失败");
                }
            } catch (Exception e) {
                failed(true, "上传失败");
            }
        }


    }


    /**
     * 取消上传
     */
    private void cancelUpload() {
        // Removes saved blocks, tells the media server to cancel the task by its token, and
        // deletes the local video when deleteFlag is set.
        UploadDB.getInstance().deleteBlocks(uploadDto.taskId);//删除断点seek,offset
        String cancelHost = AppConfig.getInstance().getString("baseurl") + "/mediareceiver/?command=cancelUploadTaskQiniu";
        CancelUploadReq req = new CancelUploadReq();
        req.token = uploadDto.token;
        req.userId = UserInfo.getUser().getUserId();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(req));
        Request request = new Request.Builder()
                .url(cancelHost)
                .addHeader("Content-Type", "application/json")
                .post(body)
                .build();
        // The file is deleted before the request is sent, whatever the request's outcome.
        if (uploadDto.deleteFlag) {//删除本地视频
            if (!TextUtils.isEmpty(uploadDto.videoPath)) {
                File file = new File(uploadDto.videoPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        try {
            // The reply's status code is read but not acted on, and any exception is swallowed.
            okhttp3.Response execute = client.newCall(request).execute();
            int code = execute.code();
        } catch (Exception e) {
        }

    }

    /**
     * The callback is read on the worker threads, so it should be set before restart.
     */
    public void setUploadCallback(UploadCallback uploadcallback) {
        this.uploadCallback = uploadcallback;
    }

    /**
     * Reads the stream line by line with the default charset and joins the lines without
     * separators, which suits single-line JSON replies; the stream is always closed.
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
     * Methods are called on whichever worker thread ran the step, either the executor thread or a
     * FileThreadMananger worker.
     */
    public interface UploadCallback {
        void failed(UploadDto dto, String error);

        /**
         * Receives percentages from 0 to 100, at most once per second.
         */
        void progress(UploadDto uploadDto, int progress);

        void uploadSuccess(UploadDto uploadDto);

        void canceled();//任务取消动作是异步的，需要等待此处的回调
    }
}
