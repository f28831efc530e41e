/*
 * Opens VideoDetailActivity for a seeded video and checks its actions against the backend and
 * against the screens they lead to. The Config installs the Media.Player and Media.Retriever
 * shadows for the screen's playback. setUp seeds two users and video a1, then signs in as "me".
 * open() builds the intent through the static starter with a one-item list, keeps the
 * ActivityController for lifecycle steps, and sets the bound-phone settings after setup. Tests
 * poll with await until the asynchronous video data fills the views, then tap and check FeedRoutes
 * and the screen. Several tests carry on into another screen built from the caught intent,
 * sometimes switching the signed-in user first.
 */
package com.veltatix.detail;

import static com.veltatix.user.UserTestSupport.await;
import static com.veltatix.user.UserTestSupport.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltevio.backend.Backend;
import com.soltevio.backend.FeedRoutes;
import com.soltevio.device.Media;
import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.comment.CommentDialog;
import com.veltatix.gifts.GiftAdapter;
import com.veltatix.gifts.GiftDialog;
import com.veltatix.home.hot.HotViewItem;
import com.veltatix.message.praise.PraiseActivityRefresh;
import com.veltatix.message.praise.model.PrasieMsgItem;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.start.StartActivityNew;
import com.veltatix.user.collect.CollectListAdapter;
import com.veltatix.user.collect.MyCollectActivity;
import com.veltatix.user.collect.dto.CollectItem;
import com.veltatix.user.LoginInfoBean;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserTestSupport;
import com.veltatix.util.SettingParamsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import library.mv.com.mssdklibrary.utils.MsCameraUtils;

