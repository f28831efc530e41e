/*
 * Signs up a number and logs out, then resets the password on ForgetPwdActivity with the code
 * UserRoutes recorded. It checks that the screen finishes with RESULT_OK and that the user is now
 * signed in under that number.
 */
package com.veltatix.user.findpwd;

import android.app.Activity;

import com.soltevio.backend.UserRoutes;
import com.soltevio.video360.R;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Resetting a forgotten password with an SMS code, which then signs in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    @Test
    public void aNewPasswordSetWithTheSentCodeSignsIn() {
        UserTestSupport.signUp("13800007001", "secret123");
        // Logging out ensures the later isLogin check can only pass through the reset.
        UserInfo.getUser().logout();
        ForgetPwdActivity reset = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        UserTestSupport.type(reset, R.id.et_input_phone, "13800007001");
        reset.findViewById(R.id.btn_get_verify_code).performClick();
        // The latest toast is the failure message, so a server refusal shows up in the test
        // report.
        assertTrue(UserTestSupport.latestToast(), UserTestSupport.waitFor(() -> UserRoutes.sentCode("13800007001") != null));
        UserTestSupport.type(reset, R.id.et_input_verification_code, UserRoutes.sentCode("13800007001"));
        UserTestSupport.type(reset, R.id.et_input_password, "fresh4567");
        reset.findViewById(R.id.btn_login).performClick();

        assertTrue(UserTestSupport.latestToast(), UserTestSupport.waitFor(reset::isFinishing));
        // The result code is what the calling screen receives.
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertTrue(UserInfo.getUser().isLogin());
        assertEquals("13800007001", UserInfo.getUser().getUserInfo().cellphone_number);
    }
}
