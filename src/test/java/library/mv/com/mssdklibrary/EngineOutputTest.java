package library.mv.com.mssdklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.meicam.sdk.NvsTimelineCaption;
import com.veltatix.util.MsCameraUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import library.mv.com.flicker.BackendSupport;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.utils.CaptionUtils;

/** What the editor gets back from the video engine: the compiled file and its captions. */
@RunWith(RobolectricTestRunner.class)
public class EngineOutputTest {

    private final MSCreateActivityTest editor = new MSCreateActivityTest();

    /** The length in ms that an MP4 file's movie header gives, as a phone's player reads it; 0 without one. */
    public static long containerMillis(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        for (int i = 4; i + 24 <= bytes.length; i++) {
            if (bytes[i] == 'm' && bytes[i + 1] == 'v' && bytes[i + 2] == 'h' && bytes[i + 3] == 'd') {
                ByteBuffer header = ByteBuffer.wrap(bytes);
                return (header.getInt(i + 20) & 0xffffffffL) * 1000 / header.getInt(i + 16);
            }
        }
        return 0;
    }

    @After
    public void close() {
        editor.close();
    }

    @Test
    public void aTwoClipExportLastsTheTimelineAndPassesTheLengthCheck() throws Exception {
        editor.freshEditor();
        BackendSupport.signIn("u-export", "");
        // the phone's player reads a compiled file's length from its container
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (File file : new File(MsCameraUtils.getGenerateVideoPath()).listFiles()) {
                if (source.equals(DataSource.toDataSource(file.getAbsolutePath()))) {
                    try {
                        return new ShadowMediaPlayer.MediaInfo((int) containerMillis(file), 0);
                    } catch (IOException e) {
                        break;
                    }
                }
            }
            return new ShadowMediaPlayer.MediaInfo(0, 0);
        });
        MSCreateActivity activity = editor.open(new ArrayList<>(Arrays.asList(
                MSCreateActivityTest.media("e1.mp4", 1, 2000), MSCreateActivityTest.media("e2.mp4", 1, 2000))), 1);
        MSCreateActivityTest.waitFor(() -> MSMaterilControl.getInstance().getM_timeline().getDuration() == 4000000);

        activity.findViewById(R.id.btn_top_create_publish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_resolution_720).performClick();
        MSCreateActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent publish = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishVideoActivityNew.class.getName(), publish.getComponent().getClassName());
        File output = null;
        for (String key : publish.getExtras().keySet()) {
            Object value = publish.getExtras().get(key);
            output = value instanceof String && ((String) value).endsWith(".mp4") ? new File((String) value) : output;
        }
        assertEquals(4000, containerMillis(output));
    }

    @Test
    public void aNewCaptionKeepsTheEngineColoursThatTheStyleLeavesUnset() throws Exception {
        editor.freshEditor();
        editor.open(new ArrayList<>(Arrays.asList(MSCreateActivityTest.media("c1.jpg", 0, 0))), 1);
        CaptionstyleInfo typed = new CaptionstyleInfo();
        typed.setText("hello");
        typed.setEndTime(2000000);
        NvsTimelineCaption caption = MSMaterilControl.getInstance().addCaptionstyleInfo(typed);
        assertNotNull(caption);

        CaptionstyleInfo saved = CaptionUtils.changeNvsTimelineCaption(caption, null);
        assertEquals("hello", saved.getText());
        assertEquals(1, saved.getOutlineColor().a, 0.001);
        assertEquals(1, saved.getTextColor().r, 0.001);
    }
}
