/*
 * Issues the HTTP calls for registration, password recovery, verification codes and
 * company-account password changes. Most methods build a relative URL with a command query
 * parameter and pass the request, response class and callback straight to MSHttpClient, so results
 * reach the caller's own IUICallBack. The exception is getRegVerificationCode, which goes through
 * a BindAndChangePhoneModel. That model's results are routed through bindCallback to whichever
 * IGetCodeCallBack was set with setCallback.
 */
package com.veltatix.user.regist;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.user.findpwd.EPFindPwdReq;
import com.veltatix.user.findpwd.FindPwdReq;
import com.veltatix.user.findpwd.GetEpAccountCodeRes;
import com.veltatix.user.findpwd.GetVerificationCodeReq;
import com.veltatix.user.findpwd.IGetCodeCallBack;
import com.veltatix.user.phonebind.model.BindAndChangePhoneModel;

import java.util.HashMap;
import java.util.Map;

public class RegistController extends BaseController {
    /**
     * Receiver for results of the model-based code request. It may be null, and then those results
     * are dropped.
     */
    private IGetCodeCallBack callback;

    public void setCallback(IGetCodeCallBack callback) {
        this.callback = callback;
    }

    /**
     * Installed on the model in the constructor. It reads callback when a result arrives, so
     * setCallback can be called after construction as long as it runs before the response.
     * Failures pass on msg and errNo but drop requestCode.
     */
    private IUICallBack<PublicResp> bindCallback=new IUICallBack<PublicResp>() {
        @Override
        public void onSuccessUIThread(PublicResp resp,int requestCode) {
            if(callback!=null){
                callback.onSuccessUIThread(resp,requestCode);
            }
        }

        @Override
        public void onFailUIThread(String msg, int requestCode, int errNo) {
            if(callback!=null){
                callback.onFailUIThread(msg,errNo);
            }
        }
    };



    public RegistController(IView view) {
        super(view);
        // Field initializers, including model declared below, run right after super(view), so
        // model is already non-null here.
        model.setCallBackRef(bindCallback);
    }

    private BindAndChangePhoneModel model=new BindAndChangePhoneModel();
    /**
     * The generic methods let the caller choose the PublicResp subclass T that the response is
     * parsed into.
     */
    public <T extends PublicResp> void registUser(RegistReq req, Class<T> clazz, IUICallBack<T> callBack) {
        String url="/cellphoneregisterlogin/?command=cellphoneNumberRegister";
        MSHttpClient.postHttp(url, req, clazz, callBack);
    }
    public <T extends PublicResp> void findPwd(FindPwdReq req, Class<T> clazz, IUICallBack<T> callBack) {
        String url="/cellphoneregisterlogin/?command=findVerificationCode";
        MSHttpClient.postHttp(url, req, clazz, callBack);
    }
    public <T extends PublicResp> void getVerificationCode(GetVerificationCodeReq req, Class<T> clazz, IUICallBack<T> callBack) {
        String url="/cellphoneregisterlogin/?command=findPassword";
        MSHttpClient.getHttp(url, req, clazz, callBack);
    }

    /**
     * Static, so it needs no controller instance. The response type is fixed to
     * GetCellPhoneNumStateRep.
     */
    public static void getCellphoneNumberState(GetCellPhoneNumStateBaseReq req, IUICallBack<GetCellPhoneNumStateRep> callBack) {
        String url="/shortmessageservice/?command=getCellphoneNumberState";
        MSHttpClient.getHttp(url, req, GetCellPhoneNumStateRep.class, callBack);
    }

    /**
     * 获取注册短信验证码接口
     * @param phonenum
     */
    public void getRegVerificationCode(String phonenum){
        // The outcome arrives through bindCallback and the callback set with setCallback, not
        // through a parameter.
        model.bindPhone(phonenum);
    }

    public void getVerificationCodeEP(String companyAccount, IUICallBack<GetEpAccountCodeRes> callBack){
        String url="/accountcompany/?command=sendVerificationCode";
        // The body is a one-entry map keyed companyAccount rather than a request class.
        Map<String, String> map = new HashMap<>();
        map.put("companyAccount", companyAccount);
        MSHttpClient.postHttp(url, map, GetEpAccountCodeRes.class, callBack);
    }
    public <T extends PublicResp> void findPwdEP(EPFindPwdReq req, Class<T> clazz, IUICallBack<T> callBack) {
        String url="/accountcompany/?command=modifyPassword";
        MSHttpClient.postHttp(url, req, clazz, callBack);
    }


}
