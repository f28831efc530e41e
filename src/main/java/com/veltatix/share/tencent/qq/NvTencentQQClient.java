/*
 * Wraps QQ login, sharing and profile lookup for a host activity. Login and share both start
 * QQAuthorizeActivity with a type extra. Neither result comes back through a return value:
 * Authorize and Share return as soon as the activity is started. Outcomes arrive later as EventBus
 * events or through the IShareResult callback set on QQAuthorizeActivity. GetUserInfo instead
 * queries the QQ profile directly with the session held by this client's Tencent instance and
 * posts either a ThirdLoginUserInfo or a LoginFailEvent.
 */
package com.veltatix.share.tencent.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.veltatix.share.ThirdLoginUserInfo;
import com.veltatix.user.login.LoginFailEvent;
import com.veltatix.util.WriteLogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NvTencentQQClient {
    private static final String TAG = "NvTencentQQClient";

    /**
     * App id passed to Tencent.createInstance; QQAuthorizeActivity declares its own app id field
     * for its separate Tencent instance.
     */
    private static String m_Appid = "YOUR_QQ_APP_ID";
    private Activity m_Activity;
    private Tencent m_Tencent;
    private Context context = null;

    public NvTencentQQClient(Activity activity) {
        // If activity is null, the exception is logged and context stays null when createInstance
        // runs below.
        try {
            m_Activity = activity;
            context = m_Activity.getApplicationContext();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        m_Tencent = Tencent.createInstance(m_Appid, context);
    }

    /**
     * Starts the login activity and immediately returns Isauthorize(), which is 0; the real
     * outcome arrives later as a ThirdLoginSuccessEvent or LoginFailEvent posted by
     * QQAuthorizeActivity.
     */
    public int Authorize() {
        Login();
        return Isauthorize();
    }

    /**
     * Ends the session held by this client's Tencent instance only.
     */
    public  void Unauthorize() {
        m_Tencent.logout(context);
    }

    public void GetUserInfo() {

        // Without a valid session no request is made and no event is posted, so subscribers
        // waiting for user info receive nothing.
        if (!m_Tencent.isSessionValid()) {
            return;
        }

        IUiListener listener = new IUiListener() {

            @Override
            public void onError(UiError e) {


                // A failed profile request is reported the same way as a failed login.
                EventBus.getDefault().post(new LoginFailEvent());
            }

            @Override
            public void onComplete(final Object response) {

                Log.d(TAG, "userInfo Completed: " + response);

                try {

                    // A non-object response or any missing key throws inside this try, and the
                    // catch posts LoginFailEvent instead of user info.
                    JSONObject obj = (JSONObject) response;
                    String userName;
                    String province;
                    String city;
                    String signature = "";
                    String headURL;
                    int gender = 0;

                    userName = obj.getString("nickname");
                    String strGender = obj.getString("gender");
                    province = obj.getString("province");
                    city = obj.getString("city");
                    headURL = obj.getString("figureurl_qq_2");

                    // One of the two recognized gender strings maps to 1, the other to 2, and any
                    // other value to 0.
                    if (strGender.equals("男"))
                        gender = 1;
                    else if (strGender.equals("女"))
                        gender = 2;
                    else
                        gender = 0;

                    ThirdLoginUserInfo loginUserInfo = new ThirdLoginUserInfo();
                    loginUserInfo.gender = gender;
                    loginUserInfo.profilePhotoUrl = headURL;
                    loginUserInfo.signature = signature;
                    loginUserInfo.userName = userName;
                    // Concatenated with no separator, e.g. province "A" and city "B" give region
                    // "AB".
                    loginUserInfo.region = province + city;
                    EventBus.getDefault().post(loginUserInfo);

                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());

                    EventBus.getDefault().post(new LoginFailEvent());
                }
            }

            // Cancellation posts no event at all.
            @Override
            public void onCancel() {

            }
        };

        // The request uses whatever token m_Tencent currently holds.
        UserInfo userInfo = new UserInfo(context, m_Tencent.getQQToken());
        userInfo.getUserInfo(listener);
    }

    /**
     * Packs the arguments under the keys that QQAuthorizeActivity.onCreate reads and returns 0 at
     * once. The share outcome is delivered through the IShareResult set with
     * QQAuthorizeActivity.setiShareResult.
     */
    public int Share(String title, String content, String videoUrl, String cover, String appName, int lastScene, boolean isImage, String imgLocalUrl) {
        // Writing to the log file happens only for a logged-in user with one specific id.
        if(com.veltatix.user.UserInfo.getUser().isLogin() && com.veltatix.user.UserInfo.getUser().getUserId().equals("33965")){
            WriteLogUtil.saveLogToFile("NvTencentQQClient title ="+title+" imgUrl ="+cover+" imgLocalUrl="+imgLocalUrl+" ");
        }
        Intent intent = new Intent(m_Activity, QQAuthorizeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(QQAuthorizeActivity.TYPE, QQAuthorizeActivity.fun_share);

        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("videoUrl", videoUrl);
        bundle.putString("imgUrl", cover);
        bundle.putString("imgLocalUrl", imgLocalUrl);
        bundle.putString("appName", appName);
        bundle.putInt("scene", lastScene);
        bundle.putBoolean("isImage", isImage);
        intent.putExtras(bundle);
        m_Activity.startActivity(intent);

        return 0;
    }

    /**
     * Same launch as QQAuthorizeActivity.startLogin, with the type passed through a Bundle
     * instead.
     */
    private void Login() {
        Intent intent = new Intent(m_Activity, QQAuthorizeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(QQAuthorizeActivity.TYPE, QQAuthorizeActivity.fun_login);
        intent.putExtras(bundle);
        m_Activity.startActivity(intent);

    }

    /**
     * Always returns 0, whatever the login state.
     */
    public int Isauthorize() {

        return 0;

    }
}
