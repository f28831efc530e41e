/*
 * Receives getParentActivityDetail results; the error number is -2 when the server reply carries
 * an error.
 */
package com.veltatix.home.activity.interfaces;

import com.veltatix.home.activity.dto.SubActivityResp;

public interface IGetSubActivityDetail  {
    void getSubActivityDetailSuccess(SubActivityResp resp);
    void getSubActivityDetailFail(String msg, int requestType, int errNo);
}
