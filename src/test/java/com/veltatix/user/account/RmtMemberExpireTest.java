/*
 * Signs up, reads the new user's id from the intent that registration started, and creates a team
 * through MineRoutes with that user whose end_time is three days ahead. It then signs in and scans
 * the application's started intents for RmtMemberExpireDialogActivity. Building that dialog, it
 * checks the title and that the content begins with the team name.
 */
package com.veltatix.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.soltevio.backend.MineRoutes;
import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.manager.PenddingRunnalbeManager;
import com.veltatix.user.LoginInfoBean;
import com.veltatix.user.UserTestSupport;
import com.veltatix.user.regist.RegistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** Signing in as a member of a team whose service ends within days brings up the team's expiry notice. */
@RunWith(RobolectricTestRunner.class)
public class RmtMemberExpireTest {

    @Test
    public void signingInShowsTheTeamsComingExpiry() {
        RegistActivity regist = UserTestSupport.signUp("13800026201", "secret123");
        // the new account's id, as registration hands it on to the profile screen
        String userId = ((LoginInfoBean) shadowOf(regist).getNextStartedActivity().getSerializableExtra("USERINFO")).getUserInfo().userId;
        MineRoutes.createTeam(userId, "队长", "宣传小组", new int[]{3, 1, 0}, 1)
                .put("end_time", LocalDate.now().plusDays(3).toString());
        PenddingRunnalbeManager.setStartLoaddingActivityLevel(-1);
        Application app = RuntimeEnvironment.getApplication();

        UserTestSupport.signIn("13800026201", "secret123");

        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] shown = new Intent[1];
        assertTrue(UserTestSupport.waitFor(() -> {
            // Drains the queue each round, discarding other screens, until the dialog's intent
            // turns up.
            for (Intent next; shown[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (RmtMemberExpireDialogActivity.class.getName().equals(next.getComponent().getClassName())) {
                    shown[0] = next;
                }
            }
            return shown[0] != null;
        }));
        RmtMemberExpireDialogActivity dialog = Robolectric.buildActivity(RmtMemberExpireDialogActivity.class, shown[0]).setup().get();
        assertEquals("团队即将到期", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.content)).getText().toString().startsWith("宣传小组"));
    }
}
