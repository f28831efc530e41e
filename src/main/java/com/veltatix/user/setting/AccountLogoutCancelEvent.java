/*
 * Empty EventBus message, posted when the user taps cancel on the agreement screen.
 */
package com.veltatix.user.setting;

public class AccountLogoutCancelEvent {
    public AccountLogoutCancelEvent() {
    }
}
