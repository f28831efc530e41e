/*
 * Runs private chats through the app's screens and the JMessage client. setUp seeds users u1 and
 * me, signs in as me through signIn (app sign-in, then IM connect) and deletes any stored
 * conversation with u1, so each test starts with none. tearDown logs out of both. open builds the
 * chat screen from the intent SiXinChatActivity.startActivity queues, then sleeps and idles the
 * main looper before checks are made. A test changes who is signed in by calling signIn again, so
 * one user can send and the other can read. Conversations are looked up by
 * NvRCIMHelper.setRealName of the user id.
 */
package com.veltatix.im;

import static com.veltatix.user.UserTestSupport.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltevio.backend.Backend;
import com.soltevio.backend.FeedRoutes;
import com.soltevio.video360.R;
import com.veltatix.im.model.NvRCIMHelper;
import com.veltatix.message.MessageFragment;
import com.veltatix.message.sixin.SiXinConversationActivity;
import com.veltatix.message.sixin.SiXinSettingActivity;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetBlacklistCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

/** A private chat: a sent message shows in the conversation, unless the other user takes no messages. */
@RunWith(RobolectricTestRunner.class)
public class SiXinChatActivityTest {

    /**
     * The chat screen opened most recently; every open, and the row tap in the conversation-list
     * test, replaces it, and send and the checks read from it.
     */
    private SiXinChatActivity activity;

    @Before
    public void setUp() {
        Backend.start();
        FeedRoutes.reset();
        FeedRoutes.addUser("u1", "小明");
        FeedRoutes.addUser("me", "我");
        signIn("me");
        // Uses the same setRealName key as the later getSingleConversation lookups, so a
        // conversation left by an earlier test cannot be counted.
        JMessageClient.deleteSingleConversation(NvRCIMHelper.setRealName("u1"));
    }

    /**
     * Signs in to the app first and connects the IM client second, so the connection is made while
     * that user is signed in.
     */
    private static void signIn(String userId) {
        UserTestSupport.signInAs(userId);
        NvRCIMHelper.getInstance().connectWithToken();
    }

    @After
    public void tearDown() {
        // Logs out of both the IM client and the app, so the next test's signIn starts with no
        // session.
        JMessageClient.logout();
        UserInfo.getUser().logout();
    }

    private void open() throws InterruptedException {
        open("小明", "u1");
    }

