/*
 * Exercises CommentDialog against the seeded backend: loading, posting, deleting, replying,
 * praising, refusing empty input and paging. setUp seeds two users and video a1 owned by u1, then
 * signs in as "me". open() starts the dialog through startForResult from a host activity and
 * builds it from the recorded intent; each call replaces the dialog field. send() only types and
 * taps, so callers follow it with await, polling either the adapter or FeedRoutes.comments. That
 * shows both what the screen shows and what the server stored. Some tests switch the signed-in
 * user between steps and reopen the dialog to read the server's state afresh.
 */
package com.veltatix.comment;

import static com.veltatix.user.UserTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevio.backend.Backend;
import com.soltevio.backend.FeedRoutes;
import com.soltevio.video360.R;
import com.veltatix.message.comment.CommentActivity;
import com.veltatix.user.LoginInfoBean;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** A video's comments: the list comes from the server; one's own comment is posted and deleted. */
@RunWith(RobolectricTestRunner.class)
public class CommentDialogTest {

    /**
     * Always the most recently opened dialog, since open() overwrites it and later lookups go
     * through it.
     */
    private CommentDialog dialog;

    @Before
    public void setUp() {
        Backend.start();
        FeedRoutes.reset();
        FeedRoutes.addUser("u1", "小明");
        FeedRoutes.addUser("me", "我");
        FeedRoutes.addVideo("a1", "u1", "海边日落", "c1");
        UserTestSupport.signInAs("me");
    }

    private void open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Asks for video a1 with request code 0; Robolectric records the intent instead of
        // starting anything.
        CommentDialog.startForResult(host, "a1", 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        dialog = Robolectric.buildActivity(CommentDialog.class, intent).setup().get();
    }

