/*
 * Tests the music screens under Robolectric: SelectMusicActivity's tabs and pages,
 * MusicSearchActivity and GetMusicFromVideoActivity. Most tests first create a MusicService and
 * register its binder with the shadow application. A bindService call for that component then gets
 * this same instance, so the test can also drive it directly. Songs are files written by song(),
 * either under external storage or under the app's files directory. Downloaded songs are rows
 * inserted through DBMusicHelper. The helpers page, bind, text and texts read results back from
 * fragments and from RecyclerView rows that are bound by hand.
 */
package library.mv.com.mssdklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.soltevio.backend.Backend;
import com.veltatix.util.MsCameraUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.fragment.LocalMusicFragment;
import library.mv.com.mssdklibrary.fragment.MyDownLoadMusicFragment;
import library.mv.com.mssdklibrary.fragment.NetworkMusicFragmentN;
import library.mv.com.mssdklibrary.music.MusicNewAdapter;
import library.mv.com.mssdklibrary.music.MusicSearchActivity;
import library.mv.com.mssdklibrary.music.db.DBMusicHelper;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.music.dto.MusicItem;
import library.mv.com.mssdklibrary.music.videomusic.GetMusicFromVideoActivity;
import library.mv.com.mssdklibrary.service.MusicService;

/** The music library: songs on the device by name under their first letter, the downloaded ones, the server's, music taken from a video. */
@RunWith(RobolectricTestRunner.class)
public class SelectMusicActivityTest {

