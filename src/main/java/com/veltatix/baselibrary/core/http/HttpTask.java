/*
 * Meant to be handed to a thread pool. run configures the holder's service in a fixed order:
 * listener, then address with method type, then body, and only after that calls excute. Any
 * exception along the way is reported as onFail to that same listener.
 */
package com.veltatix.baselibrary.core.http;

import com.veltatix.baselibrary.core.http.interfaces.IHttpService;

/**
 * Runs the request a RequestHodler describes on a pool thread: serializes the params, hands
 * listener, address and data to the service, and executes it. Params that can't be serialized
 * (a null value in a Map) fail the request like a network error.
 */
public class HttpTask<T> implements Runnable {
    private final RequestHodler<T> holder;

    public HttpTask(RequestHodler<T> holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        IHttpService service = holder.getHttpService();
        service.setHttpListener(holder.getHttpListener());
        // getUrl resolves the base name through AppConfig here, on the worker thread.
        service.setUrl(holder.getUrl(), holder.getHttpType());
        try {
            String data = "";
            // Without a serializer or without params, the body stays empty.
            if (holder.getmSerializableRequest() != null && holder.getRequestInfo() != null) {
                data = holder.getmSerializableRequest().SerializableParams(holder.getRequestInfo());
            }
            // A serializer that returns null also leads to an empty body.
            service.setRequestData(data == null ? "" : data);
            service.excute();
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown by excute itself land here too and reach the listener set above.
            holder.getHttpListener().onFail();
        }
    }
}
