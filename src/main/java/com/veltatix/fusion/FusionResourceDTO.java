/*
 * Holds one cloud-media entry with its links, checksums, sizes, media dimensions and times. Next
 * to those it keeps local_url for a downloaded copy and a select flag. Every field is a plain get
 * and set pair with no checks. Implementing Serializable lets a whole entry travel in a Bundle or
 * Intent extra as one object.
 */
package com.veltatix.fusion;

import java.io.Serializable;

/**
 * One entry of the team's cloud media (融媒体): a folder (type 0), a file (1 picture, 2 music,
 * 3 video) or a draft (4). Times are seconds since the epoch; local_url is set once the file
 * is downloaded to this device.
 */
public class FusionResourceDTO implements Serializable {
    private String uuid;
    private String folder_uuid;
    private String name;
    /**
     * Defaults to 0, so an entry whose type was never set reads as a folder.
     */
    private int type;
    private String format;
    private String url;
    private String cover_url;
    private String local_url;
    private String md5;
    /**
     * size and zip_size are long, so values above Integer.MAX_VALUE fit.
     */
    private long size;
    private String zip_url;
    private String zip_md5;
    private long zip_size;
    private int width;
    private int height;
    /**
     * For example, 90 means one minute thirty.
     */
    private long duration;//秒
    private String user_name;
    /**
     * The times are in seconds, so multiply by 1000 before comparing with
     * System.currentTimeMillis: 1,600,000,000 s becomes 1,600,000,000,000 ms.
     */
    private long create_time;
    private long update_time;
    private long server_time;
    /**
     * false for every new object; as a non-transient field it is kept when the entry is
     * serialized.
     */
    private boolean select;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFolder_uuid() {
        return folder_uuid;
    }

    public void setFolder_uuid(String folder_uuid) {
        this.folder_uuid = folder_uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getZip_url() {
        return zip_url;
    }

    public void setZip_url(String zip_url) {
        this.zip_url = zip_url;
    }

    public String getZip_md5() {
        return zip_md5;
    }

    public void setZip_md5(String zip_md5) {
        this.zip_md5 = zip_md5;
    }

    public long getZip_size() {
        return zip_size;
    }

    public void setZip_size(long zip_size) {
        this.zip_size = zip_size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
