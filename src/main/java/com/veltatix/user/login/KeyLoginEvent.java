/*
 * Event pairing the Activity that began a one-key login with the token it produced; both are fixed
 * in the constructor.
 */
package com.veltatix.user.login;

import android.app.Activity;

/**
 * Carries the token of a one-key (carrier) login to the screen that finishes the login.
 */
public class KeyLoginEvent {
    /**
     * Holds a strong reference to the Activity, so receivers should not keep the event once that
     * screen is gone.
     */
    private Activity context;
    private String token;

    public KeyLoginEvent(Activity context, String token) {
        this.context = context;
        this.token = token;
    }

    public Activity getContext() {
        return context;
    }

    public String getToken() {
        return token;
    }
}
