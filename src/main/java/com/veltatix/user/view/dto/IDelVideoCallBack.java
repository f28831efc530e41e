/*
 * The result callback for deleting a video; both outcomes carry the same id.
 */
package com.veltatix.user.view.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public interface IDelVideoCallBack {
    void delVideoSuccess(PublicResp tPublicResp, int id);

    void delVideoFail(String message,int id, int code);
}
