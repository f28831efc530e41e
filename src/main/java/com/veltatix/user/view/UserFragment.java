/*
 * Builds the user's profile screen. It shows a header with name, avatar and membership badges,
 * follow, fan and praise counters, credit and vitality values, a business-card video with its own
 * player, and a two-tab pager of published and draft works. Data arrives through GetUserInfoModel
 * callbacks and EventBus events for login, logout, exit and profile changes. Each handler writes
 * into cached fields (mM, mVitality) or the stored UserInfo record, then re-runs the set* view
 * methods, which read the login state fresh on every call. The MyPersionLayout container reports
 * its scroll position through scale, title1, title2 and isMove, which restyle the card, fade the
 * title bar and pause the video. Views are bound in initView and the model is created in initData,
 * and every later fetch dereferences both.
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
import android.view.ViewTreeObserver;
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
import com.veltatix.user.account.BuyEnterpriseMemberActivity;
import com.veltatix.user.account.BuyMembersNewActivity;
import com.veltatix.user.feedback.FeedbackActivity;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.user.login.LogoutEvent;
import com.veltatix.user.login.NewLoginActivity;
import com.veltatix.user.setting.SysSettingActivity;
import com.veltatix.user.tasklist.TaskListActivity;
import com.veltatix.user.tasklist.TaskListModel;
import com.veltatix.user.tasklist.UnReadEvent;
import com.veltatix.user.tasklist.dto.GetTaskCountRes;
import com.veltatix.user.tasklist.interfaces.IGetTaskCount;
import com.veltatix.user.userinfo.CreditsResp;
import com.veltatix.user.userinfo.GetEPAccountListItemRes;
import com.veltatix.user.userinfo.GetEPAccountListRes;
import com.veltatix.user.userinfo.GetUserInfoModel;
import com.veltatix.user.userinfo.ModifyUserInfoSuccessEvent;
import com.veltatix.user.userinfo.UserInfoSettingActivity;
import com.veltatix.user.userinfo.VitalityValueResp;
import com.veltatix.user.view.dto.GetUserFilmListRespItem;
import com.veltatix.user.view.dto.GetUserStatisticsResp;
import com.veltatix.user.view.dto.IGetAcountCallBack;
import com.veltatix.user.view.dto.IGetEPAccountCallBack;
import com.veltatix.user.view.dto.IGetFilmListCallBack;
import com.veltatix.user.view.dto.IGetUserInfoCallBack;
import com.veltatix.user.view.dto.IReFreshCardData;
import com.veltatix.util.DateFormat;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.NumberUtils;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.widget.AlphaImageView;
import com.veltatix.widget.MSWebPageActivity;
import com.veltatix.widget.MyPersionLayout;

import java.util.List;

import library.mv.com.mssdklibrary.MaterialActivity;
import library.mv.com.mssdklibrary.common.PlayerManager;
import library.mv.com.mssdklibrary.ui.MSVideoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One object serves as the model's callback target, the player's state listener, the scroll
 * container's listener, the click handler for every header view and the upload and card-refresh
 * receiver for the publish tab.
 */
public class UserFragment extends BaseFragment implements IGetTaskCount, MyPublishFragment.IUploadSuccess, IReFreshCardData, IGetAcountCallBack, View.OnClickListener, IUICallBack<UserInfoResp>, IGetUserInfoCallBack, PlayerManager.PlayerStateListener, MyPersionLayout.IMyPersionLisenter, HideVideoCallback {

    private DraftFragment draftFragment;
    private MyPublishFragment publishFragment;
    private TabFragmentAdapter mAdapter;

    private TextView user_name;
    private TextView user_name_top;
    private ImageView is_vip;
    private TextView follow_type;
    private ImageView user_vip;
    private CircleImageView headerViewIV;
    private LinearLayout scrollHeader;
    private TextView user_id;
    private LinearLayout user_follow_ll;
    private LinearLayout user_fans_ll;
    private LinearLayout user_praise_ll;
    private TextView user_follow;
    private TextView user_fans;
    private TextView user_praise;
    private TextView user_meimei;
    private TextView user_meimei_null;
    private TextView user_energy;
    private TextView user_energy_null;
    private TextView user_collect;
    private TextView user_material;
    private RelativeLayout user_member_rl;
    private TextView user_member_tv;
    private TextView user_upload_video;
    private RelativeLayout title;
    private LinearLayout user_collect_ll;
    private MSTabPageView user_indicator;
    /**
     * A single listener instance is attached to both tab lists, so it uses isDraft to decide which
     * tab's top flag to update.
     */
    private RecyclerView.OnScrollListener mOnScrollListener;
    private ViewPager user_viewpager;

    private RelativeLayout user_name_ll;
    private RelativeLayout user_name_rl;
    private RelativeLayout user_name_rl_no_login;
    ImageView iv_week_chart_play;
    private ImageView iv_week_chart_thumbnail;
    private ImageView iv_week_chart_thumbnail_1b;
    private RelativeLayout rl_week_chart_video;
    MSVideoView msvv_week_chart_live;
    private RelativeLayout video_bottom_week_chart_rl;
    AlphaImageView video_bottom_week_chart_pause;
    private PlayerManager playMananger;
    TextView video_play_week_chart_time;
    SeekBar video_week_chart_timeline;
    TextView video_week_chart_play_totaltime;
    private RelativeLayout user_account_rl;
    /**
     * Pixel span for the card's vertical shift in scale: the card moves by distance times (1 - p).
     */
    private float distance;
    private LinearLayout ll_user_view_content;


    private int headPicState = 0;
    private ImageView share;
    private ImageView sys_setting;

