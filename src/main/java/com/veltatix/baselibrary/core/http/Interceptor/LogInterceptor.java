/*
 * Wraps each call in the OkHttp chain, times it from before proceed until the reply arrives, and
 * writes one debug line through LogUtils.
 */
package com.veltatix.baselibrary.core.http.Interceptor;

import java.io.IOException;

import ms.refreshlibrary.utils.LogUtils;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and address, and the reply's code and time taken.
 */
public class LogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The wall-clock time covers every later interceptor and the network call.
        long start = System.currentTimeMillis();
        // If proceed throws, nothing is logged and the exception passes on.
        Response response = chain.proceed(request);
        // A line reads like HTTP==GET==<url>==code==200==153ms.
        LogUtils.d("HTTP==" + request.method() + "==" + request.url() + "==code==" + response.code()
                + "==" + (System.currentTimeMillis() - start) + "ms");
        return response;
    }
}
