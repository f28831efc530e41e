/*
 * Exercises the camera screen end to end under Robolectric, with the media player and retriever
 * replaced by the project's `Media` shadows. `openCamera` prepares every test the same way: it
 * grants the permissions, registers a back camera, hands back a running music service on bind, and
 * idles the looper until the preview starts. The tests then drive the screen with touches and
 * clicks and read the shared `NvsStreamingContext` singleton's state. Each test ends by pausing,
 * stopping and destroying its controller so the engine is released before the next test.
 */
package library.mv.com.mscamre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.meicam.sdk.NvsStreamingContext;
import com.soltevio.device.Media;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.util.MsCameraUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import library.mv.com.mssdklibrary.MSCreateActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.service.MusicService;

/** The camera: it opens on the preview, the record button records a take, and done hands it to the editor. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Media.Player.class, Media.Retriever.class})
public class MSCamreActivityNewTest {

    // Sends a down event and an up event 50 ms apart at (10, 10). The record button needs real
    // touch events; `performClick` alone would skip its touch handling.
    private static void press(View button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Opens the camera with its permissions, a back camera and the app's music service. */
    private static ActivityController<MSCamreActivityNew> openCamera() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the permissions up front means the screen never asks for them, so the
        // permission notice stays hidden.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Only camera index 0 is registered here, as a back camera; a test that wants a front
        // camera adds it before calling this method.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // The music service runs in the app; its binder is what bindService hands back.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // Without this mapping, `bindService` for `MusicService` would bind to nothing, and the
        // screen's music features would have no service to talk to.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(app, MusicService.class)));

        // `setup` drives the activity through create, start and resume, so the screen is visible
        // when the looper is idled.
        ActivityController<MSCamreActivityNew> controller = Robolectric.buildActivity(MSCamreActivityNew.class).setup();
        // The camera starts 50 ms after the screen opens.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return controller;
    }

    @Test
    public void theCameraRecordsATakeAndHandsItToTheEditor() throws Exception {
        ActivityController<MSCamreActivityNew> controller = openCamera();
        MSCamreActivityNew activity = controller.get();
        NvsStreamingContext engine = NvsStreamingContext.getInstance();
        // Before anything is pressed, the engine must already be in capture preview; otherwise the
        // record press below could not start a take.
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW, engine.getStreamingEngineState());
        // before a take there is nothing to finish or delete, and with the permissions granted
        // the permission notice and its 允许 stay hidden
        assertFalse(activity.findViewById(R.id.ll_ms_camera_done).isShown());
        assertFalse(activity.findViewById(R.id.ll_ms_camera_del).isShown());
        assertFalse(activity.findViewById(R.id.tv_pers_allow).isShown());

        View record = activity.findViewById(R.id.ccv_new_camera_shot);
        // The press starts recording at once: the state is read right after it, with no looper
        // idle in between.
        press(record);
        assertEquals(2, engine.getStreamingEngineState());
        // A take is kept when it lasts over 2 s; the button comes back after that.
        for (int i = 0; i < 50 && !record.isClickable(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        press(record);
        // The second press stops the take; idling runs the posted work that saves the file and
        // shows the done button.
        ShadowLooper.idleMainLooper();

        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW, engine.getStreamingEngineState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_ms_camera_done).getVisibility());
        // Exactly one `.mp4` must be in the camera's video folder, so the folder holds only this
        // take.
        File[] takes = new File(MsCameraUtils.getVideoPath()).listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, takes.length);
        // the take lasts the time recorded, as its container says
        long length = Media.read(takes[0].getAbsolutePath())[0];
        assertTrue(length >= 2000);

        // Done hands the take to the editor with the length that the phone reads from it
        activity.findViewById(R.id.ll_ms_camera_done).performClick();
        ShadowLooper.idleMainLooper();
        // `getNextStartedActivity` removes the intent from the shadow's queue, so it is read only
        // once.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(MSCreateActivity.class.getName(), edit.getComponent().getClassName());
        // The extra is a path to a file holding the picks as JSON, not the JSON itself; the first
        // entry is the take.
        String picks = FileUtil.readFileContent(edit.getStringExtra(MSCreateActivity.EXTRA_MEDIA_SELECTED));
        MSMediaInfo take = MSJsonUtils.getArrayData(picks, MSMediaInfo.class).get(0);
        assertEquals(takes[0].getAbsolutePath(), take.getFilePath());
        assertEquals(length, take.getDuration());
        // The camera is torn down before the editor is built, so the two screens do not hold the
        // engine at once.
        controller.pause().stop().destroy();

        // the editor puts the take itself on its timeline, not a black picture in its place
        ActivityController<MSCreateActivity> editor = Robolectric.buildActivity(MSCreateActivity.class, edit).setup();
        ShadowLooper.idleMainLooper();
        // The clip at index 0 of the editor's video track must point at the take's own file.
        assertEquals(takes[0].getAbsolutePath(), MSMaterilControl.getInstance().getM_videoTrack().getClipByIndex(0).getFilePath());
        editor.pause().stop().destroy();
    }

    @Test
    public void aTakeTheEngineRefusesLeavesTheCameraReadyForAnother() {
        ActivityController<MSCamreActivityNew> controller = openCamera();
        MSCamreActivityNew activity = controller.get();
        NvsStreamingContext engine = NvsStreamingContext.getInstance();
        // with the preview stopped the engine refuses to record
        engine.stop();
        View record = activity.findViewById(R.id.ccv_new_camera_shot);
        press(record);
        ShadowLooper.idleMainLooper();
        // The failure is reported by a toast with this exact text.
        assertEquals("录制失败请重试", ShadowToast.getTextOfLatestToast());
        // The material bar stays shown, so the screen is back in its ready state rather than stuck
        // in recording.
        assertTrue(activity.findViewById(R.id.ll_ms_camera_material).isShown());

        // once the preview is back, the next press records
        engine.startCapturePreview(0, 3, 4, null);
        ShadowLooper.idleMainLooper();
        press(record);
        // The state is read straight after the press, as in the first test.
        assertEquals(2, engine.getStreamingEngineState());
        controller.pause().stop().destroy();
    }

    @Test
    public void theFlashShowsOnTheBackCameraAndHidesOnTheFront() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The front camera sits at index 1 next to the back camera that `openCamera` registers at
        // 0, so the switch button has two cameras to move between.
        ShadowCamera.addCameraInfo(1, front);
        ActivityController<MSCamreActivityNew> controller = openCamera();
        View flash = controller.get().findViewById(R.id.ll_ms_camera_shoot_ligheoff);
        // Opening on the back camera shows the flash control.
        assertEquals(View.VISIBLE, flash.getVisibility());

        View turn = controller.get().findViewById(R.id.ll_ms_camera_shoot_overturn);
        // Each switch is followed by a 100 ms idle so that posted camera restarts run before the
        // visibility is read.
        turn.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, flash.getVisibility());
        turn.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, flash.getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void theFilterPanelOpensWithItsNoFilterEntryFirst() {
        ActivityController<MSCamreActivityNew> controller = openCamera();
        controller.get().findViewById(R.id.iv_camera_videofx).performClick();
        ShadowLooper.idleMainLooper();

        // The filter panel is a dialog, so it is found through `ShadowDialog` rather than in the
        // activity's view tree.
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // Laying the panel out binds its list, whose first entry is the no-filter header.
        View root = panel.getWindow().getDecorView();
        // Width is exact at 1080 and height is at most 1920, so the list lays out its items and
        // the no-filter header gets bound.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        View none = root.findViewById(R.id.tv_theme_no_title);
        assertTrue(none.isShown());
        controller.pause().stop().destroy();
    }
}
