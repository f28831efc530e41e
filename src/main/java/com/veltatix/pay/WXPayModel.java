/*
 * Sends a server-made order to WeChat pay through one shared IWXAPI. init creates and registers
 * the API once, with the application context. pay fills a PayReq from the order and returns only
 * whether WeChat accepted the request; the payment result arrives later.
 */
package com.veltatix.pay;

import android.content.Context;

import com.veltatix.pay.model.PayOrderData;
import com.veltatix.share.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands an order of the server to WeChat pay; the result comes back through
 * WXPayEntryActivity as a PaySuccessEvent or PayFailedEvent.
 */
public class WXPayModel {
    private static WXPayModel payModel = new WXPayModel();

    /**
     * Null until init runs, then reused, because init returns early once it is set.
     */
    private IWXAPI api;

    public static WXPayModel getPayModel() {
        return payModel;
    }

    public void init(Context context) {
        if (api == null) {
            // The application context keeps the API from holding the activity that called init.
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WXPayEntryActivity.APP_ID);
            api.registerApp(WXPayEntryActivity.APP_ID);
        }
    }

    public boolean isWeChatAppInstalled(Context context) {
        // Calls init itself, so this check also works as the very first call.
        init(context);
        return api.isWXAppInstalled();
    }

    /**
     * Returns whether WeChat took the request; init must have run.
     */
    public boolean pay(PayOrderData data) {
        PayReq req = new PayReq();
        req.appId = data.appid;
        req.partnerId = data.partnerid;
        req.prepayId = data.prepayid;
        req.nonceStr = data.noncestr;
        req.timeStamp = data.timestamp;
        // The order's packagestr becomes packageValue; the other fields map one to one.
        req.packageValue = data.packagestr;
        req.sign = data.sign;
        return api.sendReq(req);
    }
}
