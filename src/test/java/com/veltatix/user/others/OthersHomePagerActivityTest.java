/*
 * Checks that the personal card video on another user's profile page follows the page's lifecycle.
 * The card URL gets media info so the shadow player can prepare it. The page opens for user 10000,
 * waits until the video is prepared and starts it with the pause button. It then checks playback
 * across pause, resume and full teardown.
 */
package com.veltatix.user.others;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.soltevio.backend.Backend;
import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.user.UserTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import library.mv.com.mssdklibrary.ui.MSVideoView;

/** Another user's profile page. */
@RunWith(RobolectricTestRunner.class)
public class OthersHomePagerActivityTest {

    @Test
    public void theCardVideoStopsWhileThePageIsHiddenAndPlaysOnWhenItReturns() {
        Backend.start();
        // The address must match the data source the page plays exactly, or ShadowMediaPlayer
        // finds no media info for it.
        String card = AppConfig.getInstance().getmeishevideo2Url() + "/personalcard-video/personalCard.mp4";
        // MediaInfo(5000, 100) gives a 5000 ms duration and a 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(card), new ShadowMediaPlayer.MediaInfo(5000, 100));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OthersHomePagerActivity.class)
                .putExtra("userId", "10000").putExtra("userName", "官方小助手").putExtra("userPhoto", "");
        ActivityController<OthersHomePagerActivity> page = Robolectric.buildActivity(OthersHomePagerActivity.class, intent).setup();
        MSVideoView video = page.get().findViewById(R.id.msvv_week_chart_live);
        // The duration is only positive once preparation has finished, so this is the sign that
        // the player can start.
        UserTestSupport.awaitAdvancing(() -> video.getDuration() > 0);
        // Clicking this button while the video is stopped starts it.
        page.get().findViewById(R.id.video_bottom_week_chart_pause).performClick();
        assertTrue(video.isPlaying());

        page.pause();
        assertFalse(video.isPlaying());
        page.resume();
        assertTrue(video.isPlaying());
        // After a full teardown the video is not playing.
        page.pause().stop().destroy();
        assertFalse(video.isPlaying());
    }
}
