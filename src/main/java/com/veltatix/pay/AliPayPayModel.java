/*
 * Pays an order with Alipay and reports the outcome only through EventBus, never by return value.
 * pay takes the activity currently in front, runs the blocking PayTask on the shared thread pool,
 * and maps the result status to a success event or a failed event. Every failure goes through
 * postFailed.
 */
package com.veltatix.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.pay.model.PayFailedEvent;
import com.veltatix.pay.model.PayOrderData;
import com.veltatix.pay.model.PaySuccessEvent;
import com.alipay.sdk.app.PayTask;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Hands an order of the server (ali_data) to Alipay and posts the result as a PaySuccessEvent
 * or PayFailedEvent. Result status 9000 is paid and 6001 is cancelled.
 */
public class AliPayPayModel {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static AliPayPayModel payModel = new AliPayPayModel();

    public static AliPayPayModel getPayModel() {
        return payModel;
    }

    /**
     * Checks for the Alipay app by asking PackageManager for its package; NameNotFoundException
     * means it is absent.
     */
    public static boolean checkAliPayInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Pays from the screen in front; the call to Alipay blocks, so it runs on the thread pool.
     */
    public void pay(final PayOrderData data) {
        final Activity activity = PublicActivityLifeCycleCallback.isRunningActivity();
        // Without an activity or an order, a non-cancel failure is posted at once on the calling
        // thread and Alipay is never called.
        if (activity == null || data == null) {
            postFailed(false);
            return;
        }
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(data.ali_data, true);
                // A null result or a missing status counts as a non-cancel failure. Events from
                // here are posted on the pool thread.
                String status = result == null ? null : result.get("resultStatus");
                if ("9000".equals(status)) {
                    EventBus.getDefault().post(new PaySuccessEvent());
                } else {
                    postFailed("6001".equals(status));
                }
            }
        });
    }

    private static void postFailed(boolean isCancel) {
        PayFailedEvent event = new PayFailedEvent();
        event.isCancel = isCancel;
        // All failures carry the same text; only isCancel tells a user cancel apart from other
        // failures.
        event.errorString = "支付失败";
        EventBus.getDefault().post(event);
    }
}
