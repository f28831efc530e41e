/*
 * Tests the program's first screens. PrivacyActivity shows the agreement dialog, and accepting it
 * stores a flag in SharePreferencesUtil and starts StartActivityNew, which asks for permissions
 * and then moves on to MainNewActivity. The Before method clears PublicActivityLifeCycleCallback's
 * record of open screens, so each test starts like a fresh launch. withText finds the accept
 * button by its shown word, and the last test drives the start screen's permission prompt and
 * timers by hand through Robolectric's shadows.
 */
package com.veltatix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms.app.activity.MainNewActivity;
import com.soltevio.backend.Backend;
import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.user.UserTestSupport;
import com.veltatix.util.SharePreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The program's start: the privacy agreement, then the start screen. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    /** The program starts with none of its screens open, whatever an earlier test left. */
    @Before
    public void noScreenOpen() {
        // The records are read through static methods; a new instance is made only to call
        // onActivityDestroyed for each screen still recorded.
        PublicActivityLifeCycleCallback callback = new PublicActivityLifeCycleCallback();
        Activity front = PublicActivityLifeCycleCallback.isRunningActivity();
        if (front != null) {
            callback.onActivityDestroyed(front);
        }
        // A copy is walked so that changes onActivityDestroyed makes to the recorded list cannot
        // disturb the loop.
        for (Activity left : new ArrayList<>(PublicActivityLifeCycleCallback.getCreateActivitys())) {
            callback.onActivityDestroyed(left);
        }
    }

    /** The view in the tree that reads exactly this word, or null. */
    private static View withText(View view, String word) {
        // Searches depth first and returns the first match in child order; the text must equal the
        // word exactly, so a longer label containing it does not match.
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void acceptingTheAgreementByItsShownWordStoresItAndOpensTheStartScreen() {
        ActivityController<PrivacyActivity> controller = Robolectric.buildActivity(PrivacyActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Finding the button by its visible word checks that the accept text sits on the ok
        // button, and a width above zero checks that it has been laid out.
        View agree = withText(dialog.getWindow().getDecorView(), "同意");
        assertEquals(R.id.dialog_ok, agree.getId());
        assertTrue(agree.isShown() && agree.getWidth() > 0);
        agree.performClick();

        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(StartActivityNew.class.getName(), next.getComponent().getClassName());
        // The agreement screen finishes once it has handed over to the start screen.
        assertTrue(controller.get().isFinishing());
        // The flag's key is AgreementTipDialog's simple class name, and false is the default when
        // nothing was stored.
        assertTrue(SharePreferencesUtil.getInstance().getBoolean(AgreementTipDialog.class.getSimpleName(), false));
    }

    @Test
    public void onceAcceptedTheStartScreenOpensAtOnce() {
        Robolectric.buildActivity(PrivacyActivity.class).setup();
        // Accepting once stores the flag, so the second PrivacyActivity reads it and starts the
        // start screen without a dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();

        ActivityController<PrivacyActivity> again = Robolectric.buildActivity(PrivacyActivity.class).setup();
        Intent next = shadowOf(again.get()).getNextStartedActivity();
        assertEquals(StartActivityNew.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void onTheFirstRunTheStartScreenOpensTheMainScreenOnceThePermissionsAreGranted() {
        Backend.start();
        ActivityController<PrivacyActivity> privacy = Robolectric.buildActivity(PrivacyActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Intent next = shadowOf(privacy.get()).getNextStartedActivity();
        // the finishing agreement leaves the front before the start screen is created
        privacy.pause();
        StartActivityNew start = Robolectric.buildActivity(StartActivityNew.class, next).setup().get();
        // Robolectric shows no prompt, so the request is granted in the shadow application and
        // then answered by calling onRequestPermissionsResult directly.
        ShadowActivity.PermissionsRequest prompt = shadowOf(start).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(prompt.requestedPermissions);
        // A new int array is all zeros, which is PERMISSION_GRANTED for every requested
        // permission.
        int[] granted = new int[prompt.requestedPermissions.length];
        start.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, granted);

        // the main looper's clock stands still, so the start screen's 8-second net never fires;
        // a splash picture whose download ends before it is shown counts its 3 seconds down first
        boolean[] main = new boolean[1];
        // getNextStartedActivity consumes each intent, so main latches to true once a
        // MainNewActivity intent has been seen, and later polls cannot lose it.
        BooleanSupplier mainStarted = () -> {
            Intent started = shadowOf(start).getNextStartedActivity();
            main[0] |= started != null && started.getComponent() != null
                    && MainNewActivity.class.getName().equals(started.getComponent().getClassName());
            return main[0];
        };
        // Either the main screen has already started, or the splash countdown is showing.
        assertTrue(UserTestSupport.waitFor(() -> mainStarted.getAsBoolean() || start.findViewById(R.id.splash_time_ll).isShown()));
        // Four seconds covers the 3-second countdown but stays short of the 8-second net, so the
        // main screen must be started by the countdown itself.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(mainStarted.getAsBoolean());
    }
}
