/*
 * Receives WeChat's callback intents and routes each response before closing. onCreate and
 * onNewIntent both hand the intent to the SDK, which calls onResp; sign-in responses are split by
 * a stored flag and the error code, share responses go to the static IShareResult, and the
 * activity finishes after every response. The token exchange runs on a pool thread, and its
 * outcome reaches the sign-in screen only as an EventBus post.
 */
package com.soltevio.video360.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.share.ThirdLoginSuccessEvent;
import com.veltatix.share.utils.NvShareUtils;
import com.veltatix.share.view.IShareResult;
import com.veltatix.user.login.LoginFailEvent;
import com.veltatix.user.login.invitation.UserInvitationUtils;
import com.veltatix.util.SharePreferencesUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * WeChat calls this screen back with the result of a share or a sign-in. A share result goes to
 * the IShareResult set by the share screen. A sign-in code asked for by a web page ("tx_auth")
 * goes to UserInvitationUtils; any other is exchanged for an access token and posted as a
 * ThirdLoginSuccessEvent of channel type 1, or a LoginFailEvent.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    /**
     * Static, so it outlives the screen that set it; it is never cleared after use.
     */
    private static IShareResult iShareResult;

    private IWXAPI api;

    public static void setiShareResult(IShareResult shareResult) {
        iShareResult = shareResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The true flag asks the SDK to check the caller's signature.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // If the intent is not a WeChat callback, onResp will never be called, so the screen
        // closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest callback.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp type: " + resp.getType() + " errCode: " + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The stored tx_auth flag decides the route before the error code is looked at, so a
            // cancelled or failed web-page sign-in still goes to UserInvitationUtils with its
            // error code intact.
            if (SharePreferencesUtil.getInstance().getBoolean("tx_auth", false)) {
                new UserInvitationUtils().getInfo(resp);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                requestAccessToken(((SendAuth.Resp) resp).code);
            } else {
                LoginFailEvent event = new LoginFailEvent();
                // Marks a user cancel apart from other failures; every other non-OK code posts a
                // plain failure.
                event.setCancel(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL);
                EventBus.getDefault().post(event);
            }
        } else if (iShareResult != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                iShareResult.success();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                iShareResult.cancel();
            } else {
                iShareResult.fail();
            }
        }
        // Finishing after every response keeps this screen from staying open once WeChat returns.
        finish();
    }

    /**
     * Exchanges the sign-in code on the thread pool; the reply carries access_token, openid and
     * unionid, or errcode on failure.
     */
    private static void requestAccessToken(final String code) {
        // Results are posted from the pool thread, so subscribers whose thread mode is the posting
        // thread run there, off the main thread.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                // Sends the app id, the app secret and the one-time code to WeChat's OAuth token
                // endpoint.
                String result = NvShareUtils.getHtmlByteArray("https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                        + APP_ID + "&secret=" + APP_SECRET + "&code=" + code + "&grant_type=authorization_code");
                try {
                    JSONObject json = new JSONObject(result);
                    // Checked first so a server error posts a failure without a log line; only
                    // unreadable replies reach the catch below.
                    if (json.has("errcode")) {
                        EventBus.getDefault().post(new LoginFailEvent());
                        return;
                    }
                    ThirdLoginSuccessEvent event = new ThirdLoginSuccessEvent();
                    event.channelType = 1;
                    event.accessToken = json.getString("access_token");
                    event.openId = json.getString("openid");
                    // optString gives an empty string when unionid is missing, while a missing
                    // access_token or openid throws and ends in the catch.
                    event.unionid = json.optString("unionid");
                    EventBus.getDefault().post(event);
                } catch (Exception e) {
                    Log.e(TAG, "access token reply not read: " + e.getMessage());
                    EventBus.getDefault().post(new LoginFailEvent());
                }
            }
        });
    }
}
