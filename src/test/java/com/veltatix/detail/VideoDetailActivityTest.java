package com.veltatix.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.soltevio.backend.Backend;
import com.soltevio.backend.FeedRoutes;
import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.comment.CommentDialog;
import com.veltatix.home.hot.HotViewItem;
import com.veltatix.user.LoginInfoBean;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserTestSupport;
import com.veltatix.util.SettingParamsUtils;

import org.junit.After;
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

/** The video detail screen: it loads the video from the server; praise, follow and comments start from it. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    private VideoDetailActivity activity;

    @Before
    public void setUp() {
        Backend.start();
        FeedRoutes.reset();
        FeedRoutes.addUser("u1", "小明");
        FeedRoutes.addUser("me", "我");
        FeedRoutes.addVideo("a1", "u1", "海边日落", "c1");
        LoginInfoBean me = new LoginInfoBean();
        me.setUserId("me");
        me.setUserToken("t-me");
        UserInfo.getUser().updateLoginInfo(me);
    }

    @After
    public void tearDown() {
        UserInfo.getUser().logout();
    }

    static void waitFor(BooleanSupplier condition) {
        assertTrue(UserTestSupport.waitFor(condition));
    }

    private void open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HotViewItem item = new HotViewItem();
        item.assetId = "a1";
        List<IDetailReq> ids = new ArrayList<>();
        ids.add(item);
        VideoDetailActivity.startActivity(host, ids, "a1", 1, "1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        // a bound phone: following and commenting need one (set once the app's settings are up)
        SettingParamsUtils.getInstance().setShowBind(false);
        SettingParamsUtils.getInstance().setLoginPhone("13800000000");
    }

    private TextView praiseNum() {
        return activity.findViewById(R.id.video_praise_num);
    }

    @Test
    public void praisingAVideoCountsOnceOnTheServerAndOnScreen() throws Exception {
        open();
        waitFor(() -> praiseNum() != null && "点赞".contentEquals(praiseNum().getText()));

        activity.findViewById(R.id.video_praise).performClick();
        waitFor(() -> "1".contentEquals(praiseNum().getText()));
        assertEquals(1, FeedRoutes.praiseCount("a1"));

        // an already praised video only replays the animation
        activity.findViewById(R.id.video_praise).performClick();
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals("1", praiseNum().getText().toString());
        assertEquals(1, FeedRoutes.praiseCount("a1"));
    }

    @Test
    public void followingTheAuthorFromTheDetailScreen() throws Exception {
        open();
        View follow = activity.findViewById(R.id.video_userstate);
        waitFor(() -> follow.getVisibility() == View.VISIBLE);

        follow.performClick();
        waitFor(() -> FeedRoutes.follows("me", "u1"));
        // the button shows "followed" for half a second, then goes
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return follow.getVisibility() == View.GONE;
        });
    }

    @Test
    public void onesOwnVideoOffersNoFollowButton() throws Exception {
        FeedRoutes.addVideo("m1", "me", "我的作品", "c1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HotViewItem item = new HotViewItem();
        item.assetId = "m1";
        List<IDetailReq> ids = new ArrayList<>();
        ids.add(item);
        VideoDetailActivity.startActivity(host, ids, "m1", 1, "1");
        activity = Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> "点赞".contentEquals(praiseNum().getText()));
        assertEquals(View.GONE, activity.findViewById(R.id.video_userstate).getVisibility());
    }

    @Test
    public void theCommentButtonOpensTheCommentsOfThisVideo() throws Exception {
        open();
        waitFor(() -> "点赞".contentEquals(praiseNum().getText()));

        activity.findViewById(R.id.video_comment).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentDialog.class.getName(), next.getComponent().getClassName());
        assertEquals("a1", next.getStringExtra("assetId"));
    }

    @Test
    public void aSignedOutUserCannotPraise() throws Exception {
        UserInfo.getUser().logout();
        open();
        waitFor(() -> "点赞".contentEquals(praiseNum().getText()));

        activity.findViewById(R.id.video_praise).performClick();
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(0, FeedRoutes.praiseCount("a1"));
        assertFalse("1".contentEquals(praiseNum().getText()));
    }
}
