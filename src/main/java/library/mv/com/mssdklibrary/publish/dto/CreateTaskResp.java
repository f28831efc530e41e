/*
 * Response to task creation that extends PublicResp. It adds error code, number and string, a
 * disable-expiry time, and the Qiniu upload host plus the tokens and resource keys for the video
 * and thumbnail.
 */
package library.mv.com.mssdklibrary.publish.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public class CreateTaskResp extends PublicResp {
    public int errorCode;
    public String token; //入七牛的token了
    public String userDisabledExpireTime;
    public int errNo;
    public String errString;
    public String qiniuVideoUploadToken ;// 上传七牛token
    public String qiniuThumbnailUploadToken; //上传七牛海报token
    public String qiniuThumbnailResourceKey ;// 上传七牛海报名称
    public String qiniuVideoResourceKey; //上传七牛视频名称
    public String qiniuUploadHost;
}
