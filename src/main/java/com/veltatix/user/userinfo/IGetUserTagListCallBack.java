/*
 * Callback for a user tag-list request; the success method is named onSuccess, while the failure
 * method is onTagFail.
 */
package com.veltatix.user.userinfo;

import com.veltatix.user.view.dto.TagListResp;

public interface IGetUserTagListCallBack {
    public void onSuccess(TagListResp newsListResp, int requestType);

    public void onTagFail(String msg, int requestType, int errorCode);
}
