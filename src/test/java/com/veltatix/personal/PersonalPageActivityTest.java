/*
 * Exercises another user's page, and the screens it leads to, against the in-process Backend,
 * whose FeedRoutes hold the users, videos and follow links each test sets up. setUp resets those
 * routes, seeds three users and three videos, and signs in as me. open launches the page the way
 * the app does, through startActivity on a host activity, and then builds the started intent.
 * Checks wait with awaitAdvancing until the asynchronous loads land, and they read results through
 * adapters or by walking the view tree.
 */
package com.veltatix.personal;

import static com.veltatix.user.UserTestSupport.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevio.backend.Backend;
import com.soltevio.backend.FeedRoutes;
import com.soltevio.video360.R;
import com.veltatix.follow.fans.model.FansItem;
import com.veltatix.follow.list.FollowListActivity;
import com.veltatix.follow.list.model.FollowItem;
import com.veltatix.message.follow.FollowActivity;
import com.veltatix.personal.channel.ChannelTopListActivity;
import com.veltatix.user.UserTestSupport;
import com.veltatix.user.view.dto.GetUserFilmListRespItem;
import com.veltatix.util.SettingParamsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import library.mv.com.mssdklibrary.widget.canlendar.ItemCanlendarView;
import ms.com.main.library.FlickerActivity;

