/*
 * Six string fields with plain getters and setters: userId, taskId and assetId, and three file
 * paths, draftPath, filePath and fileWaterPath. Nothing links or checks them, and each reads null
 * until set.
 */
package library.mv.com.douyin;

/**
 * 分享到抖音时保存的草稿视频
 */
public class HideDraftDTO {
    private String userId;
    private String taskId;
    private String assetId;
    private String draftPath;
    private String filePath;
    private String fileWaterPath;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getDraftPath() {
        return draftPath;
    }

    public void setDraftPath(String draftPath) {
        this.draftPath = draftPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileWaterPath() {
        return fileWaterPath;
    }

    public void setFileWaterPath(String fileWaterPath) {
        this.fileWaterPath = fileWaterPath;
    }
}
