/*
 * Describes one HTTP request: the caller sets a listener, a URL with a GET or POST type, body
 * data, headers and a cache strategy, then calls excute; a cancel flag can be set and read.
 */
package com.veltatix.baselibrary.core.http.interfaces;

import java.util.Map;

/**
 * 声明http请求接口 这里就是一些请求$响应参数设置 执行请求的接口
 * 
 *
 */
public interface IHttpService {
    void setHttpListener(IHttpListener pListener);

    void setUrl(String pURL, int pHttpType);

    void setRequestData(String pRequestData);

    void excute();

    void setHttpHeadMap(Map<String, String> pHttpHeadMap);

    Map<String, String> getHttpHeadMap();

    boolean isCancle();

    void setCancle();

    void setCacheStrategy(int pCacheStrategy);
}
