/*
 * The result callback for a public-video request; both outcomes carry the same id.
 */
package com.veltatix.user.view.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public interface IPublicVideoCallBack {
    void PublicVideoSuccess(PublicResp tPublicResp, int id);

    void PublicVideoFail(String message, int id, int code);
}
