/*
 * Callbacks through which HotModel delivers hot video and activity results or errors; hotVideoFail
 * receives the callback type as msg plus an error code, where HotModel itself uses -2 and -3 for
 * unusable responses.
 */
package com.veltatix.home.hot.interfaces;

import com.veltatix.home.hot.HotDataResp;
import com.veltatix.home.hot.model.HotActivityResp;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.home.hot.model.HotVideoResp;

import java.util.List;

public interface IHotController {
    public void hotVideoSuccess(HotDataResp resp, int msg);
    public void hotVideoSuccess(List<HotVideoItem> resp,int msg);
    public void hotVideoSuccess(HotVideoResp resp, int msg);
    public void hotVideoFail(String err,int msg,int code);
    public void hotAcivitySuccess(HotActivityResp resp);
    public void hotAcivityFail(String err,int code);
}
