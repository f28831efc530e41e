/*
 * Plain holder for a video upload result: an error code, the file URL and a web page URL.
 */
package library.mv.com.mssdklibrary.publish.dto;

//{"errorCode":5,"errString":"","errNo":0,"fileUrl":"http://qiniu.url","webPageUrl":"webPageUrl"}
/**
 * 视频文件上传结果
 */
public class UploadResp {
    public int errorCode;
    public String fileUrl;  //string  视频在七牛上的地址
    public String webPageUrl; // 视频在视推网上的播放地址
}
