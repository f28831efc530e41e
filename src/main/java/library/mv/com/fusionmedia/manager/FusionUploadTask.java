/*
 * Uploads a media file, and for a draft upload also a zip, to a storage host in resumable 4 MiB
 * blocks sent as 512 KiB chunks, saving each block's state through DBUploadHelper so a later run
 * can continue. run() loads the saved block rows, then execute() walks a step number kept in
 * result_status: create a server task and get tokens, upload the video blocks, commit them with
 * mkfile, and for drafts upload and commit the zip the same way. Blocks go up in parallel on
 * FileThreadMananger workers; each worker keeps its block's context and in-block offset in
 * thread-locals, and a CountDownLatch makes the calling thread wait for all of them. The canceled
 * flag, set from outside by setCanceled or setTaskPaused, is polled between requests, and the
 * failure handlers branch on it to cancel, pause or fail the task.
 */
package library.mv.com.fusionmedia.manager;

import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.BASE64Util;
import com.veltatix.baselibrary.core.Utils.FileThreadMananger;
import com.veltatix.baselibrary.core.Utils.FileThreadTask;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.util.AccessTokenUtils;
import com.veltatix.util.DateFormat;
import com.veltatix.util.NvDeviceInfoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

import library.mv.com.fusionmedia.FormatUtils;
import library.mv.com.fusionmedia.FusionMediaTransferContacts.UploadStates;
import library.mv.com.fusionmedia.FusionUploadDTO;
import library.mv.com.fusionmedia.upload.DBUploadHelper;
import library.mv.com.fusionmedia.upload.FusionCancelUploadReq;
import library.mv.com.fusionmedia.upload.FusionCreateTaskReq;
import library.mv.com.fusionmedia.upload.FusionCreateTaskResp;
import library.mv.com.mssdklibrary.publish.dto.MakeFileResp;
import library.mv.com.mssdklibrary.publish.dto.QiNiuCreateBlockResp;
import library.mv.com.mssdklibrary.publish.dto.UploadBlockDto;
import library.mv.com.mssdklibrary.publish.dto.UploadDto;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs one task through run(); setClient, setUploadDto and setUploadCallback must be called first,
 * because run() and the step methods use uploadDto and client without null checks, while the
 * callback alone is null-checked.
 */
public class FusionUploadTask implements Runnable {


    /**
     * One storage block is 4194304 bytes. Block i starts at i * BLOCK_SIZE and ends at the next
     * multiple or at the file end, so a 10485760-byte file gives blocks of 4 MiB, 4 MiB and 2 MiB.
     */
    public static final long BLOCK_SIZE = 4 * 1024 * 1024L;
    /**
     * One request body is at most 524288 bytes, eight per full block. BLOCK_SIZE is a multiple of
     * it, so a chunk never crosses a block edge; only the file's last chunk can be shorter.
     */
    public static final long CHUNK_SIZE = 512 * 1024L;
    /**
     * Shared by the run thread and every block worker; its result_status and status fields are the
     * persisted step and state of the task.
     */
    private volatile FusionUploadDTO uploadDto;
    private OkHttpClient client;
    private UploadCallback uploadCallback;
    /**
     * Block rows for the video's task id, loaded by setDataFromDB; the FAILED list drives the
     * resume pass in asynProcessUpload, and both sizes together count as blocks that already
     * exist.
     */
    private List<UploadBlockDto> blockListSuccess;
    private List<UploadBlockDto> blockListFail;
    /**
     * The same lists for the zip's block task id, loaded only for draft uploads and left null
     * otherwise.
     */
    private List<UploadBlockDto> blockZipListSuccess;
    private List<UploadBlockDto> blockZipListFail;
    /**
     * Length of whichever file is being uploaded now, the video or the zip; every block and chunk
     * size is clipped against it, so it must be set before blocks are queued.
     */
    private volatile long videoFileLength;
    /**
     * Per-worker offset inside the current block, as last returned by the server; the bput URL
     * carries it, and a block is done when it equals the block size. Being thread-local, several
     * blocks can run at once on different workers without sharing it.
     */
    public ThreadLocal<Integer> tBlockUploadSize = new ThreadLocal<>();
    /**
     * Per-worker block context from the server, replaced after every chunk; the latest value is
     * what goes into the block row and later into the mkfile body.
     */
    public ThreadLocal<String> tCurrentBlockContext = new ThreadLocal<>();
    public volatile String currentBlockContext;
    /**
     * 0 while running, 1 after setCanceled, 2 after setTaskPaused; workers poll it between
     * requests, and the failure handlers branch on it.
     */
    private volatile int canceled = 0;
    /**
     * Budget of whole-step re-runs spent by failed(); it is set back to 10 whenever a step
     * succeeds, so the limit applies per step, not per task.
     */
    private volatile int allRetryTimes = 10;
    /**
     * Video size plus zip size, the divisor for the progress percent.
     */
    private volatile long allFileLength;
    /**
     * Time of the last progress callback, used to keep callbacks more than 200 ms apart.
     */
    private long lastTime = 0;
    /**
     * Bytes counted as sent across all workers; it is atomic because each worker adds its chunk
     * size after a successful request.
     */
    private volatile AtomicLong aLong = new AtomicLong();

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public void setUploadDto(FusionUploadDTO uploadDto) {
        this.uploadDto = uploadDto;
    }

    /**
     * Rebuilds resume state from the database. updateBlockFailed runs before the lists are read,
     * so the lists reflect its change. aLong starts from the uploaded size of every saved row, so
     * resumed progress does not restart at zero: two full blocks plus a FAILED block holding
     * 1048576 bytes give 4194304 + 4194304 + 1048576 = 9437184.
     */
    private void setDataFromDB() {
        // A new counter on each run, so bytes summed in a previous run are not added twice.
        aLong = new AtomicLong();
        DBUploadHelper.getInstance().updateBlockFailed(uploadDto.getTaskId());
        blockListSuccess = DBUploadHelper.getInstance().getBlockList(uploadDto.getTaskId(), UploadDto.SUCCESS);
        blockListFail = DBUploadHelper.getInstance().getBlockList(uploadDto.getTaskId(), UploadDto.FAILED);
        if (blockListSuccess.size() > 0) {
            for (UploadBlockDto uploadBlockDto : blockListSuccess) {
                aLong.addAndGet(uploadBlockDto.getBlock_upload_size());
            }
        }

        if (blockListFail.size() > 0) {
            for (UploadBlockDto uploadBlockDto : blockListFail) {
                aLong.addAndGet(uploadBlockDto.getBlock_upload_size());
            }
        }


        // The zip keeps its own block rows under getZipBlockTaskId, and they count toward the same
        // progress total.
        if (uploadDto.isDraftUpload()) {
            DBUploadHelper.getInstance().updateBlockFailed(uploadDto.getZipBlockTaskId());
            blockZipListSuccess = DBUploadHelper.getInstance().getBlockList(uploadDto.getZipBlockTaskId(),
                    UploadDto.SUCCESS);
            blockZipListFail = DBUploadHelper.getInstance().getBlockList(uploadDto.getZipBlockTaskId(),
                    UploadDto.FAILED);

            if (blockZipListSuccess.size() > 0) {
                for (UploadBlockDto uploadBlockDto : blockZipListSuccess) {
                    aLong.addAndGet(uploadBlockDto.getBlock_upload_size());
                }
            }

            if (blockZipListFail.size() > 0) {
                for (UploadBlockDto uploadBlockDto : blockZipListFail) {
                    aLong.addAndGet(uploadBlockDto.getBlock_upload_size());
                }
            }
        }
        // Both parts share one percent scale, so a draft reaches 100 only after the zip is sent as
        // well.
        allFileLength = uploadDto.getFile_size() + uploadDto.getZip_size();
    }

