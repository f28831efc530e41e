package com.veltatix.start;

import android.content.Intent;
import android.os.SystemClock;

import com.ms.app.activity.MainNewActivity;
import com.soltevio.backend.Backend;
import com.soltevio.device.Phone;
import com.veltatix.user.UserTestSupport;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.util.SharePreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start path after the agreement: the start screen hands on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityNewTest {

    @Test
    public void afterTheAgreementTheStartScreenOpensTheMainScreen() {
        Backend.start();
        SharePreferencesUtil.getInstance().putBoolean("AgreementTipDialog", true);
        // as after a new install, no other screen of the app is running (an earlier test may have left one resumed)
        ReflectionHelpers.setStaticField(PublicActivityLifeCycleCallback.class, "runningActivity", null);
        long opened = SystemClock.uptimeMillis();
        StartActivityNew start = Robolectric.buildActivity(StartActivityNew.class, new Intent().putExtra("from", "launcher")).setup().get();
        // a new install holds no permission: the start screen asks, and the user allows as the phone answers
        Phone.allow(start);

        assertTrue(UserTestSupport.waitFor(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return shadowOf(start).peekNextStartedActivity() != null;
        }));
        // it went on from the permission answer, before its 8 s timer
        assertTrue(SystemClock.uptimeMillis() - opened < 8000);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        // the start also registers the device with the statistics service
        assertTrue(UserTestSupport.waitFor(() -> ShadowLog.getLogsForTag("MSLog").stream()
                .anyMatch(log -> log.msg.contains("/api/devices/init"))));
    }
}
