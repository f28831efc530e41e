/*
 * Opens the template list and waits for the three categories the server returns. It lays the list
 * out so its rows exist as child views, then taps the first template of the first category. The
 * preview intent must carry that category's whole template list plus the index of the tapped
 * template.
 */
package library.mv.com.flicker.newtemplate.activity;

import static library.mv.com.flicker.BackendSupport.signIn;
import static library.mv.com.flicker.BackendSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltevio.video360.R;

import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The template list loads its categories from the server; a template opens its preview. */
@RunWith(RobolectricTestRunner.class)
public class TemplatersListActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theListShowsTheServersCategoriesAndATemplateOpensItsPreview() throws Exception {
        signIn("u1", "t1");
        TemplatersListActivity activity = Robolectric.buildActivity(TemplatersListActivity.class).setup().get();
        RecyclerView categories = activity.findViewById(R.id.rv_posters);
        assertTrue(waitFor(() -> categories.getAdapter().getItemCount() == 3));
        // Measured and laid out by hand at 1080 by 1920, since a RecyclerView has no child views
        // to return from getChildAt until it is laid out.
        categories.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        categories.layout(0, 0, 1080, 1920);

        View first = categories.getChildAt(0);
        assertEquals("Travel", ((TextView) first.findViewById(R.id.category_name)).getText().toString());
        RecyclerView templates = first.findViewById(R.id.rv_category_posters);
        templates.getChildAt(0).performClick();

        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplatePreShowListActivity.class.getName(), preview.getComponent().getClassName());
        List<NewTemplateDTO> shown = (List<NewTemplateDTO>) preview.getSerializableExtra("newtemplatedtolist");
        // The tapped category holds two templates, and position must point at Summer trip among
        // them. The default of -1 makes get throw if the extra is missing.
        assertEquals(2, shown.size());
        assertEquals("Summer trip", shown.get(preview.getIntExtra("position", -1)).getName());
    }
}
