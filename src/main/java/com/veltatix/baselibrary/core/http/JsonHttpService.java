/*
 * Runs one HTTP request synchronously on the calling thread through an MSOKHttpClient and hands
 * the outcome to an IHttpListener. The listener must be set before setUrl and setRequestData,
 * because those methods forward their values only to a listener that already exists. excute checks
 * for cancellation before and after the network call, so a request cancelled while in flight
 * produces no callback at all.
 */
package com.veltatix.baselibrary.core.http;

import com.veltatix.baselibrary.core.http.Interceptor.CacheInterceptor;
import com.veltatix.baselibrary.core.http.domain.MSResponse;
import com.veltatix.baselibrary.core.http.interfaces.IHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IHttpListener;
import com.veltatix.baselibrary.core.http.interfaces.IHttpService;

import java.io.IOException;
import java.util.Map;

public class JsonHttpService implements IHttpService{

    private  IHttpClient httpClient;
    private  String url;
    private  String requestData;
    private  int httpType;
    private  int CacheStrategy;
    private  Map<String, String> headMap;
    private  IHttpListener httpListener;
    //请求是否取消
    private  boolean isCancle;


    JsonHttpService(){
        httpClient = new MSOKHttpClient();
    }

    @Override
    public void setUrl(String url, int httpType) {
        this.url = url;
        this.httpType = httpType;
        if (null != httpListener) {
            httpListener.setUrl(url);
        }
    }

    @Override
    public void excute() {
        if (isCancle()) {
            return;
        }

        //请求前判断网络是否可用
        if (CacheStrategy > 0 && !CacheInterceptor.isNetworkConnected()) {
            httpListener.onSuccess(null);
            return;
        }


        MSResponse msResponse = null;
        httpClient.setHeader(getHttpHeadMap(), 0);
        httpClient.setCacheStrategy(this.CacheStrategy);
        try {
            // 0 为GET，1 为POST
            switch (httpType) {
                case 0:
                    // For GET, requestData is appended as the query string, joined with & when the
                    // URL already contains one.
                    if (url.contains("?")) {
                        msResponse = httpClient.getContent(url + "&" + requestData);
                    } else {
                        msResponse = httpClient.getContent(url + "?" + requestData);
                    }

                    break;
                case 1:
                    msResponse = httpClient.postContent(url, requestData);
                    break;
                // Any other httpType leaves msResponse null, which ends in the failure path.
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isCancle()) {
            return;
        }
        // Only codes 200 and 401 reach onSuccess, where a 401 makes the listener request a new
        // token and parse the error body; every other code, or a null response, calls onFail and
        // then uploads a failure log.
        if (msResponse != null && msResponse.getCode() == 200) {
            httpListener.onSuccess(msResponse);
        }
        else if (msResponse != null && msResponse.getCode() == 401) {
            httpListener.onSuccess(msResponse);
        }
        else{
            httpListener.onFail();
            httpListener.onFailUploadLog(msResponse);
        }
    }

    @Override
    public void setHttpListener(IHttpListener httpListener) {
        this.httpListener = httpListener;
    }

    @Override
    public void setRequestData(String requestData) {
        this.requestData = requestData;
        if (null != httpListener) {
            httpListener.setRequestData(requestData);
        }
    }

    @Override
    public void setHttpHeadMap(Map<String, String> headMap) {
        this.headMap = headMap;
    }

    @Override
    public Map<String, String> getHttpHeadMap() {
        return this.headMap;
    }
    @Override
    public void setCacheStrategy(int strategy) {
        this.CacheStrategy=strategy;
    }

    @Override
    public void setCancle() {
        isCancle = true;
    }

    @Override
    public boolean isCancle() {
        return isCancle;
    }
}
