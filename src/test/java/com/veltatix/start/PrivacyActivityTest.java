package com.veltatix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.soltevio.video360.R;
import com.veltatix.util.SharePreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** The program's start: the privacy agreement, then the start screen. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void acceptingTheAgreementStoresItAndOpensTheStartScreen() {
        ActivityController<PrivacyActivity> controller = Robolectric.buildActivity(PrivacyActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.dialog_ok).performClick();

        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(StartActivityNew.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        assertTrue(SharePreferencesUtil.getInstance().getBoolean(AgreementTipDialog.class.getSimpleName(), false));
    }

    @Test
    public void onceAcceptedTheStartScreenOpensAtOnce() {
        Robolectric.buildActivity(PrivacyActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();

        ActivityController<PrivacyActivity> again = Robolectric.buildActivity(PrivacyActivity.class).setup();
        Intent next = shadowOf(again.get()).getNextStartedActivity();
        assertEquals(StartActivityNew.class.getName(), next.getComponent().getClassName());
    }
}
