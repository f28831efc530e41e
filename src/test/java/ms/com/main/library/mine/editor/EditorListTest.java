/*
 * Checks the editor list that SearchEditorActivity shows in its fragment container against editors
 * approved on the server. Paging is observed through the fragment's private EditorController, read
 * by reflection, and its isLastPage decides whether onLoadMore fetches more.
 */
package ms.com.main.library.mine.editor;

import static ms.com.main.library.MineTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltevio.backend.MineRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ms.com.main.library.MineTestSupport;
import ms.com.main.library.R;
import ms.com.main.library.mine.editor.dto.EditorItem;
import ms.com.main.library.search.activity.SearchEditorActivity;

/** The editor list, as the search page's "editors" entry shows it: pages of approved editors from the server. */
@RunWith(RobolectricTestRunner.class)
public class EditorListTest {

    @Before
    public void setUp() {
        MineTestSupport.signIn("viewer-1");
    }

    @Test
    public void theListShowsApprovedEditorsAndLoadsTheNextPage() throws Exception {
        // Twenty-five approved editors span two pages, 20 on the first and 5 on the second.
        for (int i = 1; i <= 25; i++) {
            MineRoutes.approveEditor("editor-" + i, "剪辑师" + i);
        }
        final EditorListFragment fragment = open();
        final EditorAdapter adapter = (EditorAdapter) ((RecyclerView) fragment.getView().findViewById(R.id.rv_editor_list)).getAdapter();
        // the first reply is followed by a refresh that learns the page count
        assertTrue(await(() -> adapter.getList().size() == 20 && !controller(fragment).isLastPage()));
        // The first row is the first editor approved, so the server's order is kept.
        EditorItem first = adapter.getList().get(0);
        assertEquals("editor-1", first.getUser_id());
        assertEquals("剪辑师1", first.getUser_name());

        // onLoadMore(true) asks for the second page, which appends the remaining five after the
        // first twenty.
        fragment.onLoadMore(true);
        assertTrue(await(() -> adapter.getList().size() == 25));
        assertEquals("editor-25", adapter.getList().get(24).getUser_id());
        assertTrue("the second page is the last", controller(fragment).isLastPage());
        // A further load after the last page adds nothing, so the size stays 25 without any wait.
        fragment.onLoadMore(true);
        assertEquals(25, adapter.getList().size());
    }

    @Test
    public void withNoEditorsTheNoDataStateShows() throws Exception {
        EditorListFragment fragment = open();
        final View list = fragment.getView().findViewById(R.id.editor_refresh_list);
        // With no approved editors, the refresh list hides and the state view shows in its place.
        assertTrue(await(() -> list.getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.editor_sv_state).getVisibility());
    }

    /**
     * Reads the fragment's private mController; a reflection failure propagates and fails the
     * test.
     */
    private static EditorController controller(EditorListFragment fragment) throws ReflectiveOperationException {
        java.lang.reflect.Field f = EditorListFragment.class.getDeclaredField("mController");
        f.setAccessible(true);
        return (EditorController) f.get(fragment);
    }

    private EditorListFragment open() {
        SearchEditorActivity activity = Robolectric.buildActivity(SearchEditorActivity.class).setup().get();
        // The activity places the list fragment in fragment_container during setup, so it can be
        // found there without a wait.
        EditorListFragment fragment = (EditorListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertFalse(fragment == null);
        return fragment;
    }
}
