package com.veltatix.user.setting;

import android.app.Dialog;
import android.widget.CheckBox;

import com.soltevio.video360.R;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserTestSupport;
import com.veltatix.user.login.NewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Deleting the account: after the agreement the user is signed out and the account can't sign in again. */
@RunWith(RobolectricTestRunner.class)
public class AccountLogoutTest {

    @Test
    public void aDeletedAccountIsSignedOutAndCantSignInAgain() {
        UserTestSupport.signUp("13800022101", "secret123");
        UserTestSupport.signIn("13800022101", "secret123");
        assertTrue(UserInfo.getUser().isLogin());
        AccountLogoutAgreementActivity screen = Robolectric.buildActivity(AccountLogoutAgreementActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.tv_account_agreemnet)).setChecked(true);
        screen.findViewById(R.id.tv_submit_account_logout).performClick();

        assertTrue(UserTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.dialog_ok).performClick();
        assertFalse(UserInfo.getUser().isLogin());

        NewLoginActivity again = UserTestSupport.signIn("13800022101", "secret123");
        assertTrue(UserTestSupport.waitFor(() -> "手机号或密码错误".equals(UserTestSupport.latestToast())));
        assertFalse(UserInfo.getUser().isLogin());
        assertFalse(again.isFinishing());
    }
}
