/*
 * Builds GET and POST requests from a parameter object and runs them on a thread pool. Each entry
 * point fills a RequestHodler with a JsonHttpService, a serializer and a JsonDealLitener. The
 * listener turns the reply into the given PublicResp subclass for the IUICallBack. The holder goes
 * into an HttpTask, wrapped in a FutureTask, and is handed to ThreadPoolManager. GET paths use
 * http type 0 and encode the params as a query string, from a Map or by reflection over fields;
 * POST paths use type 1 and send fastjson JSON. Token paths first fetch an access token and write
 * it into the request; a failed fetch clears the shared static isCanReq, so later token calls fail
 * at once until the handler's delayed message sets it back.
 */
package com.veltatix.baselibrary.core.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.veltatix.baselibrary.core.http.interfaces.IHttpListener;
import com.veltatix.baselibrary.core.http.interfaces.ISerializableRequest;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;
import com.veltatix.util.AccessTokenUtils;
import com.veltatix.util.IGetAccessToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import ms.refreshlibrary.utils.LogUtils;

public class MSHttpClient {


    /**
     * Gate shared by every token request. It is set false when a token fetch fails and true again
     * when the handler gets message 0; while it is false, token calls go straight to onFail.
     */
    private static boolean isCanReq = true;
    // re-enables token requests once the delayed message arrives
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isCanReq = true;
            // Clears any other pending message 0, so only the earliest failure's timer reopens the
            // gate. For example, failures at 0 s and 10 s queue messages for 30 s and 40 s; at 30
            // s the gate opens and the 40 s message is dropped.
            handler.removeMessages(0);
        }
    };

    /**
     * Short form: loadCallBack is 0 and cacheStrategy is 1.
     */
    public static <T, M extends PublicResp> void getHttp(String baseNameUrl, T params, final Class<M> responseInfo, final IUICallBack<M> uiCallBack) {
        getHttp(baseNameUrl, params, responseInfo, uiCallBack, 0, 1);
    }

    /**
     * Short form with a base name and sub path: loadCallBack is 0 and cacheStrategy is 1.
     */
    public static <T, M extends PublicResp> void getHttpNew(String baseNameUrl, String url, final T params, final Class<M> responseInfo, final IUICallBack<M> uiCallBack) {
        getHttpNew(baseNameUrl, url, params, responseInfo, uiCallBack, 0, 1);
    }

    /**
     * 带token的请求， 注意请求参数类必须是继承自PublicTokenBaseReq
     */
    public static <T extends PublicTokenBaseReq, M extends PublicResp> void getHttpWithToken(String baseUrl, String url, final T req, final Class<M> responseClass, final IUICallBack<M> callBack) {
        // Defaults loadCallBack to 0 and cacheStrategy to 1.
        getHttpWithToken(baseUrl, url, req, responseClass, callBack, 0, 1);
    }

    /**
     * @param url            自定义的子路径
     * @param callBack       回调
     */
    public static <T extends PublicTokenBaseReq, M extends PublicResp> void getHttpWithToken(String baseUrl, String url, final T req, final Class<M> responseClass, final IUICallBack<M> callBack, int loadCallBack) {
        // Keeps the given loadCallBack and defaults cacheStrategy to 1.
        getHttpWithToken(baseUrl, url, req, responseClass, callBack, loadCallBack, 1);
    }


    /**
     * The flags stand for loadCallBack and cacheStrategy: false is 0, true is 1.
     */
    public static <T, M extends PublicResp> void getHttp(String url, T params, final Class<M> responseInfo, final IUICallBack<M> uiCallBack, boolean loadCallBack, boolean cacheStrategy) {
        getHttp(url, params, responseInfo, uiCallBack, loadCallBack ? 1 : 0, cacheStrategy ? 1 : 0);
    }

    /**
     * Keeps the given loadCallBack and defaults cacheStrategy to 1.
     */
    public static <T, M extends PublicResp> void getHttp(String baseNameUrl, T params, final Class<M> responseInfo, final IUICallBack<M> uiCallBack, int loadCallBack) {
        getHttp(baseNameUrl, params, responseInfo, uiCallBack, loadCallBack, 1);
    }

    public static <T, M extends PublicResp> void getHttpNew(String baseNameUrl, String url, final T params, final Class<M> clasz, final IUICallBack<M> loadingCallBack, int loadCallBack) {
        getHttpNew(baseNameUrl, url, params, clasz, loadingCallBack, loadCallBack, 1);
    }

    @SuppressWarnings("unchecked")
    public static <T, M extends PublicResp> void getHttpNew(String baseNameUrl, String url, final T params, final Class<M> clasz, final IUICallBack<M> loadingCallBack, int loadCallBack, int cacheStrategy) {
        // The holder is given the base name and url as a separate sub path, unlike getHttp, which
        // passes only url.
        RequestHodler<T> holder = new RequestHodler<T>(baseNameUrl);
        holder.setUrl(url);
        holder.setRequestInfo(params);
        JsonHttpService httpService = new JsonHttpService();
        httpService.setCacheStrategy(cacheStrategy);
        holder.setHttpService(httpService);
        // Every GET path in this class uses type 0 and every POST path uses type 1.
        holder.setHttpType(0);
        // The serializer is called with the request info when the task builds the request; it
        // encodes it as a query string and logs url and params.
        ISerializableRequest<T> serializable = new ISerializableRequest<T>() {
            @Override
            public String SerializableParams(T t) {
                String params = getRequestStr(t);
                LogUtils.d("HTTP==url==" + url + "==params== " + params);
                return params;
            }
        };
        holder.setmSerializableRequest(serializable);
        // The listener gets the response class, the UI callback and the loadCallBack flag; it is
        // also the one told onFail if scheduling is interrupted.
        IHttpListener httpLitener = new JsonDealLitener<T, M>(clasz, loadingCallBack, loadCallBack);
        holder.setHttpListener(httpLitener);
        HttpTask<T> task = new HttpTask<T>(holder);
        // FutureTask wraps the runnable task with a null result, so the outcome reaches the caller
        // only through the listener, never through the future.
        FutureTask<String> future = new FutureTask<String>(task, null);
        try {
            ThreadPoolManager.getInstance().execte(future);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Reports the failure so the UI callback still hears back when the task could not be
            // queued.
            httpLitener.onFail();
        }
    }

    public static <T extends PublicTokenBaseReq, M extends PublicResp> void getHttpWithToken(String baseNameUrl, String url, final T params, final Class<M> clasz, final IUICallBack<M> loadingCallBack, int loadCallBack, int cacheStrategy) {
        // The listener is made before the gate check, so a rejected call still reports failure
        // through the same callback path.
        final JsonDealLitener<T, M> httpLitener = new JsonDealLitener<>(clasz, loadingCallBack, loadCallBack);
        if (!isCanReq) {
            httpLitener.onFail();
            return;
        }
        // The request is built only inside onSuccess, after the token is available; onFail closes
        // the gate instead.
        AccessTokenUtils.getInstance().getAccessToken(new IGetAccessToken() {
            @Override
            public void onSuccess() {
                RequestHodler<T> holder = new RequestHodler<>(baseNameUrl);
                holder.setUrl(url);
                // The token is written into the caller's request object before it is set as
                // request info, so the serializer includes access_token among the query fields.
                params.access_token = AccessTokenUtils.getInstance().getAccessToken();
                holder.setRequestInfo(params);
                JsonHttpService httpService = new JsonHttpService();
                httpService.setCacheStrategy(cacheStrategy);
                holder.setHttpService(httpService);
                holder.setHttpType(0);
                ISerializableRequest<T> serializable = new ISerializableRequest<T>() {
                    @Override
                    public String SerializableParams(T t) {
                        String params = getRequestStr(t);
                        // params carry the access_token, so only the url is logged
                        LogUtils.d("HTTP==url==" + url);
                        return params;
                    }
                };
                holder.setmSerializableRequest(serializable);
                holder.setHttpListener(httpLitener);
                HttpTask<T> task = new HttpTask<T>(holder);
                FutureTask<String> future = new FutureTask<String>(task, null);
                try {
                    ThreadPoolManager.getInstance().execte(future);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    httpLitener.onFail();
                }
            }

            @Override
            public void onFail() {
                // block token requests for 30 seconds
                isCanReq = false;
                httpLitener.onFail();
                // Queues message 0 for 30000 ms later; its arrival in handleMessage sets isCanReq
                // back to true.
                handler.sendEmptyMessageDelayed(0, 30000);
            }
        });


    }

    @SuppressWarnings("unchecked")
    public static <T, M extends PublicResp> void getHttp(String url, T params, final Class<M> clasz, final IUICallBack<M> loadingCallBack, int loadCallBack, int cacheStrategy) {
        // No base name is given to the holder: url is a full address or a path on the default server.
        RequestHodler<T> holder = new RequestHodler<T>();
        holder.setUrl(url);
        holder.setRequestInfo(params);
        JsonHttpService httpService = new JsonHttpService();
        httpService.setCacheStrategy(cacheStrategy);
        holder.setHttpService(httpService);
        holder.setHttpType(0);
        ISerializableRequest<T> serializable = new ISerializableRequest<T>() {
            @Override
            public String SerializableParams(T t) {
                String params = getRequestStr(t);
                LogUtils.d("HTTP==url==" + url + "==params== " + params);
                return params;
            }
        };
        holder.setmSerializableRequest(serializable);
        IHttpListener httpLitener = new JsonDealLitener<T, M>(clasz, loadingCallBack, loadCallBack);
        holder.setHttpListener(httpLitener);
        HttpTask<T> task = new HttpTask<T>(holder);
        FutureTask<String> future = new FutureTask<String>(task, null);
        try {
            ThreadPoolManager.getInstance().execte(future);
        } catch (InterruptedException e) {
            e.printStackTrace();
            httpLitener.onFail();
        }
    }

    /**
     * Short form: loadCallBack is 0.
     */
    public static <T, M extends PublicResp> void postHttp(String baseNameUrl, T params, final Class<M> className, final IUICallBack<M> loadingCallBack) {
        postHttp(baseNameUrl, params, className, loadingCallBack, 0);
    }

    public static <T, M extends PublicResp> void postHttpData(String baseNameUrl, String url, T params, final Class<M> className, final IUICallBack<M> loadingCallBack) {
        postHttpData(baseNameUrl, url, params, className, loadingCallBack, 0);
    }


    public static <T, M extends PublicResp> void postHttpNew(String baseNameUrl, String url, T params, final Class<M> className, final IUICallBack<M> loadingCallBack) {
        postHttpNew(baseNameUrl, url, params, className, loadingCallBack, 0);
    }


    /**
     * 带token的请求， 注意请求参数类必须是继承自PublicTokenBaseReq
     */
    public static <T extends PublicTokenBaseReq, M extends PublicResp> void postHttpWithToken(String baseUrl, String url, final T req, final Class<M> responseClass, final IUICallBack<M> callBack) {
        // Short form: loadCallBack is 0.
        postHttpWithToken(baseUrl, url, req, responseClass, callBack, 0);
    }

    @SuppressWarnings("unchecked")
    public static <T, M extends PublicResp> void postHttp(String url, T params, final Class<M> className, final IUICallBack<M> loadingCallBack, int loadCallBack) {
        RequestHodler<T> holder = new RequestHodler<T>();
        holder.setUrl(url);
        holder.setRequestInfo(params);
        JsonHttpService httpService = new JsonHttpService();
        holder.setHttpService(httpService);
        // Type 1 marks a POST, whose body is the JSON produced below rather than a query string.
        holder.setHttpType(1);
        ISerializableRequest<T> serializable = new ISerializableRequest<T>() {
            @Override
            public String SerializableParams(T t) {
                // fastjson writes the whole object as JSON, including null handling by fastjson's
                // default rules rather than the skip-null rule of the query encoder.
                String params = JSON.toJSONString(t);
                LogUtils.d("HTTP==url==" + url + "==params== " + params);
                return params;
            }
        };
        holder.setmSerializableRequest(serializable);
        IHttpListener httpLitener = new JsonDealLitener<T, M>(className, loadingCallBack, loadCallBack);
        holder.setHttpListener(httpLitener);
        HttpTask<T> task = new HttpTask<T>(holder);
        FutureTask<String> future = new FutureTask<String>(task, null);
        try {
            ThreadPoolManager.getInstance().execte(future);
        } catch (InterruptedException e) {
            e.printStackTrace();
            httpLitener.onFail();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T, M extends PublicResp> void postHttpData(String baseNameUrl, String url, T params, final Class<M> className, final IUICallBack<M> loadingCallBack, int loadCallBack) {
        // Same flow as postHttp, but the holder also gets a base name, with url as the sub path.
        RequestHodler<T> holder = new RequestHodler<T>(baseNameUrl);
        holder.setUrl(url);
        holder.setRequestInfo(params);
        JsonHttpService httpService = new JsonHttpService();
        holder.setHttpService(httpService);
        holder.setHttpType(1);
        ISerializableRequest<T> serializable = new ISerializableRequest<T>() {

            @Override
            public String SerializableParams(T t) {
                String params = JSON.toJSONString(t);
                LogUtils.d("HTTP==url==" + url + "==params== " + params);
                return params;
            }
        };
        holder.setmSerializableRequest(serializable);
        IHttpListener httpLitener = new JsonDealLitener<T, M>(className, loadingCallBack, loadCallBack);
        holder.setHttpListener(httpLitener);
        HttpTask<T> task = new HttpTask<T>(holder);
        FutureTask<String> future = new FutureTask<String>(task, null);
        try {
            ThreadPoolManager.getInstance().execte(future);
        } catch (InterruptedException e) {
            e.printStackTrace();
            httpLitener.onFail();
        }
    }

    public static <T, M extends PublicResp> void postHttpNew(String baseUrl, String url, T params, final Class<M> responseClass, final IUICallBack<M> callBack, int loadCallBack) {
        RequestHodler<T> holder = new RequestHodler<T>(baseUrl);
        holder.setUrl(url);
        holder.setRequestInfo(params);
        JsonHttpService httpService = new JsonHttpService();
        holder.setHttpService(httpService);
        holder.setHttpType(1);
        ISerializableRequest<T> serializable = new ISerializableRequest<T>() {

            @Override
            public String SerializableParams(T t) {
                String params = JSON.toJSONString(t);
                LogUtils.d("HTTP==url==" + url + "==params== " + params);
                return params;
            }
        };
        holder.setmSerializableRequest(serializable);
        IHttpListener httpLitener = new JsonDealLitener<T, M>(responseClass, callBack, loadCallBack);
        holder.setHttpListener(httpLitener);
        HttpTask<T> task = new HttpTask<T>(holder);
        FutureTask<String> future = new FutureTask<String>(task, null);
        try {
            ThreadPoolManager.getInstance().execte(future);
        } catch (InterruptedException e) {
            e.printStackTrace();
            httpLitener.onFail();
        }
    }


    /**
     * 注意请求参数类必须是继承自PublicTokenBaseReq
     */
    @SuppressWarnings("unchecked")
    public static <T extends PublicTokenBaseReq, M extends PublicResp> void postHttpWithToken(String baseUrl, String url, final T params, final Class<M> responseClass, final IUICallBack<M> callBack, int loadCallBack) {
        // Created before the gate check so that both the rejected path and the token failure path
        // report onFail through it.
        final IHttpListener httpLitener = new JsonDealLitener<T, M>(responseClass, callBack, loadCallBack);
        if (!isCanReq) {
            httpLitener.onFail();
            return;
        }
        AccessTokenUtils.getInstance().getAccessToken(new IGetAccessToken() {
            @Override
            public void onSuccess() {
                RequestHodler<T> holder = new RequestHodler<T>(baseUrl);
                holder.setUrl(url);
                // Token is set on the caller's object right before it becomes request info, so the
                // JSON body carries access_token.
                params.access_token = AccessTokenUtils.getInstance().getAccessToken();
                holder.setRequestInfo(params);
                JsonHttpService httpService = new JsonHttpService();
                holder.setHttpService(httpService);
                holder.setHttpType(1);
                ISerializableRequest<T> serializable = new ISerializableRequest<T>() {
                    @Override
                    public String SerializableParams(T t) {
                        String params = JSON.toJSONString(t);
                        // params carry the access_token, so only the url is logged
                        LogUtils.d("HTTP==url==" + url);
                        return params;
                    }
                };
                holder.setmSerializableRequest(serializable);
                holder.setHttpListener(httpLitener);
                HttpTask<T> task = new HttpTask<T>(holder);
                FutureTask<String> future = new FutureTask<String>(task, null);
                try {
                    ThreadPoolManager.getInstance().execte(future);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    httpLitener.onFail();
                }
            }

            @Override
            public void onFail() {
                // block token requests for 30 seconds
                isCanReq = false;
                httpLitener.onFail();
                handler.sendEmptyMessageDelayed(0, 30000);
            }
        });

    }

    /**
     * Joins map entries as key=value pairs separated by "&", URL-encoding only the values as
     * UTF-8. For example, {"q":"a b","n":"1"} gives "q=a+b&n=1" in the map's own key order, since
     * URLEncoder turns spaces into "+".
     */
    private static String getRequestStr(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String key : params.keySet()) {
            // An "&" goes before every pair except the first.
            if (i > 0) {
                sb.append("&");
            }
            sb.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), "utf-8")));
            i++;
        }
        return sb.toString();
    }

    /**
     * Collects declared fields of the object's class and every superclass up to, but not
     * including, Object. Subclass fields come first. Private and static fields are included, since
     * getDeclaredFields returns them.
     */
    public static Field[] getDeclaredField(Object obj) {
        Class<?> clazz = obj.getClass();
        List<Field> fieldList = new ArrayList<Field>();
        while (clazz != null && clazz != Object.class) {
            try {
                Field[] declaredFields = clazz.getDeclaredFields();
                if (declaredFields != null) {
                    fieldList.addAll(Arrays.asList(declaredFields));

                }
            } catch (Exception e) {
                //这里甚么都不要做！并且这里的异常必须这样下，不要抛出来.
            }
            // Moves up one level; the loop ends at Object or at a null superclass.
            clazz = clazz.getSuperclass(); //得到父类,然后赋给自己
        }
        return fieldList.toArray(new Field[fieldList.size()]);
    }

    @SuppressWarnings("unchecked")
    private static <T> String getRequestStr(T params) {
        // A Map is encoded by its entries. If that throws, the catch falls through to the final
        // return null.
        if (params instanceof Map) {
            try {
                return getRequestStr((Map<String, String>) params);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // Other objects are encoded field by field via reflection over the whole class chain.
            Field[] field = getDeclaredField(params);
            StringBuilder sb = new StringBuilder();
            int j = 0;
            for (int i = 0; i < field.length; i++) {
                Field f = field[i];
                f.setAccessible(true);
                try {
                    Object obj = f.get(params);
                    // Null fields are left out of the query entirely rather than sent as empty
                    // values.
                    if (obj == null) {
                        continue;
                    }
                    String name = f.getName();
                    // Skips compiler-made outer references such as this$0, which inner classes
                    // carry.
                    if (name.startsWith("this")) {
                        continue;
                    }
                    // j counts only emitted pairs, so skipped fields never cause a leading or
                    // doubled "&". For example, a=1, b=null, c="x y" gives "a=1&c=x+y".
                    if (j != 0) {
                        sb.append(String.format("&%s=%s", f.getName(), URLEncoder.encode(obj.toString(), "utf-8")));
                    } else {
                        sb.append(String.format("%s=%s", f.getName(), URLEncoder.encode(obj.toString(), "utf-8")));
                    }
                    j++;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return null;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    // Resets the accessibility flag on every path, including continue and return.
                    f.setAccessible(false);
                }
            }
            return sb.toString();
        }
        // Reached only when the Map branch threw.
        return null;
    }

}
