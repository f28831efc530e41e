/*
 * Starts the backend, builds MainNewActivity and drains the main looper, so that fragment
 * transactions posted during setup are applied. A tab counts as shown when its bottom-bar view is
 * selected and visible() finds its fragment. visible() looks the fragment up by its class-name tag
 * and accepts it only if it is added and not hidden. Both paths are checked: the tab named in the
 * intent, and clicks on the bar.
 */
package com.ms.app.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ms.app.fragment.CreateCenterFragment;
import com.ms.app.fragment.HomeNewFragment;
import com.ms.app.fragment.HotNewFragment;
import com.ms.app.fragment.MineNewFragment;
import com.soltevio.backend.Backend;
import com.soltevio.video360.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The main screen: it opens on a tab and its bottom bar switches between the tab fragments. */
@RunWith(RobolectricTestRunner.class)
public class MainNewActivityTest {

    private MainNewActivity activity;

    @Before
    public void setUp() {
        // The backend is started before the activity is built in the next line, so that setup runs
        // against a live server.
        Backend.start();
        activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // Fragment commits run later on the main looper; without this drain the assertions would
        // see no fragments.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void itOpensOnTheTabThatItsIntentNames() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainNewActivity.class)
                .putExtra(MainNewActivity.SELECTED_TAB, 0);
        // Replaces the activity from setUp with one launched by an intent that names tab 0, the
        // home tab.
        activity = Robolectric.buildActivity(MainNewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.home).isSelected());
        assertTrue(visible(HomeNewFragment.class) != null);
    }

    private Fragment visible(Class<?> cls) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(cls.getName());
        // A fragment that exists but is detached or hidden yields null, so each switch assertion
        // sees only the tab currently on screen.
        return f != null && f.isAdded() && !f.isHidden() ? f : null;
    }

    @Test
    public void theBottomBarSwitchesBetweenTheTabs() {
        // Without a SELECTED_TAB extra the screen opens on the to_cam tab with the
        // CreateCenterFragment.
        assertTrue(activity.findViewById(R.id.to_cam).isSelected());
        assertTrue(visible(CreateCenterFragment.class) != null);

        activity.findViewById(R.id.home).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.home).isSelected());
        assertFalse(activity.findViewById(R.id.to_cam).isSelected());
        assertTrue(visible(HomeNewFragment.class) != null);
        assertTrue(visible(CreateCenterFragment.class) == null);

        activity.findViewById(R.id.hot_rl).performClick();
        // The hot tab gets 300 ms of looper time instead of a plain drain, so work it posts with a
        // delay inside that window also runs.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(activity.findViewById(R.id.hot_rl).isSelected());
        assertTrue(visible(HotNewFragment.class) != null);
        assertTrue(visible(HomeNewFragment.class) == null);

        activity.findViewById(R.id.mine).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(visible(MineNewFragment.class) != null);

        // back to a tab built before: it is shown again, not rebuilt
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(HomeNewFragment.class.getName());
        activity.findViewById(R.id.home).performClick();
        ShadowLooper.idleMainLooper();
        // An identity comparison proves the fragment found earlier was reused, not replaced by a
        // new instance.
        assertTrue(visible(HomeNewFragment.class) == home);
    }
}
