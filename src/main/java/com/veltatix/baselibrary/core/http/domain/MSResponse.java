/*
 * Plain holder that an HTTP client fills in and a consumer reads. It does no parsing of its own
 * and has no close method, so whoever reads getContent must finish and close the stream; nothing
 * here does it.
 */
package com.veltatix.baselibrary.core.http.domain;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * One HTTP reply as the clients hand it on: status code, headers, content type, length and the
 * still open body stream.
 */
public class MSResponse {
    private int code;
    private Map<String, List<String>> headers;
    /**
     * An InputStream is used up as it is read, so hand the same MSResponse on rather than
     * expecting two readers to both see the whole body.
     */
    private InputStream content;
    private String contentType;
    /**
     * A long, so lengths above the int range still fit; it holds whatever value the client set.
     */
    private long contentLength;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public InputStream getContent() {
        return content;
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }
}
