/*
 * Mutable state for one upload in flight. It holds the create-task requests, the notify response,
 * the Qiniu tokens, keys and host for video and thumbnail, dimensions, progress, task id and local
 * video and thumbnail paths.
 */
package library.mv.com.mssdklibrary.publish.dto;

public class UploadDto {
    public static int Uploading = 0;
    public static int FAILED = 1;
    public static int SUCCESS = 2;

    /**
     * Starts at Uploading (0); resultStatus uses the three static codes above, while status below
     * follows its own -1/0/1 scheme.
     */
    public int resultStatus = Uploading;
    public CreateTaskReq req;//请求
    public CreateLogTaskReq logreq;//请求
    public NotifyQiniuResp qiniuResp;
    public String token;// 入七牛的token
    public String videoToken;
    public String videoKey;
    public String videoHeight;
    public String videoWidth;
    public String thumbToken;// 封面toke
    public String thumbKey;
    public String thumbWidth;
    public String thumbHeight;
    public int status;//状态 -1 失败 0 为上传 1 完成
    public int progress;
    public String uploadHost;
    public String taskId;//上传Id

    public boolean deleteFlag;//标记是否已被选中可删除的
    public String videoPath;
    public String thumbPath;// 封面地址
}
