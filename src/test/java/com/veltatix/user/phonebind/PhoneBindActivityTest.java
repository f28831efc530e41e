/*
 * Drives the phone-binding screen against the local backend. Each test registers and signs in an
 * account, then bind fills in the prefix, the number and the code the backend recorded for that
 * number, and submits. A free number ends with the screen finishing and the new number signing in
 * to the same user id. A number that already belongs to another account instead raises a merge
 * dialog, and confirming it moves that number onto the signed-in account.
 */
package com.veltatix.user.phonebind;

import android.app.Dialog;
import android.content.Intent;

import com.soltevio.backend.UserRoutes;
import com.soltevio.video360.R;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Binding another phone number to the signed-in account, with the code sent to it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindActivityTest {

    /**
     * Requests the code first and waits until the backend holds one for the number, since the code
     * can only be read after the request arrives; the screen is returned unfinished so each test
     * can wait for its own outcome.
     */
    private PhoneBindActivity bind(String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneBindActivity.class).putExtra("thirdbindtype", 2);
        PhoneBindActivity screen = Robolectric.buildActivity(PhoneBindActivity.class, intent).setup().get();
        UserTestSupport.type(screen, R.id.et_bind_phone_prefix, "86");
        UserTestSupport.type(screen, R.id.phone_num, phone);
        screen.findViewById(R.id.get_verficode).performClick();
        assertTrue(UserTestSupport.waitFor(() -> UserRoutes.sentCode(phone) != null));
        UserTestSupport.type(screen, R.id.phone_verficode, UserRoutes.sentCode(phone));
        screen.findViewById(R.id.changephone).performClick();
        return screen;
    }

    @Test
    public void aFreeNumberIsBoundAndSignsInToTheSameAccount() {
        UserTestSupport.signUp("13800022301", "secret123");
        UserTestSupport.signIn("13800022301", "secret123");
        // The id read now is compared after signing in with the new number; equal ids show the
        // number joined this account rather than creating another.
        String userId = UserInfo.getUser().getUserId();
        PhoneBindActivity screen = bind("13800022302");

        assertTrue(UserTestSupport.waitFor(screen::isFinishing));
        assertEquals("绑定成功", UserTestSupport.latestToast());
        // The signed-in account's password works for the bound number, as both now lead to one
        // account.
        UserTestSupport.signIn("13800022302", "secret123");
        assertEquals(userId, UserInfo.getUser().getUserId());
    }

    @Test
    public void aNumberOfAnotherAccountIsMergedIntoThisOne() {
        UserTestSupport.signUp("13800022303", "secret123");
        UserTestSupport.signUp("13800022304", "secret456");
        UserTestSupport.signIn("13800022303", "secret123");
        String userId = UserInfo.getUser().getUserId();
        bind("13800022304");

        // Binding a number that already has an account raises a dialog rather than finishing the
        // screen; the wait polls until the dialog is showing.
        assertTrue(UserTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog merge = ShadowDialog.getLatestDialog();
        merge.findViewById(R.id.dialog_ok).performClick();
        // The stored user's phone only becomes the merged number once the merge completes, hence
        // the wait.
        assertTrue(UserTestSupport.waitFor(() -> "13800022304".equals(UserInfo.getUser().getUserInfo().cellphone_number)));
        // Uses the first account's password, not secret456, so a successful sign-in shows the
        // number now belongs to this account.
        UserTestSupport.signIn("13800022304", "secret123");
        assertEquals(userId, UserInfo.getUser().getUserId());
    }
}
