/*
 * Data record for one download: source link, name and extension, lengths, cache and final paths,
 * status flags and an optional key. DownLoadFile fills in the link, name, Description, directory,
 * repeat flag, key and cache path; the other fields have only accessors here. toString serializes
 * the object to JSON with fastjson.
 */
package com.veltatix.baselibrary.core.download;

import com.alibaba.fastjson.JSON;

public class FileInfo {


    /**
     * 文件链接地址
     */
    private String LinkAddress;

    /**
     * 文件名
     */
    private String FileName;

    /**
     * 文件描述
     */
    private String Description;

    /**
     * 存在的当前长度
     */
    private long currentLength;

    /**
     * 最大长度
     */
    private long maxLength;

    /**
     * 缓存地址
     */
    private String cacheFilePath;

    /**
     * 下载地址
     */
    private String downFilePath;

    /**
     * 文件类型
     */
    private String fileType;
    /**
     * 是否复制
     */
    private boolean isCopy;
    /**
     * 是否下载完成
     */
    private boolean isDown;

    /**
     * 文件大小
     */
    private long Size;

    /**
     * 自己要保存的地址
     */
    private String downFileDirectory;

    /**
     * True when DownLoadFile was asked to give the file a numbered name if a file with that name
     * already exists in the target folder.
     */
    private boolean isRepeat;

    /**
     * Any caller object. When it is non-null, DownLoadFile.downLoadFileBg stores the task in
     * downLoadMap under it, so it needs working equals and hashCode.
     */
    private Object key;

    public Object getKey() {
        return key;
    }

    public void setKey(Object key) {
        this.key = key;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    public void setRepeat(boolean repeat) {
        isRepeat = repeat;
    }

    public String getDownFileDirectory() {
        return downFileDirectory;
    }

    public void setDownFileDirectory(String downFileDirectory) {
        // Null or empty means DownLoadFile uses its default downFilePath; otherwise the file name
        // is joined directly onto this value.
        this.downFileDirectory = downFileDirectory;
    }

    public long getSize() {
        return Size;
    }

    public void setSize(long size) {
        Size = size;
    }

    public boolean isDown() {
        // DownLoadFile's lookups count a record as a finished download only when this is true.
        return isDown;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    public boolean isCopy() {
        return isCopy;
    }

    public void setCopy(boolean copy) {
        isCopy = copy;
    }

    /**
     * 文件类型
     */
    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getDownFilePath() {
        return downFilePath;
    }

    public void setDownFilePath(String downFilePath) {
        this.downFilePath = downFilePath;
    }


    public String getCacheFilePath() {
        return cacheFilePath;
    }

    public void setCacheFilePath(String cacheFilePath) {
        // Set on a pool thread by DownLoadFile to the cache folder plus the MD5 of the link plus
        // Description.
        this.cacheFilePath = cacheFilePath;
    }

    /**
     * 文件链接的md5
     */
    private String fileUrlMd5;

    public String getFileUrlMd5() {
        return fileUrlMd5;
    }

    public void setFileUrlMd5(String fileUrlMd5) {
        this.fileUrlMd5 = fileUrlMd5;
    }

    public long getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(long maxLength) {
        this.maxLength = maxLength;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }

    public String getDescription() {
        return Description;
    }

    /**
     * DownLoadFile stores the last extension here with its dot, such as ".gz"; it stays null when
     * the name has no dot.
     */
    public void setDescription(String description) {
        Description = description;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getLinkAddress() {
        return LinkAddress;
    }

    public void setLinkAddress(String linkAddress) {
        LinkAddress = linkAddress;
    }

    @Override
    public String toString() {
        // Serializes through fastjson, so the output reflects the properties exposed by the
        // getters.
        return JSON.toJSONString(this);
    }
}
