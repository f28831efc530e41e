/*
 * Exposes a real user id and real user name, both as strings.
 */
package com.veltatix.home.follow.interfaces;

public interface IUserId {
    String getRealUserId();

    String getRealUserName();
}
