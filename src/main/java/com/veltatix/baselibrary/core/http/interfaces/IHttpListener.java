/*
 * Receives a finished request's MSResponse, a failure signal that carries nothing, or a response
 * for log upload; it also accepts the URL, request data and headers.
 */
package com.veltatix.baselibrary.core.http.interfaces;

import com.veltatix.baselibrary.core.http.domain.MSResponse;

import java.util.Map;

/**
 * 处理完http请求 回调接口
 *
 */
public interface IHttpListener {

    void onSuccess(MSResponse response);

    void onFail();

    void setUrl(String pURL);

    void setRequestData(String pRequestData);

    void addHttpHeader(Map<String, String> pHttpHeadMap);

    void onFailUploadLog(MSResponse response);
}