    /**
     * Creates the directory if needed and writes 128 zero bytes. The content is not audio, so
     * tests that need a duration or a format register it with Robolectric's media shadows instead.
     */
    private static void song(File dir, String name) throws IOException {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[128]);
        }
    }

    @Test
    public void localSongsAreListedUnderTheirFirstLetter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File sd = Environment.getExternalStorageDirectory();
        // Songs go into both Music and Download, and apple.mp3 sits only in Download, so a listing
        // that includes it shows both folders were read.
        song(new File(sd, "Music"), "banana.mp3");
        song(new File(sd, "Download"), "apple.mp3");
        song(new File(sd, "Music"), "avocado.mp3");
        // A file without the .mp3 extension. The expected rows below do not include it.
        song(new File(sd, "Music"), "notes.txt");
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // Must run before the activity is built, so that the activity's bind to MusicService gets
        // this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(app, MusicService.class)));

        SelectMusicActivity activity = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        LocalMusicFragment local = page(activity, LocalMusicFragment.class);
        RecyclerView list = local.getView().findViewById(R.id.rv_local_music_content);
        // Five rows: the headers A and B plus the three .mp3 files.
        MSCreateActivityTest.waitFor(() -> list.getAdapter().getItemCount() == 5);

        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // Songs are sorted by name, with each letter's header row before its group. Lower-case
        // names fall under upper-case letters.
        String[] expected = {"A", "apple.mp3", "avocado.mp3", "B", "banana.mp3"};
        for (int i = 0; i < expected.length; i++) {
            // Rows are created and bound by hand because the list is never laid out here. Every
            // position can then be read without scrolling.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            bind(adapter, holder, i);
            assertEquals(expected[i], text(holder));
        }
    }

    @Test
    public void theTabsReadTheirPagesAndUseWaitsForAChosenSong() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(app, MusicService.class)));
        SelectMusicActivity activity = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        // Tab i must move the pager to page i and show the matching label in its first child, so
        // the order of tabs and words has to match.
        int[] tabs = {R.id.ll_child_tab_first, R.id.ll_child_tab_second, R.id.ll_child_tab_third, R.id.ll_child_tab_four, R.id.ll_child_tab_five};
        String[] words = {"我的下载", "在线音乐", "音效", "本地音乐", "视频提取"};
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.vp_select_music_viewpager);
        for (int i = 0; i < tabs.length; i++) {
            View tab = activity.findViewById(tabs[i]);
            assertEquals(words[i], ((TextView) ((android.view.ViewGroup) tab).getChildAt(0)).getText().toString());
            tab.performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        // no page offers 使用 before a song is chosen
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A fragment whose view has not been created yet has no 使用 button, so it counts as not
            // showing one.
            View use = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.btn_local_music);
            assertEquals(false, use != null && use.isShown());
        }
    }

    @Test
    public void useIsOfferedOnceAChosenSongPlaysAndHandsItBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        song(music, "walk.mp3");
        String path = new File(music, "walk.mp3").getAbsolutePath();
        // Registers the path with Robolectric's media player shadow as 3000 ms long with a
        // preparation delay of 0, so preparing it succeeds at once.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(path),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(app, MusicService.class)));
        SelectMusicActivity activity = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        activity.findViewById(R.id.ll_child_tab_four).performClick();
        LocalMusicFragment local = page(activity, LocalMusicFragment.class);
        RecyclerView list = local.getView().findViewById(R.id.rv_local_music_content);
        // Two rows: the header W and walk.mp3.
        MSCreateActivityTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        View use = local.getView().findViewById(R.id.btn_local_music);
        assertEquals(false, use.isShown());

        // the song (row 1, under its letter) is chosen; 使用 comes once the player knows its length
        local.onItemClick(null, 1);
        // the phone starts the music service with the song, as it does the app's started services
        for (Intent start = shadowOf(app).getNextStartedService(); start != null; start = shadowOf(app).getNextStartedService()) {
            service.onStartCommand(start, 0, 0);
        }
        MSCreateActivityTest.waitFor(use::isShown);
        use.performClick();
        // 使用 finishes the activity, and the result carries the chosen file's path under FILEPATH.
        assertEquals(true, activity.isFinishing());
        assertEquals(path, shadowOf(activity).getResultIntent().getStringExtra(SelectMusicActivity.FILEPATH));
    }

    /**
     * Builds a MusicItem marked SUCCESS, with its local URL set to the file and its download date
     * set for ordering.
     */
    private static MusicItem downloaded(String id, String name, File file, long date) {
        MusicItem item = new MusicItem();
        item.setAudio_id(id);
        item.setAudio_name(name);
        item.setMusicLocalUrl(file.getAbsolutePath());
        item.setMusicState(MusicItem.SUCCESS);
        item.setDownLoadDate(date);
        return item;
    }

    @Test
    public void downloadedSongsAreListedNewestFirstAndGoneFilesDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants external storage read and write before the screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File dir = new File(app.getFilesDir(), "audio");
        song(dir, "old.mp3");
        song(dir, "new.mp3");
        DBMusicHelper db = DBMusicHelper.getInstance();
        db.insertMaterial(downloaded("1", "Old song", new File(dir, "old.mp3"), 1000));
        db.insertMaterial(downloaded("2", "New song", new File(dir, "new.mp3"), 2000));
        // Song 3 has the newest date, 3000, but points to a file that is never written.
        db.insertMaterial(downloaded("3", "Deleted song", new File(dir, "gone.mp3"), 3000));
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(app, MusicService.class)));

        SelectMusicActivity activity = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        MyDownLoadMusicFragment downloads = page(activity, MyDownLoadMusicFragment.class);
        RecyclerView list = downloads.getView().findViewById(R.id.rv_local_music_content);
        MusicNewAdapter adapter = (MusicNewAdapter) list.getAdapter();
        // Only the two songs whose files exist remain.
        MSCreateActivityTest.waitFor(() -> adapter.getList().size() == 2);
        // Newest first: date 2000 comes before 1000. Song 3 is missing even though its date, 3000,
        // is the highest.
        assertEquals("New song", adapter.getList().get(0).getAudio_name());
        assertEquals("Old song", adapter.getList().get(1).getAudio_name());
        // The missing song's row must also be removed from the database, not just left out of the
        // list.
        assertEquals(null, db.isHaveMusicByID("3"));

        // a row that showed a downloaded song, bound again to one deleted meanwhile, shows it as not downloaded
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        // Row 0, "New song", is in the database, so its download marker is hidden.
        bind(adapter, row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.msv_music_download).getVisibility());
        db.deleteMaterialByID("1");
        // The same holder is bound to row 1, "Old song", after its database row was removed. The
        // marker must become visible again, so the row state comes from the database at bind time
        // rather than from the holder's previous binding.
        bind(adapter, row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.msv_music_download).getVisibility());
    }

    @Test
    public void theNetworkTabListsTheSongsOfTheFirstCategory() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(app, MusicService.class)));

        SelectMusicActivity activity = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        NetworkMusicFragmentN network = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Keeps the NetworkMusicFragmentN whose arguments hold music_type 7. If none matches,
            // network stays null and the next line throws NullPointerException.
            if (fragment instanceof NetworkMusicFragmentN && fragment.getArguments().getInt("music_type") == 7) {
                network = (NetworkMusicFragmentN) fragment;
            }
        }
        RecyclerView list = network.getView().findViewById(R.id.rv_local_music_content);
        MSCreateActivityTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The songs in the order the adapter lists them.
        String[] expected = {"Morning walk", "Sunny day"};
        for (int i = 0; i < expected.length; i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            bind(list.getAdapter(), holder, i);
            assertEquals(expected[i], ((TextView) holder.itemView.findViewById(R.id.tv_music_name)).getText().toString());
        }
    }

    @Test
    public void theKeyboardsSearchKeyFindsTheServersSongsByName() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(app, MusicService.class)));
        MusicSearchActivity search = Robolectric.buildActivity(MusicSearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.search_content);
        box.setText("Sunny");
        // the key sends the action that the box declares
        box.onEditorAction(box.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        RecyclerView results = search.findViewById(R.id.rv_search_music_content);
        MSCreateActivityTest.waitFor(() -> results.getAdapter().getItemCount() > 0);
        View screen = search.getWindow().getDecorView();
        // RecyclerView attaches row views only after it has been measured and laid out. Without
        // this pass, texts would find no rows to read.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        List<String> shown = new ArrayList<>();
        texts(screen, shown);
        // The collected texts are the failure message, so a mismatch prints everything that was on
        // screen.
        assertTrue(shown.toString(), shown.contains("Sunny day"));
        // The non-matching server song must be filtered out.
        assertFalse(shown.contains("Morning walk"));
    }

    @Test
    public void musicTakenFromAVideoKeepsTheSoundsRateAndChannels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getFilesDir(), "talk.mp4");
        song(app.getFilesDir(), "talk.mp4");
        // the video's sound: 48 kHz mono; the phone's codecs hand the samples through
        MediaFormat sound = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 1);
        // The video gets one audio track holding 4096 zero bytes, read through the extractor
        // shadow.
        ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource(video.getAbsolutePath()), sound, new byte[4096]);
        // The decoder and encoder both use 4096-byte buffers and copy input to output unchanged.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        MSMediaInfo info = new MSMediaInfo();
        info.setFilePath(video.getAbsolutePath());
        GetMusicFromVideoActivity activity = Robolectric.buildActivity(GetMusicFromVideoActivity.class,
                new Intent(app, GetMusicFromVideoActivity.class).putExtra("extra_media_selected", info)).setup().get();
        activity.findViewById(R.id.get_music_tv).performClick();
        File[] taken = {null};
        // Done when exactly one *_fromvideo.aac file in the audio folder is longer than 20 bytes,
        // which is more than a 7-byte ADTS header, and a dialog has been shown.
        MSCreateActivityTest.waitFor(() -> {
            File[] files = new File(MsCameraUtils.getCreateAudioPath()).listFiles((dir, name) -> name.endsWith("_fromvideo.aac"));
            taken[0] = files != null && files.length == 1 && files[0].length() > 20 ? files[0] : null;
            return taken[0] != null && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null;
        });
        byte[] header = new byte[7];
        try (FileInputStream in = new FileInputStream(taken[0])) {
            // A single read must return the full 7-byte ADTS header.
            assertEquals(7, in.read(header));
        }
        // ADTS: frequency index 3 is 48 kHz, channel configuration 1 is mono
        assertEquals(3, (header[2] >> 2) & 0xF);
        // The 3-bit channel configuration is split: its high bit is bit 0 of byte 2, and its two
        // low bits are bits 7 and 6 of byte 3. Mono needs 0 and 01, giving 1.
        assertEquals(1, ((header[2] & 1) << 2) | ((header[3] >> 6) & 3));
    }

    /**
     * Depth first, in child order, so texts are listed in layout order. An EditText is a TextView,
     * so the typed query "Sunny" is collected too, which is why the assertion looks for the full
     * name "Sunny day".
     */
    private static void texts(View v, List<String> into) {
        if (v instanceof TextView) {
            into.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    /** The music screen's page of the given kind (the first one). */
    private static <T extends Fragment> T page(SelectMusicActivity activity, Class<T> kind) {
        // Fragments are checked in the fragment manager's list order. If none is of the kind, the
        // result is null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                return kind.cast(fragment);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <H extends RecyclerView.ViewHolder> void bind(RecyclerView.Adapter<H> adapter, RecyclerView.ViewHolder holder, int i) {
        // The cast is unchecked, because generics are erased at runtime. It lets an adapter typed
        // with a wildcard bind a holder that it created itself.
        adapter.bindViewHolder((H) holder, i);
    }

    /** The row's shown text: the letter of a header row, or the song's name. */
    private static String text(RecyclerView.ViewHolder holder) {
        // A header row shows its letter in title, and a song row hides title and shows its name in
        // content.
        TextView title = holder.itemView.findViewById(R.id.title);
        TextView content = holder.itemView.findViewById(R.id.content);
        return (title.getVisibility() == View.VISIBLE ? title : content).getText().toString();
    }
}
