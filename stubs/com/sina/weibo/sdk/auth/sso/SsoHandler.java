// Stand-in for the Weibo SDK single sign-on (com.sina.weibo.sdk.auth.sso.SsoHandler). The Weibo app
// is never present, so sign-in answers that it was cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Does nothing here. The SDK's handler passes the sign-in result from onActivityResult to the
     * listener.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
