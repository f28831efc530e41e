/*
 * Builds the signed-in user's profile screen: a header with avatar, name, ID, counts, credits and
 * membership, a looping business-card video, and a ViewPager with a publish tab and a drafts tab.
 * What is shown depends on UserInfo's login state and cached profile, which setLoginInfo,
 * setVitality, setMM and setFlimList reapply whenever it changes. onResume and login events call
 * getNetdata, which asks the GetUserInfoModel created in initData for fresh data; results return
 * through this fragment's callback methods and repaint the matching views. MyPersionLayout reports
 * drag progress through scale and changeApha, which move and shrink the avatar, fade the title bar
 * and start or pause the card video through PlayerManager. A single scroll listener shared by both
 * tabs records whether each list sits at its top, so the container knows when it may slide.
 */
package com.veltatix.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.baselibrary.core.ui.TabPageView.MSTabPageView;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.baselibrary.core.view.TabFragmentAdapter;
import com.veltatix.follow.list.FollowListActivity;
import com.veltatix.im.model.ExitEvent;
import com.veltatix.interfaces.HideVideoCallback;
import com.veltatix.message.follow.FollowActivity;
import com.veltatix.message.praise.PraiseActivityRefresh;
import com.veltatix.share.view.ShareContants;
import com.veltatix.share.view.ShareView;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.account.AccountActivity;
import com.veltatix.user.account.BuyMembersNewActivity;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.user.login.LogoutEvent;
import com.veltatix.user.login.NewLoginActivity;
import com.veltatix.user.setting.SysSettingActivity;
import com.veltatix.user.userinfo.CreditsResp;
import com.veltatix.user.userinfo.GetUserInfoModel;
import com.veltatix.user.userinfo.ModifyUserInfoSuccessEvent;
import com.veltatix.user.userinfo.UserInfoSettingActivity;
import com.veltatix.user.userinfo.VitalityValueResp;
import com.veltatix.user.view.dto.GetUserFilmListRespItem;
import com.veltatix.user.view.dto.GetUserStatisticsResp;
import com.veltatix.user.view.dto.IGetAcountCallBack;
import com.veltatix.user.view.dto.IGetUserInfoCallBack;
import com.veltatix.user.view.dto.IReFreshCardData;
import com.veltatix.util.DateFormat;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.widget.AlphaImageView;
import com.veltatix.widget.MSWebPageActivity;
import com.veltatix.widget.MyPersionLayout;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import library.mv.com.mssdklibrary.MaterialActivity;
import library.mv.com.mssdklibrary.common.PlayerManager;
import library.mv.com.mssdklibrary.ui.MSVideoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the callback target for the model's profile, statistics and account results, for the
 * card video player's state, for the container's drag feedback, for video hide and show requests,
 * and for card results delivered through refresCardhData.
 */
