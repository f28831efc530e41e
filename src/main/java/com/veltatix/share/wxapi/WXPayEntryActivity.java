/*
 * Receives intents returned by the WeChat SDK: onCreate and onNewIntent both pass the current
 * intent to api.handleIntent, which calls back onReq or onResp. For a pay response, onResp posts
 * PaySuccessEvent or PayFailedEvent on the default EventBus, with user cancellation flagged
 * separately. A runnable and handler pair handles the OAuth token exchange. The runnable builds
 * the token request from the code saved in shared preferences, fetches it and sends the body in a
 * Message. The handler parses the JSON, saves the tokens under the same preference file and
 * finishes.
 */
package com.veltatix.share.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.veltatix.pay.model.PayFailedEvent;
import com.veltatix.pay.model.PaySuccessEvent;
import com.veltatix.share.utils.NvShareUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives WeChat SDK callbacks. Only pay responses are acted on: they post the pay result and
 * close the activity, and other types leave it open.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	private static final String TAG = "NvPay";
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

	private IWXAPI api;
    private static final int PAY_UNKNOWN = 0;
	private static final int PAY_SUCCEEDED = 1;
	private static final int PAY_FAILED = 2;
	private static final int PAY_PROCESSING = 3;
	private static final int PAY_CANCELED = 4;

	/**
	 * The runnable reads the code and the handler writes the tokens, both through this file name
	 * and these keys.
	 */
	private static final String PREFERENCES_NAME = "com_video360_wechat_android";
	private static final String KEY_CODE = "code";
	private static final String KEY_OPEN_ID = "openid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_REFRESH_TOKEN = "refresh_token";

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	// The api must exist before handleIntent here and before any later onNewIntent, which
    	// reuses it.
    	api = WXAPIFactory.createWXAPI(this, WXPayEntryActivity.APP_ID);
    	api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent() calls return this newer intent instead of the one that
		// created the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 * Requests coming from WeChat are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		int type = resp.getType();
		Log.d(TAG, "WXEntryActivity onResp type: " + type);

		// Only pay responses finish the activity; the result goes to the pay controller.
		if(type == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Log.d(TAG, "WXEntryActivity onResp type COMMAND_PAY_BY_WX: " + type + " ," + resp.errCode);
			int errCode = resp.errCode;
			// ERR_OK means success. Any other code is a failure, and isCancel is true only for
			// ERR_USER_CANCEL, so a communication error reports isCancel false.
			if (errCode == BaseResp.ErrCode.ERR_OK) {
				EventBus.getDefault().post(new PaySuccessEvent());
			} else {
				PayFailedEvent event = new PayFailedEvent();
				event.isCancel = errCode == BaseResp.ErrCode.ERR_USER_CANCEL;
				EventBus.getDefault().post(event);
			}
			finish();
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity, the main
	 * thread, so handleMessage runs there.
	 */
	Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);

    		Bundle bundle = msg.getData();
    		String value = bundle.getString("value");

    		Log.d(TAG, "urlResp: " + value);
			try {
				JSONObject json = new JSONObject(value);

				// An error reply carries errcode. On success, getString and getLong throw
				// JSONException if access_token, refresh_token, openid, expires_in or scope is
				// missing, which sends control to the catch below before anything is saved.
				if(json.has("errcode")) {
					// get accessToken failed
					Log.d(TAG, "get accessToken failed:" +
							" errCode: " + json.getString("errcode") +
							" errMsg: " + json.getString("errmsg"));
				} else {
					String accessToken = json.getString("access_token");
					String refreshToken = json.getString("refresh_token");
					String openId = json.getString("openid");

					Log.d(TAG, "get accessToken succeed:" +
							" openId: " + openId +
							" expires_in: " + json.getLong("expires_in") +
							" scope: " + json.getString("scope"));

					// save accessToken and refreshToken. refreshToken used
					// to get a new accessToken if that one is expired.
					SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND).edit();
					editor.putString(KEY_ACCESS_TOKEN, accessToken);
					editor.putString(KEY_REFRESH_TOKEN, refreshToken);
					editor.putString(KEY_OPEN_ID, openId);
					// commit writes synchronously, so the tokens are on disk before the activity
					// finishes.
					editor.commit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG, "Parse access_tokenReqUrl Url resp Json failed");
			}

    		// The activity finishes whether parsing succeeded, the server returned an error or the
    		// JSON failed.
    		finish();
    	}
    };

    Runnable runnable = new Runnable() {
    	public void run() {

    		// read the saved code
    		SharedPreferences preferences = getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
    		String code = preferences.getString(KEY_CODE, "");
    		String access_tokenReqUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" +
    		        APP_ID + "&secret=" + APP_SECRET + "&code=" + code + "&grant_type=authorization_code";

    		Log.d(TAG, "access_tokenReqUrl requested");

    		// get access_token
    		String urlResp = NvShareUtils.getHtmlByteArray(access_tokenReqUrl);

    		// The response travels in the Message bundle under "value", the key handleMessage
    		// reads back.
    		Message msg = new Message();
    		Bundle bundle=new Bundle();
    		bundle.putString("value", urlResp);
    		msg.setData(bundle);
    		handler.sendMessage(msg);
    	}
    };
}
