/*
 * Callback for an interest-list request: success gets the tag list and failure a message and error
 * code, each with the request type.
 */
package com.veltatix.user.userinfo;

import com.veltatix.user.InterestTags;

import java.util.List;

public interface IGetInterestListCallBack {
    public void onInterestSuccess(List<InterestTags> list, int requestType);

    public void onInterestFail(String msg, int requestType, int errorCode);
}
