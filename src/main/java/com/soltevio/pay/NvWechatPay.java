/*
 * Starts a WeChat app payment from an order prepared elsewhere. The constructor registers the app
 * id with the WeChat SDK. pay checks that WeChat is installed and recent enough, copies the signed
 * order fields from the JSON string into a PayReq, and sends it.
 */
package com.soltevio.pay;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class NvWechatPay {
	//微信支払
    private static final String TAG = "NvWechatPay";

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String MCH_ID = "YOUR_MCH_ID";
	public static final String APP_SECRET = "YOUR_APP_SECRET";

    private Activity mMainActivity;

    private IWXAPI api;

    public NvWechatPay(Activity main) {
    	mMainActivity = main;

        api = WXAPIFactory.createWXAPI(mMainActivity, APP_ID);
		api.registerApp(APP_ID);
    }

    public boolean checkSupportPay() {
        boolean isPaySupported = false;
        // minimum WeChat API level that supports payment
        isPaySupported = api.isWXAppInstalled() && (api.getWXAppSupportAPI() >= 570425345);
        return isPaySupported;
    }

	/**
	 * Returns true once the request has been handed to WeChat, not when the payment succeeds. It
	 * returns false if WeChat is unsupported or the JSON lacks any of the seven keys, since
	 * getString then throws.
	 */
	public boolean pay(String orderInfo) {
		boolean bRet = false;
		Log.d(TAG, "orderInfo："+orderInfo);
        if (checkSupportPay()) {
        	try {
        		JSONObject json = new JSONObject(orderInfo);

        		PayReq req = new PayReq();
        		req.appId			= json.getString("appid");
        		req.partnerId		= json.getString("partnerid");
        		req.prepayId		= json.getString("prepayid");
        		req.nonceStr		= json.getString("noncestr");
        		req.timeStamp		= json.getString("timestamp");
        		req.packageValue	= json.getString("package");
        		req.sign			= json.getString("sign");

        		api.sendReq(req);
        		bRet = true;
        	} catch (Exception e) {
        		Log.d(TAG, "Exception："+e.getMessage());
        	}
        }
		return bRet;
	}
}
