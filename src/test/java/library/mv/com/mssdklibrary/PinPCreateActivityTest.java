/*
 * Tests PinPCreateActivity under Robolectric, starting it each time with the "pinPIndex" extra set
 * to 2. The pick helper fills a window by clicking its add button, taking the picker intent that
 * click started, and returning RESULT_OK with an MSMediaInfo. It then idles the main looper so the
 * result reaches the views. The touch helper taps a view with a down and up pair and idles the
 * looper in the same way. The first test checks that each window's 替换 overlay shows only after a
 * tap inside that window, and that 替换 starts PinPMediaActivity. The second test checks a long
 * press followed by a drag.
 */
package library.mv.com.mssdklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import library.mv.com.mssdklibrary.domain.MSMediaInfo;

/** 分屏: a picture and a clip in two windows; a tap on a window offers that window's 替换 and 重置. */
@RunWith(RobolectricTestRunner.class)
public class PinPCreateActivityTest {

    @Test
    public void aWindowsReplaceOpensThePickerForThatWindow() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PinPCreateActivity.class).putExtra("pinPIndex", 2);
        PinPCreateActivity activity = Robolectric.buildActivity(PinPCreateActivity.class, start).setup().get();
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "window1.jpg");
        // The source path is relative, so it resolves against the test's working directory, and
        // the test has to run from the module directory for the copy to find the asset.
        Files.copy(Paths.get("src/main/assets/black.jpg"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        MSMediaInfo first = new MSMediaInfo();
        first.setFilePath(picture.getAbsolutePath());
        first.setFileType(0);
        MSMediaInfo second = MSCreateActivityTest.clip("window2.mp4");
        pick(activity, R.id.add_clip_image1, first);
        pick(activity, R.id.add_clip_image2, second);
        View replace1 = activity.findViewById(R.id.reChange_tv1);
        View replace2 = activity.findViewById(R.id.reChange_tv2);
        // isShown is true only when the view and all its ancestors are visible. Before any tap,
        // neither window's 替换 is on screen.
        assertFalse(replace1.isShown() || replace2.isShown());

        // a tap in the upper window shows its own overlay only
        View windows = activity.findViewById(R.id.ppv_pinp_cutting);
        // The point is half the width across and a quarter of the height down, which lands in the
        // upper half. For a 1000x800 view it is (500, 200).
        touch(windows, windows.getWidth() / 2f, windows.getHeight() / 4f);
        assertTrue(replace1.isShown());
        assertFalse(replace2.isShown());

        // its 替换 opens the picker for the upper window, which is handed the other window's clip
        touch(replace1, 1, 1);
        // getNextStartedActivity removes each intent it returns. The pick calls already took the
        // two earlier picker intents, so this one comes from the tap on replace1.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PinPMediaActivity.class.getName(), picker.getComponent().getClassName());
        // Only the file paths are compared. The picker for window 1 must carry window 2's clip.
        assertEquals(second.getFilePath(), ((MSMediaInfo) picker.getParcelableExtra("MSMediaInfo")).getFilePath());
    }

    @Test
    public void aLongPressedWindowShowsItsHalfOfTheFrameAndFollowsTheFinger() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PinPCreateActivity.class).putExtra("pinPIndex", 2);
        PinPCreateActivity activity = Robolectric.buildActivity(PinPCreateActivity.class, start).setup().get();
        pick(activity, R.id.add_clip_image1, MSCreateActivityTest.clip("held.mp4"));
        View window = activity.findViewById(R.id.clip_fl1);
        View image = activity.findViewById(R.id.clip_image1);
        long now = SystemClock.uptimeMillis();
        // Each event gets its own eventTime, but every event keeps the same downTime so that they
        // form one gesture.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advances the main looper's clock by 500 ms with the finger still down, so a delayed
        // long-press callback posted on the down event can run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // the frame is cut in halves on the pool, and each half is shown on the main thread
        for (int i = 0; i < 100 && image.getAnimation() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(image.getBackground() instanceof BitmapDrawable);
        assertNotNull(image.getAnimation());

        // The finger moves from y=10 to y=110, which is 100 px down. The window's translationY
        // must follow it to within 0.5 px.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_MOVE, 10, 110, 0));
        assertEquals(100f, window.getTranslationY(), 0.5f);
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, 10, 110, 0));
        // Lifting the finger must put the window back exactly at 0.
        assertEquals(0f, window.getTranslationY(), 0f);
    }

    /**
     * The add button must start an activity, otherwise picker is null and receiveResult fails.
     * Each call uses up that picker intent, so later getNextStartedActivity calls see only newer
     * ones.
     */
    private static void pick(PinPCreateActivity activity, int addButton, MSMediaInfo media) {
        activity.findViewById(addButton).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("MSMediaInfo", media));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The down and up events are 50 ms apart, which keeps them a short tap rather than a long
     * press.
     */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
