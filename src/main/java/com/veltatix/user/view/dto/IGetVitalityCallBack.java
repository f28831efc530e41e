/*
 * The result callback for the newer vitality value response, with a success and a failure path.
 */
package com.veltatix.user.view.dto;

import com.veltatix.user.userinfo.VitalityValueNewResp;

public interface IGetVitalityCallBack {
    void getVitSuccess(VitalityValueNewResp tPublicResp);
    void getVitFail(String  message,int id, int code);
}
