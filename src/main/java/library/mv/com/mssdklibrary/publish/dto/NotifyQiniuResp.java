/*
 * Response extending PublicResp with an error code, video, web page and thumbnail URLs, an
 * uploadToRmt integer and an asset id.
 */
package library.mv.com.mssdklibrary.publish.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public class NotifyQiniuResp extends PublicResp {

    public int errorCode;
    public String videoFileUrl;
    public String webPageUrl;
    public int uploadToRmt;
    public String thumbnailFileUrl;

    public String assetId;

}
