/*
 * Checks the volume panel on EnterpriseAddMusicCreateActivity. Before the activity starts, a
 * streaming context and a 720x1280, 25 fps timeline with one four-second clip are put into the
 * MSMaterilControl singleton, and EditDataManager is given empty data. This is the shared state
 * the screen is entered with. The volume button and the panel's tick are then clicked, and the
 * visibility of the panel and the bottom bar is compared after each click.
 */
package library.mv.com.flicker.enterprisetemplate.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.soltevio.video360.R;

import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The enterprise template's music screen, as the create screen's 下一步 hands it the timeline. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseAddMusicCreateActivityTest {

    @Test
    public void theVolumeButtonOpensTheVolumePanelInPlaceOfTheBottomBarAndItsTickClosesIt() {
        // The streaming context is created on the Robolectric application before any timeline is
        // made from it.
        NvsStreamingContext context = NvsStreamingContext.init(RuntimeEnvironment.getApplication(), null, 0);
        NvsVideoResolution resolution = new NvsVideoResolution();
        resolution.imageWidth = 720;
        resolution.imageHeight = 1280;
        // The frame rate is 25/1 and the audio resolution is a default instance.
        NvsTimeline timeline = context.createTimeline(resolution, new NvsRational(25, 1), new NvsAudioResolution());
        // Clip in and out points are in microseconds, so 0 to 4000000 is four seconds of the still
        // image.
        timeline.appendVideoTrack().appendClip("assets:/black.jpg", 0, 4000000);
        MSMaterilControl.getInstance().setNvsStreamingContext(context);
        // Both context and timeline go into the shared control before the activity is built.
        MSMaterilControl.getInstance().setM_TimeLine(timeline);
        // A new EditData starts the edit session with nothing in it.
        EditDataManager.getInstance().initData(new EditData());

        EnterpriseAddMusicCreateActivity activity = Robolectric.buildActivity(EnterpriseAddMusicCreateActivity.class).setup().get();
        View panel = activity.findViewById(R.id.volcontrol_v);
        View bottom = activity.findViewById(R.id.hs_create_bottom_title);

        // The panel takes the bottom bar's place: one becomes visible and the other gone.
        activity.findViewById(R.id.iv_create_volume_set).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());

        // The tick hides the panel and brings the bottom bar back.
        activity.findViewById(R.id.iv_vol_submit).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
    }
}
