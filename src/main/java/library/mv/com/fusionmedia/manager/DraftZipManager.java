/*
 * Zips a folder into one archive while reporting byte-based progress and honouring a cancel flag.
 * startZipFile runs zip and accepts the result only if the archive exists and is larger than 20
 * bytes. The public zip checks the paths, totals the file sizes under the source's parent folder,
 * and recreates the archive. The private recursive zip then writes each file as an entry named
 * relative to that parent. Cancellation is checked before each file and before each 1 KB block,
 * surfaces as an exception, and startZipFile turns it into false.
 */
package library.mv.com.fusionmedia.manager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DraftZipManager {

    /**
     * Running count of bytes written, divided by totalFileSize to get the percentage.
     */
    private long zipedFilesize;
    private long totalFileSize;
    /**
     * Volatile because DraftManager.cancelByUser sets it from another thread while zipping runs on
     * a pool thread.
     */
    private volatile boolean isCannceld = false;
    private IZipProgressCallback iZipProgressCallback;

    public void setCannceld(boolean cannceld) {
        isCannceld = cannceld;
    }

    /**
     * Any exception, including a cancel, returns false. The 100 percent update is sent only after
     * the archive passes the existence and size check.
     */
    public boolean startZipFile(String draftCachePath, String draftVideoZipPath, String zipName) {
        try {
            zip(draftCachePath, draftVideoZipPath, zipName);
            String zipFilePath = draftVideoZipPath + File.separator + zipName;
            File zipFile = new File(zipFilePath);
            if (zipFile.exists() && zipFile.length() > 20) {
                if(iZipProgressCallback!=null){
                    iZipProgressCallback.zipProgress(100);
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 压缩文件和文件夹
     *
     * @param srcFilePath   要压缩的源文件路径。如果压缩一个文件，则为该文件的全路径；如果压缩一个目录，则为该目录的顶层目录路径
     * @param zipFilePath   压缩文件保存的路径。注意：zipFilePath不能是srcFilePath路径下的子文件夹
     * @param fileName      压缩文件名
     * @throws Exception
     */
    public void zip(String srcFilePath, String zipFilePath, String fileName) throws Exception {
        if (isEmpty(srcFilePath) || isEmpty(zipFilePath) || isEmpty(fileName)) {
            throw new Exception("PARAMETER_IS_NULL");
        }
        CheckedOutputStream cos = null;
        ZipOutputStream out = null;
        try {
            File srcFile = new File(srcFilePath);

            // A substring check stops the archive folder from lying inside the source, where it
            // would be zipped into itself. For example, source /a/draft with archive folder
            // /a/draft/out throws.
            if (srcFile.isDirectory() && zipFilePath.indexOf(srcFilePath) != -1) {
                throw new Exception("zipPath must not be the child directory of srcPath.");
            }
            // The parent folder is the base both for the progress total and for entry names, so
            // entries begin with the source folder's own name. The total covers every file under
            // the parent, not only the source.
            File parentFile = srcFile.getParentFile();
            totalFileSize = getFolderSize(parentFile);

            // 判断压缩文件保存的路径是否存在，如果不存在，则创建目录
            File zipPath = new File(zipFilePath);
            if (!zipPath.exists() || !zipPath.isDirectory()) {
                zipPath.mkdirs();
            }

            // 创建压缩文件保存的文件对象
            String zipFileName = zipFilePath + File.separator + fileName;
            File zipFile = new File(zipFileName);
            if (zipFile.exists()) {
                // 检测文件是否允许删除，如果不允许删除，将会抛出SecurityException
                SecurityManager securityManager = new SecurityManager();
                securityManager.checkDelete(zipFileName);
                // 删除已存在的目标文件
                zipFile.delete();
            }

            // Closing the ZipOutputStream in the finally block also closes this checked stream and
            // the file underneath it.
            cos = new CheckedOutputStream(new FileOutputStream(zipFile), new CRC32());
            out = new ZipOutputStream(cos);
            zip(parentFile.getAbsolutePath(), srcFile, out);
            out.flush();
        } catch (Exception e) {
            throw e;
        } finally {
            // 关闭流
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 压缩指定的文件或目录
     *
     * @param src        计算压缩项名称所用的基准路径
     * @param sourceFile 要压缩的文件或目录
     * @param out        压缩输出流
     */
    private void zip(String src, File sourceFile, ZipOutputStream out) throws Exception {
        if (sourceFile == null) {
            return;
        }
        if (isCannceld) {
            throw new Exception("用户已经取消");
        }
        if (sourceFile.isFile()) {
            // 创建缓冲区
            byte[] buf = new byte[1024];
            // 获取压缩后的文件名称（相对于src的路径）
            String fileSrcName = sourceFile.getAbsolutePath();
            String zipedFileName = fileSrcName;
            // The entry name drops the base and one separator. With base /x/online, the file
            // /x/online/draft/a.mp4 becomes draft/a.mp4. If the base is not found, the full
            // absolute path is used.
            int i = fileSrcName.indexOf(src);
            if(i!=-1){
                zipedFileName = fileSrcName.substring(src.length()+File.separator.length());
            }
            // 创建压缩项
            ZipEntry zipEntry = new ZipEntry(zipedFileName);
            out.putNextEntry(zipEntry);
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(sourceFile));
            int count;
            int progress;
            while ((count = bis.read(buf, 0, buf.length)) != -1) {
                if (isCannceld) {
                    throw new Exception("用户已经取消");
                }
                out.write(buf, 0, count);
                zipedFilesize +=count;
                // Capped at 99 once the counted bytes reach the total, so 100 comes only from
                // startZipFile. For example, 512 of 2048 bytes reports 25.
                if (iZipProgressCallback != null && totalFileSize > 0) {
                    if (zipedFilesize >= totalFileSize) {
                        iZipProgressCallback.zipProgress(99);
                    } else {
                        progress = (int) (zipedFilesize * 100 / totalFileSize);
                        iZipProgressCallback.zipProgress(progress);
                    }
                }
            }
            bis.close();
            // 关闭压缩项
            out.closeEntry();
        } else {
            // 循环压缩各个文件
            File[] fileList = sourceFile.listFiles();
            // Each child is zipped recursively with the same base, so nested folders keep their
            // relative paths.
            for (int i = 0; i < fileList.length; i++) {
                // 压缩（递归）
                String filePath = fileList[i].getAbsolutePath();
                int index = filePath.indexOf(sourceFile.getAbsolutePath());
                zip(src,fileList[i], out);
            }
        }
    }

    /**
     * A blank but non-empty string such as " " is not treated as empty.
     */
    public boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

    public void setProgressCallback(IZipProgressCallback zipProgressCallback) {
        this.iZipProgressCallback =  zipProgressCallback;
    }

    /**
     * 取得指定文件夹下的所有文件大小
     * */
    private long getFolderSize(File file) {
        // An exception while listing, such as listFiles returning null, is caught and the size
        // summed so far is returned.
        long size = 0;
        try {
            File[] fileList = file.listFiles();

            for (int i = 0; i < fileList.length; i++) {
                // 如果是子文件夹
                if (fileList[i].isDirectory()) {
                    size += getFolderSize(fileList[i]);
                } else {
                    size += fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
