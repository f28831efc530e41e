/*
 * Callback for a common activity video list: items with request type, or message and codes.
 */
package com.veltatix.home.activity.interfaces;

import com.veltatix.home.hot.model.HotVideoItem;

import java.util.List;

public interface IGetCommonActivityResult {
    void getCommonActivitySuccess(List<HotVideoItem> list,int requestType);
    void getCommonActivityFail(String message,int errNo,int errCode);
}
