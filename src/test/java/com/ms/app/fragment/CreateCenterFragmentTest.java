/*
 * Builds the main screen, which opens on the create tab, and waits until the template strip shows
 * real templates rather than placeholders. The strip is then laid out and its second card tapped.
 * The started intent must target the preview list and carry the template list together with a
 * start position that points at the expected template.
 */
package com.ms.app.fragment;

import static com.veltatix.user.UserTestSupport.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ms.app.activity.MainNewActivity;
import com.ms.app.adapter.CreateTempleAdapter;
import com.soltevio.backend.Backend;
import com.soltevio.video360.R;

import library.mv.com.flicker.newtemplate.activity.TemplatePreShowListActivity;
import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The create tab's strip of recommended templates: a tap on one opens its preview. */
@RunWith(RobolectricTestRunner.class)
public class CreateCenterFragmentTest {

    @Test
    public void aTapOnATemplateOfTheStripOpensItsPreview() {
        Backend.start();
        MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // While placeholders show, the first entry's name is null; the wait below treats a
        // non-null name as the point where the server's templates have replaced them.
        RecyclerView strip = activity.findViewById(R.id.create_center_create_rv);
        // four placeholders show until the templates arrive
        awaitAdvancing(() -> strip.getAdapter() != null && ((CreateTempleAdapter) strip.getAdapter()).getList().get(0).getName() != null);
        // A height spec of 0 is UNSPECIFIED with size 0, so the strip measures its content height
        // before being laid out 400 px tall.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        strip.layout(0, 0, 1080, 400);

        // Adapter position 1 is the second card; the click is sent to its picture view.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_template_iv).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplatePreShowListActivity.class.getName(), preview.getComponent().getClassName());
        // the newest first: the preview starts on the second newest of the templates it can move between
        List<NewTemplateDTO> templates = (List<NewTemplateDTO>) preview.getSerializableExtra("newtemplatedtolist");
        // The position extra indexes into the list extra, so the two must agree for the named
        // template to come out.
        assertEquals("New year", templates.get(preview.getIntExtra("position", -1)).getName());
    }
}