    private String title() {
        return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Returns as soon as the click is handled; the request it starts finishes later.
     */
    private void send(String text) {
        ((EditText) dialog.findViewById(R.id.comment_et)).setText(text);
        dialog.findViewById(R.id.comment_send).performClick();
    }

    @Test
    public void postingAndDeletingOnesOwnComment() throws Exception {
        open();
        ListView list = dialog.findViewById(R.id.listview);
        // The empty-list tip turning visible marks the first load as done with zero comments.
        await(() -> dialog.findViewById(R.id.no_comment_tip_tv).getVisibility() == View.VISIBLE);

        send("真好看");
        await(() -> list.getAdapter().getCount() == 1);
        // emoji are sent in their image form, inside a paragraph
        assertEquals(Arrays.asList("<p>真好看</p>"), FeedRoutes.comments("a1"));
        // The title carries the comment count, updated after the post.
        assertEquals("1条评论", title());
        assertEquals("<p>真好看</p>", ((CommentItem) list.getAdapter().getItem(0)).getContent());

        // tapping one's own comment offers to delete it
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Calls the dialog's onPreClick directly, standing in for accepting the delete that the
        // tap offered.
        dialog.onPreClick();
        // The server side is checked first, then the title, which follows once the deletion is
        // handled.
        await(() -> FeedRoutes.comments("a1").isEmpty());
        await(() -> "0条评论".equals(title()));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aCommentReachesTheAuthorsCommentMessagesAndHisPraiseCountsOnce() throws Exception {
        open();
        send("真好看");
        await(() -> FeedRoutes.comments("a1").size() == 1);

        // Logging out and then loading u1's id and token makes the video's author the signed-in
        // user.
        UserInfo.getUser().logout();
        LoginInfoBean author = new LoginInfoBean();
        author.setUserId("u1");
        author.setUserToken("t-u1");
        UserInfo.getUser().updateLoginInfo(author);
        CommentActivity inboxScreen = Robolectric.buildActivity(CommentActivity.class).setup().get();
        // The content root's first child is the inflated page, and its second child is taken as
        // the message list, so this depends on the layout's child order.
        ViewGroup page = (ViewGroup) ((ViewGroup) inboxScreen.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView messages = (RecyclerView) page.getChildAt(1);
        com.veltatix.message.comment.CommentAdapter inbox = (com.veltatix.message.comment.CommentAdapter) messages.getAdapter();
        await(() -> inbox.getList().size() == 1);
        assertEquals("我", inbox.getList().get(0).userName);
        assertEquals("<p>真好看</p>", inbox.getList().get(0).comment);
        // the notice is drawn as a comment row, under the screen's title
        await(() -> messages.findViewHolderForAdapterPosition(0) != null);
        View notice = messages.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("我", ((TextView) notice.findViewById(R.id.user_name)).getText().toString());
        // The row shows the comment's text without the paragraph tags that the server stores.
        assertEquals("真好看", ((TextView) notice.findViewById(R.id.comment_content)).getText().toString());
        assertEquals("评论", ((TextView) page.findViewById(R.id.tv_top_title)).getText().toString());

        // the author praises it from the video's comments, once
        open();
        ListView list = dialog.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() == 1);
        // getView builds a detached row for position 0, whose praise control still reaches the
        // adapter's handlers.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.comment_praise_ll).performClick();
        await(() -> ((CommentItem) list.getAdapter().getItem(0)).getPraiseCount() == 1);
        // Reopening reloads from the server, so the praise flag and a count of 1 prove the praise
        // was stored once.
        open();
        ListView again = dialog.findViewById(R.id.listview);
        await(() -> again.getAdapter().getCount() == 1);
        assertEquals(1, ((CommentItem) again.getAdapter().getItem(0)).getIsPraise());
        assertEquals(1, ((CommentItem) again.getAdapter().getItem(0)).getPraiseCount());
    }

    @Test
    public void aReplyIsSentWithAllTheWordsTyped() throws Exception {
        // u1 writes the first comment so that "me" later replies to another user's comment.
        UserTestSupport.signInAs("u1");
        open();
        send("第一条");
        await(() -> FeedRoutes.comments("a1").size() == 1);

        UserTestSupport.signInAs("me");
        open();
        ListView list = dialog.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() == 1);
        // tapping another user's comment replies to it; the prefix is only the box's hint
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The reply prefix lives only in the hint, so the sent text is exactly what was typed,
        // colon included.
        assertEquals("回复小明：", ((EditText) dialog.findViewById(R.id.comment_et)).getHint().toString());
        send("我觉得：很好");
        await(() -> FeedRoutes.comments("a1").size() == 2);
        assertTrue(FeedRoutes.comments("a1").contains("<p>我觉得：很好</p>"));
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        open();
        await(() -> dialog.findViewById(R.id.no_comment_tip_tv).getVisibility() == View.VISIBLE);

        // Text of spaces only counts as empty: a toast shows and nothing is posted.
        send("   ");
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
        // Sleeping, then running pending main-thread work, gives any request time to reach the
        // server, so the empty list below shows that none was sent.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.emptyList(), FeedRoutes.comments("a1"));
    }

    @Test
    public void theCountAndListShowWhatOthersWrote() throws Exception {
        // Switches the session to u1 through logout and updateLoginInfo before writing.
        UserInfo.getUser().logout();
        LoginInfoBean other = new LoginInfoBean();
        other.setUserId("u1");
        other.setUserToken("t-u1");
        UserInfo.getUser().updateLoginInfo(other);
        open();
        send("第一条");
        await(() -> FeedRoutes.comments("a1").size() == 1);
        send("第二条");
        await(() -> FeedRoutes.comments("a1").size() == 2);

        open();
        ListView list = dialog.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("2条评论", title());
        // newest first
        assertEquals("<p>第二条</p>", ((CommentItem) list.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void moreCommentsLoadPageByPage() throws Exception {
        open();
        // Waiting after each send keeps the server's order the same as the send order; n is a
        // final copy for the lambda.
        for (int i = 1; i <= 23; i++) {
            send("评论" + i);
            int n = i;
            await(() -> FeedRoutes.comments("a1").size() == n);
        }
        open();
        ListView list = dialog.findViewById(R.id.listview);
        // The first page holds 20 of the 23 comments, so loading more must add the last 3.
        await(() -> list.getAdapter().getCount() == 20);
        assertEquals("23条评论", title());

        dialog.onLoadMore();
        await(() -> list.getAdapter().getCount() == 23);
        // Newest first, so index 22, the last row, holds the first comment sent.
        assertEquals("<p>评论1</p>", ((CommentItem) list.getAdapter().getItem(22)).getContent());
    }
}
