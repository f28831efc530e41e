/*
 * Plain holder for a thumbnail URL and its error code.
 */
package library.mv.com.mssdklibrary.publish.dto;

//{"thumbnailUploaded":true,"thumbnailUrl":"https://qiniu.url.com","errorCode":6}

public class ThumbResp {
    public int errorCode;
    public String thumbnailUrl;
}
