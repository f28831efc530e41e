/*
 * A static helper that reads one frame from a local video with MediaMetadataRetriever.
 */
package library.mv.com.mssdklibrary.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * 读取本地视频的参数
 */
public class MSGetVideoParamsUtils {

    /**
     * 本地视频的第一帧，读不到时返回 null
     */
    public static Bitmap getLocalVideoThumbnail(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            // Asks for the sync frame closest to time 0.
            return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The retriever is released on every path, and a failing release is only logged, so
            // the frame or null is still returned.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
