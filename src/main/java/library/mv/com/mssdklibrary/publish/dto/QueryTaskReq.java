package library.mv.com.mssdklibrary.publish.dto;

//"token":"blar blar"
/**
 * 查询上传任务状态请求
 */
public class QueryTaskReq {
    /**
     * Token of the upload task whose status is being queried.
     */
    public String token;

}
