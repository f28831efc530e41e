/*
 * Starts a third-party login through Sina Weibo, QQ or WeChat, and later fetches the user's
 * profile from the same provider. One shared instance holds the provider choice and a weak
 * reference to the current activity. setActivity and setLoginType must come before startLogin or
 * getUserInfo, and without a live activity both do nothing.
 */
package com.veltatix.share;

import android.app.Activity;
import android.content.Intent;

import com.veltatix.share.sina.weibo.AuthorizeActivity;
import com.veltatix.share.sina.weibo.NvSinaWeiboClient;
import com.veltatix.share.tencent.qq.NvTencentQQClient;
import com.veltatix.share.tencent.qq.QQAuthorizeActivity;
import com.veltatix.share.tencent.wechat.NvTencentWechatClient;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

/**
 * des:第三方登录的入口类
 */

public class ThirdLoginController {
    /**
     * Weak, so the long-lived singleton does not keep a finished activity in memory.
     */
    private WeakReference<Activity> weakActivity;
    public static final String LOGIN_FLAG = "LOGIN_FLAG";
    /**
     * Defaults to 0; any value other than 0, 1 or 2 makes startLogin and getUserInfo do nothing.
     */
    private int loginType;//0是qq，1是wechat,2是weibo,默认为qq

    private static ThirdLoginController controller = new ThirdLoginController();

    public static ThirdLoginController getInstance() {
        return controller;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setActivity(Activity activity){
        weakActivity = new WeakReference<>(activity);
    }

    private Activity getActivity(){
        if(weakActivity!=null&&weakActivity.get()!=null){
            return weakActivity.get();
        }
        return null;
    }


    /**
     * Weibo opens AuthorizeActivity with LOGIN_FLAG set to true, and QQ hands off to
     * QQAuthorizeActivity. WeChat registers the app with the WeChat SDK and sends an auth request
     * for the snsapi_userinfo scope.
     */
    public void startLogin(){
        if (loginType == 2&&getActivity()!=null) { //新浪微博
            Intent intent = new Intent();
            intent.putExtra(LOGIN_FLAG, true);
            intent.setClass(getActivity(), AuthorizeActivity.class);
            getActivity().startActivity(intent);
        }
        if (loginType == 0&&getActivity()!=null) {//qq
            QQAuthorizeActivity.startLogin(getActivity());
        }
        if (loginType == 1&&getActivity()!=null) {//微信
            IWXAPI api = WXAPIFactory.createWXAPI(getActivity().getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }
    /**
     * Creates a new client for the chosen provider on each call and asks it for the user's
     * profile.
     */
    public void getUserInfo() {
        if (loginType == 2 && getActivity() != null) {//微博
            NvSinaWeiboClient nvSinaWeiboClient = new NvSinaWeiboClient(getActivity());
            nvSinaWeiboClient.GetUserInfo();
        }
        if (loginType == 0 && getActivity() != null) {//qq
            NvTencentQQClient nvTencentQQClient = new NvTencentQQClient(getActivity());
            nvTencentQQClient.GetUserInfo();
        }
        if (loginType == 1 && getActivity() != null) {//微信
            NvTencentWechatClient nvTencentWechatClient = new NvTencentWechatClient(getActivity());
            nvTencentWechatClient.GetUserInfo();
        }
    }
}
