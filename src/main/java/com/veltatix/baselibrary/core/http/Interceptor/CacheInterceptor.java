/*
 * An OkHttp interceptor driven by type. At 0 or below, requests and replies pass through
 * unchanged. Above 0, it checks connectivity once per request, forces the cache when offline, and
 * rewrites the reply's cache headers when online.
 */
package com.veltatix.baselibrary.core.http.Interceptor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veltatix.baselibrary.core.AppConfig;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Cache strategy for GET requests. With a strategy above 0, an offline request is answered from
 * the disk cache only (504 when nothing is cached), and an online reply is stored for later.
 */
public class CacheInterceptor implements Interceptor {
    /**
     * Only its sign matters in this class.
     */
    private final int type;

    public CacheInterceptor(int type) {
        this.type = type;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        boolean connected = isNetworkConnected();
        if (type > 0 && !connected) {
            // FORCE_CACHE accepts any cached copy however stale, and OkHttp makes no network call
            // for it.
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        Response response = chain.proceed(request);
        if (type > 0 && connected) {
            return response.newBuilder().removeHeader("Pragma").header("Cache-Control", "public, max-age=0").build();
        }
        return response;
    }

    /**
     * True when the device has a connected network. Without a context it assumes a connection.
     */
    public static boolean isNetworkConnected() {
        Context context = AppConfig.getInstance().getContext();
        if (context == null) {
            // Without a context the interceptor acts as if online and never forces the cache.
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            // No ConnectivityManager counts as offline.
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network, as with no network at all, counts as offline.
        return info != null && info.isConnected();
    }
}
