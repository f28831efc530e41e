/*
 * Checks the caption-style list screen for a signed-in user against the test backend. The first
 * test waits for the list to load from the backend, lays it out so its rows exist, and chooses the
 * first style twice: the first tap downloads it and the second offers 使用. The second test checks
 * that 管理 switches its label to 取消 and opens a delete menu whose delete button is disabled.
 */
package library.mv.com.mssdklibrary;

import static library.mv.com.flicker.BackendSupport.signIn;
import static library.mv.com.flicker.BackendSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The caption styles list: 使用 is offered once a style is chosen, and 管理 switches to choosing styles to delete. */
@RunWith(RobolectricTestRunner.class)
public class CaptionstyleNewActivityTest {

    @Test
    public void useIsOfferedOnlyForAChosenStyle() {
        // A signed-in user is needed for the style list to load from the backend.
        signIn("u-captions", "");
        CaptionstyleNewActivity activity = Robolectric.buildActivity(CaptionstyleNewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_ms_content);
        // More than two entries means real styles have arrived, not just the list's fixed entries.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 2));
        View use = activity.findViewById(R.id.use_rl);
        assertNotEquals(View.VISIBLE, use.getVisibility());

        // The list is measured and laid out so `getChildAt(0)` returns a bound row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // the first style is downloaded when first chosen; once it is kept, choosing it offers 使用
        ThemeInfo first = (ThemeInfo) list.getChildAt(0).getTag(R.id.iv_item_theme_icon);
        list.getChildAt(0).performClick();
        // The download finishes off the main thread; it counts as done once the database has a
        // record for that id.
        assertTrue(waitFor(() -> DBMaterialFileHelper.getInstance().isHaveMaterialByID(first.getId()) != null));
        list.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, use.getVisibility());
    }

    @Test
    public void manageReadsItsWordAndOpensTheDeleteMenu() {
        signIn("u-captions", "");
        CaptionstyleNewActivity activity = Robolectric.buildActivity(CaptionstyleNewActivity.class).setup().get();
        TextView manage = activity.findViewById(R.id.btn_top_title_right);
        assertEquals("管理", manage.getText().toString());
        manage.performClick();
        assertEquals("取消", manage.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.manage_menu).getVisibility());
        // nothing is chosen yet, so nothing can be deleted
        assertTrue(!activity.findViewById(R.id.delete).isEnabled());
    }
}
