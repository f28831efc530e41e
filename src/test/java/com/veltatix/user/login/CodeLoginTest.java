/*
 * SMS-code sign-in against the local Backend. requestCode opens the sign-in screen signed out,
 * asks for a code and waits until UserRoutes holds it. A new number then passes through
 * UserAgreementDialog before an account exists; a wrong code is refused; and an invitation code
 * credits both the new and the inviting account. redAmountInMyAccount reads the red envelope row
 * from AccountActivity.
 */
package com.veltatix.user.login;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.backend.Backend;
import com.soltevio.backend.UserRoutes;
import com.soltevio.video360.R;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserTestSupport;
import com.veltatix.user.account.AccountActivity;
import com.veltatix.user.account.viewModel.MyAccountViewModel;
import com.veltatix.widget.CommonDialogNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Sign-in with an SMS code, the sign-in screen's default, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CodeLoginTest {

    private NewLoginActivity requestCode(String phone) {
        Backend.start();
        UserInfo.getUser().logout();
        // The code form is the screen's default, so unlike signIn no switch is clicked.
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        UserTestSupport.type(login, R.id.et_input_phone, phone);
        login.findViewById(R.id.btn_get_verify_code).performClick();
        assertTrue(UserTestSupport.latestToast(), UserTestSupport.waitFor(() -> UserRoutes.sentCode(phone) != null));
        return login;
    }

    @Test
    public void aNewNumberSignsUpWithItsCodeAfterTheAgreement() {
        NewLoginActivity login = requestCode("13800022001");
        // The sent code has four characters.
        assertEquals(4, UserRoutes.sentCode("13800022001").length());
        UserTestSupport.type(login, R.id.et_input_verification_code, UserRoutes.sentCode("13800022001"));
        login.findViewById(R.id.btn_login).performClick();

        // A number with no account gets the agreement dialog before it is signed up.
        assertTrue(UserTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UserAgreementDialog));
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.dialog_ok).performClick();

        assertTrue(UserTestSupport.waitFor(() -> UserInfo.getUser().isLogin() && UserInfo.getUser().getUserInfo().cellphone_number != null));
        assertEquals("13800022001", UserInfo.getUser().getUserInfo().cellphone_number);
        assertNotNull(UserInfo.getUser().getUserToken());
    }

    @Test
    public void aWrongCodeIsRefused() {
        UserTestSupport.signUp("13800022002", "secret123");
        NewLoginActivity login = requestCode("13800022002");
        // Picks a code that cannot match the sent one: "1111" when the sent code is "0000",
        // otherwise "0000".
        String wrong = "0000".equals(UserRoutes.sentCode("13800022002")) ? "1111" : "0000";
        UserTestSupport.type(login, R.id.et_input_verification_code, wrong);
        login.findViewById(R.id.btn_login).performClick();

        assertTrue(UserTestSupport.waitFor(() -> "验证码错误".equals(UserTestSupport.latestToast())));
        assertFalse(UserInfo.getUser().isLogin());
    }

    @Test
    public void aFriendsInvitationCodeRewardsBothAccounts() {
        UserTestSupport.signUp("13800022707", "secret123");
        UserTestSupport.signIn("13800022707", "secret123");
        // Read while still signed in as the inviter, because requestCode logs out next.
        String friend = UserInfo.getUser().getUserId();
        NewLoginActivity login = requestCode("13800022706");
        TextView describe = login.findViewById(R.id.tv_activity_des);
        // The description arrives with a reply, so the test polls for it before checking the
        // invitation row.
        assertTrue(UserTestSupport.waitFor(() -> "填写好友的邀请码，双方各得奖励".contentEquals(describe.getText())));
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_invitation).getVisibility());
        UserTestSupport.type(login, R.id.et_invitation, UserRoutes.invitationCode(friend));
        UserTestSupport.type(login, R.id.et_input_verification_code, UserRoutes.sentCode("13800022706"));
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(UserTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UserAgreementDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();

        assertTrue(UserTestSupport.latestToast(), UserTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialogNew));
        assertEquals("邀请成功，奖励已发放", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        // The invitee's account shows 5.00, and after signing in as the inviter below, so does
        // theirs.
        assertEquals("5.00元", redAmountInMyAccount());
        UserTestSupport.signIn("13800022707", "secret123");
        assertEquals("5.00元", redAmountInMyAccount());
    }

    /** What 我的账户 shows as the signed-in user's red envelope money, once the account's reply is in. */
    private static String redAmountInMyAccount() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class).putExtra("pageType", 2);
        // ITEMS is static and shared between screens and tests, so the content is reset; that way,
        // the wait ends only once a fresh reply has overwritten it.
        MyAccountViewModel.ITEMS.get(2).content = "0元";
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        MyAccountViewModel.ItemModel red = MyAccountViewModel.ITEMS.get(2);
        // Not asserted: on timeout, whatever the row shows is returned and checked by the caller.
        UserTestSupport.waitFor(() -> !"0元".equals(red.content) && account.getWindow().getDecorView().findViewWithTag(red) != null);
        LinearLayout row = account.getWindow().getDecorView().findViewWithTag(red);
        return ((TextView) row.getChildAt(2)).getText().toString();
    }
}
