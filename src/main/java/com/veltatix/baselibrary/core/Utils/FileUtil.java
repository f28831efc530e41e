/*
 * Static helpers for file work built on java.io. Read and write failures are printed and reported
 * as null, false or "" rather than thrown, except in createNewFile. Deleting, copying and sizing
 * walk folders recursively. getFormatSize turns a byte count into text with units.
 */
package com.veltatix.baselibrary.core.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * File reading, writing, copying, renaming and sizing.
 */
public class FileUtil {

    /**
     * Writes the text into dir/name (creating dir) and returns the file, or null on failure.
     */
    public static File getFileFromBytes(String data, String dir, String name) {
        File folder = new File(dir);
        // The result of mkdirs is ignored; if the folder can't be made, opening the stream below
        // throws and null is returned.
        folder.mkdirs();
        File file = new File(folder, name);
        try {
            // An existing file of that name is overwritten. data must not be null, since the
            // NullPointerException from getBytes is not caught.
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(data.getBytes("utf-8"));
            } finally {
                out.close();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The whole file as UTF-8 text, or null when it can't be read.
     */
    public static String readFileContent(String path) {
        try {
            byte[] data = readFile(new File(path));
            // A file that can't be read gives null, not an empty string.
            return data == null ? null : new String(data, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file's bytes, or null when it can't be read.
     */
    public static byte[] readFile(File file) {
        // A missing path or a folder gives null; an empty file gives an empty array.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                // The buffer is sized from the length at open time. The loop stops when it is full
                // or when read returns 0 or -1, so if the file shrank, the rest of the buffer
                // stays zero.
                byte[] data = new byte[(int) file.length()];
                int off = 0;
                int n;
                while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                    off += n;
                }
                return data;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes the file or the folder with everything in it.
     */
    public static void deleteDir(String path) {
        if (path == null) {
            return;
        }
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        // listFiles returns null for a plain file, which ends the recursion. Children go first
        // because a folder must be empty before delete succeeds. Failed deletes are ignored, so a
        // partial delete is silent.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Copies one file, creating the target's folder. True when the whole file was copied.
     */
    public static boolean copyFile(String from, String to) {
        File src = new File(from);
        if (!src.isFile()) {
            return false;
        }
        File dest = new File(to);
        // The parent is null for a bare file name, and then no folder is made.
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try {
            InputStream in = new FileInputStream(src);
            // An existing target is overwritten.
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buf = new byte[8192];
                int n;
                // The loop ends at end of file, when read returns -1.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies a file or a whole folder into the target path.
     */
    public static void copy(File from, String to) {
        // Folders are copied item by item: copying a folder a that holds x.txt to "b" gives
        // b/x.txt.
        if (from.isDirectory()) {
            new File(to).mkdirs();
            File[] children = from.listFiles();
            if (children != null) {
                for (File child : children) {
                    copy(child, to + File.separator + child.getName());
                }
            }
        } else {
            copyFile(from.getAbsolutePath(), to);
        }
    }

    /**
     * The path dir/name for a rename, or "" when a file of that name is already there.
     */
    public static String renameFileSim(String dir, String name) {
        File file = new File(dir, name);
        // Only builds the path; "" rather than null means the name is taken. Nothing is created or
        // renamed.
        return file.exists() ? "" : file.getAbsolutePath();
    }

    public static boolean renameFile(String from, String to) {
        // False when the rename fails, for example across file systems or when the source is
        // missing.
        return new File(from).renameTo(new File(to));
    }

    /**
     * The file's size in bytes, or 0 when it does not exist.
     */
    public static int getFileSize(String path) {
        File file = new File(path);
        // The long length is narrowed to int, so the result holds only for files up to
        // Integer.MAX_VALUE bytes.
        return file.isFile() ? (int) file.length() : 0;
    }

    /**
     * Creates the file and its folders if they are missing.
     */
    public static File createNewFile(String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // createNewFile returns false when the file already exists; the file is returned either
        // way.
        file.createNewFile();
        return file;
    }

    /**
     * The size of everything in the folder, in bytes.
     */
    public static long getFolderSize(File dir) {
        long size = 0;
        File[] children = dir.listFiles();
        if (children == null) {
            // listFiles gives null when dir is not a folder; then the file's own length counts, or
            // 0 when the path is missing.
            return dir.isFile() ? dir.length() : 0;
        }
        for (File child : children) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /**
     * A byte count as text with two decimals: "512B", "1.50KB", "2.00MB", "1.00GB".
     */
    public static String getFormatSize(double size) {
        if (size < 1024) {
            // Below 1 KB the value is truncated to whole bytes: 512.7 gives "512B".
            return (long) size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024;
        int i = 0;
        // Divides until below 1024, stopping at TB. For example, 1572864 gives 1536 KB, then 1.5,
        // so the result is "1.50MB"; 2^50 stays at "1024.00TB".
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        // new BigDecimal(double) takes the exact binary value, which is then rounded half-up to
        // two decimals.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
