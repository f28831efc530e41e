/*
 * Wraps the phone-binding and phone-changing server calls behind one model. Each public method
 * builds a request, sends it through MSHttpClient, and passes the result to the model's own
 * onSuccessUIThread/onFailUIThread, which WeakRefModel hands to the registered
 * IUICallBack<PublicResp>. bindPhone is a two-step chain: sendReq first asks RegistController for
 * the number's state, and only if it is not flagged does it request a verification code.
 * changePhone reads the token and user id from the shared UserInfo.getUser() singleton, while
 * bindCellphone and mergePhoneInfo take them as arguments.
 */
package com.veltatix.user.phonebind.model;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;
import com.veltatix.baselibrary.core.model.WeakRefModel;
import com.veltatix.user.UserInfo;
import com.veltatix.user.regist.GetCellPhoneNumStateBaseReq;
import com.veltatix.user.regist.GetCellPhoneNumStateRep;
import com.veltatix.user.regist.RegistController;

import java.util.HashMap;
import java.util.Map;

public class BindAndChangePhoneModel extends WeakRefModel<IUICallBack<PublicResp>> {
    public void bindPhone(String phoneNum){
        // Starts the chain in sendReq; the UI hears back only from the code-sending step or from a
        // failure.
        sendReq(phoneNum);
    }


    public void changePhone(String phoneNum){
        // Delegates to the private overload with the fixed server command, so callers cannot
        // choose another command.
        changePhone(phoneNum,"reviseCellphoneNumber");
    }

    /**
     * Numbers beginning with "86" lose those two digits, and all others get a leading "+". For
     * example, "8613800000000" is sent as "13800000000", and "447700900000" as "+447700900000".
     * The same rule is applied again in the success branch, so both requests carry the same form
     * of the number.
     */
    private void sendReq(final String phoneNum) {
        GetCellPhoneNumStateBaseReq req = new GetCellPhoneNumStateBaseReq();
        if (phoneNum.startsWith("86")){
            req.setCellphoneNumber(phoneNum.substring(2, phoneNum.length()));
        }else {
            req.setCellphoneNumber("+" + phoneNum);
        }
        // Verification-user value sent unchanged to the state query.
        req.setVerificationUser(2);
        RegistController.getCellphoneNumberState(req, new IUICallBack<GetCellPhoneNumStateRep>() {
            @Override
            public void onSuccessUIThread(GetCellPhoneNumStateRep userInfoResp, int code) {
                // Any userFlag other than 1 continues to the code request. A flag of 1 stops the
                // chain with a fixed message and error number 23.
                if (userInfoResp.getUserFlag() != 1) {
                    if (phoneNum.startsWith("86")){
                        // The domestic path sends the stripped digits through the GET registration
                        // endpoint. The international path uses the "+" form with the POST
                        // short-message endpoint.
                        getPhoneVerificationCode(phoneNum.substring(2, phoneNum.length()));
                    }else {
                        getPhoneVerificationCodeNew("+" + phoneNum);
                    }
                } else {
                    BindAndChangePhoneModel.this.onFailUIThread("该手机号已注册",0,23);
                }
            }

            @Override
            public void onFailUIThread(String error, int code,int errorNo) {
                // The server's error text is replaced by the localized get_fail string and the
                // code becomes 0. The original errorNo is still passed through.
                BindAndChangePhoneModel.this.onFailUIThread(AppConfig.getInstance().getContext().getResources().getString(R.string.get_fail),0,errorNo);
            }
        });
    }

