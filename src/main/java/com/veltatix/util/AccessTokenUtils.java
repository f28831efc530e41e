/*
 * Caches an access token, its lifetime and the time it was fetched in a private SharedPreferences
 * file, and refreshes the token over HTTP when needed. Callers use
 * getAccessToken(IGetAccessToken), which calls onSuccess at once if the stored token is still
 * fresh. Otherwise getToken requests /accessToken, stores the token, expiry and current time on
 * the UI thread, then reports onSuccess or onFail. Every write uses commit(), so the value is on
 * disk before the setter returns.
 */
package com.veltatix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;

import java.util.HashMap;
import java.util.Map;

public class AccessTokenUtils {


    private static String sp_name = "sp_accesstoken";
    /**
     * The instance is built eagerly when the class loads, so AppConfig must already hold a Context
     * the first time any member of this class is touched.
     */
    private static AccessTokenUtils instance = new AccessTokenUtils();
    private SharedPreferences sp;

    private AccessTokenUtils() {
        sp = AppConfig.getInstance().getContext().getSharedPreferences(sp_name, Context
                .MODE_PRIVATE);
    }

    public static AccessTokenUtils getInstance() {
        return instance;
    }

    /*------------------通用方法-----------------*/
    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key){
        return sp.getBoolean(key,false);
    }

    public void setAccessToken(String token) {
        putString("accesstoken", token);
    }

    public String getAccessToken() {
        return getString("accesstoken", "");
    }

    public void setExpiresTime(long expires) {
        sp.edit().putLong("expirestime", expires).commit();
    }

    public long getExpiresTime() {
        // The stored expiry is read as seconds, reduced by 1000 seconds of margin and converted to
        // milliseconds: 7200 gives (7200-1000)*1000 = 6,200,000 ms, about 103 minutes. With
        // nothing stored it yields -1,000,000, so any elapsed time counts as expired.
        return (sp.getLong("expirestime", 0)-1000)*1000;
    }

    public void setTime(long time) {
        sp.edit().putLong("original_time", time).commit();
    }

    public long getTime() {
        return sp.getLong("original_time", 0);
    }

    /**
     * accesstoken是否过期
     *
     * @return
     */
    public boolean isExpiresed() {
        // These are the same two tests that getAccessToken(IGetAccessToken) runs below: an empty
        // token, or time elapsed since setTime at or past the margin-reduced lifetime.
        if (TextUtils.isEmpty(getAccessToken())) {
            return true;
        } else if ((System.currentTimeMillis() - getTime()) >= getExpiresTime()) {
            //accesstoken过期了，重新请求
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取accesstoken，结果通过回调返回
     */
    public void getAccessToken(IGetAccessToken iGetAccessToken) {
        if (TextUtils.isEmpty(getAccessToken())) {
            getToken(iGetAccessToken);
        } else if ((System.currentTimeMillis() - getTime()) >= getExpiresTime()) {
            //accesstoken过期了，重新请求
            getToken(iGetAccessToken);
        } else {
            //未过期
            //执行
            if(iGetAccessToken != null){

                iGetAccessToken.onSuccess();
            }

        }
    }

    public void getToken(final IGetAccessToken callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("secret", "YOUR_CLIENT_SECRET");
        MSHttpClient.getHttpNew(AppConfig.BASEURLNEW, "/accessToken", map, GetAccessToken.class,new IUICallBack<GetAccessToken>(){

            @Override
            public void onSuccessUIThread(GetAccessToken bean, int i) {
                // A null body stores nothing and calls neither onSuccess nor onFail on the
                // callback.
                if(bean!=null){
                    AccessTokenUtils.getInstance().setAccessToken(bean.getAccess_token());
                    AccessTokenUtils.getInstance().setExpiresTime(bean.getExpires());
                    // The fetch time is when the response arrived on this device, and
                    // getExpiresTime's window is measured from it.
                    AccessTokenUtils.getInstance().setTime(System.currentTimeMillis());
                    if (callBack != null) {
                        callBack.onSuccess();
                    }

                }
            }

            @Override
            public void onFailUIThread(String s, int i, int i1) {
                if(callBack != null){
                    callBack.onFail();
                }
            }
        });
    }

}
