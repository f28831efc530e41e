/*
 * Robolectric tests drive the create screen (MSCreateActivity) and the screens around it, and
 * check the result on the shared editing singletons: the timeline, tracks and captions in
 * MSMaterilControl, and the edit data in EditDataManager. Each test writes picked media as files
 * in the app's files directory, opens the screen through open(), which hands over a JSON file of
 * picks, then taps views, calls panel callbacks or adds items through the control, and finally
 * asserts on timeline times in microseconds or on the edit data. The control is cleared before
 * each test, and the screen kept in the controller field is torn down after it, so no test
 * inherits another's timeline. Work the screen sends to the thread pool reaches the main looper
 * only while it is idled, which is why waitFor idles the looper between polls. find and layOut
 * locate views by type and give them a fixed 1080 px wide layout, so touch coordinates can be
 * computed exactly.
 */
package library.mv.com.mssdklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.soltevio.backend.Backend;
import com.soltevio.backend.UserRoutes;
import com.soltevio.device.Media;
import com.soltevio.device.Phone;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.user.LoginInfoBean;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.util.SharePreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import library.mv.com.flicker.BackendSupport;
import library.mv.com.fusionmedia.draft.TransferFxDTO;
import library.mv.com.mssdklibrary.adapter.SelectLensAdapter;
import library.mv.com.mssdklibrary.adapter.TransitionAndVideoAdapter;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.db.DBDraftHelper;
import library.mv.com.mssdklibrary.db.SDDBDraftHelper;
import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.ImageShowAreaInfo;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.domain.editdata.MusicInfo;
import library.mv.com.mssdklibrary.domain.editdata.VideoTransitionInfo;
import library.mv.com.mssdklibrary.publish.UploadTask2;
import library.mv.com.mssdklibrary.publish.UploadTaskManager;
import library.mv.com.mssdklibrary.publish.dto.UploadDto;
import library.mv.com.mssdklibrary.ui.ImageCuttingView;
import library.mv.com.mssdklibrary.widget.CaptionStyleView;
import library.mv.com.mssdklibrary.widget.CreateThemeView;
import library.mv.com.mssdklibrary.widget.CuttingView;
import library.mv.com.mssdklibrary.widget.FontView;
import library.mv.com.mssdklibrary.widget.TransitionAndVideoView;
import library.mv.com.mssdklibrary.widget.VolControlView;
import library.mv.com.statistical.StatisticalUtils;

