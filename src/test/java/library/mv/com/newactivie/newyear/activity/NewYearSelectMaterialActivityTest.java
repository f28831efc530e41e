/*
 * Opens the new year activity screen for a signed-in user, with an activity id and name in the
 * intent. It waits on the head list's NewYearHeadAdapter until the server's two openings arrive,
 * then checks the first one's description and that it starts out selected.
 */
package library.mv.com.newactivie.newyear.activity;

import static library.mv.com.flicker.BackendSupport.signIn;
import static library.mv.com.flicker.BackendSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.soltevio.video360.R;

import library.mv.com.newactivie.newyear.adapter.NewYearHeadAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The new year activity lists its film openings from the server. */
@RunWith(RobolectricTestRunner.class)
public class NewYearSelectMaterialActivityTest {

    @Test
    public void theActivityListsTheFilmOpeningsOfItsCategory() throws Exception {
        signIn("u1", "t1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewYearSelectMaterialActivity.class);
        // The extras go on the intent passed to buildActivity, so they are present when the
        // activity is created.
        intent.putExtra("activityId", "new-year");
        intent.putExtra("activityName", "New year");
        NewYearSelectMaterialActivity activity = Robolectric.buildActivity(NewYearSelectMaterialActivity.class, intent).setup().get();
        RecyclerView openings = activity.findViewById(R.id.head_content_rv);
        NewYearHeadAdapter adapter = (NewYearHeadAdapter) openings.getAdapter();
        assertTrue(waitFor(() -> adapter.getItemCount() == 2));
        assertEquals("Fireworks", adapter.getList().get(0).getDescription());
        // The first opening is selected without any click from the test.
        assertTrue(adapter.getList().get(0).isSelected());
    }
}
