package com.ms.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ms.app.activity.MainNewActivity;
import com.soltevio.backend.Backend;
import com.soltevio.backend.FeedRoutes;
import com.soltevio.video360.R;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.home.hot.HotViewItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ms.com.main.library.mine.main.adapter.HotAdapterN;

/** The community tab's hot feed: videos come from the server, page by page, and open in the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class HotFeedTest {

    @Before
    public void setUp() {
        Backend.start();
        FeedRoutes.reset();
        FeedRoutes.addUser("u1", "小明");
        FeedRoutes.addVideo("a1", "u1", "海边日落", "c1");
        FeedRoutes.addVideo("a2", "u1", "城市夜景", "c1");
        FeedRoutes.addVideo("a3", "u1", "雪山", "c2");
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static List<String> ids(HotAdapterN adapter) {
        List<String> ids = new ArrayList<>();
        for (HotViewItem item : adapter.getDatas()) {
            ids.add(item.getAssetId());
        }
        return ids;
    }

    @Test
    public void theHotTabShowsTheServersVideosAndOpensOneInDetail() throws Exception {
        MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        activity.findViewById(R.id.hot_rl).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        RecyclerView list = activity.findViewById(R.id.rv_new_hot_content);
        HotAdapterN adapter = (HotAdapterN) list.getAdapter();
        waitFor(() -> ids(adapter).contains("a1"));
        // newest first while no video is praised
        assertEquals("[a3, a2, a1]", ids(adapter).toString());

        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void loadingMoreAppendsTheNextPageUntilNoneIsLeft() throws Exception {
        for (int i = 4; i <= 25; i++) {
            FeedRoutes.addVideo("a" + i, "u1", "第" + i + "个", "c1");
        }
        MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        activity.findViewById(R.id.hot_rl).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        RecyclerView list = activity.findViewById(R.id.rv_new_hot_content);
        HotAdapterN adapter = (HotAdapterN) list.getAdapter();
        waitFor(() -> ids(adapter).contains("a25"));
        assertEquals(20, ids(adapter).size());

        HotFragmentN hot = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager()
                .findFragmentByTag(HotNewFragment.class.getName()).getChildFragmentManager().getFragments()) {
            if (f instanceof HotFragmentN) {
                hot = (HotFragmentN) f;
            }
        }
        // once the first load's refresh header is gone, the list scrolled to its end loads the
        // next page by itself
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View pull = activity.findViewById(R.id.hot_refresh_list);
        pull.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 1080, 1920);
        list.scrollBy(0, 100000);
        waitFor(() -> ids(adapter).size() == 25);
        assertEquals("a1", ids(adapter).get(24));

        // past the last page the list stays as it is
        hot.onLoadMore(false);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(25, ids(adapter).size());
    }
}
