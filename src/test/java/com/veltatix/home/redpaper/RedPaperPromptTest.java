/*
 * Signs up and signs in a new phone number, throws away every launch the sign-in queued, then
 * builds and destroys PhoneBindActivity. It then polls the application for a start of
 * RedPaperDialogActivity. That intent must carry the login-sign type under "redpaper_type", and
 * the dialog built from it must show the sign-in red paper title.
 */
package com.veltatix.home.redpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.manager.PenddingRunnalbeManager;
import com.veltatix.user.UserTestSupport;
import com.veltatix.user.phonebind.PhoneBindActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The red paper prompt: closing the phone-bind screen asks the server which red paper to show, and shows it. */
@RunWith(RobolectricTestRunner.class)
public class RedPaperPromptTest {

    @Test
    public void leavingThePhoneBindScreenShowsTodaysSignInRedPaper() {
        UserTestSupport.signUp("13800026101", "secret123");
        UserTestSupport.signIn("13800026101", "secret123");
        PenddingRunnalbeManager.setStartLoaddingActivityLevel(-1);
        Application app = RuntimeEnvironment.getApplication();
        // Each call removes one queued intent, so the loop ends once the queue is empty, and later
        // polling sees only launches made after this point.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // forget the screens the sign-in opened
        }

        Robolectric.buildActivity(PhoneBindActivity.class).setup().destroy();

        // A one-element array lets the lambda keep the matching intent, because the locals a
        // lambda captures must be effectively final.
        Intent[] shown = new Intent[1];
        assertTrue(UserTestSupport.waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents for other screens are taken off the queue and ignored, and polling goes on
            // until the red paper dialog's intent appears.
            if (next != null && RedPaperDialogActivity.class.getName().equals(next.getComponent().getClassName())) {
                shown[0] = next;
            }
            return shown[0] != null;
        }));
        // The default of -1 makes a missing extra fail the comparison instead of matching by
        // chance.
        assertEquals(RedPaperManager.RedPaper_Stauts_Login_Sign, shown[0].getIntExtra("redpaper_type", -1));
        RedPaperDialogActivity dialog = Robolectric.buildActivity(RedPaperDialogActivity.class, shown[0]).setup().get();
        assertEquals("签到红包", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
    }
}