    private MyPersionLayout mpl_user_view;
    private RelativeLayout head_rl;
    private float scrollDistance;
    private int headviewtop;
    private RelativeLayout mission_rl;
    private ImageView card_line;
    private RelativeLayout mission_rl_no;
    private RelativeLayout user_info_rl;
    private float scale = 0;
    private ImageView mission_tips;
    private ImageView mission_point;
    private ImageView mission_point_no;
    /**
     * Screen width in pixels, set in initData and used both as the card height and as the base
     * width for thumbnail sizing.
     */
    private int mScreenWidth;
    /**
     * Each tab's last known at-top state, starting true because a fresh list starts at its top;
     * onPageSelected hands the value for the newly shown tab back to the layout.
     */
    private boolean isDraftTop = true;
    private boolean isPublishTop = true;
    private boolean isDraft;//是否在草稿箱页面
    private TextView setting_feedback;

    /**
     * Hides the card video and switches its render mode; showVideo reverses both, and both do
     * nothing if the view is not yet bound.
     */
    @Override
    public void hideVideo() {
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
        // Registration happens on attach and removal in onDestroy, so the @Subscribe handlers
        // below can fire while the view is not yet bound or has already been torn down.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The player is released here after unregistering, so no event handler can touch it once
        // it is destroyed.
        if (playMananger != null) {
            playMananger.onDestroy();
        }
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.scroll_user_view;
    }

    @Override
    public void initView() {
        super.initView();
        user_upload_video = (TextView) mRootView.findViewById(R.id.user_upload_video);
        user_name_top = (TextView) mRootView.findViewById(R.id.user_name_top);
        mpl_user_view = (MyPersionLayout) mRootView.findViewById(R.id.mpl_user_view);
        user_name_rl = (RelativeLayout) mRootView.findViewById(R.id.user_name_rl);
        video_bottom_week_chart_rl = (RelativeLayout) mRootView.findViewById(R.id.video_bottom_week_chart_rl);
        share = (ImageView) mRootView.findViewById(R.id.share);
        sys_setting = (ImageView) mRootView.findViewById(R.id.sys_setting);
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
        user_name_rl_no_login = (RelativeLayout) mRootView.findViewById(R.id.user_name_rl_no_login);
        iv_week_chart_thumbnail = (ImageView) mRootView.findViewById(R.id.iv_week_chart_thumbnail);
        iv_week_chart_thumbnail_1b = (ImageView) mRootView.findViewById(R.id.iv_week_chart_thumbnail_1b);
        msvv_week_chart_live = (MSVideoView) mRootView.findViewById(R.id.msvv_week_chart_live);
        iv_week_chart_play = (ImageView) mRootView.findViewById(R.id.iv_week_chart_play);
        video_bottom_week_chart_pause = (AlphaImageView) mRootView
                .findViewById(R.id.video_bottom_week_chart_pause);
        mine_card_arrow = (AlphaImageView) mRootView.findViewById(R.id.mine_card_arrow);
        video_play_week_chart_time = (TextView) mRootView
                .findViewById(R.id.video_play_week_chart_time);
        video_week_chart_timeline = (SeekBar) mRootView
                .findViewById(R.id.video_week_chart_timeline);
        video_week_chart_play_totaltime = (TextView) mRootView
                .findViewById(R.id.video_week_chart_play_totaltime);
        user_vip = (ImageView) mRootView
                .findViewById(R.id.user_vip);
        is_vip = (ImageView) mRootView.findViewById(R.id.is_vip);

        // The remaining layout metrics are read from resources and converted from dp to pixels
        // once, at view creation.
        distance = getActivity().getResources().getDimension(R.dimen.dimen_15dp);
        scrollDistance = DensityUtils.dp2px(AppConfig.getInstance().getContext(), 100);
        headviewtop = -DensityUtils.dp2px(AppConfig.getInstance().getContext(), 300);
        user_account_rl = (RelativeLayout) mRootView.findViewById(R.id.user_account_rl);
        user_info_rl = (RelativeLayout) mRootView.findViewById(R.id.user_info_rl);
        mission_rl = (RelativeLayout) mRootView.findViewById(R.id.mission_rl);
        mission_rl_no = (RelativeLayout) mRootView.findViewById(R.id.mission_rl_no);
        rl_week_chart_video = (RelativeLayout) mRootView.findViewById(R.id.rl_week_chart_video);
        ll_user_view_content = (LinearLayout) mRootView.findViewById(R.id.ll_user_view_content);
        head_rl = (RelativeLayout) mRootView.findViewById(R.id.head_rl);
        title = (RelativeLayout) mRootView.findViewById(R.id.title);
        user_collect_ll = (LinearLayout) mRootView.findViewById(R.id.user_collect_ll);
        user_account_rl.setBackgroundColor(AppConfig.getInstance().getResources().getColor(R.color.white));
        user_collect_ll.setBackgroundColor(AppConfig.getInstance().getResources().getColor(R.color.white));
        user_indicator.setBackgroundColor(AppConfig.getInstance().getResources().getColor(R.color.white));
        // Both tab fragments are created once per view creation and then handed to the adapter,
        // the scroll listener and the upload callbacks.
        publishFragment = new MyPublishFragment();
        draftFragment = new DraftFragment();
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(-1) is false only when the list cannot scroll further up,
                // meaning it sits at its top; only then may the outer layout take over the drag
                // through allowSlip.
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

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        };
        // The same listener is attached to both lists, which is why onScrolled relies on isDraft,
        // set by the page listener, to pick the flag it updates.
        draftFragment.setOnScrollListener(mOnScrollListener);
        publishFragment.setOnScrollListener(mOnScrollListener);
        publishFragment.setCardCallBack(this);
        // The array order fixes the page positions: 0 is the publish tab and 1 is the draft tab,
        // and onPageSelected depends on that order.
        TabFragmentAdapter.FragmentData[] datas = new TabFragmentAdapter.FragmentData[]{
                new TabFragmentAdapter.FragmentData(AppConfig.getInstance().getResString(R.string.my_publish_video), publishFragment),
                new TabFragmentAdapter.FragmentData(AppConfig.getInstance().getResString(R.string.my_draftbox), draftFragment)};
        mAdapter = TabFragmentAdapter.creatFromData(datas, getChildFragmentManager());
        user_viewpager.setAdapter(mAdapter);
        // With only two pages, an off-screen limit of 1 keeps the other tab alive, so its scroll
        // state and loaded data survive tab switches.
        user_viewpager.setOffscreenPageLimit(1);
        user_indicator.setViewPager(user_viewpager, 0);
        // The player drives the card's video view and updates the seek bar and the elapsed and
        // total time labels on its own; this fragment only starts and pauses it.
        playMananger = new PlayerManager(getActivity(), msvv_week_chart_live);
        playMananger.setPlayerStateListener(this);
        playMananger.setSeekBar(video_week_chart_timeline);
        playMananger.setTimeText(video_play_week_chart_time, video_week_chart_play_totaltime);


