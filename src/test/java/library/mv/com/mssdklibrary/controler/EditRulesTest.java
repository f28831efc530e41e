/*
 * Exercises three editing rules without any activity: MSMaterilControl.clearNullItem, the
 * thumbnail count and step that MSMaterilControl derives from its timeline, and DraftChangedUtil's
 * migration of stored drafts. The draft test round-trips through MSJsonUtils, so the migration
 * runs on a draft parsed from JSON. It then saves and reopens the draft to show that a second pass
 * leaves it unchanged.
 */
package library.mv.com.mssdklibrary.controler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import library.mv.com.fusionmedia.draft.TransferFxDTO;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.AduioInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.utils.DraftChangedUtil;

/** The rules the editing jobs rest on: the media list, thumbnail steps and stored drafts. */
@RunWith(RobolectricTestRunner.class)
public class EditRulesTest {

    private static MSMediaInfo media(String path) {
        MSMediaInfo info = new MSMediaInfo();
        info.setFilePath(path);
        return info;
    }

    @Test
    public void emptyPicksAreDroppedAndTheOrderKept() {
        MSMediaInfo a = media("a.jpg");
        MSMediaInfo b = media("b.jpg");
        MSMediaInfo c = media("c.jpg");
        ArrayList<MSMediaInfo> picks = new ArrayList<>(Arrays.asList(null, a, b, null, c, null));
        // Nulls are removed and the remaining picks keep their relative order. A null list yields
        // an empty list rather than an exception.
        assertEquals(Arrays.asList(a, b, c), MSMaterilControl.clearNullItem(picks));
        assertTrue(MSMaterilControl.clearNullItem(null).isEmpty());
    }

    @Test
    public void thumbnailsAreCappedAtAHundredByWideningTheStep() {
        NvsStreamingContext context = NvsStreamingContext.init(RuntimeEnvironment.getApplication(), null, 0);
        NvsVideoResolution resolution = new NvsVideoResolution();
        resolution.imageWidth = 1280;
        resolution.imageHeight = 720;
        NvsTimeline timeline = context.createTimeline(resolution, new NvsRational(25, 1), new NvsAudioResolution());
        // One clip of length 250000000 on a single video track gives the timeline the length that
        // the step checks below divide.
        timeline.appendVideoTrack().appendClip("assets:/black.jpg", 0, 250000000);
        MSMaterilControl control = MSMaterilControl.getInstance();
        // MSMaterilControl is a shared instance, so the timeline set here is cleared again at the
        // end of the test.
        control.setM_TimeLine(timeline);

        // The count is capped at 100, so each thumbnail covers 250000000 / 100 = 2500000, which
        // getLen then reports.
        assertEquals(100, control.getBitmapNum());
        assertEquals(2500000, control.getLen());
        // getBitmapNumNew works out its own count and overwrites the step with 250000000 / 500 =
        // 500000. getLen therefore depends on which count was asked for last.
        assertEquals(500, control.getBitmapNumNew());
        assertEquals(500000, control.getLen());
        // Gives the fraction of the timeline at a time: 125000000 / 250000000 = 0.5.
        assertEquals(0.5f, control.getVideoPre(125000000), 0.0001f);
        // Clears the shared control so this timeline does not leak into other tests.
        control.clearMSMaterilControl();
    }

    @Test
    public void anOldDraftIsMigratedOnceAndANewOneKeptAsSaved() {
        MSMediaInfo clip = media("clip.mp4");
        clip.setBrightness(1.2f);
        AduioInfo dubbing = new AduioInfo();
        dubbing.setStartTime(1000000);
        dubbing.setEndTime(3000000);
        EditData old = new EditData();
        old.setMsMediaInfoList(new ArrayList<>(Arrays.asList(clip)));
        old.setDubbingAudioList(new ArrayList<>(Arrays.asList(dubbing)));
        // Version 0 marks the draft as old, so getNewDraftEditData migrates it.
        old.setVersonCode(0);

        EditData migrated = DraftChangedUtil.getNewDraftEditData(MSJsonUtils.getData(MSJsonUtils.toJson(old), EditData.class));
        assertEquals(DraftChangedUtil.EDITDATA_ERSION, migrated.getVersonCode());
        // Migration stamps the current version and also flags the draft for a transition check.
        assertTrue(migrated.isNeedCheckChangeThransition());
        List<TransferFxDTO> fx = migrated.getMsMediaInfoList().get(0).getVideoFxList();
        // The clip's brightness becomes an effect of type 1. It is followed by a type 2 "Transform
        // 2D" effect with unit scale, in that order.
        assertEquals(Arrays.asList(1, 2), Arrays.asList(fx.get(0).getFxType(), fx.get(1).getFxType()));
        assertEquals(1.2f, fx.get(0).getBrightness(), 0.001f);
        assertEquals(1f, fx.get(1).getScaleX(), 0.001f);
        assertEquals("Transform 2D", fx.get(1).getBultinFxName());
        AduioInfo fixed = migrated.getDubbingAudioList().get(0);
        // The dubbing's original length is end minus start: 3000000 - 1000000 = 2000000.
        assertEquals(2000000, fixed.getAudioOrigionLength());
        assertEquals(500000, fixed.getStartOffset());

        // saveEditDataSetVersion stamps the draft, so reopening it does not migrate again. The
        // clip still has two effects, not four, and the offset stays 500000.
        String saved = MSJsonUtils.toJson(DraftChangedUtil.saveEditDataSetVersion(migrated));
        EditData reopened = DraftChangedUtil.getNewDraftEditData(MSJsonUtils.getData(saved, EditData.class));
        assertEquals(2, reopened.getMsMediaInfoList().get(0).getVideoFxList().size());
        assertEquals(500000, reopened.getDubbingAudioList().get(0).getStartOffset());
    }
}