/** Another user's page: the works list comes from the server, and the user is followed and unfollowed there. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageActivityTest {

    private PersonalPageActivity activity;

    @Before
    public void setUp() {
        Backend.start();
        // reset clears whatever an earlier test added, so each test starts from exactly these
        // users and videos.
        FeedRoutes.reset();
        FeedRoutes.addUser("u1", "小明");
        FeedRoutes.addUser("u2", "小红");
        FeedRoutes.addUser("me", "我");
        // a1 and a2 belong to u1 and b1 to u2, so u1's works list must hold two ids and leave b1
        // out.
        FeedRoutes.addVideo("a1", "u1", "海边日落", "c1");
        FeedRoutes.addVideo("b1", "u2", "城市夜景", "c1");
        FeedRoutes.addVideo("a2", "u1", "雪山", "c2");
        // Signing in as me makes every follow link below run from me to the viewed user.
        UserTestSupport.signInAs("me");
    }

    private void open(String userId, String userName) {
        // A plain host lets PersonalPageActivity.startActivity build its intent as real callers
        // do, and the shadow returns that intent instead of launching it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PersonalPageActivity.startActivity(host, userId, userName, "");
        Intent intent = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(PersonalPageActivity.class, intent).setup().get();
        // a bound phone: following and commenting need one (set once the app's settings are up)
        SettingParamsUtils.getInstance().setShowBind(false);
        SettingParamsUtils.getInstance().setLoginPhone("13800000000");
    }

    /** The follow button, once the user's details have told it whom it follows (it shows no text before). */
    private TextView awaitFollowButton() {
        TextView follow = activity.findViewById(R.id.ship_state);
        // awaitAdvancing polls until the label equals the follow string; reading it earlier would
        // see the empty text.
        awaitAdvancing(() -> activity.getString(R.string.follow).contentEquals(follow.getText()));
        return follow;
    }

    private List<String> works() {
        RecyclerView list = activity.findViewById(R.id.works_videolist);
        List<String> ids = new ArrayList<>();
        // getList returns untyped items, hence the cast to GetUserFilmListRespItem to read each
        // asset id.
        for (Object item : ((WorksAdapter) list.getAdapter()).getList()) {
            ids.add(((GetUserFilmListRespItem) item).getAssetId());
        }
        return ids;
    }

    @Test
    public void theWorksListShowsOnlyThisUsersVideosNewestFirst() throws Exception {
        open("u1", "小明");
        awaitAdvancing(() -> works().size() == 2);
        // a2 was added after a1, so newest first gives [a2, a1], and u2's b1 is absent.
        assertEquals("[a2, a1]", works().toString());
        // a published work offers no upload cancel and no membership renewal
        RecyclerView list = activity.findViewById(R.id.works_videolist);
        // The first row's view holder exists only once the list has been laid out after its data
        // arrived.
        awaitAdvancing(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertFalse(row.findViewById(R.id.cancel_upload).isShown());
        assertFalse(row.findViewById(R.id.reset_member_tv).isShown());
    }

    @Test
    public void followingAndUnfollowingTheUser() throws Exception {
        open("u1", "小明");
        TextView follow = awaitFollowButton();

        // The first click follows; the server's link is checked before the label, which changes
        // only once that request has come back.
        follow.performClick();
        awaitAdvancing(() -> FeedRoutes.follows("me", "u1"));
        awaitAdvancing(() -> activity.getString(R.string.followed).contentEquals(follow.getText()));

        // unfollowing asks first
        follow.performClick();
        // Pressing ok in the confirm dialog carries out the unfollow; without it nothing is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        awaitAdvancing(() -> !FeedRoutes.follows("me", "u1"));
        awaitAdvancing(() -> activity.getString(R.string.follow).contentEquals(follow.getText()));
        // Following and unfollowing u1 never created a link to u2.
        assertFalse(FeedRoutes.follows("me", "u2"));
    }

    private static List<String> names(Activity list) {
        // The fans screen fills its list with FansItem and the follow list with FollowItem, so any
        // other item type would fail the cast.
        ListView view = list.findViewById(R.id.content_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            Object item = view.getAdapter().getItem(i);
            names.add(item instanceof FansItem ? ((FansItem) item).userName : ((FollowItem) item).userName);
        }
        return names;
    }

    @Test
    public void aFollowedUserShowsInTheFollowListAndTheFollowerInHisFans() throws Exception {
        open("u1", "小明");
        awaitFollowButton().performClick();
        awaitAdvancing(() -> FeedRoutes.follows("me", "u1"));

        // his fans, from his page
        activity.findViewById(R.id.user_fans_ll).performClick();
        // The click only starts an intent; building FollowActivity from that intent opens the fans
        // screen.
        FollowActivity fans = Robolectric.buildActivity(FollowActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        awaitAdvancing(() -> names(fans).equals(Collections.singletonList("我")));

        // whom I follow, as the mine tab opens it
        FollowListActivity.startActivity(activity, R.string.user_follow);
        // The follow list is likewise built from the intent that startActivity queued on the page.
        FollowListActivity follows = Robolectric.buildActivity(FollowListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        awaitAdvancing(() -> names(follows).equals(Collections.singletonList("小明")));
    }

    private static void diaryDays(View v, List<String> into) {
        // Walks the whole view tree depth first and collects the day text of every calendar cell
        // whose red dot is visible; cells nested in other groups are reached through the
        // recursion.
        if (v instanceof ItemCanlendarView) {
            // a day with a diary shows a red dot
            if (v.findViewById(R.id.v_red_dot).getVisibility() == View.VISIBLE) {
                into.add(((TextView) v.findViewById(R.id.tv_item_calendar_value)).getText().toString());
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                diaryDays(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    @Test
    public void theVideoDiaryMarksTheDayOfOnesOwnWork() throws Exception {
        // The expected day is today's day of the month, so a work added now must mark exactly that
        // one cell.
        FeedRoutes.addVideo("30001", "me", "今天的我", "1");
        FlickerActivity diary = Robolectric.buildActivity(FlickerActivity.class).setup().get();
        List<String> days = new ArrayList<>();
        awaitAdvancing(() -> {
            // The list is emptied before each poll, so cells from an earlier, half-drawn pass are
            // not counted twice.
            days.clear();
            diaryDays(diary.getWindow().getDecorView(), days);
            return !days.isEmpty();
        });
        // For example, on the 5th of a month the only marked cell must read "5".
        assertEquals(Collections.singletonList(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))), days);
    }

    @Test
    public void moreWorksLoadAfterTheLastOneShown() throws Exception {
        // Adds a3 through a22, twenty more works for u1, so he has 22 in all while the first page
        // holds 20.
        for (int i = 3; i <= 22; i++) {
            FeedRoutes.addVideo("a" + i, "u1", "作品" + i, "c1");
        }
        open("u1", "小明");
        awaitAdvancing(() -> works().size() == 20);
        // Newest first, a22 heads the first page, and a2 and a1, the oldest, are left for the next
        // one.
        assertEquals("a22", works().get(0));

        OtherWorksFragment fragment = (OtherWorksFragment) activity.getSupportFragmentManager().findFragmentById(R.id.work_frame);
        // onLoadMore is called directly instead of by scrolling; the two remaining works are
        // appended after the first 20.
        fragment.onLoadMore();
        awaitAdvancing(() -> works().size() == 22);
        assertEquals("[a2, a1]", works().subList(20, 22).toString());
    }

    @Test
    public void aUserWithoutWorksShowsTheEmptyState() throws Exception {
        FeedRoutes.addUser("u3", "小刚");
        // u3 is a user with no videos at all.
        open("u3", "小刚");
        OtherWorksFragment fragment = (OtherWorksFragment) activity.getSupportFragmentManager().findFragmentById(R.id.work_frame);
        TextView noData = fragment.getView().findViewById(R.id.sv_state).findViewById(R.id.tv_no_data_title);
        // The fragment's state view must show its no-data title, and the works adapter stays
        // empty.
        awaitAdvancing(() -> noData.isShown() && "暂无数据".contentEquals(noData.getText()));
        assertEquals(0, works().size());
    }

    @Test
    public void theUsersChannelRanksListHisRankedWorks() throws Exception {
        // t1 belongs to u1, so the ranks screen opened for u1 must list it in its first row.
        FeedRoutes.addVideo("t1", "u1", "旅途", "1");
        Intent ranks = new Intent(RuntimeEnvironment.getApplication(), ChannelTopListActivity.class).putExtra("userID", "u1");
        // visible() attaches the window so that the RecyclerView lays out and creates view
        // holders.
        ChannelTopListActivity screen = Robolectric.buildActivity(ChannelTopListActivity.class, ranks).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.rv_channeltop);
        awaitAdvancing(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("旅途", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.channel_video_desc)).getText().toString());
    }
}
