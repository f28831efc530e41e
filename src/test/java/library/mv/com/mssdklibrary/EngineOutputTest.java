/*
 * Checks what the video engine hands back to the editor: a compiled file for publishing, and the
 * colours of a new caption. It reuses `MSCreateActivityTest` as a helper object. Because JUnit
 * does not run that object's `@Before` and `@After`, each test calls `freshEditor` itself, and
 * `close` calls the helper's cleanup after every test.
 */
package library.mv.com.mssdklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.meicam.sdk.NvsTimelineCaption;
import com.soltevio.device.Media;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import library.mv.com.flicker.BackendSupport;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.utils.CaptionUtils;

/** What the editor gets back from the video engine: the compiled file and its captions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Media.Player.class, Media.Retriever.class})
public class EngineOutputTest {

    // The helper keeps the controller it opens in its own field, so its `close` can destroy that
    // screen.
    private final MSCreateActivityTest editor = new MSCreateActivityTest();

    @After
    public void close() {
        // This releases the helper's open editor and resets the start intent, as the helper's own
        // `@After` would.
        editor.close();
    }

    @Test
    public void aTwoClipExportLastsTheTimelineAndPassesTheLengthCheck() throws Exception {
        editor.freshEditor();
        BackendSupport.signIn("u-export", "");
        // Two 2000 ms clips make a timeline of 2000000 + 2000000 = 4000000 µs.
        MSCreateActivity activity = editor.open(new ArrayList<>(Arrays.asList(
                MSCreateActivityTest.media("e1.mp4", 1, 2000), MSCreateActivityTest.media("e2.mp4", 1, 2000))), 1);
        MSCreateActivityTest.waitFor(() -> MSMaterilControl.getInstance().getM_timeline().getDuration() == 4000000);

        activity.findViewById(R.id.btn_top_create_publish).performClick();
        // Choosing 720 in the resolution dialog starts the compile; the publish screen is started
        // when it ends.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_resolution_720).performClick();
        MSCreateActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent publish = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishVideoActivityNew.class.getName(), publish.getComponent().getClassName());
        File output = null;
        // The compiled file is whichever extra is a string ending in `.mp4`; if several match, the
        // last one seen wins.
        for (String key : publish.getExtras().keySet()) {
            Object value = publish.getExtras().get(key);
            output = value instanceof String && ((String) value).endsWith(".mp4") ? new File((String) value) : output;
        }
        // The 4000000 µs timeline should compile to a file that `Media.read` reports as 4000 ms.
        assertEquals(4000, Media.read(output.getAbsolutePath())[0]);
    }

    @Test
    public void aNewCaptionKeepsTheEngineColoursThatTheStyleLeavesUnset() throws Exception {
        editor.freshEditor();
        editor.open(new ArrayList<>(Arrays.asList(MSCreateActivityTest.media("c1.jpg", 0, 0))), 1);
        CaptionstyleInfo typed = new CaptionstyleInfo();
        typed.setText("hello");
        typed.setEndTime(2000000);
        // The caption sets only text and end time, so every colour comes from the engine's
        // defaults.
        NvsTimelineCaption caption = MSMaterilControl.getInstance().addCaptionstyleInfo(typed);
        assertNotNull(caption);

        // The caption is read back from the engine into a fresh style object; a null second
        // argument is accepted here.
        CaptionstyleInfo saved = CaptionUtils.changeNvsTimelineCaption(caption, null);
        assertEquals("hello", saved.getText());
        // The outline alpha of 1 and text red of 1 are the engine's values; the read-back keeps
        // them instead of replacing them with empty colours.
        assertEquals(1, saved.getOutlineColor().a, 0.001);
        assertEquals(1, saved.getTextColor().r, 0.001);
    }
}
