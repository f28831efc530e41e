/*
 * Receives getActivityLastest results; the failure code is -2 when the reply has an error or no
 * items.
 */
package com.veltatix.home.activity.interfaces;

import com.veltatix.home.hot.model.HotVideoItem;

import java.util.List;

public interface IGetLastestActivityResult {
    void getLastestActivitySuccess(List<HotVideoItem> list,int requestType);
    void getLastestActivityFail(String message,int errNo, int errCode);
}
