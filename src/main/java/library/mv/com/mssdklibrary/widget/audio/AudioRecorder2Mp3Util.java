/*
 * Records the microphone into a new timestamped .m4a file under the app's files directory on each
 * startRecording call. It keeps the paths of recordings that started, in order, so cleanFile can
 * delete the oldest. stopRecord discards the recording in progress, while
 * stopRecordingAndConvertFile and close keep it.
 */
package library.mv.com.mssdklibrary.widget.audio;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 配音录制：用 MediaRecorder 录成 AAC 音频文件，每次录制一个新文件
 */
public class AudioRecorder2Mp3Util {
    private final File dir;
    private final List<String> files = new ArrayList<>();
    private MediaRecorder recorder;
    private String currentPath;

    public AudioRecorder2Mp3Util(Context context) {
        dir = new File(context.getFilesDir(), "audio_record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public boolean startRecording() {
        // Any recording still running is stopped and its file deleted before the new one starts.
        stopRecord();
        currentPath = new File(dir, "record_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(128000);
            recorder.setOutputFile(currentPath);
            recorder.prepare();
            recorder.start();
            // Only recordings that actually started are remembered.
            files.add(currentPath);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            release();
            return false;
        }
    }

    /**
     * 停止录制并丢弃这次的文件
     */
    public void stopRecord() {
        // With no active recorder nothing is deleted, so a recording already kept by
        // stopRecordingAndConvertFile survives.
        if (recorder == null) {
            return;
        }
        release();
        if (currentPath != null) {
            new File(currentPath).delete();
            files.remove(currentPath);
            currentPath = null;
        }
    }

    /**
     * 停止录制，保留文件
     */
    public void stopRecordingAndConvertFile() {
        release();
    }

    /**
     * 删除以前的录音文件，只留最近的 keep 个
     */
    public void cleanFile(int keep) {
        // Removes from the front, the oldest: with five files and keep 2, the first three are
        // deleted.
        while (files.size() > keep) {
            new File(files.remove(0)).delete();
        }
    }

    /**
     * 最近一次录音的文件路径
     */
    public String getMp3Path() {
        return currentPath == null ? "" : currentPath;
    }

    public void close() {
        release();
    }

    private void release() {
        if (recorder == null) {
            return;
        }
        try {
            // MediaRecorder.stop can throw, for example right after start; the error is logged and
            // release still runs.
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
    }
}
