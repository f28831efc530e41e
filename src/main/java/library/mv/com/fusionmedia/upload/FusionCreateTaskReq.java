/*
 * Request body for one cloud upload task. It says who sends it (device id, model, device version,
 * app version), describes the media file (name, format, size, width, height, duration, MD5) and
 * the packed draft zip (size and MD5), and says where the upload goes (folder name and uuid, team
 * id, a type). Every field goes through a plain setter with no validation, so numeric fields left
 * unset keep 0 and string fields keep null.
 */
package library.mv.com.fusionmedia.upload;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;

/**
 * Creates a cloud upload task (/v1/cloud/drafts/createUploadTask); sent as JSON in the post body.
 */
public class FusionCreateTaskReq extends PublicTokenBaseReq {
    private String device_id;
    private String app_version;
    private String device_model;
    private String device_version;
    /**
     * Duration is a long while width and height are ints; nothing here converts units, so the
     * value is sent exactly as the caller supplied it.
     */
    private long duration;
    /**
     * file_md5 and zip_md5 are separate digests: one is for the media file and the other for the
     * packed draft zip, with zip_size giving the zip's size next to it.
     */
    private String file_md5;
    private String zip_md5;
    private long zip_size;
    private String folder_name;
    private String folder_uuid;
    private String name;
    private long size;
    private String format;
    private int height;
    private int width;
    private String team_id;
    private int type;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getDevice_version() {
        return device_version;
    }

    public void setDevice_version(String device_version) {
        this.device_version = device_version;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFile_md5() {
        return file_md5;
    }

    public void setFile_md5(String file_md5) {
        this.file_md5 = file_md5;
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

    public String getFolder_name() {
        return folder_name;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
