package com.veltatix.user.login.keylogin;

/**
 * Posted when a one-key login was refused by the server.
 */
public class KeyLoginFailEvent {
}
