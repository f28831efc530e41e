/*
 * Checks CountdownButton's label through a two-second countdown. The main looper's clock is moved
 * one second at a time so that each tick can be seen. Five more seconds then check that nothing
 * replaces the finish text.
 */
package com.veltatix.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The verification code button: counts the seconds down to 0, then offers to send again. */
@RunWith(RobolectricTestRunner.class)
public class CountdownButtonTest {

    @Test
    public void theCountStopsAtZeroAndTheFinishTextFollows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountdownButton button = new CountdownButton(activity);
        // The button is attached to the activity's window before the countdown starts.
        activity.setContentView(button);
        // A count of 2 gives three labels, 2s, 1s and 0s, before the finish text appears.
        button.setCountDownTime(2);
        button.setFinishString("重新获取");

        button.startCountDown();
        // The first label appears as soon as the countdown starts, before any time passes.
        assertEquals("2s", button.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("1s", button.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("0s", button.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second after 0s, the label switches to the finish string set above.
        assertEquals("重新获取", button.getText().toString());
        // Five more seconds leave the finish text in place, so the countdown neither restarts nor
        // goes below 0.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("重新获取", button.getText().toString());
    }
}
