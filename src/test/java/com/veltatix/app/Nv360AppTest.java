/*
 * Checks what the application's start sets up: the app singleton, the settings that hold its
 * context and base address, and the main-process flag. It also checks how
 * PublicActivityLifeCycleCallback tracks the screens. The test creates two screens, pauses the
 * second, finishes all of them, and destroys them, checking which one counts as running at each
 * step.
 */
package com.veltatix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.MSApp;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The application's start: settings, main process, and the list of screens. */
@RunWith(RobolectricTestRunner.class)
public class Nv360AppTest {

    @Test
    public void theStartGivesTheSettingsTheContextAndTracksTheScreens() {
        Nv360App app = (Nv360App) RuntimeEnvironment.getApplication();
        assertSame(app, Nv360App.getApplication());
        assertSame(app, AppConfig.getInstance().getContext());
        assertTrue(MSApp.isMain);
        // The base address is the local backend on port 8080.
        assertEquals("http://127.0.0.1:8080", AppConfig.getInstance().getString("baseurl"));
        // A setting that doesn't exist reads as an empty string, not null.
        assertEquals("", AppConfig.getInstance().getString("no_such_setting"));

        // screens left over from earlier tests in this process
        PublicActivityLifeCycleCallback.getCreateActivitys().clear();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The most recently created screen counts as the running one.
        assertSame(second.get(), PublicActivityLifeCycleCallback.isRunningActivity());

        // paused while it hands on to the next screen, it still runs
        second.pause();
        assertSame(second.get(), PublicActivityLifeCycleCallback.isRunningActivity());
        // Every tracked screen is told to finish, as both isFinishing checks show.
        PublicActivityLifeCycleCallback.destroyNoActivitys(Nv360App.class, Nv360App.class);
        assertTrue(first.get().isFinishing());
        assertTrue(second.get().isFinishing());

        // Once both are destroyed, nothing counts as running, and the destroyed screens drop out
        // of the created list.
        second.stop().destroy();
        first.pause().stop().destroy();
        assertNull(PublicActivityLifeCycleCallback.isRunningActivity());
        assertFalse(PublicActivityLifeCycleCallback.getCreateActivitys().contains(first.get()));
    }
}