    /**
     * Dispatches on result_status, the persisted step: 0 creates the task, 1 uploads video blocks,
     * 2 commits the video, 5 uploads zip blocks, 6 commits the zip; 3 and any other value do
     * nothing. Steps that move the status on call execute() again, so a whole upload runs as
     * nested calls on one thread. For the upload steps, the flag is true when DBUploadHelper has
     * no record for the task id, which means every block must be created from scratch.
     */
    public void execute() {
        if (uploadDto.isDraftUpload()) {
            // Starting over, so the block rows of both parts are deleted and none of them carry
            // over into the new server task.
            if (uploadDto.getResult_status() == 0) {
                currentBlockContext = null;
                DBUploadHelper.getInstance().deleteBlocks(uploadDto.getTaskId());
                DBUploadHelper.getInstance().deleteBlocks(uploadDto.getZipBlockTaskId());
                createTask();
            } else if (uploadDto.getResult_status() == 1) {
                uploadVideo(!DBUploadHelper.getInstance().isExistTask(uploadDto.getTaskId()));
            } else if (uploadDto.getResult_status() == 2) {
                makeFile(false);
            } else if (uploadDto.getResult_status() == 5) {
                uploadZipVideo(!DBUploadHelper.getInstance().isExistTask(uploadDto.getZipBlockTaskId()));
            } else if (uploadDto.getResult_status() == 6) {
                makeFile(true);
            }
        } else {
            if (uploadDto.getResult_status() == 0) {
                currentBlockContext = null;
                DBUploadHelper.getInstance().deleteBlocks(uploadDto.getTaskId());
                createTask();
            } else if (uploadDto.getResult_status() == 1) {
                uploadVideo(!DBUploadHelper.getInstance().isExistTask(uploadDto.getTaskId()));
            } else if (uploadDto.getResult_status() == 2) {
                makeFile(false);
            }
        }
    }

    /**
     * Fails with code -3 and no retry when the local video is gone; otherwise it records the video
     * length for the block math and starts the block pass.
     */
    private void uploadVideo(boolean newTask) {
        Log.e("uploadTask", "uploadVideo");
        File file = new File(uploadDto.getFile_loacl_path());
        if (!file.exists()) {
            failed(false, "上传失败", -3);
            ToastUtils.showLong("视频文件不存在或已删除");
        } else {
            videoFileLength = file.length();
            asynProcessUpload(newTask);
        }
    }

    /**
     * Zip counterpart of uploadVideo. From here on videoFileLength holds the zip length, so all
     * block math is done against the zip.
     */
    private void uploadZipVideo(boolean newTask) {
        Log.e("uploadTask", "uploadVideo");
        File file = new File(uploadDto.getZip_loacl_path());
        if (!file.exists()) {
            failed(false, "上传失败", -3);
            ToastUtils.showLong("压缩包文件不存在或已删除");
        } else {
            videoFileLength = file.length();
            asynProcessZipUpload(newTask);
        }
    }

