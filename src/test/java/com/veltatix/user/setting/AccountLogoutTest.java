/*
 * Follows account deletion from start to finish on a running main screen. requestDeletion gives up
 * the balance, accepts the agreement and confirms, then checks the sign-out and the return to the
 * community tab. The test then signs in again within the keep period and expects the same id and a
 * started AccountLogoutDialogActivity. It requests deletion a second time and moves the backend
 * clock seven days forward, so the next sign-in is refused. One MainNewActivity controller serves
 * both requests, so it is set up before the first one.
 */
package com.veltatix.user.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;

import com.ms.app.activity.MainNewActivity;
import com.ms.app.fragment.HotNewFragment;
import com.soltevio.backend.UserRoutes;
import com.soltevio.video360.R;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserTestSupport;
import com.veltatix.user.account.AccountLogoutDialogActivity;
import com.veltatix.user.login.NewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Deleting the account: after both confirmations the user is signed out and back on the main screen; a sign-in within
 * 7 days stops the deletion and keeps the account, after them the account is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLogoutTest {

    @Test
    public void aDeletedAccountIsKeptSevenDaysForASignInThatStopsTheDeletion() {
        UserTestSupport.signUp("13800022101", "secret123");
        UserTestSupport.signIn("13800022101", "secret123");
        assertTrue(UserInfo.getUser().isLogin());
        // Kept to prove that the later sign-in reaches the same account and not a new one.
        String id = UserInfo.getUser().getUserId();
        ActivityController<MainNewActivity> main = Robolectric.buildActivity(MainNewActivity.class).setup();
        requestDeletion(main);

        // signing in within the 7 days keeps the account and tells the user the deletion stopped
        UserTestSupport.signIn("13800022101", "secret123");
        assertTrue(UserInfo.getUser().isLogin());
        assertEquals(id, UserInfo.getUser().getUserId());
        // Names are collected across polls because getNextStartedActivity removes each intent it
        // returns; an intent with no component is recorded as an empty name so the loop still
        // advances.
        List<String> started = new ArrayList<>();
        assertTrue(UserTestSupport.waitFor(() -> {
            // Drains the application's whole queue on every poll, as the dialog screen need not be
            // the first activity started.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(next.getComponent() == null ? "" : next.getComponent().getClassName());
            }
            return started.contains(AccountLogoutDialogActivity.class.getName());
        }));

        // asked again, the account is gone once 7 days have passed
        requestDeletion(main);
        // Advances the backend clock by exactly seven days after the second request, so the
        // sign-in that follows falls outside the keep period.
        UserRoutes.moveClock(TimeUnit.DAYS.toMillis(7));
        NewLoginActivity again = UserTestSupport.signIn("13800022101", "secret123");
        // A deleted account answers like an unknown one: the wrong-credentials toast, no login,
        // and the login screen left open.
        assertTrue(UserTestSupport.waitFor(() -> "手机号或密码错误".equals(UserTestSupport.latestToast())));
        assertFalse(UserInfo.getUser().isLogin());
        assertFalse(again.isFinishing());
    }

    /** Gives up the balance, agrees and confirms the deletion; the running main screen takes the intent back. */
    private static void requestDeletion(ActivityController<MainNewActivity> main) {
        // giving up the balance comes first
        PreAccountLogoutActivity before = Robolectric.buildActivity(PreAccountLogoutActivity.class).setup().get();
        // The submit button stays disabled until the balance is given up and its dialog confirmed.
        assertFalse(before.findViewById(R.id.tv_submit_account_logout).isEnabled());
        before.findViewById(R.id.tv_money_giveup).performClick();
        // Confirms the give-up dialog the previous click opened; it is taken without a wait, so it
        // must appear synchronously.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        before.findViewById(R.id.tv_submit_account_logout).performClick();
        // The agreement screen is only checked here as the next intent; it is built fresh below
        // rather than from that intent.
        assertEquals(AccountLogoutAgreementActivity.class.getName(), shadowOf(before).getNextStartedActivity().getComponent().getClassName());

        // then the agreement
        AccountLogoutAgreementActivity screen = Robolectric.buildActivity(AccountLogoutAgreementActivity.class).setup().get();
        // Disabled again until the agreement box is checked.
        assertFalse(screen.findViewById(R.id.tv_submit_account_logout).isEnabled());
        ((CheckBox) screen.findViewById(R.id.tv_account_agreemnet)).setChecked(true);
        screen.findViewById(R.id.tv_submit_account_logout).performClick();

        // The confirmation dialog appears after the backend accepts the request, hence the wait.
        assertTrue(UserTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.dialog_ok).performClick();
        // Pressing OK signs the user out at once, which is checked with no wait.
        assertFalse(UserInfo.getUser().isLogin());

        // the running main screen takes the intent and shows the community tab
        Intent back = shadowOf(screen).getNextStartedActivity();
        // Resolving the intent through the package manager reads the manifest's launch mode;
        // singleTask is why the test hands the intent to the existing main screen with newIntent
        // instead of building a new one.
        ActivityInfo target = before.getPackageManager().resolveActivity(back, 0).activityInfo;
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, target.launchMode);
        main.newIntent(back);
        // Lets the posted fragment switch run, with 300 ms of looper time to cover delayed posts.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The community tab is the fragment tagged with HotNewFragment's class name, and it must
        // be added and not hidden.
        Fragment community = main.get().getSupportFragmentManager().findFragmentByTag(HotNewFragment.class.getName());
        assertTrue(community != null && community.isAdded() && !community.isHidden());
    }
}
