/*
 * A mutable record for one upload task. It holds source file details, the target folder, progress
 * and status codes, an optional zip companion and upload credentials. createUploadDTO builds one
 * from a local path, taking author and user id from the current user session. It also assigns a
 * random UUID task id and a task time that rises strictly across calls. getUniqueId and
 * getZipBlockTaskId are recomputed from fields on each call, so later setter calls change them.
 */
package library.mv.com.fusionmedia;

import com.veltatix.user.UserInfo;

import java.io.File;
import java.util.UUID;

public class FusionUploadDTO {
    private String file_name;
    private String taskId;//任务id
    private String userId;//用户Id

    private int file_type;//文件类型
    /**
     * Defaults to an empty string, as do upload_net_dir_id and zip_loacl_path, so getUniqueId does
     * not insert "null" for parts never set.
     */
    private String file_loacl_path="";//本地存储路径

    private String file_md5;
    private String file_net_url;
    private boolean isCancel;
    /**
     * Public, so it can be changed directly as well as through setProgress.
     */
    public int progress;
    private String err_msg;

    private int width;
    private int height;
    private long duration;
    private String format;
    private String extraInfo;
    private String upload_net_dir_id="";

    private int status;
    private int result_status;

    private long file_size;
    private long file_size_uploaded;
    private String file_author;

    /**
     * Set by createUploadDTO from a static counter, so tasks created in one process get strictly
     * increasing values.
     */
    private long upload_task_time;
    private String upload_net_dir_path;

    private String fusionMediaId;

    //zip配置
    private String zip_loacl_path="";
    private String zip_url;
    private long zip_size;
    private String zip_md5;
    private String zip_path;
    private String zip_token;



    private String token;
    private String uploadHost;
    private String videoKey;
    private String videoToken;

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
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

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getUpload_net_dir_id() {
        return upload_net_dir_id;
    }

    public void setUpload_net_dir_id(String upload_net_dir_id) {
        this.upload_net_dir_id = upload_net_dir_id;
    }

    public String getFusionMediaId() {
        return fusionMediaId;
    }

    public void setFusionMediaId(String fusionMediaId) {
        this.fusionMediaId = fusionMediaId;
    }

    public String getUpload_net_dir_path() {
        return upload_net_dir_path;
    }

    public void setUpload_net_dir_path(String upload_net_dir_path) {
        this.upload_net_dir_path = upload_net_dir_path;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * Derived from taskId on each call; a null taskId yields "nullzip".
     */
    public String getZipBlockTaskId() {
        return taskId+"zip";
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getFile_type() {
        return file_type;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    public String getFile_loacl_path() {
        return file_loacl_path;
    }

    public void setFile_loacl_path(String file_loacl_path) {
        this.file_loacl_path = file_loacl_path;
    }

    public String getFile_md5() {
        return file_md5;
    }

    public void setFile_md5(String file_md5) {
        this.file_md5 = file_md5;
    }

    public String getFile_net_url() {
        return file_net_url;
    }

    public void setFile_net_url(String file_net_url) {
        this.file_net_url = file_net_url;
    }


    public boolean isDraftUpload() {
        // File type 4 is the only type code this class gives a meaning to.
        return file_type == 4;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getResult_status() {
        return result_status;
    }

    public void setResult_status(int result_status) {
        this.result_status = result_status;
    }

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }


    public long getFile_size_uploaded() {
        return file_size_uploaded;
    }

    public void setFile_size_uploaded(long file_size_uploaded) {
        this.file_size_uploaded = file_size_uploaded;
    }

    public String getFile_author() {
        return file_author;
    }

    public void setFile_author(String file_author) {
        this.file_author = file_author;
    }

    public long getUpload_task_time() {
        return upload_task_time;
    }

    public void setUpload_task_time(long upload_task_time) {
        this.upload_task_time = upload_task_time;
    }

    public String getZip_loacl_path() {
        return zip_loacl_path;
    }

    public void setZip_loacl_path(String zip_loacl_path) {
        this.zip_loacl_path = zip_loacl_path;
    }

    public String getZip_url() {
        return zip_url;
    }

    public void setZip_url(String zip_url) {
        this.zip_url = zip_url;
    }

    public long getZip_size() {
        return zip_size;
    }

    public void setZip_size(long zip_size) {
        this.zip_size = zip_size;
    }

    public String getZip_md5() {
        return zip_md5;
    }

    public String getZip_path() {
        return zip_path;
    }

    public void setZip_path(String zip_path) {
        this.zip_path = zip_path;
    }

    public String getZip_token() {
        return zip_token;
    }

    public void setZip_token(String zip_token) {
        this.zip_token = zip_token;
    }

    public void setZip_md5(String zip_md5) {
        this.zip_md5 = zip_md5;
    }

    /**
     * Shared by all instances; holds the last task time handed out.
     */
    private static long time;
    /**
     * Returns null unless fileStr names an existing regular file with at least one byte, so
     * callers must check for null. Author and user id are read from UserInfo.getUser() on each
     * call.
     */
    public static FusionUploadDTO createUploadDTO(String fileStr,int filetype,String upload_net_dir_path,String upload_net_dir_id,String fusionMediaId){
        FusionUploadDTO fusionUploadDTO=null;
        File file=new File(fileStr);
        if(file.exists()&&file.length()>0&&file.isFile()){
            fusionUploadDTO=new FusionUploadDTO();
            fusionUploadDTO.setFile_author(UserInfo.getUser().getUserInfo().userName);
            fusionUploadDTO.setFile_loacl_path(fileStr);
            fusionUploadDTO.setFile_name(file.getName());
            // The size is taken once, at creation, and is not refreshed if the file changes later.
            fusionUploadDTO.setFile_size(file.length());
            fusionUploadDTO.setUserId(UserInfo.getUser().getUserId());
            fusionUploadDTO.setFile_type(filetype);
            fusionUploadDTO.setUpload_net_dir_path(upload_net_dir_path);
            fusionUploadDTO.setUpload_net_dir_id(upload_net_dir_id);
            fusionUploadDTO.setFusionMediaId(fusionMediaId);
            // A fresh random UUID per call, so the same file queued twice gets two task ids;
            // getUniqueId is what stays equal.
            fusionUploadDTO.setTaskId(UUID.randomUUID().toString());
            long now = System.currentTimeMillis();
            // 保证任务时间严格递增
            if (now<=time){
                time++;
            }else{
                time = now;
            }

            fusionUploadDTO.setUpload_task_time(time);
        }



        return fusionUploadDTO;
    }

    /**
     * Concatenates folder id, local file path and zip path with no separator; e.g. "d1",
     * "/a/b.mp4" and "" give "d1/a/b.mp4".
     */
    public String getUniqueId(){
        return upload_net_dir_id+file_loacl_path+zip_loacl_path;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUploadHost() {
        return uploadHost;
    }

    public void setUploadHost(String uploadHost) {
        this.uploadHost = uploadHost;
    }

    public String getVideoKey() {
        return videoKey;
    }

    public void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }

    public String getVideoToken() {
        return videoToken;
    }

    public void setVideoToken(String videoToken) {
        this.videoToken = videoToken;
    }
}
