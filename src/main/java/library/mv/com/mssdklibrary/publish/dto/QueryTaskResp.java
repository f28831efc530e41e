package library.mv.com.mssdklibrary.publish.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

//"errorCode":5,
//        "errString":"",
//        "errNo":0,
//        "thumbnailUploaded":true,
//        "offset":102400// 服务端最新缓冲区偏移（成功后）

/**
 * 上传任务查询状态
 */
public class QueryTaskResp extends PublicResp {
    public int errorCode;
    /**
     * Whether the poster image of this task has already been received.
     */
    public boolean thumbnailUploaded;
    public int offset;//int64  服务端最新缓冲区偏移（成功后）

}
