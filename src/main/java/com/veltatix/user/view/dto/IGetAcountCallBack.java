/*
 * Callbacks for two separate requests, vitality and credits, each with its own success and failure
 * method that share a message, id and code shape.
 */
package com.veltatix.user.view.dto;

import com.veltatix.user.userinfo.CreditsResp;
import com.veltatix.user.userinfo.VitalityValueResp;

public interface IGetAcountCallBack {
    void GetVitalitySuccess(VitalityValueResp tPublicResp);
    void GetVitalityFail(String  message,int id, int code);
    void GetCreditsSuccess(CreditsResp tPublicResp);
    void GetCreditsFail(String  message,int id, int code);
}
