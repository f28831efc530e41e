/*
 * A plain container filled through setters and read by HttpTask when it runs. Its one piece of
 * logic is getUrl, which joins a configured server string and the path. The address therefore
 * depends on AppConfig's settings at the moment the task runs, not when the holder is built.
 */
package com.veltatix.baselibrary.core.http;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.interfaces.IHttpListener;
import com.veltatix.baselibrary.core.http.interfaces.IHttpService;
import com.veltatix.baselibrary.core.http.interfaces.ISerializableRequest;

/**
 * Everything one request needs: the address, the params and how they are serialized, the service
 * that sends it and the listener that gets the result. A holder made with a base name resolves
 * that name through AppConfig's settings and puts it before the url.
 */
public class RequestHodler<T> {
    /**
     * The settings key used for paths when no base name is given.
     */
    private static final String DEFAULT_BASE_NAME = "baseurl";
    /**
     * A settings key, not an address; it stays null with the no-argument constructor.
     */
    private String baseNameUrl;
    private String url;
    /**
     * Typed to match mSerializableRequest, so the serializer takes the params as they are.
     */
    private T requestInfo;
    private IHttpService httpService;
    private IHttpListener httpListener;
    private ISerializableRequest<T> mSerializableRequest;
    /**
     * Passed to the service together with the address; the service decides what its values mean.
     */
    private int httpType;

    public RequestHodler() {
    }

    public RequestHodler(String baseNameUrl) {
        this.baseNameUrl = baseNameUrl;
    }

    /**
     * The full address: the base name's server plus the url; without a base name, a url that is
     * no full address is a path on the default server (setting "baseurl").
     */
    public String getUrl() {
        // With a base name the url is always appended, even a full address: a base name whose
        // setting is S and a url of /list give S/list.
        if (baseNameUrl != null) {
            return AppConfig.getInstance().getString(baseNameUrl) + url;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // A path like /user/info becomes the "baseurl" setting followed by /user/info, with
        // nothing put between them, so the slash must come from one side.
        return AppConfig.getInstance().getString(DEFAULT_BASE_NAME) + url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public T getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(T requestInfo) {
        this.requestInfo = requestInfo;
    }

    public IHttpService getHttpService() {
        return httpService;
    }

    public void setHttpService(IHttpService httpService) {
        this.httpService = httpService;
    }

    public IHttpListener getHttpListener() {
        return httpListener;
    }

    public void setHttpListener(IHttpListener httpListener) {
        this.httpListener = httpListener;
    }

    public ISerializableRequest<T> getmSerializableRequest() {
        return mSerializableRequest;
    }

    public void setmSerializableRequest(ISerializableRequest<T> mSerializableRequest) {
        this.mSerializableRequest = mSerializableRequest;
    }

    public int getHttpType() {
        return httpType;
    }

    public void setHttpType(int httpType) {
        this.httpType = httpType;
    }
}