public class UserFragment1 extends BaseFragment implements IReFreshCardData, IGetAcountCallBack, View.OnClickListener, IUICallBack<UserInfoResp>
        , IGetUserInfoCallBack, PlayerManager.PlayerStateListener, MyPersionLayout.IMyPersionLisenter, HideVideoCallback {
    private TextView user_id;
    private LinearLayout user_follow_ll;
    private LinearLayout user_fans_ll;
    private LinearLayout user_praise_ll;
    private TextView user_follow;
    private TextView user_fans;
    private TextView user_praise;
    private TextView user_meimei;
    private TextView user_meimei_null;
    private TextView user_energy_null;
    private MSTabPageView user_indicator;
    private ViewPager user_viewpager;
    private RelativeLayout title;
    private LinearLayout scrollHeader;
    private int headPicState = 0;
    private RelativeLayout user_name_ll;
    private int headviewtop;
    private float scale = 0;
    private ImageView iv_week_chart_thumbnail;
    /**
     * Surface the card video renders into; playMananger drives it, and hideVideo and showVideo
     * toggle its visibility and render mode.
     */
    MSVideoView msvv_week_chart_live;
    private ImageView iv_week_chart_thumbnail_1b;
    AlphaImageView mine_card_arrow;
    TextView video_play_week_chart_time;
    SeekBar video_week_chart_timeline;
    TextView video_week_chart_play_totaltime;
    private TabFragmentAdapter mAdapter;
    private GetUserInfoModel model;
    private PlayerManager playMananger;
    private ImageView user_vip;
    private TextView user_name_top;
    private TextView user_upload_video;
    private ImageView sys_setting;
    private ImageView share;
    private TextView follow_type;
    private RelativeLayout user_account_rl;
    /**
     * Whether the drafts list and the publish list are scrolled to their top; both start true
     * because a new list starts unscrolled, and onPageSelected reads the flag of the tab that
     * becomes visible.
     */
    private boolean isDraftTop = true;
    private boolean isPublishTop = true;
    /**
     * Gate that lets scale start playback only once each time the header reaches full expansion;
     * the partly collapsed branch of scale sets it back to true.
     */
    private boolean isFrist = true;
    private RelativeLayout head_rl;
    private MyPublishFragment publishFragment;
    private DraftFragment draftFragment;
    private RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * True while the drafts tab (page index other than 0) is selected; the shared scroll listener
     * uses it to choose which flag to update.
     */
    private boolean isDraft;
    /**
     * Cached display strings for vitality and coins, filled by the model's account callbacks and
     * set to empty strings by resetdata on logout.
     */
    private String mVitality;
    private String mM;
    private RelativeLayout user_info_rl;
    private MyPersionLayout mpl_user_view;

    @Override
    public void hideVideo() {
        // The null check makes a call that arrives before initView has bound the video view do
        // nothing instead of failing.
        if (msvv_week_chart_live != null) {
            msvv_week_chart_live.setVisibility(View.INVISIBLE);
            msvv_week_chart_live.setRender(0);
        }
    }

    @Override
    public void showVideo() {
        if (msvv_week_chart_live != null) {
            msvv_week_chart_live.setVisibility(View.VISIBLE);
            msvv_week_chart_live.setRender(2);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration runs from onAttach to onDestroy, so login, logout, profile-edit and exit
        // events also reach the fragment while it is hidden or paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.scroll_user_view;
    }

    @Override
    public void initView() {
        super.initView();
        // Several fields bound here are declared near the end of the class; all view fields get
        // their value only here, so no other method may touch them before initView has run.
        user_upload_video = mRootView.findViewById(R.id.user_upload_video);
        user_name_top = mRootView.findViewById(R.id.user_name_top);
        mpl_user_view=mRootView.findViewById(R.id.mpl_user_view);
        user_name_rl= mRootView.findViewById(R.id.user_name_rl);
        video_bottom_week_chart_rl= mRootView.findViewById(R.id.video_bottom_week_chart_rl);
        share = mRootView.findViewById(R.id.share);
        sys_setting = mRootView.findViewById(R.id.sys_setting);

        headerViewIV = (CircleImageView) mRootView.findViewById(R.id.header_view_iv);
        user_name = (TextView) mRootView.findViewById(R.id.user_name);
        user_id = (TextView) mRootView.findViewById(R.id.user_id);
        user_follow_ll = (LinearLayout) mRootView.findViewById(R.id.user_follow_ll);
        user_fans_ll = (LinearLayout) mRootView.findViewById(R.id.user_fans_ll);
        user_praise_ll = (LinearLayout) mRootView.findViewById(R.id.user_praise_ll);
        user_follow = (TextView) mRootView.findViewById(R.id.user_follow);
        user_fans = (TextView) mRootView.findViewById(R.id.user_fans);
        user_praise = (TextView) mRootView.findViewById(R.id.user_praise);

        user_meimei = (TextView) mRootView.findViewById(R.id.user_meimei);
        user_meimei_null = (TextView) mRootView.findViewById(R.id.user_meimei_null);
        user_energy = (TextView) mRootView.findViewById(R.id.user_energy);
        user_energy_null = (TextView) mRootView.findViewById(R.id.user_energy_null);
        user_collect = (TextView) mRootView.findViewById(R.id.user_collect);
        follow_type = (TextView) mRootView.findViewById(R.id.follow_type);
        user_material = (TextView) mRootView.findViewById(R.id.user_material);
        user_member_rl = (RelativeLayout) mRootView.findViewById(R.id.user_member_rl);
        user_member_tv = (TextView) mRootView.findViewById(R.id.user_member_tv);
        user_indicator = (MSTabPageView) mRootView.findViewById(R.id.scroll_user_indicator);
        user_viewpager = (ViewPager) mRootView.findViewById(R.id.user_viewpager);
        user_name_ll = (RelativeLayout) mRootView.findViewById(R.id.user_name_ll);

        iv_week_chart_thumbnail = mRootView.findViewById(R.id.iv_week_chart_thumbnail);
        iv_week_chart_thumbnail_1b = mRootView.findViewById(R.id.iv_week_chart_thumbnail_1b);

        msvv_week_chart_live = mRootView.findViewById(R.id.msvv_week_chart_live);
        iv_week_chart_play = mRootView.findViewById(R.id.iv_week_chart_play);
        video_bottom_week_chart_pause = mRootView.findViewById(R.id.video_bottom_week_chart_pause);

        mine_card_arrow = mRootView.findViewById(R.id.mine_card_arrow);

        video_play_week_chart_time = mRootView.findViewById(R.id.video_play_week_chart_time);
        video_week_chart_timeline = mRootView.findViewById(R.id.video_week_chart_timeline);
        video_week_chart_play_totaltime = mRootView.findViewById(R.id.video_week_chart_play_totaltime);
        user_vip = mRootView.findViewById(R.id.user_vip);
        is_vip = mRootView.findViewById(R.id.is_vip);

        // distance is the full downward travel of the avatar in scale; at a density of 3, 40dp
        // gives 120px.
        distance = DensityUtils.dp2px(AppConfig.getInstance().getContext(), 40);
        scrollDistance = DensityUtils.dp2px(AppConfig.getInstance().getContext(), 100);
        headviewtop = -DensityUtils.dp2px(AppConfig.getInstance().getContext(), 300);

        user_account_rl = mRootView.findViewById(R.id.user_account_rl);
        user_info_rl = mRootView.findViewById(R.id.user_info_rl);

        head_rl = mRootView.findViewById(R.id.head_rl);
        title = mRootView.findViewById(R.id.title);
        user_collect_ll = (LinearLayout) mRootView.findViewById(R.id.user_collect_ll);
        user_account_rl.setBackgroundColor(AppConfig.getInstance().getResources().getColor(R.color.white));
        user_collect_ll.setBackgroundColor(AppConfig.getInstance().getResources().getColor(R.color.white));
        user_indicator.setBackgroundColor(AppConfig.getInstance().getResources().getColor(R.color.white));
        // A pivot at the top-left corner makes setScaleX and setScaleY in scale shrink the avatar
        // toward that corner instead of its centre.
        headerViewIV.setPivotX(0);
        headerViewIV.setPivotY(0);

        publishFragment = new MyPublishFragment();
        draftFragment = new DraftFragment();
        // One listener serves both tab lists; isDraft picks which tab's at-top flag is written,
        // and the container is told whether the visible list can still scroll up.
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is false only when the list cannot move further up,
                // meaning it is at its top, so the container is allowed to slide again.
                if (!recyclerView.canScrollVertically(-1)) {
                    Log.i("MSPullToRefresh", "滑动到顶部");
                    mpl_user_view.allowSlip();
                    if (isDraft) {
                        isDraftTop = true;
                    } else {
                        isPublishTop = true;
                    }
                    mpl_user_view.setRecycleViewState(true);
                } else {
                    Log.i("MSPullToRefresh", "普通状态");
                    if (isDraft) {
                        isDraftTop = false;
                    } else {
                        isPublishTop = false;
                    }
                    mpl_user_view.setRecycleViewState(false);
                }
            }
        };
        draftFragment.setOnScrollListener(mOnScrollListener);
        publishFragment.setOnScrollListener(mOnScrollListener);
        publishFragment.setCardCallBack(this);

        // Tab order matters: index 0 must be the publish tab, because onPageSelected treats any
        // non-zero index as the drafts tab.
        TabFragmentAdapter.FragmentData[] datas = new TabFragmentAdapter.FragmentData[]{
                new TabFragmentAdapter.FragmentData(AppConfig.getInstance().getResString(R.string.my_publish_video), publishFragment),
                new TabFragmentAdapter.FragmentData(AppConfig.getInstance().getResString(R.string.my_draftbox), draftFragment)
        };
        mAdapter = TabFragmentAdapter.creatFromData(datas, getChildFragmentManager());
        user_viewpager.setAdapter(mAdapter);
        // With only two tabs, an offscreen limit of 1 keeps the unselected tab's fragment alive,
        // so neither list reloads on a tab switch.
        user_viewpager.setOffscreenPageLimit(1);
        user_indicator.setViewPager(user_viewpager, 0);
        // The player must exist before setUserInfo runs below, because setLoginInfo ends in
        // setUserCard, which calls suspend and setURL on it.
        playMananger = new PlayerManager(getActivity(), msvv_week_chart_live);
        playMananger.setPlayerStateListener(this);
        playMananger.setSeekBar(video_week_chart_timeline);
        playMananger.setTimeText(video_play_week_chart_time, video_week_chart_play_totaltime);
        setUserInfo();
        // Posting delays setMoveTop until the container has been laid out; getIsFirst returns true
        // only on the first run, so the container starts moved to the top just once.
        mpl_user_view.post(new Runnable() {
            @Override
            public void run() {
                mpl_user_view.setMoveTop(getIsFirst());
            }
        });
        mpl_user_view.setIMyPersionLisenter(this);
    }

    /**
     * Reads the first-run flag, defaulting to true, and on that first read stores false with a
     * synchronous commit, so every call after the first returns false.
     */
    public boolean getIsFirst() {
        SharedPreferences pref = AppConfig.getInstance().getContext().getSharedPreferences("User_Frist", Context.MODE_PRIVATE);
        boolean isFirst = pref.getBoolean("User_Frist_In", true);
        if (isFirst) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("User_Frist_In", false);
            editor.commit();
        }
        return isFirst;
    }

    /**
     * Compares the on-screen Y of the group with that of its first child: group at 200 and child
     * at 200 gives true, a child scrolled to 150 gives false, and a group with no children gives
     * false.
     */
    public static boolean isOnTop(ViewGroup viewGroup) {
        boolean isTop = true;
        int[] groupLoaction = new int[2];
        viewGroup.getLocationOnScreen(groupLoaction);
        int[] itemLoaction = new int[2];
        if (viewGroup.getChildAt(0) != null) {
            viewGroup.getChildAt(0).getLocationOnScreen(itemLoaction);
            Log.e("isOnTop", "groupLocation " + groupLoaction[1] + "  itemLocation " + itemLoaction[1]);
            isTop = groupLoaction[1] == itemLoaction[1] ? true : false;
        } else {
            isTop = false;
        }
        return isTop;
    }

    /**
     * user_name_ll is hidden here right after setLoginInfo made it visible for a logged-in user;
     * later setLoginInfo calls from events or network results show it again.
     */
    private void setUserInfo() {
        setLoginInfo();
        user_name_ll.setVisibility(View.GONE);
        setVitality();
        setMM();
        setFlimList();

        if (UserInfo.getUser().isLogin()) {
        }
    }

    /**
     * The tab strip and pager appear only for a logged-in user, since both tabs list that user's
     * own videos.
     */
    private void setFlimList() {
        if (!UserInfo.getUser().isLogin()) {
            user_viewpager.setVisibility(View.GONE);
            user_indicator.setVisibility(View.GONE);
        } else {
            user_viewpager.setVisibility(View.VISIBLE);
            user_indicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each of these setters swaps a placeholder view for the value view, so only one of the two is
     * ever visible after a call.
     */
    private void setVitality() {
        if (UserInfo.getUser().isLogin()) {
            user_energy_null.setVisibility(View.GONE);
            user_energy.setVisibility(View.VISIBLE);
            user_energy.setText(mVitality);
        } else {
            user_energy_null.setVisibility(View.VISIBLE);
            user_energy.setVisibility(View.GONE);
        }
    }

    private void setMM() {
        if (UserInfo.getUser().isLogin()) {
            user_meimei_null.setVisibility(View.GONE);
            user_meimei.setVisibility(View.VISIBLE);
            user_meimei.setText(mM);
        } else {
            user_meimei_null.setVisibility(View.VISIBLE);
            user_meimei.setVisibility(View.GONE);
        }
    }

    @Override
    public void title1() {
        Log.e("title1", "title1");
    }

    @Override
    public void title2() {
        Log.e("title2", "title2");
    }


    public UserFragment1() {
    }


    private float distance;
    private float scrollDistance;
    private ImageView is_vip;


    /**
     * The raw progress becomes p = 1 - |p|, so raw -0.25 yields 0.75: the avatar drops 0.75 of
     * distance (90px at density 3), scales to 1 - 0.3 = 0.7, and the VIP badge drops half as far.
     * Branches are tested in order and the first match wins, so p == 1 starts playback only while
     * isFrist is true; later p == 1 calls fall to the p >= 0.8 branch, which just shows the
     * control bar. At 0.75 none of the first three match, so the last branch pauses, rounds the
     * info panel and resets isFrist.
     */
    @Override
    public void scale(float p) {
        p = 1 - Math.abs(p);
        Log.e("scale  ", p + "");
        headerViewIV.setTranslationY(distance * p);
        is_vip.setTranslationY(distance * p / 2);
        headerViewIV.setScaleX(1 - 0.4f * p);
        headerViewIV.setScaleY(1 - 0.4f * p);
        if (p == 1 && isFrist) {
            Log.e("scale  ", "p == 1 && isFrist");
            isFrist = false;
            play();
            user_info_rl.setBackgroundColor(AppConfig.getInstance().getResources().getColor(R.color.white));
        } else if (p >= 0.8) {
            Log.e("scale  ", "p >= 0.8");
            video_bottom_week_chart_rl.setVisibility(View.VISIBLE);
        } else if (0 < p && p <= 0.2) {
            Log.e("scale  ", "0<p&&p <= 0.2");
            // In the band just above fully collapsed, the info panel moves up by the same share of
            // distance, and the play overlay and arrow return while the control bar hides.
            user_info_rl.setTranslationY(-distance * p);
            user_info_rl.setBackgroundResource(R.drawable.userinfo_round_bg);
            iv_week_chart_play.setVisibility(View.VISIBLE);
            mine_card_arrow.setVisibility(View.VISIBLE);
            video_bottom_week_chart_rl.setVisibility(View.INVISIBLE);
        } else if (p < 1) {
            Log.e("scale  ", "p < 1");
            if (playMananger != null && playMananger.isPlaying()) {
                pause();
            }
            // At exactly 0 the info panel gets a fixed offset from a dimension resource instead of
            // the proportional one.
            if (p == 0) {
                user_info_rl.setTranslationY(getActivity().getResources().getDimension(R.dimen.dimen_15dpf));
            }
            user_info_rl.setBackgroundResource(R.drawable.userinfo_round_bg);
            isFrist = true;
        }
    }

    /**
     * The title background is reset to opaque white on every call and then given alpha (1 - p) *
     * 255, so p = 0.2 gives 204 and p = 1 gives 0. Above 0.5 the upload button and icons switch to
     * their white variants and the top name hides; otherwise they use the grey variants and the
     * top name shows.
     */
    @Override
    public void changeApha(float p) {
        title.setBackgroundColor(AppConfig.getInstance().getResources().getColor(R.color.white));
        title.getBackground().setAlpha((int) ((1 - p) * 255));
        if (p > 0.5) {
            setUpLoadBackGroundTR();
        } else {
            user_upload_video.setTextColor(AppConfig.getInstance().getResources().getColor(R.color.c_8c8c8c));
            user_upload_video.setBackgroundResource(R.drawable.user_round_bg_black);
            user_name_top.setVisibility(View.VISIBLE);
            share.setBackgroundResource(R.drawable.mine_share_grey);
            sys_setting.setBackgroundResource(R.drawable.mine_set_grey);
        }
    }

    private void  setUpLoadBackGroundTR(){
        user_upload_video.setTextColor(AppConfig.getInstance().getResources().getColor(R.color.white));
        user_upload_video.setBackgroundResource(R.drawable.user_round_bg);
        user_name_top.setVisibility(View.GONE);
        share.setBackgroundResource(R.drawable.mine_share_white);
        sys_setting.setBackgroundResource(R.drawable.mine_set_white);
    }
    @Override
    public void scrollTop(boolean isTop) {
    }

    /**
     * Only the publish tab receives the move state; the drafts tab is not told.
     */
    @Override
    public void isMove(boolean move) {
        publishFragment.isMove(move);
    }

    /**
     * The model sends its three kinds of results back to this fragment, so it has to exist before
     * onResume or a login event calls getNetdata. The container and card thumbnail height is the
     * screen height minus 152dp, for example 1920 - 456 = 1464px at density 3.
     */
    @Override
    public void initData() {
        super.initData();
        model = new GetUserInfoModel();
        model.setCallBackRef(this);
        model.setCallBack(this);
        model.setAcallBack(this);
        follow_type.setSelected(false);
        float screenWidth = DisplayMetricsUtils.getScreenWidth(getActivity());
        int height = DisplayMetricsUtils.getScreenHeight(getActivity())-com.veltatix.baselibrary.core.Utils.DensityUtils.dp2px(getActivity(),152);
        mpl_user_view.setHeight(height);
        iv_week_chart_thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));
    }

    /**
     * Logged-out users trigger no requests; their screen keeps the placeholders set by
     * setLoginInfo.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UserInfo.getUser().isLogin()) {
            getNetdata();
        }
    }

    /**
     * Sends three model requests and refreshes only the tabs that report isPrepared, since a tab
     * that has not built its views yet loads its own data when it does.
     */
    private void getNetdata() {
        model.getOwnerUserInfo();
        model.getUserStatistics();
        model.getAcount();
        if (publishFragment.isPrepared()) {
            publishFragment.refreshNetData();
            publishFragment.reloadLocalData();
        }
        if (draftFragment != null && draftFragment.isPrepared()) {
            draftFragment.initData();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        follow_type.setOnClickListener(this);
        user_material.setOnClickListener(this);
        user_name.setOnClickListener(this);
        user_name_rl.setOnClickListener(this);
        headerViewIV.setOnClickListener(this);
        sys_setting.setOnClickListener(this);
        share.setOnClickListener(this);
        user_follow_ll.setOnClickListener(this);
        user_fans_ll.setOnClickListener(this);
        user_praise_ll.setOnClickListener(this);
        user_collect.setOnClickListener(this);
        user_upload_video.setOnClickListener(this);
        user_account_rl.setOnClickListener(this);
        user_member_rl.setOnClickListener(this);
        user_name_ll.setOnClickListener(this);
        video_bottom_week_chart_pause.setOnClickListener(this);
        iv_week_chart_play.setOnClickListener(this);
        // On a page switch the container gets the at-top flag saved for the new tab, so sliding
        // follows the list now visible and not the one left behind.
        user_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                isDraft = position != 0;
                mpl_user_view.setRecycleViewState(isDraft ? isDraftTop : isPublishTop);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Repaints the header from the cached UserInfo alone. Name, ID and avatar change only when the
     * profile exists and has a non-empty name; membership styling uses is_member, and a userFlag
     * of exactly 1 shows the badge. It always ends with setUserCard, so the card video follows
     * every login-state refresh.
     */
    private void setLoginInfo() {
        mpl_user_view.setLoginState(UserInfo.getUser().isLogin());
        if (UserInfo.getUser().isLogin()) {
            if (UserInfo.getUser().getUserInfo() != null && !TextUtils.isEmpty(UserInfo.getUser().getUserInfo().userName)) {
                user_name.setText(UserInfo.getUser().getUserInfo().userName);
                user_name_top.setText(UserInfo.getUser().getUserInfo().userName);
                user_id.setText("ID：" + UserInfo.getUser().getUserId());
                MSImageLoader.displayCircleImage(UserInfo.getUser().getUserInfo().profilePhotoUrl,headerViewIV);
            }
            user_name_ll.setVisibility(View.VISIBLE);

            if (UserInfo.getUser().getUserInfo() == null || !UserInfo.getUser().getUserInfo().is_member) {
                setNoMember();
            } else {
                user_vip.setVisibility(View.VISIBLE);
                user_member_tv.setAlpha(1f);
                user_member_tv.setTextColor(AppConfig.getInstance().getResources().getColor(R.color.c_8c8c8c));
                headerViewIV.setSelected(true);
                // A member's label is the formatted member_expire_time followed by a fixed suffix.
                user_member_tv.setText(DateFormat.getDateFormTime(UserInfo.getUser().getUserInfo().member_expire_time) + "会员到期");
            }
            if (UserInfo.getUser().getUserInfo() != null && UserInfo.getUser().getUserInfo().userFlag == 1) {
                is_vip.setVisibility(View.VISIBLE);
            } else {
                is_vip.setVisibility(View.GONE);
            }
            share.setVisibility(View.VISIBLE);
        } else {
            user_name.setText(R.string.user_login);
            user_name_top.setText(R.string.user_login);
            MSImageLoader.displayCircleImage("",headerViewIV,R.drawable.mine_signin,R.drawable.mine_signin);
            user_id.setText(R.string.user_login_immediately);
            user_name_ll.setVisibility(View.GONE);
            setNoMember();
            is_vip.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
        }
        setUserCard();
    }

    /**
     * Non-members get the dimmed 30% alpha instructions text, no VIP icon, and an unselected
     * avatar frame.
     */
    void setNoMember() {
        user_member_tv.setAlpha(0.3f);
        user_member_tv.setTextColor(AppConfig.getInstance().getContext().getResources().getColor(R.color.black));
        user_member_tv.setText(R.string.user_member_instructions);
        user_vip.setVisibility(View.GONE);
        headerViewIV.setSelected(false);
    }

    /**
     * A logged-in user with a non-empty card URL gets their own thumbnail and video; everyone else
     * gets the default image and video built from the app's base URL. Either thumbnail is blurred
     * with radius 30 and a color filter, and in both branches the player is suspended before its
     * new URL is set.
     */
    private void setUserCard() {
        if (UserInfo.getUser().isLogin() && UserInfo.getUser().getUserInfo() != null && !TextUtils.isEmpty(UserInfo.getUser().getUserInfo().business_card_video_url)) {
            MSImageLoader.displayTransformImage(UserInfo.getUser().getUserInfo().business_card_video_thumbnail, iv_week_chart_thumbnail, R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg,
                    0, 0, 0,
                    new BlurTransformation(AppConfig.getInstance().getContext(), 30), new ColorFilterTransformation(AppConfig.getInstance().getContext(), 0x4d1b1b1b));
            if (!TextUtils.isEmpty(UserInfo.getUser().getUserInfo().business_card_video_url)) {
                playMananger.suspend();
                playMananger.setURL(UserInfo.getUser().getUserInfo().business_card_video_url);
            }
        } else {
            MSImageLoader.displayTransformImage(AppConfig.getInstance().getmeishevideo2Url() + "/BusinessCard/veltatix-business-card.jpg", iv_week_chart_thumbnail, R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg,
                    0, 0, 0,
                    new BlurTransformation(AppConfig.getInstance().getContext(), 30), new ColorFilterTransformation(AppConfig.getInstance().getContext(), 0x4d1b1b1b));
            playMananger.suspend();
            playMananger.setURL(AppConfig.getInstance().getmeishevideo2Url() + "/veltatix-business-card.mp4");
        }
    }

    /**
     * A login only starts the network refresh; the header repaints when the model's success
     * callback arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        getNetdata();
    }

    /**
     * Logout and app exit share the same reset path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        logoutView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ModifyUserInfoSuccessEvent event) {
        setLoginInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitEvent event) {
        logoutView();
    }

    /**
     * Collapses the container, clears the title background alpha, scrolls both tabs to the top and
     * empties them, restores the white header buttons, then reapplies the logged-out state. The
     * null checks let the reset run even if the views were never bound.
     */
    private void logoutView() {
        if (mpl_user_view!=null){
            mpl_user_view.setMoveTop(false);
            mpl_user_view.allowSlip();
        }
        if (title != null) {
            if (null != title.getBackground()) {
                title.getBackground().setAlpha(0);
            }
        }
        if (draftFragment != null) {
            draftFragment.scrollTop();
            draftFragment.clearDatas();
        }
        if (publishFragment != null) {
            publishFragment.scrollTop();
            publishFragment.clearData();
        }
        setUpLoadBackGroundTR();
        resetdata();
    }

    /**
     * The cached strings are cleared before the setters run, so a later login shows no stale coin
     * or vitality values before new ones arrive.
     */
    private void resetdata() {
        mM = "";
        mVitality = "";

        setLoginInfo();
        setFlimList();
        setVitality();
        setMM();
    }

    /**
     * Hiding pauses the player directly and not through pause(), so the thumbnail and button icon
     * are left as they were.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (playMananger != null && playMananger.isPlaying()) {
                playMananger.pause();
            }
        }
    }

    /**
     * Views are matched by reference for the avatar, name, settings and share, and by resource ID
     * for the rest; a view that matches no branch does nothing.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Tapping the name or avatar opens profile settings when logged in and the login screen
        // otherwise.
        if (v == user_name || v == headerViewIV ||v==user_name_rl) {
            if (UserInfo.getUser().isLogin()) {
                UserInfoSettingActivity.startActivity(getActivity(), UserInfo.getUser().getLoginInfoBean(),false,false);
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NewLoginActivity.class);
                getActivity().startActivity(intent);
            }
        } else if (v == sys_setting) {
            Intent intent = new Intent(getActivity(), SysSettingActivity.class);
            getActivity().startActivity(intent);
        } else if (v == share) {
            ShareView.start(getActivity(), ShareContants.White_Theme, true,
                    "快来加入云美摄，让你发现有料的我", "云美摄，升级视频体验",
                    AppConfig.getInstance().getmanagementUrl() + "/sharecenter/public/personal/" + UserInfo.getUser().getUserId(), UserInfo.getUser().getUserInfo().profilePhotoUrl);
        } else if (R.id.user_praise_ll == v.getId()) {
            PraiseActivityRefresh.startActivity(getActivity(), R.string.user_praise);
        } else if (R.id.user_fans_ll == v.getId()) {
            FollowActivity.startActivity(getActivity(), R.string.user_fans);
        } else if (R.id.user_follow_ll == v.getId()) {
            FollowListActivity.startActivity(getActivity(), R.string.user_follow);
        } else if (R.id.user_collect == v.getId()) {
        } else if (R.id.user_upload_video == v.getId()) {
            Intent intent = new Intent(getActivity(), UploadCardActivity.class);
            // Request code 0x1214 is the one onActivityResult checks to read back the chosen card
            // video.
            startActivityForResult(intent, 0x1214);
        } else if (R.id.user_account_rl == v.getId()) {
            if (UserInfo.getUser().isLogin()) {
                // A logged-in user's account screen receives the credits and vitality responses
                // the model already holds; a logged-out user's receives nulls.
                AccountActivity.startActivity(getActivity(), model.getCreditsResp(), model.getVitalityValueResp());
            } else {
                AccountActivity.startActivity(getActivity(), null, null);
            }
        } else if (R.id.user_member_rl == v.getId()) {
            BuyMembersNewActivity.startActivity(getActivity());
        } else if (R.id.user_material == v.getId()) {
            Intent intent = new Intent(getActivity(), MaterialActivity.class);
            getActivity().startActivity(intent);
        } else if (R.id.follow_type == v.getId()) {
            MSWebPageActivity.actionStart(getActivity(), AppConfig.getInstance().getmanagementUrl() + "/activity/market/Web4/index.html");
        } else if (R.id.video_bottom_week_chart_pause == v.getId()) {
            if (playMananger.isPlaying()) {
                pause();
            } else {
                play();
            }
        } else if (v == iv_week_chart_play) {
            play();
        }
    }

    /**
     * Pausing covers the video with both thumbnails again and turns the control icon into a play
     * icon.
     */
    private void pause() {
        video_bottom_week_chart_pause.setBackgroundResource(R.mipmap.player_play_small);
        playMananger.pause();
        iv_week_chart_thumbnail.setVisibility(View.VISIBLE);
        iv_week_chart_thumbnail_1b.setVisibility(View.VISIBLE);
    }

    /**
     * Playing removes the thumbnails, the play overlay and the arrow before the video shows, and
     * turns the control icon into a pause icon.
     */
    private void play() {
        video_bottom_week_chart_pause.setBackgroundResource(R.drawable.player_pause);
        iv_week_chart_play.setVisibility(View.GONE);
        mine_card_arrow.setVisibility(View.GONE);
        playMananger.start();
        iv_week_chart_thumbnail.setVisibility(View.GONE);
        iv_week_chart_thumbnail_1b.setVisibility(View.GONE);
    }

    /**
     * The response itself is not read; the repaint uses UserInfo, so whatever keeps that cache up
     * to date has to have finished before this runs.
     */
    @Override
    public void onSuccessUIThread(UserInfoResp result, int type) {
        setLoginInfo();
        setFlimList();
    }

    @Override
    public void onFailUIThread(String errorMsg, int type, int ErrorNo) {

    }

    @Override
    public void getUserStatistics(GetUserStatisticsResp result, int type) {
        setStatistics(result);
    }

    /**
     * Concatenating with an empty string hands setText a String; if the counts are ints, passing
     * one directly would select the overload that treats it as a resource ID.
     */
    private void setStatistics(GetUserStatisticsResp result) {
        user_follow.setText("" + result.getFollowCount());
        user_fans.setText("" + result.getFansCount());
        user_praise.setText("" + result.getPraiseCount());
    }

    @Override
    public void getUserStatisticsFail(String errorMsg, int type, int ErrorNo) {
    }

    @Override
    public void onComplete() {

    }

    /**
     * On a playback error a toast appears and the play overlay and thumbnail come back so the user
     * can retry.
     */
    @Override
    public void onError() {
        ToastUtils.showShort("播放出错");
        iv_week_chart_play.setVisibility(View.VISIBLE);
        iv_week_chart_thumbnail.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoading() {

    }

    /**
     * The thumbnail is removed only once the player reports that it is actually playing, which
     * avoids an empty frame while loading.
     */
    @Override
    public void onPlay() {
        if (playMananger.isPlaying()) {
            iv_week_chart_thumbnail.setVisibility(View.GONE);
        }
    }

    /**
     * Coins and vitality are stored as display strings first, then the setter shows them only if
     * the user is still logged in.
     */
    @Override
    public void GetCreditsSuccess(CreditsResp result) {
        mM = result.totalCoins;
        setMM();
    }

    @Override
    public void GetCreditsFail(String errorMsg, int type, int ErrorNo) {

    }

    @Override
    public void GetVitalitySuccess(VitalityValueResp result) {
        mVitality = "" + result.totalCredits;
        setVitality();
    }

    @Override
    public void GetVitalityFail(String errorMsg, int type, int ErrorNo) {

    }

    /**
     * Only an OK result for the upload request is handled; the selected item comes from the
     * "select" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 0x1214) {
            GetUserFilmListRespItem item = (GetUserFilmListRespItem) data.getSerializableExtra("select");
            setNewCardInfo(item);
        }
    }

    /**
     * Writes the chosen video's asset ID, thumbnail and URL into the cached profile, stores it
     * with updateUserInfo, and then reloads the card thumbnail and player source from that
     * profile.
     */
    private void setNewCardInfo(GetUserFilmListRespItem item) {
        UserInfoResp userInfo = UserInfo.getUser().getUserInfo();
        userInfo.business_card_video_id = item.getAssetId();
        userInfo.business_card_video_thumbnail = item.getThumbUrl();
        userInfo.business_card_video_url = item.getFilmUrl();
        UserInfo.getUser().updateUserInfo(userInfo);
        setUserCard();
    }

    /**
     * pause() runs even when nothing is playing, so leaving the screen always restores the
     * thumbnails and the play icon.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (playMananger != null && playMananger.isPlaying()) {
            playMananger.pause();
        }
        pause();
    }

    /**
     * A null item is ignored with no toast; a non-null one updates the card and shows a toast.
     */
    @Override
    public void refresCardhData(GetUserFilmListRespItem data) {
        if (null != data) {
            setNewCardInfo(data);
            ToastUtils.showShort("设置成功");
        }
    }

    /**
     * Failure only shows a toast; the current card stays unchanged.
     */
    @Override
    public void refresCardhDataFail(GetUserFilmListRespItem data) {
        ToastUtils.showShort("设置失败");
    }

    /**
     * These fields are bound in initView like the ones declared at the top of the class.
     */
    ImageView iv_week_chart_play;
    private TextView user_energy;
    private TextView user_collect;
    private TextView user_material;
    private TextView user_member_tv;
    private CircleImageView headerViewIV;
    private TextView user_name;
    AlphaImageView video_bottom_week_chart_pause;
    private RelativeLayout user_member_rl;
    private LinearLayout user_collect_ll;
    private RelativeLayout video_bottom_week_chart_rl;
    private RelativeLayout user_name_rl;
}
