/*
 * Seeds the backend feed with two users and three videos, then drives the search screen through
 * its keyboard action, its text changes and its tabs. A recursive view walk reads the video result
 * ids out of whichever result list is on screen. A second walk finds views that are actually
 * shown. Each test waits with awaitAdvancing, because every reply comes back through the looper.
 * One test first goes through the main screen to get the search intent that carries the hot words,
 * and another reopens the screen to read its history.
 */
package com.ms.app.search.activity;

import static com.veltatix.user.UserTestSupport.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ms.app.activity.MainNewActivity;
import com.soltevio.backend.Backend;
import com.soltevio.backend.FeedRoutes;
import com.soltevio.video360.R;
import com.veltatix.home.follow.model.dto.FollowVideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ms.com.main.library.search.adapter.SearchHotAdapter;
import ms.com.main.library.search.adapter.SearchResultVideoAdapter;

/** Searching: the keyword goes to the server, and the videos that match come back into the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchNewActivityTest {

    /**
     * Rebuilt in setUp for each test, and replaced inside a test when it needs a screen opened
     * with a different intent or a second time.
     */
    private SearchNewActivity activity;

    @Before
    public void setUp() {
        Backend.start();
        // Reset before seeding so that videos added by an earlier test don't join this test's
        // results.
        FeedRoutes.reset();
        FeedRoutes.addUser("u1", "小明");
        FeedRoutes.addUser("u2", "小红");
        // Two of the three titles contain the keyword 海边 (a1 and a3), while a2's does not; a3 is
        // added last.
        FeedRoutes.addVideo("a1", "u1", "海边日落", "c1");
        FeedRoutes.addVideo("a2", "u2", "城市夜景", "c1");
        FeedRoutes.addVideo("a3", "u2", "海边冲浪", "c2");
        activity = Robolectric.buildActivity(SearchNewActivity.class).setup().get();
    }

    /**
     * Stops descending at a RecyclerView whose adapter is a SearchResultVideoAdapter and adds its
     * items' asset ids in list order. Other ViewGroups are searched child by child, and plain
     * views add nothing.
     */
    private static void collect(View v, List<String> into) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof SearchResultVideoAdapter) {
            for (FollowVideoItem item : ((SearchResultVideoAdapter) ((RecyclerView) v).getAdapter()).getList()) {
                into.add(item.assetId);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    /**
     * Builds a fresh list on every call, so each poll sees the results as they are now rather than
     * an earlier snapshot.
     */
    private List<String> videoResults() {
        List<String> ids = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), ids);
        return ids;
    }

    @Test
    public void searchingShowsTheMatchingVideosNewestFirst() throws Exception {
        EditText box = activity.findViewById(R.id.search_content);
        box.setText("海边");
        // the keyboard's key sends the action that the box declares
        box.onEditorAction(box.getImeOptions() & EditorInfo.IME_MASK_ACTION);

        awaitAdvancing(() -> !videoResults().isEmpty());
        // Only a1 and a3 match the keyword; a3, added after a1, comes first in newest-first order.
        assertEquals("[a3, a1]", videoResults().toString());

        // the users tab is taken by tapping its word
        View users = activity.findViewById(R.id.tv_child_tab_second);
        // The tab's label may not take clicks itself, so the loop climbs to the nearest clickable
        // ancestor, which is the view the tab's click goes to.
        View tab = users;
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // The tab's container, not the label, carries the selected state.
        assertTrue(activity.findViewById(R.id.ll_child_tab_second).isSelected());
    }

    @Test
    public void aKeywordNothingMatchesShowsNoResults() throws Exception {
        // Checked before searching, so the title found by the later wait comes from this search
        // and not from the screen's starting state.
        List<View> noData = new ArrayList<>();
        findShown(activity.getWindow().getDecorView(), R.id.tv_no_data_title, noData);
        assertTrue(noData.isEmpty());
        EditText box = activity.findViewById(R.id.search_content);
        box.setText("沙漠");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The list is cleared on each poll so that a match from an earlier poll can't end the
        // wait.
        awaitAdvancing(() -> {
            noData.clear();
            findShown(activity.getWindow().getDecorView(), R.id.tv_no_data_title, noData);
            return !noData.isEmpty();
        });
        // The no-data title and an empty result list must agree.
        assertTrue(videoResults().isEmpty());
    }

    @Test
    public void theCommunityTabsHotWordsShowAndTypingSuggestsFromTheServer() throws Exception {
        // Opens the main screen and taps its hot_rl tab, then lets 300 ms of looper time pass so
        // the tab's work can run.
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.findViewById(R.id.hot_rl).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        List<String> hot = new ArrayList<>();
        Intent[] search = new Intent[1];
        // The hot words come from the server later, so each poll taps the search button again and
        // takes the intent that tap started. The wait ends only when that intent carries a
        // non-empty hotsearch_list.
        awaitAdvancing(() -> {
            main.findViewById(R.id.iv_main_new_search).performClick();
            search[0] = shadowOf(main).getNextStartedActivity();
            return search[0] != null && !search[0].getStringArrayListExtra("hotsearch_list").isEmpty();
        });
        // Opening the search screen with that intent makes it show the hot words the intent
        // carries.
        activity = Robolectric.buildActivity(SearchNewActivity.class, search[0]).setup().get();
        ViewGroup tags = activity.findViewById(R.id.search_hot_view);
        // Each tag is a child of search_hot_view, and its word is in the child's text view.
        for (int i = 0; i < tags.getChildCount(); i++) {
            hot.add(((TextView) tags.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        // containsAll accepts extra words and any order, and the list is printed if the check
        // fails.
        assertTrue(hot.toString(), hot.containsAll(Arrays.asList("旅行", "美食", "日落", "Vlog")));

        // The tip is hidden before anything is typed.
        assertFalse(activity.findViewById(R.id.search_tips_tv).isShown());

        ((EditText) activity.findViewById(R.id.search_content)).setText("海边");
        RecyclerView suggestions = activity.findViewById(R.id.rv_search_content);
        // Typing asks the server for suggestions; the wait ends when exactly the two titles
        // containing the keyword have arrived.
        awaitAdvancing(() -> suggestions.getAdapter() != null && ((SearchHotAdapter) suggestions.getAdapter()).getList().size() == 2);
        // The suggestions come in the same order as the results, with a3's title before a1's.
        assertEquals("[海边冲浪, 海边日落]", ((SearchHotAdapter) suggestions.getAdapter()).getList().toString());
        assertTrue(suggestions.isShown());
        assertFalse(tags.isShown());

        // a cleared box shows the hot words again, without the old suggestions and tip
        ((EditText) activity.findViewById(R.id.search_content)).setText("");
        // Idling runs the text-change handling that swaps the suggestions back to the hot words.
        ShadowLooper.idleMainLooper();
        assertTrue(tags.isShown());
        assertFalse(suggestions.isShown());
        assertFalse(activity.findViewById(R.id.search_tips_tv).isShown());
    }

    @Test
    public void aSearchedKeywordStaysInTheHistory() throws Exception {
        EditText box = activity.findViewById(R.id.search_content);
        box.setText("海边");
        // the keyboard's key sends the action that the box declares
        box.onEditorAction(box.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        awaitAdvancing(() -> !videoResults().isEmpty());

        // A new screen instance still lists the keyword, so the history outlives the screen that
        // searched.
        activity = Robolectric.buildActivity(SearchNewActivity.class).setup().get();
        ViewGroup history = activity.findViewById(R.id.search_history_view);
        awaitAdvancing(() -> history.getChildCount() > 0);
        // Only one keyword was searched, so it is the first history tag.
        assertEquals("海边", ((TextView) history.getChildAt(0).findViewById(R.id.text)).getText().toString());
    }

    /**
     * Adds views that have the id and are shown, without descending into a match. Views that have
     * the id but are hidden, or lie under a hidden parent, are skipped.
     */
    private static void findShown(View v, int id, List<View> into) {
        if (v.getId() == id && v.isShown()) {
            into.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                findShown(((ViewGroup) v).getChildAt(i), id, into);
            }
        }
    }
}
