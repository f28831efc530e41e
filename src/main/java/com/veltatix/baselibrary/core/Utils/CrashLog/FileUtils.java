/*
 * Static file helpers that share no state: checking whether external storage is mounted writable,
 * deleting a directory tree, and reducing a path to its file name without the extension.
 */
package com.veltatix.baselibrary.core.Utils.CrashLog;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    public static final String FILE_EXTENSION_SEPARATOR = ".";

    /**
     * 判断是否安装了SD卡
     * @return 是否安装了SD卡
     */
    public static boolean sdCardMounted() {
        String status = Environment.getExternalStorageState();
        // Only the exact MEDIA_MOUNTED state returns true; every other state, read-only included,
        // returns false.
        return status.equals(Environment.MEDIA_MOUNTED) &&
                !status.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    }

    /**
     * 删除文件或文件夹
     *
     * @param path 文件路径或文件夹具体地址
     */
    public static void deleteDir(final String path) {
        // A path naming a plain file is left in place, because the helper returns early for
        // anything that is not an existing directory.
        File file = new File(path);
        deleteDirWihtFile(file);
    }

    /**
     * 删除文件或文件夹
     *
     * @param dir 文件路径或文件夹
     */
    public static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        // Children are removed depth first, so each subdirectory is already emptied before its own
        // delete call runs.
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDirWihtFile(file); // 递规的方式删除文件夹
            }
        }
        dir.delete();
    }

    /**
     * 获取不带扩展名的文件名
     * @param filePath:文件完整路径
     */
    public static String getFileNameWithoutExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }

        // Example: "/sd/log.txt" gives extenPosi 7 and filePosi 3, so the result is "log"; for
        // "/a/b.c/file" the last dot comes before the last separator, so the whole "file" is
        // returned.
        int extenPosi = filePath.lastIndexOf(FILE_EXTENSION_SEPARATOR);
        int filePosi = filePath.lastIndexOf(File.separator);
        if (filePosi == -1) {
            return (extenPosi == -1 ? filePath : filePath.substring(0, extenPosi));
        }
        if (extenPosi == -1) {
            return filePath.substring(filePosi + 1);
        }
        return (filePosi < extenPosi ? filePath.substring(filePosi + 1, extenPosi) : filePath.substring(filePosi + 1));
    }
}
