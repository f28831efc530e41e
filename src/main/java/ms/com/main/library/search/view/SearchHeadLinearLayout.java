/*
 * Builds the search screen's header from one inflated layout: search history tags, an
 * auto-advancing banner carousel, recommended channels, recommended activities, interested users
 * and a weekly-ranking block. The constructors wire each section and load saved history;
 * `noitfyDataChanged` then fills the server-driven sections and hides any whose list is null or
 * empty. Banner auto-advance is a self-rescheduling 5-second `Handler` message, gated by
 * `isCanTurn` and `fragmentHidden` and cancelled on window, fragment and touch changes. History
 * edits go through the in-memory `LinkedHashSet` and are saved back to `SearchHistoryModel` in
 * insertion order. EventBus registration follows window attach and detach and keeps
 * interested-user follow state in sync.
 */
package ms.com.main.library.search.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.channel.ChannelActivity;
import com.veltatix.home.activity.CommonActivityDetailActvity;
import com.veltatix.home.follow.model.dto.InterestedUserItem;
import com.veltatix.search.model.SearchHistoryModel;
import com.veltatix.search.model.SearchMainHeaderResp;
import com.veltatix.search.ui.SearchTagsView;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.widget.MSWebPageActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ms.com.main.library.R;
import ms.com.main.library.mine.friend.InterestedUserActivity;
import ms.com.main.library.search.activity.SearchEventActivity;
import ms.com.main.library.search.adapter.AutoTurnViewPager;
import ms.com.main.library.search.adapter.IRecycleItemClick;
import ms.com.main.library.search.adapter.SearchInterestedAdapter;
import ms.com.main.library.search.adapter.SearchRecommendActiveAdapter;
import ms.com.main.library.search.adapter.SearchViewBannerAdapter;
import ms.com.main.library.search.listener.IHideCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchHeadLinearLayout extends LinearLayout implements View.OnClickListener {
    public SearchTagsView search_tags_view;
    private LinearLayout delete_search_history;
    private RelativeLayout history_layout;
    private SearchHistoryModel searchModel;
    /**
     * Insertion-ordered and duplicate-free, so the oldest search is first and re-adding a key
     * moves it to the end; replaced by the model's set in `initData`.
     */
    private Set<String> searchKeys = new LinkedHashSet<>();
    private RelativeLayout viewPagperRL;
    private RelativeLayout recommendActiveRL;
    private RecyclerView recommendActiveRV;
    private RelativeLayout interestedRL;
    private RecyclerView interestedRV;

    private SearchViewBannerAdapter bannerAdapter;
    private AutoTurnViewPager bannerPager;
    private SearchIndicatorDrawable bannerPageIndicator;

    private View mRootView;
    private RelativeLayout recommendChannelRL;
    private RecommendChannelTagsView recommendCannelTagsView;
    /**
     * True only when the last data refresh had more than one banner; auto-advance never schedules
     * while it is false.
     */
    private boolean isCanTurn;

    /**
     * Last page reported by `onPageSelected`, used to resync the indicator whenever auto-advance
     * restarts.
     */
    private int curPosition = 0;
    /**
     * Mirrors the host fragment's hidden state from `onHiddenChanged`; while true,
     * `startTurnViewPaper` schedules nothing.
     */
    private boolean fragmentHidden;
    private SearchRecommendActiveAdapter activeAdapter;
    private SearchInterestedAdapter interestedAdapter;
    private View mWeekRankingLL;
    private SearchTagsView.SearchHistoryClickListener searchHistoryClickListener;

    /**
     * Each delivered message moves the banner one page forward and schedules the next one, forming
     * a loop that only `stopTurnViewPaper` breaks; `Message.obtain()` leaves `what` at 0, which is
     * what `removeMessages(0)` matches.
     */
    private Handler handler = new Handler() {
        public void dispatchMessage(android.os.Message message) {
            super.dispatchMessage(message);
            bannerPager.selectedNextPager();
            Log.e("SearchHeadLinearLayout", "轮播图");
            startTurnViewPaper();
        }
    };

    public SearchHeadLinearLayout(Context context) {
        super(context);
        initView(context);
    }

    public SearchHeadLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchHeadLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Sections must be wired before `initData`, because it writes into `search_tags_view` and
     * toggles `history_layout`.
     */
    private void initView(Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_search_head, this, true);
        initHistorySearchWordsView();
        initViewPaper(context);
        initRecommendChannelView();
        initRecommendActiveView();
        initInterestedView();
        mWeekRankingLL = findViewById(R.id.week_ranking_ll);
        initData();
    }

    private void initInterestedView() {
        interestedRL = mRootView.findViewById(R.id.interested_rl);
        mRootView.findViewById(R.id.interested_arrows_iv).setOnClickListener(this);
        mRootView.findViewById(R.id.interested_more_tv).setOnClickListener(this);
        interestedRV = mRootView.findViewById(R.id.interested_people_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        interestedRV.setLayoutManager(linearLayoutManager);
        // Horizontal strip of interested users with 4dp and 15dp spacing values passed to the
        // decoration.
        SearchSpaceItemDecoration2 interestedUserSpaceItemDecoration = new SearchSpaceItemDecoration2(DensityUtils.dp2px(getContext(), 4), DensityUtils.dp2px(getContext(), 15));
        interestedRV.addItemDecoration(interestedUserSpaceItemDecoration);
        interestedAdapter = new SearchInterestedAdapter(getContext());
        // Lets the adapter collapse the whole section from inside, for example after its items are
        // dismissed.
        interestedAdapter.setHideInterestedUserViewCallback(new IHideCallback() {
            @Override
            public void hideCallback() {
                interestedRL.setVisibility(GONE);
            }
        });
        interestedRV.setAdapter(interestedAdapter);
    }

    private void initRecommendActiveView() {
        recommendActiveRL = mRootView.findViewById(R.id.recommend_active_rl);
        mRootView.findViewById(R.id.recommend_active_arrows_iv).setOnClickListener(this);
        mRootView.findViewById(R.id.recommend_active_more_tv).setOnClickListener(this);
        recommendActiveRV = mRootView.findViewById(R.id.recommend_active_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendActiveRV.setLayoutManager(linearLayoutManager);
        SearchSpaceItemDecoration2 channelSpaceItemDecoration = new SearchSpaceItemDecoration2(DensityUtils.dp2px(getContext(), 8), DensityUtils.dp2px(getContext(), 15));
        recommendActiveRV.addItemDecoration(channelSpaceItemDecoration);
        activeAdapter = new SearchRecommendActiveAdapter(getContext());
        activeAdapter.setmIPosterClick(new IRecycleItemClick<SearchMainHeaderResp.RecommendDTO>() {
            @Override
            public void itemClick(SearchMainHeaderResp.RecommendDTO itemData) {
                // A value of 0 opens the native activity detail page keyed by the id as a string;
                // any other value opens the warm-up web page, and does nothing when that URL is
                // empty.
                if (itemData.is_warm_up_activity == 0) {
                    CommonActivityDetailActvity.startActivity(getContext(), "" + itemData.activity_id, itemData.image_url, "", "");
                } else {
                    if (!TextUtils.isEmpty(itemData.warm_up_url)) {
                        MSWebPageActivity.actionStart(getContext(), itemData.warm_up_url);
                    }
                }

            }
        });
        recommendActiveRV.setAdapter(activeAdapter);
    }

    private void initHistorySearchWordsView() {
        search_tags_view = (SearchTagsView) mRootView.findViewById(R.id.search_tags_view);
        delete_search_history = (LinearLayout) mRootView.findViewById(R.id.delete_search_history);
        history_layout = (RelativeLayout) mRootView.findViewById(R.id.history_layout);
        delete_search_history.setOnClickListener(this);
        // History tag taps are forwarded to the listener set through `setHistoryClickListener`,
        // which must be set before the first tap.
        search_tags_view.setHistoryClickListener(new SearchTagsView.SearchHistoryClickListener() {
            @Override
            public void historyClick(String itemData) {
                searchHistoryClickListener.historyClick(itemData);
            }
        });
    }

    private void initRecommendChannelView() {
        recommendChannelRL = mRootView.findViewById(R.id.recommend_channel_rl);
        recommendCannelTagsView = (RecommendChannelTagsView) mRootView.findViewById(R.id.search_channel_tags_view);
        recommendCannelTagsView.setHistoryClickListener(new RecommendChannelTagsView.SearchHistoryClickListener() {
            @Override
            public void historyClick(SearchMainHeaderResp.ChannelDTO itemData) {
                // Opens the tapped channel's page by its id as a string and its name.
                ChannelActivity.startActivity(getContext(), "" + itemData.id, itemData.name);
            }
        });

    }

    /**
     * Sizes the banner to screen width minus 30dp at a 345:137 ratio; for example, a 1080px screen
     * at density 3 gives width 990 and height 990*137/345 = 393 after integer division.
     */
    private void initViewPaper(Context context) {
        int width = DisplayMetricsUtils.getScreenWidth(context) - DensityUtils.dp2px(getContext(), 30);
        int height = width * 137 / 345;
        viewPagperRL = (RelativeLayout) mRootView.findViewById(R.id.viewpager_container);
        LinearLayout.LayoutParams layoutParams = (LayoutParams) viewPagperRL.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        viewPagperRL.setLayoutParams(layoutParams);
        bannerPageIndicator = (SearchIndicatorDrawable) mRootView.findViewById(R.id.activity_pageindicator);
        bannerPager = (AutoTurnViewPager) mRootView.findViewById(R.id.activity_page);
        bannerAdapter = new SearchViewBannerAdapter(context);
        bannerPager.setAdapter(bannerAdapter);
        // Keeps up to three pages either side of the current one alive.
        bannerPager.setOffscreenPageLimit(3);
        bannerPageIndicator.setPage(curPosition);
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int pos) {
                curPosition = pos;
                bannerPageIndicator.setPage(pos);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // The pager reports touch start and end; `start` clears any pending message before
        // scheduling, so two queued messages can never advance two pages per tick.
        bannerPager.setListener(new AutoTurnViewPager.onAutoTurnListener() {

            @Override
            public void start() {
                stopTurnViewPaper();
                startTurnViewPaper();
            }

            @Override
            public void stop() {
                stopTurnViewPaper();
            }
        });
    }

    /**
     * Loads persisted keys into the working set, then shows or hides the history block to match.
     */
    private void initData() {
        searchModel = new SearchHistoryModel();
        searchKeys = searchModel.getSearchKeys();
        search_tags_view.setView(searchKeys);
        notifyChangeHistoryView();
    }

    @Override
    public void onClick(View v) {
        // Delete-history clears every saved key; the activity "more" links open the full event
        // list; the interested-user links require login and start the login flow instead when the
        // user is signed out.
        if (v.getId() == R.id.delete_search_history) {
            removeAllSearchKey();
        } else if (v.getId() == R.id.recommend_active_more_tv
                || v.getId() == R.id.recommend_active_arrows_iv) {
            getContext().startActivity(new Intent().setClass(getContext(), SearchEventActivity.class));
        } else if (v.getId() == R.id.interested_arrows_iv
                || v.getId() == R.id.interested_more_tv) {
            if (!UserInfo.getUser().isLogin()) {
                AKeyToLoginManager.getInstance().startLogin(getContext());
                return;
            }
            InterestedUserActivity.startActivity(getContext());
        }
    }

    /**
     * History block is shown only when at least one key exists, and the tags are redrawn from the
     * set each time.
     */
    private void notifyChangeHistoryView() {
        if (searchKeys.size() > 0) {
            history_layout.setVisibility(View.VISIBLE);
        } else {
            history_layout.setVisibility(View.GONE);
        }
        search_tags_view.setView(searchKeys);
    }

    /**
     * Removing before adding moves an existing key to the end: {a, b, c} plus "a" becomes {b, c,
     * a}. The ordered set is then copied into a list and saved in full.
     */
    public void addSearchKey(String searchKey) {
        searchKeys.remove(searchKey);
        searchKeys.add(searchKey);
        List<String> sk = new ArrayList<String>();
        for (String s : searchKeys) {
            sk.add(s);
        }
        searchModel.saveSearchKeys(sk);
        notifyChangeHistoryView();
    }

    /**
     * 刷新列表数据
     *
     * @param resp
     */
    public void noitfyDataChanged(SearchMainHeaderResp resp) {
        // Each section copies its possibly null server list into a non-null local collection, then
        // hides the section when that collection is empty.
        List<SearchMainHeaderResp.ActivityBannerDTO> activity_banner_list = new ArrayList<>();
        if (resp.activity_banner_list != null) {
            activity_banner_list.addAll(resp.activity_banner_list);
        }
        // Stops any pending advance before the banner data changes, so no scheduled tick fires
        // against the old pages.
        stopTurnViewPaper();
        if (activity_banner_list.size() == 0) {
            viewPagperRL.setVisibility(View.GONE);
        } else {
            viewPagperRL.setVisibility(View.VISIBLE);
            bannerAdapter.setData(activity_banner_list);
            bannerPager.getAdsPagerAdapter()
                    .notifyDataSetChanged();
            bannerPageIndicator.setPageNumber(activity_banner_list.size());
            // Resets to the first page without animation and allows auto-advance only for two or
            // more banners; a single banner never turns.
            bannerPager.setCurrentItem(0, false);
            isCanTurn = activity_banner_list.size() > 1;
            startTurnViewPaper();
        }
        // A `LinkedHashSet` drops duplicate channels under `ChannelDTO`'s equality while keeping
        // server order.
        Set<SearchMainHeaderResp.ChannelDTO> channel_list = new LinkedHashSet<>();
        if (resp.channel_list != null) {
            channel_list.addAll(resp.channel_list);
        }
        if (channel_list.isEmpty()) {
            recommendChannelRL.setVisibility(View.GONE);
        } else {
            recommendChannelRL.setVisibility(View.VISIBLE);
            recommendCannelTagsView.setView(channel_list);
        }

        List<SearchMainHeaderResp.RecommendDTO> activity_recommend_list = new ArrayList<>();
        if (resp.activity_recommend_list != null) {
            activity_recommend_list.addAll(resp.activity_recommend_list);
        }
        if (activity_recommend_list.size() == 0) {
            recommendActiveRL.setVisibility(View.GONE);
        } else {
            recommendActiveRL.setVisibility(View.VISIBLE);
            activeAdapter.refreshList(activity_recommend_list);
        }

//      interestedRL
        List<InterestedUserItem> interestedList = new ArrayList<>();
        // Interested users arrive nested in a wrapper, so both the wrapper and its list may be
        // null.
        if (resp.interested != null) {
            if (resp.interested.list != null) {
                interestedList.addAll(resp.interested.list);
            }
        }

//      设置隐藏
        if (interestedList.size() == 0) {
            interestedRL.setVisibility(View.GONE);
        } else {
            interestedRL.setVisibility(View.VISIBLE);
            interestedAdapter.refreshList(interestedList);
        }
    }

    /**
     * Takes a `View` visibility constant such as `View.VISIBLE` or `View.GONE` for the
     * weekly-ranking block.
     */
    public void notifyHotRankingView(int visible) {
        mWeekRankingLL.setVisibility(visible);
    }

    /**
     * Clearing first means the copied list is empty, so an empty history is what gets saved.
     */
    private void removeAllSearchKey() {
        searchKeys.clear();
        List<String> sk = new ArrayList<String>();
        for (String s : searchKeys) {
            sk.add(s);
        }
        searchModel.saveSearchKeys(sk);
        notifyChangeHistoryView();
    }

    /**
     * ViewPager开始自动滚动
     */
    private void startTurnViewPaper() {
        // Resyncs the indicator to the tracked page before queuing the next advance in 5000 ms.
        if (isCanTurn && !fragmentHidden) {
            bannerPageIndicator.setPage(curPosition);
            handler.sendMessageDelayed(Message.obtain(), 5000);

        }
    }

    /**
     * ViewPager停止自动滚动
     */
    private void stopTurnViewPaper() {
        // Removes the pending `what == 0` advance message, which is how the self-rescheduling loop
        // ends.
        handler.removeMessages(0);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            startTurnViewPaper();
        } else {
            stopTurnViewPaper();
        }
    }

    /**
     * Meant to be forwarded from the host fragment's hidden-state callback; the stored flag also
     * blocks later restarts from window or touch events.
     */
    public void onHiddenChanged(boolean isHidden) {
        fragmentHidden = isHidden;
        if (isHidden) {
            stopTurnViewPaper();
        } else {
            startTurnViewPaper();
        }
    }

    public void setHistoryClickListener(SearchTagsView.SearchHistoryClickListener searchHistoryClickListener) {
        this.searchHistoryClickListener = searchHistoryClickListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InterestedUserItem interestedEntity) {
        if (interestedAdapter.getList() != null) {
            List<InterestedUserItem> interestedList = new ArrayList<>();
            interestedList.addAll(interestedAdapter.getList());
            for (InterestedUserItem item :
                    interestedList) {
                if (interestedEntity.getUser_id().equals(item.getUser_id())) {
                    item.setRelationship(interestedEntity.getRelationship());
                    item.setFans_count(interestedEntity.getFans_count());
                }
            }
            interestedAdapter.notifyDataSetChanged();
        }
    }

}
