/*
 * Picks one picture on the album screen and follows the picked panel from hidden, to expanded, to
 * the editor. It waits for the media grid to show three rows and checks that preview has no
 * visible rect. It then clicks the picture and the arrow, runs the main looper, and checks the
 * count text and that preview is visible. Finally it clicks preview and reads the next started
 * activity from the shadow.
 */
package library.mv.com.mssdklibrary.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import library.mv.com.flicker.BackendSupport;
import library.mv.com.mssdklibrary.MediaActivityTest;
import library.mv.com.mssdklibrary.R;

/** 相册: the pictures picked for a new video gather in a panel, hidden until a pick, whose 预览 opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumSelectActivityTest {

    @Test
    public void thePickedPanelShowsItsCountAndPreviewOpensTheEditor() {
        // Puts one picture on the device before the activity queries its media.
        MediaActivityTest.phoneWithOnePicture();
        PhotoAlbumSelectActivity activity = Robolectric.buildActivity(PhotoAlbumSelectActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_ms_media_content);
        assertTrue(BackendSupport.waitFor(() -> {
            // Each poll advances the main looper by 100 ms so posted work and loading callbacks
            // can run.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return list.getChildCount() == 3;
        }));
        View preview = activity.findViewById(R.id.goto_preview);
        // nothing picked yet: the panel and its 预览 are off the screen
        assertFalse(preview.getGlobalVisibleRect(new Rect()));
        // Clicking the third child's icon picks the picture.
        list.getChildAt(2).findViewById(R.id.imv_media_icon).performClick();
        // The arrow expands the picked panel.
        activity.findViewById(R.id.photo_arrow).performClick();
        // A full second on the looper lets delayed steps finish before visibility is measured.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // the expanded panel shows its count and 预览 on the screen
        TextView count = activity.findViewById(R.id.select_num);
        assertEquals("共1个", count.getText().toString());
        assertTrue(count.getGlobalVisibleRect(new Rect()));
        assertTrue(preview.getGlobalVisibleRect(new Rect()));
        preview.performClick();
        // The editor is started by intent, so the test checks the component class of the next
        // started activity.
        assertEquals(MSSimpleCreateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
