/*
 * Wraps the invitation activity's server calls and a WeChat profile lookup after login. Each
 * request method calls MSHttpClient with a token and forwards the result on the UI thread to the
 * callback in its matching field, reporting failure code 1 when the data object is missing. The
 * WeChat path starts in getInfo: it stores the auth code in strCode and exchanges it on a pool
 * thread. handler then parses the token reply and calls getUserInfo, which fetches the profile and
 * reports through the static infoCallBack on the main thread. A callback that is null when the
 * reply arrives drops that result.
 */
package com.veltatix.user.login.invitation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;
import com.veltatix.share.utils.NvShareUtils;
import com.veltatix.user.login.IUserExistCallBack;
import com.veltatix.user.login.UserExistReq;
import com.veltatix.user.login.UserExistResp;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.widget.MSWebPageActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInvitationUtils
{
    /**
     * Static, so one listener is shared by every instance; setting it again replaces the previous
     * one.
     */
    private static SetWXUserInfoCallBack infoCallBack;

    /**
     * Instance callbacks are read only when a reply arrives, so one set after the request but
     * before the reply still receives it.
     */
    private ValidateCodeCallBack validateCodeCallBack;

    private LoginWithCodeCallBack codeCallBack;

    private GetActivityStatusCallBack inTimeCallBack;

    /**
     * Written by getInfo just before runnable is queued; runnable reads this field on a pool
     * thread instead of taking a copy.
     */
    private String strCode;


    public static void setInfoCallBack(SetWXUserInfoCallBack callBack)
    {
        infoCallBack = callBack;
    }

    public void setValidateCodeCallBack(ValidateCodeCallBack validateCallBack)
    {
        validateCodeCallBack = validateCallBack;
    }

    public void setCodeCallBack(LoginWithCodeCallBack codeCallBack)
    {
        this.codeCallBack = codeCallBack;
    }

    public void setInTimeCallBack(GetActivityStatusCallBack inTimeCallBack)
    {
        this.inTimeCallBack = inTimeCallBack;
    }

    public void getActivityStatus()
    {
        PublicTokenBaseReq req = new PublicTokenBaseReq();
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v2/sqhd/status", req, ActivityStatusResp.class, new IUICallBack<ActivityStatusResp>() {
            @Override
            public void onSuccessUIThread(ActivityStatusResp obj, int errorCode) {
                // A reply with no data object reports code 1, which tells an empty response apart
                // from a transport failure, where baseErrorCode is passed through instead.
                if (obj != null && obj.data != null)
                {
                    if (inTimeCallBack != null)
                    {
                        inTimeCallBack.onSuccess(obj.data);
                    }
                } else
                {
                    if (inTimeCallBack != null)
                    {
                        inTimeCallBack.onFail("",1);
                    }
                }
            }

            @Override
            public void onFailUIThread(String msg, int errorCode, int baseErrorCode) {
                if (inTimeCallBack != null)
                {
                    inTimeCallBack.onFail(msg,baseErrorCode);
                }
            }


        });

    }

    public void validateInvitationCode(String code)
    {
        InvitationCodeReq req = new InvitationCodeReq();
        req.setInvitation_code(code);
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/sqhd/invitationcode/validate", req, InvitationCodeResp.class, new IUICallBack<InvitationCodeResp>() {
            @Override
            public void onSuccessUIThread(InvitationCodeResp obj, int errorCode) {
                if (obj != null && obj.data != null)
                {
                    if (validateCodeCallBack != null)
                    {
                        // Only a validity of 1 counts as valid; any other value reports false
                        // through validateSuccess rather than through validateFail.
                        validateCodeCallBack.validateSuccess(obj.data.getValidity() == 1);
                    }
                } else
                {
                    // Forwards the server's message when a response object exists, and an empty
                    // string when the whole response is null.
                    String msg = obj != null ? obj.message : "";
                    if (validateCodeCallBack != null)
                    {
                        validateCodeCallBack.validateFail(msg,1);
                    }
                }
            }

            @Override
            public void onFailUIThread(String msg, int errorCode, int baseErrorCode) {
                if (validateCodeCallBack != null)
                {
                    validateCodeCallBack.validateFail(msg,baseErrorCode);
                }
            }


        });
    }

    public void loginWithInvitationCode()
    {
        AttendInvivationReq req = new AttendInvivationReq();
        // The code is not a parameter; it must already be saved under "sq_invitation_code", or the
        // attend request carries whatever the preferences return for a missing key.
        req.setInvitation_code(SharePreferencesUtil.getInstance().getString("sq_invitation_code"));
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/sqhd/attend", req, AttendInvivationResp.class, new IUICallBack<AttendInvivationResp>() {
            @Override
            public void onSuccessUIThread(AttendInvivationResp obj, int errorCode) {
                if (obj != null && obj.data != null)
                {
                    if (codeCallBack != null)
                    {
                        codeCallBack.setSuccess(obj.data);
                    }
                } else
                {
                    String msg = obj != null ? obj.message : "";
                    if (codeCallBack != null)
                    {
                        codeCallBack.setFail(msg,1);
                    }
                }
            }

            @Override
            public void onFailUIThread(String msg, int errorCode, int baseErrorCode) {
                if (codeCallBack != null)
                {
                    codeCallBack.setFail(msg,baseErrorCode);
                }
            }


        });

    }

    /**
     * Static so the dialog can call it without an instance; a null or empty url returns without
     * opening anything.
     */
    public static void startSqActivity(Context mContext, String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        MSWebPageActivity.actionStart(mContext, url);
    }

    public void getInfo(BaseResp baseResp)
    {
        // Clears the "tx_auth" flag first, on every call, including a null response.
        SharePreferencesUtil.getInstance().putBoolean("tx_auth", false);
        if (baseResp == null)
        {
            wxUserInfo("", "", "", false);
            return;
        }
        int type = baseResp.getType();
        // Only type 1 responses are handled and cast to SendAuth.Resp; any other type returns with
        // no callback at all.
        if (type == 1)
        {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            switch (resp.errCode)
            {
                case BaseResp.ErrCode.ERR_OK:
                    // strCode has to be set before the task is queued, since runnable reads the
                    // field when it runs.
                    strCode = resp.code;
                    ThreadPoolExecutorManager.getInstance().executeRun(runnable);// 获取access_token和openid信息
                    break;
                default:
                    // Any errCode other than ERR_OK is reported as a failure.
                    wxUserInfo("", "", "", false);
                    break;
            }
        }
    }

    /**
     * Posts to the UI thread, so results from pool threads and from handler all reach the listener
     * on the main thread.
     */
    private void wxUserInfo(String openId, String avater, String nickname, boolean isSuccess)
    {
        if (infoCallBack != null)
        {
            AppMainHandler.postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    infoCallBack.wxUserInfo(openId, avater, nickname, isSuccess);
                }
            });
        }
    }

    /**
     * 获取微信AccessToken的线程
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Runs on a pool thread, builds the token-exchange URL from strCode and fetches it.
            // The raw reply, which may be empty, is passed to handler under "value" so that
            // parsing happens on handler's thread.
            String resultStr = NvShareUtils.getHtmlByteArray("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
                    + strCode + "&grant_type=authorization_code");
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("value", resultStr);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };

    /**
     * 由handler 结果返回主线程
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler constructor binds to the Looper of the thread that creates
            // this object. An instance must be built on a thread that has a Looper, and
            // handleMessage runs there.
            Bundle m = msg.getData();
            if (m != null) {
                String str = m.getString("value");
                if (!TextUtils.isEmpty(str)) {
                    try {
                        JSONObject object = new JSONObject(str);
                        // Any "errcode" key counts as failure whatever its value; otherwise
                        // access_token and openid are required, and getString throws if either is
                        // missing.
                        if (object.has("errcode")) {
                            wxUserInfo("", "", "", false);
                        } else {
                            String accessToken = object.getString("access_token");
                            String wxOpenId = object.getString("openid");
                            // 获取用户个人信息
                            getUserInfo(accessToken, wxOpenId);
                        }
                    } catch (Exception e) {
                        // Catches malformed JSON and missing keys alike and turns both into a
                        // failure callback.
                        e.printStackTrace();
                        wxUserInfo("", "", "", false);
                    }
                } else {
                    // An empty reply, as from a failed fetch, is reported as a failure without
                    // parsing.
                    wxUserInfo("", "", "", false);
                }
            } else {
                wxUserInfo("", "", "", false);
            }
        }
    };

    /**
     * 获取微信的个人信息
     */
    public void getUserInfo(final String accessToken, final String wxOpenId) {
        // Fetches the profile off the main thread; wxUserInfo then moves the result back to the UI
        // thread.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            public void run() {
                // A missing token or openid fails before any request is made.
                if (NvShareUtils.isStrNullOrEmpty(accessToken) ||
                        NvShareUtils.isStrNullOrEmpty(wxOpenId)) {
                    wxUserInfo("", "", "", false);
                    return;
                }
                String resultStr = NvShareUtils.getHtmlByteArray("https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + wxOpenId);
                try {
                    JSONObject object = new JSONObject(resultStr);
                    if (object.has("errcode")) {
                        wxUserInfo("", "", "", false);
                    } else {
                        // openid, nickname and headimgurl are required, and a missing one throws
                        // into the catch below. The other fields use optString and default to
                        // empty; only the three required ones reach the callback.
                        String openId = object.getString("openid");
                        String nickname = object.getString("nickname");
                        String sex = object.optString("sex");
                        String province = object.optString("province");
                        String city = object.optString("city");
                        String country = object.optString("country");
                        String headimgurl = object.getString("headimgurl");
                        String privilege = object.optString("privilege");
                        String unionid = object.optString("unionid");
                        wxUserInfo(openId, headimgurl, nickname, true);
                    }
                } catch (JSONException e) {
                    wxUserInfo("", "", "", false);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Phone-existence check whose callback is passed per call instead of stored in a field. On
     * success it forwards the status; missing data reports code 1.
     */
    public void userExist(String phone,IUserExistCallBack callBack)
    {
        UserExistReq req = new UserExistReq();
        req.setPhone(phone);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW,"/v1/user/phoneExist",req, UserExistResp.class,new IUICallBack<UserExistResp>() {
            @Override
            public void onSuccessUIThread(UserExistResp obj, int errorCode) {
                if (obj != null && obj.data != null)
                {
                    if (callBack != null)
                    {
                        callBack.onSuccess(obj.data.getStatus());
                    }
                } else {

                    if (callBack != null)
                    {
                        callBack.onFail("",1);
                    }
                }
            }

            @Override
            public void onFailUIThread(String msg, int errorCode, int baseErrorCode) {
                if (callBack != null)
                {
                    callBack.onFail(msg,baseErrorCode);
                }
            }
        });
    }
}
