/*
 * Calls the helpers behind the cloud media lists directly, without any activity. FormatUtils
 * formats byte sizes and checks folder names. FormatMediaUtils picks a file's MIME type.
 * FusionOperaUtils limits how often an operation may run.
 */
package com.ms.app.fusionmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ms.app.fusionmedia.utils.FusionOperaUtils;

import library.mv.com.fusionmedia.FormatMediaUtils;
import library.mv.com.fusionmedia.FormatUtils;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under the cloud media lists: sizes, names, file types and the tap throttle. */
@RunWith(RobolectricTestRunner.class)
public class CloudMediaRulesTest {

    @Test
    public void sizesAreShownInTheLargestUnitBelow1024() {
        // Sizes show one decimal: 500/1024 is about 0.49 and shows as 0.5K, while 1536/1024 is
        // 1.5K.
        assertEquals("0.5K", FormatUtils.getFormatSize(500));
        assertEquals("1.5K", FormatUtils.getFormatSize(1536));
        assertEquals("5.0M", FormatUtils.getFormatSize(5 * 1024 * 1024));
        // A double is passed because 3 times 1024 cubed, 3221225472, is more than an int can hold.
        assertEquals("3.0G", FormatUtils.getFormatSize(3.0 * 1024 * 1024 * 1024));
    }

    @Test
    public void aFolderNameMayHoldNoPunctuation() {
        // Letters, digits and spaces pass; a slash or full-width brackets fail the check.
        assertTrue(FormatUtils.checkFloderName("Holiday clips 2"));
        assertFalse(FormatUtils.checkFloderName("a/b"));
        assertFalse(FormatUtils.checkFloderName("年度【总结】"));
    }

    @Test
    public void aKnownMimeTypeWinsOverTheFileExtension() {
        MSMediaInfo audio = new MSMediaInfo();
        audio.setMime_type("audio/mpeg");
        audio.setFilePath("/sdcard/song.mp4");
        // A specific MIME type is kept even though the path ends in .mp4.
        assertEquals("audio/mpeg", FormatMediaUtils.setFileType(audio));

        MSMediaInfo video = new MSMediaInfo();
        video.setMime_type("application/octet-stream");
        video.setFilePath("/sdcard/clip.mp4");
        // A generic octet-stream type falls back to the extension, and .mp4 gives video/mp4.
        assertEquals("video/mp4", FormatMediaUtils.setFileType(video));
    }

    @Test
    public void theTransferListsAllowOneOperationASecond() throws Exception {
        FusionOperaUtils throttle = new FusionOperaUtils();
        // The first call is allowed and an immediate second is refused; after sleeping 1050 ms,
        // just over a second, a call is allowed again.
        assertTrue(throttle.isCanOpera());
        assertFalse(throttle.isCanOpera());
        Thread.sleep(1050);
        assertTrue(throttle.isCanOpera());
    }
}
