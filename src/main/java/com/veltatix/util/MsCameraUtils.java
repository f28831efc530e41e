/*
 * Builds the directory paths the app works with under three roots: a VeltaTix folder on external
 * storage, folders inside the public DCIM directory, and the app's private files directory. Almost
 * every result is a plain string ending in a separator, ready for a file name to be appended;
 * getDirFilePath, getOnlineDraftPath and getOnlineDraftPathById have no trailing separator. Only
 * getExtraFilePath and getThemplatePath create their directory, so callers of the other methods
 * must create it before writing.
 */
package com.veltatix.util;

import android.os.Environment;
import android.support.annotation.NonNull;

import com.veltatix.baselibrary.core.AppConfig;

import java.io.File;

public class MsCameraUtils {

    public static String getVideoPath() {
        // For example, this gives <external>/VeltaTix/camera/.
        return getSdVeltatixPath() + "camera" + File.separator;
    }

    @NonNull
    private static String getSdVeltatixPath() {
        // This is the shared root for most external-storage paths here; by Unix convention, the
        // dot-prefixed subfolders below it are hidden from normal directory listings.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+"VeltaTix"
        +File.separator;
    }

    /**
     * Repeats the getSdVeltatixPath() root inline, so keep them in step if the root changes.
     */
    public static String getAudioPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+"VeltaTix"
                +File.separator+"audio"+File.separator;
    }

    /**
     * This spells out the same root inline, as getAudioPath, getLogPath and getProject also do.
     */
    public static String getCreateAudioPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+"VeltaTix"
                +File.separator+".createaudio"+File.separator;
    }

    public static String getLogPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+"VeltaTix"
                +File.separator + "log" + File.separator;
    }

    public static String getProject() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+"VeltaTix"
                +File.separator + "project" + File.separator;
    }

    public static String getSDData() {
        return getSdVeltatixPath() + ".databases" + File.separator;
    }

    //公共目录
    public static String getPublishVoidePath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator+"VeltaTix"
                +File.separator;
    }

    //私有文件
    public static String getDirFilePath() {
        // This directory is private to the app and is removed when the app is uninstalled. It is
        // returned without a trailing separator, so the helpers below add one.
        return AppConfig.getInstance().getContext().getFilesDir().getAbsolutePath();
    }

    public static String getTemporaryFilePath() {
        return getDirFilePath() + File.separator + "temporary" + File.separator;
    }

    public static String getDraftFilePath() {
        return getDirFilePath() + File.separator + "draft" + File.separator;
    }

    public static String getExtraFilePath() {
        String path = getDirFilePath() + File.separator + "extra" + File.separator;
        // mkdirs also creates missing parents. Its result is not checked, so the path is returned
        // whether or not creation succeeded.
        if (!(new File(path)).exists()){
            (new File(path)).mkdirs();
        }
        return path;
    }

    public static String getThemplatePath() {
        String path = getDirFilePath() + File.separator + "themplate" + File.separator;
        if (!(new File(path)).exists()){
            (new File(path)).mkdirs();
        }
        return path;
    }

    public static String getSdDraftFilePath() {
        return getSdVeltatixPath() + ".draft" + File.separator;
    }

    public static String getSdHideDraftFilePath(){
        return getSdVeltatixPath()+".hidedraft"+ File.separator;
    }

    public static String getDraftImagePath() {
        return getDirFilePath() + File.separator + "draftImage" + File.separator;
    }

    public static String getSDDraftImagePath() {
        return getSdVeltatixPath() + ".draftImage" + File.separator;
    }

    public static String getVoideDownPath() {
        // This path is in a separate DCIM folder, not under the VeltaTix name that
        // getPublishVoidePath uses.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator+"美摄下载"
                +File.separator;
    }

    public static String getSelectPath() {
        return getDirFilePath() + File.separator + "selectData" + File.separator;
    }


    /**
     * 获取在线工程路径
     **/
    public static String getOnlineDraftPath() {
        // There is no trailing separator here; getOnlineDraftPathById adds one before the id.
        return getSdVeltatixPath() + ".onlineDraft";
    }

    /**
     * 获取在线工程路径
     **/
    public static String getOnlineDraftPathById(String onlineDraftId) {
        // For example, id 42 gives <external>/VeltaTix/.onlineDraft/42, again without a trailing
        // separator.
        return getOnlineDraftPath() + File.separator + onlineDraftId;
    }

    /**
     * 云草稿下载/本地云上传生成的草稿创建路径
     **/
    public static String getCloudDownloadDraftPath(String id) {
        // For example, id 42 gives <external>/VeltaTix/.cloudDraft/42/ with a trailing separator.
        return getSdVeltatixPath() + ".cloudDraft" + File.separator + id + File.separator;
    }
    /**
     * 编辑页根据草稿生成视频的路径
     **/
    public static String getGenerateVideoPath() {
        return getSdVeltatixPath() + ".generateVideot"+File.separator;
    }
}