        ViewTreeObserver observer = mpl_user_view.getViewTreeObserver();
        // The layout's height is unknown until the first measure, so this listener waits for a
        // non-zero height.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = mpl_user_view.getMeasuredHeight();
                if (height > 0) {
                    // The listener removes itself before acting, so setMoveTop runs exactly once
                    // per view creation.
                    mpl_user_view.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                    // getIsFirst also clears the stored first-run flag, so only the very first
                    // measure after install passes true.
                    mpl_user_view.setMoveTop(getIsFirst());
                }
            }
        });
        mpl_user_view.setIMyPersionLisenter(this);
        user_ep_member_rl = (RelativeLayout) mRootView.findViewById(R.id.user_ep_member_rl);
        user_ep_member_tv = (TextView) mRootView.findViewById(R.id.user_ep_member_tv);
        user_ep_title = (TextView) mRootView.findViewById(R.id.user_ep_title);
        card_line = (ImageView) mRootView.findViewById(R.id.card_line);
        mission_tips = (ImageView) mRootView.findViewById(R.id.mission_tips);
        mission_point = (ImageView) mRootView.findViewById(R.id.mission_point);
        mission_point_no = (ImageView) mRootView.findViewById(R.id.mission_point_no);
        setting_feedback = (TextView) mRootView.findViewById(R.id.setting_feedback);
        // Runs last because setUserInfo writes into nearly every view bound above.
        setUserInfo();
    }

    private boolean isAppFirst;
    /**
     * Reads a persisted flag that defaults to true and immediately stores false. The first call
     * after install therefore returns true and every later call returns false. commit writes
     * synchronously, so the flag is saved before the method returns. The result is also kept in
     * isAppFirst for initDownState.
     */
    public boolean getIsFirst() {
        SharedPreferences pref = AppConfig.getInstance().getContext().getSharedPreferences("User_Frist", Context.MODE_PRIVATE);
        boolean isFirst = pref.getBoolean("User_Frist_In", true);
        if (isFirst) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("User_Frist_In", false);
            editor.commit();
        }
        isAppFirst = isFirst;
        return isFirst;
    }

    /**
     * setLoginInfo makes user_name_ll visible for a logged-in user, and this call then hides it
     * again, so after setUserInfo the row stays hidden in both states.
     */
    private void setUserInfo() {
        setLoginInfo();
        user_name_ll.setVisibility(View.GONE);
        setVitality();
        setMM();
        setFlimList();
    }

    /**
     * The pager and tab strip are shown only when logged in, so a logged-out user sees no works
     * list.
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
     * Shows the cached mVitality text when logged in and a placeholder view otherwise; before the
     * first fetch the cache is null, and TextView shows null as empty text.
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

    /**
     * Text caches filled by GetCreditsSuccess and GetVitalitySuccess and cleared to "" by
     * resetdata, so the views can be redrawn without a new fetch.
     */
    private String mM;
    private String mVitality;
    /**
     * Works like setVitality, but uses the credits text cached in mM and the meimei views.
     */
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
        changeApha(1f);
    }

    @Override
    public void title2() {
        Log.e("title2", "title2");
        changeApha(0f);
    }

    /**
     * isFrist marks that the card has left the fully-down state, so the reset in scale runs once
     * per return to 100 percent instead of on every offset event.
     */
    private boolean isFrist = true;
    private float last_p = -1;

    /**
     * Maps the layout's offset to p = 1 - |offset|, where 1 is the card fully shown, then picks
     * one branch. For example, offset -0.1 gives p 0.9, which takes the second branch and shows
     * the video controls. Offset 0.9 gives p 0.1, which takes the third branch: rounded
     * backgrounds, play button and arrow shown, controls hidden. Offset 0.5 gives p 0.5, which
     * takes the last branch and pauses a playing video.
     */
    @Override
    public void scale(float offset) {
        float p = 1 - Math.abs(offset);
        Log.e("scale  ", "" + p);
        // Since the checks run in order, p of 1 or more with isFrist already false falls through
        // to the p >= 0.8 branch.
        if (p >= 1 && isFrist) {//第一次回到100%的状态的时候
            Log.e("scale  ", "p == 1 && isFrist");
            isFrist = false;
            initDownState();
            mission_rl.setBackgroundResource(R.drawable.task_round_bg_one);
            mission_rl_no.setBackgroundResource(R.drawable.task_round_bg_one);
        } else if (p >= 0.8) {
            Log.e("scale  ", "p >= 0.8");
            video_bottom_week_chart_rl.setVisibility(View.VISIBLE);
            mission_rl.setBackgroundResource(R.drawable.task_round_bg_one);
            mission_rl_no.setBackgroundResource(R.drawable.task_round_bg_one);
        } else if (0 < p && p <= 0.2) {
            Log.e("scale  ", "0<p&&p <= 0.2");
            user_info_rl.setBackgroundResource(R.drawable.userinfo_round_bg);
            mission_rl.setBackgroundResource(R.drawable.task_round_bg);
            mission_rl_no.setBackgroundResource(R.drawable.task_round_bg);
            iv_week_chart_play.setVisibility(View.VISIBLE);
            mine_card_arrow.setVisibility(View.VISIBLE);
            video_bottom_week_chart_rl.setVisibility(View.INVISIBLE);
        } else if (p < 1) {
            Log.e("scale  ", "p < 1");
            if (playMananger != null) {
                //切卡片第一次滑动到不能播放的地方
                if (playMananger.isPlaying()) {
                    pause();
                }
            }
            user_info_rl.setBackgroundResource(R.drawable.userinfo_round_bg);
            mission_rl.setBackgroundResource(R.drawable.task_round_bg);
            mission_rl_no.setBackgroundResource(R.drawable.task_round_bg);
            isFrist = true;
        }
        // The card shifts down as it collapses. With distance 45 px, p 0.6 gives a 18 px shift and
        // p 1 gives none.
        float top = distance * (1 - p);
        rl_week_chart_video.setTranslationY(top);
    }

    /**
     * The argument is a visibility level for the header; the title background gets the opposite
     * alpha and the icons switch between white and grey at 0.5.
     */
    @Override
    public void changeApha(float apha) {
        title.setBackgroundColor(AppConfig.getInstance().getResources().getColor(R.color.white));
        // apha 1 gives alpha 0, a transparent bar; apha 0 gives 255, fully opaque; apha 0.3 gives
        // (int) 178.5 = 178.
        title.getBackground().setAlpha((int) (255 * (1 - apha)));
        if (apha > 0.5) {
            setUpLoadBackGroundTR();
        } else {
            user_upload_video.setTextColor(AppConfig.getInstance().getResources().getColor(R.color.c_8c8c8c));
            user_upload_video.setBackgroundResource(R.drawable.user_round_bg_black);
            user_name_top.setVisibility(View.VISIBLE);
            share.setBackgroundResource(R.drawable.mine_share_grey);
            sys_setting.setBackgroundResource(R.drawable.mine_set_grey);
        }
    }

    /**
     * Styles the header for a transparent title bar: white upload text and icons, top name hidden;
     * logoutView uses it too, to undo the grey styling.
     */
    private void setUpLoadBackGroundTR() {
        user_upload_video.setTextColor(AppConfig.getInstance().getResources().getColor(R.color.white));
        user_upload_video.setBackgroundResource(R.drawable.user_round_bg);
        user_name_top.setVisibility(View.GONE);
        share.setBackgroundResource(R.drawable.mine_share_white);
        sys_setting.setBackgroundResource(R.drawable.mine_set_white);
    }

    @Override
    public void scrollTop(boolean isTop) {
    }

    @Override
    public void isMove(boolean isMove) {
        publishFragment.isMove(isMove);
    }

    /**
     * Creates the model and registers this fragment for its user-info, refresh and account
     * callbacks; getNetdata and onClick dereference model, so this must run before onResume
     * fetches data.
     */
    @Override
    public void initData() {
        super.initData();
        model = new GetUserInfoModel();
        model.setCallBackRef(this);
        model.setCallBack(this);
        model.setAcallBack(this);
        follow_type.setSelected(false);
        mScreenWidth = DisplayMetricsUtils.getScreenWidth(getActivity());
        // The card height equals the screen width, so the card area is square.
        int mCardHeight = mScreenWidth;
        mpl_user_view.setHeight(mCardHeight);
        model.setGetEPAccountCallBack(new IGetEPAccountCallBack() {
            @Override
            public void getSuccess(GetEPAccountListRes result, int type) {
                // Only the first enterprise account in the list is used, for its expiry date; an
                // empty or null list leaves the enterprise views unchanged.
                List<GetEPAccountListItemRes> list = result.getList();
                if (list != null && list.size() > 0) {
                    GetEPAccountListItemRes getEPAccountListItemRes = list.get(0);
                    setEPMemberData(getEPAccountListItemRes.getCompany_member_expire_time());
                }
            }

            @Override
            public void getFail(String errorMsg, int type, int ErrorNo) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserInfo.getUser().isLogin()) {
            getNetdata();
        }
        //是否显示红点
        if (UserInfo.getUser().isLogin()) {
            TaskListModel.getTaskCount(this);
        } else {
            // When logged out, the red task dots are shown unconditionally instead of being
            // fetched.
            setPointVisibility();
        }
        // isShowTips is set by the film-list check in uploadSuccess and cleared by tapping upload,
        // so the card hint line reflects the last of those two actions.
        card_line.setVisibility(isShowTips ? View.VISIBLE : View.GONE);
    }

    /**
     * Issues the user-info, statistics and account requests; their results come back through
     * onSuccessUIThread, getUserStatistics and the credits and vitality callbacks. The draft tab
     * reloads only if its view is prepared. The enterprise-account query runs only for users not
     * flagged as enterprise users; for flagged users, setLoginInfo reads the expiry from the
     * cached user info instead.
     */
    private void getNetdata() {
        model.getOwnerUserInfo();
        model.setCallBackRef(this);
        model.getUserStatistics();
        model.getAcount();
        if (draftFragment != null && draftFragment.isPrepared()) {
            draftFragment.initData();
        }
        if (!SettingParamsUtils.getInstance().isEPUser()) {
            model.getEpAccount();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        follow_type.setOnClickListener(this);
        user_material.setOnClickListener(this);
        user_name.setOnClickListener(this);
        user_name_rl.setOnClickListener(this);
        user_name_rl_no_login.setOnClickListener(this);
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
        // Position 0 is the publish tab, so any other position means the draft tab. Restoring that
        // tab's saved top flag lets the outer layout know at once whether it may take over drags.
        user_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                isDraft = position != 0;
                mpl_user_view.setRecycleViewState(isDraft ? isDraftTop : isPublishTop);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        title.setOnClickListener(this);
        // The upload callback is registered here rather than in initView, so uploadSuccess can
        // fire only after initListener has run.
        user_ep_member_rl.setOnClickListener(this);
        publishFragment.setUploadSuccess(this);
        mission_rl.setOnClickListener(this);
        mission_rl_no.setOnClickListener(this);
        setting_feedback.setOnClickListener(this);
    }

    /**
     * Rebuilds the whole header from the cached UserInfo: name, ID, avatar, personal and
     * enterprise membership, the share and upload buttons, the card thumbnail size, and finally
     * the card media through setUserCard. The logged-out branch resets each of these to defaults,
     * so it can be called repeatedly on any state change.
     */
    private void setLoginInfo() {
        mpl_user_view.setLoginState(UserInfo.getUser().isLogin());
        if (UserInfo.getUser().isLogin()) {
            user_name_rl_no_login.setVisibility(View.GONE);
            user_name_rl.setVisibility(View.VISIBLE);

            // Name, ID and avatar are written only when a non-empty user name is cached; otherwise
            // the views keep what they showed before.
            if (UserInfo.getUser().getUserInfo() != null
                    && !TextUtils.isEmpty(UserInfo.getUser().getUserInfo().userName)) {
                user_name.setText(UserInfo.getUser().getUserInfo().userName);
                user_name_top.setText(UserInfo.getUser().getUserInfo().userName);
                user_id.setText("ID：" + UserInfo.getUser().getUserId());
                if (TextUtils.isEmpty(UserInfo.getUser().getUserInfo().profilePhotoUrl)) {
                    headerViewIV.setImageResource(R.drawable.mine_signin);
                } else {
                    MSImageLoader.displayCircleImage(UserInfo.getUser().getUserInfo().profilePhotoUrl,
                            headerViewIV);
                }
            }
            user_name_ll.setVisibility(View.VISIBLE);
            // A missing user-info record is treated like a non-member.
            if (UserInfo.getUser().getUserInfo() == null || !UserInfo.getUser().getUserInfo().is_member) {
                setNoMember();
            } else {
                user_vip.setVisibility(View.VISIBLE);
                user_vip.setImageResource(R.mipmap.com_vip);
                user_member_tv.setAlpha(1f);
                user_member_tv.setTextColor(AppConfig.getInstance().getResources().getColor(R.color.c_8c8c8c));
                headerViewIV.setmBorderColor_out_selector(AppConfig.getInstance().getResources().getColor(R.color.c_19bcfc));
                headerViewIV.setSelected(true);
                // The label is the member_expire_time value formatted by DateFormat, followed by
                // the expiry suffix.
                user_member_tv.setText(DateFormat.getDateFormTime(UserInfo.getUser().getUserInfo().member_expire_time) + "会员到期");
            }
            if (UserInfo.getUser().getUserInfo() != null && UserInfo.getUser().getUserInfo().userFlag == 1) {
                is_vip.setVisibility(View.VISIBLE);
            } else {
                is_vip.setVisibility(View.GONE);
            }
            share.setVisibility(View.VISIBLE);
            user_upload_video.setVisibility(View.VISIBLE);
            // Posting defers the resize until the thumbnail has been attached and laid out, so
            // getLayoutParams returns a usable object; the flags are read when the runnable runs,
            // not when it is posted.
            iv_week_chart_thumbnail.post(new Runnable() {
                @Override
                public void run() {
                    int videoW = UserInfo.getUser().getUserInfo().resolving_flag;
                    int mImageW = mScreenWidth;
                    int mImageH = mScreenWidth;

                    // 0x80 set: portrait 9:16, 0x02 set: square, otherwise landscape 16:9
                    if ((videoW & 0x82) == 0x80) {
                        mImageW = (int) (mScreenWidth * 9f / 16);
                    } else if ((videoW & 0x82) != 0x02) {
                        mImageH = (int) (mScreenWidth * 9f / 16);
                    }

                    android.view.ViewGroup.LayoutParams params = iv_week_chart_thumbnail.getLayoutParams();
                    params.width = mImageW;
                    params.height = mImageH;
                    iv_week_chart_thumbnail.setLayoutParams(params);
                }
            });
            // Enterprise users do not see the personal membership row; their badge and expiry come
            // from the enterprise fields instead.
            user_member_rl.setVisibility(SettingParamsUtils.getInstance().isEPUser() ? View.GONE : View.VISIBLE);
            if (SettingParamsUtils.getInstance().isEPUser()) {
                if (UserInfo.getUser().getUserInfo().is_company_member) {
                    //已开通企业会员
                    setEpMemberHeader();
                    setEPMemberData(UserInfo.getUser().getUserInfo().company_member_expire_time);
                } else {
                    //未开通企业会员
                    setNoEPMember();
                }
            }
        } else {
            user_name_rl_no_login.setVisibility(View.VISIBLE);
            user_name_rl.setVisibility(View.GONE);
            user_name.setText(R.string.user_login);
            user_name_top.setText(R.string.user_login);
            // An empty URL with the sign-in drawable as placeholder and error image shows the
            // default avatar.
            MSImageLoader.displayCircleImage("", headerViewIV,
                    R.drawable.mine_signin, R.drawable.mine_signin);
            user_id.setText(R.string.user_login_immediately);
            user_name_ll.setVisibility(View.GONE);
            setNoMember();
            is_vip.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            user_upload_video.setVisibility(View.GONE);
            // Logged-out users always get a 16:9 thumbnail, matching the landscape default card
            // video that setUserCard loads.
            iv_week_chart_thumbnail.post(new Runnable() {
                @Override
                public void run() {
                    int mImageW = mScreenWidth;
                    int mImageH = (int) (mScreenWidth * 9f / 16);
                    android.view.ViewGroup.LayoutParams params = iv_week_chart_thumbnail.getLayoutParams();
                    params.width = mImageW;
                    params.height = mImageH;
                    iv_week_chart_thumbnail.setLayoutParams(params);
                }
            });

            setNoEPMember();
        }
        // The card media is refreshed after every header rebuild, so login, logout and card
        // changes always reload the video URL.
        setUserCard();
    }

    /**
     * Shows the enterprise expiry row with the renewal title; it is called both from cached user
     * info and from the enterprise-account callback in initData.
     */
    private void setEPMemberData(String memberExpireTime) {
        user_ep_member_tv.setVisibility(View.VISIBLE);
        user_ep_member_tv.setAlpha(1f);
        user_ep_title.setText(R.string.renewal_enterprise_member);
        user_ep_member_tv.setTextColor(AppConfig.getInstance().getResources().getColor(R.color.c_8c8c8c));
        user_ep_member_tv.setText(DateFormat.getDateFormTime(memberExpireTime) + "服务到期");
    }

    /**
     * Sets the enterprise badge and a distinct avatar border color, and selects the avatar so that
     * border shows.
     */
    private void setEpMemberHeader() {
        user_vip.setVisibility(View.VISIBLE);
        user_vip.setImageResource(R.mipmap.firm_vip);
        headerViewIV.setmBorderColor_out_selector(AppConfig.getInstance().getResources().getColor(R.color.c_bd8e5a));
        headerViewIV.setSelected(true);
    }

    /**
     * Resets the personal membership row to its dimmed sign-up prompt and clears the badge and
     * avatar border; it is used both for non-members and on logout.
     */
    void setNoMember() {
        //开通我的会员
        user_member_tv.setAlpha(0.3f);
        user_member_tv.setTextColor(AppConfig.getInstance().getContext().getResources().getColor(R.color.black));
        user_member_tv.setText(R.string.user_member_instructions);
        user_vip.setVisibility(View.GONE);
        headerViewIV.setSelected(false);
    }


    /**
     * Clears the enterprise badge, expiry row and border; it also hides user_vip, so calling it
     * after setting personal member styling removes the personal badge too.
     */
    void setNoEPMember() {
        //登出也要还原
        user_vip.setVisibility(View.GONE);
        user_ep_member_tv.setVisibility(View.GONE);
        user_ep_title.setText(R.string.user_enterprise_member);
        headerViewIV.setSelected(false);
    }

    private boolean isShowTips;//是否显示 我的名片提示点

    /**
     * A user with a stored card video gets their own thumbnail and URL loaded into the player.
     * Everyone else, logged-out users included, gets the default card image and video, built from
     * the configured base URL. setURL only loads the source; playback waits for play().
     */
    private void setUserCard() {
        if (UserInfo.getUser().isLogin() && UserInfo.getUser().getUserInfo() != null && !TextUtils.isEmpty(UserInfo.getUser().getUserInfo().business_card_video_url)) {
            MSImageLoader.displayRoundImage(UserInfo.getUser().getUserInfo().business_card_video_thumbnail,
                    iv_week_chart_thumbnail, 30);
            if (!TextUtils.isEmpty(UserInfo.getUser().getUserInfo().business_card_video_url)) {
                playMananger.setURL(UserInfo.getUser().getUserInfo().business_card_video_url);
            }
        } else {
            MSImageLoader.displayRoundImage(AppConfig.getInstance().getmeishevideo2Url() +
                            "/BusinessCard/veltatix-business-card.jpg", iv_week_chart_thumbnail,
                    30);
            playMananger.setURL(AppConfig.getInstance().getmeishevideo2Url() +
                    "/veltatix-business-card.mp4");
        }
    }

    /**
     * 接收器
     *
     * @param event 登陆成功通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        // A new login fetches all profile data, reloads the publish tab if its view is ready and
        // refreshes the task dots; the header itself updates when onSuccessUIThread receives the
        // user info.
        getNetdata();
        if (publishFragment.isPrepared()) {
            publishFragment.refreshNetData();
            publishFragment.reloadLocalData();
        }
        TaskListModel.getTaskCount(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        logoutView();
        setPointVisibility();
        SettingParamsUtils.getInstance().clearIsEPUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ModifyUserInfoSuccessEvent event) {
        // Profile edits are already in the cached UserInfo, so redrawing the header is enough; no
        // network call is made.
        setLoginInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitEvent event) {
        logoutView();
        setPointVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnReadEvent event) {
        mission_tips.setVisibility(SettingParamsUtils.getInstance().getTaskFirst() ? View.VISIBLE : View.GONE);
        mission_point.setVisibility(event.isShowRedPoint() ? View.VISIBLE : View.GONE);
        mission_point_no.setVisibility(event.isShowRedPoint() ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the scroll layout to its lower position and re-enables dragging. It then makes the
     * title bar transparent, scrolls both lists to top and empties them. Last it restores the
     * white header styling and redraws every data view in its logged-out form. Each view is
     * null-checked because the event may arrive before initView.
     */
    private void logoutView() {
        if (mpl_user_view != null) {
            mpl_user_view.setMoveTop(false);
            mpl_user_view.allowSlip();
        }
        if (title != null && title.getBackground() != null) {
            title.getBackground().setAlpha(0);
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
     * The caches are cleared before the set* calls, so a later login starts with empty credit and
     * vitality text until the fetch returns.
     */
    private void resetdata() {
        mM = "";
        mVitality = "";
        setLoginInfo();
        setFlimList();
        setVitality();
        setMM();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Pauses the player directly, so the play button icon and the thumbnails stay as they
        // were; onPause instead calls pause() to update them.
        if (hidden && playMananger != null && playMananger.isPlaying()) {
            playMananger.pause();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The analytics hook runs first for every click, before the branch that handles it.
        VdsAgent.onClick(this, v);
        // The name, avatar and name rows share one action: open profile settings when logged in,
        // otherwise open the login screen.
        if (v == user_name || v == headerViewIV
                || v == user_name_rl || v == user_name_rl_no_login) {
            if (UserInfo.getUser().isLogin()) {
                UserInfoSettingActivity.startActivity(getActivity(),
                        UserInfo.getUser().getLoginInfoBean(), false, false);
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NewLoginActivity.class);
                getActivity().startActivity(intent);
            }
        } else if (v == sys_setting) {
            Intent intent = new Intent(getActivity(), SysSettingActivity.class);
            getActivity().startActivity(intent);
        } else if (v == share) {
            // The share link is the management base URL plus the user's ID, and the user's avatar
            // URL is used as the share image.
            ShareView.start(getActivity(), ShareContants.White_Theme, true,
                    "快来加入云美摄，让你发现有料的我",
                    "云美摄，升级视频体验",
                    AppConfig.getInstance().getmanagementUrl()
                            + "/sharecenter/public/personal/"
                            + UserInfo.getUser().getUserId(),
                    UserInfo.getUser().getUserInfo().profilePhotoUrl);
        } else if (R.id.user_praise_ll == v.getId()) {
            PraiseActivityRefresh.startActivity(getActivity(), R.string.user_praise);
        } else if (R.id.user_fans_ll == v.getId()) {
            FollowActivity.startActivity(getActivity(), R.string.user_fans);
        } else if (R.id.user_follow_ll == v.getId()) {
            FollowListActivity.startActivity(getActivity(), R.string.user_follow);
        } else if (R.id.user_collect == v.getId()) {


        } else if (R.id.user_upload_video == v.getId()) {
            // The request code must match the one checked in onActivityResult, where the chosen
            // film becomes the new card; tapping here also clears the card hint flag.
            startActivityForResult(new Intent(getActivity(), UploadCardActivity.class), 0x1214);
            isShowTips = false;
        } else if (R.id.user_account_rl == v.getId()) {
            if (UserInfo.getUser().isLogin()) {
                // Passes the credits and vitality responses the model has already fetched;
                // logged-out users open the account screen with no data.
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
            MSWebPageActivity.actionStart(getActivity(),
                    AppConfig.getInstance().getmanagementUrl() +
                            "/activity/market/Web4/index.html");
        } else if (R.id.video_bottom_week_chart_pause == v.getId()) {
            // The bottom control toggles between play and pause based on the player's current
            // state.
            if (playMananger.isPlaying()) {
                pause();
            } else {
                play();
            }
        } else if (R.id.user_ep_member_rl == v.getId()) {
            BuyEnterpriseMemberActivity.startActivity(getActivity());
        } else if (R.id.mission_rl == v.getId() || R.id.mission_rl_no == v.getId()) {
            Intent intent = new Intent(getActivity(), TaskListActivity.class);
            getActivity().startActivity(intent);
        } else if (R.id.setting_feedback == v.getId()) {
            FeedbackActivity.actionStart(getActivity());
        } else if (v == iv_week_chart_play) {
            play();
        }
    }

    /**
     * Shows both thumbnail layers over the video and sets the control to its play icon, so the
     * paused card looks like its still image.
     */
    private void pause() {
        video_bottom_week_chart_pause.setBackgroundResource(R.mipmap.player_play_small);
        playMananger.pause();
        iv_week_chart_thumbnail.setVisibility(View.VISIBLE);
        iv_week_chart_thumbnail_1b.setVisibility(View.VISIBLE);
    }

    /**
     * Applied when the card first returns fully down: the big play button and arrow are hidden and
     * the control bar appears. The isAppFirst check makes startUp run only once, and only when
     * getIsFirst returned true.
     */
    private void initDownState() {
        iv_week_chart_play.setVisibility(View.GONE);
        mine_card_arrow.setVisibility(View.GONE);
        video_bottom_week_chart_rl.setVisibility(View.VISIBLE);
        video_bottom_week_chart_pause.setBackgroundResource(R.mipmap.player_play_small);
        if (isAppFirst) {
            isAppFirst = false;
            mpl_user_view.startUp();
        }
    }

    /**
     * Hides the thumbnails and overlay buttons and shows the pause icon before the video appears;
     * onPlay hides the main thumbnail again once playback is confirmed.
     */
    private void play() {
        video_bottom_week_chart_pause.setBackgroundResource(R.drawable.player_pause);
        iv_week_chart_play.setVisibility(View.GONE);
        mine_card_arrow.setVisibility(View.GONE);
        playMananger.start();
        iv_week_chart_thumbnail.setVisibility(View.GONE);
        iv_week_chart_thumbnail_1b.setVisibility(View.GONE);
    }

    private GetUserInfoModel model;

    @Override
    public void onSuccessUIThread(UserInfoResp result, int type) {
        setLoginInfo();
        setFlimList();
    }

    @Override
    public void onFailUIThread(String errorMsg, int type, int ErrorNo) {
        //不做任何处理
    }

    @Override
    public void getUserStatistics(GetUserStatisticsResp result, int type) {
        setStatistics(result);
    }

    /**
     * Counts are formatted by NumberUtils before display.
     */
    private void setStatistics(GetUserStatisticsResp result) {
        user_follow.setText(NumberUtils.getStringFromNum(result.getFollowCount()));
        user_fans.setText(NumberUtils.getStringFromNum(result.getFansCount()));
        user_praise.setText(NumberUtils.getStringFromNum(result.getPraiseCount()));
    }

    @Override
    public void getUserStatisticsFail(String errorMsg, int type, int ErrorNo) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError() {
        ToastUtils.showShort("播放出错");
        iv_week_chart_play.setVisibility(View.VISIBLE);
        iv_week_chart_thumbnail.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onPlay() {
        if (playMananger.isPlaying()) {
            iv_week_chart_thumbnail.setVisibility(View.GONE);
        }
    }

    @Override
    public void GetCreditsSuccess(CreditsResp result) {
        // The credits text is cached first and then drawn, so a later logout-login redraw can
        // reuse it until it is reset.
        mM = result.totalCoins;
        setMM();
    }

    @Override
    public void GetCreditsFail(String errorMsg, int type, int ErrorNo) {

    }

    @Override
    public void GetVitalitySuccess(VitalityValueResp result) {
        // The numeric vitality total is turned into text here by string concatenation.
        mVitality = "" + result.totalCredits;
        setVitality();
    }

    @Override
    public void GetVitalityFail(String errorMsg, int type, int ErrorNo) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the card upload screen, under the request code from
        // onClick, is handled; the chosen film arrives as a serialized extra named "select".
        if (resultCode == Activity.RESULT_OK && requestCode == 0x1214) {
            GetUserFilmListRespItem result = (GetUserFilmListRespItem)
                    data.getSerializableExtra("select");
            setNewCardInfo(result);
        }
    }

    /**
     * Writes the chosen film's asset ID, thumbnail and video URL into the cached user info and
     * persists it through updateUserInfo. setUserCard then loads the new card straight away
     * without refetching the profile.
     */
    private void setNewCardInfo(GetUserFilmListRespItem result) {
        UserInfoResp userInfoResp = UserInfo.getUser().getUserInfo();
        userInfoResp.business_card_video_id = result.getAssetId();
        userInfoResp.business_card_video_thumbnail = result.getThumbUrl();
        userInfoResp.business_card_video_url = result.getFilmUrl();
        UserInfo.getUser().updateUserInfo(userInfoResp);
        setUserCard();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playMananger != null && playMananger.isPlaying()) {
            playMananger.pause();
        }
        // pause() runs whether or not the player was playing, so leaving the screen always shows
        // the thumbnail and play icon.
        pause();
    }


    @Override
    public void refresCardhData(GetUserFilmListRespItem data) {
        if (data != null) {
            setNewCardInfo(data);
            ToastUtils.showShort("设置成功");
        }
    }

    @Override
    public void refresCardhDataFail(GetUserFilmListRespItem data) {
        ToastUtils.showShort("设置失败");
    }

    @Override
    public void uploadSuccess() {
        if (model == null) {
            model = new GetUserInfoModel();
        }
        model.setListCallBack(new IGetFilmListCallBack() {
            @Override
            public void getUserFilmList(List<GetUserFilmListRespItem> result, int type) {
                // The hint line appears only when the user has at least one film and no card video
                // set; in that case isShowTips is also kept so onResume shows the line again.
                if (result != null && result.size() > 0) {
                    if (TextUtils.isEmpty(UserInfo.getUser().getUserInfo().business_card_video_url)) {
                        card_line.setVisibility(View.VISIBLE);
                        isShowTips = true;
                    } else {
                        card_line.setVisibility(View.GONE);
                    }
                } else {
                    card_line.setVisibility(View.GONE);
                }
            }

            @Override
            public void getUserFilmListFail(String errorMsg, int type, int ErrorNo) {

            }
        });
        model.getUserCardFilmList(2);
    }

    @Override
    public void getTaskCountSuccess(GetTaskCountRes result, int type) {
        if (result == null) {
            mission_tips.setVisibility(View.GONE);
            mission_point.setVisibility(View.GONE);
            mission_point_no.setVisibility(View.GONE);
        } else {
            // When logged out and the response carries error code 13, the dots are shown as in
            // onResume; otherwise they follow the pending count. The result is posted as an
            // UnReadEvent, which this fragment also receives.
            if (!UserInfo.getUser().isLogin() && result.errNo == 13) {
                setPointVisibility();
            } else {
                mission_tips.setVisibility(SettingParamsUtils.getInstance().getTaskFirst()
                        && result.getCount() > 0 ? View.VISIBLE : View.GONE);
                mission_point.setVisibility(result.getCount() > 0 ? View.VISIBLE : View.GONE);
                mission_point_no.setVisibility(result.getCount() > 0 ? View.VISIBLE : View.GONE);
                UnReadEvent unReadEvent = new UnReadEvent();
                unReadEvent.setShowRedPoint(result.getCount() > 0 ? true : false);
                EventBus.getDefault().post(unReadEvent);
            }
        }
    }

    @Override
    public void getTaskCountFail(String errorMsg, int type, int ErrorNo) {
        if (!UserInfo.getUser().isLogin() && ErrorNo == 13) {
            setPointVisibility();
        } else {
            mission_tips.setVisibility(View.GONE);
            mission_point.setVisibility(View.GONE);
            mission_point_no.setVisibility(View.GONE);
            UnReadEvent unReadEvent = new UnReadEvent();
            unReadEvent.setShowRedPoint(false);
            EventBus.getDefault().post(unReadEvent);
        }
    }

    /**
     * Shows both red dots and posts a show-dot event regardless of any count; the tips icon
     * follows only the getTaskFirst setting.
     */
    private void setPointVisibility() {
        mission_tips.setVisibility(SettingParamsUtils.getInstance().getTaskFirst() ? View.VISIBLE : View.GONE);
        mission_point.setVisibility(View.VISIBLE);
        mission_point_no.setVisibility(View.VISIBLE);
        UnReadEvent unReadEvent = new UnReadEvent();
        unReadEvent.setShowRedPoint(true);
        EventBus.getDefault().post(unReadEvent);
    }

    /**
     * Bound in initView alongside the other views; these are declared here, after the methods that
     * use them.
     */
    AlphaImageView mine_card_arrow;
    private RelativeLayout user_ep_member_rl;
    private TextView user_ep_member_tv;
    private TextView user_ep_title;
}
