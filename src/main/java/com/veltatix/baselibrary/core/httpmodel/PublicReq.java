/*
 * Request fields: command, user id and token, all public strings.
 */
package com.veltatix.baselibrary.core.httpmodel;

public class PublicReq{
    public String command;//命令号
    public String userId;
    public String token;
}
