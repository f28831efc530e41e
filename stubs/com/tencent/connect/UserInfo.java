// Stand-in for the QQ open SDK user-info request (com.tencent.connect.UserInfo). The QQ server
// can't be reached, so the request answers with an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ service unavailable", null));
        }
    }
}
