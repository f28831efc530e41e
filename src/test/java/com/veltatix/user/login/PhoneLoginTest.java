/*
 * Password sign-in through UserTestSupport's signUp and signIn against the local Backend. The
 * right password signs in and stores the user and token. A wrong one leaves the toast with the
 * server's message, keeps the user signed out and keeps the screen open. A malformed number or a
 * short password is refused by the screen itself.
 */
package com.veltatix.user.login;

import com.soltevio.backend.Backend;
import com.soltevio.video360.R;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sign-in with phone and password on the sign-in screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Test
    public void rightPasswordSignsInAndStoresTheUser() {
        UserTestSupport.signUp("13800001001", "secret123");
        NewLoginActivity login = UserTestSupport.signIn("13800001001", "secret123");

        // signIn's wait does not assert, so the finish is checked here.
        assertTrue(UserTestSupport.waitFor(login::isFinishing));
        assertTrue(UserInfo.getUser().isLogin());
        assertEquals("13800001001", UserInfo.getUser().getUserInfo().cellphone_number);
        assertFalse(UserInfo.getUser().getUserToken().isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysSignedOut() {
        UserTestSupport.signUp("13800001002", "secret123");
        // Neither of signIn's wait conditions holds on a wrong password, so it returns after its
        // 20 s bound.
        NewLoginActivity login = UserTestSupport.signIn("13800001002", "wrong-one");

        assertTrue(UserTestSupport.waitFor(() -> "手机号或密码错误".equals(UserTestSupport.latestToast())));
        assertFalse(UserInfo.getUser().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void malformedNumberOrShortPasswordIsRefusedBeforeAnyRequest() {
        Backend.start();
        UserInfo.getUser().logout();
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_password_login).performClick();
        // Ten digits starting with 2, which fails the mainland number rule.
        UserTestSupport.type(login, R.id.et_input_phone, "2380000100");
        UserTestSupport.type(login, R.id.et_input_password, "secret123");
        login.findViewById(R.id.btn_login).performClick();
        // Checked straight after the click, without waitFor, so the toast comes from the screen
        // and not from a reply.
        assertEquals("请输入正确的手机号码", UserTestSupport.latestToast());

        UserTestSupport.type(login, R.id.et_input_phone, "13800001003");
        // A five-character password is refused, again before any request.
        UserTestSupport.type(login, R.id.et_input_password, "12345");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的密码", UserTestSupport.latestToast());
        assertFalse(UserInfo.getUser().isLogin());
    }
}
