/*
 * Seeds the backend feed with one video by home-author, opens the home tab and waits until the
 * adapter's first item is that video. A synthetic touch drag on the refresh view then pulls the
 * list down. In the first test a newer video was added beforehand and must reach the top. In the
 * second the routes are emptied, and the old rows must stay, each of them bound. newest() reads
 * the first item's asset id, or null while the list is empty.
 */
package com.ms.app.fragment;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms.app.activity.MainNewActivity;
import com.ms.app.adapter.HomePageAdapter;
import com.soltevio.backend.Backend;
import com.soltevio.backend.FeedRoutes;
import com.soltevio.video360.R;
import com.veltatix.user.UserTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The home tab's feed: pulling it down loads it again from the server. */
@RunWith(RobolectricTestRunner.class)
public class HomeRefreshTest {

    @Test
    public void pullingTheFeedDownLoadsItAgain() {
        Backend.start();
        FeedRoutes.addUser("home-author", "作者");
        FeedRoutes.addVideo("70500", "home-author", "早些的作品", "1");
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.findViewById(R.id.home).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView feed = main.findViewById(R.id.home_active_rv);
        UserTestSupport.await(() -> "70500".equals(newest(feed)));

        FeedRoutes.addVideo("70501", "home-author", "新的作品", "1");
        View pull = main.findViewById(R.id.home_refresh_list);
        long t = SystemClock.uptimeMillis();
        // The gesture goes down at y 100, moves ten times in 80 px steps (180, 260, and so on up
        // to 900) at 10 ms intervals, then lifts at 900 after 200 ms, making an 800 px pull.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + 80 * i, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 900, 0));
        ShadowLooper.idleMainLooper();
        // The result of waitFor is not checked here; the assertEquals that follows is what fails
        // the test if the new video never arrives.
        UserTestSupport.waitFor(() -> "70501".equals(newest(feed)));
        assertEquals("70501", newest(feed));
    }

    @Test
    public void aRefreshThatFindsNoVideosKeepsTheFeed() {
        Backend.start();
        FeedRoutes.addUser("home-author", "作者");
        FeedRoutes.addVideo("70600", "home-author", "一个作品", "1");
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.findViewById(R.id.home).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView feed = main.findViewById(R.id.home_active_rv);
        UserTestSupport.await(() -> "70600".equals(newest(feed)));

        // Clearing the routes means the refresh reply holds no videos.
        FeedRoutes.reset();
        View pull = main.findViewById(R.id.home_refresh_list);
        // pullDown drains the looper after the release; the wait below then watches the header,
        // the refresh view's first child, until it shows its finished text.
        pullDown(pull);
        // the reply holds no videos: the refresh ends and the loaded rows stay, each bound
        UserTestSupport.await(() -> "刷新完成".equals(((TextView) ((ViewGroup) pull).getChildAt(0)).getText().toString()));
        // A 20000 px height lays out every row, so the number of child views can be compared with
        // the adapter's item count.
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 20000);
        assertEquals("70600", newest(feed));
        // Equal counts show that no row was dropped or left unbound after the empty reply.
        assertEquals(feed.getAdapter().getItemCount(), feed.getChildCount());
    }

    /**
     * Makes the same 800 px drag as the first test and drains the looper, so the release is
     * handled before the caller waits.
     */
    private static void pullDown(View pull) {
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + 80 * i, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 900, 0));
        ShadowLooper.idleMainLooper();
    }

    private static String newest(RecyclerView feed) {
        HomePageAdapter adapter = (HomePageAdapter) feed.getAdapter();
        // Returning null for an empty list keeps the awaited conditions false, instead of
        // throwing, while data is still loading.
        return adapter.getDatas().isEmpty() ? null : adapter.getDatas().get(0).getAsset_id();
    }
}