/** The create screen: picked photos and clips become the timeline that the editor works on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Media.Player.class, Media.Retriever.class})
public class MSCreateActivityTest {

    /** A picked photo (file type 0) or clip (file type 1) on disk, as the album hands them on. */
    static MSMediaInfo media(String name, int fileType, long durationMs) throws IOException {
        // The file sits in the app's files directory under the given name, so two tests that use
        // one name write the same file, and the later write replaces the earlier content.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is 256 zero bytes, enough for the file to exist with a length; for a
            // clip, the duration a MediaMetadataRetriever reports comes from the metadata
            // registered below.
            out.write(new byte[256]);
        }
        // Only clips (type 1) get metadata; every photo made here passes 0 as its duration.
        if (fileType == 1) {
            // Robolectric's retriever shadow answers METADATA_KEY_DURATION for this exact path
            // with the milliseconds as text, e.g. "6000" for media("clip1.mp4", 1, 6000).
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getAbsolutePath()),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        }
        MSMediaInfo info = new MSMediaInfo();
        info.setFilePath(file.getAbsolutePath());
        info.setFileType(fileType);
        // The pick also carries the duration in milliseconds; the timeline assertions compare it
        // in microseconds, e.g. 6000 ms becomes 6000000.
        info.setDuration(durationMs);
        return info;
    }

    /** A picked camera clip: a real video file, with the duration that the phone reads from it. */
    static MSMediaInfo clip(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // REPLACE_EXISTING lets a later test copy to a name that already exists; the source path
        // is relative, so it resolves against the working directory the tests run in.
        Files.copy(Paths.get("src/main/res/raw/start_loading.mp4"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        MSMediaInfo info = new MSMediaInfo();
        info.setFilePath(file.getAbsolutePath());
        info.setFileType(1);
        // Nothing is registered for this file, so the stored duration is index 0 of what
        // Media.read returns for the copied video.
        info.setDuration(Media.read(file.getAbsolutePath())[0]);
        return info;
    }

    // Set by open() and by the draft test; close() uses it to run the screen through pause, stop
    // and destroy, then clears it so the same screen is not torn down twice.
    private ActivityController<MSCreateActivity> controller;

    /** The editor starts from a fresh controller, whatever screen ran before. */
    @Before
    public void freshEditor() {
        // The control is a singleton shared by every test in the run; without clearing it, a
        // timeline left by the previous test would still answer getM_timeline().
        MSMaterilControl.getInstance().clearMSMaterilControl();
    }

    /**
     * Closing the screen releases the editor's context, as leaving it does in the app; a fresh
     * start intent forgets a reopened draft.
     */
    @After
    public void close() {
        // Null when a test builds its screens itself, as the upload test does, and then tears them
        // down on its own.
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        // The returned intent is not used; only the call's effect on the screen's start state
        // matters here.
        MSCreateActivity.startGetIntentMSCreate(RuntimeEnvironment.getApplication());
    }

    /** Opens the create screen as the album does: the picks go in a file whose path is the extra. */
    MSCreateActivity open(List<MSMediaInfo> picks, int videoFlag) throws IOException {
        // The default key "none" with a null value lets the four-argument form call putExtra
        // unconditionally.
        return open(picks, videoFlag, "none", null);
    }

    MSCreateActivity open(List<MSMediaInfo> picks, int videoFlag, String extra, java.io.Serializable value) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // Each call overwrites the same selectData file; the screen receives only its absolute
        // path.
        File list = new File(context.getFilesDir(), "selectData");
        try (FileOutputStream out = new FileOutputStream(list)) {
            // MSJsonUtils serializes the whole list as UTF-8 JSON, so fields set on a pick, such
            // as start and end positions or durations, reach the screen through this file.
            out.write(MSJsonUtils.toJson(picks).getBytes("UTF-8"));
        }
        // Starting from the screen's own start intent keeps whatever it sets; the picks' path, the
        // video flag and the optional extra are added on top.
        Intent intent = MSCreateActivity.startGetIntentMSCreate(context);
        intent.putExtra(MSCreateActivity.EXTRA_MEDIA_SELECTED, list.getAbsolutePath());
        intent.putExtra("VideoFlag", videoFlag);
        intent.putExtra(extra, value);
        // setup() takes the activity through create, start, resume and visible in one step.
        controller = Robolectric.buildActivity(MSCreateActivity.class, intent).setup();
        // Runs the tasks that setup posted to the main looper, so the timeline exists when open
        // returns; results that arrive later from pool threads still need waitFor.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @Test
    public void pickedPhotosAndClipsBecomeTheTimeline() throws IOException {
        MSMediaInfo photo = media("photo1.jpg", 0, 0);
        MSMediaInfo clip = media("clip1.mp4", 1, 6000);
        // Video flag 2; the assertions below expect a timeline 1080 wide for it.
        open(new ArrayList<>(Arrays.asList(photo, clip)), 2);

        NvsTimeline timeline = MSMaterilControl.getInstance().getM_timeline();
        assertNotNull(timeline);
        assertEquals(1080, timeline.getVideoRes().imageWidth);
        NvsVideoTrack track = MSMaterilControl.getInstance().getM_videoTrack();
        // the editor may still be laying the picks out on a busy machine
        waitFor(() -> track.getClipCount() == 2);
        NvsVideoClip first = track.getClipByIndex(0);
        assertEquals(photo.getFilePath(), first.getFilePath());
        // Times are in microseconds: a photo with no duration is expected to last 4 s, i.e.
        // 4000000.
        assertEquals(4000000, first.getOutPoint() - first.getInPoint());
        NvsVideoClip second = track.getClipByIndex(1);
        // The clip must begin exactly where the photo ends, leaving no gap on the track.
        assertEquals(first.getOutPoint(), second.getInPoint());
        assertEquals(6000000, second.getOutPoint() - second.getInPoint());
        // 4000000 for the photo plus 6000000 for the 6000 ms clip gives 10000000.
        assertEquals(10000000, timeline.getDuration());
    }

    @Test
    public void aTrimmedClipPlaysOnlyBetweenItsPoints() throws IOException {
        MSMediaInfo clip = media("clip2.mp4", 1, 8000);
        // Start and end positions are percentages of the clip's length: of 8000 ms, 25 maps to a
        // trim in of 2000000 µs and 75 to a trim out of 6000000 µs.
        clip.setStartPosition(25);
        clip.setEndPosition(75);
        open(new ArrayList<>(Arrays.asList(clip)), 1);

        NvsVideoClip trimmed = MSMaterilControl.getInstance().getM_videoTrack().getClipByIndex(0);
        assertEquals(2000000, trimmed.getTrimIn());
        assertEquals(6000000, trimmed.getTrimOut());
        // Only the kept part goes on the timeline: 6000000 − 2000000 = 4000000.
        assertEquals(4000000, MSMaterilControl.getInstance().getM_timeline().getDuration());
    }

    /**
     * Dragging the kept range of a clip by its middle moves both of its points by the distance that
     * the finger went, over the strip between the two 11 dp margins.
     */
    @Test
    public void theKeptRangeDraggedByItsMiddleMovesWithTheFinger() throws Exception {
        MSMediaInfo clip = clip("m1.mp4");
        clip.setStartPosition(25);
        clip.setEndPosition(75);
        MSCreateActivity activity = open(new ArrayList<>(Arrays.asList(clip)), 1);
        // Opens the cutting panel; idling the looper lets its views be added before the range view
        // is looked up.
        activity.findViewById(R.id.ll_ms_create_cutting).performClick();
        ShadowLooper.idleMainLooper();
        View range = activity.findViewById(R.id.vcfv_cutting_video);
        // Laying the view out at 1080 px wide fixes where the strip lies, so the touch coordinates
        // below are known.
        layOut(range);
        // Down at x 540, the middle of the 1080 px view and so inside the kept range from 25 % to
        // 75 %; the move then goes 100 px to the right.
        range.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 540, 20, 0));
        range.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 640, 20, 0));
        range.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 640, 20, 0));
        // Submitting hands the new points to the clip; the one-second idle lets the posted work
        // finish before the track is read.
        activity.findViewById(R.id.iv_cutting_submit).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        NvsVideoClip kept = MSMaterilControl.getInstance().getM_videoTrack().getClipByIndex(0);
        // Strip width in px between the two margins; if 11 dp were 11 px, the strip would be 1058
        // px and the 100 px drag would be about 9.45 % of it.
        float strip = 1080 - 2 * DensityUtils.dp2px(activity, 11);
        long length = clip.getDuration() * 1000;
        // Expected trim in: 25 % plus the dragged share of 100·100/strip %, applied to the length
        // in µs; the 1000 µs tolerance absorbs rounding.
        assertEquals((long) ((25 + 100 * 100 / strip) * length / 100), kept.getTrimIn(), 1000);
        // Both points move together, so the range keeps its 50 % width and trim out minus trim in
        // stays half the length.
        assertEquals(length / 2, kept.getTrimOut() - kept.getTrimIn(), 1000);
    }

    /**
     * 剪辑's 区域 on a photo whose area a draft kept: the crop's corner handle, dragged mostly
     * sideways, resizes it by the distance that the finger went sideways.
     */
    @Test
    public void theCropsCornerHandleResizesByTheFingersLongerMove() throws Exception {
        MSMediaInfo photo = media("area.png", 0, 0);
        // Replaces the zero bytes with a real 800×600 PNG, so the crop view gets a 4:3 picture.
        try (FileOutputStream out = new FileOutputStream(photo.getFilePath())) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MSCreateActivity activity = open(new ArrayList<>(Arrays.asList(photo)), 1);
        ImageShowAreaInfo area = new ImageShowAreaInfo();
        // In these coordinates x and y run from −1 to 1 with top 1 and bottom −1: the start rect
        // covers the whole photo, and the end rect is its top left quarter.
        area.setStartRectF(new RectF(-1, 1, 1, -1));
        area.setEndRectF(new RectF(-1, 1, 0, 0));
        // The area is set on the edit data's copy of the pick after the screen opened, the way a
        // reopened draft carries it.
        EditDataManager.getInstance().getEditData().getMsMediaInfoList().get(0).setmImageShowAreaInfo(area);
        activity.findViewById(R.id.ll_ms_create_cutting).performClick();
        // The crop view has no id to look up, so it is found by type in the window's view tree.
        ImageCuttingView crop = (ImageCuttingView) find(activity.getWindow().getDecorView(), ImageCuttingView.class);
        layOut(crop);
        ViewGroup tabs = activity.findViewById(R.id.ll_cutting_bottom_check);
        // The tab is chosen by matching each child's visible label against 区域.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("区域".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }

        // the photo (4:3) fills the width less 5 dp, and the start rect covers it all
        float width = 1080 - DensityUtils.dp2px(activity, 5);
        // 10 px in from the right edge and 10 px above the photo's bottom edge, i.e. on the bottom
        // right corner handle.
        float x = 1080 - 10;
        float y = width * 3 / 4 - 10;
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger goes 100 px left and 10 px up, so the sideways move is the longer of the two.
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x - 100, y - 10, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x - 100, y - 10, 0));
        // The rect spans 2 units across width px, so 100 px is 200/width units; right goes from 1
        // to 1 − 200/width, within 0.005.
        assertEquals(1 - 200 / width, crop.getmImageShowAreaInfo().getStartRectF().right, 0.005);
    }

    /** Runs the main looper until the condition holds (work also comes from the thread pool). */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) {
        // Each poll first idles the main looper for up to 100 ms so that results posted back from
        // pool threads are delivered; BackendSupport.waitFor decides how often to poll, and a
        // false result fails the assertion here.
        assertTrue(BackendSupport.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return condition.call();
        }));
    }

    // Writes 64 zero bytes to the named file in the files directory and returns its absolute path.
    static String file(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void aChosenThemeIsAppliedWithItsTransitions() throws Exception {
        ThemeInfo theme = new ThemeInfo();
        theme.setId("5A0C2B1E-THEME");
        // The package file's name is built from the theme's id plus a suffix.
        theme.setFilePath(file("5A0C2B1E-THEME.1.theme"));
        List<MSMediaInfo> picks = new ArrayList<>(Arrays.asList(media("t1.jpg", 0, 0), media("t2.jpg", 0, 0)));
        open(picks, 1, "ThemeInfo", theme);

        final NvsTimeline timeline = MSMaterilControl.getInstance().getM_timeline();
        // The theme arrives in the timeline later than open returns, so the test polls the
        // timeline's current theme id.
        waitFor(() -> "5A0C2B1E-THEME".equals(timeline.getCurrentThemeId()));
        assertEquals(theme.getId(), EditDataManager.getInstance().getEditData().getThemeInfo().getId());
        // The assertion expects the first pick to carry transition type 3 once the theme is
        // applied.
        assertEquals(3, EditDataManager.getInstance().getEditData().getMsMediaInfoList().get(0).getVideoTransitionInfo().getType());
    }

    @Test
    public void noThemeInTheThemePanelTakesTheThemeOff() throws Exception {
        ThemeInfo theme = new ThemeInfo();
        theme.setId("5A0C2B1E-THEME");
        theme.setFilePath(file("5A0C2B1E-THEME.1.theme"));
        MSCreateActivity activity = open(new ArrayList<>(Arrays.asList(media("n1.jpg", 0, 0), media("n2.jpg", 0, 0))), 1, "ThemeInfo", theme);
        final NvsTimeline timeline = MSMaterilControl.getInstance().getM_timeline();
        waitFor(() -> "5A0C2B1E-THEME".equals(timeline.getCurrentThemeId()));

        activity.findViewById(R.id.ll_ms_create_theme).performClick();
        // The theme list is the first child of the CreateThemeView that the panel button added to
        // the window.
        RecyclerView panel = (RecyclerView) ((ViewGroup) find(activity.getWindow().getDecorView(), CreateThemeView.class)).getChildAt(0);
        // the panel's theme list comes in from the pool through the main looper, which has not run yet
        final boolean[] listed = new boolean[1];
        // The observer sets listed[0] on the adapter's first full change; the one-element array
        // lets the anonymous class write to it.
        panel.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                listed[0] = true;
            }
        });
        waitFor(() -> listed[0]);
        layOut(panel);
        // Tapping position 1 is expected to clear the theme: the timeline's id turns null and that
        // item shows its no-select mark.
        panel.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> timeline.getCurrentThemeId() == null);
        // Laid out again so the view holder at position 1 reflects the rebind after the tap.
        layOut(panel);
        assertEquals(View.VISIBLE, panel.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tsv_theme_no_select).getVisibility());
    }

    @Test
    public void cancellingApplyToAllPreviewsTheTappedClipsOwnTransition() throws Exception {
        MSCreateActivity activity = open(new ArrayList<>(Arrays.asList(media("r1.jpg", 0, 0), media("r2.jpg", 0, 0), media("r3.jpg", 0, 0))), 1);
        activity.findViewById(R.id.ll_ms_create_transitions).performClick();
        View panel = find(activity.getWindow().getDecorView(), TransitionAndVideoView.class);
        RecyclerView clips = (RecyclerView) panel.findViewById(R.id.transition_list);
        ThemeInfo star = new ThemeInfo();
        star.setId("Star");
        star.setType(-1);
        ((TransitionAndVideoAdapter) clips.getAdapter()).setSelectItem(1, star);
        CheckBox all = (CheckBox) panel.findViewById(R.id.cb_transition_video_all);
        // with 应用到全部 ticked, each box tapped asks first; 取消 still turns to that box
        for (int box = 0; box < 2; box++) {
            // Ticked before every tap, so each of the two taps goes through the confirm dialog.
            all.setChecked(true);
            layOut(clips);
            clips.findViewHolderForAdapterPosition(box).itemView.findViewById(R.id.select_theme).performClick();
            // 取消 closes the dialog without applying to all clips.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        }
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // After both passes, the transition after clip 1 on the track is still Star.
        assertEquals("Star", MSMaterilControl.getInstance().getM_videoTrack().getTransitionBySourceClipIndex(1).getBuiltinVideoTransitionName());
    }

    @Test
    public void theCaptionStyleAndFontPanelsListTheirNoneEntry() throws Exception {
        MSCreateActivity activity = open(new ArrayList<>(Arrays.asList(media("c1.jpg", 0, 0))), 1);
        // Both panels are built in code and added to the caption container, so they have the
        // activity as context and a parent to lay out in.
        for (View panel : new View[]{new CaptionStyleView(activity), new FontView(activity)}) {
            ((ViewGroup) activity.findViewById(R.id.ll_create_caption)).addView(panel);
            // find returns the first RecyclerView in the panel's tree, searched depth first.
            RecyclerView list = (RecyclerView) find(panel, RecyclerView.class);
            layOut(panel);
            // the 无 entry (position 1) holds the mark that the adapter sets on each bind
            View none = list.findViewHolderForAdapterPosition(1).itemView;
            assertNotNull(none.findViewById(R.id.tsv_theme_no_select));
        }
    }

    static View find(View view, Class<?> type) {
        // Depth first: the view itself, then each child in order; null when nothing in the tree is
        // an instance of the type.
        if (type.isInstance(view)) {
            return view;
        }
        // A plain View has no children, so the instanceof check ends the loop for it at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void layOut(View view) {
        // Exactly 1080×300 px whatever the device config, so the positions computed in the tests
        // hold.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 300);
    }

    /**
     * A new caption is written in the box over the keyboard: 完成 adds it to the timeline with its
     * text and the box closes with the keyboard; tapping the caption on the preview brings the
     * text back into the box.
     */
    @Test
    @Config(shadows = {Phone.Keyboard.class, Phone.PhoneDisplay.class})
    public void aCaptionWrittenOverTheKeyboardShowsItsText() throws Exception {
        MSCreateActivity activity = open(new ArrayList<>(Arrays.asList(clip("k1.mp4"))), 1);
        // Opens the caption panel; its add button then brings up the text box.
        activity.findViewById(R.id.ll_ms_create_zimu).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.iv_edit_caption_add).performClick();
        // The box and keyboard appear through posted work; one second of idle lets it run.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        EditText box = activity.findViewById(R.id.et_caption_text);
        View overlay = activity.findViewById(R.id.v_pop_caption_bottom);
        // the box shows above the keyboard: its spacer (48 dp in the layout) grew to the keyboard's
        // height, which the app measured from the window's visible frame
        assertTrue(box.isShown());
        // 48 dp converted with the display's density; the spacer must be taller than its layout
        // size.
        assertTrue(overlay.getHeight() > 48 * activity.getResources().getDisplayMetrics().density);
        box.setText("你好字幕");
        activity.findViewById(R.id.tv_caption_complete).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("你好字幕", MSMaterilControl.getInstance().getM_timeline().getFirstCaption().getText());
        assertFalse(box.isShown());

        // a finger on the caption, in the middle of the preview
        View preview = activity.findViewById(R.id.lw_ms_create_play);
        int[] at = new int[2];
        preview.getLocationInWindow(at);
        // Events go to the decor view, so the point is in window coordinates: the preview's
        // location plus half its width and height.
        float x = at[0] + preview.getWidth() / 2f;
        float y = at[1] + preview.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // 50 ms between down and up, with no movement, makes the gesture a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(box.isShown());
        assertEquals("你好字幕", box.getText().toString());
    }

    /**
     * The caption style panel fits in the room the caption panel gives it: its tick shows, and a
     * tap on it keeps the colour chosen on the 颜色 tab for the selected caption only, or, with
     * 应用到全部 ticked and the dialog's 应用, for every caption; either way the panel closes.
     */
    @Test
    @Config(shadows = {Phone.Keyboard.class, Phone.PhoneDisplay.class})
    public void theCaptionStylePanelsTickAppliesTheChosenColour() throws Exception {
        MSCreateActivity activity = open(new ArrayList<>(Arrays.asList(clip("s1.mp4"))), 1);
        activity.findViewById(R.id.ll_ms_create_zimu).performClick();
        ShadowLooper.idleMainLooper();
        // Two captions are added; the second, added last, is the selected one the style panel
        // changes when 应用到全部 is off.
        for (String text : new String[]{"一", "二"}) {
            activity.findViewById(R.id.iv_edit_caption_add).performClick();
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            ((EditText) activity.findViewById(R.id.et_caption_text)).setText(text);
            activity.findViewById(R.id.tv_caption_complete).performClick();
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        }
        NvsTimeline timeline = MSMaterilControl.getInstance().getM_timeline();
        NvsTimelineCaption first = timeline.getFirstCaption();
        NvsTimelineCaption second = timeline.getNextCaption(first);
        // Red channel of the first caption before any change, compared after each pass.
        float before = first.getTextColor().r;
        // The first pass applies to the selected caption only; the second ticks 应用到全部 and confirms
        // the dialog.
        for (boolean all : new boolean[]{false, true}) {
            activity.findViewById(R.id.iv_caption_style).performClick();
            ShadowLooper.idleMainLooper();
            // the tick lies inside the panel's area under the preview
            int[] tick = new int[2];
            int[] area = new int[2];
            View tickView = activity.findViewById(R.id.iv_caption_style_submit);
            View areaView = activity.findViewById(R.id.rl_ms_create_bottom_content);
            tickView.getLocationInWindow(tick);
            areaView.getLocationInWindow(area);
            // The tick's bottom edge must not go below the bottom of the content area under the
            // preview.
            assertTrue(tickView.isShown() && tick[1] + tickView.getHeight() <= area[1] + areaView.getHeight());
            activity.findViewById(R.id.csi_caption_color).performClick();
            ShadowLooper.idleMainLooper();
            RecyclerView colours = activity.findViewById(R.id.rv_color_content);
            // A different colour each pass (position 3, then 4), so the second pass changes the
            // colour again.
            colours.findViewHolderForAdapterPosition(all ? 4 : 3).itemView.performClick();
            ShadowLooper.idleMainLooper();
            // The selected caption takes the colour as soon as it is tapped, so its value is read
            // before the tick is pressed.
            float chosen = second.getTextColor().r;
            if (all) {
                ((android.widget.CheckBox) activity.findViewById(R.id.cb_caption_color_all)).setChecked(true);
            }
            activity.findViewById(R.id.iv_caption_style_submit).performClick();
            ShadowLooper.idleMainLooper();
            if (all) {
                ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
                ShadowLooper.idleMainLooper();
            }
            assertTrue(activity.findViewById(R.id.rl_create_bottom_title).isShown());
            // findViewById returns null once the style panel has been taken out of the window.
            assertNull(activity.findViewById(R.id.iv_caption_style_submit));
            assertEquals(chosen, second.getTextColor().r, 0.001f);
            // Without 应用到全部 the first caption keeps its earlier red; with it, it takes the chosen
            // colour too.
            assertEquals(all ? chosen : before, first.getTextColor().r, 0.001f);
        }
    }

    @Test
    public void captionStickerEffectAndTransitionGoOnTheTimeline() throws Exception {
        open(new ArrayList<>(Arrays.asList(media("m1.jpg", 0, 0), media("m2.jpg", 0, 0))), 1);
        MSMaterilControl control = MSMaterilControl.getInstance();
        NvsTimeline timeline = control.getM_timeline();

        CaptionstyleInfo caption = new CaptionstyleInfo();
        caption.setText("hello");
        caption.setStartTime(0);
        caption.setEndTime(2000000);
        // Times are in microseconds, so this caption spans 0 to 2 s; a non-null result means it
        // was added.
        assertNotNull(control.addCaptionstyleInfo(caption));
        assertEquals("hello", timeline.getFirstCaption().getText());

        final String[] sticker = new String[1];
        // The sticker package from assets is installed with a callback that delivers its id; the
        // test polls until that id arrives.
        control.addSticky("assets:/animatedsticker/A6A82354-EDAE-1F6B-CCBF-9162F1FA86DD.animatedsticker", "",
                id -> sticker[0] = id);
        waitFor(() -> sticker[0] != null);
        // The sticker is then placed on the timeline from 0 to 3 s.
        assertNotNull(control.addAnimatedSticker(sticker[0], 0, 3000000));
        assertEquals("A6A82354-EDAE-1F6B-CCBF-9162F1FA86DD", timeline.getFirstAnimatedSticker().getAnimatedStickerPackageId());

        TransferFxDTO adjust = new TransferFxDTO();
        // Fx type 1 with brightness 1.5; the clip's first fx is expected to carry Brightness 1.5.
        adjust.setFxType(1);
        adjust.setBrightness(1.5f);
        NvsVideoClip clip = control.getM_videoTrack().getClipByIndex(0);
        MSMaterilControl.addVideoFxItem(clip, adjust);
        assertEquals(1.5, clip.getFxByIndex(0).getFloatVal("Brightness"), 0.001);

        VideoTransitionInfo transition = new VideoTransitionInfo();
        transition.setId("Star");
        EditDataManager.getInstance().getEditData().setVideoTransitionList(Arrays.asList(transition));
        // The list and the flag are both set before initVideoTransition, which is expected to put
        // Star after clip 0.
        EditDataManager.getInstance().getEditData().setNeedCheckChangeThransition(true);
        control.initVideoTransition();
        assertEquals("Star", control.getM_videoTrack().getTransitionBySourceClipIndex(0).getBuiltinVideoTransitionName());
    }

    @Test
    public void theOneKeyThemePanelsSubmitKeepsTheCaptionsAndStickersOfAFreshEdit() throws Exception {
        MSCreateActivity activity = open(new ArrayList<>(Arrays.asList(media("k1.jpg", 0, 0))), 1, "isFromOneKeyMake", true);
        // The caption and sticker go straight onto the timeline through the control, not into the
        // edit data's lists.
        String sticker = addCaptionAndSticker();

        // a tap on the chosen theme submits the one-key panel; the fresh edit has no lists of its own yet
        activity.editSubmit();
        // The submit is expected to copy the timeline's caption and sticker into the edit data.
        assertEquals("hello", EditDataManager.getInstance().getEditData().getCaptionstyleInfos().get(0).getText());
        assertEquals(sticker, EditDataManager.getInstance().getEditData().getStickyStyleInfos().get(0).getSticky_id());
    }

    @Test
    public void theThemePanelsTickKeepsTheCaptionsAndStickersOfAFreshEdit() throws Exception {
        MSCreateActivity activity = open(new ArrayList<>(Arrays.asList(media("k2.jpg", 0, 0))), 1);
        String sticker = addCaptionAndSticker();

        activity.findViewById(R.id.ll_ms_create_theme).performClick();
        // The theme panel's tick is expected to keep the same caption and sticker in the edit
        // data.
        activity.findViewById(R.id.iv_create_bottom_submit).performClick();
        assertEquals("hello", EditDataManager.getInstance().getEditData().getCaptionstyleInfos().get(0).getText());
        assertEquals(sticker, EditDataManager.getInstance().getEditData().getStickyStyleInfos().get(0).getSticky_id());
    }

    /** Puts the caption "hello" and a sticker on the timeline; returns the sticker's id. */
    private String addCaptionAndSticker() throws Exception {
        MSMaterilControl control = MSMaterilControl.getInstance();
        CaptionstyleInfo caption = new CaptionstyleInfo();
        caption.setText("hello");
        caption.setEndTime(2000000);
        control.addCaptionstyleInfo(caption);
        final String[] sticker = new String[1];
        // The same asset package as in the caption-and-sticker test; the id comes back through the
        // callback.
        control.addSticky("assets:/animatedsticker/A6A82354-EDAE-1F6B-CCBF-9162F1FA86DD.animatedsticker", "",
                id -> sticker[0] = id);
        waitFor(() -> sticker[0] != null);
        control.addAnimatedSticker(sticker[0], 0, 3000000);
        return sticker[0];
    }

    @Test
    public void backgroundMusicLoopsOverTheVideoAndTheSlidersSetVolumes() throws Exception {
        MSMediaInfo clip = media("long.mp4", 1, 10000);
        MusicInfo music = new MusicInfo();
        // The song is made by media() as type 1, so its 4000 ms duration comes from the registered
        // metadata.
        music.setFilePath(media("song.mp3", 1, 4000).getFilePath());
        music.setInPoint(0);
        music.setOutPoint(4000000);
        MSCreateActivity activity = open(new ArrayList<>(Arrays.asList(clip)), 1, "bgMusic", music);

        NvsAudioTrack audio = MSMaterilControl.getInstance().getM_audioTrack();
        // A 10 s video with a 4 s song: copies at 0–4, 4–8 and 8–10 s, three audio clips in all.
        waitFor(() -> audio.getClipCount() == 3);
        // The last copy starts at 8000000 and is cut at the video's end, 10000000, rather than
        // running on to 12000000.
        assertEquals(8000000, audio.getClipByIndex(2).getInPoint());
        assertEquals(10000000, audio.getClipByIndex(2).getOutPoint());

        // The volume panel is built in code; setData loads its values before the sliders are
        // moved.
        VolControlView volumes = new VolControlView(activity);
        volumes.setData();
        // Slider 1 sets the music (0.3, expected on the audio track and in the edit data); slider
        // 0 sets the original sound (0.5, expected on the video track).
        volumes.onParamsProgressListener(0.3f, 1);
        volumes.onParamsProgressListener(0.5f, 0);
        volumes.submit();
        assertEquals(0.3f, audio.getVolumeGain().leftVolume, 0.001);
        // Expected video track gain: 0.5 when isMSOriginal is true, otherwise 0.5 × 2 = 1.0.
        assertEquals(0.5f * (EditDataManager.getInstance().getEditData().isMSOriginal() ? 1 : 2),
                MSMaterilControl.getInstance().getM_videoTrack().getVolumeGain().leftVolume, 0.001);
        assertEquals(0.3f, EditDataManager.getInstance().getEditData().getMusic(), 0.001);
    }

    @Test
    public void closingTheMusicPanelKeepsARemovedMusicRemoved() throws Exception {
        MusicInfo music = new MusicInfo();
        music.setFilePath(media("removed.mp3", 1, 4000).getFilePath());
        music.setInPoint(0);
        music.setOutPoint(4000000);
        MSCreateActivity activity = open(new ArrayList<>(Arrays.asList(media("m1.jpg", 0, 0))), 1, "bgMusic", music);
        // Opens the music panel, clears the music, confirms the dialog and then submits with the
        // tick.
        activity.findViewById(R.id.ll_ms_create_music).performClick();
        activity.findViewById(R.id.ll_clear_music).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        activity.findViewById(R.id.iv_create_bottom_submit).performClick();
        assertNull(EditDataManager.getInstance().getEditData().getSingleMusic());

        // opened again without music and closed: nothing of the earlier session comes back
        activity.findViewById(R.id.ll_ms_create_music).performClick();
        // The close button leaves without submitting; the music removed earlier must still be
        // gone.
        activity.findViewById(R.id.iv_create_bottom_close).performClick();
        assertNull(EditDataManager.getInstance().getEditData().getSingleMusic());
    }

    @Test
    public void aClipsVolumeSurvivesItsLaterEditsInTheCuttingPanel() throws Exception {
        MSCreateActivity activity = open(new ArrayList<>(Arrays.asList(media("v1.mp4", 1, 6000))), 1);
        activity.findViewById(R.id.ll_ms_create_cutting).performClick();
        CuttingView cutting = (CuttingView) find(activity.getWindow().getDecorView(), CuttingView.class);
        // Three panel callbacks in this order, then submit; the assertion expects 0.3, the value
        // given to onCurrentProgress, as the clip's left volume.
        cutting.onParamsProgressListener(0.5f, 0);
        cutting.onCurrentProgress(0.3f);
        cutting.onParamsProgressListener(0.6f, 1);
        activity.findViewById(R.id.iv_cutting_submit).performClick();
        assertEquals(0.3f, EditDataManager.getInstance().getEditData().getMsMediaInfoList().get(0).getVolumeLeft(), 0.001);
    }

    /** 应用到全部 shows every clip between add slots, also after a turn of the phone makes it again. */
    @Test
    public void theAllClipsScreenKeepsItsClipsWhenMadeAgain() throws Exception {
        MSCreateActivity activity = open(new ArrayList<>(Arrays.asList(media("s1.mp4", 1, 6000), media("s2.mp4", 1, 3000))), 1);
        activity.findViewById(R.id.ll_ms_create_cutting).performClick();
        // ll_cutting_all starts AllShotActivity; the test builds that screen from the intent it
        // recorded.
        activity.findViewById(R.id.ll_cutting_all).performClick();
        ActivityController<AllShotActivity> all = Robolectric.buildActivity(AllShotActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().recreate();
        RecyclerView grid = all.get().findViewById(R.id.rv_all_content);
        // Two clips with add slots around and between them: slot, clip, slot, clip, slot gives 5
        // items.
        assertEquals(5, grid.getAdapter().getItemCount());
        // Torn down here because the controller field tracks only the create screen.
        all.pause().stop().destroy();
    }

    /** In the filter panel a clip moved two places on shows its new number and is chosen by a tap. */
    @Test
    public void aClipMovedInTheFilterPanelIsNumberedAndChosenWhereItStands() throws Exception {
        MSCreateActivity activity = open(new ArrayList<>(Arrays.asList(media("f1.jpg", 0, 0), media("f2.jpg", 0, 0), media("f3.jpg", 0, 0))), 1);
        activity.findViewById(R.id.ll_ms_create_filter).performClick();
        RecyclerView lens = activity.findViewById(R.id.rv_lens_content);
        layOut(lens);
        ((SelectLensAdapter) lens.getAdapter()).onItemMove(0, 2);
        layOut(lens);
        View moved = lens.findViewHolderForAdapterPosition(2).itemView;
        // The moved clip now stands third, so its label reads "3".
        assertEquals("3", ((TextView) moved.findViewById(R.id.edit_scene)).getText().toString());
        moved.findViewById(R.id.rl_select_item).performClick();
        layOut(lens);
        // After the tap and a fresh layout, the item at position 2 has its number label selected.
        assertTrue(lens.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.edit_scene).isSelected());
    }

    @Test
    public void oneImageTimeForAllLeavesCaptionsAfterAClipInPlace() throws Exception {
        // With photos at 4 s each, the 6 s clip ends at 10 s, so the caption from 11 to 12 s lies
        // after it.
        MSCreateActivity activity = open(new ArrayList<>(Arrays.asList(media("a1.jpg", 0, 0), media("a2.mp4", 1, 6000), media("a3.jpg", 0, 0))), 1);
        CaptionstyleInfo caption = new CaptionstyleInfo();
        caption.setStartTime(11000000);
        caption.setEndTime(12000000);
        EditDataManager.getInstance().getEditData().setCaptionstyleInfos(new ArrayList<>(Arrays.asList(caption)));
        activity.findViewById(R.id.ll_ms_create_cutting).performClick();
        ((CuttingView) find(activity.getWindow().getDecorView(), CuttingView.class)).onImageTimeViewListener(true);
        activity.findViewById(R.id.iv_cutting_submit).performClick();
        // The assertion expects the caption's start to stay at 11000000.
        assertEquals(11000000, EditDataManager.getInstance().getEditData().getCaptionstyleInfos().get(0).getStartTime());
    }

    @Test
    public void aSavedDraftReopensWithItsClipsAndCaptions() throws Exception {
        MSCreateActivity activity = open(new ArrayList<>(Arrays.asList(media("d1.jpg", 0, 0), media("d2.jpg", 0, 0))), 2);
        CaptionstyleInfo caption = new CaptionstyleInfo();
        caption.setText("draft caption");
        caption.setStartTime(1000000);
        caption.setEndTime(3000000);
        EditDataManager.getInstance().getEditData().setCaptionstyleInfos(new ArrayList<>(Arrays.asList(caption)));
        // the editor may still be laying the picks out on a busy machine
        waitFor(() -> MSMaterilControl.getInstance().getM_videoTrack().getClipCount() == 2);

        DBDraftHelper drafts = DBDraftHelper.getInstance();
        // an earlier test's draft may stand in the list: this one comes in at its top
        int before = drafts.selectDraft().size();
        activity.findViewById(R.id.btn_top_create_caogao).performClick();
        waitFor(() -> drafts.selectDraft().size() > before);
        // The newest draft is at index 0 of the list.
        DraftInfo draft = drafts.selectDraft().get(0);
        assertEquals(2, draft.getMediaInfoSize());
        // Two photos at 4 s each: 8000000 µs.
        assertEquals(8000000, draft.getDurtion());
        // The draft list reads the stored edit data back, as its adapter does, and opens the editor.
        draft.setData(FileUtil.readFileContent(draft.getDataPath()));
        MSCreateActivity.startMSCreate(activity, draft);
        Intent reopen = shadowOf(activity).getNextStartedActivity();
        // The first screen is destroyed and the control cleared, so the reopened screen must
        // rebuild its timeline from the draft alone.
        controller.pause().stop().destroy();
        controller = null;
        freshEditor();
        controller = Robolectric.buildActivity(MSCreateActivity.class, reopen).setup();
        ShadowLooper.idleMainLooper();
        NvsTimeline timeline = MSMaterilControl.getInstance().getM_timeline();
        assertEquals(2, MSMaterilControl.getInstance().getM_videoTrack().getClipCount());
        // The reopened draft of video flag 2 is expected to be 1080 high.
        assertEquals(1080, timeline.getVideoRes().imageHeight);
        assertEquals("draft caption", timeline.getFirstCaption().getText());
        // The caption keeps its start at 1 s, 1000000 µs.
        assertEquals(1000000, timeline.getFirstCaption().getInPoint());
    }

    @Test
    public void listingAnOlderDraftWhoseCoverIsStillInTheDatabaseKeepsItsEditData() throws Exception {
        // Writes the edit data into the drafts directory as a file named olderDraft.
        File data = FileUtil.getFileFromBytes("{\"videoFlag\":2}", MsCameraUtils.getSdDraftFilePath(), "olderDraft");
        ByteArrayOutputStream cover = new ByteArrayOutputStream();
        // An 8×8 PNG is compressed into bytes for the row's image column.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, cover);
        DBDraftHelper drafts = DBDraftHelper.getInstance();
        ContentValues row = new ContentValues();
        row.put("columns_time", 1L);
        row.put("columns_data", data.getAbsolutePath());
        row.put("columns_image", cover.toByteArray());
        // The row goes straight into the ms_draft table with time, data path and image bytes,
        // without passing through DBDraftHelper.
        long id = SDDBDraftHelper.getInstance().getWritableDatabase().insert("ms_draft", null, row);

        DraftInfo listed = null;
        // Keeps the draft whose id matches the inserted row; if none matches, listed stays null
        // and the next assertion fails.
        for (DraftInfo draft : drafts.selectDraft()) {
            listed = draft.getId() == id ? draft : listed;
        }
        // the cover moves out to a file, and the draft's edit data stays as it was
        assertTrue(new File(listed.getImagePath()).exists());
        // The edit data file must still hold exactly the JSON written above.
        assertEquals("{\"videoFlag\":2}", FileUtil.readFileContent(data.getAbsolutePath()));
    }

    @Test
    public void publishingCompilesTheVideoAndOpensThePublishScreen() throws Exception {
        LoginInfoBean bean = new LoginInfoBean();
        // A login bean with this user id is set in UserInfo; the compile event is later expected
        // to carry the id as a number.
        bean.setUserId("100901");
        bean.setUserInfo(new UserInfoResp());
        UserInfo.getUser().updateLoginInfo(bean);
        // the device registers with the statistics server, as the app does at its start
        Backend.start();
        StatisticalUtils.init();
        waitFor(() -> !SharePreferencesUtil.getInstance().getString("statisticalutils_device_id").isEmpty());
        MSCreateActivity activity = open(new ArrayList<>(Arrays.asList(clip("p1.mp4"))), 1);

        activity.findViewById(R.id.btn_top_create_publish).performClick();
        // Choosing 720 in the resolution dialog starts the compile.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_resolution_720).performClick();
        // The compile finishes later, so the test polls until the next screen has been started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent publish = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishVideoActivityNew.class.getName(), publish.getComponent().getClassName());
        File output = null;
        // The output path is found among all extras by its .mp4 ending, not by key; with several
        // matches the last one wins.
        for (String key : publish.getExtras().keySet()) {
            Object value = publish.getExtras().get(key);
            if (value instanceof String && ((String) value).endsWith(".mp4")) {
                output = new File((String) value);
            }
        }
        // The compiled video must exist and hold data.
        assertTrue(output.exists() && output.length() > 0);
        // the finished compile is reported with what the video was made of
        waitFor(() -> UserRoutes.statisticEvents().stream().anyMatch(e -> "compile_video_success".equals(e.getString("step_key"))));
        // The first compile_video_success event is checked for its event key, user id and a
        // has_caption attribute.
        JSONObject compiled = UserRoutes.statisticEvents().stream().filter(e -> "compile_video_success".equals(e.getString("step_key"))).findFirst().get();
        assertEquals("life", compiled.getString("event_key"));
        assertEquals(100901, compiled.getIntValue("user_id"));
        assertTrue(compiled.getJSONArray("event_attrs").toString().contains("\"has_caption\""));
    }
    @Test
    public void aPublishedVideoIsUploadedWithProgressAndBecomesAWork() throws Exception {
        BackendSupport.signIn("u-publish", "");
        MSCreateActivity activity = open(new ArrayList<>(Arrays.asList(clip("p2.mp4"))), 1);
        activity.findViewById(R.id.btn_top_create_publish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_resolution_720).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        PublishVideoActivityNew publish = Robolectric.buildActivity(PublishVideoActivityNew.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();

        // Copy-on-write lists, because the callbacks are called from the upload threads while the
        // test thread reads them.
        List<Integer> progress = new CopyOnWriteArrayList<>();
        List<String> works = new CopyOnWriteArrayList<>();
        // The observer is registered before publishing, so no early callback is missed.
        UploadTaskManager.getManager().addObserver(new UploadTask2.UploadCallback() {
            public void progress(UploadDto dto, int value) {
                progress.add(value);
            }

            public void uploadSuccess(UploadDto dto) {
                // Success records the asset id; failure records its message, which then fails the
                // digit check below and shows as its message.
                works.add(dto.qiniuResp.assetId);
            }

            public void failed(UploadDto dto, String comment) {
                works.add("failed: " + comment);
            }

            public void canceled() {
            }
        });
        ((EditText) publish.findViewById(R.id.content)).setText("My first film");
        // the first-run guide is closed, then publish, going on when off Wi-Fi
        if (publish.findViewById(R.id.publish_prompt_1_rl).getVisibility() == View.VISIBLE) {
            // Both guide steps are closed so the publish button can be reached.
            publish.findViewById(R.id.close_publish_prompt_1).performClick();
            publish.findViewById(R.id.close_publish_prompt_2).performClick();
        }
        Dialog before = ShadowDialog.getLatestDialog();
        publish.findViewById(R.id.publishfilm).performClick();
        // Only a new dialog with an OK button is confirmed, so the test goes on whether or not a
        // mobile data warning appeared.
        if (ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null) {
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        }
        // the upload runs on the upload threads: a slow machine gets twice the usual wait
        assertTrue(BackendSupport.waitFor(() -> !works.isEmpty())
                || BackendSupport.waitFor(() -> !works.isEmpty()));
        // The first entry must be all digits, i.e. an asset id; a failure text is shown as the
        // assertion message.
        assertTrue(works.get(0), works.get(0).matches("\\d+"));
        // At least one progress report must have arrived before success.
        assertTrue(!progress.isEmpty());
    }

    /**
     * 上传视频: the picked clip goes straight on to the publish screen, which the system creates
     * before the handing screen is destroyed; it keeps the editor's timeline and stays open.
     */
    @Test
    public void anUploadedClipGoesStraightOnToThePublishScreen() throws Exception {
        BackendSupport.signIn("u-upload", "");
        Context context = RuntimeEnvironment.getApplication();
        // One clip written as JSON, as open() does, but to uploadData and for the upload screen.
        File list = new File(context.getFilesDir(), "uploadData");
        try (FileOutputStream out = new FileOutputStream(list)) {
            out.write(MSJsonUtils.toJson(Arrays.asList(clip("u1.mp4"))).getBytes("UTF-8"));
        }
        Intent intent = new Intent(context, MSTrancationCreateActivity.class);
        intent.putExtra(MSTrancationCreateActivity.EXTRA_MEDIA_SELECTED, list.getAbsolutePath());
        // The extra key is used exactly as spelled here.
        intent.putExtra("isFormHomeUpload", true);
        ActivityController<MSTrancationCreateActivity> upload = Robolectric.buildActivity(MSTrancationCreateActivity.class, intent).setup();
        // The upload screen hands on through posted work, so the test polls for its started
        // activity.
        waitFor(() -> shadowOf(upload.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(upload.get()).getNextStartedActivity();
        assertEquals(PublishVideoActivity.class.getName(), next.getComponent().getClassName());
        // The handing screen has finished itself by the time it starts the publish screen.
        assertTrue(upload.get().isFinishing());
        // The publish screen is created before the handing screen is destroyed, the order the
        // system uses.
        ActivityController<PublishVideoActivity> publish = Robolectric.buildActivity(PublishVideoActivity.class, next).setup();
        upload.pause().stop().destroy();
        assertFalse(publish.get().isFinishing());
        // its channel list comes in from the backend before the screen closes
        RecyclerView channels = publish.get().findViewById(R.id.channels);
        // The channel list arrives from the backend, so the test polls until the adapter holds at
        // least one item.
        waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getItemCount() > 0);
        // The timeline still holds the one clip after the handing screen has been destroyed.
        assertEquals(1, MSMaterilControl.getInstance().getM_videoTrack().getClipCount());
        // Torn down here because the controller field was never set in this test.
        publish.pause().stop().destroy();
    }
}
