/*
 * Wraps the Weibo SDK for authorization, sharing, logout and profile lookup, keyed on the token
 * AccessTokenKeeper stores in the app context. Each method reads that token first and stops early
 * when it is not session-valid. UI work goes to AuthorizeActivity or SinaWeiboShareActivity,
 * started from the constructor's activity; with a null activity, those calls return -2. Their
 * results and the profile lookup arrive later as EventBus events or static callbacks, not as
 * return values. Share hands image data over through static NvShareUtils fields.
 */
package com.veltatix.share.sina.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.share.ThirdLoginUserInfo;
import com.veltatix.share.utils.NvShareUtils;
import com.veltatix.user.login.LoginFailEvent;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.LogoutAPI;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NvSinaWeiboClient {
    private static final String TAG = "NvSinaWeiboClient";
    /**
     * Package-visible so AuthorizeActivity and SinaWeiboShareActivity build their AuthInfo with
     * the same key and redirect URL; the logout and profile calls here use this key too.
     */
    protected static final String APP_KEY = "YOUR_WEIBO_APP_KEY";        // 应用的 APP_KEY
    protected static final String REDIRECT_URL = "http://www.redirect.example";   // 应用的回调页

    private Activity m_activity = null;
    private Context context = null;

    /**
     * 构造函数
     *
     * @param activity 在分享时需要传入当前的 Activity 对象
     */
    public NvSinaWeiboClient(Activity activity) {
        m_activity = activity;
        // With no activity, the app-wide context from AppConfig is used, so token reads still work
        // but calls that start an activity return -2.
        if (m_activity == null) {
            context = AppConfig.getInstance().getContext();
        } else {
            context = m_activity.getApplicationContext();
        }
    }

    /**
     * 判断是否已授权
     *
     * @return 如果已经授权，则返回0，否则返回-4
     */
    public int Isauthorize() {
        // Any exception while reading or checking the token is logged and treated as not
        // authorized, so callers get -4 instead of a throw.
        try {
            Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(context);
            if (mAccessToken.isSessionValid()) {
                return 0;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return -4;
    }

    /**
     * 请求授权
     *
     * @return 如果已经授权，返回0。未授权则启动授权页面并返回0，没有 Activity 时返回-2
     */
    public int Authorize() {
        Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(context);
        // 如果已经授权，直接返回成功
        if (mAccessToken.isSessionValid()) {
            String openId = mAccessToken.getUid();
            Log.d("NvSinaWeiboClient", "already authorized: accessToken: " + mAccessToken.getToken() + " openId: " + openId);
            return 0;
        }

        // 未授权则执行授权动作
        if (m_activity == null) {
            return -2;
        }

        // A return of 0 here only means the authorization screen was launched, not that a token
        // exists yet. Callers must check Isauthorize after the screen closes.
        Intent intent = new Intent(m_activity, AuthorizeActivity.class);
        m_activity.startActivity(intent);

        return 0;
    }

    /**
     * 请求注销授权
     */
    public void Unauthorize() {
        // Does nothing when there is no context or no valid stored token.
        if (context == null) {
            return;
        }
        Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(context);
        if (!mAccessToken.isSessionValid()) {
            return;
        }
        RequestListener mListener = new RequestListener() {
            @Override
            public void onComplete(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String value = obj.getString("result");
                        if ("true".equalsIgnoreCase(value)) {
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
            }
        };

        LogoutAPI mLogoutAPI = new LogoutAPI(context, APP_KEY, mAccessToken);
        // logout runs asynchronously, and the stored token is cleared right after this call
        // without waiting for the listener. The app is therefore locally unauthorized whatever the
        // server replies.
        mLogoutAPI.logout(mListener);

        // 清除本地保存的 Token
        AccessTokenKeeper.clear(context);
    }

    /**
     * 分享图片和文字到新浪微博
     * 文字和图片至少有一个不能为空
     *
     * @param content   用于分享的文字描述
     * @param width     用于分享的图片宽度
     * @param height    用于分享的图片高度
     * @param imgBuffer 用于分享的图片数据
     * @param thumb     未使用
     * @return 0表示执行成功，-1表示未授权，-2表示没有可分享的内容或没有 Activity
     */
    public int Share(String content, int width, int height, byte[] imgBuffer, Bitmap thumb) {
        Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(context);
        // 如果还未授权，不能直接回调分享
        if (!mAccessToken.isSessionValid()) {
            Log.d(TAG, "######## Share UnAuthorize");
            return -1;
        }

        // 不能都为空
        if (NvShareUtils.isStrNullOrEmpty(content) && (imgBuffer == null || imgBuffer.length == 0)) {
            Log.d(TAG, "######## Nothing to share");
            return -2;
        }

        // Image data travels in static fields rather than the intent; SinaWeiboShareActivity reads
        // them and resets them once it attaches the image.
        NvShareUtils.imageWidth = width;
        NvShareUtils.imageHeight = height;
        NvShareUtils.gImgBuffer = imgBuffer;

        if (m_activity == null) {
            return -2;
        }
        Intent intent = new Intent(m_activity, SinaWeiboShareActivity.class);
        intent.putExtra(SinaWeiboShareActivity.KEY_SHARE_CONTENT, content);
        m_activity.startActivity(intent);

        return 0;
    }

    /**
     * 获取新浪微博用户信息
     */
    public void GetUserInfo() {
        // With a valid token, fetches the profile asynchronously and posts either a
        // ThirdLoginUserInfo or a LoginFailEvent on the default EventBus. Without one, it posts
        // nothing.
        Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(context);
        if (!mAccessToken.isSessionValid()) {
            return;
        }
        RequestListener mListener = new RequestListener() {
            @Override
            public void onComplete(String response) {
                Log.d(TAG, "userInfo on compelted: " + response);
                if (!TextUtils.isEmpty(response)) {
                    // 调用 User #parse 将 JSON 串解析成 User 对象
                    User user = User.parse(response);
                    // Unparseable JSON and an empty response both end in LoginFailEvent.
                    if (user == null) {
                        EventBus.getDefault().post(new LoginFailEvent());
                        return;
                    }

                    // 1: 男 2: 女 0: 未知
                    int gender = 0;
                    if (user.gender.equals("m")) {
                        gender = 1;
                    } else if (user.gender.equals("f")) {
                        gender = 2;
                    } else {
                        gender = 0;
                    }

                    // 所在地
                    String[] eles = user.location.split("\\s+");
                    String province = String.valueOf(user.province);
                    String city = String.valueOf(user.city);
                    if (eles.length >= 2) {
                        province = eles[0];
                        city = eles[1];
                    }

                    ThirdLoginUserInfo userInfo = new ThirdLoginUserInfo();
                    userInfo.gender = gender;
                    userInfo.profilePhotoUrl = user.avatar_large;
                    userInfo.signature = user.description;
                    userInfo.userName = user.screen_name;
                    // The two parts are joined with no separator, so the example above yields
                    // GuangdongShenzhen.
                    userInfo.region = province + city;

                    EventBus.getDefault().post(userInfo);
                } else {
                    EventBus.getDefault().post(new LoginFailEvent());
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                EventBus.getDefault().post(new LoginFailEvent());
            }
        };

        UsersAPI mUsersAPI = new UsersAPI(context, APP_KEY, mAccessToken);
        // The stored uid must parse as a long; otherwise parseLong throws here, and no request or
        // event follows.
        mUsersAPI.show(Long.parseLong(mAccessToken.getUid()), mListener);
    }

    /**
     * 关注官方微博，目前不发送请求
     */
    public void FollowMeicam() {
        Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(context);
        if (!mAccessToken.isSessionValid()) {
            return;
        }

        RequestListener mListener = new RequestListener() {
            @Override
            public void onComplete(String response) {
            }

            @Override
            public void onWeiboException(WeiboException e) {
            }
        };
    }
}
