/*
 * Signs in a backend user, opens the material centre and waits until each kind's first entry name
 * has arrived from the server. It then opens the caption style list, lays it out by hand and
 * downloads its second entry. The download counts only once the material database holds a
 * non-empty file for that entry. A second test plays a song, pauses it after five seconds of
 * looper time, then resumes and checks that the player continues from the paused position.
 */
package com.ms.app.activity;

import static library.mv.com.flicker.BackendSupport.signIn;
import static library.mv.com.flicker.BackendSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import com.soltevio.video360.R;

import library.mv.com.mssdklibrary.CaptionstyleNewActivity;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.music.dto.MusicItem;
import library.mv.com.mssdklibrary.service.MusicManager;

/** The material centre: the server's materials by kind, and a caption style downloaded from its list. */
@RunWith(RobolectricTestRunner.class)
public class MaterialCenterActivityTest {

    @Test
    public void theCentreShowsEachKindAndACaptionStyleDownloads() throws Exception {
        signIn("u-material", "");
        MaterialCenterActivity centre = Robolectric.buildActivity(MaterialCenterActivity.class).setup().get();
        TextView template = centre.findViewById(R.id.material_template).findViewById(R.id.material_number_1_name);
        TextView caption = centre.findViewById(R.id.material_caption).findViewById(R.id.material_number_1_name);
        // Only the template name is awaited; the caption and theme names are read straight after,
        // so the test expects them to be present by then.
        assertTrue(waitFor(() -> "Summer trip".equals(template.getText().toString())));
        assertEquals("Subtitle", caption.getText().toString());
        assertEquals("Holiday", ((TextView) centre.findViewById(R.id.material_theme).findViewById(R.id.material_number_1_name)).getText().toString());

        CaptionstyleNewActivity list = Robolectric.buildActivity(CaptionstyleNewActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_ms_content);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() > 2));
        // Robolectric does not lay views out by itself, so the list is measured and laid out at
        // 1080 by 1920 to create the child views read by getChildAt.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // the first style is built in; the second comes from the server
        View item = rv.getChildAt(1);
        assertEquals("Bubble", ((TextView) item.findViewById(R.id.tv_item_videofx_title)).getText().toString());
        // The latest dialog is remembered before the click, so a confirmation dialog shown by the
        // click can be told apart from an older one.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        item.findViewById(R.id.dv_item_videofx_download).performClick();
        // off Wi-Fi the download is confirmed first
        if (ShadowDialog.getLatestDialog() != before) {
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        }
        // Polled because the download and the database write complete asynchronously.
        assertTrue(waitFor(() -> DBMaterialFileHelper.getInstance().isHaveMaterialByID("5C1A0E77-3D1F-4C2B-9E6A-0B7D3C2E1F10") != null));
        ThemeInfo saved = DBMaterialFileHelper.getInstance().isHaveMaterialByID("5C1A0E77-3D1F-4C2B-9E6A-0B7D3C2E1F10");
        // The file path serves as the failure message, so a failing run names the file that was
        // empty or missing.
        assertTrue(saved.getFilePath(), new File(saved.getFilePath()).length() > 0);
    }

    @Test
    public void aPausedSongPlaysOnFromWhereItStopped() throws Exception {
        signIn("u-material-music", "");
        AtomicReference<MediaPlayer> player = new AtomicReference<>();
        // The create listener captures the MediaPlayer the app constructs, which is the test's
        // only handle on it.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player.set(created));
        MaterialCenterActivity centre = Robolectric.buildActivity(MaterialCenterActivity.class).setup().get();
        View row = centre.findViewById(R.id.music_first_view);
        // The download view's tag holds the row's MusicItem once the row is bound, so a non-null
        // tag means the song has loaded.
        assertTrue(waitFor(() -> row.findViewById(R.id.msv_music_download).getTag() != null));
        MusicItem song = (MusicItem) row.findViewById(R.id.msv_music_download).getTag();
        // Registers a 60000 ms duration with no preparation delay for the song's URL, so the
        // shadow player can prepare this source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getFile_url()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        View play = row.findViewById(R.id.iv_music_play);
        play.performClick();
        // Five seconds of looper time also advance the shadow player's clock, moving its position
        // past zero.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        play.performClick();
        // Read after the second click, the pause, so at holds the paused position.
        int at = player.get().getCurrentPosition();
        assertTrue(at > 0);
        play.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(true, player.get().isPlaying());
        // An equal position shows that the third click resumed from at; a restart would read 0,
        // which is below at.
        assertEquals(at, player.get().getCurrentPosition());
        // Releases the shared player and clears the static listener, so neither reaches later
        // tests.
        MusicManager.getInsance().releaseMusic();
        ShadowMediaPlayer.setCreateListener(null);
    }
}
