// Stand-in for the Weibo SDK share entry point (com.sina.weibo.sdk.api.share.WeiboShareSDK).
// Weibo is there when the phone's package manager has it: a share request is then sent, and Weibo's
// reply (sent) comes back to the sharing screen as an intent that handleWeiboResponse reads.
// Without Weibo a request is not sent and answers that it was cancelled.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {

    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";
    public static final String EXTRA_TRANSACTION = "_weibo_transaction";

    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public int getWeiboAppSupportAPI() {
                return -1;
            }

            @Override
            public boolean registerApp() {
                // Always false here, whereas the SDK registers the app key with Weibo.
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || response == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse resp = new BaseResponse();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_CANCEL);
                resp.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                response.onResponse(resp);
                return true;
            }

            @Override
            public boolean sendRequest(final Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                                       WeiboAuthListener listener) {
                try {
                    activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                    return false;
                }
                // Weibo is never started here: an ERR_OK reply is made up on the spot and reaches
                // the activity only if it implements IWeiboHandler.Response, whereas the SDK opens
                // Weibo.
                final Intent answer = new Intent().putExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_OK)
                        .putExtra(EXTRA_TRANSACTION, request.transaction);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity instanceof IWeiboHandler.Response) {
                            handleWeiboResponse(answer, (IWeiboHandler.Response) activity);
                        }
                    }
                });
                return true;
            }
        };
    }
}
