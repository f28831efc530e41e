/*
 * Runs IjkVideoView inside a plain Robolectric activity on Robolectric's ShadowMediaPlayer. The
 * tests advance the main looper by set amounts to step through preparation, playback, completion
 * and errors. setUp registers one known video and records the prepared, completed and error
 * callbacks in order into events, so each test can compare the sequence as a string.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The app's video view on the ijk player stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IjkVideoViewTest {
    private static final String VIDEO = "/sdcard/video.mp4";
    private IjkVideoView view;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Registers the path with a duration of 5000 ms and a preparation delay of 100 ms. Any
        // other path has no media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(5000, 100));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new IjkVideoView(activity);
        activity.setContentView(view);
        view.setOnPreparedListener(mp -> events.add("prepared"));
        view.setOnCompletionListener(mp -> events.add("completed"));
        // List.add returns true, so the listener always reports the error as handled.
        view.setOnErrorListener((mp, what, extra) -> events.add("error") || true);
    }

    @Test
    public void aVideoAskedToStartBeforeItIsReadyPlaysToItsEnd() {
        view.setVideoPath(VIDEO);
        // A start before preparation ends is not played yet: the view is not playing and reports
        // -1 as its duration.
        view.start();
        assertFalse(view.isPlaying());
        assertEquals(-1, view.getDuration());

        // 200 ms passes the 100 ms preparation delay, so the prepared callback fires and the
        // earlier start begins playback with the real duration.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("[prepared]", events.toString());
        assertTrue(view.isPlaying());
        assertEquals(5000, view.getDuration());

        // Six seconds run past the 5000 ms duration, so playback completes and stops.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals("[prepared, completed]", events.toString());
        assertFalse(view.isPlaying());
    }

    @Test
    public void suspendKeepsThePositionForResume() {
        view.setVideoPath(VIDEO);
        view.start();
        // After 1100 ms, of which 1000 ms follow preparation, the position is past zero.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        view.pause();
        assertFalse(view.isPlaying());
        int position = view.getCurrentPosition();
        assertTrue(position > 0);

        view.suspend();
        // After suspend the position reads 0; resume must bring back the paused position.
        assertEquals(0, view.getCurrentPosition());
        view.resume();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Once prepared again, the view is at the saved position and stays paused, as it was
        // before suspending.
        assertEquals(position, view.getCurrentPosition());
        assertFalse(view.isPlaying());
    }

    @Test
    public void aMissingFileIsReportedAsAnError() {
        // No media info is registered for this path, so preparation fails and the error listener
        // is called instead of the prepared one.
        view.setVideoPath("/sdcard/none.mp4");
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(events.contains("error"));
        assertFalse(view.isPlaying());
    }
}
