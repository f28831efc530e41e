/*
 * Builds absolute directory paths for captured media, projects, published videos, downloads and
 * drafts. Camera, audio and project paths share one app folder under external storage, and
 * published videos go in a folder of that name under public DCIM. Draft, image and selection paths
 * sit under the app's private files directory, reached through the AppConfig context. Each string
 * ends with a separator, except getDirFilePath, so a file name can be appended directly.
 */
package library.mv.com.mssdklibrary.utils;

import android.os.Environment;

import com.veltatix.baselibrary.core.AppConfig;

import java.io.File;

public class MsCameraUtils {
    public static String getVideoPath() {
        String videoPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "VeltaTix" + File.separator + "camera"+File.separator;
        return videoPath;
    }

    public static String getAudioPath() {
        String videoPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "VeltaTix" + File.separator + "audio"+File.separator;
        return videoPath;
    }

    public static String getProject() {
        String project = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "VeltaTix" + File.separator + "project"+File.separator;
        return project;
    }

    public static String getPublishVoidePath(){
        String videoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + File.separator + "VeltaTix" + File.separator ;
        return videoPath;
    }
    public static String getDirFilePath(){
        // Needs AppConfig to hold a context before any draft or selection path is asked for.
        File filesDir= AppConfig.getInstance().getContext().getFilesDir();
        // No trailing separator here, so callers below add one before their folder name.
        return filesDir.getAbsolutePath();
    }
    public static String getDraftFilePath(){
        return getDirFilePath()+File.separator+"draft"+File.separator;
    }
    public static String getDraftImagePath(){
        return getDirFilePath()+File.separator+"draftImage"+File.separator;
    }
    public static String getVoideDownPath(){
        // Downloads use their own fixed folder in DCIM, apart from the publish folder.
        String videoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + File.separator + "美摄下载" + File.separator;
        return videoPath;
    }
    public static String getSelectPath(){
        return getDirFilePath()+File.separator+"selectData"+File.separator;
    }
}
