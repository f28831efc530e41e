package library.mv.com.flicker.postersvideo.list;

import static library.mv.com.flicker.BackendSupport.signIn;
import static library.mv.com.flicker.BackendSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.soltevio.device.AndroidSaxParserFactory;
import com.soltevio.backend.UserRoutes;
import com.soltevio.video360.R;
import com.veltatix.util.SharePreferencesUtil;

import library.mv.com.flicker.PosterExtraEditActivity;
import library.mv.com.flicker.postersvideo.PostersVideoCreateActivity;
import library.mv.com.mssdklibrary.ExtraMediaActivity;
import library.mv.com.mssdklibrary.PublishVideoActivity;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.domain.editdata.MusicInfo;
import library.mv.com.mssdklibrary.ui.LiveWindow;
import library.mv.com.statistical.StatisticalUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Posters: the list by label, a poster's download, its editor and saving the video. */
@RunWith(RobolectricTestRunner.class)
public class PostersListActivityTest {

    @After
    public void tearDown() {
        AndroidSaxParserFactory.uninstall();
    }

    @Test
    public void aPosterIsListedDownloadedFilledAndSaved() throws Exception {
        signIn("100902", "t1");
        // the device registers with the statistics server, as the app does at its start
        StatisticalUtils.init();
        assertTrue(waitFor(() -> !SharePreferencesUtil.getInstance().getString("statisticalutils_device_id").isEmpty()));
        AndroidSaxParserFactory.install();
        PostersListActivity activity = Robolectric.buildActivity(PostersListActivity.class).setup().get();
        RecyclerView labels = activity.findViewById(R.id.rv_posters);
        // the enterprise poster (type 1) is not among the public ones
        assertTrue(waitFor(() -> labels.getAdapter().getItemCount() == 2));
        layout(labels);
        View business = labels.getChildAt(0);
        assertEquals("Business", ((TextView) business.findViewById(R.id.category_name)).getText().toString());
        RecyclerView posters = business.findViewById(R.id.rv_category_posters);
        layout(posters);

        // the first tap downloads the poster's package (after the mobile data warning), the next opens it
        View poster = posters.getChildAt(0);
        poster.performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        if (warning != null && warning.isShowing()) {
            warning.findViewById(R.id.dialog_ok).performClick();
        }
        assertTrue(waitFor(() -> {
            poster.performClick();
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && PostersVideoCreateActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertTrue(new File(open.getStringExtra(PostersVideoCreateActivity.TEMPLATEPATH)).isFile());
        assertEquals("11", open.getStringExtra("poster_id"));
        // the download is reported to the statistics server as the poster's (type 3)
        assertTrue(waitFor(() -> UserRoutes.statisticEvents().stream().anyMatch(e -> "click".equals(e.getString("event_key"))
                && e.getJSONArray("event_attrs").toString().contains("\"11\"") && e.getJSONArray("event_attrs").toString().contains("\"value\":3"))));

        // with no clips yet, a tap inside the package's video rectangle asks for them
        EditDataManager.getInstance().initData(null);
        ActivityController<PostersVideoCreateActivity> create = Robolectric.buildActivity(PostersVideoCreateActivity.class, open).setup();
        assertTrue(waitFor(() -> create.get().findViewById(R.id.btn_posters_video_publish).getAlpha() < 1f));
        layout(create.get().getWindow().getDecorView());
        LiveWindow preview = create.get().findViewById(R.id.lw_ms_create_play);
        PointF inside = preview.mapCanonicalToView(new PointF(0, -50));
        View boxes = create.get().findViewById(R.id.pcbv_boxs);
        boxes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, inside.x, inside.y, 0));
        boxes.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, inside.x, inside.y, 0));
        assertEquals(ExtraMediaActivity.class.getName(), shadowOf(create.get()).getNextStartedActivity().getComponent().getClassName());
        // past the guide, a touch outside the video, which then gets no more of that gesture, leaves the next drag on it a drag, not a tap
        shadowOf(create.get()).clearNextStartedActivities();
        create.get().findViewById(R.id.pgv_guide).performClick();
        View frame = (View) boxes.getParent();
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 2, 2, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(30, 30, MotionEvent.ACTION_DOWN, inside.x, inside.y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(30, 40, MotionEvent.ACTION_MOVE, inside.x + 40, inside.y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(30, 50, MotionEvent.ACTION_UP, inside.x + 40, inside.y, 0));
        assertNull(shadowOf(create.get()).getNextStartedActivity());
        // the package's music plays under the poster
        MusicInfo music = EditDataManager.getInstance().getEditData().getSingleMusic();
        assertTrue(new File(music.getFilePath()).isFile() && music.getOutPoint() > 0);

        // the picked clip fills the poster, and publishing hands the video on to be saved
        List<MSMediaInfo> clips = new ArrayList<>();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8});
        }
        MSMediaInfo clip = new MSMediaInfo();
        clip.setFilePath(picture.getAbsolutePath());
        clip.setFileType(0);
        clips.add(clip);
        EditDataManager.getInstance().getEditData().setMsMediaInfoList(clips);
        create.pause().stop().restart().start().resume();
        View publish = create.get().findViewById(R.id.btn_posters_video_publish);
        assertTrue(waitFor(() -> publish.getAlpha() == 1f));
        // with a clip in place, tapping the picture opens the poster's editor on it
        create.get().onVideoClick();
        Intent edit = shadowOf(create.get()).getNextStartedActivity();
        assertEquals(PosterExtraEditActivity.class.getName(), edit.getComponent().getClassName());
        PosterExtraEditActivity editor = Robolectric.buildActivity(PosterExtraEditActivity.class, edit).setup().get();
        assertTrue(!editor.isFinishing());
        // its 下一步 brings this poster screen back, with its package, rather than a new one without
        editor.findViewById(R.id.tv_extra_bottom_next).performClick();
        Intent back = shadowOf(editor).getNextStartedActivity();
        assertEquals(PostersVideoCreateActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, editor.getPackageManager().resolveActivity(back, 0).activityInfo.launchMode);

        publish.performClick();
        Intent save = shadowOf(create.get()).getNextStartedActivity();
        assertNotNull(save);
        assertEquals(PublishVideoActivity.class.getName(), save.getComponent().getClassName());
        // the video carries the package's caption, the poster's name
        assertEquals("Shop opening", MSMaterilControl.getInstance().getM_timeline().getFirstCaption().getText());
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
