package com.ms.app.fragment;

import static com.veltatix.user.UserTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ms.app.activity.MainNewActivity;
import com.ms.app.activity.VlogDetailActivity;
import com.ms.app.adapter.HomePageAdapter;
import com.ms.app.adapter.VlogDetailAdapter;
import com.ms.app.dto.HomeRecommendItem;
import com.soltevio.backend.Backend;
import com.soltevio.backend.FeedRoutes;
import com.soltevio.video360.R;
import com.veltatix.managers.CommunityRefreshEnableManager;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.home.follow.model.dto.FollowVideoItemNew;
import com.veltatix.home.hot.HotViewItem;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.search.ActivityNewAdapter;
import com.veltatix.search.model.HotActivityItem;
import com.veltatix.update.OperateItem;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.invitation.AvtivityRefreshEvent;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.personal.channel.VideoItem;
import com.veltatix.user.UserTestSupport;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ms.com.main.library.mine.friend.FollowVideoAdapterNew;
import ms.com.main.library.mine.friend.FollowVideoFragment;
import ms.com.main.library.mine.main.ChannelFragment;
import ms.com.main.library.mine.main.adapter.HotAdapterN;
import ms.com.main.library.mine.main.channel.ChannelAdapter;
import ms.com.main.library.mine.main.channel.ChannelUserActivity;
import ms.com.main.library.search.activity.SearchEventActivity;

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
        await(() -> ids(adapter).contains("a1"));
        // newest first while no video is praised
        assertEquals("[a3, a2, a1]", ids(adapter).toString());

        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void theActivityIconKeepsWhereItWasDraggedThroughTheNextLayout() {
        MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        activity.findViewById(R.id.hot_rl).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        AvtivityRefreshEvent event = new AvtivityRefreshEvent();
        event.setShowActivity(true);
        event.setType(5);
        event.setOperateItem(new OperateItem());
        EventBus.getDefault().post(event);
        ShadowLooper.idleMainLooper();
        View icon = activity.findViewById(R.id.activity_icon_rl);
        float y = icon.getY();

        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, -90, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, -90, 0));
        assertEquals(y - 100, icon.getY(), 1);
        // a later layout pass of the tab, as when its list changes, leaves the icon where it was put
        ((View) icon.getParent()).requestLayout();
        ShadowLooper.idleMainLooper();
        assertEquals(y - 100, icon.getY(), 1);
    }

    @Test
    public void theHomeTabShowsTheServersRecommendedVideosAndOpensOneInDetailOverThem() throws Exception {
        MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        activity.findViewById(R.id.home).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.home_active_rv);
        HomePageAdapter adapter = (HomePageAdapter) list.getAdapter();
        await(() -> adapter.getDatas().size() == 3);
        List<String> ids = new ArrayList<>();
        for (HomeRecommendItem item : adapter.getDatas()) {
            ids.add(item.getAsset_id());
        }
        assertEquals("[a3, a2, a1]", ids.toString());

        // row 4 holds the second video; its picture opens the detail over the feed's videos, on it
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.thumbnail_iv).performClick();
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewPager pager = detail.findViewById(R.id.detail_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // the swipe guide of a first visit lies over the pages and leaves them the screen
        View screen = detail.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        assertTrue(detail.findViewById(R.id.guide_detail_rl).isShown());
        assertTrue(pager.getHeight() > 1000);
    }

    @Test
    public void theVlogPageShowsTheVlogChannelsVideos() throws Exception {
        FeedRoutes.addVideo("v1", "u1", "周末", "4");
        FeedRoutes.addVideo("v2", "u1", "出差", "4");
        MainNewActivity host = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        VlogDetailActivity.startActivity(host, 0);
        VlogDetailActivity vlogs = Robolectric.buildActivity(VlogDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        VlogDetailAdapter adapter = (VlogDetailAdapter) ((RecyclerView) vlogs.findViewById(R.id.vlog_rv)).getAdapter();
        await(() -> adapter.getDatas().size() == 2);
        assertEquals("v2", adapter.getDatas().get(0).getAsset_id());
        assertEquals("v1", adapter.getDatas().get(1).getAsset_id());
    }

    /** The community tab, turned to one of its pages: 0 follow, 1 hot, 2 channels, 3 activities. */
    private static <T extends android.support.v4.app.Fragment> T communityPage(MainNewActivity activity, int index, Class<T> page) {
        activity.findViewById(R.id.hot_rl).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        android.support.v4.app.Fragment hot = activity.getSupportFragmentManager().findFragmentByTag(HotNewFragment.class.getName());
        ((ViewPager) hot.getView().findViewById(R.id.vp_new_main_content)).setCurrentItem(index);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        for (android.support.v4.app.Fragment f : hot.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return page.cast(f);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    @Test
    public void theChannelPageListsTheChannelsAndTheFirstOnesVideos() throws Exception {
        FeedRoutes.addVideo("t1", "u1", "旅途", "1");
        FeedRoutes.addVideo("f1", "u1", "面馆", "2");
        MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        ChannelFragment channels = communityPage(activity, 2, ChannelFragment.class);
        RecyclerView names = channels.getView().findViewById(R.id.channel_rv);
        await(() -> names.getAdapter().getItemCount() == 4);
        // the channel names stand side by side in their strip
        names.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        names.layout(0, 0, 1080, names.getMeasuredHeight());
        assertEquals(4, names.getChildCount());

        RecyclerView videos = channels.getView().findViewById(R.id.rv_channel_content);
        ChannelAdapter adapter = (ChannelAdapter) videos.getAdapter();
        await(() -> adapter.getList().size() == 1);
        assertEquals("t1", ((VideoItem) adapter.getList().get(0)).getAsset_id());
        // one ranked video is no ranking: its places stay hidden
        videos.measure(0, 0);
        videos.layout(0, 0, 1080, 4000);
        assertFalse(channels.getView().findViewById(R.id.channel_number_1_name).isShown());
    }

    /**
     * The channel page of the community tab, laid out once it lists its videos: u1's 旅途 in channel 1
     * and his 古镇 in the given channel.
     */
    private ChannelFragment laidOutChannelPage(String secondVideosChannel) throws Exception {
        FeedRoutes.addVideo("t1", "u1", "旅途", "1");
        FeedRoutes.addVideo("t2", "u1", "古镇", secondVideosChannel);
        MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        ChannelFragment channels = communityPage(activity, 2, ChannelFragment.class);
        RecyclerView videos = channels.getView().findViewById(R.id.rv_channel_content);
        int videoCount = secondVideosChannel.equals("1") ? 2 : 1;
        await(() -> ((ChannelAdapter) videos.getAdapter()).getList().size() == videoCount);
        videos.measure(0, 0);
        videos.layout(0, 0, 1080, 4000);
        return channels;
    }

    @Test
    public void aRankPlaceOpensItsVideoInDetailOverTheRanking() throws Exception {
        ChannelFragment channels = laidOutChannelPage("1");
        MainNewActivity activity = (MainNewActivity) channels.getActivity();
        channels.getView().findViewById(R.id.channel_number_2_name).performClick();
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, UserTestSupport.asAPhonePassesIt(shadowOf(activity).getNextStartedActivity())).setup().get();
        ViewPager pager = detail.findViewById(R.id.detail_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theChannelsExpertCardShowsTheExpertsWorks() throws Exception {
        ChannelFragment channels = laidOutChannelPage("2");
        MainNewActivity activity = (MainNewActivity) channels.getActivity();
        RecyclerView experts = channels.getView().findViewById(R.id.rv_channel_user_content);
        experts.measure(0, 0);
        experts.layout(0, 0, 1080, 600);
        experts.findViewHolderForAdapterPosition(0).itemView.performClick();

        ChannelUserActivity card = Robolectric.buildActivity(ChannelUserActivity.class, shadowOf(activity).getNextStartedActivity()).setup().visible().get();
        RecyclerView cards = card.findViewById(R.id.rv_channel_user_content);
        await(() -> cards.getChildCount() == 1 && "小明".contentEquals(((TextView) cards.getChildAt(0).findViewById(R.id.user_name)).getText()));
        // his works in every channel, newest first
        assertEquals("古镇", ((TextView) cards.getChildAt(0).findViewById(R.id.channel_number_1_name)).getText().toString());
        assertEquals(View.VISIBLE, cards.getChildAt(0).findViewById(R.id.rl_channel_number_2).getVisibility());
        // a work is opened by tapping it, its name included
        View work = cards.getChildAt(0).findViewById(R.id.channel_number_1_name);
        while (!work.isClickable()) {
            work = (View) work.getParent();
        }
        work.performClick();
        assertEquals(VideoDetailActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }

    /** Follows the user from his page, then pulls the follow page down. */
    private FollowVideoFragment followFromPage(MainNewActivity activity, String userId, String name) throws Exception {
        PersonalPageActivity.startActivity(activity, userId, name, "");
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        SettingParamsUtils.getInstance().setShowBind(false);
        SettingParamsUtils.getInstance().setLoginPhone("13800000000");
        TextView follow = page.findViewById(R.id.ship_state);
        await(() -> page.getString(R.string.follow).contentEquals(follow.getText()));
        follow.performClick();
        await(() -> FeedRoutes.follows("me", userId));
        FollowVideoFragment followPage = communityPage(activity, 0, FollowVideoFragment.class);
        followPage.onRefresh(true);
        return followPage;
    }

    @Test
    public void theFollowPageShowsTheVideosOfFollowedUsers() throws Exception {
        FeedRoutes.addUser("u2", "小红");
        FeedRoutes.addVideo("b1", "u2", "城市夜景", "1");
        UserTestSupport.signInAs("me");
        try {
            MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
            FollowVideoFragment followPage = followFromPage(activity, "u2", "小红");
            RecyclerView list = followPage.getView().findViewById(R.id.video_list);
            FollowVideoAdapterNew adapter = (FollowVideoAdapterNew) list.getAdapter();
            await(() -> adapter.getList().stream().anyMatch(o -> o instanceof FollowVideoItemNew));
            List<String> ids = new ArrayList<>();
            for (Object o : adapter.getList()) {
                if (o instanceof FollowVideoItemNew) {
                    ids.add(((FollowVideoItemNew) o).getAsset_id());
                }
            }
            assertEquals("[b1]", ids.toString());
            // on the phone's screen the list has room of its own
            ShadowLooper.idleMainLooper();
            assertTrue(list.getHeight() > 0);
        } finally {
            UserInfo.getUser().logout();
        }
    }

    @Test
    public void theFollowPagesDetailHoldsEachFollowedVideoOnce() throws Exception {
        UserTestSupport.signInAs("me");
        try {
            MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
            FollowVideoFragment followPage = followFromPage(activity, "u1", "小明");
            RecyclerView list = followPage.getView().findViewById(R.id.video_list);
            await(() -> ((FollowVideoAdapterNew) list.getAdapter()).getDatas().size() == 3);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            list.findViewById(R.id.thumbnail_iv).performClick();

            // the detail loads more after the feed's one page: the next page, which is empty
            VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            await(() -> ShadowLog.getLogsForTag("MSLog").stream().anyMatch(log -> log.msg.startsWith("HTTP==respBody")
                    && log.msg.contains("\"page_count\":1") && log.msg.contains("\"list\":[]")));
            ShadowLooper.idleMainLooper();
            assertEquals(3, ((ViewPager) detail.findViewById(R.id.detail_view_pager)).getAdapter().getCount());
        } finally {
            UserInfo.getUser().logout();
        }
    }

    @Test
    public void theActivityPageShowsRunningThenComingThenPastActivities() throws Exception {
        MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        ActivityFragmentN activities = communityPage(activity, 3, ActivityFragmentN.class);
        RecyclerView list = activities.getView().findViewById(R.id.rv_activty_list);
        ActivityNewAdapter adapter = (ActivityNewAdapter) list.getAdapter();
        List<String> names = new ArrayList<>();
        await(() -> {
            names.clear();
            for (HotActivityItem item : adapter.getList()) {
                if (!item.id.isEmpty()) { // section titles have no id
                    names.add(item.name);
                }
            }
            return names.size() == 3;
        });
        assertEquals("[我的城市, 春日随手拍, 年度回顾]", names.toString());
    }

    /** How many lists the community's shared pull-to-refresh switch holds. */
    private static int refreshSwitchListeners() throws ReflectiveOperationException {
        java.lang.reflect.Field f = CommunityRefreshEnableManager.class.getDeclaredField("listeners");
        f.setAccessible(true);
        return ((List<?>) f.get(CommunityRefreshEnableManager.getInstance())).size();
    }

    @Test
    public void aPageTurnedAwayAndBackLeavesTheRefreshSwitchOneListenerForIt() throws Exception {
        MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        communityPage(activity, 0, FollowVideoFragment.class);
        ViewPager pages = activity.findViewById(R.id.vp_new_main_content);
        int listeners = refreshSwitchListeners();
        // the first and last pages lie past the pager's reach of each other: their views are made anew
        pages.setCurrentItem(4, false);
        pages.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        assertEquals(listeners, refreshSwitchListeners());
    }

    @Test
    public void aClosedActivityListLeavesNoListenerOnTheRefreshSwitch() throws Exception {
        int listeners = refreshSwitchListeners();
        Robolectric.buildActivity(SearchEventActivity.class).setup().destroy();
        assertEquals(listeners, refreshSwitchListeners());
    }

    @Test
    public void anActivityFlaggedNineBySixteenGetsTheTallCard() {
        MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        HotAdapterN adapter = new HotAdapterN(activity, new RecyclerView(activity));
        List<Object> items = new ArrayList<>();
        for (int flag : new int[] {0x10, 0}) {
            HotViewItem item = new HotViewItem();
            item.setShowType(1);
            item.assetFlag = flag;
            items.add(item);
        }
        adapter.refreshList(items);
        assertEquals(HotAdapterN.TYPE_ACTIVITY_9, adapter.getMSItemViewType(0));
        assertEquals(HotAdapterN.TYPE_ACTIVITY_3, adapter.getMSItemViewType(1));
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
        await(() -> ids(adapter).contains("a25"));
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
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 1080, 470);
        list.scrollBy(0, 100000);
        await(() -> ids(adapter).size() == 25);
        assertEquals("a1", ids(adapter).get(24));

        // past the last page the list stays as it is
        hot.onLoadMore(false);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(25, ids(adapter).size());
    }
}
