/*
 * Implements IHttpClient on top of OkHttp with synchronous calls. The constructor prepares a
 * builder with the app's DNS resolver, a static connection pool and retry on connection failure,
 * plus a disk cache shared per directory. setHeader must run before any request, because it
 * creates the request builder and picks the body content type. sethttpParameters sets timeouts,
 * and setCacheStrategy sets the mode handed to CacheInterceptor on GETs. Each call builds an
 * OkHttpClient, executes it and copies status, headers, body stream, type and length into an
 * MSResponse.
 */
package com.veltatix.baselibrary.core.http;

import android.content.Context;
import android.os.Environment;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.Interceptor.CacheInterceptor;
import com.veltatix.baselibrary.core.http.Interceptor.LogInterceptor;
import com.veltatix.baselibrary.core.http.dns.OkHttpDns;
import com.veltatix.baselibrary.core.http.domain.MSResponse;
import com.veltatix.baselibrary.core.http.interfaces.IHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MSOKHttpClient implements IHttpClient {
    private OkHttpClient.Builder mOkHttpBuilder;

    private MediaType contentType;
    /**
     * Max age in seconds sent as Cache-Control on every request built after setHeader.
     */
    private final static int cache_maxAge_inseconds = 3600;
    private static final int connect_maxtimeinseconds = 30;
    /**
     * Disk cache limit in bytes: 20 × 1024 × 1024, that is 20 MiB.
     */
    private final static long maxSize = 20971520;
    private int type;//缓存策略
    private Cache cache;
    /**
     * Static, so all instances share it: up to 5 idle connections, each kept alive for 30 seconds.
     */
    private static ConnectionPool connectionPool = new ConnectionPool(5, 30, TimeUnit.SECONDS);

    public MSOKHttpClient() {
        super();

        mOkHttpBuilder = new OkHttpClient.Builder().dns(OkHttpDns.getInstance(AppConfig.getInstance().getContext())).connectionPool(connectionPool);

        cache = sharedCache(getDiskCacheDir());

        mOkHttpBuilder.retryOnConnectionFailure(true);
        logInterceptor = new LogInterceptor();
    }

    private static Cache sharedCache;

    /** One cache for the directory: okhttp allows a single Cache object per cache directory. */
    private static synchronized Cache sharedCache(File dir) {
        // Reuses the cache while the directory matches, and replaces it when a different directory
        // is asked for.
        if (sharedCache == null || !sharedCache.directory().equals(dir)) {
            sharedCache = new Cache(dir, maxSize);
        }
        return sharedCache;
    }

    /**
     * Uses the external cache directory when storage is mounted or not removable, and the internal
     * cache directory otherwise. It appends "<package>/okHttpCache" to that path.
     */
    private File getDiskCacheDir() {
        Context context = AppConfig.getInstance().getContext();
         String state =null;
        boolean is =false;
        try {
            state=Environment.getExternalStorageState();
            is=Environment.isExternalStorageRemovable();
        }catch (NullPointerException e){
            e.printStackTrace();
            is = true;
        }
        String path ;
        if (Environment.MEDIA_MOUNTED.equals(state) || !is) {
            if(context==null){
                path = Environment.getExternalStorageDirectory().getPath();
            } else {
                try {
                    File file = context.getExternalCacheDir();
                    if(null!=file){
                        path=file.getPath();
                    }else {
                        path = context.getCacheDir().getPath();
                    }
                }catch (Exception e){
                    path = context.getCacheDir().getPath();
                }

            }
        } else {
            path = context.getCacheDir().getPath();
        }
        String dirName = AppConfig.getInstance().getContext().getPackageName() + File.separator + "okHttpCache";
        return new File(path + File.separator + dirName);
    }

    private LogInterceptor logInterceptor;
    private Request.Builder mRequestbuilder;
    private Call call;

    @Override
    public MSResponse getContent(String url) throws IOException {

        // header() replaces any Accept-Encoding from setHeader with gzip. The builder is the one
        // shared from setHeader, so setHeader must have run first.
        Request request = mRequestbuilder.url(url).get().header("Accept-Encoding", "gzip").build();
        CacheInterceptor cacheInterceptor = new CacheInterceptor(type);

        // The builder is built and then copied with newBuilder, so the per-call interceptors and
        // cache are not added to mOkHttpBuilder itself.
        OkHttpClient okHttpClient = mOkHttpBuilder.build().newBuilder().addInterceptor(cacheInterceptor).addInterceptor(logInterceptor).cache(cache).build();
        Call call = okHttpClient.newCall(request);
        Response rep = call.execute();
        return getMsResponse(rep);
    }

    public MSResponse getContentBack(String url) throws IOException {
        Request request = mRequestbuilder.url(url).get().header("Accept-Encoding", "gzip").build();
        CacheInterceptor cacheInterceptor = new CacheInterceptor(type);
        OkHttpClient okHttpClient = mOkHttpBuilder.build().newBuilder().addInterceptor(cacheInterceptor).addInterceptor(logInterceptor).cache(cache).build();
         // Unlike getContent, the call is kept in a field so getCall can hand it out.
         call = okHttpClient.newCall(request);
        Response rep = call.execute();
        return getMsResponse(rep);
    }


    /**
     * Returns null until getContentBack has run, and afterwards the most recent call it made.
     */
    public Call getCall(){
        return call;
    }



    private MSResponse getMsResponse(Response response) {

        MSResponse msResponse;
        if (response == null) {
            return null;
        }

        Headers headers = response.headers();
        Map<String, List<String>> headmap = headers.toMultimap();
        msResponse = new MSResponse();
        msResponse.setHeaders(headmap);
        // The body stream is passed on unread, so the response stays open until the reader closes
        // that stream.
        msResponse.setContent(response.body().byteStream());
        MediaType con = response.body().contentType();
        if (con != null)
            msResponse.setContentType(con.type());
        msResponse.setCode(response.code());
        // OkHttp reports -1 here when the length is unknown.
        msResponse.setContentLength(response.body().contentLength());
        return msResponse;
    }

    @Override
    public MSResponse postContent(String url, String xmlData) throws IOException {
        // contentType is whatever the last setHeader chose; datatype 1 leaves it at its previous
        // value.
        RequestBody requestBody = RequestBody.create(contentType, xmlData);
        Request request = mRequestbuilder.url(url).post(requestBody).build();
        OkHttpClient okHttpClient = mOkHttpBuilder.addInterceptor(logInterceptor).addNetworkInterceptor(logInterceptor).build();
        Call call = okHttpClient.newCall(request);
        Response rep = call.execute();

        return getMsResponse(rep);
    }

    @Override
    public MSResponse uploadFile(String url, String localFilePath) throws IOException {

        File file = new File(localFilePath);
        RequestBody requestBody = RequestBody.create(contentType, file);
        // The boundary is taken from the content type string. For example, "multipart/form-data;
        // boundary=12345" yields "12345".
        if (contentType != null && "multipart".equals(contentType.type())) {
            // A multipart datatype sends the file as the form's "file" part, framed by the boundary set in setHeader.
            requestBody = new MultipartBody.Builder(contentType.toString().split("boundary=")[1]).setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
        }
        Request request = mRequestbuilder.url(url).post(requestBody).build();
        // Built without the cache and log interceptors that the GET paths add.
        OkHttpClient okHttpClient = mOkHttpBuilder.build();
        Call call = okHttpClient.newCall(request);

        Response rep = call.execute();
        return getMsResponse(rep);
    }

    @Override
    public MSResponse downLoadFile(String url, String localPath) throws IOException {
        return null;
    }

    @Override
    public void setHeader(Map<String, String> headerParams, int datatype) {
        // A fresh builder per call, so headers from an earlier setHeader do not carry over.
        mRequestbuilder = new Request.Builder();

        mRequestbuilder.cacheControl(new CacheControl.Builder().maxAge(cache_maxAge_inseconds, TimeUnit.SECONDS).build());

        if (headerParams != null && !headerParams.isEmpty()) {
            Set<Map.Entry<String, String>> set = headerParams.entrySet();
            for (Map.Entry<String, String> entry : set) {
                mRequestbuilder.header(entry.getKey(), entry.getValue());
            }
        }
        // Any datatype other than 0, 2 or 3 leaves contentType unchanged.
        if (datatype == 0) {
            contentType = MediaType.parse("application/json; charset=utf-8");
        } else if (datatype == 2) {
            // The current time in milliseconds serves as the multipart boundary.
            contentType = MediaType.parse("multipart/form-data; boundary=" + System.currentTimeMillis());
        } else if (datatype == 3) {
            contentType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        }

        if (headerParams != null && headerParams.get("Accept-Encoding") != null) {
            mRequestbuilder.addHeader("Accept-Encoding", headerParams.get("Accept-Encoding"));
        } else {
            // When the caller gives no Accept-Encoding, an empty one is added; getContent later
            // replaces it with gzip.
            mRequestbuilder.addHeader("Accept-Encoding", "");
        }

    }

    @Override
    public void sethttpParameters(Map<String, Integer> timeOuts) {
        // All three timeouts start at 30 s. Map entries override them, and a missing key falls
        // back to 30; for example, {"readTimeout":60} gives connect 30, read 60, write 30.
        mOkHttpBuilder.connectTimeout(connect_maxtimeinseconds, TimeUnit.SECONDS);
        mOkHttpBuilder.readTimeout(connect_maxtimeinseconds, TimeUnit.SECONDS);
        mOkHttpBuilder.writeTimeout(connect_maxtimeinseconds, TimeUnit.SECONDS);
        if (timeOuts != null && !timeOuts.isEmpty()) {
            mOkHttpBuilder.connectTimeout(timeOuts.getOrDefault("connectTimeout", 30), TimeUnit.SECONDS);
            mOkHttpBuilder.readTimeout(timeOuts.getOrDefault("readTimeout", 30), TimeUnit.SECONDS);
            mOkHttpBuilder.writeTimeout(timeOuts.getOrDefault("writeTimeout", 30), TimeUnit.SECONDS);
        }

    }

    @Override
    public void setCacheStrategy(int type) {
        // Read when the next getContent or getContentBack builds its CacheInterceptor.
        this.type = type;
    }


}
