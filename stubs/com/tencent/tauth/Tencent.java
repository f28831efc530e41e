// Stand-in for the QQ open SDK client (com.tencent.tauth.Tencent). QQ answers as a user who backs
// out would have it answer: a sign-in is cancelled (nobody is signed in). A share is sent when the
// phone's package manager has QQ, and cancelled without it. A token set by the caller is kept.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.Collections;

public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // Always false, and the listener is never called. The SDK's call hands the QQ result from
        // onActivityResult to the listener.
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
        return 0;
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        // The share content in params is ignored, and QQ is never opened.
        share(activity, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, listener);
    }

    /** QQ's reply to a share: sent ({"ret":0}) when QQ is on the phone, else cancelled. */
    private static void share(Activity activity, IUiListener listener) {
        if (listener == null) {
            return;
        }
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onCancel();
            return;
        }
        listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
    }
}
