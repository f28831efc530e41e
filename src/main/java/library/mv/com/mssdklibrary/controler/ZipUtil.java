/*
 * Extracts zip archives from a file path or an app asset into a directory. Every entry point goes
 * through one stream-based extractor, which creates the directory, writes each entry and closes
 * the input stream on every path after it is opened. getFileName strips the last extension from a
 * path's file name.
 */
package library.mv.com.mssdklibrary.controler;

import com.veltatix.baselibrary.core.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 素材包、草稿包的解压
 */
public class ZipUtil {

    /**
     * 路径中的文件名，去掉扩展名："/a/b/f.zip" 得到 "f"
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names that start with a dot whole: ".nomedia" stays ".nomedia", and
        // "a.tar.gz" gives "a.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * 解压 SD 卡上的 zip 到 outDir
     */
    public static void unzip(String zipPath, String outDir) throws IOException {
        unzip(new FileInputStream(zipPath), outDir);
    }

    /**
     * 解压 assets 中的 zip 到 outDir
     */
    public static void unZipAsset(String assetPath, String outDir) throws IOException {
        unzip(AppConfig.getInstance().getContext().getAssets().open(assetPath), outDir);
    }

    /**
     * 解压草稿包（含目录）到 outDir
     */
    public static void unZipFolder(String zipPath, String outDir) throws IOException {
        unzip(zipPath, outDir);
    }

    private static void unzip(InputStream in, String outDir) throws IOException {
        File root = new File(outDir);
        if (!root.exists() && !root.mkdirs()) {
            in.close();
            throw new IOException("can not create " + outDir);
        }
        // The trailing separator stops a sibling such as /out/dir2 from passing the prefix test
        // for /out/dir.
        String rootPath = root.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(in);
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                // An entry whose name resolves outside the output directory, such as ../x, aborts
                // extraction with an IOException; files already written stay on disk.
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // An existing file at the target path is overwritten.
                OutputStream out = new FileOutputStream(target);
                try {
                    int len;
                    // read returns -1 at the end of the current entry, not of the archive, so each
                    // loop copies exactly one entry.
                    while ((len = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
