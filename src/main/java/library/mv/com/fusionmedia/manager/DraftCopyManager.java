/*
 * Copies a draft's material files into one project folder, in subfolders for stickers, background
 * music, dubbing and media, plus a cover image. startCopyMediaFiles sets the byte total, and
 * copyFiles, copyCoverFile and copyMediaFiles then feed files to copyFile. Videos declaring 60 fps
 * or more are instead re-encoded by copyFileChangeFrame through a streaming context. All paths add
 * to one shared byte counter, which drives a percentage passed to the progress callback.
 * setCanceled can be called from another thread to stop the copy loops and the running compile.
 */
package library.mv.com.fusionmedia.manager;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.util.ImageUtils;
import com.veltatix.util.SettingParamsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import library.mv.com.fusionmedia.draft.DraftMaterialInfo;
import library.mv.com.fusionmedia.draft.DraftMaterialInfos;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;

public class DraftCopyManager {
    private ICopyProgressCallback iCopyProgressCallback;
    private long totalFileSize;
    /**
     * Bytes done so far across every copy and re-encode. It is compared against totalFileSize to
     * compute the reported percentage.
     */
    private long copyedFilesize;
    /**
     * Only set while a re-encode runs. releaseContext sets it back to null, and the callbacks and
     * setCanceled check it.
     */
    private NvsStreamingContext m_streamingContext;
    /**
     * Written by the compile callbacks and read by the thread blocked in copyFileChangeFrame, so
     * it must be volatile.
     */
    private volatile boolean isSuccess;
    /**
     * Polled between files and between 1024-byte chunks. Setting it makes the loops return false
     * at the next check.
     */
    private volatile boolean isCanceled = false;

    public void setCanceled(boolean isCanceled) {
        this.isCanceled = isCanceled;
        // Read into a local so the null check and stop() use the same reference, even if a
        // callback clears the field in between.
        NvsStreamingContext streamingContext = m_streamingContext;
        if (streamingContext != null) {
            streamingContext.stop();
        }
    }

    public void setiCopyProgressCallback(ICopyProgressCallback iCopyProgressCallback) {
        this.iCopyProgressCallback = iCopyProgressCallback;
    }

    /**
     * The order is stickers, music, dubbing, cover, then media. totalFileSize must be set before
     * any copy, or progress is not reported.
     */
    public boolean startCopyMediaFiles(String path, DraftMaterialInfos infos) {

        String stickerPath = path + File.separator + "animateSticker";
        String bgmPath = path + File.separator + "bgm";
        String dubPath = path + File.separator + "dub";
        String materialPath = path + File.separator + "material";
        totalFileSize = infos.getFileSize();
        copyFiles(stickerPath, infos.getStickyInfos());
        copyFiles(bgmPath, infos.getMusicInfos());
        copyFiles(dubPath, infos.getDubbingInfos());
        copyCoverFile(path, infos.getCoverFilePath());
        copyMediaFiles(materialPath, infos.getMediaInfos());
        return true;
    }

    private boolean copyCoverFile(String destFolder, String coverPath) {

        // When there is no cover path or the file is missing, the copy is skipped and 0 bytes are
        // added.
        if (coverPath != null && new File(coverPath).exists()) {
            String destPath = destFolder + File.separator + "cover.png";
            return copyFile(coverPath, destPath);
        } else {
            return false;
        }
    }

