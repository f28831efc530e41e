/*
 * Holds the token and its validity in seconds from the server's answer, on top of the fields
 * PublicResp carries.
 */
package com.veltatix.util;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

/**
 * The server's answer to /accessToken: the token and how long it stays valid, in seconds.
 */
public class GetAccessToken extends PublicResp {
    private String access_token;
    /**
     * Seconds of validity as given; nothing here turns it into a point in time.
     */
    private long expires;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }
}
