/*
 * Runs one QQ login or share request per launch, chosen by the TYPE extra, and finishes itself
 * once the QQ SDK reports back. onCreate starts the request. onActivityResult routes the SDK
 * result by request code to the login or share listener, and those listeners call back into the
 * activity through weak references. Login outcomes go out on the EventBus as
 * ThirdLoginSuccessEvent or LoginFailEvent. Share outcomes go to the static IShareResult, which
 * callers set before launching a share. Page start and end are reported for statistics in onResume
 * and onPause.
 */
package com.veltatix.share.tencent.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.veltatix.share.ThirdLoginSuccessEvent;
import com.veltatix.share.view.IShareResult;
import com.veltatix.share.view.ShareContants;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginFailEvent;
import com.veltatix.util.JGStatistical;
import com.veltatix.util.WriteLogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QQAuthorizeActivity extends Activity {

    public static final String TYPE = "type";
    public static final String fun_login = "Login";
    public static final String fun_share = "Share";
    private static final String TAG = "NvQQAuthorizeActivity";
    private static String m_Appid = "YOUR_QQ_APP_ID";
    /**
     * Static, so all instances share it and it stays set after each activity ends until replaced;
     * when it is null, share results are dropped.
     */
    private static IShareResult iShareResult;
    private Tencent m_Tencent;
    /**
     * Each instance builds its own listeners, each holding this activity only weakly.
     */
    IUiListener qqLoginListener = new QQLoginListener(this);
    IUiListener qqShareListener = new QQShareListener(this);

    public static void setiShareResult(IShareResult iShareResult) {
        QQAuthorizeActivity.iShareResult = iShareResult;
    }

    /**
     * Login entry without a Bundle; getExtras in onCreate still finds TYPE because putExtra stores
     * it among the intent extras.
     */
    public static void startLogin(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, QQAuthorizeActivity.class);
        intent.putExtra(TYPE, fun_login);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A new Tencent instance is created per activity, so the token and openid set in
        // onQQComplete live on this instance.
        m_Tencent = Tencent.createInstance(m_Appid, getApplicationContext());
        Bundle bundle = this.getIntent().getExtras();

        // A launch without extras starts no request, and nothing finishes the activity.
        if (bundle != null) {

            String type = bundle.getString(TYPE);

            if (type.equals(fun_share)) {
                String title = bundle.getString("title");
                String content = bundle.getString("content");
                String videoUrl = bundle.getString("videoUrl");
                String imgUrl = bundle.getString("imgUrl");
                String imgLocalUrl = bundle.getString("imgLocalUrl");
                String appName = bundle.getString("appName");
                int scene = bundle.getInt("scene");
                boolean isImage = bundle.getBoolean("isImage", false);
                // imgLocalUrl goes last to match Share's parameter order, not the order it was
                // read from the bundle.
                Share(title, content, videoUrl, imgUrl, appName, scene, isImage, imgLocalUrl);
            } else if (type.equals(fun_login)) {

                // Logging out first drops any session this instance already holds before the new
                // login starts.
                m_Tencent.logout(getApplicationContext());
                m_Tencent.login(this, "all", qqLoginListener);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JGStatistical.onPageStart(this, getClass().getCanonicalName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JGStatistical.onPageEnd(this, getClass().getCanonicalName());
    }


    /**
     * Posts the token and openid with channelType 0 for EventBus subscribers.
     */
    private void loginSuccess(String token, String openid) {

        ThirdLoginSuccessEvent event = new ThirdLoginSuccessEvent();
        event.accessToken = token;
        event.openId = openid;
        event.channelType = 0;
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11101: login request; 10103 / 10104: QQ and Qzone share requests
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        } else if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Login success handler: reads access_token, expires_in and openid from the SDK's JSON
     * response, stores them on m_Tencent, then posts the success event.
     */
    public void onQQComplete(Object o) {

        Log.d(TAG, "login Completed");
        try {
            // 容错处理
            JSONObject obj = (JSONObject) o;
            // A missing key throws here; the catch only logs, so no event is posted, yet the
            // activity still finishes below.
            String token = obj.getString("access_token");
            String expires = obj.getString("expires_in");
            String openId = obj.getString("openid");
            m_Tencent.setAccessToken(token, expires);
            m_Tencent.setOpenId(openId);

            loginSuccess(token, openId);

            Log.d(TAG, "openid: " + openId + " expires: " + expires);

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        // Reached on both success and parse failure, so every completed login closes the activity.
        finish();
    }

    public void onQQError(UiError e) {

        EventBus.getDefault().post(new LoginFailEvent());
        finish();

    }

    /**
     * Cancellation is reported as a LoginFailEvent flagged as cancelled, so subscribers can tell
     * it apart from an error.
     */
    public void onQQCancel() {

        LoginFailEvent event = new LoginFailEvent();
        event.setCancel(true);

        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * Each share handler reports to iShareResult only if one is set, then finishes; the UiError
     * and the response object are not passed on.
     */
    private void onShareCancel() {
        if (null != iShareResult) {
            iShareResult.cancel();
        }
        finish();
    }

    private void onShareError(UiError uiError) {
        if (null != iShareResult) {
            iShareResult.fail();
        }
        finish();
    }

    private void onShareComplete(Object o) {
        if (null != iShareResult) {
            iShareResult.success();
        }
        finish();
    }

    /**
     * Builds the SDK bundle by scene and content type. The QQ scene sends either a local image or
     * a link card through shareToQQ. Any other scene goes to Qzone, as an image post through
     * publishToQzone or as a link through shareToQzone. Returns 0 in every case.
     */
    private int Share(String title, String content, String videoUrl, String imgUrl, String appName, int scene, boolean isImage, String imgLocalUrl) {
        final Bundle bundle = new Bundle();
        if(UserInfo.getUser().isLogin() && UserInfo.getUser().getUserId().equals("33965")){
            WriteLogUtil.saveLogToFile("QQAuthorizeActivity title ="+title+" imgUrl ="+imgUrl+" imgLocalUrl="+imgLocalUrl+" ");
        }
        // Every scene value other than ShareContants.qq_scene takes the Qzone branch below.
        if (scene == ShareContants.qq_scene) {
            if (isImage) {
                // Image shares to QQ send only the local path; title, link and summary are left
                // out.
                bundle.putString("imageLocalUrl", imgLocalUrl);
                bundle.putInt("req_type", 5);
            } else {
                bundle.putString("title", title);
                bundle.putString("targetUrl", videoUrl);
                bundle.putString("summary", content);
                // The cover is optional; a null or empty imgUrl leaves the imageUrl key absent.
                if (!TextUtils.isEmpty(imgUrl)) {
                    bundle.putString("imageUrl", imgUrl);
                }
                bundle.putInt("req_type", 1);
            }

            // cflag and appName are added for both image and link shares to QQ.
            bundle.putInt("cflag", 2);
            bundle.putString("appName", appName);
            m_Tencent.shareToQQ(this, bundle, qqShareListener);
        } else {
            //说说
            if (isImage) {

                bundle.putInt("req_type", 3);
                // The summary is sent as an empty string for image posts.
                bundle.putString("summary", "");
                if (!TextUtils.isEmpty(imgLocalUrl)) {
                    ArrayList<String> imgs = new ArrayList<>();
                    imgs.add(imgLocalUrl);
                    // Qzone takes image URLs as a list, which holds at most one entry here.
                    bundle.putStringArrayList("imageUrl", imgs);
                }
                 m_Tencent.publishToQzone(this, bundle, qqShareListener);
            } else {
                //分享
                bundle.putInt("req_type", 1);
                bundle.putString("title", title);
                bundle.putString("summary", content);
                bundle.putString("targetUrl", videoUrl);
                if (!TextUtils.isEmpty(imgUrl)) {
                    ArrayList<String> imgs = new ArrayList<>();
                    imgs.add(imgUrl);
                    bundle.putStringArrayList("imageUrl", imgs);
                }
                m_Tencent.shareToQzone(this, bundle, qqShareListener);
            }
        }
        return 0;
    }


    /**
     * Holds the activity weakly, so the SDK's reference to this listener cannot keep a finished
     * activity alive. Callbacks that arrive after the activity is collected are ignored.
     */
    private static class QQLoginListener implements IUiListener {

        private WeakReference<QQAuthorizeActivity> weakActivity;

        QQLoginListener(QQAuthorizeActivity activity) {
            weakActivity = new WeakReference<>(activity);

        }

        @Override
        public void onComplete(Object o) {
            QQAuthorizeActivity activity = weakActivity.get();

            if (null != activity) {
                activity.onQQComplete(o);
            }
        }

        @Override
        public void onError(UiError uiError) {
            QQAuthorizeActivity activity = weakActivity.get();

            if (null != activity) {
                activity.onQQError(uiError);
            }
        }

        @Override
        public void onCancel() {
            QQAuthorizeActivity activity = weakActivity.get();

            if (null != activity) {
                activity.onQQCancel();
            }
        }

    }

    /**
     * Same weak forwarding as QQLoginListener, but to the share handlers, which report to
     * iShareResult instead of the EventBus.
     */
    private static class QQShareListener implements IUiListener {

        private WeakReference<QQAuthorizeActivity> weakActivity;

        QQShareListener(QQAuthorizeActivity activity) {
            weakActivity = new WeakReference<>(activity);

        }

        @Override
        public void onComplete(Object o) {
            QQAuthorizeActivity activity = weakActivity.get();

            if (null != activity) {
                activity.onShareComplete(o);
            }
        }

        @Override
        public void onError(UiError uiError) {
            QQAuthorizeActivity activity = weakActivity.get();

            if (null != activity) {
                activity.onShareError(uiError);
            }
        }

        @Override
        public void onCancel() {
            QQAuthorizeActivity activity = weakActivity.get();

            if (null != activity) {
                activity.onShareCancel();
            }
        }

    }
}
