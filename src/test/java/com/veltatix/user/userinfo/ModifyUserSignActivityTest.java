/*
 * Tests signature editing for a signed-in account. Accepted text finishes the screen with
 * RESULT_OK and lands in the stored user's profile. Text the server refuses shows the name-check
 * error toast, keeps the screen open and leaves the stored signature unchanged.
 */
package com.veltatix.user.userinfo;

import android.app.Activity;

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
import static org.robolectric.Shadows.shadowOf;

/** Editing the profile's signature: checked text is saved on the server and in the stored user. */
@RunWith(RobolectricTestRunner.class)
public class ModifyUserSignActivityTest {

    @Test
    public void aCheckedSignatureIsSaved() {
        UserTestSupport.signUp("13800004001", "secret123");
        UserTestSupport.signIn("13800004001", "secret123");
        ModifyUserSignActivity edit = Robolectric.buildActivity(ModifyUserSignActivity.class).setup().get();

        UserTestSupport.type(edit, R.id.et_usersign, "每天拍一段");
        edit.findViewById(R.id.tv_save_userinfo).performClick();

        // The save goes to the server first, so finishing is awaited before the result code and
        // the stored value are read.
        assertTrue(UserTestSupport.waitFor(edit::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("每天拍一段", UserInfo.getUser().getUserInfo().signature);
    }

    @Test
    public void refusedTextIsNotSaved() {
        UserTestSupport.signUp("13800004002", "secret123");
        UserTestSupport.signIn("13800004002", "secret123");
        ModifyUserSignActivity edit = Robolectric.buildActivity(ModifyUserSignActivity.class).setup().get();

        UserTestSupport.type(edit, R.id.et_usersign, "来赌博吧");
        edit.findViewById(R.id.tv_save_userinfo).performClick();

        // Refused text is reported with the same string resource used for a refused name.
        assertTrue(UserTestSupport.waitFor(() -> edit.getString(R.string.check_name_err).equals(UserTestSupport.latestToast())));
        assertFalse(edit.isFinishing());
        // Only inequality is asserted, as the stored signature beforehand is whatever the new
        // account started with.
        assertFalse("来赌博吧".equals(UserInfo.getUser().getUserInfo().signature));
    }
}
