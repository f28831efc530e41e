/*
 * Opens FusionDraftActivity for a newly signed-in user whose team id is new. The first test waits
 * until the space line shows an empty team's usage and checks that the empty state is visible. The
 * second test gives the activity a reply holding one draft by calling getFusionDraftSuccess
 * directly. It then lays out the list, taps the row and checks that PreViewActivity is the next
 * activity started.
 */
package com.ms.app.fusionmedia;

import static library.mv.com.flicker.BackendSupport.signIn;
import static library.mv.com.flicker.BackendSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.app.fusionmedia.activity.FusionDraftActivity;
import com.ms.app.fusionmedia.dto.DraftResourceResp;
import com.ms.app.fusionmedia.preview.PreViewActivity;
import com.soltevio.video360.R;
import com.veltatix.fusion.FusionResourceDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The cloud drafts: the screen finds the team's draft folder, then lists it with the team's space. */
@RunWith(RobolectricTestRunner.class)
public class FusionDraftActivityTest {

    @Test
    public void theDraftsOfTheTeamAreListedWithItsSpace() throws Exception {
        signIn("u3", "team-" + System.nanoTime());
        FusionDraftActivity activity = Robolectric.buildActivity(FusionDraftActivity.class).setup().get();
        TextView space = activity.findViewById(R.id.draft_space_tv);
        // For a new team the space line settles at 0M/10G, and the list's empty state is visible.
        assertTrue(waitFor(() -> "0M/10G".equals(space.getText().toString())));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sv_state).getVisibility());
    }

    @Test
    public void tappingADraftOpensItsPreview() throws Exception {
        signIn("u4", "team-" + System.nanoTime());
        FusionDraftActivity activity = Robolectric.buildActivity(FusionDraftActivity.class).setup().get();
        TextView space = activity.findViewById(R.id.draft_space_tv);
        // Waiting for the activity's own reply first means that reply arrives before the one the
        // test injects.
        assertTrue(waitFor(() -> "0M/10G".equals(space.getText().toString())));
        // the team's draft folder answers with one draft
        FusionResourceDTO draft = new FusionResourceDTO();
        draft.setUuid("draft-1");
        draft.setName("trip.zip");
        DraftResourceResp reply = new DraftResourceResp();
        reply.setList(Collections.singletonList(draft));
        // The reply is handed in through the activity's success callback, so no server request is
        // made for it.
        activity.getFusionDraftSuccess(reply, 0);
        RecyclerView list = activity.findViewById(R.id.share_draft_active_rv);
        // The list gets an exact layout so that its row views exist before one is tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // This list has no header, so child 0 is the injected draft.
        list.getChildAt(0).performClick();
        assertEquals(new ComponentName(activity, PreViewActivity.class), shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