/** The video detail screen: it loads the video from the server; praise, follow and comments start from it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Media.Player.class, Media.Retriever.class})
public class VideoDetailActivityTest {

    // Kept so tests can pause and stop the detail screen; open() replaces it and activity
    // together.
    private ActivityController<VideoDetailActivity> controller;
    private VideoDetailActivity activity;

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
        // The default video, a1, is owned by u1, so the signed-in user is not its author.
        open("a1");
    }

    private void open(String assetId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only assetId is set on the item; it goes in as the single IDetailReq of the list that
        // the screen receives.
        HotViewItem item = new HotViewItem();
        item.assetId = assetId;
        List<IDetailReq> ids = new ArrayList<>();
        ids.add(item);
        VideoDetailActivity.startActivity(host, ids, assetId, 1, "1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        activity = controller.get();
        // a bound phone: following and commenting need one (set once the app's settings are up)
        SettingParamsUtils.getInstance().setShowBind(false);
        SettingParamsUtils.getInstance().setLoginPhone("13800000000");
    }

    // Looked up anew on each call; the first waits also allow it to be null.
    private TextView praiseNum() {
        return activity.findViewById(R.id.video_praise_num);
    }

    @Test
    public void aVideoOpenedFromTheAuthorsPageReplacesTheDetailBelowAndKeepsThePage() throws Exception {
        // a2 is a second work by the same author, so the author's page has a row to open, and the
        // later check expects a2 at position 0.
        FeedRoutes.addVideo("a2", "u1", "雪山", "c1");
        open();
        View author = activity.findViewById(R.id.video_usericon);
        // The avatar gets its click listener only once the video's data has arrived.
        await(author::hasOnClickListeners);
        author.performClick();
        Intent pageIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalPageActivity.class.getName(), pageIntent.getComponent().getClassName());
        // each screen is paused while it hands on to the next, as the phone does
        controller.pause();
        // The page is built between the detail's pause and stop, matching the order of a real
        // hand-off.
        ActivityController<PersonalPageActivity> page = Robolectric.buildActivity(PersonalPageActivity.class, pageIntent).setup();
        controller.stop();
        RecyclerView works = page.get().findViewById(R.id.works_videolist);
        // Polls until the works list has laid out its first row.
        awaitAdvancing(() -> works.findViewHolderForAdapterPosition(0) != null);
        works.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_thmub).performClick();
        Intent next = shadowOf(page.get()).getNextStartedActivity();
        assertEquals("a2", next.getStringExtra("assetId"));
        // The author's page is paused before the second detail screen is created.
        page.pause();
        VideoDetailActivity second = Robolectric.buildActivity(VideoDetailActivity.class, next).setup().get();

        // the new detail closes the one below the author's page, which opens no start screen
        assertTrue(activity.isFinishing());
        assertFalse(page.get().isFinishing());
        assertFalse(second.isFinishing());
        // Takes every intent started on the application until none are left, and fails if any is
        // the start screen.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(StartActivityNew.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void praisingAVideoCountsOnceOnTheServerAndOnScreen() throws Exception {
        open();
        // Waits for the praise view to exist and to show its label text, which it shows before any
        // praise.
        await(() -> praiseNum() != null && "点赞".contentEquals(praiseNum().getText()));

        activity.findViewById(R.id.video_praise).performClick();
        // After the tap the label turns into the count "1".
        await(() -> "1".contentEquals(praiseNum().getText()));
        assertEquals(1, FeedRoutes.praiseCount("a1"));

        // an already praised video only replays the animation
        activity.findViewById(R.id.video_praise).performClick();
        // The sleep and the idle give a second request time to reach the server before its count
        // is read.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals("1", praiseNum().getText().toString());
        assertEquals(1, FeedRoutes.praiseCount("a1"));
    }

    @Test
    public void theVideoPlaysTheClipTheServerServes() throws Exception {
        // The clip's address is built on the loopback host from Backend.PORT, so it names what the
        // backend serves.
        String clip = "http://127.0.0.1:" + Backend.PORT + "/media/video.mp4";
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Players are created inside the activity, so every shadow is recorded as it is made in
        // order to find the right one later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        open();
        await(() -> "小明".contentEquals(((TextView) activity.findViewById(R.id.video_username)).getText()));
        // away from Wi-Fi a video starts on a tap of its play button
        activity.findViewById(R.id.video_play).performClick();
        // Needs a player whose data source is the clip and which is really playing, not merely
        // prepared.
        await(() -> players.stream().anyMatch(p -> DataSource.toDataSource(clip).equals(p.getDataSource()) && p.isReallyPlaying()));
        ShadowMediaPlayer player = players.stream().filter(p -> DataSource.toDataSource(clip).equals(p.getDataSource())).findFirst().get();
        // the phone read the served clip's length, and its time moves while it plays
        assertEquals(2000, player.getMediaInfo().duration);
        // The raw position read before and after advancing the looper by 500 ms must grow, which
        // shows playback moving on.
        int at = player.getCurrentPositionRaw();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(player.getCurrentPositionRaw() > at);
    }

    @Test
    public void aPraiseShowsInTheAuthorsPraiseMessages() throws Exception {
        open();
        await(() -> praiseNum() != null && "点赞".contentEquals(praiseNum().getText()));
        activity.findViewById(R.id.video_praise).performClick();
        await(() -> FeedRoutes.praiseCount("a1") == 1);

        // Only updateLoginInfo is called here, with no logout, to make the author the session
        // user.
        LoginInfoBean author = new LoginInfoBean();
        author.setUserId("u1");
        author.setUserToken("t-u1");
        UserInfo.getUser().updateLoginInfo(author);
        PraiseActivityRefresh praises = Robolectric.buildActivity(PraiseActivityRefresh.class).setup().get();
        await(() -> praises.getListView().getAdapter().getCount() == 1);
        PrasieMsgItem item = (PrasieMsgItem) praises.getListView().getAdapter().getItem(0);
        assertEquals("我", item.userName);
        assertEquals("a1", item.assetId);
    }

    @Test
    public void aCollectedVideoShowsInMyCollections() throws Exception {
        open();
        // The count beside the collect button, which reads "1" once collecting succeeds.
        TextView collected = activity.findViewById(R.id.video_collect_num);
        await(() -> "小明".contentEquals(((TextView) activity.findViewById(R.id.video_username)).getText()));
        activity.findViewById(R.id.video_collect).performClick();
        await(() -> "1".contentEquals(collected.getText()));

        // Started from the detail screen, so the intent is caught on that activity.
        MyCollectActivity.startActivity(activity);
        MyCollectActivity mine = Robolectric.buildActivity(MyCollectActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = mine.findViewById(R.id.collect_list);
        // The adapter may still be unset right after setup, hence the null check.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        CollectItem item = ((CollectListAdapter) list.getAdapter()).getDatas().get(0);
        assertEquals("a1", item.getAssetId());
        assertEquals("海边日落", item.getFilmDesc());
    }

    @Test
    public void theGiftPanelOffersTheServersGiftsAndAsksForCoinsFirst() throws Exception {
        // the balance is asked for with a session that the stand-in knows
        UserTestSupport.signUp("13800017001", "secret123");
        // Signs in with the account just created, replacing the session from setUp.
        UserTestSupport.signIn("13800017001", "secret123");
        open();
        await(() -> "小明".contentEquals(((TextView) activity.findViewById(R.id.video_username)).getText()));
        activity.findViewById(R.id.video_gift).performClick();
        GiftDialog gifts = Robolectric.buildActivity(GiftDialog.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = gifts.findViewById(R.id.gift_list);
        // The panel lists three gifts from the server.
        await(() -> list.getAdapter().getItemCount() == 3);
        // no one has given a gift yet: no givers and no total show, neither here nor under the video
        for (View screen : new View[]{gifts.getWindow().getDecorView(), activity.getWindow().getDecorView()}) {
            assertFalse(screen.findViewById(R.id.gift_1).isShown());
            assertFalse(screen.findViewById(R.id.my_gift_total).isShown());
        }

        // Measuring and laying out by hand at 1080 by 1000 creates view holders; without it the
        // holder for position 2 would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1000);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The third gift is selected, checked through its Chinese name.
        assertEquals("火箭", ((GiftAdapter) list.getAdapter()).getSelectItem().giftNameZhCN);
        // the stand-in sells no coins, so there is nothing to pay with: the panel shows the balance before the gift is sent
        TextView coins = gifts.findViewById(R.id.meimeicount);
        // The balance of 0 is awaited first, so the send below works on the loaded balance.
        await(() -> "0".contentEquals(coins.getText()));
        gifts.findViewById(R.id.send_gift).performClick();
        // The latest dialog's title is the message shown for lacking coins.
        assertEquals("余额不足", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void onesOwnVideoDownloadsFromTheMoreMenu() throws Exception {
        // m1 is owned by "me", the signed-in user.
        FeedRoutes.addVideo("m1", "me", "我的作品", "c1");
        open("m1");
        await(() -> "我".contentEquals(((TextView) activity.findViewById(R.id.video_username)).getText()));

        View download = downloadInTheMoreMenu();
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // The expected size comes from the raw clip; the relative path resolves against the test's
        // working directory.
        byte[] clip = Files.readAllBytes(Paths.get("src/main/res/raw/start_loading.mp4"));
        File folder = new File(MsCameraUtils.getVoideDownPath());
        // listFiles is null while the folder is missing; the test passes when exactly one file of
        // the clip's length is there.
        await(() -> {
            File[] saved = folder.listFiles();
            return saved != null && saved.length == 1 && saved[0].length() == clip.length;
        });
    }

    @Test
    public void anotherUsersVideoOffersItsDownloadOnlyWhereItsAuthorAllowsIt() throws Exception {
        open();
        await(() -> "小明".contentEquals(((TextView) activity.findViewById(R.id.video_username)).getText()));
        // a1, seeded with the short addVideo, hides the download entry.
        assertEquals(View.GONE, downloadInTheMoreMenu().getVisibility());

        // a2 is seeded through the longer addVideo overload, and with these values its download
        // entry shows.
        FeedRoutes.addVideo("a2", "u1", "可以下载", "c1", null, 8, null, null);
        open("a2");
        await(() -> "小明".contentEquals(((TextView) activity.findViewById(R.id.video_username)).getText()));
        assertEquals(View.VISIBLE, downloadInTheMoreMenu().getVisibility());
    }

    private View downloadInTheMoreMenu() {
        // The tap opens a popup window, and its entry is found through the application's latest
        // popup.
        activity.findViewById(R.id.video_fun_more).performClick();
        return shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.video_down_ll);
    }

    @Test
    public void reportingAVideoFromTheMoreMenu() throws Exception {
        open();
        await(() -> "小明".contentEquals(((TextView) activity.findViewById(R.id.video_username)).getText()));
        activity.findViewById(R.id.video_fun_more).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.video_report_ll).performClick();
        // The report asks for confirmation in a dialog first, and the success toast comes after
        // the server answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void followingTheAuthorFromTheDetailScreen() throws Exception {
        open();
        View follow = activity.findViewById(R.id.video_userstate);
        // the button is there before the video's data; it follows once the data names the author
        await(() -> follow.getTag() != null && follow.getVisibility() == View.VISIBLE);

        follow.performClick();
        // Server side: "me" now follows u1.
        await(() -> FeedRoutes.follows("me", "u1"));
        // the button shows "followed" for half a second, then goes
        await(() -> {
            // Each poll advances the looper by 100 ms; without advancing time the half-second
            // delay before hiding would never pass.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return follow.getVisibility() == View.GONE;
        });
    }

    @Test
    public void onesOwnVideoOffersNoFollowButton() throws Exception {
        FeedRoutes.addVideo("m1", "me", "我的作品", "c1");
        // Built inline instead of through open(), so the bound-phone settings are never set for
        // this screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HotViewItem item = new HotViewItem();
        item.assetId = "m1";
        List<IDetailReq> ids = new ArrayList<>();
        ids.add(item);
        VideoDetailActivity.startActivity(host, ids, "m1", 1, "1");
        activity = Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> "点赞".contentEquals(praiseNum().getText()));
        // The follow button is hidden on one's own video.
        assertEquals(View.GONE, activity.findViewById(R.id.video_userstate).getVisibility());
    }

    @Test
    public void aTapOnAnEmptyDescriptionWithNoChannelOpensNothing() throws Exception {
        // An empty description and a null channel.
        FeedRoutes.addVideo("a2", "u1", "", null);
        open("a2");
        await(() -> "点赞".contentEquals(praiseNum().getText()));

        activity.findViewById(R.id.video_des).performClick();
        // A null result means the tap started no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theCommentButtonOpensTheCommentsOfThisVideo() throws Exception {
        open();
        await(() -> "点赞".contentEquals(praiseNum().getText()));

        activity.findViewById(R.id.video_comment).performClick();
        // The start may be posted to the main looper, so pending work is run before reading the
        // intent.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentDialog.class.getName(), next.getComponent().getClassName());
        assertEquals("a1", next.getStringExtra("assetId"));
    }

    @Test
    public void aSignedOutUserCannotPraise() throws Exception {
        // Signed out before the screen opens.
        UserInfo.getUser().logout();
        open();
        await(() -> "点赞".contentEquals(praiseNum().getText()));

        activity.findViewById(R.id.video_praise).performClick();
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        // Neither the server's count nor the label shows a praise.
        assertEquals(0, FeedRoutes.praiseCount("a1"));
        assertFalse("1".contentEquals(praiseNum().getText()));
    }
}
