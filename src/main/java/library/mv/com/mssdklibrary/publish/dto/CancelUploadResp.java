/*
 * Response holder that adds an integer error code to what PublicResp provides.
 */
package library.mv.com.mssdklibrary.publish.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public class CancelUploadResp extends PublicResp {

    public int errorCode;
}
