package com.veltatix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

    /** The view in the tree that reads exactly this word, or null. */
    private static View withText(View view, String word) {
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void acceptingTheAgreementByItsShownWordStoresItAndOpensTheStartScreen() {
        ActivityController<PrivacyActivity> controller = Robolectric.buildActivity(PrivacyActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        View agree = withText(dialog.getWindow().getDecorView(), "同意");
        assertEquals(R.id.dialog_ok, agree.getId());
        assertTrue(agree.isShown() && agree.getWidth() > 0);
        agree.performClick();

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