    /**
     * 复制文件
     *
     * @param destFolder 目标目录
     * @param fileInfo   文件信息
     * @return 是否复制成功
     */
    private boolean copyFiles(String destFolder, DraftMaterialInfo fileInfo) {
        boolean result = true;
        // The folder is created even when there is nothing to copy, so every subfolder exists
        // afterwards.
        createFile(destFolder);
        long totalSize = fileInfo.getFileSizeTotal();
        if (totalSize == 0) {
            return true;
        }
        // Each key is the destination file name and each value is the source path. When several
        // keys share a source path, only the first is copied.
        HashMap<String, String> infos = fileInfo.getMediaInfos();
        Set<Map.Entry<String, String>> entrySet = infos.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        Set<String> hasCopyedFile = new HashSet<>();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String path = entry.getValue();
            if (isCanceled) {
                return false;
            }
            if (hasCopyedFile.contains(path)) {
                continue;
            }
            // result holds only the outcome of the most recent copy. An earlier failure is
            // replaced by a later success.
            result = copyFile(path, destFolder + File.separator + key);
            if (result) {
                hasCopyedFile.add(path);
            }
        }
        return result;
    }

    /**
     * 复制文件
     *
     * @param destFolder 目标目录
     * @param fileInfo   文件信息
     * @return 是否复制成功
     */
    private boolean copyMediaFiles(String destFolder, DraftMaterialInfo fileInfo) {

        boolean result = true;
        createFile(destFolder);
        long totalSize = fileInfo.getFileSizeTotal();
        if (totalSize == 0) {
            return true;
        }
        // Keys are destination names, and values give the source path and type. Type 0 is copied
        // byte for byte. For type 1, the frame rate decides between a plain copy and a re-encode.
        HashMap<String, MSMediaInfo> infos = fileInfo.getMediaInfos();
        Set<Map.Entry<String, MSMediaInfo>> entrySet = infos.entrySet();
        Iterator<Map.Entry<String, MSMediaInfo>> iterator = entrySet.iterator();
        Set<String> hasCopyedFile = new HashSet<>();
        while (iterator.hasNext()) {
            Map.Entry<String, MSMediaInfo> entry = iterator.next();
            String key = entry.getKey();
            MSMediaInfo mediaInfo = entry.getValue();

            if (isCanceled) {
                return false;
            }
            if (hasCopyedFile.contains(mediaInfo.getFilePath())) {
                continue;
            }
            if (mediaInfo.getFileType() == 0) {
                result = copyFile(mediaInfo.getFilePath(), destFolder + File.separator + key);
            } else if (mediaInfo.getFileType() == 1) {
                // 高帧率视频需要重新编码
                if (checkMediaFrame(mediaInfo.getFilePath())) {
                    try {
                        // Any exception from the re-encode is swallowed, and result keeps its
                        // previous value.
                        result = copyFileChangeFrame(mediaInfo.getFilePath(), destFolder + File.separator + key);
                    } catch (Exception e) {

                    }
                } else {
                    result = copyFile(mediaInfo.getFilePath(), destFolder + File.separator + key);
                }
            }
            if (result) {
                hasCopyedFile.add(mediaInfo.getFilePath());
            }
        }
        return result;
    }

    /**
     * Blocks the calling thread until a compile callback sets finished[0]. Because of this, the
     * callbacks must be registered before compileTimeline starts. Only after a confirmed output of
     * more than 20 bytes is the source file's full size added to copyedFilesize.
     */
    private boolean copyFileChangeFrame(String filePath, String destPath) {
        Log.e("aaaaa", "filePath =" + filePath);
        final Object lock = new Object();
        // A one-element array, so the anonymous callbacks can change the flag that the waiting
        // thread reads under lock.
        final boolean[] finished = {false};
        isSuccess = false;
        long totalsize = new File(filePath).length();

        m_streamingContext = NvsStreamingContext.init(AppConfig.getInstance().getContext()
                .getApplicationContext(), AppConfig.getInstance().getLicFile(), 1);
        m_streamingContext.setCompileCallback2(new NvsStreamingContext.CompileCallback2() {
            @Override
            public void onCompileCompleted(NvsTimeline timeline, boolean success) {
                Log.e("aaaaa", "setCompileCallback2 onCompileCompleted");
                if (success && m_streamingContext != null) {
                    isSuccess = false;

                    // releaseContext clears m_streamingContext. After that, any later callback
                    // guarded by the null check does nothing.
                    releaseContext();
                    synchronized (lock) {
                        finished[0] = true;
                        lock.notifyAll();
                    }
                }
            }


        });
        m_streamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
                Log.e("aaaaa", "onCompileProgress ==========" + i);
                if (iCopyProgressCallback != null && totalFileSize > 0) {
                    // Counts a share of this file by compile percent on top of bytes already done.
                    // Example: 1000 done, a 2000-byte source at 50% and a 4000-byte total give
                    // temp 2000, which reports 50.
                    long temp = (long) (copyedFilesize + totalsize * 1.0f * i / 100.0f);
                    // Progress stays at 99 or below while copying, so it never reaches 100 here.
                    if (temp >= totalFileSize) {
                        iCopyProgressCallback.copyProgress(99);
                    } else {
                        iCopyProgressCallback.copyProgress((int) (temp * 100 / totalFileSize));
                    }
                }

            }

            @Override
            public void onCompileFinished(NvsTimeline nvsTimeline) {
                Log.e("aaaaa", "setCompileCallback onCompileFinished");

                if (m_streamingContext != null) {
                    isSuccess = true;
                    releaseContext();
                    synchronized (lock) {
                        finished[0] = true;
                        lock.notifyAll();
                    }

                }
            }

            @Override
            public void onCompileFailed(NvsTimeline nvsTimeline) {
                Log.e("aaaaa", "setCompileCallback onCompileFailed");

                // A failure wakes the waiter without setting isSuccess, so the wait ends in false.
                releaseContext();
                synchronized (lock) {
                    finished[0] = true;
                    lock.notifyAll();
                }
            }
        });
        int videoRoration = 0;
        // The first frame's bitmap gives the source dimensions, and the rotation in degrees
        // decides which limits apply.
        Bitmap videoFrame = ImageUtils.getFrameAtTime(filePath, 0, 0);
        NvsVideoResolution snapVideoResolution = new NvsVideoResolution();
        videoRoration = ImageUtils.getVideoRoration(filePath);
        int oriHeight;
        int oriOrderHeight;
        int oriWidth = videoFrame.getWidth();
        int oriOrderWidth = videoFrame.getWidth();
        oriHeight = videoFrame.getHeight();
        oriOrderHeight = videoFrame.getHeight();
        // Rotated video is capped at 2160 wide and 3840 high, and other video at 3840 by 2160.
        // Only one cap applies: the width cap first, else the height cap. The other side is scaled
        // to keep the aspect ratio.
        if (videoRoration == 90 || videoRoration == 270) {
            if (oriOrderWidth > 2160) {
                oriWidth = 2160;
                oriHeight = oriHeight * 2160 / oriOrderWidth;
            } else if (oriOrderHeight > 3840) {
                oriWidth = oriWidth * 3840 / oriOrderHeight;
                oriHeight = 3840;
            }
        } else {
            if (oriOrderWidth > 3840) {
                oriWidth = 3840;
                // Example: a 4096x2304 frame gives width 3840 and height 2304*3840/4096 = 2160.
                oriHeight = oriHeight * 3840 / oriOrderWidth;
            } else if (oriOrderHeight > 2160) {
                oriWidth = oriWidth * 2160 / oriOrderHeight;
                oriHeight = 2160;
            }
        }
        snapVideoResolution.imageWidth = oriWidth;
        snapVideoResolution.imageHeight = oriHeight;
        snapVideoResolution.imagePAR = new NvsRational(1, 1);
        // Output is fixed at 30 fps and 44100 Hz stereo, whatever the source rate.
        NvsRational videoFps = new NvsRational(30, 1);
        NvsAudioResolution snapAudioResolution = new NvsAudioResolution();
        snapAudioResolution.sampleRate = 44100;
        snapAudioResolution.channelCount = 2; // 双声道
        NvsTimeline timeline = m_streamingContext.createTimeline(snapVideoResolution, videoFps, snapAudioResolution);
        NvsVideoTrack videoTrack = timeline.appendVideoTrack();
        // The whole source is one clip, and the compile spans 0 to the timeline duration, so the
        // full length is re-encoded.
        videoTrack.appendClip(filePath);
        int encodeMode = 0;
        // When the hardware setting is on, encodeMode becomes 1 and a software CRF of 23 is
        // configured.
        if (SettingParamsUtils.getInstance().getHardWareSetting()) {
            encodeMode = 1;
            Hashtable<String, Object> config = new Hashtable<>();
            // 软编CRF值
            config.put("software encorder crf", 23);
            m_streamingContext.setCompileConfigurations(config);
        }
        if (!m_streamingContext.compileTimeline(timeline, 0, timeline.getDuration(), destPath, 256, 2, encodeMode)) {
            // If the compile cannot start, no callback will come. The context is released here and
            // the method returns at once instead of waiting.
            releaseContext();
            return false;
        }
        synchronized (lock) {
            try {
                // The loop re-checks the flag after each wake-up, so a spurious notify cannot end
                // the wait early.
                while (!finished[0]) {
                    lock.wait();
                }
                File file = new File(destPath);
                // The output counts as a success only if a finish callback set isSuccess and the
                // file exists with more than 20 bytes.
                if (isSuccess && file.exists() && file.length() > 20) {
                    copyedFilesize += totalsize;
                    if (iCopyProgressCallback != null && totalFileSize > 0) {
                        if (copyedFilesize >= totalFileSize) {
                            iCopyProgressCallback.copyProgress(99);
                        } else {
                            iCopyProgressCallback.copyProgress((int) (copyedFilesize * 100 / totalFileSize));
                        }
                    }
                    return true;
                }
                return false;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
        }

    }

    /**
     * Returns true when any track declares a frame rate of 60 or more. A missing file, a track
     * without a declared rate, or an extractor exception all give false.
     */
    private boolean checkMediaFrame(String mediaPath) {
        boolean bFPSExcessLimit = false;
        if (new File(mediaPath).exists()) {
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(mediaPath);
                int trackCount = extractor.getTrackCount();
                int fps = 0;
                for (int i = 0; i < trackCount; i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        fps = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                        if (fps >= 60) {
                            bFPSExcessLimit = true;
                            break;
                        }
                    }
                }

            } catch (Exception e) {

            } finally {
                // The extractor is released on every path, including after a caught exception.
                extractor.release();
            }
        }
        return bFPSExcessLimit;
    }


    /**
     * @param src  来源文件
     * @param dest 目标文件
     * @return 是否复制成功
     */
    public boolean copyFile(String src, String dest) {
        // Truncates or creates dest, then streams src into it in 1024-byte chunks. Every chunk is
        // added to copyedFilesize and reported as progress.
        File targetFile = new File(dest);
        File srcFile = new File(src);
        InputStream is = null;
        OutputStream os = null;
        try {
            if (!targetFile.exists()) {
                // If createNewFile fails, for example because the parent folder is missing, the
                // stream opened next throws. The method then returns false.
                targetFile.createNewFile();
            }
            is = new FileInputStream(srcFile);
            os = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = is.read(buffer)) > 0) {
                if (isCanceled) {
                    // A cancel leaves a partial target file. The finally block still closes both
                    // streams.
                    return false;
                }
                os.write(buffer, 0, count);
                copyedFilesize += count;
                if (iCopyProgressCallback != null && totalFileSize > 0) {
                    // Example: 750 of 1000 total bytes reports 75. Reaching or passing the total
                    // reports 99.
                    if (copyedFilesize >= totalFileSize) {
                        iCopyProgressCallback.copyProgress(99);
                    } else {
                        iCopyProgressCallback.copyProgress((int) (copyedFilesize * 100 / totalFileSize));
                    }
                }
            }
            // Files of 20 bytes or fewer count as failed copies, even when the source was that
            // small.
            if (targetFile.exists() && targetFile.length() > 20) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 创建目录
     *
     * @param path 路径
     */
    private void createFile(String path) {
        // mkdirs also creates any missing parent folders. Its return value is ignored.
        File downFile = new File(path);
        if (!downFile.exists()) {
            downFile.mkdirs();
        }
    }

    /**
     * Calling it again once the field is null does nothing, so the callbacks, the failure path and
     * outside callers can all call it.
     */
    public void releaseContext() {
        NvsStreamingContext streamingContext = m_streamingContext;
        if (streamingContext != null) {
            streamingContext.stop();
            m_streamingContext = null;
        }
    }



}