    private void open(String name, String userId) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SiXinChatActivity.startActivity(host, name, userId, userId, "");
        Intent intent = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(SiXinChatActivity.class, intent).setup().get();
        // The real sleep gives loading started by the screen time to run, and idling the main
        // looper then runs the main-thread tasks queued during that time.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    private void send(String text) {
        ((EditText) activity.findViewById(R.id.comment_et)).setText(text);
        activity.findViewById(R.id.comment_send).performClick();
    }

    private static String lastText(ListView list) {
        // The adapter's last item is taken as the newest message; the cast works only for text
        // content, which every test here sends.
        Message m = (Message) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        return ((TextContent) m.getContent()).getText();
    }

    @Test
    public void aSentMessageShowsInTheConversation() throws Exception {
        open();
        ListView list = activity.findViewById(R.id.content_list);
        send("你好");
        awaitAdvancing(() -> list.getAdapter().getCount() == 1);
        assertEquals("你好", lastText(list));

        // Checks the client stored the message as well as showing it: exactly one message among
        // the ten newest.
        Conversation stored = JMessageClient.getSingleConversation(NvRCIMHelper.setRealName("u1"));
        assertEquals(1, stored.getMessagesFromNewest(0, 10).size());

        // opened again, the chat shows what was said before
        open();
        ListView again = activity.findViewById(R.id.content_list);
        awaitAdvancing(() -> again.getAdapter().getCount() == 1);
        assertEquals("你好", lastText(again));
    }

    @Test
    public void aMessageFromTheOtherUserShowsUnreadInMyChat() throws Exception {
        // Signed in as u1, this sends to me; after the switch back, the conversation with u1 must
        // hold that one message as unread.
        signIn("u1");
        JMessageClient.deleteSingleConversation(NvRCIMHelper.setRealName("me"));
        open("我", "me");
        send("在吗");
        awaitAdvancing(() -> ((ListView) activity.findViewById(R.id.content_list)).getAdapter().getCount() == 1);

        signIn("me");
        assertEquals(1, JMessageClient.getSingleConversation(NvRCIMHelper.setRealName("u1")).getUnReadMsgCnt());
        open();
        ListView list = activity.findViewById(R.id.content_list);
        awaitAdvancing(() -> list.getAdapter().getCount() == 1);
        assertEquals("在吗", lastText(list));
    }

    @Test
    public void aSharedItemThatIsNoVideoShowsAsItsText() throws Exception {
        // u1's app sends a share of another kind than a video
        signIn("u1");
        JMessageClient.deleteSingleConversation(NvRCIMHelper.setRealName("me"));
        // The first argument is a JSON payload with type 2, "me" is the receiver, and the third
        // argument is the text the row has to show.
        NvRCIMHelper.getInstance().RCIMSendTextMessage("{\"type\":2,\"shareTitle\":\"活动\"}", "me", "看看这个活动", null);

        signIn("me");
        open();
        ListView list = activity.findViewById(R.id.content_list);
        awaitAdvancing(() -> list.getAdapter().getCount() == 1);
        // A ListView creates its row views only when it is measured and laid out, so exact 1080 by
        // 1920 specs are applied to give row 0 a view to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("看看这个活动", ((TextView) list.getChildAt(0).findViewById(R.id.msg_content)).getText().toString());
    }

    @Test
    public void theConversationListShowsTheServersNameOfTheOtherUser() throws Exception {
        open();
        send("你好");
        awaitAdvancing(() -> ((ListView) activity.findViewById(R.id.content_list)).getAdapter().getCount() == 1);

        // the messages tab's first entry opens the private chats
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view is inside the content frame when
        // the next line reads it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commitNow();
        ViewGroup entries = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        entries.getChildAt(0).performClick();
        SiXinConversationActivity chats = Robolectric.buildActivity(SiXinConversationActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = chats.findViewById(R.id.content_list);
        // Counts laid-out rows, not adapter items, because the name and text are read from the
        // row's views.
        awaitAdvancing(() -> list.getChildCount() == 1);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertEquals("小明", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        assertEquals("你好", ((TextView) row.findViewById(R.id.message_content)).getText().toString());

        // a tap on the row opens the chat with him
        list.performItemClick(row, 0, 0);
        Intent chat = shadowOf(chats).getNextStartedActivity();
        assertEquals(SiXinChatActivity.class.getName(), chat.getComponent().getClassName());
        activity = Robolectric.buildActivity(SiXinChatActivity.class, chat).setup().get();
        ListView again = activity.findViewById(R.id.content_list);
        awaitAdvancing(() -> again.getAdapter().getCount() == 1);
        assertEquals("你好", lastText(again));
    }

    @Test
    public void noMessageGoesToSomeoneWhoTakesNone() throws Exception {
        // u1 sets "no one may message me" on the server
        signIn("u1");
        SiXinSettingActivity settings = Robolectric.buildActivity(SiXinSettingActivity.class).setup().get();
        settings.findViewById(R.id.anybody).performClick();
        // Waits until the server holds u1's new option before switching to me, so the chat opened
        // next reads the updated setting.
        awaitAdvancing(() -> FeedRoutes.messageOption("u1") == 2);
        signIn("me");

        open();
        // the chat learns it from the server on opening, and says so
        awaitAdvancing(() -> activity.getString(R.string.anybody_refuse).equals(UserTestSupport.latestToast()));
        send("你好");
        // No message is expected, so there is nothing to wait for; a fixed sleep and looper idle
        // give a wrongly sent message time to appear before the count is checked.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        ListView list = activity.findViewById(R.id.content_list);
        assertEquals(0, list.getAdapter().getCount());
        // A null conversation shows the client never created one for u1, not merely that the list
        // stayed empty.
        assertEquals(null, JMessageClient.getSingleConversation(NvRCIMHelper.setRealName("u1")));
    }

    @Test
    public void theChatMenuPutsTheUserOnTheBlacklistAndTakesHimOff() throws Exception {
        open();
        String realName = NvRCIMHelper.setRealName("u1");
        activity.findViewById(R.id.btn_top_title_right_iv).performClick();
        // The popup is taken from the application shadow, and its video_report_tv item is the one
        // that carries the blacklist action.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        TextView blacklist = menu.getContentView().findViewById(R.id.video_report_tv);
        assertEquals(activity.getString(R.string.addblacklist), blacklist.getText().toString());

        blacklist.performClick();
        // Runs the tasks the click queued before the blacklist is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(realName), blacklisted());

        // the menu now offers to take him off again
        activity.findViewById(R.id.btn_top_title_right_iv).performClick();
        // The same TextView reference is checked again, so this passes only if the second menu
        // reuses that view and has changed its text.
        assertEquals(activity.getString(R.string.removeblacklist), blacklist.getText().toString());
        blacklist.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.emptyList(), blacklisted());
    }

    /**
     * Names are collected inside the callback, so the list that comes back holds them only if the
     * callback has run before getBlacklist returns.
     */
    private static List<String> blacklisted() {
        List<String> names = new ArrayList<>();
        JMessageClient.getBlacklist(new GetBlacklistCallback() {
            @Override
            public void gotResult(int status, String desc, List<cn.jpush.im.android.api.model.UserInfo> users) {
                for (cn.jpush.im.android.api.model.UserInfo u : users) {
                    names.add(u.getUserName());
                }
            }
        });
        return names;
    }
}
