/*
 * Response holding two HD upload counts. Both default to -1 rather than zero, so an unset count
 * can be told apart from a real zero.
 */
package library.mv.com.mssdklibrary.publish.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

//{"remainingUploadHDCount":3}

public class RemainHdResp  extends PublicResp {
    public int remainingUploadHDCount = -1;
    public int giftPackageUploadHDCount = -1; /*礼包里面剩余的高清次数*/
}
