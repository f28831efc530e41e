/*
 * Drives a home feed screen. initView builds a pull-to-refresh RecyclerView whose adapter holds
 * the search/banner, flicker, recommend and interested header views. initData and pull-down
 * refresh ask mainController for page data, and getHomePageSuccess or getHomePageFail fill those
 * views or show an empty-state view. After each successful load, and whenever scrolling stops,
 * showGifImage walks the adapter's static holder list and plays animated previews only on Wi-Fi
 * and only for tiles wholly inside the list. EventBus events, registered in onCreate and dropped
 * in onDestroy, trigger quiet refreshes, login and logout updates, and the floating invitation and
 * ad icons.
 */
package com.ms.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.MSRecyclerView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.soltevio.video360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.analysysconfig.NvUMStatisticsHelper;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.image.Interface.LoadingGifListener;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseMenuFragment;
import com.veltatix.channel.model.IChannelItemViewDTO;
import com.veltatix.home.activity.CommonActivityDetailActvity;
import com.veltatix.home.follow.model.dto.InterestedUserItem;
import com.veltatix.update.OperateItem;
import com.veltatix.user.account.IGetMemberMonth;
import com.veltatix.user.account.dto.MemberMonthResp;
import com.veltatix.user.account.luckydraw.IShowHomeLocation;
import com.veltatix.user.account.luckydraw.LuckyDrawController;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.user.login.LogoutEvent;
import com.veltatix.user.login.invitation.AvtivityRefreshEvent;
import com.veltatix.user.login.invitation.UserInvitationUtils;
import com.veltatix.user.tasklist.TaskListManager;
import com.veltatix.user.tasklist.TaskListModel;
import com.veltatix.user.tasklist.dto.GetTaskCountRes;
import com.veltatix.user.tasklist.interfaces.IGetTaskCount;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.MSWebPageActivity;
import com.veltatix.widget.interfaces.IBannerViewClickListener;
import com.ms.app.adapter.HomePageAdapter;
import com.ms.app.controller.HomePageController;
import com.ms.app.dto.HomeBannerItem;
import com.ms.app.dto.HomePageDataResp;
import com.ms.app.dto.MaterialJsonDto;
import com.ms.app.event.HomeDataRefreshEvent;
import com.ms.app.interfaces.IChangedInterstedCallback;
import com.ms.app.interfaces.IHomePageView;
import com.ms.app.view.HomeBannerView;
import com.ms.app.view.HomeFlickerView;
import com.ms.app.view.HomeInterestedView;
import com.ms.app.view.HomeNullView;
import com.ms.app.view.HomeRecmomendView;
import com.ms.app.view.HomeSeachAndBannerView;
import com.ms.app.view.HomeSignView;
import com.ms.app.view.UploadPopView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import library.mv.com.flicker.postersvideo.list.PostersListActivity;
import library.mv.com.mssdklibrary.AnimatedstickerActivity;
import library.mv.com.mssdklibrary.dsfs.DSFSController;

import ms.refreshlibrary.XRefreshView;
import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance receives controller results, member-month and task-count replies, lucky-draw
 * visibility, refresh gestures, clicks and interested-list requests through the interfaces it
 * implements, so every callback acts on the same view fields.
 */
