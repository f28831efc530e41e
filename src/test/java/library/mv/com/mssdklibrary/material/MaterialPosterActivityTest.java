/*
 * Opens the material centre's poster page for a signed-in user and waits for its template list to
 * fill from the backend. It then measures and lays out the window at 1080 by 1920, so the first
 * poster's views have positions that can be compared.
 */
package library.mv.com.mssdklibrary.material;

import static library.mv.com.flicker.BackendSupport.signIn;
import static library.mv.com.flicker.BackendSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltevio.video360.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The material centre's video posters: the first label's posters are laid out with their names. */
@RunWith(RobolectricTestRunner.class)
public class MaterialPosterActivityTest {

    @Test
    public void thePostersOfALabelAreListed() {
        signIn("u-posters", "");
        MaterialPosterActivity activity = Robolectric.buildActivity(MaterialPosterActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // waitFor returns whether the condition came true in time, hence assertTrue. The list is
        // looked up again on each poll.
        assertTrue(waitFor(() -> ((RecyclerView) root.findViewById(R.id.template_rv)).getAdapter().getItemCount() > 0));
        RecyclerView posters = root.findViewById(R.id.template_rv);
        // An explicit measure and layout at a fixed size gives the list its children and
        // positions, which getChildAt(0) and the top and bottom checks rely on.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View first = posters.getChildAt(0);
        assertEquals("Shop opening", ((TextView) first.findViewById(R.id.item_template_tv)).getText().toString());
        // The name must sit below the icon, not overlap it.
        assertTrue(first.findViewById(R.id.item_template_tv).getTop() >= first.findViewById(R.id.iv_item_diary_icon).getBottom());
    }
}
