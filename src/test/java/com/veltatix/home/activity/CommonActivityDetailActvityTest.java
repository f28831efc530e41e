/*
 * Seeds the backend with one user and three videos, and checks that the activity page shows only
 * the two videos that carry the activity id "102" it is opened with. The page is launched the way
 * the app launches it: startActivity on a plain host queues an intent, and Robolectric builds the
 * page from that intent. A recursive walk of the window's view tree collects every RecyclerView.
 * Only lists backed by HotVideoLinearNewAdapter are read, so the expected string joins those lists
 * in view-tree order.
 */
package com.veltatix.home.activity;

import static com.veltatix.user.UserTestSupport.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.soltevio.backend.Backend;
import com.soltevio.backend.FeedRoutes;
import com.veltatix.home.hot.HotVideoLinearNewAdapter;
import com.veltatix.home.hot.model.HotVideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** An activity's page: its lists hold the videos that joined it, from the server. */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityDetailActvityTest {

    @Test
    public void theActivityListsTheVideosThatJoinedIt() {
        Backend.start();
        FeedRoutes.reset();
        FeedRoutes.addUser("u1", "小明");
        FeedRoutes.addVideo("j1", "u1", "城市清晨", "1", "102", 0, null, null);
        // n1 carries no activity id, so an n1 in the result would mean the page showed a video
        // that did not join.
        FeedRoutes.addVideo("n1", "u1", "没参加", "1");
        FeedRoutes.addVideo("j2", "u1", "城市夜晚", "1", "102", 0, null, null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonActivityDetailActvity.startActivity(host, "102", "", "我的城市");
        // getNextStartedActivity hands back the intent that startActivity queued on the host, so
        // the page receives the same extras it would receive in the app.
        CommonActivityDetailActvity page = Robolectric.buildActivity(CommonActivityDetailActvity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        List<String> shown = new ArrayList<>();
        // The condition can run more than once, so shown is cleared at the start of each pass;
        // without that, ids from an earlier pass would pile up.
        awaitAdvancing(() -> {
            shown.clear();
            for (RecyclerView list : lists(page.getWindow().getDecorView(), new ArrayList<>())) {
                if (list.getAdapter() instanceof HotVideoLinearNewAdapter) {
                    for (Object item : ((HotVideoLinearNewAdapter) list.getAdapter()).getList()) {
                        shown.add(((HotVideoItem) item).getAssetId());
                    }
                }
            }
            // Two lists of two joined videos make four ids, so reaching four means both lists have
            // loaded.
            return shown.size() >= 4;
        });
        // the latest and the hottest list each: newest first, and as no one praised them, newest first too
        assertEquals("[j2, j1, j2, j1]", shown.toString());
    }

    /**
     * Depth-first in child order, a RecyclerView is added without searching its children. The same
     * list it was given comes back, so a caller can pass a new list inline.
     */
    private static List<RecyclerView> lists(View view, List<RecyclerView> into) {
        if (view instanceof RecyclerView) {
            into.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
