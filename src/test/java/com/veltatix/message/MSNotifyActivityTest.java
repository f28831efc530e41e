/*
 * Signs in as "me" against a freshly reset backend and drives the service-notice screen. titles
 * reads the adapter's items under notify_list, so tests wait on loaded data rather than on views.
 * The delete test removes the top notice through deleteMsg and then builds a new screen, which
 * must still lack it. The text test lays the RecyclerView out at a fixed size to read what the
 * rows show. The push test checks that a notice opened with only the application as context starts
 * MSNotifyActivity.
 */
package com.veltatix.message;

import static com.veltatix.user.UserTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltevio.backend.Backend;
import com.soltevio.backend.FeedRoutes;
import com.soltevio.video360.R;
import com.veltatix.jiguang.PushMessageReceiver;
import com.veltatix.message.msnotify.MSNotifyActivity;
import com.veltatix.message.msnotify.MSNotifyAdapter;
import com.veltatix.message.msnotify.dto.MSNotifyChildResp;
import com.veltatix.user.UserTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.NotificationMessage;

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
        // Each item is an MSNotifyChildResp, and the title is read from its message.
        for (MSNotifyChildResp item : ((MSNotifyAdapter) ((RecyclerView) screen.findViewById(R.id.notify_list)).getAdapter()).getList()) {
            titles.add(item.message.title);
        }
        return titles;
    }

    @Test
    public void theNoticesShowNewestFirstAndADeletedOneStaysGone() throws Exception {
        MSNotifyActivity screen = Robolectric.buildActivity(MSNotifyActivity.class).setup().get();
        // No notices are added in this class, so both come from what the backend holds after
        // reset.
        await(() -> titles(screen).size() == 2);
        assertEquals("[社区公约, 欢迎加入]", titles(screen).toString());

        // the long-press menu's delete
        MSNotifyAdapter adapter = (MSNotifyAdapter) ((RecyclerView) screen.findViewById(R.id.notify_list)).getAdapter();
        // Passes the top item's message_id together with its position 0, so the server and the
        // list both drop the same notice.
        screen.deleteMsg(adapter.getList().get(0).message.message_id, 0);
        await(() -> titles(screen).size() == 1);

        // A new screen loads its list again from the server; if the delete had only changed the
        // old screen's list, two notices would come back.
        MSNotifyActivity again = Robolectric.buildActivity(MSNotifyActivity.class).setup().get();
        await(() -> titles(again).size() == 1);
        assertEquals("[欢迎加入]", titles(again).toString());
    }

    @Test
    public void aNoticeReadsAsItsTextAndALinkOnlyWhereItHasOne() throws Exception {
        MSNotifyActivity screen = Robolectric.buildActivity(MSNotifyActivity.class).setup().get();
        await(() -> titles(screen).size() == 2);
        RecyclerView list = screen.findViewById(R.id.notify_list);
        List<String> texts = new ArrayList<>();
        // Measure and layout run inside the wait, because RecyclerView creates its rows only
        // during layout and the data may arrive after an earlier pass.
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            texts.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView content = list.getChildAt(i).findViewById(R.id.msg_content);
                // Children without msg_content are skipped, so only notice rows count towards the
                // two.
                if (content != null) {
                    texts.add(content.getText().toString());
                }
            }
            return texts.size() == 2;
        });
        // Only the second notice carries a link, and it points at the local backend on
        // Backend.PORT, so the expected text is built from that port.
        assertEquals("[请发布原创内容，友善评论。, 欢迎来到这里，拍下你的第一个短视频吧。上手指南：http://127.0.0.1:" + Backend.PORT + "/pages/guide.html]",
                texts.toString());
    }

    @Test
    public void aTappedHelperNoticeOpensTheNoticesWithNoScreenOfTheAppOpen() {
        // the last screen closed: the notice is handled with the application's context
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        Application app = RuntimeEnvironment.getApplication();
        // Clears earlier launches, so the one read below is the start the receiver makes.
        shadowOf(app).clearNextStartedActivities();
        NotificationMessage notice = new NotificationMessage();
        notice.notificationExtras = "{\"action\":\"openMsHelper\",\"memberType\":1,\"type\":2}";
        PushMessageReceiver receiver = new PushMessageReceiver();
        // Arrival is delivered before opening, in that order, just as both events reach the
        // receiver for one notice.
        receiver.onNotifyMessageArrived(app, notice);
        receiver.onNotifyMessageOpened(app, notice);
        assertEquals(MSNotifyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
