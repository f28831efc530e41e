/*
 * Opens the mine tab by attaching a MineNewFragment to a bare FragmentActivity. setUp first signs
 * in creator-1 and seeds the feed routes with that creator, a second user and one video owned by
 * the second user. Each test adds works if it needs them, calls open, then waits on the works list
 * or its title, so all seeding must finish before open is called.
 */
package ms.com.main.library.mine.controller;

import static ms.com.main.library.MineTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.app.fragment.MineNewFragment;
import com.soltevio.backend.FeedRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ms.com.main.library.MineTestSupport;

/** The mine tab, through its controller: the signed-in user's published works. */
@RunWith(RobolectricTestRunner.class)
public class MineControllerTest {

    @Before
    public void setUp() {
        MineTestSupport.signIn("creator-1");
        FeedRoutes.reset();
        FeedRoutes.addUser("creator-1", "小创作者");
        FeedRoutes.addUser("someone-else", "别人");
        // Video 901 belongs to someone-else, so it must never count among creator-1's works in
        // either test.
        FeedRoutes.addVideo("901", "someone-else", "别人的作品", "1");
    }

    @Test
    public void theMineTabShowsAtMostFourOfTheUsersWorks() throws Exception {
        // Five works with ids 801 to 805 are added, one more than the four the list should hold,
        // so the cap is exercised.
        for (int i = 1; i <= 5; i++) {
            FeedRoutes.addVideo("80" + i, "creator-1", "作品" + i, "1");
        }
        View page = open();
        final RecyclerView works = page.findViewById(com.soltevio.video360.R.id.rv_works);
        assertTrue(await(() -> works.getAdapter().getItemCount() == 4));
        assertEquals("已发布的作品", ((TextView) page.findViewById(com.soltevio.video360.R.id.tv_works_title)).getText().toString());
    }

    @Test
    public void withNoWorksTheSectionHides() throws Exception {
        View page = open();
        final TextView title = page.findViewById(com.soltevio.video360.R.id.tv_works_title);
        // With no works of creator-1, the title ends in a count of 0 and the list itself is set to
        // GONE instead of showing an empty list.
        assertTrue(await(() -> "已发布的作品(0)".equals(title.getText().toString())));
        assertEquals(View.GONE, page.findViewById(com.soltevio.video360.R.id.rv_works).getVisibility());
    }

    private View open() {
        // commitNow attaches the fragment synchronously, so getView is already non-null when open
        // returns it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineNewFragment mine = new MineNewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        return mine.getView();
    }
}
