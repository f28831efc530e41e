package com.veltatix.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.soltevio.backend.Backend;
import com.soltevio.backend.FeedRoutes;
import com.soltevio.video360.R;
import com.veltatix.home.hot.HotVideoLinearAdapter;
import com.veltatix.home.hot.model.HotVideoItem;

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

/** A channel's page: its hottest videos come from the server, only those of this channel. */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        FeedRoutes.reset();
        FeedRoutes.addUser("u1", "小明");
        FeedRoutes.addVideo("a1", "u1", "海边日落", "c1");
        FeedRoutes.addVideo("b1", "u1", "城市夜景", "c2");
        FeedRoutes.addVideo("a2", "u1", "海边冲浪", "c1");
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theChannelShowsItsOwnVideos() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelActivity.startActivity(host, "c1", "旅行");
        Intent intent = shadowOf(host).getNextStartedActivity();
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.channel_videolist);
        HotVideoLinearAdapter adapter = (HotVideoLinearAdapter) list.getAdapter();
        List<String> ids = new ArrayList<>();
        waitFor(() -> {
            ids.clear();
            for (HotVideoItem item : adapter.getDatas()) {
                ids.add(item.getAssetId());
            }
            return !ids.isEmpty();
        });
        assertEquals("[a2, a1]", ids.toString());
    }
}
