/*
 * Opens the banner preview through its own static starter, with three templates and the second one
 * chosen. The activity is built from the intent the starter queued on a plain caller activity. The
 * banner's centred item and the name header must both start on the chosen template and both move
 * on after a scroll of one item's width.
 */
package library.mv.com.flicker.newtemplate.prolist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.soltevio.video360.R;

import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The banner version of the template preview: it opens on the chosen template and follows the centred one. */
@RunWith(RobolectricTestRunner.class)
public class TemplatePreShowListActivity2Test {

    @Test
    public void theBannerOpensOnTheChosenTemplateAndFollowsTheCentredOne() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<NewTemplateDTO> list = new ArrayList<>();
        list.add(template("1", "Summer trip"));
        list.add(template("2", "City walk"));
        list.add(template("3", "New year"));
        // The starter gets the chosen template and the whole list, plus false and 3. The test only
        // uses the intent it leaves queued on the caller.
        TemplatePreShowListActivity2.startTemplatePreShowActivity(caller, list.get(1), list, false, 3);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        TemplatePreShowListActivity2 activity = Robolectric.buildActivity(TemplatePreShowListActivity2.class, intent).setup().get();
        // Idles the looper so tasks posted during setup run before the banner's position is read.
        ShadowLooper.idleMainLooper();

        BannerRecyclerView banner = activity.findViewById(R.id.recyclerview);
        TextView name = activity.findViewById(R.id.template_name_tv);
        assertEquals(3, banner.getAdapter().getItemCount());
        assertEquals(1, banner.getCenterPosition());
        assertEquals("City walk", name.getText().toString());

        // moving one item on brings the next template to the centre, and the header follows it
        banner.scrollBy(banner.getChildAt(0).getWidth(), 0);
        ShadowLooper.idleMainLooper();
        // Scrolling by the first child's width moves the centre from index 1 to index 2, and the
        // header must then read New year.
        assertEquals(2, banner.getCenterPosition());
        assertEquals("New year", name.getText().toString());
    }

    /**
     * Every template is type 2 with three slots and has no package URL, since nothing is
     * downloaded in this test.
     */
    private static NewTemplateDTO template(String id, String name) {
        NewTemplateDTO dto = new NewTemplateDTO();
        dto.setId(id);
        dto.setName(name);
        dto.setType(2);
        dto.setTemplate_material_number(3);
        return dto;
    }
}
