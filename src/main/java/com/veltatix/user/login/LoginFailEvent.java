/*
 * Carries whether a third-party login failed because the user cancelled.
 */
package com.veltatix.user.login;

public class LoginFailEvent {

    private boolean isCancel;

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }
}
