/*
 * Listener that receives an ActivityResp once an activity list loads.
 */
package com.veltatix.home.activity.interfaces;

import com.veltatix.home.activity.model.ActivityResp;

public interface IGetActivityCallBack {
    void getActivitysuccess(ActivityResp resp);
}
