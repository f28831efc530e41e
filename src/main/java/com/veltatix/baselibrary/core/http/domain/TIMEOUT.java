/*
 * String keys naming the connect, read and write timeout settings.
 */
package com.veltatix.baselibrary.core.http.domain;

public interface TIMEOUT {
    String CONNECTTIMEOUT = "connectTimeout";
    String READTIMEOUT = "readTimeout";
    String WRITETIMEOUT = "writeTimeout";
}
