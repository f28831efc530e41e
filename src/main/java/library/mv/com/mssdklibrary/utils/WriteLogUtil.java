/*
 * Appends a timestamped dump of media info entries to a log file in the background. One shared
 * single-thread executor runs every write in submission order on the same thread.
 */
package library.mv.com.mssdklibrary.utils;

import com.veltatix.util.MsCameraUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import library.mv.com.mssdklibrary.domain.MSMediaInfo;

/**
 * 日志的保存
 */

public class WriteLogUtil {
    /**
     * The single worker thread also keeps myLogSdf, which is not thread-safe, from being used
     * concurrently in the shown code.
     */
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();

    public static void saveLogToFile(final String content) {
    }

    private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Null or empty lists are ignored; otherwise only the first 100 entries are copied on the
     * caller's thread before the task is queued, e.g. 250 entries log 100, so later adds or
     * removes on the caller's list don't affect the log.
     */
    public static void saveMediaInfoLogToFile(List<MSMediaInfo> medios) {
        if (medios == null || medios.size() == 0) {
            return;
        }
        final ArrayList<MSMediaInfo> mediaInfoArrayList = new ArrayList<>();
        int end;
        if (medios.size() < 100) {
            end = medios.size();
        } else {
            end = 100;
        }
        for (int i = 0; i < end; i++) {
            mediaInfoArrayList.add(medios.get(i));
        }

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String logPath = MsCameraUtils.getLogPath();
                File path = new File(logPath);
                if (!path.exists()) {
                    path.mkdirs();
                }
                // The file name is joined to the log path with no separator, so the path must
                // already end with one.
                File file = new File(logPath + "log.txt");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The writer opens in append mode; each entry is the timestamp followed by one
                    // line per item's toString().
                    FileWriter fileWriter = new FileWriter(file, true);
                    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                    String format = myLogSdf.format(new Date());
                    bufferedWriter.write(format);
                    for (MSMediaInfo mMediaInfo : mediaInfoArrayList) {
                        bufferedWriter.newLine();
                        bufferedWriter.write(mMediaInfo.toString());
                    }
                    bufferedWriter.close();
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
