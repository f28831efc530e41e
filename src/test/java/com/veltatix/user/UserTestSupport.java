/*
 * Shared helpers for the account tests: a bounded poll of the Robolectric main looper, a session
 * set directly on UserInfo, toast text reading, and sign-up and sign-in driven through the app's
 * screens against the local Backend. waitFor underlies the rest: await, awaitAdvancing, signUp and
 * signIn all depend on it so that replies built on worker threads can reach the main thread. The
 * class keeps no state of its own; the session lives in UserInfo's shared user and the sent SMS
 * codes in UserRoutes.
 */
package com.veltatix.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevio.backend.Backend;
import com.soltevio.backend.UserRoutes;
import com.soltevio.video360.R;
import com.veltatix.user.login.NewLoginActivity;
import com.veltatix.user.regist.RegistActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Shared steps of the account tests: waiting for the backend stand-in, signing up and in through the app's screens. */
public final class UserTestSupport {

    /**
     * Holds static helpers only and is never instantiated.
     */
    private UserTestSupport() {
    }

    /**
     * Runs the main looper until the condition holds (replies arrive from a worker thread). The one
     * wait of the tests: bounded by 20 s of wall-clock time, as a shared machine may be slow.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time, so the looper-clock jumps made by callers do not
        // shorten or lengthen it.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs what worker threads have posted so far, so the next check can see their
            // results.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; after that, each sleep returns at once, so the loop
                // spins until the deadline or the condition.
                Thread.currentThread().interrupt();
            }
        }
        // One last idle and check lets a condition that turned true at the deadline still count;
        // on timeout it returns false rather than throwing.
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    /** Waits as waitFor does and fails the test if the condition never holds. */
    public static void await(BooleanSupplier condition) {
        assertTrue("timed out", waitFor(condition));
    }

    /** As await, moving the main looper's clock on 20 ms a round, for views that redraw after a delay. */
    public static void awaitAdvancing(BooleanSupplier condition) {
        await(() -> {
            // Each round also moves the looper clock 20 ms, so a view that redraws after 1 s needs
            // about 50 rounds.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** A session of a user the feed stand-in's data holds by id, as after a sign-in (the stand-in checks no token there). */
    public static void signInAs(String userId) {
        LoginInfoBean user = new LoginInfoBean();
        user.setUserId(userId);
        // The token is derived from the id, for example "t-200001".
        user.setUserToken("t-" + userId);
        UserInfo.getUser().updateLoginInfo(user);
    }

    /** The text of the latest toast, plain or with the app's own toast view. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        View view = toast.getView();
        // Plain text wins; with no text but a custom view, the text is read from toast_text; with
        // neither, null is returned.
        return text != null || view == null ? text : ((TextView) view.findViewById(R.id.toast_text)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Registers a phone number with a password through the registration screen and its SMS code. */
    public static RegistActivity signUp(String phone, String password) {
        Backend.start();
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, R.id.et_regist_phone, phone);
        regist.findViewById(R.id.verification_code).performClick();
        // The code is read back from UserRoutes, where the Backend records it per phone number.
        assertTrue("code sent", waitFor(() -> UserRoutes.sentCode(phone) != null));
        type(regist, R.id.et_verification_code, UserRoutes.sentCode(phone));
        type(regist, R.id.et_regist_pwd, password);
        regist.findViewById(R.id.btn_regist).performClick();
        // Not asserted; callers read the returned screen, for example the intent it started.
        waitFor(regist::isFinishing);
        return regist;
    }

    /** Signs in with phone and password on the sign-in screen; returns the screen. */
    public static NewLoginActivity signIn(String phone, String password) {
        Backend.start();
        // Logging out first makes sure the isLogin check below reflects this sign-in and not an
        // earlier session.
        UserInfo.getUser().logout();
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // Switches the screen from its SMS-code default to the password form.
        login.findViewById(R.id.tv_password_login).performClick();
        type(login, R.id.et_input_phone, phone);
        type(login, R.id.et_input_password, password);
        login.findViewById(R.id.btn_login).performClick();
        // The && binds tighter than ||: the wait ends once the user is signed in with a phone
        // number loaded, or once the screen finishes. With a wrong password neither happens, so it
        // returns after the 20 s bound and the caller checks the outcome.
        waitFor(() -> UserInfo.getUser().isLogin() && UserInfo.getUser().getUserInfo().cellphone_number != null || login.isFinishing());
        return login;
    }

    /** The intent as a phone hands it to the screen: written to a parcel with its extras and read back. */
    public static Intent asAPhonePassesIt(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // The data position is rewound to 0 so the read starts where writing began; recycle in
            // finally returns the parcel even if reading throws.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