    /**
     * Uploads block index in full on the current worker. Up to 10 mkblk attempts send the first
     * chunk, the new row is inserted, and then bput chunks follow until the server offset equals
     * the block size; each chunk gets its own 10 attempts, with the count reset after a success.
     * For a 10485760-byte file and index 2: offset 8388608, blockSize 2097152, mkblk sends 524288
     * bytes, then three bput chunks go at 8912896, 9437184 and 9961472. Returns false on cancel,
     * on exhausted retries or on any exception.
     */
    public boolean asynCreateBlock(int index, boolean isDraft) {
        Log.e("UploadTask", "asynCreateBlock index = " + index);
        long offset = BLOCK_SIZE * index;
        long blockSize = Math.min((videoFileLength - offset), BLOCK_SIZE);
        int retryTime = 10;
        long blockIndex;
        boolean isCreate = false;
        // Stops early once the task is cancelled or paused.
        while (retryTime > 0 && canceled == 0) {
            retryTime--;
            isCreate = createBlock(offset, retryTime, isDraft);
            if (isCreate) {
                // The row is inserted only after the server returns a context, so a block with no
                // row must be created anew. It stores that context and offset under the zip or
                // video block task id, and later chunks update it.
                DBUploadHelper.getInstance().insertBlockData(isDraft ? uploadDto.getZipBlockTaskId() : uploadDto.getTaskId(), tCurrentBlockContext.get(), index, tBlockUploadSize.get());
                retryTime = 10;
                break;
            }
        }
        boolean isUploaded = false;
        if (isCreate) {
            try {
                // A block no larger than one chunk is finished by mkblk alone, so this loop is
                // skipped and the final check below runs instead.
                while (tBlockUploadSize.get() < blockSize) {
                    if (canceled != 0) {
                        return false;
                    }
                    isUploaded = false;
                    // Absolute file position of the next chunk: the block start plus what the
                    // server already holds for this block.
                    blockIndex = ((offset + tBlockUploadSize.get()));
                    while (retryTime > 0) {
                        if (canceled != 0) {
                            return false;
                        }
                        retryTime--;
                        isUploaded = uploadChunkData(blockIndex, retryTime, isDraft);
                        if (isUploaded) {
                            // Each success saves the new context and offset, as Uploading until
                            // the last chunk and as SUCCESS then, so a resume continues from the
                            // latest saved offset.
                            if (tBlockUploadSize.get() == blockSize) {
                                DBUploadHelper.getInstance().updateBlocks(isDraft ? uploadDto.getZipBlockTaskId() : uploadDto.getTaskId(), tCurrentBlockContext.get(), index, tBlockUploadSize.get(), UploadDto.SUCCESS);
                                return true;
                            } else {
                                DBUploadHelper.getInstance().updateBlocks(isDraft ? uploadDto.getZipBlockTaskId() : uploadDto.getTaskId(), tCurrentBlockContext.get(), index, tBlockUploadSize.get(), UploadDto.Uploading);
                            }
                            retryTime = 10;
                            break;
                        }
                    }
                    // Every attempt for this chunk failed; the row keeps the last saved offset for
                    // a later resume.
                    if (!isUploaded) {
                        return false;
                    }
                }
            } catch (Exception e) {
                // Any exception, including unboxing a thread-local that was never set, ends this
                // block as not uploaded.
                return false;
            }

            // Reached when mkblk alone covered the block; it marks the row SUCCESS through
            // updateBlock.
            if (tBlockUploadSize.get() == blockSize) {
                DBUploadHelper.getInstance().updateBlock(isDraft ? uploadDto.getZipBlockTaskId() : uploadDto.getTaskId(), tCurrentBlockContext.get(), index, tBlockUploadSize.get(), UploadDto.SUCCESS);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Resumes a block whose row already exists. It loads the saved offset and context into the
     * thread-locals and continues with bput only, with no new mkblk. If the saved offset already
     * equals the block size, the loop is skipped and the row is marked SUCCESS. For example, the
     * row for index 1 of a 10485760-byte file with 1572864 bytes saved gives blockSize 4194304 and
     * a next chunk at 4194304 + 1572864 = 5767168.
     */
    public boolean asynCreatedBlock(UploadBlockDto uploadBlockDto, boolean isDraftUpload) {
        long blockSize = Math.min((videoFileLength - uploadBlockDto.getBlock_index() * BLOCK_SIZE), BLOCK_SIZE);
        int retryTime = 10;
        long blockIndex;
        boolean isUploaded;
        tBlockUploadSize.set(uploadBlockDto.getBlock_upload_size());
        tCurrentBlockContext.set(uploadBlockDto.getBlock_ctx());
        int blockIndexFinal = uploadBlockDto.getBlock_index();
        try {
            while (tBlockUploadSize.get() < blockSize) {
                if (canceled != 0) {
                    return false;
                }
                isUploaded = false;
                blockIndex = ((uploadBlockDto.getBlock_index() * BLOCK_SIZE + tBlockUploadSize.get()));
                while (retryTime > 0) {
                    if (canceled != 0) {
                        return false;
                    }
                    retryTime--;
                    isUploaded = uploadChunkData(blockIndex, retryTime, isDraftUpload);
                    if (isUploaded) {
                        if (tBlockUploadSize.get() == blockSize) {
                            DBUploadHelper.getInstance().updateBlock(isDraftUpload ? uploadDto.getZipBlockTaskId() : uploadDto.getTaskId(), tCurrentBlockContext.get(), blockIndexFinal, tBlockUploadSize.get(), UploadDto.SUCCESS);
                            return true;
                        } else {
                            DBUploadHelper.getInstance().updateBlocks(isDraftUpload ? uploadDto.getZipBlockTaskId() : uploadDto.getTaskId(), tCurrentBlockContext.get(), blockIndexFinal, tBlockUploadSize.get(), UploadDto.Uploading);
                        }
                        retryTime = 10;
                        break;
                    }
                }
                if (!isUploaded) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }

        if (tBlockUploadSize.get() == blockSize) {
            DBUploadHelper.getInstance().updateBlock(isDraftUpload ? uploadDto.getZipBlockTaskId() : uploadDto.getTaskId(), tCurrentBlockContext.get(), blockIndexFinal, tBlockUploadSize.get(), UploadDto.SUCCESS);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the first chunk of a block to the mkblk endpoint, whose path carries the full block
     * size. On HTTP 200 with code 200 in the JSON, it stores the returned offset and context in
     * the thread-locals and counts the chunk toward progress. Every failure goes to
     * asynBlockFailed with retryTime, the attempts left after this one; while attempts remain,
     * that handler sleeps a second so the caller's loop can try again.
     */
    public boolean createBlock(long offset, int retryTime, boolean isDraftUpload) {
        Log.e("uploadTask", "createBlock" + offset);
        long remainFileLength = videoFileLength - offset;
        long blockSize = Math.min(remainFileLength, BLOCK_SIZE);
        // The first chunk, clipped to what remains: a 300000-byte tail block sends all 300000
        // bytes here and needs no bput.
        long chunkSize = Math.min(remainFileLength, CHUNK_SIZE);
        String uploadUrl = "https://" + uploadDto.getUploadHost() + "/mkblk/" + blockSize; // 上传地址
        // The int cast holds because chunkSize is at most CHUNK_SIZE. A null or empty read fails
        // the step through failed() with code 10001, not through the block retry path.
        byte[] fileData = getFileData(isDraftUpload ? uploadDto.getZip_loacl_path() : uploadDto.getFile_loacl_path(), offset, (int) chunkSize);
        if (fileData == null || fileData.length == 0) {
            failed(true, "上传失败", 10001);
            return false;
        }

        HttpURLConnection conn = null;
        OutputStream out = null;
        InputStream inputStream = null;
        try {

            // A cancel or pause set since the caller last checked goes to asynBlockFailed, which
            // acts on the flag rather than on the failure.
            if (canceled != 0) {
                asynBlockFailed(false, "上传失败", offset, retryTime, -1);
                return false;
            }
            conn = (HttpURLConnection) new URL(uploadUrl).openConnection();

            conn.setRequestMethod("POST"); // 请求方式
            conn.setDoInput(true); // 允许输入
            conn.setDoOutput(true); // 允许传输
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);

            conn.addRequestProperty("Content-Type", "application/octet-stream");
            // The zip and the video have separate upload tokens; isDraftUpload here means the zip
            // part, not the task type.
            conn.addRequestProperty("Authorization", "UpToken " + (isDraftUpload ? uploadDto.getZip_token() : uploadDto.getVideoToken())); // 上传七牛服务器验证token
            out = conn.getOutputStream();
            out.write(fileData);
            int responseCode = conn.getResponseCode();
            inputStream = responseCode == 200 ? conn.getInputStream() : conn.getErrorStream();
            if (responseCode == 200) {
                QiNiuCreateBlockResp createBlockResp = JSON.parseObject(convertStreamToString(inputStream).trim(), QiNiuCreateBlockResp.class);
                // Success needs both the HTTP 200 and code 200 inside the parsed body.
                if (createBlockResp.code == 200) {
                    tBlockUploadSize.set(createBlockResp.offset);
                    tCurrentBlockContext.set(createBlockResp.ctx);
                    // The chunk length is added, not the server offset, so progress counts the
                    // bytes this request sent.
                    aLong.addAndGet(chunkSize);
                    notifyProgress();
                } else {
                    asynBlockFailed(true, "上传失败", offset, retryTime, createBlockResp.code);
                    return false;
                }
            } else {
                // A 401 saves result_status 5 and fails without retry; other codes are retryable.
                if (responseCode == 401) {
                    uploadDto.setResult_status(5);
                    DBUploadHelper.getInstance().uploadResultStatus(uploadDto);
                    asynBlockFailed(false, "上传失败", offset, retryTime, responseCode);
                } else {
                    asynBlockFailed(true, "上传失败", offset, retryTime, responseCode);
                }
                return false;
            }

        } catch (Exception e) {
            // Network and parse errors are retryable, with code -2.
            asynBlockFailed(true, "上传失败", offset, retryTime, -2);
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
        return true;
    }

    //分片上传
    private boolean uploadChunkData(long offset, int retryTime, boolean isDraftUpload) {
        // Sends one chunk to bput, whose URL names the block context and the in-block offset the
        // server last returned. A successful reply replaces both thread-locals, so each call
        // depends on the previous one for the same block. Failures go to asynFaileduploadChunkData
        // with the attempts left.
        Log.e("UploadTask", "uploadChunkData offset = " + offset);
        OutputStream out = null;
        InputStream inputStream = null;
        // offset is the absolute file position; chunkSize is clipped to the bytes left in the
        // file, so the file's last chunk can be shorter than 524288.
        long remainFileLength = videoFileLength - offset;
        long chunkSize = Math.min(remainFileLength, CHUNK_SIZE);
        String chunkUrl = "https://" + uploadDto.getUploadHost() + "/bput/" + tCurrentBlockContext.get() + "/" + tBlockUploadSize.get(); // 分片上传地址
        try {
            if (canceled != 0) {
                asynFaileduploadChunkData(false, "上传失败", offset, retryTime, -1);
                return false;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(chunkUrl).openConnection();
            conn.setRequestMethod("POST"); // 请求方式
            conn.setDoInput(true); // 允许输入
            conn.setDoOutput(true); // 允许传输
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);

            conn.addRequestProperty("Content-Type", "application/octet-stream");
            conn.addRequestProperty("Authorization", "UpToken " + (isDraftUpload ? uploadDto.getZip_token() : uploadDto.getVideoToken())); // 上传七牛服务器验证token

            out = conn.getOutputStream();
            // If getFileData returns null, write throws, which lands in the catch as a retryable
            // -2.
            out.write(getFileData(isDraftUpload ? uploadDto.getZip_loacl_path() : uploadDto.getFile_loacl_path(), offset, (int) chunkSize));

            int responseCode = conn.getResponseCode();
            inputStream = responseCode == 200 ? conn.getInputStream() : conn.getErrorStream();
            if (responseCode == 200) {
                QiNiuCreateBlockResp blockResp = JSON.parseObject(convertStreamToString(inputStream).trim(), QiNiuCreateBlockResp.class);
                if (blockResp.code == 200) {
                    tCurrentBlockContext.set(blockResp.ctx);
                    tBlockUploadSize.set(blockResp.offset);
                    aLong.addAndGet(chunkSize);
                    notifyProgress();
                } else {
                    asynFaileduploadChunkData(true, "上传失败", offset, retryTime, blockResp.code);
                    return false;
                }
            } else {
                if (responseCode == 401) {
                    uploadDto.setResult_status(5);
                    DBUploadHelper.getInstance().uploadResultStatus(uploadDto);
                    asynFaileduploadChunkData(false, "上传失败", offset, retryTime, responseCode);
                } else if (responseCode == 701) {
                    currentBlockContext = null;
                    asynFaileduploadChunkData(true, "上传失败", offset, retryTime, responseCode);
                } else {
                    asynFaileduploadChunkData(true, "上传失败", offset, retryTime, responseCode);
                }
                return false;
            }

        } catch (Exception e) {
            asynFaileduploadChunkData(true, "上传失败", offset, retryTime, -2);
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Zip counterpart of asynProcessUpload, using the zip lists and the zip block task id; on full
     * success it moves to status 6 so that execute() commits the zip.
     */
    private void asynProcessZipUpload(boolean newTask) {
        if (canceled == 0) {
            // Ceiling division: 10485760 bytes gives 2 + 1 = 3 blocks, while exactly 8388608 gives
            // 2.
            int blockCount = (int) ((videoFileLength / BLOCK_SIZE) + (((videoFileLength % BLOCK_SIZE) > 0) ? 1 : 0));
            List<Integer> blockListThread = new ArrayList<>();
            int existed = blockZipListSuccess.size() + blockZipListFail.size();
            if (newTask) {
                CountDownLatch stopSignal = new CountDownLatch(blockCount);
                blockCreate(blockCount, stopSignal, 0, true);
                try {
                    stopSignal.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                CountDownLatch stopSignal = new CountDownLatch(blockZipListFail.size());
                blockCreated(stopSignal, true);
                try {
                    stopSignal.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //补缺的
                if (existed < blockCount) {
                    for (int i = 0; i < blockCount; i++) {
                        if (DBUploadHelper.getInstance().isExistBlock(uploadDto.getZipBlockTaskId(), i) == null) {
                            blockListThread.add(i);
                        }
                    }
                    if (blockListThread.size() > 0) {
                        stopSignal = new CountDownLatch(blockListThread.size());
                        for (Integer index : blockListThread) {
                            blockCreateNew(blockCount, stopSignal, index, true);
                        }
                        try {
                            stopSignal.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Counted against the zip's block task id, so video blocks do not satisfy it.
            Map<Integer, String> successBlocks = getSuccessBlockMap(uploadDto.getZipBlockTaskId());
            if (successBlocks != null && blockCount == successBlocks.size()) {
                uploadDto.setResult_status(6);
                allRetryTimes = 10;
                execute();
            } else {
                failed(false, "上传失败", 10002);
            }
        } else {
            failed(false, "上传失败", -1);
        }
    }

    /**
     * Runs the video block pass and blocks the calling thread until every queued worker has
     * counted down. A new task queues every index from 0. A resumed task first re-sends the FAILED
     * rows, then creates any index that has no row at all. Success is judged only by counting
     * SUCCESS rows in the database against blockCount, so blocks finished in an earlier run count
     * too; a shortfall fails the step with code 10002 and no retry.
     */
    private void asynProcessUpload(boolean isCreate) {
        if (canceled == 0) {
            // A zero-length file gives 0 blocks and a latch of 0 that returns at once, which
            // matches 0 SUCCESS rows.
            int blockCount = (int) ((videoFileLength / BLOCK_SIZE) + (((videoFileLength % BLOCK_SIZE) > 0) ? 1 : 0));
            List<Integer> blockListThread = new ArrayList<>();
            int existed = blockListSuccess.size() + blockListFail.size();
            if (isCreate) {
                CountDownLatch stopSignal = new CountDownLatch(blockCount);
                blockCreate(blockCount, stopSignal, 0, false);
                try {
                    // An interrupt ends the wait early and falls through to the row count, which
                    // may then find fewer SUCCESS rows than blocks.
                    stopSignal.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                CountDownLatch stopSignal = new CountDownLatch(blockListFail.size());
                blockCreated(stopSignal, false);
                try {
                    stopSignal.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //补缺的
                if (existed < blockCount) {
                    for (int i = 0; i < blockCount; i++) {
                        if (DBUploadHelper.getInstance().isExistBlock(uploadDto.getTaskId(), i) == null) {
                            blockListThread.add(i);
                        }
                    }
                    if (blockListThread.size() > 0) {
                        stopSignal = new CountDownLatch(blockListThread.size());
                        for (Integer index : blockListThread) {
                            blockCreateNew(blockCount, stopSignal, index, false);
                        }
                        try {
                            stopSignal.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            Map<Integer, String> successBlocks = getSuccessBlockMap(uploadDto.getTaskId());
            if (successBlocks != null && blockCount == successBlocks.size()) {
                // Resets the retry budget and goes on to the commit step on this same thread.
                uploadDto.setResult_status(2);
                allRetryTimes = 10;
                execute();
            } else {
                failed(false, "上传失败", 10002);
            }
        } else {
            failed(false, "上传失败", -1);
        }
    }

    /**
     * Maps block index to saved context for the SUCCESS rows of the given task id. The result is
     * never null and is empty when there are no rows; a repeated index keeps the last row read.
     */
    @NonNull
    private Map<Integer, String> getSuccessBlockMap(String TaskId) {
        List<UploadBlockDto> successList = DBUploadHelper.getInstance().getBlockList(TaskId, UploadDto.SUCCESS);
        Map<Integer, String> successBlocks = new HashMap<>();
        if (successList != null && successList.size() > 0) {
            for (UploadBlockDto successBlock : successList) {
                successBlocks.put(successBlock.getBlock_index(), successBlock.getBlock_ctx());
            }
        }
        return successBlocks;
    }


    /**
     * Queues one worker per FAILED row, each resuming its row with asynCreatedBlock. countDown
     * sits in finally, so the latch still reaches zero when a worker throws.
     */
    private void blockCreated(final CountDownLatch stopSignal, final boolean isDraftUpload) {
        List<UploadBlockDto> blockListFailTemp = isDraftUpload ? blockZipListFail : blockListFail;
        for (int i = 0; i < blockListFailTemp.size(); i++) {
            final List finalBlockListFailTemp = blockListFailTemp;
            final int index = i;
            FileThreadTask fileThreadTask = new FileThreadTask() {
                @Override
                public void run() {
                    try {
                        // ThreadLocal values stay with a thread after a task ends, so they are
                        // cleared before asynCreatedBlock loads the row's values.
                        tBlockUploadSize.set(0);
                        tCurrentBlockContext.set(null);
                        asynCreatedBlock((UploadBlockDto) finalBlockListFailTemp.get(index), isDraftUpload);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        stopSignal.countDown();
                    }
                }
            };
            FileThreadMananger.getInstance().putData(
                    fileThreadTask);
        }
    }


    /**
     * Queues one fresh-block worker for each index from index to blockCount - 1; the callers pass
     * 0, so their latch is sized to blockCount.
     */
    private void blockCreate(final int blockCount, final CountDownLatch stopSignal, int index, boolean isDraftUpload) {
        for (int i = index; i < blockCount; i++) {
            final int index1 = i;
            FileThreadTask fileThreadTask = new FileThreadTask() {
                @Override
                public void run() {
                    try {
                        tBlockUploadSize.set(0);
                        tCurrentBlockContext.set(null);
                        asynCreateBlock(index1, isDraftUpload);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        stopSignal.countDown();
                    }
                }
            };
            FileThreadMananger.getInstance()
                    .putData(fileThreadTask);
        }
    }


    /**
     * Queues a single fresh-block worker for one index, and only when that index is below
     * blockCount; the caller sizes its latch to the number of indexes it passes.
     */
    private void blockCreateNew(final int blockCount, final CountDownLatch stopSignal, int index, boolean isDraftUpload) {
        if (index < blockCount) {
            final int index1 = index;
            FileThreadTask fileThreadTask = new FileThreadTask() {
                @Override
                public void run() {
                    try {
                        tBlockUploadSize.set(0);
                        tCurrentBlockContext.set(null);
                        asynCreateBlock(index1, isDraftUpload);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {

                        stopSignal.countDown();
                    }
                }
            };
            FileThreadMananger.getInstance()
                    .putData(fileThreadTask);
        }
    }


    /**
     * Loads the saved block rows and totals before dispatching, because the resume pass reads
     * those lists and notifyProgress divides by allFileLength.
     */
    @Override
    public void run() {
        setDataFromDB();
        execute();
    }

    /**
     * Commits the uploaded blocks as one stored object through mkfile. The URL holds the total
     * size and the Base64 of the target key, and the body holds the block contexts joined by
     * commas in index order, such as ctx0,ctx1,ctx2 for three blocks. The step is saved before the
     * request, so a restart repeats only the commit. On HTTP 200 with code 0, a draft's video
     * commit moves to status 5 for the zip, while the zip commit, or a plain upload's video
     * commit, ends the task at status 3 with SUCCESS, deletes its block rows and calls
     * uploadSuccess.
     */
    private void makeFile(boolean isDraftUpload) {
        uploadDto.setResult_status(isDraftUpload ? 6 : 2);
        Log.e("uploadTask", "uploadVideo");
        DBUploadHelper.getInstance().uploadResultStatus(uploadDto);
        String key = null;
        try {
            String p = isDraftUpload ? uploadDto.getZip_path() : uploadDto.getVideoKey();
            // Every JVM must support UTF-8, so this catch is not expected to run; a null key would
            // skip the request and every callback.
            key = BASE64Util.encode(p.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (key != null) {
            String requestUrl = "https://" + uploadDto.getUploadHost() + "/mkfile/" + (isDraftUpload ? uploadDto.getZip_size() : uploadDto.getFile_size()) + "/key/" + key;
            StringBuilder blockCtx = new StringBuilder();
            Map<Integer, String> successBlocks = getSuccessBlockMap(isDraftUpload ? uploadDto.getZipBlockTaskId() : uploadDto.getTaskId());
            // Walks the indexes 0 to size - 1, so the contexts are joined in block order rather
            // than in HashMap order.
            for (int i = 0; i < successBlocks.size(); i++) {
                blockCtx.append(successBlocks.get(i));
                if (i != successBlocks.size() - 1) {
                    blockCtx.append(",");
                }
            }

            final MediaType textPure = MediaType.parse("text/plain");
            RequestBody body = RequestBody.create(textPure, blockCtx.toString());

            Request request = new Request.Builder()
                    .url(requestUrl)
                    .addHeader("Content-Type", "text/plain")
                    .addHeader("Authorization", "UpToken " + (isDraftUpload ? uploadDto.getZip_token() : uploadDto.getVideoToken()))
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.code() == 200) {
                    MakeFileResp makeFileResp = JSON.parseObject(response.body().string(), MakeFileResp.class);
                    if (makeFileResp.code == 0) {
                        if (isDraftUpload) {
                            uploadDto.setResult_status(3);
                            uploadDto.setStatus(UploadStates.SUCCESS);
                            DBUploadHelper.getInstance().uploadResultStatus(uploadDto);
                            // Both block sets and the draft's zip folder are removed only after
                            // the zip commit, which is the last step.
                            DBUploadHelper.getInstance().deleteBlocks(uploadDto.getTaskId());
                            DBUploadHelper.getInstance().deleteBlocks(uploadDto.getZipBlockTaskId());
                            clearDraftUpload(uploadDto);
                            if (uploadCallback != null) {
                                uploadCallback.uploadSuccess(uploadDto);
                            }
                            allRetryTimes = 10;
                        } else {
                            // This is the video commit of a draft, and the zip still has to be
                            // uploaded.
                            if (uploadDto.isDraftUpload()) {
                                uploadDto.setResult_status(5);
                                DBUploadHelper.getInstance().uploadResultStatus(uploadDto);
                                allRetryTimes = 10;
                                execute();
                            } else {
                                uploadDto.setResult_status(3);
                                uploadDto.setStatus(UploadStates.SUCCESS);
                                DBUploadHelper.getInstance().uploadResultStatus(uploadDto);
                                DBUploadHelper.getInstance().deleteBlocks(uploadDto.getTaskId());
                                if (uploadCallback != null) {
                                    uploadCallback.uploadSuccess(uploadDto);
                                }
                                allRetryTimes = 10;
                            }
                        }
                    } else {
                        // Commit errors are retried at step level through failed(), which runs
                        // execute() again at the saved status.
                        failed(true, "上传失败", makeFileResp.code);
                    }
                } else {
                    failed(true, "上传失败", response.code());
                }
            } catch (Exception e) {
                failed(true, "上传失败", -2);
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads chunk_size bytes starting at offset. Each call opens its own RandomAccessFile, so
     * parallel workers never share a file position. Returns null if the file can't be opened or
     * read.
     */
    private byte[] getFileData(String file_path, long offset, int chunk_size) {
        String fileName = file_path;

        byte[] b = null;
        RandomAccessFile r = null;
        try {
            r = new RandomAccessFile(new File(fileName), "r");
            r.seek(offset);
            b = new byte[chunk_size];
            r.read(b);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return b;
    }


    /**
     * Block-level failure handler, called from createBlock on a worker thread. When cancelled, it
     * deletes both parts' block rows and the task row and calls canceled. When paused, it runs
     * updateBlockFailed for both parts, saves PAUSED and calls pauseed. Otherwise, a retryable
     * error with attempts left only sleeps one second so the caller's loop can try again; at
     * retryCount 0, the tenth attempt, it saves FAILED and reports -100 instead of the error code.
     */
    private void asynBlockFailed(boolean canRetry, String msg, long offset, int retryCount, int errNo) {
        if (canceled == 1) {
            DBUploadHelper.getInstance().deleteBlocks(uploadDto.getTaskId());
            if (uploadDto.isDraftUpload()) {
                DBUploadHelper.getInstance().deleteBlocks(uploadDto.getZipBlockTaskId());
            }
            DBUploadHelper.getInstance().deleteData(uploadDto.getTaskId());
            if (uploadCallback != null) {
                uploadCallback.canceled(uploadDto);
            }
        } else if (canceled == 2) {
            DBUploadHelper.getInstance().updateBlockFailed(uploadDto.getTaskId());
            if (uploadDto.isDraftUpload()) {
                DBUploadHelper.getInstance().updateBlockFailed(uploadDto.getZipBlockTaskId());
            }
            uploadDto.setStatus(UploadStates.PAUSED);
            DBUploadHelper.getInstance().uploadPauseResult(uploadDto);
            if (uploadCallback != null) {
                uploadCallback.pauseed(uploadDto);
            }
        } else {
            DBUploadHelper.getInstance().updateBlockFailed(uploadDto.getTaskId());
            if (uploadDto.isDraftUpload()) {
                DBUploadHelper.getInstance().updateBlockFailed(uploadDto.getZipBlockTaskId());
            }
            if (canRetry) {
                if (retryCount > 0) {
                    SystemClock.sleep(1000);
                } else {
                    uploadDto.setStatus(UploadStates.FAILED);
                    DBUploadHelper.getInstance().uploadResultStatus(uploadDto);
                    if (uploadCallback != null) {
                        uploadCallback.failed(uploadDto, msg, -100);
                    }
                }
            } else {
                uploadDto.setStatus(UploadStates.FAILED);
                DBUploadHelper.getInstance().uploadResultStatus(uploadDto);
                if (uploadCallback != null) {
                    uploadCallback.failed(uploadDto, msg, errNo);
                }
            }
        }
    }

    /**
     * Chunk-level twin of asynBlockFailed with two differences: the cancel branch also sets status
     * FAILED on the DTO before deleting, and running out of retries reports the last error code
     * instead of -100.
     */
    private void asynFaileduploadChunkData(boolean canRetry, String msg, long chunkOffset, int retryTime, int errNo) {
        if (canceled == 1) {
            DBUploadHelper.getInstance().deleteBlocks(uploadDto.getTaskId());
            if (uploadDto.isDraftUpload()) {
                DBUploadHelper.getInstance().deleteBlocks(uploadDto.getZipBlockTaskId());
            }
            uploadDto.setStatus(UploadStates.FAILED);
            DBUploadHelper.getInstance().deleteData(uploadDto.getTaskId());
            if (uploadCallback != null) {
                uploadCallback.canceled(uploadDto);
            }
        } else if (canceled == 2) {
            DBUploadHelper.getInstance().updateBlockFailed(uploadDto.getTaskId());
            if (uploadDto.isDraftUpload()) {
                DBUploadHelper.getInstance().updateBlockFailed(uploadDto.getZipBlockTaskId());
            }
            uploadDto.setStatus(UploadStates.PAUSED);
            DBUploadHelper.getInstance().uploadPauseResult(uploadDto);
            if (uploadCallback != null) {
                uploadCallback.pauseed(uploadDto);
            }
        } else {
            DBUploadHelper.getInstance().updateBlockFailed(uploadDto.getTaskId());
            if (uploadDto.isDraftUpload()) {
                DBUploadHelper.getInstance().updateBlockFailed(uploadDto.getZipBlockTaskId());
            }
            if (canRetry) {
                if (retryTime > 0) {
                    SystemClock.sleep(1000);
                } else {
                    uploadDto.setStatus(UploadStates.FAILED);
                    DBUploadHelper.getInstance().uploadResultStatus(uploadDto);
                    if (uploadCallback != null) {
                        uploadCallback.failed(uploadDto, msg, errNo);
                    }
                }
            } else {
                uploadDto.setStatus(UploadStates.FAILED);
                DBUploadHelper.getInstance().uploadResultStatus(uploadDto);
                if (uploadCallback != null) {
                    uploadCallback.failed(uploadDto, msg, errNo);
                }
            }
        }
    }

    /**
     * Step-level failure handler for createTask, makeFile, the block passes and missing files;
     * cancel and pause are handled as in the block handlers. A retryable error spends one unit of
     * allRetryTimes, waits a second and calls execute() again from the saved result_status, so
     * with the budget at 10 the eleventh retryable failure in a row saves FAILED and reports it.
     * Non-retryable errors fail at once.
     */
    private void failed(boolean canRetry, String msg, int errNo) {
        if (canceled == 1) {
            DBUploadHelper.getInstance().deleteBlocks(uploadDto.getTaskId());
            if (uploadDto.isDraftUpload()) {
                DBUploadHelper.getInstance().deleteBlocks(uploadDto.getZipBlockTaskId());
            }
            DBUploadHelper.getInstance().deleteData(uploadDto.getTaskId());
            if (uploadCallback != null) {
                uploadCallback.canceled(uploadDto);
            }
        } else if (canceled == 2) {
            DBUploadHelper.getInstance().updateBlockFailed(uploadDto.getTaskId());
            if (uploadDto.isDraftUpload()) {
                DBUploadHelper.getInstance().updateBlockFailed(uploadDto.getZipBlockTaskId());
            }
            uploadDto.setStatus(UploadStates.PAUSED);
            DBUploadHelper.getInstance().uploadPauseResult(uploadDto);
            if (uploadCallback != null) {
                uploadCallback.pauseed(uploadDto);
            }
        } else {
            DBUploadHelper.getInstance().updateBlockFailed(uploadDto.getTaskId());
            if (uploadDto.isDraftUpload()) {
                DBUploadHelper.getInstance().updateBlockFailed(uploadDto.getZipBlockTaskId());
            }
            if (canRetry) {
                if (allRetryTimes > 0) {
                    allRetryTimes--;

                    // If the sleep is interrupted, execute() is not called and no callback fires
                    // for this failure.
                    try {
                        Thread.sleep(1000);
                        execute();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    uploadDto.setStatus(UploadStates.FAILED);
                    DBUploadHelper.getInstance().uploadResultStatus(uploadDto);
                    if (uploadCallback != null) {
                        uploadCallback.failed(uploadDto, msg, errNo);
                    }
                }
            } else {
                uploadDto.setStatus(UploadStates.FAILED);
                DBUploadHelper.getInstance().uploadResultStatus(uploadDto);
                if (uploadCallback != null) {
                    uploadCallback.failed(uploadDto, msg, errNo);
                }
            }
        }
    }


    /**
     * 获取上传的token
     */
    private void createTask() {
        // Registers the upload with the cloud-drafts API and receives the task token, object keys,
        // storage host and the video and zip upload tokens; on success it saves status 1 and goes
        // on to the video block pass. MD5s are computed only when missing and saved at once, so a
        // retried createTask does not hash the files again.
        Log.e("uploadTask", "createTask");
        String requestAddr = AppConfig.getInstance().getString(AppConfig.BASEURLNEW) + "/v1/cloud/drafts/createUploadTask"; // 请求地址
        FusionCreateTaskReq req = new FusionCreateTaskReq();
        req.access_token = AccessTokenUtils.getInstance().getAccessToken();
        req.setDevice_id(NvDeviceInfoUtils.getAndroidDeviceId());
        NvDeviceInfoUtils deviceInfoUtils = new NvDeviceInfoUtils();
        req.setApp_version(deviceInfoUtils.getPackageVersionName());
        req.setDevice_model(deviceInfoUtils.getModel());
        req.setDevice_version(deviceInfoUtils.getSystemVersion());
        req.setDuration(uploadDto.getDuration());
        boolean updated = false;
        if (TextUtils.isEmpty(uploadDto.getFile_md5()) && !TextUtils.isEmpty(uploadDto.getFile_loacl_path())) {
            File file = new File(uploadDto.getFile_loacl_path());
            String md5byFile = FormatUtils.getMd5ByFile(file);
            uploadDto.setFile_md5(md5byFile);
            updated = true;
        }

        if (TextUtils.isEmpty(uploadDto.getZip_md5()) && !TextUtils.isEmpty(uploadDto.getZip_loacl_path())) {
            File file = new File(uploadDto.getZip_loacl_path());
            String md5byFile = FormatUtils.getMd5ByFile(file);
            uploadDto.setZip_md5(md5byFile);
            updated = true;
        }
        if (updated) {
            DBUploadHelper.getInstance().uploadResultStatus(uploadDto);
        }
        req.setFile_md5(uploadDto.getFile_md5());
        req.setZip_md5(uploadDto.getZip_md5());
        req.setZip_size(uploadDto.getZip_size());
        req.setFolder_name(uploadDto.getUpload_net_dir_path());
        req.setFolder_uuid(uploadDto.getUpload_net_dir_id());
        req.setName(uploadDto.getFile_name());
        req.setSize(uploadDto.getFile_size());
        req.setFormat(uploadDto.getFormat());
        // On devices that pass this brand check, width and height are read from the video file and
        // replace the DTO values before they go into the request.
        if (NvDeviceInfoUtils.check("ONEPLUS")) {
            setImageParamsByAndroidMedia(uploadDto);
        }
        req.setHeight(uploadDto.getHeight());
        req.setWidth(uploadDto.getWidth());
        req.setTeam_id(uploadDto.getFusionMediaId());
        req.setType(uploadDto.getFile_type());

        final MediaType jsonType = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(jsonType, JSON.toJSONString(req));
        Request request = new Request.Builder()
                .url(requestAddr)
                .addHeader("Content-Type", "application/json")
                .post(requestBody).build();
        try {

            // Checked after hashing and before the network call.
            if (canceled != 0) {
                failed(true, "上传失败", -1);
                return;
            }

            Response response = client.newCall(request).execute();
            if (response.code() == 200) {
                FusionCreateTaskResp createTaskResp = JSON.parseObject(response.body().string(),
                        FusionCreateTaskResp.class);
                // Errors 9, 16, 1000 and 1001 fail without retry, and 1000 also stores the server
                // message as err_msg and uses it as the failure message; any other errNo, and any
                // non-200 HTTP code, is retried through failed().
                if (9 == createTaskResp.errNo) {
                    ToastUtils.showShort("登录失效，请重新登录");
                    failed(false, "上传失败", createTaskResp.errNo);
                    return;
                }

                if (createTaskResp.errNo == 16) {
                    // The toast gives the unblock time unless userDisabledExpireTime holds the
                    // fixed permanent-block text checked below.
                    String timeStr = "将于" + DateFormat.getDateFormTime(createTaskResp.userDisabledExpireTime) + "解封";
                    ToastUtils.showShort("该账号之前行为涉及违规被封号，"
                            + ("永久封号".equals(createTaskResp.userDisabledExpireTime) ? "将永久封号" : timeStr)
                            + "，有疑问请及时联系客服。");
                    failed(false, "上传失败", createTaskResp.errNo);
                    return;
                }

                // The tokens and host are saved with status 1 before moving on, so a later run can
                // go straight to the block pass.
                if (createTaskResp.errNo == 0 && createTaskResp.data != null) {
                    uploadDto.setResult_status(1);
                    uploadDto.setToken(createTaskResp.data.getToken());
                    uploadDto.setVideoKey(createTaskResp.data.getPath());
                    uploadDto.setVideoToken(createTaskResp.data.getQiniu().getToken());
                    uploadDto.setUploadHost(createTaskResp.data.getQiniu().getHost());
                    uploadDto.setZip_path(createTaskResp.data.getZip_path());
                    uploadDto.setZip_token(createTaskResp.data.getQiniu().getZip_token());
                    DBUploadHelper.getInstance().uploadResultStatus(uploadDto);
                    // A cancel or pause that arrives during the request still keeps the saved
                    // tokens, but the step ends through failed().
                    if (canceled == 0) {
                        allRetryTimes = 10;
                        execute();
                    } else {
                        failed(true, "上传失败", -1);
                    }
                } else if (createTaskResp.errNo == 1000) {
                    String token = createTaskResp.message;
                    uploadDto.setErr_msg(token);
                    failed(false, token, createTaskResp.errNo);
                } else if (createTaskResp.errNo == 1001) {
                    if (!TextUtils.isEmpty(createTaskResp.message)) {
                        ToastUtils.showShort(createTaskResp.message);
                    }
                    failed(false, "上传失败", createTaskResp.errNo);
                } else {
                    failed(true, "上传失败", createTaskResp.errNo);
                }
            } else {
                failed(true, "上传失败", response.code());
            }
        } catch (Exception e) {
            failed(true, "上传失败", -2);
        }
    }

    /**
     * Turns aLong into a percent of allFileLength, capped at 100: 5242880 of 20971520 bytes gives
     * 25. The byte count goes on the DTO on every call. The percent is set only while running with
     * a callback, and the database write and callback also need more than 200 ms since the last
     * one, so fast chunks do not flood the database.
     */
    private void notifyProgress() {
        long recv = aLong.get();
        // recv * 100 is computed in long, so large files do not overflow before the division.
        int progress = (int) ((recv * 100) / allFileLength);
        if (recv >= allFileLength) {
            progress = 100;
        }
        uploadDto.setFile_size_uploaded(recv);
        Log.e("UploadTask", "notifyProgress = " + progress);
        if (uploadCallback != null && canceled == 0) {
            uploadDto.progress = progress;
            if ((System.currentTimeMillis() - lastTime) > 200) {
                DBUploadHelper.getInstance().uploadResultStatus(uploadDto);
                uploadCallback.progress(uploadDto, progress);
                lastTime = System.currentTimeMillis();
            }
        }
    }


    /**
     * Deletes a draft's zip folder, then posts the task token to the cancel endpoint and ignores
     * the reply either way. It does not touch any task's canceled flag; setCanceled does that for
     * a running task.
     */
    public static void cancelUpload(final FusionUploadDTO uploadDto) {
        clearDraftUpload(uploadDto);
        FusionCancelUploadReq req = new FusionCancelUploadReq();
        req.setTask_token(uploadDto.getToken());
        req.access_token = AccessTokenUtils.getInstance().getAccessToken();
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/cloud/drafts/cancelUploadTask", req, PublicDataResp.class, new IUICallBack<PublicDataResp>() {
            @Override
            public void onSuccessUIThread(PublicDataResp publicDataResp, int reqCode) {
            }

            @Override
            public void onFailUIThread(String requestUrl, int errCode, int reqCode) {
            }
        });
    }

    /**
     * Pauses only when the DTO has the same task id. The flag takes effect at the next check in a
     * worker or step, where the failure handlers save PAUSED and call pauseed.
     */
    public boolean setTaskPaused(FusionUploadDTO uploadDto1) {
        if (uploadDto1.getTaskId().equals(uploadDto.getTaskId())) {
            canceled = 2;
            return true;
        }
        return false;
    }

    /**
     * Pauses without comparing task ids.
     */
    public void setTaskPaused() {
        canceled = 2;
    }

    /**
     * Matches task ids like setTaskPaused but sets 1, which makes the failure handlers delete the
     * task's block rows and data and call canceled.
     */
    public boolean setCanceled(FusionUploadDTO uploadDto1) {
        if (uploadDto1.getTaskId().equals(uploadDto.getTaskId())) {
            canceled = 1;
            return true;
        }
        return false;
    }

    public void setUploadCallback(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    /**
     * Upload events. progress gets 0 to 100 and is called from worker threads at most once per 200
     * ms; canceled, pauseed and failed come from the failure handlers on whichever thread reached
     * them, so UI work needs its own hand-off to the UI thread.
     */
    public interface UploadCallback {
        void progress(FusionUploadDTO uploadDto, int progress);

        void uploadSuccess(FusionUploadDTO uploadDto);

        void canceled(FusionUploadDTO uploadDto);

        void pauseed(FusionUploadDTO uploadDto);

        void failed(FusionUploadDTO uploadDto, String msg, int errNo);
    }

    /**
     * Reads the stream line by line and joins the lines with no separator, which leaves a one-line
     * JSON body unchanged. The stream is closed in finally, and an IO error returns whatever was
     * read so far.
     */
    public static String convertStreamToString(InputStream is) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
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
     * Reads width and height from the video's metadata through a file descriptor and replaces each
     * DTO value only when that value is present. Any failure, including a non-numeric value, is
     * swallowed and leaves the old values; the retriever and stream are released in finally.
     */
    public static void setImageParamsByAndroidMedia(FusionUploadDTO uploadDto) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        FileInputStream inputStream = null;
        try {
            if (!TextUtils.isEmpty(uploadDto.getFile_loacl_path())) {
                HashMap<String, String> headers = new HashMap<>();
                inputStream = new FileInputStream(new File(uploadDto.getFile_loacl_path()).getAbsolutePath());
                retriever.setDataSource(inputStream.getFD());
            }
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 视频宽度
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 视频高度

            if (!TextUtils.isEmpty(width)) {
                uploadDto.setWidth(Integer.parseInt(width));
            }
            if (!TextUtils.isEmpty(height)) {
                uploadDto.setHeight(Integer.parseInt(height));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * A draft's zip is packed into a folder of its own only to be uploaded (DraftManager), so once
     * the upload has ended or is cancelled that folder goes.
     */
    public static void clearDraftUpload(final FusionUploadDTO uploadDto) {
        // Removes the whole folder that holds the zip, not only the zip file; uploads that are not
        // drafts, or that have no zip path, leave the disk as it is.
        if (uploadDto.isDraftUpload() && !TextUtils.isEmpty(uploadDto.getZip_loacl_path())) {
            FileUtil.deleteDir(new File(uploadDto.getZip_loacl_path()).getParent());
        }
    }

}
