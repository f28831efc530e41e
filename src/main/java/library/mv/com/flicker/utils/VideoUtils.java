/*
 * Classifies a video's width-to-height ratio into one of five bit-flag aspect types, and converts
 * a type back into its numeric ratio.
 */
package library.mv.com.flicker.utils;

import com.veltatix.util.ImageUtils;
import com.veltatix.util.MsCameraUtils;

import library.mv.com.mssdklibrary.domain.MSMediaInfo;

public class VideoUtils {
    public final static int AspectRatio_16v9 = 0x1;
    public final static int AspectRatio_1v1 = 0x2;
    public final static int AspectRatio_4v3 = 0x8;
    public final static int AspectRatio_3v4 = 0x10;
    public final static int AspectRatio_9v16 = 0x4;

    /**
     * Ordered from narrowest to widest, so index i matches threshold i in getVideoType.
     */
    private static int[] Supprot_Radio = {AspectRatio_9v16, AspectRatio_3v4, AspectRatio_1v1, AspectRatio_4v3, AspectRatio_16v9};

    public static int getVideoType(MSMediaInfo model) {
        if (model.getHeight() == 0) {
            return AspectRatio_1v1;
        }
        // Width over height, so 1920x1080 gives about 1.78; a zero height has already returned 1:1
        // above.
        double radio = (model.getWidth() * 1.0f / model.getHeight());
        int rotation = ImageUtils.getVideoRoration(model.getFilePath());
        // At 90 or 270 degrees the ratio is inverted when a file under the camera video path has
        // width no greater than height, or when any other file has width no smaller than height.
        if (rotation == 90 || rotation == 270) {
            if (model.getFilePath().contains(MsCameraUtils.getVideoPath())) {
                //比如录制的竖屏的视频
                if (model.getWidth() <= model.getHeight()) {
                    radio = 1.0 / radio;
                }
            } else if (model.getWidth() >= model.getHeight()) {
                radio = 1.0 / radio;
            }
        }
        double[] filter = new double[]{0, 21.0 / 32.0, 7.0 / 8.0, 7.0 / 6.0, 14.0 / 9.0};
        int type = AspectRatio_1v1;
        // Scans from the widest threshold down and takes the first one the ratio reaches: 1.78 is
        // at least 14/9 and gives 16:9, while 0.5625 only reaches 0 and gives 9:16.
        for (int i = filter.length - 1;i>=0;i--) {
            if (radio >= filter[i]){
                type = Supprot_Radio[i];
                break;
            }
        }
        return type;
    }

    public static double getVideoRadio(int type) {
        // Unknown types keep 1.0.
        double radio = 1.0;
        switch (type) {
            case AspectRatio_9v16:
                radio = 9.0 / 16;
                break;
            case AspectRatio_1v1:
                radio = 1.0;
                break;
            case AspectRatio_4v3:
                radio = 4.0 / 3;
                break;
            case AspectRatio_3v4:
                radio = 3.0 / 4;
                break;
            case AspectRatio_16v9:
                radio = 16.0 / 9;
                break;
        }
        return radio;
    }
}
