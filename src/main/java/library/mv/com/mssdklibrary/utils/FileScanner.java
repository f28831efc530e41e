/*
 * Walks the configured directories recursively for files whose names match the supported
 * extensions and turns each into an MSMediaInfo. Set the type, extensions, start directories and
 * optional excluded directories before calling startScan; the walk is depth first and runs on the
 * calling thread. stopScan sets a flag that each loadFile call checks, so the walk stops at the
 * next entry. The flag is never cleared, so later scans on the same instance return an empty list.
 * The static helpers find external card mounts and merge media lists by file path.
 */
package library.mv.com.mssdklibrary.utils;

import com.veltatix.baselibrary.core.Utils.MSPinYinUtil;
import com.veltatix.util.ImageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.domain.MSMediaInfo;

/**
 * sd 卡下的文件扫描
 */
public class FileScanner {
    private int type;
    private String[] supportExtentions;
    private List<String> findDir;
    private boolean cancelFlag;
    private HashSet<String> excludesDirs = new HashSet<>();

    public FileScanner(){
        cancelFlag = false;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSupportExtentions(String[] supportExtentions) {
        this.supportExtentions = supportExtentions;
    }

    public void setFindDir(List<String> findDir) {
        this.findDir = findDir;
    }

    /**
     * A null array keeps the current exclusions; any other array replaces the set.
     */
    public void setExcludesDirs(String[] paths) {
        if (paths != null) {
            excludesDirs.clear();
            for (String p : paths) {
                excludesDirs.add(p);
            }
        }
    }


    /**
     * @return 返回外置SD卡路径列表
     */
    public static List<String> getExtSDCardPath() {
        List<String> lResult = new ArrayList<String>();
        try {
            Runtime rt = Runtime.getRuntime();
            // Reads the output of the mount command and takes the second space-separated field of
            // each line containing extSdCard, keeping it only if it is a directory. Any exception
            // ends the read, and the paths found so far are returned.
            Process proc = rt.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("extSdCard")) {
                    String[] arr = line.split(" ");
                    String path = arr[1];
                    File file = new File(path);
                    if (file.isDirectory()) {
                        lResult.add(path);
                    }
                }
            }
            isr.close();
        } catch (Exception e) {
        }
        return lResult;
    }

    /**
     * When two entries share a path, the last one is kept.
     */
    public static Map<String,MSMediaInfo> listToMap(List<MSMediaInfo> mediaInfoList){
        Map<String,MSMediaInfo> result = new HashMap<>();
        for(MSMediaInfo mediaInfo : mediaInfoList){
            result.put(mediaInfo.getFilePath(), mediaInfo);
        }
        return result;
    }

    public static void appendMediaInfo(List<MSMediaInfo> ori, List<MSMediaInfo> others){
        Map<String,MSMediaInfo> otherMap = listToMap(others);

        for(MSMediaInfo mediaInfo : ori){
            String mediaInfoPath = mediaInfo.getFilePath();
            if (otherMap.containsKey(mediaInfoPath)){
                otherMap.remove(mediaInfoPath);
            }
        }
        // Adds only the entries of others whose path is not already in ori, in hash map order
        // rather than their list order.
        ori.addAll(otherMap.values());
    }

    public List<MSMediaInfo> startScan(){
        ArrayList<MSMediaInfo> result = new ArrayList<>();
        // Null directory entries are skipped.
        for (String item : findDir) {
            if (item == null) {
                continue;
            }
            File f = new File(item);
            loadFile(f, result);
        }
        return result;
    }

    public void stopScan(){
        cancelFlag = true;
    }

    private void loadFile(File f, List<MSMediaInfo> result) {
        if (cancelFlag) {
            return;
        }
        if (f.exists()) {
            if (f.isDirectory()) {//如果是文件夹则递归
                // Exclusion compares the path string exactly, so excluded entries must be written
                // the same way as the paths built from findDir.
                if (excludesDirs.contains(f.getPath())) {
                    return;
                }
                if (f.getName().startsWith(".")) {//跳过隐藏文件夹
                    return;
                }
                File[] files = f.listFiles();
                //无权限读取的文件夹返回null
                if (files != null) {
                    for (File file : files) {
                        loadFile(file, result);
                    }
                }
            } else {
                if (ImageUtils.isSupported(f.getName(), supportExtentions)) {
                    MSMediaInfo info = new MSMediaInfo();
                    info.setFilePath(f.getAbsolutePath());
                    info.setFileSize(f.length());
                    info.setFileName(f.getName());
                    info.setFileTime(f.lastModified());
                    info.setPinyinName(MSPinYinUtil.getStringPinYin(info.getFileName()).toUpperCase());
                    // Every file gets a fixed duration of 10000 and the scanner's type.
                    info.setDuration(10000L);
                    info.setFileType(type);
                    result.add(info);
                }

            }
        }
    }
}
