/*
 * Checks the feedback screen against the local backend. Submitting with an empty opinion only
 * shows a prompt toast and no dialog. A filled-in opinion and contact are sent and answered with a
 * PayStateDialog, and dismissing that dialog finishes the screen.
 */
package com.veltatix.user.setting;

import com.soltevio.backend.Backend;
import com.soltevio.video360.R;
import com.veltatix.user.UserTestSupport;
import com.veltatix.user.account.PayStateDialog;
import com.veltatix.user.feedback.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Feedback: an opinion is sent and thanked for; an empty one is asked for first. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void anOpinionIsSentAndTheThanksCloseTheScreen() {
        Backend.start();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入你的意见", UserTestSupport.latestToast());
        // The prompt was checked with no wait, so it comes before any reply, and no thanks dialog
        // may follow it.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayStateDialog);

        UserTestSupport.type(screen, R.id.opinions, "导出时希望能选帧率");
        UserTestSupport.type(screen, R.id.contact_info, "13800022201");
        screen.findViewById(R.id.btn_submit).performClick();
        assertTrue(UserTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayStateDialog));
        // Dismissing the thanks dialog is what closes the screen, so the wait comes after it.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(UserTestSupport.waitFor(screen::isFinishing));
    }
}
