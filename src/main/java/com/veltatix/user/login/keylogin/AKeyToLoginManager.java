/*
 * Singleton that opens NewLoginActivity from any context. init keeps the application context so
 * later calls with no context of their own still work. startLogin picks how to launch depending on
 * whether it holds an Activity.
 */
package com.veltatix.user.login.keylogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veltatix.user.login.NewLoginActivity;

/**
 * Entry to sign-in from any screen. One-key sign-in needs a carrier's number-check service,
 * which this build has none of: the AKeyToLogin_Init flag stays false, no carrier token
 * (KeyLoginEvent) ever arrives, and sign-in goes to the app's own phone and password screen.
 */
public class AKeyToLoginManager {
    /**
     * Preference flags, reset on every cold start: a one-key sign-in is running, and the
     * carrier check is ready.
     */
    public static final String AKeyToLogin = "AKeyToLogin";
    public static final String AKeyToLogin_Init = "AKeyToLogin_Init";

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static AKeyToLoginManager instance = new AKeyToLoginManager();

    private Context appContext;

    public static AKeyToLoginManager getInstance() {
        return instance;
    }

    /**
     * Called once the start screen has its permissions; preLogin asks for the carrier check to be
     * made ahead of time, which needs the carrier service.
     */
    public void init(Context context, boolean preLogin) {
        // Keeps the application context rather than the caller's, so no screen is held past its
        // life.
        appContext = context.getApplicationContext();
    }

    public void startLogin(Context context) {
        startLogin(context, false);
    }

    /**
     * isFromGiftPackage: sign-in asked for by the new-user gift, which the login screen tells apart.
     */
    public void startLogin(Context context, boolean isFromGiftPackage) {
        // A null caller context falls back to the one stored by init.
        if (context == null) {
            context = appContext;
        }
        // Before init has run there is no fallback, so the call quietly does nothing.
        if (context == null) {
            return;
        }
        // An Activity can start the screen directly in its own task.
        if (context instanceof Activity) {
            NewLoginActivity.startActivity(context, isFromGiftPackage);
        } else {
            Intent intent = new Intent(context, NewLoginActivity.class);
            // Same extra key as the direct route, so the login screen reads it the same way.
            intent.putExtra("isFromGiftPackage", isFromGiftPackage);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
            // without it Android throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
