/*
 * Checks two channel screens against the seeded backend: the channel's video list and its rank
 * list. setUp starts Backend, clears FeedRoutes and seeds one user with videos spread over
 * channels. Each test opens the screen through its static starter from a bare host activity and
 * catches the recorded intent with shadowOf. It builds the target activity from that intent, then
 * polls its adapter with awaitAdvancing until the asynchronous load has filled it.
 */
package com.veltatix.channel;

import static com.veltatix.user.UserTestSupport.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.soltevio.backend.Backend;
import com.soltevio.backend.FeedRoutes;
import com.soltevio.video360.R;
import com.veltatix.home.hot.HotVideoLinearAdapter;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.personal.channel.ChannelRankVideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ms.com.main.library.mine.main.channel.ChannelRankListActivity;
import ms.com.main.library.mine.main.channel.ChannelRankListAdapter;

/** A channel's page: its hottest videos come from the server, only those of this channel. */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        // The clear comes before seeding, so each test sees only the videos added here and in the
        // test itself.
        FeedRoutes.reset();
        FeedRoutes.addUser("u1", "小明");
        // a1 and a2 belong to channel c1 and b1 to c2, so b1 must never appear in c1's list.
        FeedRoutes.addVideo("a1", "u1", "海边日落", "c1");
        FeedRoutes.addVideo("b1", "u1", "城市夜景", "c2");
        FeedRoutes.addVideo("a2", "u1", "海边冲浪", "c1");
    }

    @Test
    public void theChannelShowsItsOwnVideos() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric this only records the intent; getNextStartedActivity then takes it off
        // the host.
        ChannelActivity.startActivity(host, "c1", "旅行");
        Intent intent = shadowOf(host).getNextStartedActivity();
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.channel_videolist);
        HotVideoLinearAdapter adapter = (HotVideoLinearAdapter) list.getAdapter();
        List<String> ids = new ArrayList<>();
        awaitAdvancing(() -> {
            // The lambda runs once per poll, so clearing first keeps earlier passes from adding
            // duplicate ids.
            ids.clear();
            for (HotVideoItem item : adapter.getDatas()) {
                ids.add(item.getAssetId());
            }
            return !ids.isEmpty();
        });
        // a2 was added after a1 and comes first, and b1 is left out.
        assertEquals("[a2, a1]", ids.toString());
    }

    @Test
    public void aChannelsRankListRanksOnlyItsOwnVideos() throws Exception {
        // These videos use channel ids "1" and "2", apart from c1 and c2; only t1 and t2 belong to
        // channel 1, which the starter below opens.
        FeedRoutes.addVideo("t1", "u1", "旅途", "1");
        FeedRoutes.addVideo("t2", "u1", "远方", "1");
        FeedRoutes.addVideo("f1", "u1", "面馆", "2");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelRankListActivity.startActivity(host, "旅行", 1);
        ChannelRankListActivity ranks = Robolectric.buildActivity(ChannelRankListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = ranks.findViewById(R.id.rv_channel_content);
        ChannelRankListAdapter adapter = (ChannelRankListAdapter) list.getAdapter();
        List<String> ranked = new ArrayList<>();
        awaitAdvancing(() -> {
            ranked.clear();
            for (ChannelRankVideoItem item : adapter.getList()) {
                // Joining rank and id in one string checks both the order and the numbering in a
                // single comparison.
                ranked.add(item.getRank() + ":" + item.getAsset_id());
            }
            return !ranked.isEmpty();
        });
        // no praises yet: the newer first
        assertEquals("[1:t2, 2:t1]", ranked.toString());
    }
}
