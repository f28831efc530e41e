/*
 * Request base that holds only a public access_token field.
 */
package com.veltatix.baselibrary.core.httpmodel;

/**
 * 接口要求token
 */
public class PublicTokenBaseReq {
    public String access_token;

}
