/*
 * Searches from SearchNewActivity by typing into the search box and firing the search action. It
 * then reads each result tab's list from the child fragments of SearchCenterFragment. setUp seeds
 * two users and two works, so each keyword matches only the names and titles that contain it. Rows
 * are measured and laid out by hand before they are tapped, so view holders exist for position 0.
 */
package ms.com.main.library.search;

import static ms.com.main.library.MineTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ms.app.search.activity.SearchNewActivity;
import com.soltevio.backend.FeedRoutes;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.user.UserTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import ms.com.main.library.MineTestSupport;
import ms.com.main.library.R;
import ms.com.main.library.search.adapter.SearchResultEventAdapter;
import ms.com.main.library.search.adapter.SearchResultVideoAdapter;
import ms.com.main.library.search.fragment.SearchCenterFragment;
import ms.com.main.library.search.fragment.SearchResultEventFragment;
import ms.com.main.library.search.fragment.SearchResultUserFragment;
import ms.com.main.library.search.fragment.SearchResultVideoFragment;

/** Searching from the search screen: the users and works that hold the keyword, each in its tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultTest {

    /**
     * Built anew in setUp after the routes are seeded, so its first loads see this test's data.
     */
    private SearchNewActivity activity;

    @Before
    public void setUp() {
        MineTestSupport.signIn("searcher-1");
        FeedRoutes.reset();
        FeedRoutes.addUser("u-wed", "婚礼剪辑小王");
        FeedRoutes.addUser("u-other", "旅拍阿明");
        FeedRoutes.addVideo("501", "u-other", "海边婚礼 Vlog", "1");
        FeedRoutes.addVideo("502", "u-other", "山里日出", "1");
        activity = Robolectric.buildActivity(SearchNewActivity.class).setup().get();
    }

    @Test
    public void aKeywordFindsTheMatchingUsersAndWorks() throws Exception {
        // The keyword occurs in one user name and in the title of video 501 only; video 502's
        // title lacks it.
        search("婚礼");
        final RecyclerView users = list(SearchResultUserFragment.class);
        final RecyclerView videos = list(SearchResultVideoFragment.class);
        assertTrue(await(() -> users.getAdapter().getItemCount() == 1
                && ((SearchResultVideoAdapter) videos.getAdapter()).getList().size() == 1));
        assertEquals("501", ((SearchResultVideoAdapter) videos.getAdapter()).getList().get(0).getAsset_id());
    }

    @Test
    public void aSignedUpUserIsFoundByNameAndAFingerOnTheRowOpensTheirPage() throws Exception {
        // The signed-up user is searched by the name built from the last four digits of the phone
        // number, after signInAs switches back to searcher-1.
        UserTestSupport.signUp("13800047391", "secret123");
        UserTestSupport.signInAs("searcher-1");
        search("用户7391");
        final RecyclerView users = list(SearchResultUserFragment.class);
        assertTrue(await(() -> users.getAdapter().getItemCount() == 1));

        // A height spec of 0 is UNSPECIFIED; layout then gives the list a 1080 by 1000 box, so row
        // 0 gets a holder.
        users.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        users.layout(0, 0, 1080, 1000);
        View row = users.findViewHolderForAdapterPosition(0).itemView;
        // DOWN then UP at the row's centre, both at time 0, form a tap; idling the looper then
        // runs the posted click.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.getWidth() / 2f, row.getHeight() / 2f, 0));
        }
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalPageActivity.class.getName(), page.getComponent().getClassName());
        // Opening the page must not make searcher-1 follow the user found.
        assertFalse(FeedRoutes.follows("searcher-1", page.getStringExtra("userId")));
    }

    @Test
    public void aKeywordFindsTheActivitiesNamedByItWithTheirVideosAndATapOpensOne() throws Exception {
        // the app reads an activity video's author id as a number, as the server's ids are
        FeedRoutes.addUser("20001", "城市漫游");
        // The longer addVideo call passes extra fields that tie video 503 to the activity the
        // keyword should find; that activity's name is not seeded in this test.
        FeedRoutes.addVideo("503", "20001", "城市夜景", "1", "102", 0, null, null);
        search("城市");
        final RecyclerView events = list(SearchResultEventFragment.class);
        assertTrue(await(() -> events.getAdapter() != null && events.getAdapter().getItemCount() == 1));
        assertEquals("我的城市", ((SearchResultEventAdapter) events.getAdapter()).getList().get(0).name);

        events.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        // Laying the events list out at 1080 by 1500 creates row 0, whose nested activity_video
        // list holds the one video.
        events.layout(0, 0, 1080, 1500);
        RecyclerView videos = events.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.activity_video);
        assertEquals(1, videos.getAdapter().getItemCount());
        // A click on the video's image opens VideoDetailActivity with assetId 503.
        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_img).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("503", detail.getStringExtra("assetId"));
    }

    @Test
    public void aKeywordNothingHoldsLeavesEveryTabEmpty() throws Exception {
        // No user, work or activity contains this keyword, so every tab must show its no-data
        // title.
        search("不存在的词");
        for (Class<? extends Fragment> tab : Arrays.asList(SearchResultUserFragment.class, SearchResultVideoFragment.class, SearchResultEventFragment.class)) {
            // The no-data title sits two parents above the result list, in the tab's own layout.
            final TextView title = (TextView) ((View) list(tab).getParent().getParent()).findViewById(R.id.tv_no_data_title);
            assertTrue(tab.getSimpleName(), await(() -> title.isShown() && "无结果".equals(title.getText().toString())));
        }
    }

    private void search(String keyword) throws Exception {
        EditText box = activity.findViewById(com.soltevio.video360.R.id.search_content);
        box.setText(keyword);
        // The search is fired as an editor action, as the keyboard's search key would send it, and
        // the center fragment is then awaited.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(await(() -> center() != null && center().isAdded()));
    }

    private SearchCenterFragment center() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchCenterFragment) {
                return (SearchCenterFragment) f;
            }
        }
        return null;
    }

    /**
     * The await result is ignored here; the assertNotNull after it names the tab that never
     * appeared. If several fragments match, the last one with a view is used.
     */
    private RecyclerView list(Class<? extends Fragment> tab) throws Exception {
        final Fragment[] found = {null};
        await(() -> {
            for (Fragment f : center().getChildFragmentManager().getFragments()) {
                // Fragments without a view are skipped, since the result list is read from the
                // view.
                if (tab.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        assertNotNull(tab.getSimpleName(), found[0]);
        return found[0].getView().findViewById(R.id.search_result_list);
    }
}
