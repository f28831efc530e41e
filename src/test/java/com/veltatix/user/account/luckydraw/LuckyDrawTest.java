/*
 * Signs a new user up and in, clears the screens that sign-in started, and opens the main screen.
 * Clicking the home tab should start LuckyDrawDialogActivity; the test builds that dialog from the
 * intent and checks that its button is visible.
 */
package com.veltatix.user.account.luckydraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ms.app.activity.MainNewActivity;
import com.soltevio.video360.R;
import com.veltatix.user.UserTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lucky draw: a signed-in user with a draw left is offered it once a day on the home tab. */
@RunWith(RobolectricTestRunner.class)
public class LuckyDrawTest {

    @Test
    public void theHomeTabOffersTheDrawToAUserWithADrawLeft() {
        UserTestSupport.signUp("13800022704", "secret123");
        UserTestSupport.signIn("13800022704", "secret123");
        Application app = RuntimeEnvironment.getApplication();
        // Empties the application's started-activity queue, so only intents that follow the home
        // click are examined.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // forget the screens the sign-in opened
        }

        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.findViewById(R.id.home).performClick();
        Intent[] shown = new Intent[1];
        assertTrue(UserTestSupport.waitFor(() -> {
            // Takes one intent per round; one that is not the draw dialog is dropped.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && LuckyDrawDialogActivity.class.getName().equals(next.getComponent().getClassName())) {
                shown[0] = next;
            }
            return shown[0] != null;
        }));
        LuckyDrawDialogActivity dialog = Robolectric.buildActivity(LuckyDrawDialogActivity.class, shown[0]).setup().get();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.member_expire_bt).getVisibility());
    }
}
