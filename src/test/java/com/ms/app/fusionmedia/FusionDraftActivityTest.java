package com.ms.app.fusionmedia;

import static library.mv.com.flicker.BackendSupport.signIn;
import static library.mv.com.flicker.BackendSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ms.app.fusionmedia.activity.FusionDraftActivity;
import com.soltevio.video360.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cloud drafts: the screen finds the team's draft folder, then lists it with the team's space. */
@RunWith(RobolectricTestRunner.class)
public class FusionDraftActivityTest {

    @Test
    public void theDraftsOfTheTeamAreListedWithItsSpace() throws Exception {
        signIn("u3", "team-" + System.nanoTime());
        FusionDraftActivity activity = Robolectric.buildActivity(FusionDraftActivity.class).setup().get();
        TextView space = activity.findViewById(R.id.draft_space_tv);
        assertTrue(waitFor(() -> "0M/10G".equals(space.getText().toString())));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sv_state).getVisibility());
    }
}