@Deprecated
public class HomeNewFragment extends BaseMenuFragment implements View.OnClickListener, MSPullToRefresh.IMSHeaderRefreshListener,
        IHomePageView, IGetMemberMonth, XRefreshView.XRefreshViewListener, IShowHomeLocation,
        IGetTaskCount, IChangedInterstedCallback {
    private MSRecyclerView mRecyclerView;
    private XRefreshView homeRefreshList;
    private HomePageAdapter mAdapter;
    private HomePageController mainController;
    private HomeSeachAndBannerView mSearchAndBannerview;
    private HomeFlickerView mFlickerView;
    private HomeRecmomendView mRecommendView;
    private TextView uploadTV;
    private UploadPopView uploadPopView;
    private HomeNullView nullView;
    /**
     * When true, a successful non-empty load jumps the list back to row 0. HomeDataRefreshEvent
     * clears it for one reload so the user's position is kept, and the next non-empty load sets it
     * back to true. If that load fails or comes back empty, the flag stays false until a later
     * success.
     */
    private boolean isScrollToTop = true;
    private ImageView iv_home_operating;
    private RelativeLayout rl_home_operating;
    private ImageView iv_home_close;
    private RelativeLayout rl_home_close;
    private View scrollLineView;
    private HomeBannerView mBannerview;
    private RelativeLayout rl_home_sign_in;
    private HomeSignView home_sign_in_new;
    private ImageView home_sign_in_unread;
    private HomeInterestedView mInterestedView;
    /**
     * Main-thread handler that delays showGifImage until the adapter has laid out newly bound
     * rows.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ImageView sq_activity_icon;
    /**
     * Shared by both the invitation icon and the ad image. The latest AvtivityRefreshEvent that
     * carries an item decides where a tap on either one leads.
     */
    private String linkUrl;
    private String imageUrl;
    private ImageView sq_ad_wv;
    private boolean isForbidAD = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; the @Subscribe onEvent methods below run only
        // between the two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.home_new_fragment;

    }

    @Override
    public void initView() {
        LogUtils.i("initFragment==");
        uploadTV = (TextView) mRootView.findViewById(R.id.upload_tv);
        homeRefreshList = (XRefreshView) mRootView.findViewById(R.id.home_refresh_list);
        mRecyclerView = (MSRecyclerView) mRootView.findViewById(R.id.home_active_rv);
        rl_home_operating = (RelativeLayout) mRootView.findViewById(R.id.rl_home_operating);
        iv_home_operating = (ImageView) mRootView.findViewById(R.id.iv_home_operating);
        iv_home_close = (ImageView) mRootView.findViewById(R.id.iv_home_close);
        rl_home_close = (RelativeLayout) mRootView.findViewById(R.id.rl_home_close);
        scrollLineView = mRootView.findViewById(R.id.scroll_line_v);
        rl_home_sign_in = (RelativeLayout) mRootView.findViewById(R.id.rl_home_sign_in);
        home_sign_in_new = (HomeSignView) mRootView.findViewById(R.id.home_sign_in_new);
        home_sign_in_unread = (ImageView) mRootView.findViewById(R.id.home_sign_in_unread);
        sq_activity_icon = (ImageView) mRootView.findViewById(R.id.sq_activity_icon);
        sq_ad_wv = (ImageView) mRootView.findViewById(R.id.sq_ad_wv);
        // Auto refresh and load-more are off, so page data arrives only through initData, a
        // pull-down, clickSameIndex or HomeDataRefreshEvent.
        homeRefreshList.setAutoRefresh(false);
        homeRefreshList.setPullLoadEnable(false);
        homeRefreshList.setPinnedTime(600);
        homeRefreshList.setAutoLoadMore(false);
        homeRefreshList.setMoveForHorizontal(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mSearchAndBannerview = new HomeSeachAndBannerView(getActivity());
        mSearchAndBannerview.setTranslationView(mRecyclerView);
        mBannerview = new HomeBannerView(getActivity());
        mSearchAndBannerview.addBannerView(mBannerview);
        mFlickerView = new HomeFlickerView(getActivity());
        mRecommendView = new HomeRecmomendView(getActivity());
        mInterestedView = new HomeInterestedView(getActivity());
        // Header views are handed over in a fixed slot order. Two slots receive null, so the
        // adapter gets no view for them on this screen.
        mAdapter = new HomePageAdapter(getActivity(),
                mSearchAndBannerview, mFlickerView, mRecommendView,
                null, mInterestedView, null
        );
        mRecyclerView.setAdapter(mAdapter);

        // Toggles the thin divider: it becomes visible once the list leaves the top and goes away
        // on return. The visibility check avoids re-setting VISIBLE on every scroll frame.
        homeRefreshList.setOnRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!homeRefreshList.isTop()) {
                    if (scrollLineView.getVisibility() != View.VISIBLE) {
                        scrollLineView.setVisibility(View.VISIBLE);
                    }
                } else {
                    scrollLineView.setVisibility(View.GONE);
                }
            }

        });
        // Preview playback is re-evaluated only when a scroll settles, not on every frame, so
        // tiles keep their current state while the list moves.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showGifImage();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Decides for each cached holder whether to play its animated preview or show the static
     * thumbnail. A tile counts as fully shown when its window top is below the list's top and its
     * bottom is above the list's bottom, both tested strictly. Example: a list at y=200 with
     * height 1000 has bounds 200..1200. A 150 px tile at y=1100 ends at 1250 and reverts to the
     * thumbnail, while one at y=500 ends at 650 and may animate.
     */
    private void showGifImage() {
        // Falls back to the application context when the fragment is detached; with neither
        // context available, nothing is changed.
        Context context = getActivity();
        if (context == null) {
            context = AppConfig.getInstance().getContext();
        }
        if (context == null) {
            return;
        }
        // Off Wi-Fi the method returns before touching any holder, so tiles keep whatever they
        // were showing.
        boolean wifiSw = NetStateUtil.hasWifiConnection(context);
        if (!wifiSw) {
            return;
        }
        // holders is a static field of HomePageAdapter, so this pass covers every holder that list
        // currently contains, not only rows bound for this fragment.
        int holdsSize = HomePageAdapter.holders.size();
        if (holdsSize > 0) {
            for (HomePageAdapter.MyViewHolder holder : HomePageAdapter.holders) {
                RelativeLayout rl = holder.itemView.getRl_play();
                Rect rvRect = new Rect();
                Rect rlRect = new Rect();
                mRecyclerView.getLocalVisibleRect(rvRect);
                rl.getGlobalVisibleRect(rlRect);
                int[] locRV = new int[2];
                mRecyclerView.getLocationInWindow(locRV);
                int rvTop = locRV[1];
                int rvBot = locRV[1] + mRecyclerView.getHeight();
                int[] locRL = new int[2];
                rl.getLocationInWindow(locRL);
                int rlTop = locRL[1];
                int rlBot = locRL[1] + rl.getHeight();
                final IChannelItemViewDTO item = holder.itemView.getItem();
                boolean isOnDisPlay = false;
                for (HomePageAdapter.MyViewHolder myViewHolder : HomePageAdapter.holders) {
                    if (myViewHolder.isRunning()) {
                        isOnDisPlay = true;
                        break;
                    }
                }
                //全显示
                if (rlTop > rvTop && rlBot < rvBot) {
                    // A fully visible tile without a GIF URL stops any running drawable and resets
                    // to the static thumbnail with the play icon.
                    if (TextUtils.isEmpty(item.getAssetGif())) {
                        //无法展示
                        //加载缩略图
                        holder.itemView.getUser_name().setText(item.getUser_name());
                        if (holder.getGlideDrawable() != null && holder.getGlideDrawable().isRunning()) {
                            holder.getGlideDrawable().stop();
                        }
                        holder.setRunning(false);
                        holder.itemView.getThumbnail_iv().setVisibility(View.VISIBLE);
                        holder.itemView.getThumbnail_iv_gif().setVisibility(View.GONE);
                        holder.itemView.getPlay_iv().setVisibility(View.VISIBLE);
                        MSImageLoader.displayRoundImage(item.getThumb_file_url(), holder.itemView.getThumbnail_iv(),
                                DensityUtils.dp2px(context, 4), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
                    } else {
                        // The running flag keeps an animating tile from restarting its load. The
                        // flag is set only in onLoadingComplete, so each idle scroll requests the
                        // GIF again until a load succeeds; a failed load changes nothing and the
                        // thumbnail stays up.
                        if (!holder.isRunning()) {
                            //加载动图
                            MSImageLoader.displayRoundImageCenterGif(item.getAssetGif(),
                                    holder.itemView.getThumbnail_iv_gif(),
                                    DensityUtils.dp2px(context, 4), new LoadingGifListener() {

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, GlideDrawable glideDrawable) {
                                            // The thumbnail is made INVISIBLE rather than GONE, so
                                            // it keeps its space in the layout while the GIF view
                                            // covers it.
                                            holder.itemView.getThumbnail_iv_gif().setVisibility(View.VISIBLE);
                                            holder.itemView.getThumbnail_iv().setVisibility(View.INVISIBLE);
                                            holder.itemView.getPlay_iv().setVisibility(View.GONE);
                                            holder.setRunning(true);
                                            // The drawable is kept so a later pass can stop it
                                            // once the tile leaves full view.
                                            holder.setGlideDrawable(glideDrawable);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, String failReason) {

                                        }
                                    });
                        }
                    }
                } else {
                    // Partly visible or hidden tiles always stop their animation and clear the
                    // running flag, so the GIF is loaded again when the tile next becomes fully
                    // visible.
                    if (holder.getGlideDrawable() != null && holder.getGlideDrawable().isRunning()) {
                        holder.getGlideDrawable().stop();
                    }
                    holder.setRunning(false);
                    holder.itemView.getThumbnail_iv().setVisibility(View.VISIBLE);
                    holder.itemView.getThumbnail_iv_gif().setVisibility(View.GONE);
                    holder.itemView.getPlay_iv().setVisibility(View.VISIBLE);
                    //加载缩略图(显示部分或隐藏)
                    MSImageLoader.displayRoundImage(item.getThumb_file_url(), holder.itemView.getThumbnail_iv(),
                            DensityUtils.dp2px(context, 4), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
                }
            }
        }
    }

    @Override
    public void initListener() {
        uploadTV.setOnClickListener(this);
        iv_home_operating.setOnClickListener(this);
        sq_activity_icon.setOnClickListener(this);
        sq_ad_wv.setOnClickListener(this);
        rl_home_close.setOnClickListener(this);
        rl_home_sign_in.setOnClickListener(this);
        homeRefreshList.setXRefreshViewListener(this);
        homeRefreshList.setMoveFootWhenDisablePullLoadMore(false);
        // Every HomeBannerItem tap fires both analytics events, then dispatches on getType(). Type
        // 1 opens the URL; type 2 opens the activity detail by related id unless a URL is set.
        // Type 3 opens the URL together with the related id, type 4 the sticker screen and type 5
        // the posters list. Any other type only logs. Taps whose tag is not a banner item do
        // nothing, and true is returned in every case.
        mBannerview.setOnItemListener(new IBannerViewClickListener() {
            @Override
            public boolean onItemOnclick(final View view, Object tag, int position) {
                if (tag instanceof HomeBannerItem) {
                    HomeBannerItem item = (HomeBannerItem) tag;
                    Map props = new HashMap();
                    props.put(AnalysysConfigUtils.banner01, item.getTitle() + " " + item.getId());
                    props.put(AnalysysConfigUtils.banner02, "首页");
                    AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.Main03, props);

                    Map pagePros = new HashMap();
                    pagePros.put(AnalysysConfigUtils.page_name, "首页");
                    pagePros.put(AnalysysConfigUtils.activity_id, item.getTitle() + " " +item.getId());
                    AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.activity_click, pagePros);

                    LogUtils.i("initListener==" + "item==" + item);
                    if (item.getType() == 1) {
                        //打开链接
                        MSWebPageActivity.actionStart(getActivity(), item.getUrl());
                    } else if (item.getType() == 2) {
                        //打开活动(相关ID)
                        if (TextUtils.isEmpty(item.getUrl())) {
                            CommonActivityDetailActvity.startActivity(getActivity(), item.getRelated_id());
                        } else {
                            MSWebPageActivity.actionStart(getActivity(), item.getUrl());
                        }
                    } else if (item.getType() == 3) {
                        LogUtils.i("mBannerview==" + "initListener==" + "item==" + "3");
                        //打开内嵌活动页面
                        MSWebPageActivity.actionStart(getActivity(), item.getUrl(), item.getRelated_id());
                    } else if (item.getType() == 4) {
                        LogUtils.i("AnimatedstickersAdapter==" + "跳转贴纸==");

                        //打开贴纸页面
                        Intent intent = new Intent(getActivity(), AnimatedstickerActivity.class);
                        intent.putExtra("category", item.getRelated_id());
                        String extra_data = item.getExtra_data();
                        if (!TextUtils.isEmpty(extra_data)) {
                            // Name, thumbnail and description extras are added only when
                            // extra_data is non-empty; otherwise the sticker screen receives only
                            // the category id.
                            MaterialJsonDto materialJsonDto = MSJsonUtils.getData(extra_data, MaterialJsonDto.class);
                            String categoryName = materialJsonDto.getName();
                            String imageUrl = materialJsonDto.getThumbnail2Url();
                            String shortDesc = materialJsonDto.getDescription();
                            intent.putExtra("categoryName", categoryName);
                            intent.putExtra("imageUrl", imageUrl);
                            intent.putExtra("shortDesc", shortDesc);
                        }
                        startActivity(intent);
                    } else if (item.getType() == 5) {
                        PostersListActivity.startActivity(getActivity(), "", "");
                    }
                }
                return true;
            }
        });
        // Lets the interested view call getNewInterested to request a fresh list.
        mInterestedView.setCallback(this);
    }

    @Override
    public void initData() {
        super.initData();
        // mainController is assigned only in initController. This call, onRefresh(boolean) and the
        // event handlers all dereference it, so they depend on initController having run first.
        mainController.getHomeDataByNet();
        // The fragment registers as the lucky-draw listener before requesting the info, so
        // showHomeLocation can receive the answer. onDestroy sets the listener back to null.
        LuckyDrawController.setmIShowHomeLocation(this);
        LuckyDrawController.getLuckyDrawInfo();
    }

    @Override
    public void onClick(View v) {
        if (v == uploadTV) {
            // The popup is built on the first tap and reused afterwards; onDestroy releases it.
            if (uploadPopView == null)
                uploadPopView = new UploadPopView(getActivity(), uploadTV);
            uploadPopView.show();
        } else if (v == iv_home_operating) {
            //抽奖
            String url = "https://m.app.example/activityWeb/activity4/index.html?command=shareLuckyDraw&loginInfo&needlogin=2";
            LogUtils.i("onClick==" + url);
            MSWebPageActivity.actionStart(getActivity(), url);
        } else if (v == rl_home_close) {
            // Storing false makes the dismissal persist. getMemberMonthSuccess and
            // showHomeLocation read this key with a default of true, and once it is false they
            // keep the panel hidden even on success.
            SharePreferencesUtil.getInstance().putBoolean("Close_Window", false);
            rl_home_operating.setVisibility(View.GONE);
        } else if (v == rl_home_sign_in) {
            //跳转H5
            LogUtils.i("rl_home_sign_in==");
            TaskListManager.goToTaskWebActivity(getActivity());
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.Main01);
        } else if (v == sq_activity_icon || v == sq_ad_wv) {
            // linkUrl is null until an AvtivityRefreshEvent has carried an item.
            UserInvitationUtils.startSqActivity(getActivity(), linkUrl);
            Map<String, Object> maps = new HashMap<>();
            maps.put(AnalysysConfigUtils.window_type, "悬浮窗口");
            maps.put(AnalysysConfigUtils.page_name, "首页");
            maps.put(AnalysysConfigUtils.btn_name, "查看详情");
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.window_click, maps);
        }
    }

    /**
     * The no-argument header callback does nothing; pull-down refreshes are handled by
     * onRefresh(boolean).
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onHeaderMove(double ratio, int offset) {
    }


    @Override
    public void onRelease(float direction) {

    }

    /**
     * Each pull-down, and each HomeDataRefreshEvent through it, refetches the whole home page;
     * isPullDown is ignored.
     */
    @Override
    public void onRefresh(boolean isPullDown) {
        mainController.getHomeDataByNet();
    }

    @Override
    public void onLoadMore(boolean isSilence) {
    }

    @Override
    public BaseController initController() {
        // Passing this makes the fragment the controller's IHomePageView.
        mainController = new HomePageController(this);
        return mainController;
    }

    @Override
    public void getHomePageFail(String msg, int code, int callbackCode) {
        // The spinner is stopped on both outcomes. The empty-state view is shown only when the
        // adapter holds no rows, so a failed refresh keeps the older items on screen. The toast
        // appears either way, with a fixed fallback text when msg is empty.
        homeRefreshList.stopRefresh();
        if (mAdapter.getDatas().size() == 0) {
            //展示网络错误
            showLoadErrorView();
        }
        if (TextUtils.isEmpty(msg)) {
            msg = "获取失败";
        }
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public void getHomePageSuccess(HomePageDataResp resp, int callbackCode) {
        homeRefreshList.stopRefresh();
        // A null response only stops the spinner: no view changes and no preview pass is
        // scheduled.
        if (resp == null) {
            return;
        }

        // Header views are updated before the recommends check, so they carry the new data even
        // when recommends is empty and the empty state is shown.
        mBannerview.noitfyDataChanged(resp.getBanners_new());
        mSearchAndBannerview.notifyDataChanged(resp.getHot_search_default_keyword_list(), resp.getHot_search_keyword_list());
        mRecommendView.ntofifyDataChanged(resp.getActivity());
        mRecommendView.notifyDataChanged(resp.getBannersm());
        resp.getVlog();
        mInterestedView.notifyNetRecommendInfo(resp.getInterested());
        if (resp.getRecommends() != null && resp.getRecommends().size() > 0) {
            // Clearing the null view first lets the real list replace an earlier error state.
            mAdapter.setNullView(null);
            mAdapter.setDataList(resp.getRecommends());
            if (isScrollToTop) {
                mRecyclerView.scrollToPosition(0);
            }
            isScrollToTop = true;
        } else {
            showLoadErrorView();
        }
        // The 500 ms delay gives the RecyclerView time to lay out the new rows, because
        // showGifImage measures their on-screen positions.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showGifImage();
            }
        }, 500);

    }

    @Override
    public void getHomeInterestedSuccess(List<InterestedUserItem> list, int callbackCode) {
        mInterestedView.forceNotifyRecommendInfo(list);
    }

    private void showLoadErrorView() {
        // The empty-state view is created on first use and reused. The interested section is also
        // cleared, so it does not show beside the error state.
        if (nullView == null) {
            nullView = new HomeNullView(getActivity());
        }
        if (mInterestedView != null) {
            mInterestedView.notifyNetRecommendInfo(null);
        }
        mAdapter.setNullView(nullView);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the popup, clearing the lucky-draw listener and unregistering from EventBus
        // keep later callbacks and events from reaching the views of a destroyed fragment.
        if (uploadPopView != null) {
            uploadPopView.onDestory();
        }
        LuckyDrawController.setmIShowHomeLocation(null);
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void getMemberMonthSuccess(MemberMonthResp resp, int callbackCode) {
        if (resp == null) {
            return;
        }

        // Only is_member_month == 1 counts; any other value hides the panel.
        boolean isSuccess = resp.getIs_member_month() == 1;


        /**
         * 逻辑处理 是否能够显示抽奖
         */
        if (isSuccess) {
            if (SharePreferencesUtil.getInstance().getBoolean("Close_Window", true)) {
                rl_home_operating.setVisibility(View.VISIBLE);
            } else {
                rl_home_operating.setVisibility(View.GONE);
            }
        } else {
            rl_home_operating.setVisibility(View.GONE);
        }

    }


    @Override
    public void getMemberMonthFail(String msg, int code, int callbackCode) {
        // A failed lookup hides the panel instead of keeping its last state.
        rl_home_operating.setVisibility(View.GONE);
    }

    @Override
    public void clickSameIndex() {
        super.clickSameIndex();
        // Re-tapping the current tab scrolls to the top and starts a refresh, but only while the
        // refresh list is visible.
        if (homeRefreshList != null && homeRefreshList.getVisibility() == View.VISIBLE) {
            mRecyclerView.smoothScrollToPosition(0);
            homeRefreshList.startRefresh();
        }
    }

    @Override
    public void clickHideCurrentFragment() {
        super.clickHideCurrentFragment();
        if (mBannerview != null) {
            mBannerview.pasueBanner();
        }
        // Uploads the items shown since the last flush under code 13, copies them into
        // homeShowUpdatedSet, then clears homeShowSet. The clear comes last so both earlier steps
        // see the full set. notifyCurrentFragmentPause repeats the same steps.
        DSFSController.getInstance().actionUploadShow(13, HomePageAdapter.homeShowSet, "show");
        HomePageAdapter.homeShowUpdatedSet.addAll(HomePageAdapter.homeShowSet);
        HomePageAdapter.homeShowSet.clear();
    }

    @Override
    public void clickShowCurrentFragment() {
        super.clickShowCurrentFragment();
        if (mBannerview != null) {
            mBannerview.reStartBanner();
        }
        NvUMStatisticsHelper.UMMainEvent(getActivity(), 1);
        // The task count is fetched again each time the tab is shown or resumed, so the unread dot
        // and the sign-in badge reflect the latest reply.
        TaskListModel.getTaskCount(this);
    }

    @Override
    public void notifyCurrentFragmentPause() {
        super.notifyCurrentFragmentPause();
        if (mBannerview != null) {
            mBannerview.pasueBanner();
        }
        DSFSController.getInstance().actionUploadShow(13, HomePageAdapter.homeShowSet, "show");
        HomePageAdapter.homeShowUpdatedSet.addAll(HomePageAdapter.homeShowSet);
        HomePageAdapter.homeShowSet.clear();
    }

    @Override
    public void notifyCurrentFragmentResume() {
        super.notifyCurrentFragmentResume();
        if (mBannerview != null) {
            mBannerview.reStartBanner();
        }
        //用户任务数量
        TaskListModel.getTaskCount(this);

    }

    /**
     * 是否显示首页抽奖
     *
     * @param isSuccess
     */
    @Override
    public void showHomeLocation(boolean isSuccess) {

        /**
         * 逻辑处理 是否能够显示抽奖
         */
        if (isSuccess) {
            // Follows the same rule as getMemberMonthSuccess: success shows the panel unless the
            // user has dismissed it through rl_home_close.
            if (SharePreferencesUtil.getInstance().getBoolean("Close_Window", true)) {
                rl_home_operating.setVisibility(View.VISIBLE);
            } else {
                rl_home_operating.setVisibility(View.GONE);
            }
        } else {
            rl_home_operating.setVisibility(View.GONE);
        }

    }

    @Override
    public void getTaskCountSuccess(GetTaskCountRes resp, int callbackCode) {
        // The unread dot shows for any positive count. The sign-in badge is updated only when the
        // reward is positive, so a zero reward leaves the number it showed before.
        home_sign_in_unread.setVisibility(resp.getCount() > 0 ? View.VISIBLE : View.GONE);
        if (resp.getSign_in_reward() > 0) {
            home_sign_in_new.notifyNum(resp.getSign_in_reward() + "");
        }
    }

    @Override
    public void getTaskCountFail(String msg, int code, int callbackCode) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeDataRefreshEvent event) {
        // Clearing the flag before refreshing keeps the scroll position for this one reload; a
        // successful non-empty load sets it back.
        isScrollToTop = false;
        onRefresh(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        // After login, the interested list is requested again using the list currently shown.
        mainController.getHomeInterested(mInterestedView.getList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        mInterestedView.clearRelationshipStates();
        // Logout resets relationship states in the interested section and puts a fixed badge text
        // back on the sign-in view.
        home_sign_in_new.notifyNum("100");
    }

    @Override
    public void getNewInterested() {
        // Passes null, unlike the login path, which passes the current list.
        mainController.getHomeInterested(null);
    }

    /**
     * 禁止广告
     */
    public void forbidAD() {
        isForbidAD = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AvtivityRefreshEvent event) {
        // Type 1 updates the invitation icon and type 3 the ad image; other types are ignored.
        // Both branches overwrite imageUrl and linkUrl when the event carries an item and keep the
        // previous values when it does not.
        if (event.getType() == 1) {
            //更新邀请有礼活动
            if (sq_activity_icon != null) {
                OperateItem operateItem = event.getOperateItem();
                if (operateItem != null) {
                    imageUrl = operateItem.getImg_url();
                    linkUrl = operateItem.getLink_url();
                }
                MSImageLoader.displayImage(imageUrl, sq_activity_icon, R.mipmap.home_bottom_err, 0);
                sq_activity_icon.setVisibility(event.isShowActivity() ? View.VISIBLE : View.GONE);
            }
        } else if (event.getType() == 3) {
            //更新广告页
            if (sq_ad_wv != null) {
                OperateItem operateItem = event.getOperateItem();
                if (operateItem != null) {
                    imageUrl = operateItem.getImg_url();
                    linkUrl = operateItem.getLink_url();
                }

                // nextInt(2) yields 0 or 1 with equal odds. 0 keeps home_ad_1 and 1 switches to
                // home_ad_2, so the ad picture is picked anew on each type-3 event.
                int result = new Random().nextInt(2);
                int resId = R.mipmap.home_ad_1;
                if (result == 1) {
                    resId = R.mipmap.home_ad_2;
                }

                Log.e("Random", result + "");
                MSImageLoader.displayImageGifNoCache(resId, sq_ad_wv);
                sq_ad_wv.setVisibility(event.isShowActivity() ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void getBanner() {
    }
}
