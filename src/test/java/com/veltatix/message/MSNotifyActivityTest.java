package com.veltatix.message;

import static com.veltatix.user.UserTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.soltevio.backend.Backend;
import com.soltevio.backend.FeedRoutes;
import com.soltevio.video360.R;
import com.veltatix.message.msnotify.MSNotifyActivity;
import com.veltatix.message.msnotify.MSNotifyAdapter;
import com.veltatix.message.msnotify.dto.MSNotifyChildResp;
import com.veltatix.user.UserTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The service's notices: the list comes from the server, and a deleted notice stays gone. */
@RunWith(RobolectricTestRunner.class)
public class MSNotifyActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        FeedRoutes.reset();
        UserTestSupport.signInAs("me");
    }

    private static List<String> titles(MSNotifyActivity screen) {
        List<String> titles = new ArrayList<>();
        for (MSNotifyChildResp item : ((MSNotifyAdapter) ((RecyclerView) screen.findViewById(R.id.notify_list)).getAdapter()).getList()) {
            titles.add(item.message.title);
        }
        return titles;
    }

    @Test
    public void theNoticesShowNewestFirstAndADeletedOneStaysGone() throws Exception {
        MSNotifyActivity screen = Robolectric.buildActivity(MSNotifyActivity.class).setup().get();
        await(() -> titles(screen).size() == 2);
        assertEquals("[社区公约, 欢迎加入]", titles(screen).toString());

        // the long-press menu's delete
        MSNotifyAdapter adapter = (MSNotifyAdapter) ((RecyclerView) screen.findViewById(R.id.notify_list)).getAdapter();
        screen.deleteMsg(adapter.getList().get(0).message.message_id, 0);
        await(() -> titles(screen).size() == 1);

        MSNotifyActivity again = Robolectric.buildActivity(MSNotifyActivity.class).setup().get();
        await(() -> titles(again).size() == 1);
        assertEquals("[欢迎加入]", titles(again).toString());
    }
}
