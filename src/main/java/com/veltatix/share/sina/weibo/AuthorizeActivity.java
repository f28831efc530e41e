/*
 * Runs Weibo SSO authorization in an activity with no content view, then saves the token and
 * closes itself. onCreate builds AuthInfo from NvSinaWeiboClient's app key and redirect URL plus
 * SCOPE, and starts SsoHandler. The SDK's result comes back through onActivityResult, which hands
 * it to the handler, which then calls AuthListener. AuthListener stores a valid token with
 * AccessTokenKeeper. Only when the activity was started with LOGIN_FLAG true does it also post a
 * ThirdLoginSuccessEvent or LoginFailEvent on the default EventBus. Every listener outcome calls
 * finish().
 */
package com.veltatix.share.sina.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.veltatix.share.ThirdLoginSuccessEvent;
import com.veltatix.user.login.LoginFailEvent;
import com.veltatix.util.JGStatistical;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.greenrobot.eventbus.EventBus;

/**
 * 使用微博 SDK 进行授权登录。
 */
public class AuthorizeActivity extends Activity {

    /**
     * Shares its log tag with NvSinaWeiboClient, so both classes' messages filter together.
     */
    private static final String TAG = "NvSinaWeiboClient";

    /** 微博应用授权信息 */
    private AuthInfo mAuthInfo;

    /**
     * SSO 授权处理
     */
    private SsoHandler mSsoHandler;

    /**
     * 授权得到的 Token
     */
    private Oauth2AccessToken mAccessToken;
    /**
     * Stays false unless the starting intent has LOGIN_FLAG true. NvSinaWeiboClient.Authorize
     * starts this activity without that extra, so that path saves the token but posts no events.
     */
    private boolean login = false;

    /**
     * @see {@link Activity#onCreate}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent intent = getIntent();
            login = intent.getBooleanExtra("LOGIN_FLAG", false);
        }

        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 创建授权信息
        mAuthInfo = new AuthInfo(
                this,
                NvSinaWeiboClient.APP_KEY,
                NvSinaWeiboClient.REDIRECT_URL,
                SCOPE);
        // The handler is bound to this activity, so SSO results return through this activity's
        // onActivityResult.
        mSsoHandler = new SsoHandler(AuthorizeActivity.this, mAuthInfo);
        // SSO 授权
        AuthListener listener = new AuthListener();
        mSsoHandler.authorize(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same canonical class name, so each page span
        // opens and closes with a matching key.
        JGStatistical.onPageStart(this, getClass().getCanonicalName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JGStatistical.onPageEnd(this, getClass().getCanonicalName());
    }

    /**
     * Comma-separated permission scopes; SinaWeiboShareActivity reuses this constant for its own
     * AuthInfo.
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,"
                    + "invitation_write";

    /**
     * 当 SSO 授权 Activity 退出时调用
     *
     * @see {@link Activity#onActivityResult}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权结果交给 SsoHandler 处理
        if (mSsoHandler != null) {
            // Without this forwarding, an SSO result arriving here would never reach AuthListener,
            // so neither the token save nor finish() would happen.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    /**
     * 微博认证授权回调类。
     * 授权成功后保存 Token，登录流程下再发送登录结果事件。
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A parsed token that is not session-valid counts as failure, even though the SDK
            // reported completion.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(AuthorizeActivity.this, mAccessToken);
                Log.d(TAG, "######## Auth success");
                if (login) {
                    ThirdLoginSuccessEvent successEvent = new ThirdLoginSuccessEvent();
                    successEvent.accessToken = mAccessToken.getToken();
                    successEvent.openId = mAccessToken.getUid();
                    successEvent.channelType = 2;
                    EventBus.getDefault().post(successEvent);
                }
            } else {
                // The optional code is only appended to the log message; nothing else uses it.
                String code = values.getString("code");
                StringBuilder builder = new StringBuilder();
                builder.append("sina weibo auto failed!");
                if (!TextUtils.isEmpty(code)) {
                    builder.append("\nObtained the code: ").append(code);
                }
                Log.d(TAG, "######## Auth fail message: " + builder.toString());
                if (login) {
                    LoginFailEvent loginFailEvent = new LoginFailEvent();
                    EventBus.getDefault().post(loginFailEvent);
                }

            }
            finish();
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "######## Auth canceled!");
            if (login) {
                LoginFailEvent loginFailEvent = new LoginFailEvent();
                // Cancel is marked on the fail event so listeners can tell a user cancel from an
                // error; the exception path below leaves it unset.
                loginFailEvent.setCancel(true);
                EventBus.getDefault().post(loginFailEvent);
            }
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.d(TAG, "######## Auth exception : " + e.getMessage());
            if (login) {
                LoginFailEvent loginFailEvent = new LoginFailEvent();
                EventBus.getDefault().post(loginFailEvent);
            }
            finish();
        }
    }
}
