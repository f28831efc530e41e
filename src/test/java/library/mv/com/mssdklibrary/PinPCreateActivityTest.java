/*
 * Robolectric test of PinPCreateActivity, opened with pinPIndex 2. pick fills one window: it
 * clicks the window's add button, takes the picker intent that click started, and returns
 * RESULT_OK with an MSMediaInfo, then drains the main looper. touch sends a down and an up at one
 * point and drains the looper, so posted UI changes apply. The test fills window 1 with a copied
 * picture and window 2 with a clip. It checks that a tap in the upper quarter shows only window
 * 1's replace label, and that pressing it starts PinPMediaActivity with the other window's media.
 */
package library.mv.com.mssdklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import library.mv.com.mssdklibrary.domain.MSMediaInfo;

/** 分屏: a picture and a clip in two windows; a tap on a window offers that window's 替换 and 重置. */
@RunWith(RobolectricTestRunner.class)
public class PinPCreateActivityTest {

    @Test
    public void aWindowsReplaceOpensThePickerForThatWindow() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PinPCreateActivity.class).putExtra("pinPIndex", 2);
        PinPCreateActivity activity = Robolectric.buildActivity(PinPCreateActivity.class, start).setup().get();
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "window1.jpg");
        // The asset is copied into the app's files dir so the picture path points at a real file;
        // REPLACE_EXISTING lets the copy succeed when the file is already there.
        Files.copy(Paths.get("src/main/assets/black.jpg"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        MSMediaInfo first = new MSMediaInfo();
        first.setFilePath(picture.getAbsolutePath());
        // File type 0 is what this test gives a picture.
        first.setFileType(0);
        MSMediaInfo second = MSCreateActivityTest.clip("window2.mp4");
        pick(activity, R.id.add_clip_image1, first);
        pick(activity, R.id.add_clip_image2, second);
        View replace1 = activity.findViewById(R.id.reChange_tv1);
        View replace2 = activity.findViewById(R.id.reChange_tv2);
        // Neither window's overlay is shown before a window is tapped.
        assertFalse(replace1.isShown() || replace2.isShown());

        // a tap in the upper window shows its own overlay only
        View windows = activity.findViewById(R.id.ppv_pinp_cutting);
        // Half the width and a quarter of the height lies inside the upper window.
        touch(windows, windows.getWidth() / 2f, windows.getHeight() / 4f);
        assertTrue(replace1.isShown());
        assertFalse(replace2.isShown());

        // its 替换 opens the picker for the upper window, which is handed the other window's clip
        touch(replace1, 1, 1);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PinPMediaActivity.class.getName(), picker.getComponent().getClassName());
        // The picker gets window 2's clip, the media of the window not being replaced.
        assertEquals(second.getFilePath(), ((MSMediaInfo) picker.getParcelableExtra("MSMediaInfo")).getFilePath());
    }

    private static void pick(PinPCreateActivity activity, int addButton, MSMediaInfo media) {
        activity.findViewById(addButton).performClick();
        // getNextStartedActivity takes the intent off the queue, so each pick reads the start
        // caused by its own click.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("MSMediaInfo", media));
        // Draining the looper runs work the activity posts while handling the result, before the
        // next pick or assertion.
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both events share one down time, and the up comes 50 ms later, which makes a short tap
        // rather than a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
