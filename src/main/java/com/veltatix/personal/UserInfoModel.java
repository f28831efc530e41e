/*
 * Sends two authenticated GET requests and turns their replies into listener calls: queryUserInfo
 * asks /v2/user/detail about another user, and getUserAllInfo asks /v2/user/index with a
 * token-only request. A delivered reply with a non-zero errNo is handled like a transport failure,
 * and the listener's failure method gets the server's message and code. getUserAllInfo also keeps
 * a comma-separated list of user ids in shared preferences under "LastUserID" and moves the
 * returned id to the end. Listeners are fields that must be set before the call; if one is null,
 * its result is dropped.
 */
package com.veltatix.personal;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;
import com.veltatix.personal.dto.UserDetailReq;
import com.veltatix.personal.dto.UserDetailResp;
import com.veltatix.personal.interfaces.IGetUserAInfoCallBack;
import com.veltatix.personal.interfaces.IGetUserDetalCallBack;
import com.veltatix.user.GetUserAllInfoResp;
import com.veltatix.user.UserInfo;
import com.veltatix.util.SharePreferencesUtil;

import ms.refreshlibrary.utils.LogUtils;

public class UserInfoModel {
    private IGetUserDetalCallBack getUserDetalCallBack;
    private IGetUserAInfoCallBack mIGetUserAInfoCallBack;


    public void setmIGetUserAInfoCallBack(IGetUserAInfoCallBack mIGetUserAInfoCallBack) {
        this.mIGetUserAInfoCallBack = mIGetUserAInfoCallBack;
    }

    public void setGetUserDetalCallBack(IGetUserDetalCallBack getUserDetalCallBack) {
        this.getUserDetalCallBack = getUserDetalCallBack;
    }
    public void queryUserInfo(String otherUserId){
        UserDetailReq mReq = new UserDetailReq();
        // The request carries the token and id from UserInfo.getUser() along with the id being
        // asked about.
        mReq.token = UserInfo.getUser().getUserToken();
        mReq.user_id = UserInfo.getUser().getUserId();
        mReq.query_user_id = otherUserId;
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW,
                "/v2/user/detail", mReq,
                UserDetailResp.class, new IUICallBack<UserDetailResp>() {
                    @Override
                    public void onSuccessUIThread(UserDetailResp result, int requestCode) {
                        LogUtils.i("queryUserInfo==onSuccessUIThread===="+"result=="+result);
                        // A non-zero errNo is reported as a failure with the server's errString
                        // and errNo; with errNo 0, result.data is passed on even if it is null.
                        if(result.errNo != 0){
                            if (getUserDetalCallBack != null){
                                getUserDetalCallBack.onFail(result.errString,requestCode,result.errNo);
                            }
                        }else {
                            if (getUserDetalCallBack != null){
                                getUserDetalCallBack.onSuccess(result.data,requestCode);
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String msg, int requestCode, int errCode) {
                        LogUtils.i("queryUserInfo==onFailUIThread==");
                        if (getUserDetalCallBack != null){
                            getUserDetalCallBack.onFail(msg,requestCode,errCode);
                        }
                    }
                });
    }
    public void getUserAllInfo(){
        // No fields are set on the request here.
        PublicTokenReq tokenReq = new PublicTokenReq();
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW,
                "/v2/user/index", tokenReq, GetUserAllInfoResp.class,
                new IUICallBack<GetUserAllInfoResp>() {

                    @Override
                    public void onSuccessUIThread(GetUserAllInfoResp result, int requestCode) {
                        if(result.errNo != 0){
                            if (null != mIGetUserAInfoCallBack){
                                mIGetUserAInfoCallBack.getInfoFail(result.errString,requestCode,result.errNo);
                            }
                        }else {
                            // A reply with errNo 0 but no data is reported as a failure with code
                            // -2 and the reply's errString.
                            if (result.data != null){
                                if (!TextUtils.isEmpty(result.data.getUser_id())){
                                    SharePreferencesUtil spu = SharePreferencesUtil.getInstance();
                                    String latUserIDs = spu.getString("LastUserID", "");
                                    // Removes an earlier entry for this id, including its trailing
                                    // comma, so the id ends up only once at the end; e.g. stored
                                    // "12,34," and id 12 become "34," and then "34,12,".
                                    if (!TextUtils.isEmpty(latUserIDs) && latUserIDs.contains(result.data.getUser_id())){
                                        latUserIDs = latUserIDs.replace(result.data.getUser_id()+",","");
                                    }
                                    // Every entry is written with a trailing comma, and the
                                    // removal above depends on that pattern.
                                    latUserIDs += result.data.getUser_id() +",";
                                    spu.putString("LastUserID", latUserIDs);
                                }
                                // Preferences are updated before the listener runs, so the
                                // listener already sees the new order.
                                if (null != mIGetUserAInfoCallBack){
                                    mIGetUserAInfoCallBack.getSuccess(result.data);
                                }
                            } else {
                                if (null != mIGetUserAInfoCallBack){
                                    mIGetUserAInfoCallBack.getInfoFail(result.errString,requestCode, -2);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String msg, int requestCode, int errCode) {
                        // Transport failures pass the client's message and error code on
                        // unchanged.
                        if (null != mIGetUserAInfoCallBack){
                            mIGetUserAInfoCallBack.getInfoFail(msg,requestCode,errCode);
                        }
                    }
                });
    }
}
