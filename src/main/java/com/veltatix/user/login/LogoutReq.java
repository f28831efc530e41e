/*
 * Token and user id pair for a logout request.
 */
package com.veltatix.user.login;

public class LogoutReq {
    public String token;
    public String userId;
}
