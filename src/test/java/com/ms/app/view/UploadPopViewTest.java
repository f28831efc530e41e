/*
 * Signs up and signs in a user, opens the main screen on its home tab, and forgets the screens
 * already started. It then taps upload and the menu's create-diary item. The menu lives in a
 * window of its own, so its item is found by searching every window root. The test polls the
 * started intents until one targets ExtraMediaActivity, since that screen opens only after the
 * server replies.
 */
package com.ms.app.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.soltevio.video360.R;
import com.ms.app.activity.MainNewActivity;
import com.veltatix.user.UserTestSupport;

import library.mv.com.mssdklibrary.ExtraMediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The home tab's upload menu: "create a diary" asks the server about today's diary, then opens the diary's clip picker. */
@RunWith(RobolectricTestRunner.class)
public class UploadPopViewTest {

    @Test
    public void createDiaryOpensTheDiarysClipPicker() {
        UserTestSupport.signUp("13800026301", "secret123");
        UserTestSupport.signIn("13800026301", "secret123");
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.findViewById(R.id.home).performClick();
        ShadowLooper.idleMainLooper();
        Application app = RuntimeEnvironment.getApplication();
        // Drains the queue of started intents so that only the ones started after the menu tap are
        // examined below.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // forget the screens that signing in and the start opened
        }

        main.findViewById(R.id.upload_tv).performClick();
        // The menu item is not in the main screen's view tree, so menuItem looks for it in the
        // other windows.
        menuItem(R.id.create_diary_ll).performClick();

        Intent[] opened = new Intent[1];
        // Each poll drains the newly started intents and keeps the first one that targets
        // ExtraMediaActivity, skipping any others. The wait's result is asserted, so a timeout
        // fails the test.
        assertTrue(UserTestSupport.waitFor(() -> {
            for (Intent next; opened[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (ExtraMediaActivity.class.getName().equals(next.getComponent().getClassName())) {
                    opened[0] = next;
                }
            }
            return opened[0] != null;
        }));
    }

    /** A view of the menu, which shows in a window of its own. */
    private static View menuItem(int id) {
        // Searches the root view of every window the process has. The first root that holds the id
        // wins, and if none holds it an AssertionError ends the test.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View item = windows.getRootView(name).findViewById(id);
            if (item != null) {
                return item;
            }
        }
        throw new AssertionError("the menu is not showing");
    }
}
