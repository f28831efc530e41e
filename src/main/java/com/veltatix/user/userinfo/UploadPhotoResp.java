/*
 * Response carrying two image URLs, one for a profile photo and one for an identity card image.
 */
package com.veltatix.user.userinfo;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public class UploadPhotoResp extends PublicResp {
    public String profilePhotoUrl;
    public String identityCardImageUrl;
}
