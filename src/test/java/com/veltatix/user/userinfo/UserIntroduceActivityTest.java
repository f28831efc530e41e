/*
 * Checks what UserIntroduceActivity returns when the introduction is saved empty. A plain host
 * activity starts the editor through its static starter with an empty string. The intent it
 * records is used to build the editor, and the finish button is clicked. The RESULT_OK extra is
 * then compared with the hint text shown in the editor's field.
 */
package com.veltatix.user.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.soltevio.video360.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the editor's introduction: left empty, the introduction the field shows is handed back. */
@RunWith(RobolectricTestRunner.class)
public class UserIntroduceActivityTest {

    @Test
    public void anEmptyIntroductionHandsBackTheShownOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserIntroduceActivity.startActivity(host, "");
        // Robolectric only records started activities, so the intent is taken from the host's
        // shadow and the editor is built from it here.
        Intent intent = shadowOf(host).getNextStartedActivity();
        UserIntroduceActivity edit = Robolectric.buildActivity(UserIntroduceActivity.class, intent).setup().get();

        edit.findViewById(R.id.finish).performClick();

        // The hint is read after the click, so it is compared as it stands once finishing has run.
        String shown = ((EditText) edit.findViewById(R.id.et_intro_des)).getHint().toString();

        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(shown, shadowOf(edit).getResultIntent().getStringExtra(UserIntroduceActivity.INTRODUCE_DES_SAVE));
    }
}
