/*
 * Response extending PublicResp with an error code and the URL of the uploaded thumbnail image.
 */
package library.mv.com.mssdklibrary.publish.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

//"errorCode":5,"errString":"","errNo":0,"thumbnailUrl":"http://qiniu.url","webPageUrl":"webPageUrl"}
public class UploadThumbResp extends PublicResp {
    public int errorCode;
    public String thumbnailUrl; //   海报在七牛上的地址
}
