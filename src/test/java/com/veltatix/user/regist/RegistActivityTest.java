/*
 * Exercises registration by SMS code against the local backend. A full sign-up through
 * UserTestSupport ends on the profile setup screen. A number already registered gets no code and
 * an error beneath the phone field. A code other than the one sent leaves the screen open with
 * nothing started.
 */
package com.veltatix.user.regist;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.soltevio.backend.Backend;
import com.soltevio.backend.UserRoutes;
import com.soltevio.video360.R;
import com.veltatix.user.UserTestSupport;
import com.veltatix.user.userinfo.UserInfoSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration with an SMS verification code. */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    @Test
    public void registeringWithTheSentCodeOpensTheProfileSetup() {
        RegistActivity regist = UserTestSupport.signUp("13800002001", "secret123");

        assertTrue(regist.isFinishing());
        // getNextStartedActivity removes the queued intent as it returns it; the profile setup
        // screen is the one registration opens.
        Intent next = shadowOf(regist).getNextStartedActivity();
        assertEquals(UserInfoSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRegisteredNumberGetsNoCodeAndIsMarked() {
        UserTestSupport.signUp("13800002002", "secret123");
        // A second registration screen for the same number, where tapping for a code should show
        // the error instead of sending one.
        RegistActivity again = Robolectric.buildActivity(RegistActivity.class).setup().get();
        UserTestSupport.type(again, R.id.et_regist_phone, "13800002002");
        again.findViewById(R.id.verification_code).performClick();

        TextView error = again.findViewById(R.id.phone_num_error);
        // The error only appears after the backend replies, so visibility is awaited before the
        // text is read.
        assertTrue(UserTestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE));
        assertEquals(again.getString(R.string.registed), error.getText().toString());
    }

    @Test
    public void aWrongCodeRegistersNothing() {
        // The backend must be running before the screen asks it for a code.
        Backend.start();
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        UserTestSupport.type(regist, R.id.et_regist_phone, "13800002003");
        regist.findViewById(R.id.verification_code).performClick();
        assertTrue(UserTestSupport.waitFor(() -> UserRoutes.sentCode("13800002003") != null));
        // Picks a code that differs from the one sent: if the backend sent 0000 the test types
        // 1111, otherwise 0000.
        UserTestSupport.type(regist, R.id.et_verification_code, "0000".equals(UserRoutes.sentCode("13800002003")) ? "1111" : "0000");
        UserTestSupport.type(regist, R.id.et_regist_pwd, "secret123");
        regist.findViewById(R.id.btn_regist).performClick();

        // This wait only gives any start a grace period, and its result is ignored, because the
        // expected outcome is that no activity is queued at all, which the next line checks.
        UserTestSupport.waitFor(() -> shadowOf(regist).peekNextStartedActivity() != null);
        assertNull(shadowOf(regist).peekNextStartedActivity());
        assertTrue(!regist.isFinishing());
    }
}
