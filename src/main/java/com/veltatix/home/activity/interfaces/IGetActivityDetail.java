/*
 * Receives getActivityDetail results; the error number is -2 when the server reply carries an
 * error.
 */
package com.veltatix.home.activity.interfaces;

import library.mv.com.mssdklibrary.publish.activity.dto.ActivityDetailResp;

public interface IGetActivityDetail {
   void getActivityDetailSuccess(ActivityDetailResp resp);
   void getActivityDetailFail(String msg, int requestType, int errNo);
}
