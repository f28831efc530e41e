/*
 * Holds the state of one file transfer as plain fields: identity (media, task and user ids), the
 * remote directory and URL, local paths, file metadata, sizes, timing, progress and cancellation.
 * Only two answers are derived: the unique id reuses the remote URL, and the draft check reads the
 * file type. Each setter just stores its value, so callers must keep related fields, such as the
 * downloaded size and the total size, consistent themselves.
 */
package library.mv.com.fusionmedia.downlaod;

public class FusionDownloadDTO {

  private String fusionMediaId;
  private String taskId;
  private String upload_net_dir_id;
  private String upload_net_dir_path;
  private String file_name;
  private String userId;
  private String file_md5;
  private String file_loacl_path;
  private String file_net_url;
  private String file_author;
  private String unzipPath;
  private String cover_url;
  private String cacheFilePath;
  private String format;
  private int file_type; // 4 = draft
  private int status;
  private int result_status;
  private int width;
  private int height;

  private long file_size;
  /**
   * Bytes received so far, kept beside file_size; nothing here bounds it by the total or derives
   * progress from the two.
   */
  private long file_size_download;
  private long duration;
  /**
   * Start and end stamps of the transfer task; whatever unit the caller stores is kept, with no
   * conversion here.
   */
  private long upload_task_start_time;
  private long upload_task_end_time;
  /**
   * Id of the draft this transfer belongs to; 0 when never set.
   */
  private long draftId;

  /**
   * Cancellation flag; setting it here only records the request, and nothing in this class stops a
   * transfer.
   */
  private boolean isCancel;
  /**
   * Public as well as exposed through getProgress and setProgress, so it can be written directly
   * without the setter; no range is enforced here.
   */
  public int progress;

  public String getCover_url() {
    return cover_url;
  }

  public void setCover_url(String cover_url) {
    this.cover_url = cover_url;
  }

  public boolean isCancel() {
    return isCancel;
  }

  public void setCancel(boolean cancel) {
    isCancel = cancel;
  }

  public long getUpload_task_end_time() {
    return upload_task_end_time;
  }

  public void setUpload_task_end_time(long upload_task_end_time) {
    this.upload_task_end_time = upload_task_end_time;
  }

  public String getCacheFilePath() {
    return cacheFilePath;
  }

  public void setCacheFilePath(String cacheFilePath) {
    this.cacheFilePath = cacheFilePath;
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

  public long getFile_size_download() {
    return file_size_download;
  }

  public void setFile_size_download(long file_size_download) {
    this.file_size_download = file_size_download;
  }

  public String getFile_author() {
    return file_author;
  }

  public void setFile_author(String file_author) {
    this.file_author = file_author;
  }

  public long getUpload_task_start_time() {
    return upload_task_start_time;
  }

  public void setUpload_task_start_time(long upload_task_start_time) {
    this.upload_task_start_time = upload_task_start_time;
  }

  /**
   * Uses the remote URL as the identity, so two records with the same file_net_url count as the
   * same item, and a record with no URL has a null id.
   */
  public String getUniqueId() {
    return file_net_url;
  }


  public String getUnzipPath() {
    return unzipPath;
  }

  public void setUnzipPath(String unzipPath) {
    this.unzipPath = unzipPath;
  }

  public long getDraftId() {
    return draftId;
  }

  public void setDraftId(long draftId) {
    this.draftId = draftId;
  }

  /**
   * True only when file_type is exactly 4, the draft value noted on the field; any other number,
   * including the default 0, means a non-draft transfer.
   */
  public boolean isDraftDownload(){
    return this.file_type == 4 ;
  }
}