    private void changePhone(String cellphoneNum,String command) {
        BindPhoneReq req = new BindPhoneReq();
        // Token and user id come from the current UserInfo session, so a user must be logged in
        // before this is called.
        req.token = UserInfo.getUser().getUserToken();
        req.userId = UserInfo.getUser().getUserId();
        req.cellphoneNumber = cellphoneNum;
        // The command is appended as a query parameter, and the request object is posted as the
        // body.
        MSHttpClient.postHttp("/shortmessageservice/?command="+command, req, PublicResp.class, new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp userInfoResp, int code) {
                // Reports code 0 whatever code the client supplied, matching the failure branch
                // below.
                BindAndChangePhoneModel.this.onSuccessUIThread(userInfoResp,0);
            }

            @Override
            public void onFailUIThread(String error, int code,int errorNo) {
                BindAndChangePhoneModel.this.onFailUIThread(error,0,errorNo);
            }
        });
    }

    public void getPhoneVerificationCode(String cellphoneNum) {
        // The number is concatenated straight into the query string, and no request object is
        // sent. From sendReq it arrives here already stripped of "86" and without a "+".
        MSHttpClient.getHttp("/cellphoneregisterlogin/?command=registerSendVerificationCode&cellphoneNumber=" + cellphoneNum, null,
                PublicResp.class, new IUICallBack<PublicResp>() {
                    @Override
                    public void onSuccessUIThread(PublicResp sendCodeResp, int code) {
                        BindAndChangePhoneModel.this.onSuccessUIThread(sendCodeResp, code);
                    }

                    @Override
                    public void onFailUIThread(String error, int code, int errorNo) {
                        BindAndChangePhoneModel.this.onFailUIThread(error,code,errorNo);
                    }
                });
    }

    public void getPhoneVerificationCodeNew(String cellphoneNum) {
        Map<String,String> map = new HashMap<>();
        map.put("cellphoneNumber",cellphoneNum);
        // Posts the number, which carries "+" when it comes from sendReq, as a form map. Success
        // and failure are forwarded with their original codes.
        MSHttpClient.postHttp("/shortmessageservice/?command=sendInternationalShortMessage", map,
                PublicResp.class, new IUICallBack<PublicResp>() {
                    @Override
                    public void onSuccessUIThread(PublicResp sendCodeResp, int code) {
                        BindAndChangePhoneModel.this.onSuccessUIThread(sendCodeResp, code);
                    }

                    @Override
                    public void onFailUIThread(String error, int code, int errorNo) {
                        BindAndChangePhoneModel.this.onFailUIThread(error,code,errorNo);
                    }
                });
    }

    /**
     * Sends the number and the code the user entered to the server for checking. The outcome is
     * forwarded unchanged, so the caller must inspect the response to learn whether the code
     * matched.
     */
    public void verificationClientVerificationCode(String cellphoneNum,String clientVerificationCode) {
        Map<String,String> map = new HashMap<>();
        map.put("cellphoneNumber",cellphoneNum);
        map.put("clientVerificationCode",clientVerificationCode);
        MSHttpClient.postHttp("/shortmessageservice/?command=verificationClientVerificationCode", map,
                PublicResp.class, new IUICallBack<PublicResp>() {
                    @Override
                    public void onSuccessUIThread(PublicResp sendCodeResp, int code) {
                        BindAndChangePhoneModel.this.onSuccessUIThread(sendCodeResp, code);
                    }

                    @Override
                    public void onFailUIThread(String error, int code, int errorNo) {
                        BindAndChangePhoneModel.this.onFailUIThread(error,code,errorNo);
                    }
                });
    }



    public void verifyCellphone(String phone, String code) {
        VerifyCellReq loginPhoneReq = new VerifyCellReq();
        loginPhoneReq.setPhone(phone);
        loginPhoneReq.setCode(code);
        // Uses the newer base URL through the token-aware client. Only phone and code are set on
        // the request.
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/user/verifyCellphone", loginPhoneReq, PublicDataResp.class, new IUICallBack<PublicDataResp>() {
            @Override
            public void onSuccessUIThread(PublicDataResp userInfoResp, int code) {
                BindAndChangePhoneModel.this.onSuccessUIThread(userInfoResp, code);
            }

            @Override
            public void onFailUIThread(String msg, int code, int errNo) {
                BindAndChangePhoneModel.this.onFailUIThread(msg, code, errNo);
            }

        });
    }

    /**
     * Unlike changePhone, the caller supplies token and user_id, so this works with credentials
     * other than the current session's. The type is forwarded as given, and the response is parsed
     * as BindPhoneNewResp.
     */
    public void bindCellphone(String phone, String code,int type,String user_id,String token) {
        VerifyCellReq loginPhoneReq = new VerifyCellReq();
        loginPhoneReq.token = token;
        loginPhoneReq.user_id = user_id;
        loginPhoneReq.setType(type);
        loginPhoneReq.setPhone(phone);
        loginPhoneReq.setCode(code);
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/user/bindCellphone", loginPhoneReq, BindPhoneNewResp.class, new IUICallBack<BindPhoneNewResp>() {
            @Override
            public void onSuccessUIThread(BindPhoneNewResp userInfoResp, int code) {
                BindAndChangePhoneModel.this.onSuccessUIThread(userInfoResp, code);
            }

            @Override
            public void onFailUIThread(String msg, int code, int errNo) {
                BindAndChangePhoneModel.this.onFailUIThread(msg, code, errNo);
            }

        });
    }

    /**
     * Posts only user_id and token in a PublicTokenReq to the merge endpoint, and forwards the
     * result as given.
     */
    public void mergePhoneInfo(String user_id,String token) {
        PublicTokenReq mergetPhoneReq = new PublicTokenReq();
        mergetPhoneReq.user_id = user_id;
        mergetPhoneReq.token = token;
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/user/merge", mergetPhoneReq, PublicDataResp.class, new IUICallBack<PublicDataResp>() {
            @Override
            public void onSuccessUIThread(PublicDataResp userInfoResp, int code) {
                BindAndChangePhoneModel.this.onSuccessUIThread(userInfoResp, code);
            }

            @Override
            public void onFailUIThread(String msg, int code, int errNo) {
                BindAndChangePhoneModel.this.onFailUIThread(msg, code, errNo);
            }

        });
    }
}
