/*
 * Builds and refreshes the "mine" tab: the profile header, membership cards, the team card, the
 * works and drafts strips, and the message, task and feedback badges. initController makes a
 * MineController and registers this fragment as each of its callbacks. getNetdata asks that
 * controller for data, and the answers come back through the callback methods. Most of them first
 * write into the UserInfo singleton and then repaint from it, so the cached user info is the state
 * shared between the fetch and paint paths. EventBus events for login, logout, exit and profile
 * edits trigger a refetch or a reset. SharedPreferences flags under the public keys decide whether
 * the "new" hints and red dots show.
 */
package com.ms.app.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;

import com.analysys.AnalysysAgent;
import com.soltevio.video360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.analysysconfig.NvUMStatisticsHelper;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.baselibrary.core.view.BaseMenuFragment;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.detail.VideoDetailLoadMoreModel;
import com.veltatix.follow.list.FollowListActivity;
import com.veltatix.home.activity.CommonActivityDetailActvity;
import com.veltatix.jiguang.BadgeRedCount;
import com.veltatix.message.follow.FollowActivity;
import com.veltatix.message.msnotify.RedPointEvent;
import com.veltatix.message.msnotify.WChatPayEvent;
import com.veltatix.message.praise.PraiseActivityRefresh;
import com.veltatix.personal.MinePageActivity;
import com.veltatix.personal.interfaces.IGetUserAInfoCallBack;
import com.veltatix.update.MainActivityController;
import com.veltatix.update.MainPageRedPointEvent;
import com.veltatix.update.OperateItem;
import com.veltatix.user.GetUserAllInfoResp;
import com.veltatix.user.UserAccountInfo;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.account.AccountActivity;
import com.veltatix.user.account.EnterpriseMemberCustomerActivity;
import com.veltatix.user.account.GoWebUtils;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.user.account.RefreshUserDataEvent;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.user.login.LogoutEvent;
import com.veltatix.user.login.invitation.AvtivityRefreshEvent;
import com.veltatix.user.login.invitation.UserInvitationUtils;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.user.phonebind.PhoneBindManager;
import com.veltatix.user.phonebind.PhoneBindUtils;
import com.veltatix.user.setting.FeedbackManager;
import com.veltatix.user.setting.FeedbackUnReadResp;
import com.veltatix.user.setting.IFeedbackCount;
import com.veltatix.user.setting.SysSettingActivity;
import com.veltatix.user.tasklist.TaskListManager;
import com.veltatix.user.tasklist.dto.GetTaskCountRes;
import com.veltatix.user.userinfo.ModifyUserInfoSuccessEvent;
import com.veltatix.user.view.dto.GetUserFilmListRespItem;
import com.veltatix.user.view.dto.IGetFilmListCallBack;
import com.veltatix.util.DateFormat;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.MenuEvent;
import com.veltatix.util.NumberUtils;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.util.SharePreferencesUtil;
import com.ms.app.adapter.MyDraftsAdapterMine;
import com.ms.app.adapter.MyWorksAdapter;
import com.ms.app.fusionmedia.activity.FusionMediaMainActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.MSCreateActivity;
import library.mv.com.mssdklibrary.MaterialActivity;
import library.mv.com.mssdklibrary.db.DBDraftHelper;
import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.ui.RecyclerSpace;
import library.mv.com.mssdklibrary.utils.DraftChangedUtil;
import library.mv.com.mssdklibrary.utils.Utils;

import ms.com.main.library.mine.controller.MineController;
import ms.com.main.library.mine.editor.EditorIntroduceActivity;
import ms.com.main.library.mine.editor.EditorPassActivity;
import ms.com.main.library.mine.editor.EditorRegisterActivity;
import ms.com.main.library.mine.editor.db.EditorDbHelper;
import ms.com.main.library.mine.interfaces.ITaskCallBack;
import ms.com.main.library.mine.interfaces.IUnreadRedNum;
import ms.com.main.library.mine.mine.DraftActivity;
import ms.com.main.library.mine.mine.MessageActivity;
import ms.com.main.library.mine.mine.dto.EditorInfoResp;
import ms.com.main.library.mine.mine.interfaces.IGetEditorInfoCallBack;
import ms.com.main.library.mine.team.MyTeamActivity;
import ms.refreshlibrary.XRefreshView;
import ms.refreshlibrary.XScrollView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the controller's callback interfaces and the refresh listener, so one MineController
 * can report every kind of result back into this fragment.
 */
public class MineNewFragment extends BaseMenuFragment implements View.OnClickListener, IGetUserAInfoCallBack, IGetEditorInfoCallBack, IUnreadRedNum, ITaskCallBack, IGetFilmListCallBack, XRefreshView.XRefreshViewListener, IFeedbackCount {

    private TextView user_name;
    private TextView tv_userid;
    private ImageView header_view_iv;
    private RelativeLayout user_name_rl;
    private RelativeLayout user_setting_rl;
    private RelativeLayout common_question_rl;
    private RelativeLayout header_view_top;
    private LinearLayout user_name_ll;

    private TextView tv_go_member;
    private LinearLayout ll_works;
    private TextView tv_works_more;
    private TextView tv_works_title;
    private RelativeLayout rl_works;
    private RecyclerView rv_works;
    private TextView tv_draft_more;
    private TextView tv_draft_title;

    private RelativeLayout rl_draft;
    private LinearLayout ll_draft;
    private RecyclerView rv_draft;
    private View draft_red_v;
    private ImageView slide_vip;
    private TextView user_page_tv;

    private RelativeLayout user_info_count;
    private LinearLayout user_follow_ll;
    private LinearLayout user_fans_ll;
    private LinearLayout user_praise_ll;
    private TextView user_follow;
    private TextView user_fans;
    private TextView user_praise;
    /**
     * Set true by initData, which already fetches. The first onResume then only clears it and
     * skips a second fetch; every later resume refetches.
     */
    private boolean isFirst;
    private boolean loading;
    private int videoCount;

    private RelativeLayout user_msg_rl;
    private TextView message_unread;
    private ImageView message_unread_nologin;

    private RelativeLayout user_account_rl;
    private TextView user_meimei;
    private TextView user_meimei_null;
    private TextView user_energy;
    private TextView user_energy_null;

    private RelativeLayout user_task_rl;
    private TextView user_task_num;
    private ImageView task_unread;
    /**
     * Formatted coin and credit counts cached by setWallet and read by setMM and setVitality;
     * setNotLogin blanks both before repainting.
     */
    private String coinsText;
    private String mVitality;

    private RelativeLayout user_ep_member_rl;
    private TextView user_ep_member_tv;
    private TextView user_ep_title;

    private RelativeLayout user_tutorial_rl;
    private TextView tv_user_tutorial;
    private TextView user_tutorial_tv;

    private RelativeLayout user_editor_rl;
    private TextView user_editor_tv;

    private TextView user_setting;
    private ImageView slide_editor;

    private RelativeLayout rl_user_member;
    private RelativeLayout rl_user_member_1;
    private TextView user_member_1;
    private TextView user_member_1_time;
    private ImageView iv_user_state;
    private RelativeLayout rl_user_member_2;
    private TextView user_member_2;
    private TextView user_member_2_time;
    private RelativeLayout rl_user_member_3;
    private TextView user_member_3;
    private TextView user_member_3_time;

    private RelativeLayout user_ep_customer_rl;

    private XRefreshView mMSPullToRefresh;
    private XScrollView main_scrollview;
    /**
     * Message code that mHandler turns into a MenuEvent post; other codes are ignored.
     */
    private static int CLOSEPAGE = 1;
    private MineController mineController;
    private ImageView sq_activity_icon;
    /**
     * Link from the last AvtivityRefreshEvent of type 2 that had an item, passed on when the
     * floating activity icon is tapped. It stays null until such an event arrives.
     */
    private String linkUrl;

    /**
     * Uses the no-argument Handler, so it binds to the Looper of the thread that builds the
     * fragment. The draft click path posts back through it from a pool thread to show toasts and
     * start the editor.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CLOSEPAGE) {
                EventBus.getDefault().post(new MenuEvent());
            }
        }
    };

    /**
     * SharedPreferences keys. C_VIP_NUM and EDITOR_NUM mean a hint is pending. The *_CLICK keys
     * record that the user opened that entry. setNoEPMember and setNoEditor show the hint drawable
     * only when pending is true and click is false.
     */
    public static String C_VIP_NUM = "c_vip_num";
    public static String EDITOR_NUM = "editor_num";
    public static String C_VIP_NUM_CLICK = "c_vip_num_click";
    public static String EDITOR_NUM_CLICK = "editor_num_click";
    /**
     * MSG_NUM and TASK_NUM hold the last unread-message and task counts; they are stored just
     * before a MainPageRedPointEvent is posted.
     */
    public static String MSG_NUM = "msg_num";
    public static String TASK_NUM = "task_num";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with both buses. onEvent(MessageEvent) has no @Subscribe because
        // JMessageClient, not EventBus, delivers it to receivers registered here.
        EventBus.getDefault().register(this);
        JMessageClient.registerEventReceiver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registrations in onCreate so neither bus keeps delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        JMessageClient.unRegisterEventReceiver(this);
    }

    private RelativeLayout media_rl_one;
    private RelativeLayout media_rl_two;
    private TextView tv_go_apply;
    private RelativeLayout rl_go_apply;
    private TextView tv_go_team;
    private RelativeLayout rl_go_team;
    private TextView media_state;
    private TextView media_name;
    private LinearLayout ll_team_size;
    private TextView tv_team_size;
    private LinearLayout ll_apply_request;
    private LinearLayout ll_apply_request_two;
    private TextView tv_rmt_member_type;
    private TextView tv_media_trial;
    private TextView tv_media_overdue;
    private TextView tv_media_trial_one;
    private ImageView iv_rmt_banner;
    private RelativeLayout rl_team_rights;

    @Override
    public BaseController initController() {
        // Each setter points one callback type at this fragment. The returned controller is also
        // kept in mineController, which getNetdata, onClick and the event handlers use directly.
        mineController = new MineController(this);
        mineController.setmIGetUserAInfoCallBack(this);
        mineController.setGetEditorInfoCallBack(this);
        mineController.setmITaskCallBack(this);
        mineController.setmIUnreadRedNum(this);
        mineController.setListCallBack(this);
        mineController.setmFeedbackCount(this);
        return mineController;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.mine_fragment_new;
    }

    @Override
    public void initView() {
        super.initView();

        mMSPullToRefresh = (XRefreshView) mRootView.findViewById(R.id.user_scroll_refresh);
        // Only pull-down refresh is used. Auto refresh and load-more are switched off, and the
        // header stays pinned for 600 after a refresh ends.
        mMSPullToRefresh.setAutoRefresh(false);
        mMSPullToRefresh.setPullLoadEnable(false);
        mMSPullToRefresh.setPinnedTime(600);
        mMSPullToRefresh.setAutoLoadMore(false);

        main_scrollview = (XScrollView) mRootView.findViewById(R.id.main_scrollview);
        common_question_rl = (RelativeLayout) mRootView.findViewById(R.id.common_question_rl);

        header_view_top = (RelativeLayout) mRootView.findViewById(R.id.header_view_top);
        user_name_ll = (LinearLayout) mRootView.findViewById(R.id.user_name_ll);
        tv_go_member = (TextView) mRootView.findViewById(R.id.tv_go_member);
        ll_works = (LinearLayout) mRootView.findViewById(R.id.ll_works);
        tv_works_more = (TextView) mRootView.findViewById(R.id.tv_works_more);
        tv_works_title = (TextView) mRootView.findViewById(R.id.tv_works_title);
        rv_works = (RecyclerView) mRootView.findViewById(R.id.rv_works);
        rl_works = (RelativeLayout) mRootView.findViewById(R.id.rl_works);
        rl_draft = (RelativeLayout) mRootView.findViewById(R.id.rl_draft);
        ll_draft = (LinearLayout) mRootView.findViewById(R.id.ll_draft);
        tv_draft_more = (TextView) mRootView.findViewById(R.id.tv_draft_more);
        tv_draft_title = (TextView) mRootView.findViewById(R.id.tv_draft_title);
        rv_draft = (RecyclerView) mRootView.findViewById(R.id.rv_draft);

        header_view_iv = (ImageView) mRootView.findViewById(R.id.header_view_iv);
        user_page_tv = (TextView) mRootView.findViewById(R.id.user_page_tv);
        user_name = (TextView) mRootView.findViewById(R.id.user_name);

        slide_vip = (ImageView) mRootView.findViewById(R.id.slide_vip);

        user_info_count = (RelativeLayout) mRootView.findViewById(R.id.user_info_count);
        user_follow_ll = (LinearLayout) mRootView.findViewById(R.id.user_follow_ll);
        user_fans_ll = (LinearLayout) mRootView.findViewById(R.id.user_fans_ll);
        user_praise_ll = (LinearLayout) mRootView.findViewById(R.id.user_praise_ll);
        user_follow = (TextView) mRootView.findViewById(R.id.user_follow);
        user_fans = (TextView) mRootView.findViewById(R.id.user_fans);
        user_praise = (TextView) mRootView.findViewById(R.id.user_praise);

        user_msg_rl = (RelativeLayout) mRootView.findViewById(R.id.user_msg_rl);
        message_unread = (TextView) mRootView.findViewById(R.id.message_unread);
        message_unread_nologin = (ImageView) mRootView.findViewById(R.id.message_unread_nologin);

        user_account_rl = (RelativeLayout) mRootView.findViewById(R.id.user_account_rl);
        user_meimei = (TextView) mRootView.findViewById(R.id.user_meimei);
        user_meimei_null = (TextView) mRootView.findViewById(R.id.user_meimei_null);
        user_energy = (TextView) mRootView.findViewById(R.id.user_energy);
        user_energy_null = (TextView) mRootView.findViewById(R.id.user_energy_null);

        user_task_rl = (RelativeLayout) mRootView.findViewById(R.id.user_task_rl);
        user_task_num = (TextView) mRootView.findViewById(R.id.user_task_num);
        task_unread = (ImageView) mRootView.findViewById(R.id.task_unread);

        user_ep_member_rl = (RelativeLayout) mRootView.findViewById(R.id.user_ep_member_rl);
        user_ep_member_tv = (TextView) mRootView.findViewById(R.id.user_ep_member_tv);
        user_ep_title = (TextView) mRootView.findViewById(R.id.user_ep_title);

        user_tutorial_rl = (RelativeLayout) mRootView.findViewById(R.id.user_tutorial_rl);
        tv_user_tutorial = (TextView) mRootView.findViewById(R.id.tv_user_tutorial);
        user_tutorial_tv = (TextView) mRootView.findViewById(R.id.user_tutorial_tv);

        user_editor_rl = (RelativeLayout) mRootView.findViewById(R.id.user_editor_rl);
        user_editor_tv = (TextView) mRootView.findViewById(R.id.user_editor_tv);
        user_setting = (TextView) mRootView.findViewById(R.id.user_setting);
        slide_editor = (ImageView) mRootView.findViewById(R.id.slide_editor);
        user_name_rl = (RelativeLayout) mRootView.findViewById(R.id.user_name_rl);
        user_setting_rl = (RelativeLayout) mRootView.findViewById(R.id.user_setting_rl);
        feedback_unread_iv = (ImageView) mRootView.findViewById(R.id.feedback_unread_iv);

        iv_rmt_banner = (ImageView) mRootView.findViewById(R.id.iv_rmt_banner);
        rl_user_member = (RelativeLayout) mRootView.findViewById(R.id.rl_user_member);
        rl_user_member_1 = (RelativeLayout) mRootView.findViewById(R.id.rl_user_member_1);
        user_member_1 = (TextView) mRootView.findViewById(R.id.user_member_1);
        user_member_1_time = (TextView) mRootView.findViewById(R.id.user_member_1_time);
        iv_user_state = (ImageView) mRootView.findViewById(R.id.iv_user_state);
        rl_user_member_2 = (RelativeLayout) mRootView.findViewById(R.id.rl_user_member_2);
        user_member_2 = (TextView) mRootView.findViewById(R.id.user_member_2);
        user_member_2_time = (TextView) mRootView.findViewById(R.id.user_member_2_time);
        rl_user_member_3 = (RelativeLayout) mRootView.findViewById(R.id.rl_user_member_3);
        user_member_3 = (TextView) mRootView.findViewById(R.id.user_member_3);
        user_member_3_time = (TextView) mRootView.findViewById(R.id.user_member_3_time);
        tv_userid = (TextView) mRootView.findViewById(R.id.tv_userid);
        user_ep_customer_rl = (RelativeLayout) mRootView.findViewById(R.id.user_ep_customer_rl);
        media_rl_two = (RelativeLayout) mRootView.findViewById(R.id.media_rl_two);
        media_name = (TextView) mRootView.findViewById(R.id.media_name);
        tv_media_overdue = (TextView) mRootView.findViewById(R.id.tv_media_overdue);
        tv_go_team = (TextView) mRootView.findViewById(R.id.tv_go_team);
        rl_go_team = (RelativeLayout) mRootView.findViewById(R.id.rl_go_team);
        ll_team_size = (LinearLayout) mRootView.findViewById(R.id.ll_team_size);
        tv_team_size = (TextView) mRootView.findViewById(R.id.tv_team_size);
        ll_apply_request = (LinearLayout) mRootView.findViewById(R.id.ll_apply_request);
        ll_apply_request_two = (LinearLayout) mRootView.findViewById(R.id.ll_apply_request_two);
        rl_team_rights = (RelativeLayout) mRootView.findViewById(R.id.rl_team_rights);
        //融媒体权益
        media_rl_one = (RelativeLayout) mRootView.findViewById(R.id.media_rl_one);
        media_state = (TextView) mRootView.findViewById(R.id.media_state);
        tv_go_apply = (TextView) mRootView.findViewById(R.id.tv_go_apply);
        rl_go_apply = (RelativeLayout) mRootView.findViewById(R.id.rl_go_apply);
        tv_rmt_member_type = (TextView) mRootView.findViewById(R.id.tv_rmt_member_type);
        tv_media_trial = (TextView) mRootView.findViewById(R.id.tv_media_trial);
        tv_media_trial_one = (TextView) mRootView.findViewById(R.id.tv_media_trial_one);

        adContainer = (RelativeLayout) mRootView.findViewById(R.id.rl_ad_view);
        rl_ad = (LinearLayout) mRootView.findViewById(R.id.rl_ad);
        sq_activity_icon = (ImageView) mRootView.findViewById(R.id.sq_activity_icon);

        // The adapters must exist before initListener, which attaches item click listeners to
        // them.
        mMyDraftsAdapter = new MyDraftsAdapterMine(getActivity());
        mMyWorksAdapter = new MyWorksAdapter(getActivity());
        rv_draft.setAdapter(mMyDraftsAdapter);
        rv_works.setAdapter(mMyWorksAdapter);
        // Each RecyclerView gets its own LinearLayoutManager, because Android lets a layout
        // manager serve only one RecyclerView. Both lists scroll horizontally with an 11dp
        // transparent gap between items.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_draft.addItemDecoration(new RecyclerSpace(DensityUtils.dp2px(getActivity(), 11), android.R.color.transparent, false));
        rv_draft.setLayoutManager(linearLayoutManager);
        LinearLayoutManager linearLayoutManager_works = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_works.addItemDecoration(new RecyclerSpace(DensityUtils.dp2px(getActivity(), 11), android.R.color.transparent, false));
        rv_works.setLayoutManager(linearLayoutManager_works);
    }

    private MyDraftsAdapterMine mMyDraftsAdapter;
    private MyWorksAdapter mMyWorksAdapter;

    @Override
    public void initListener() {
        super.initListener();

        // initListener dereferences views bound in initView, so initView must run first. Every
        // listener here is this fragment, and onClick tells the views apart.
        header_view_top.setOnClickListener(this);
        user_follow_ll.setOnClickListener(this);
        user_fans_ll.setOnClickListener(this);
        user_praise_ll.setOnClickListener(this);
        user_msg_rl.setOnClickListener(this);
        user_account_rl.setOnClickListener(this);
        user_task_rl.setOnClickListener(this);
        user_ep_member_rl.setOnClickListener(this);
        user_tutorial_rl.setOnClickListener(this);
        user_editor_rl.setOnClickListener(this);
        user_setting.setOnClickListener(this);
        tv_draft_more.setOnClickListener(this);
        tv_works_more.setOnClickListener(this);
        tv_go_member.setOnClickListener(this);
        user_setting_rl.setOnClickListener(this);
        common_question_rl.setOnClickListener(this);

        mMSPullToRefresh.setXRefreshViewListener(this);
        mMSPullToRefresh.setMoveFootWhenDisablePullLoadMore(false);

        // Opening a published work records an analytics event. It then hands the detail screen a
        // list of works to page through, plus the clicked item's asset id.
        mMyWorksAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                if (o instanceof GetUserFilmListRespItem) {
                    Map<String, Object> map = new HashMap<>();
                    map.put(AnalysysConfigUtils.page_name, "我的页面");
                    map.put(AnalysysConfigUtils.id, UserInfo.getUser().getUserId());
                    AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.works_show_click, map);
                    List<IDetailReq> list = VideoDetailLoadMoreModel.changeToString(mMyWorksAdapter.getList());
                    IDetailReq detailReq = (GetUserFilmListRespItem) o;

                    // Long lists are cut to a window of up to 30 around the tapped item. For
                    // example, with 40 items and position 35: last = 50, clamped to 40, and first
                    // = 20, so items 20 to 39 are passed. The asset id still picks the tapped work
                    // within that window.
                    if(list.size()>30){
                        int lastPosition=position+15;
                        if(lastPosition>list.size()){
                            lastPosition=list.size();
                        }
                        int firstPosition=position-15<0?0:position-15;
                        list = VideoDetailLoadMoreModel.changeToString(mMyWorksAdapter.getList().subList(firstPosition, lastPosition));

                    }
                    // Starts the detail screen with the application context from AppConfig, so
                    // this call does not depend on getActivity(). The constant 11, the
                    // controller's last start time and the user id are passed through unchanged.
                    VideoDetailActivity.startActivity(AppConfig.getInstance().getContext(), list, detailReq.getAssetId(), 11, mineController.getmLastStartTime(), UserInfo.getUser().getUserId());
                }
            }
        });

        // Opening a draft reads its JSON file on a pool thread. The parse, the checks and the
        // start of the editor then run on mHandler's thread.
        mMyDraftsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                if (o instanceof DraftInfo) {
                    Map<String, Object> map = new HashMap<>();
                    map.put(AnalysysConfigUtils.page_name, "我的页面");
                    map.put(AnalysysConfigUtils.id, UserInfo.getUser().getUserId());
                    AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.edit_draft_click, map);
                    final DraftInfo draftInfo = (DraftInfo) o;
                    final String filePath = draftInfo.getDataPath();
                    ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                        @Override
                        public void run() {
                            final String data = FileUtil.readFileContent(filePath);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty or null file is taken to mean the draft data was
                                    // deleted. A toast says so and nothing opens.
                                    if (TextUtils.isEmpty(data)) {
                                        ToastUtils.showLong("草稿数据被删除");
                                    } else {
                                        //加载素材
                                        try {
                                            // The JSON is parsed into EditData and passed through
                                            // DraftChangedUtil. A null result from the conversion
                                            // is treated as corrupt data and stops here.
                                            EditData editData = MSJsonUtils.getData(data, EditData.class);
                                            editData = DraftChangedUtil.getNewDraftEditData(editData);
                                            if (editData == null) {
                                                ToastUtils.showLong("草稿数据已损坏");
                                                return;
                                            }
                                            // Checks that each referenced media file still exists
                                            // and is non-empty. The first missing one shows a
                                            // single toast (break), but the draft still opens
                                            // afterwards.
                                            List<MSMediaInfo> msMediaInfos = editData.getMsMediaInfoList();
                                            if (msMediaInfos != null) {
                                                for (MSMediaInfo msMediaInfo : msMediaInfos) {
                                                    if (msMediaInfo != null && msMediaInfo.getFilePath() != null) {
                                                        File file = new File(msMediaInfo.getFilePath());
                                                        if (!file.exists() || file.length() == 0) {
                                                            ToastUtils.showLong("部分素材已删除");
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastUtils.showLong("草稿数据已损坏");
                                            return;
                                        }
                                        //跳转页面
                                        Activity context = getActivity();
                                        if (context == null) {
                                            context = PublicActivityLifeCycleCallback.isRunningActivity();
                                        }
                                         if (context != null) {
                                             // Attaches the raw JSON already read, not the
                                             // converted EditData, to the DraftInfo handed to the
                                             // editor.
                                             draftInfo.setData(data);
                                             MSCreateActivity.startMSCreate(context, draftInfo);
                                         } else {
                                             ToastUtils.showShort("素材恢复失败请重新操作");
                                         }
                                    }
                                }
                            });
                        }
                    });

                }
            }
        });
        // The team card, member rows, banner and activity icon listeners are registered after the
        // adapter listeners; onClick handles them by identity.
        iv_user_state.setOnClickListener(this);
        user_ep_customer_rl.setOnClickListener(this);
        tv_go_team.setOnClickListener(this);
        rl_go_team.setOnClickListener(this);
        tv_go_apply.setOnClickListener(this);
        rl_go_apply.setOnClickListener(this);
        ll_apply_request.setOnClickListener(this);
        ll_apply_request_two.setOnClickListener(this);
        ll_team_size.setOnClickListener(this);
        iv_rmt_banner.setOnClickListener(this);
        sq_activity_icon.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // isFirst is set before the fetch so the onResume that follows skips a second getNetdata.
        isFirst = true;
        getNetdata();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(com.veltatix.util.DensityUtils.dp2px(getContext(), 15), com.veltatix.util.DensityUtils.dp2px(getContext(), 12),
                com.veltatix.util.DensityUtils.dp2px(getContext(), 15), com.veltatix.util.DensityUtils.dp2px(getContext(), 12));

        // The banner spans the screen minus its 15dp side margins, with height = width * 70 / 345
        // in integer math. For a 1080px screen at density 3: width = 1080 - 90 = 990, height =
        // 69300 / 345 = 200.
        int width=(DisplayMetricsUtils.getScreenWidth(getContext())-com.veltatix.util.DensityUtils.dp2px(getContext(), 30));
        layoutParams.width=width;
        layoutParams.height = width * 70 / 345;
        iv_rmt_banner.setLayoutParams(layoutParams);

        // The ad load runs on the shared thread pool, not on the main thread.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });
    }

    /**
     * Entry point for reloading drafts, used from onResume and after the storage permission check.
     */
    private void initDraftData() {
        getDraftData();
    }

    private void getDraftData() {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                parseDraft();
            }
        });
    }

    /**
     * Runs on a pool thread. The database query stays off the main thread, and only the view
     * update is posted to the UI thread through AppMainHandler.
     */
    private void parseDraft() {

        final List<DraftInfo> draftInfos = DBDraftHelper.getInstance().selectDraft();
        AppMainHandler.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                // At most the first four drafts are shown. A null or empty result hides the strip
                // and puts "(0)" in the title.
                if (draftInfos != null && draftInfos.size() > 0) {
                    setDraftNullView(View.VISIBLE,"草稿箱");

                    if(draftInfos.size()>4){
                        mMyDraftsAdapter.refreshList(draftInfos.subList(0, 4));
                    }else{
                        mMyDraftsAdapter.refreshList(draftInfos);
                    }
                }else{
                    setDraftNullView(View.GONE,"草稿箱(0)");
                }
            }
        });
    }

    /**
     * The list, its container and the "more" link always change visibility together, so the title
     * is the only part left when the strip is empty.
     */
    private void setDraftNullView(int visibility,String textTitle) {
        rv_draft.setVisibility(visibility);
        rl_draft.setVisibility(visibility);
        tv_draft_more.setVisibility(visibility);
        tv_draft_title.setText(textTitle);
    }

    /**
     * Records a my_btn_click analytics event with the given button name on the "mine" page.
     */
    private void clickAnlysys(String model) {
        Map<String, Object> map = new HashMap<>();
        map.put(AnalysysConfigUtils.btn_name, model);
        map.put(AnalysysConfigUtils.page_name, "我的页面");
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.my_btn_click, map);
    }

    /**
     * Field-backed views are matched by identity. Views without a field are matched by resource
     * id, so only views registered in initListener or setMembersView reach here.
     */
    @Override
    public void onClick(View v) {
        // Logged-out users are sent to the login flow and return before any analytics. Otherwise
        // the profile page opens with the cached name, id, avatar and membership flags. The "more
        // works" link logs a btn_click event, and the header logs a my_btn_click.
        if (v == header_view_top || v == tv_works_more || v == user_name_rl) {
            if (!UserInfo.getUser().isLogin()) {
                AKeyToLoginManager.getInstance().startLogin(getActivity());
                return;
            }
            MinePageActivity.startActivity(getActivity(), UserInfo.getUser().getUserInfo().userName, UserInfo.getUser().getUserId(), UserInfo.getUser().getUserInfo().profilePhotoUrl, UserInfo.getUser().getUserInfo().isCommonMember(), UserInfo.getUser().getUserInfo().isCompanyMember(),UserInfo.getUser().getUserInfo().is_editor());
            if(v==tv_works_more){
                Map<String, Object> map = new HashMap<>();
                map.put(AnalysysConfigUtils.page_name, "我的页面");
                map.put(AnalysysConfigUtils.btn_name, "更多");
                map.put(AnalysysConfigUtils.model_name, "已发布的作品");
                AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, map);
            }else{
                clickAnlysys("个人主页");
            }
        } else if (v == user_name_ll) {
            if (!UserInfo.getUser().isLogin()) {
                AKeyToLoginManager.getInstance().startLogin(getActivity());
                return;
            }
            MinePageActivity.startActivity(getActivity(), UserInfo.getUser().getUserInfo().userName, UserInfo.getUser().getUserId(), UserInfo.getUser().getUserInfo().profilePhotoUrl,UserInfo.getUser().getUserInfo().isCommonMember(), UserInfo.getUser().getUserInfo().isCompanyMember(),UserInfo.getUser().getUserInfo().is_editor());
            clickAnlysys("个人主页");
        } else if (R.id.user_praise_ll == v.getId()) {
            if(!UserInfo.getUser().isLogin()){
                return;
            }
            PraiseActivityRefresh.startActivity(getActivity(), R.string.user_praise);
            clickAnlysys("赞");
        } else if (R.id.user_fans_ll == v.getId()) {
            if(!UserInfo.getUser().isLogin()){
                return;
            }
            FollowActivity.startActivity(getActivity(), R.string.user_fans);
            clickAnlysys("粉丝");
        } else if (R.id.user_follow_ll == v.getId()) {
            if(!UserInfo.getUser().isLogin()){
                return;
            }
            FollowListActivity.startActivity(getActivity(), R.string.user_follow);
            clickAnlysys("关注");
        } else if (R.id.user_msg_rl == v.getId()) {
            Intent intent = new Intent(getActivity(), MessageActivity.class);
            getActivity().startActivity(intent);
            clickAnlysys("我的消息");
        } else if (R.id.user_task_rl == v.getId()) {
            TaskListManager.gotoShoppingWebActivity(getActivity());
            clickAnlysys("签到领积分");
        }else if (v == user_account_rl) {
            if (UserInfo.getUser().isLogin()) {
                AccountActivity.startActivity(getActivity(),null,null);
            } else {
                AKeyToLoginManager.getInstance().startLogin(getActivity());
            }
            clickAnlysys("我的账户");
        }
        else if (R.id.user_member_rl == v.getId()) {
            MemberUtils.startActivityForUserInfo(getActivity(), MemberUtils.MineNewFragment);
            clickAnlysys("开通会员");
        } else if (R.id.user_material == v.getId()) {
            Intent intent = new Intent(getActivity(), MaterialActivity.class);
            getActivity().startActivity(intent);
        } else if (R.id.user_ep_member_rl == v.getId()) {
            if (SharePreferencesUtil.getInstance().getBoolean(C_VIP_NUM, false)) {
                SharePreferencesUtil.getInstance().putBoolean(C_VIP_NUM, false);
                SharePreferencesUtil.getInstance().putBoolean(C_VIP_NUM_CLICK, true);
            }
            MemberUtils.startEpSingleActivity(getActivity());
            clickAnlysys("企业会员");
        } else if (R.id.user_tutorial_rl == v.getId()) {
            CommonActivityDetailActvity.startActivity(getActivity(), "326", "http://media.example/image/activity/db28605b14d957f74d0c68eab012400a9a7c3b3a-1080-400.jpg", "", "乐剪小课堂");
            clickAnlysys("推荐教程");
        } else if (v == user_editor_rl) {
            if (SharePreferencesUtil.getInstance().getBoolean(EDITOR_NUM, false)) {
                SharePreferencesUtil.getInstance().putBoolean(EDITOR_NUM, false);
                SharePreferencesUtil.getInstance().putBoolean(EDITOR_NUM_CLICK, true);
            }
            if (!UserInfo.getUser().isLogin()) {
                EditorIntroduceActivity.startActivity(getActivity());
                return;
            }
            EditorInfoResp editorInfoResp = mineController.getEditorInfoResp();
            if (editorInfoResp == null)
                return;
            int status = editorInfoResp.getStatus();
            // Status picks the screen: 0 goes to the introduction, 1 to the pass page with the
            // formatted expiry, 2 and 3 to registration in modes 1 and 4. Status 4 depends on
            // type, and types 1 and 2 pass the rejection reason. Any other status or type opens
            // nothing, but the analytics below still fire.
            switch (status) {
                case 0:
                    EditorIntroduceActivity.startActivity(getActivity());
                    break;
                case 1:
                    EditorPassActivity.startActivity(getActivity(), DateFormat.getDateFormTimePoint(editorInfoResp.getExpire_time()));
                    break;
                case 2:
                    EditorRegisterActivity.startActivity(getActivity(), 1, editorInfoResp.getStatus(), editorInfoResp.getType());
                    break;
                case 3:
                    EditorRegisterActivity.startActivity(getActivity(), 4, editorInfoResp.getStatus(), editorInfoResp.getType());
                    break;
                case 4:
                    switch (editorInfoResp.getType()) {
                        case 1:
                            EditorRegisterActivity.startActivity(getActivity(), 1, editorInfoResp.getStatus(), editorInfoResp.getType(), editorInfoResp.getReason());
                            break;
                        case 2:
                            EditorRegisterActivity.startActivity(getActivity(), 2, editorInfoResp.getStatus(), editorInfoResp.getType(), editorInfoResp.getReason());
                            break;
                        case 3:
                            EditorRegisterActivity.startActivity(getActivity(), 1, editorInfoResp.getStatus(), editorInfoResp.getType());
                            break;
                    }
                    break;
            }
            clickAnlysys("剪辑师认证");
        } else if (v == user_setting || v == user_setting_rl) {
            Intent intent = new Intent(getActivity(), SysSettingActivity.class);
            getActivity().startActivity(intent);
            clickAnlysys("设置");
        } else if (v == tv_draft_more) {
            Map<String, Object> map = new HashMap<>();
            map.put(AnalysysConfigUtils.page_name, "我的页面");
            map.put(AnalysysConfigUtils.btn_name, "更多");
            map.put(AnalysysConfigUtils.model_name, "我的草稿箱");
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, map);
            Intent intent = new Intent(getActivity(), DraftActivity.class);
            getActivity().startActivity(intent);
        } else if (v == tv_go_member) {
            MemberUtils.startActivityForUserInfo(getActivity(), MemberUtils.MineNewFragment);
            clickAnlysys("开通会员");
        } else if (v == user_ep_customer_rl) {
            EnterpriseMemberCustomerActivity.startActivity(getActivity());
        } else if (v == iv_user_state || v == rl_user_member_1) {
            if (rl_user_member_2.getVisibility() == View.VISIBLE) {
                rl_user_member_2.setVisibility(View.GONE);
                rl_user_member_3.setVisibility(View.GONE);
                if(isSuperVipAndVip()){
                    iv_user_state.setImageResource(R.mipmap.pack_up_white_1);
                }else{
                    iv_user_state.setImageResource(R.mipmap.pack_up_yellow_1);
                }
            } else {
                if (isSuperVipAndVipAndCompany()) {
                    rl_user_member_2.setVisibility(View.VISIBLE);
                    rl_user_member_3.setVisibility(View.VISIBLE);
                } else {
                    rl_user_member_2.setVisibility(View.VISIBLE);
                    rl_user_member_3.setVisibility(View.GONE);
                }
                if(isSuperVipAndVip()){
                    iv_user_state.setImageResource(R.mipmap.pack_up_white_2);
                }else{
                    iv_user_state.setImageResource(R.mipmap.pack_up_yellow_2);
                }
            }
        } else if (v == tv_go_apply || v == rl_go_apply) {
            // The application failed if a trial team (type 2) has trial status 3, or a formal team
            // (type 1) has rmt_state 3. For example, type 2 with trial status 3 goes to team
            // creation with that type. Every other case opens the audit records for rmt_order_id.
            boolean isApplyFaile = (UserInfo.getUser().getUserInfo().rmt_team_type==2 ? UserInfo.getUser().getUserInfo().rmt_trial_status==3 : (UserInfo.getUser().getUserInfo().rmt_team_type==1 && UserInfo.getUser().getUserInfo().rmt_state == 3)) ? true : false;
            if (isApplyFaile) {
                MemberUtils.startCreateTeam(getActivity(), UserInfo.getUser().getUserInfo().rmt_team_type);
            } else {
                MemberUtils.startAuditRecords(getActivity(), UserInfo.getUser().getUserInfo().rmt_order_id);
            }
        } else if (v == tv_go_team || v == rl_go_team) {
            // showMediaOverdueTips returns true when it showed the overdue notice, and the team,
            // material and space entries then stop there.
            if (Utils.showMediaOverdueTips(getActivity()))
                return;
            Intent intent = new Intent(getActivity(), MyTeamActivity.class);
            getActivity().startActivity(intent);
        } else if (v == ll_apply_request || v == ll_apply_request_two) {
            if (Utils.showMediaOverdueTips(getActivity()))
                return;
            MemberUtils.startMaterial(getActivity());
        } else if (v == ll_team_size) {
            //团队空间
            if (Utils.showMediaOverdueTips(getActivity()))
                return;
            FusionMediaMainActivity.startActivity(getActivity());
        } else if (v == iv_rmt_banner) {
            MemberUtils.startBuyMediaMember(getActivity(), MemberUtils.MineNewFragment_1);
        } else if (v == common_question_rl) {
            //常见问题
            GoWebUtils.startCommonProblem(getActivity());
            clickAnlysys("常见问题");
        } else if (v == sq_activity_icon) {
            // linkUrl is whatever the last activity event set, so the page gets null if no event
            // with an item has arrived.
            UserInvitationUtils.startSqActivity(getActivity(), linkUrl);
            Map<String, Object> map = new HashMap<>();
            map.put(AnalysysConfigUtils.window_type, "悬浮窗口");
            map.put(AnalysysConfigUtils.page_name, "我的");
            map.put(AnalysysConfigUtils.btn_name, "查看详情");
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.window_click, map);
        }
    }

    /**
     * Copies the four counters from the response into the cached account info and persists them
     * with updateUserInfo. A null response skips the copy, but the view is still repainted from
     * the cache.
     */
    public void getUserStatistics(GetUserAllInfoResp getUserAllInfoResp) {
        if (getUserAllInfoResp != null) {
            UserInfoResp userInfo = UserInfo.getUser().getUserInfo();
            UserAccountInfo userAccountInfo = userInfo.getUserAccountInfo();

            userAccountInfo.setUser_video_count(getUserAllInfoResp.getVideos_count());
            userAccountInfo.setUser_fans_count(getUserAllInfoResp.getFans_count());
            userAccountInfo.setUser_follow_count(getUserAllInfoResp.getFollow_count());
            userAccountInfo.setUser_praise_count(getUserAllInfoResp.getPraise_count());

            userInfo.setUserAccountInfo(userAccountInfo);
            UserInfo.getUser().updateUserInfo(userInfo);
        }
        setStatistics();
    }

    /**
     * Logged-out users keep the dashes from setUserStatisticsNotLogin; only logged-in users get
     * real counts and the profile link.
     */
    private void setStatistics() {

        if (!UserInfo.getUser().isLogin()) {
            return;
        }
        user_info_count.setVisibility(View.VISIBLE);
        UserInfoResp userInfo = UserInfo.getUser().getUserInfo();
        UserAccountInfo userAccountInfo = userInfo.getUserAccountInfo();
        // Counts go through NumberUtils.getStringFromNumNew for display, not plain toString.
        user_follow.setText(NumberUtils.getStringFromNumNew(userAccountInfo.getUser_follow_count()));
        user_fans.setText(NumberUtils.getStringFromNumNew(userAccountInfo.getUser_fans_count()));
        user_praise.setText(NumberUtils.getStringFromNumNew(userAccountInfo.getUser_praise_count()));

        user_page_tv.setVisibility(View.VISIBLE);
    }

    /**
     * Any statistics failure shows dashes and hides the profile link, even for a logged-in user.
     */
    public void getUserStatisticsFail(String msg, int code, int requestCode) {
        setUserStatisticsNotLogin();
    }

    private void setUserStatisticsNotLogin() {
        user_info_count.setVisibility(View.VISIBLE);
        user_follow.setText("-");
        user_fans.setText("-");
        user_praise.setText("-");
        user_page_tv.setVisibility(View.GONE);
    }

    /**
     * Several callbacks stop the spinner, so whichever request answers first ends the
     * pull-to-refresh animation. A null result is handled like a logged-out user.
     */
    @Override
    public void getTaskCountSuccess(GetTaskCountRes getTaskCountRes, int requestCode) {
        mMSPullToRefresh.stopRefresh();
        if (getTaskCountRes == null) {
            setTaskNotLogin();
            return;
        }
        user_task_num.setVisibility(View.GONE);
        user_task_num.setText(getTaskCountRes.getTask_cur_num() + "/" + getTaskCountRes.getTask_num());
        // The dot shows only for a positive count. The count is stored under TASK_NUM before the
        // red-point event, so receivers read the new value.
        task_unread.setVisibility(getTaskCountRes.getCount() > 0 ? View.VISIBLE : View.GONE);
        SharePreferencesUtil.getInstance().putInt(TASK_NUM, getTaskCountRes.getCount());
        EventBus.getDefault().post(new MainPageRedPointEvent());
        setNoMembers();
    }

    @Override
    public void getTaskCountFail(String msg, int code, int requestCode) {
        mMSPullToRefresh.stopRefresh();
        setNoMembers();
    }

    /**
     * Acts only when logged out. It clears both hint flags, then resets the membership icon, the
     * enterprise row, the editor row and the extra member rows.
     */
    private void setNoMembers() {
        if (!UserInfo.getUser().isLogin()) {
            SharePreferencesUtil.getInstance().putBoolean(C_VIP_NUM, false);
            SharePreferencesUtil.getInstance().putBoolean(EDITOR_NUM, false);
            setNoMember();
            setNoEPMember();
            setNoEditor();
            rl_user_member_2.setVisibility(View.GONE);
            rl_user_member_3.setVisibility(View.GONE);
        }
    }

    /**
     * Logged-out users always see the task dot and no progress text.
     */
    private void setTaskNotLogin() {
        user_task_num.setVisibility(View.GONE);
        task_unread.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern as getUserStatistics, for the coin and credit counts. A null response repaints
     * from whatever is cached.
     */
    public void getWalletSuccess(GetUserAllInfoResp getUserAllInfoResp) {
        if (getUserAllInfoResp != null) {

            UserInfoResp userInfo = UserInfo.getUser().getUserInfo();
            UserAccountInfo userAccountInfo = userInfo.getUserAccountInfo();

            userAccountInfo.setUser_coins_count(getUserAllInfoResp.getCoins_count());
            userAccountInfo.setUser_credits_count(getUserAllInfoResp.getCredits_count());

            userInfo.setUserAccountInfo(userAccountInfo);
            UserInfo.getUser().updateUserInfo(userInfo);
        }
        setWallet();
    }

    /**
     * Formats both balances into the cached strings first; setMM and setVitality then only choose
     * visibility by login state.
     */
    private void setWallet() {
        UserInfoResp userInfo = UserInfo.getUser().getUserInfo();
        UserAccountInfo userAccountInfo = userInfo.getUserAccountInfo();
        coinsText = NumberUtils.getStringFromNumNew(userAccountInfo.getUser_coins_count());
        mVitality = NumberUtils.getStringFromNumNew(userAccountInfo.getUser_credits_count());
        setMM();
        setVitality();
    }

    /**
     * Logged in shows the coin count and hides the placeholder; logged out does the reverse. Each
     * view is null-checked before use.
     */
    private void setMM() {
        if (UserInfo.getUser().isLogin()) {
            if (user_meimei_null != null) {
                user_meimei_null.setVisibility(View.GONE);
            }
            if (user_meimei != null) {
                user_meimei.setVisibility(View.VISIBLE);
                user_meimei.setText(coinsText);
            }
        } else {
            if (user_meimei_null != null) {
                user_meimei_null.setVisibility(View.VISIBLE);
            }
            if (user_meimei != null) {
                user_meimei.setVisibility(View.GONE);
            }
        }
    }

    private void setVitality() {
        if (UserInfo.getUser().isLogin()) {
            if (user_energy_null != null) {
                user_energy_null.setVisibility(View.GONE);
            }
            if (user_energy != null) {
                user_energy.setVisibility(View.VISIBLE);
                user_energy.setText(mVitality);
            }
        } else {
            if (user_energy_null != null) {
                user_energy_null.setVisibility(View.VISIBLE);
            }
            if (user_energy != null) {
                user_energy.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Repaints the whole header from the cached user. The logged-in branch then rebuilds the
     * membership, icon and team sections. The customer-service row shows for company members or
     * for a team in rmt_state 4.
     */
    private void setLoginInfo() {
        if (UserInfo.getUser().isLogin()) {
            if (UserInfo.getUser().getUserInfo() != null) {
                if (!TextUtils.isEmpty(UserInfo.getUser().getUserInfo().userName)) {
                    user_name.setText(UserInfo.getUser().getUserInfo().userName);
                } else {
                    user_name.setText("用户昵称");
                }
                tv_userid.setText("乐剪ID：" + UserInfo.getUser().getUserId());
                if (TextUtils.isEmpty(UserInfo.getUser().getUserInfo().profilePhotoUrl)) {
                    header_view_iv.setImageResource(R.mipmap.slide_signin);
                } else {
                    MSImageLoader.displayCircleImage(UserInfo.getUser().getUserInfo().profilePhotoUrl, header_view_iv, R.drawable.err_ea_bg_f0f0f7, R.drawable.err_ea_bg_f0f0f7);
                }
            }
            ll_works.setVisibility(View.VISIBLE);
            setMembersView();
            setMembersIcon();
            setRmtViews();
            user_ep_customer_rl.setVisibility((UserInfo.getUser().getUserInfo().isCompanyMember()||UserInfo.getUser().getUserInfo().rmt_state==4) ? View.VISIBLE : View.GONE);
        } else {
            ll_works.setVisibility(View.GONE);
            setUserStatisticsNotLogin();
            user_name.setText(R.string.user_login);
            tv_userid.setText("点击登录乐剪");
            MSImageLoader.displayCircleImage("", header_view_iv, R.mipmap.slide_signin, R.mipmap.slide_signin);
            setNoMembers();
            setMemberDefultView();
            setNoRmtViews();
            user_ep_customer_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Only one badge shows, chosen in priority company, then super, then common; with none it is
     * hidden.
     */
    private void setMembersIcon() {
        if (UserInfo.getUser().getUserInfo().isCompanyMember()) {
            slide_vip.setVisibility(View.VISIBLE);
            slide_vip.setImageResource(R.mipmap.company_vip_20190410);
        } else if (UserInfo.getUser().getUserInfo().isSuperMember()) {//超级会员
            slide_vip.setVisibility(View.VISIBLE);
            slide_vip.setImageResource(R.mipmap.super_vip_20190410);
        } else if (UserInfo.getUser().getUserInfo().isCommonMember()) {
            slide_vip.setVisibility(View.VISIBLE);
            slide_vip.setImageResource(R.mipmap.vip_20190410);
        } else {
            slide_vip.setVisibility(View.GONE);
        }
    }

    private void setMember() {
    }

    /**
     * A trial team (rmt_team_type 2) shows the team card marked as trial, with the overdue label
     * once the trial has ended; any other team goes by rmt_state alone.
     */
    private void setRmtViews() {
        if (UserInfo.getUser().getUserInfo().rmt_team_type == 2) {
            if (UserInfo.getUser().getUserInfo().rmt_trial_status == 5) {
                tv_media_overdue.setText("试用已到期");
                tv_media_overdue.setVisibility(View.VISIBLE);
            }
            // A trial team first shows the trial badge, then goes through setRmtFormalView with
            // source 2. That path never hides the team card.
            setRmtTeamView(1);
        } else {
            tv_media_trial.setVisibility(View.GONE);
            setRmtFormalView(3);
        }
    }

    private void setNoRmtViews(){
        media_rl_two.setVisibility(View.GONE);
        media_rl_one.setVisibility(View.GONE);
    }
    /**
     * rmt_vsource is 3 on the formal path and 2 when entered from a trial team. States 1 to 3 show
     * the application card with a status line and button text, and only source 3 also hides the
     * team card. State 4 shows the team card, and state 5 adds the expired label. Any other state
     * hides both cards unless the source is 2.
     */
    private void setRmtFormalView(int rmt_vsource){
        if (UserInfo.getUser().getUserInfo().rmt_state==1) {
            media_rl_one.setVisibility(View.VISIBLE);
            if(rmt_vsource==3)media_rl_two.setVisibility(View.GONE);
            media_state.setText("正在审核中");
            tv_go_apply.setText("查看详情");
        } else if (UserInfo.getUser().getUserInfo().rmt_state == 2) {
            media_rl_one.setVisibility(View.VISIBLE);
            if(rmt_vsource==3)media_rl_two.setVisibility(View.GONE);
            media_state.setText("审核失败");
            tv_go_apply.setText("查看详情");
        }else if (UserInfo.getUser().getUserInfo().rmt_state == 3) {
            media_rl_one.setVisibility(View.VISIBLE);
            if(rmt_vsource==3)media_rl_two.setVisibility(View.GONE);
            media_state.setText("请先创建团队");
            tv_go_apply.setText("创建团队");
        }else if (UserInfo.getUser().getUserInfo().rmt_state == 4) {
            setRmtTeamView(rmt_vsource);
        }else if (UserInfo.getUser().getUserInfo().rmt_state == 5) {
            tv_media_overdue.setText("已过期");
            tv_media_overdue.setVisibility(View.VISIBLE);
            setRmtTeamView(rmt_vsource);
        }else{
            if(rmt_vsource!=2)
                setNoRmtViews();
        }
    }
    /**
     * Recursion is bounded. Source 1 calls setRmtFormalView(2), which can only come back here with
     * source 2, and source 2 does not recurse. Trace for a trial team in rmt_state 4: team(1),
     * then formal(2), then team(2) fills the card, and team(1) then fills it again.
     */
    private void setRmtTeamView(int rmt_vsource){
        if(rmt_vsource==1){
            tv_media_trial.setVisibility(View.VISIBLE);
            tv_media_trial_one.setVisibility(View.GONE);
            setRmtFormalView(2);
        }else if(rmt_vsource==3){
            media_rl_one.setVisibility(View.GONE);
        }
        media_rl_two.setVisibility(View.VISIBLE);
        // Business teams see the team-rights row; other teams see the second apply-material row
        // instead.
        if (UserInfo.getUser().getUserInfo().isRmtBusiness()) {
            rl_team_rights.setVisibility(View.VISIBLE);
            ll_apply_request_two.setVisibility(View.GONE);
        } else {
            rl_team_rights.setVisibility(View.GONE);
            ll_apply_request_two.setVisibility(View.VISIBLE);
        }
        media_name.setText(UserInfo.getUser().getUserInfo().rmt_team_name);
        tv_go_team.setText("我的团队");
        // Space is shown as used/total from the cached user info.
        tv_team_size.setText(UserInfo.getUser().getUserInfo().getUsedSpace() + "/" + UserInfo.getUser().getUserInfo().getAllSpace());
        // Member types 1 to 3 map to common, super and enterprise labels; any other value keeps
        // the common label.
        String member_type = "融媒体普通会员";
        if (UserInfo.getUser().getUserInfo().rmt_member_type == 1) {
            member_type = "融媒体普通会员";
        } else if (UserInfo.getUser().getUserInfo().rmt_member_type == 2) {
            member_type = "融媒体超级会员";
        } else if (UserInfo.getUser().getUserInfo().rmt_member_type == 3) {
            member_type = "融媒体企业会员";
        }
        tv_rmt_member_type.setText(member_type);
        // When the team or trial has expired, the expired text set earlier is kept and no end date
        // is written.
        if(UserInfo.getUser().getUserInfo().rmt_state == 5 || UserInfo.getUser().getUserInfo().rmt_trial_status==5)
            return;
        tv_media_overdue.setText(DateFormat.getDateFormTimePoint(UserInfo.getUser().getUserInfo().rmt_team_end_time) + "到期");
    }

    /**
     * Type 1 gives the default and company styling with dark text, type 2 the super-member style,
     * and type 3 the common-member style with white text. setCompoundDrawables draws with the
     * drawable's own bounds, so the bounds must be set first or the arrow would not show.
     */
    private void setMembersViewBg(int member_type) {
        Drawable drawable = AppConfig.getInstance().getResources().getDrawable(R.mipmap.member_more_black);
        switch (member_type) {
            case 1:
                rl_user_member.setBackgroundResource(R.drawable.mine_member_bg);
                tv_go_member.setBackgroundResource(R.drawable.buy_member_round_bg);
                tv_go_member.setTextColor(AppConfig.getInstance().getResources().getColor(R.color.c_333333));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_go_member.setCompoundDrawables(null, null, drawable, null);
                iv_user_state.setImageResource(R.mipmap.pack_up_yellow_1);
                break;
            case 2:
                rl_user_member.setBackgroundResource(R.drawable.mine_member_bg_svip);
                tv_go_member.setBackgroundResource(R.drawable.buy_member_round_bg_svip);
                tv_go_member.setTextColor(AppConfig.getInstance().getResources().getColor(R.color.white));
                drawable = AppConfig.getInstance().getResources().getDrawable(R.mipmap.member_more_white);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_go_member.setCompoundDrawables(null, null, drawable, null);
                iv_user_state.setImageResource(R.mipmap.pack_up_white_1);
                break;
            case 3:
                rl_user_member.setBackgroundResource(R.drawable.mine_member_bg_vip);
                tv_go_member.setBackgroundResource(R.drawable.buy_member_round_bg_vip);
                tv_go_member.setTextColor(AppConfig.getInstance().getResources().getColor(R.color.white));
                drawable = AppConfig.getInstance().getResources().getDrawable(R.mipmap.member_more_white);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_go_member.setCompoundDrawables(null, null, drawable, null);
                iv_user_state.setImageResource(R.mipmap.pack_up_white_1);
                break;
        }
    }

    /**
     * Fills row 1 of the membership card with the highest tier held: company, then super, then
     * common. If no tier is held, a positive member_tip still shows a countdown for the tier it
     * names.
     */
    private void setMembersView() {
        if (UserInfo.getUser().getUserInfo().isOnlyCommonMember() || UserInfo.getUser().getUserInfo().isOnlySuperMember() || UserInfo.getUser().getUserInfo().isOnlyCompanyMember()) {
            tv_go_member.setText("会员中心");
        } else {
            tv_go_member.setText("开通会员");
        }
        rl_user_member_2.setVisibility(View.GONE);
        rl_user_member_3.setVisibility(View.GONE);
        if (UserInfo.getUser().isLogin()) {
            int mColor = AppConfig.getInstance().getResources().getColor(R.color.c_FFE8AE);
            // member_tip_day is the number of days to expiry. When member_tip matches the tier on
            // display, a negative value shows the expired text and a renew button. For example, -2
            // shows expired and 5 shows 5 days left. Otherwise the tier's expiry date is shown.
            int memmberDays = UserInfo.getUser().getUserInfo().member_tip_day; //距离过期时间天数
            if (UserInfo.getUser().getUserInfo().isOnlyCompanyMember()) {
                if (UserInfo.getUser().getUserInfo().member_tip == 3) {
                    mColor = AppConfig.getInstance().getResources().getColor(R.color.c_FFE8AE);
                    user_member_1.setText("企业会员");
                    if (memmberDays < 0) {
                        user_member_1_time.setText("已过期");
                        tv_go_member.setText("立即续费");
                    } else {
                        user_member_1_time.setText("剩余" + memmberDays + "天");
                        tv_go_member.setText("会员中心");
                    }
                } else {
                    user_member_1.setText("企业会员");
                    user_member_1_time.setText(DateFormat.getDateFormTimePoint(UserInfo.getUser().getUserInfo().company_member_expire_time) + "到期");
                }
                user_member_1_time.setVisibility(View.VISIBLE);
                setMembersViewBg(1);
                setEPMember(UserInfo.getUser().getUserInfo().company_member_expire_time);
            } else {
                setNoEPMember();
                if (UserInfo.getUser().getUserInfo().isOnlySuperMember()) {
                    if (UserInfo.getUser().getUserInfo().member_tip == 2) {
                        mColor = AppConfig.getInstance().getResources().getColor(R.color.white);
                        user_member_1.setText("超级会员");
                        if (memmberDays < 0) {
                            user_member_1_time.setText("已过期");
                            tv_go_member.setText("立即续费");
                        } else {
                            user_member_1_time.setText("剩余" + memmberDays + "天");
                            tv_go_member.setText("会员中心");
                        }
                    } else {
                        mColor = AppConfig.getInstance().getResources().getColor(R.color.white);
                        user_member_1.setText("超级会员");
                        user_member_1_time.setText(DateFormat.getDateFormTimePoint(UserInfo.getUser().getUserInfo().super_member_expire_time) + "到期");
                    }
                    user_member_1_time.setVisibility(View.VISIBLE);
                    setMembersViewBg(2);
                } else if (UserInfo.getUser().getUserInfo().isOnlyCommonMember()) {
                    if (UserInfo.getUser().getUserInfo().member_tip == 1) {
                        mColor = AppConfig.getInstance().getResources().getColor(R.color.white);
                        user_member_1.setText("普通会员");
                        if (memmberDays < 0) {
                            user_member_1_time.setText("已过期");
                            tv_go_member.setText("立即续费");
                        } else {
                            user_member_1_time.setText("剩余" + memmberDays + "天");
                            tv_go_member.setText("会员中心");
                        }
                    } else {
                        mColor = AppConfig.getInstance().getResources().getColor(R.color.white);
                        user_member_1.setText("普通会员");
                        user_member_1_time.setText(DateFormat.getDateFormTimePoint(UserInfo.getUser().getUserInfo().member_expire_time) + "到期");
                    }
                    user_member_1_time.setVisibility(View.VISIBLE);
                    setMembersViewBg(3);
                } else if (UserInfo.getUser().getUserInfo().member_tip > 0) {
                    if (UserInfo.getUser().getUserInfo().member_tip == 1) {
                        mColor = AppConfig.getInstance().getResources().getColor(R.color.white);
                        user_member_1.setText("普通会员");
                        if (memmberDays < 0) {
                            user_member_1_time.setText("已过期");
                            tv_go_member.setText("立即续费");
                        } else {
                            user_member_1_time.setText("剩余" + memmberDays + "天");
                            tv_go_member.setText("会员中心");
                        }
                        user_member_1_time.setVisibility(View.VISIBLE);
                        setMembersViewBg(3);
                    } else if (UserInfo.getUser().getUserInfo().member_tip == 2) {
                        mColor = AppConfig.getInstance().getResources().getColor(R.color.white);
                        user_member_1.setText("超级会员");
                        if (memmberDays < 0) {
                            user_member_1_time.setText("已过期");
                            tv_go_member.setText("立即续费");
                        } else {
                            user_member_1_time.setText("剩余" + memmberDays + "天");
                            tv_go_member.setText("会员中心");
                        }
                        user_member_1_time.setVisibility(View.VISIBLE);
                        setMembersViewBg(2);
                    } else if (UserInfo.getUser().getUserInfo().member_tip == 3) {
                        mColor = AppConfig.getInstance().getResources().getColor(R.color.c_FFE8AE);
                        user_member_1.setText("企业会员");
                        if (memmberDays < 0) {
                            user_member_1_time.setText("已过期");
                            tv_go_member.setText("立即续费");
                        } else {
                            user_member_1_time.setText("剩余" + memmberDays + "天");
                            tv_go_member.setText("会员中心");
                        }
                        user_member_1_time.setVisibility(View.VISIBLE);
                        setMembersViewBg(1);
                    }
                } else {
                    setMemberDefultView();
                }
            }
            // The color picked by the branch applies to all six labels, so the extra rows match
            // row 1.
            user_member_1.setTextColor(mColor);
            user_member_1_time.setTextColor(mColor);
            user_member_2.setTextColor(mColor);
            user_member_2_time.setTextColor(mColor);
            user_member_3.setTextColor(mColor);
            user_member_3_time.setTextColor(mColor);
            // The expand arrow and the row-1 click exist only when two or more tiers are held.
            // Otherwise row 1 gets a null listener and cannot be toggled.
            iv_user_state.setVisibility((isSuperVipAndVipAndCompany() || isSuperVipAndVip() || isVipAndCompany() || isSuperVipAndCompany()) ? View.VISIBLE : View.GONE);
            rl_user_member_1.setOnClickListener((isSuperVipAndVipAndCompany() || isSuperVipAndVip() || isVipAndCompany() || isSuperVipAndCompany()) ? this : null);
            // Fills the extra rows below the top tier. With all three tiers, row 2 is super and
            // row 3 is common. With two tiers, row 2 holds the lower one.
            if (isSuperVipAndVipAndCompany()) {
                if (UserInfo.getUser().getUserInfo().isOnlyCommonMember()) {
                    user_member_3.setText("普通会员");
                    user_member_3_time.setText(DateFormat.getDateFormTimePoint(UserInfo.getUser().getUserInfo().member_expire_time) + "到期");
                }
                if (UserInfo.getUser().getUserInfo().isOnlySuperMember()) {
                    user_member_2.setText("超级会员");
                    user_member_2_time.setText(DateFormat.getDateFormTimePoint(UserInfo.getUser().getUserInfo().super_member_expire_time) + "到期");
                }
            }
            if (isSuperVipAndVip()) {
                if (UserInfo.getUser().getUserInfo().isOnlyCommonMember()) {
                    user_member_2.setText("普通会员");
                    user_member_2_time.setText(DateFormat.getDateFormTimePoint(UserInfo.getUser().getUserInfo().member_expire_time) + "到期");
                }
            }
            if (isVipAndCompany()) {
                if (UserInfo.getUser().getUserInfo().isOnlyCommonMember()) {
                    user_member_2.setText("普通会员");
                    user_member_2_time.setText(DateFormat.getDateFormTimePoint(UserInfo.getUser().getUserInfo().member_expire_time) + "到期");
                }
            }
            if (isSuperVipAndCompany()) {
                if (UserInfo.getUser().getUserInfo().isOnlySuperMember()) {
                    user_member_2.setText("超级会员");
                    user_member_2_time.setText(DateFormat.getDateFormTimePoint(UserInfo.getUser().getUserInfo().super_member_expire_time) + "到期");
                }
            }
        } else {
            user_member_1.setText("成为会员，专属权益等你来拿");
            user_member_1_time.setVisibility(View.GONE);
            iv_user_state.setVisibility(View.GONE);
            setMembersViewBg(1);
        }
    }

    private void setMemberDefultView() {
        tv_go_member.setText("开通会员");
        user_member_1.setText("成为会员，专属权益等你来拿");
        user_member_1_time.setVisibility(View.GONE);
        iv_user_state.setVisibility(View.GONE);
        setMembersViewBg(1);
    }

    /**
     * These four predicates are disjoint: each names an exact set of tiers. Three of them exclude
     * the tier they leave out, and the fourth requires all three.
     */
    private boolean isSuperVipAndVip() {
        UserInfoResp userInfoResp = UserInfo.getUser().getUserInfo();
        return userInfoResp.isOnlySuperMember() && userInfoResp.isOnlyCommonMember() && !userInfoResp.isOnlyCompanyMember();
    }

    private boolean isSuperVipAndVipAndCompany() {
        UserInfoResp userInfoResp = UserInfo.getUser().getUserInfo();
        return userInfoResp.isOnlySuperMember() && userInfoResp.isOnlyCommonMember() && userInfoResp.isOnlyCompanyMember();
    }

    private boolean isVipAndCompany() {
        UserInfoResp userInfoResp = UserInfo.getUser().getUserInfo();
        return userInfoResp.isOnlyCommonMember() && userInfoResp.isOnlyCompanyMember() && !userInfoResp.isOnlySuperMember();
    }

    private boolean isSuperVipAndCompany() {
        UserInfoResp userInfoResp = UserInfo.getUser().getUserInfo();
        return userInfoResp.isOnlySuperMember() && userInfoResp.isOnlyCompanyMember() && !userInfoResp.isOnlyCommonMember();
    }


    /**
     * The "new" drawable appears only while EDITOR_NUM is pending and EDITOR_NUM_CLICK is false.
     * Either way the text is cleared and the editor badge is hidden.
     */
    private void setNoEditor() {
        Drawable drawable = AppConfig.getInstance().getResources().getDrawable(R.mipmap.slide_hint_new);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if ((!SharePreferencesUtil.getInstance().getBoolean(EDITOR_NUM_CLICK, false)) && SharePreferencesUtil.getInstance().getBoolean(EDITOR_NUM, false)) {
            user_editor_tv.setCompoundDrawables(null, null, drawable, null);
            user_editor_tv.setVisibility(View.VISIBLE);
        } else {
            user_editor_tv.setCompoundDrawables(null, null, null, null);
            user_editor_tv.setVisibility(View.GONE);
        }
        user_editor_tv.setText("");
        slide_editor.setVisibility(View.GONE);
    }

    /**
     * An empty expiry leaves the row as setNoEPMember left it. Otherwise the expiry date shows, in
     * red when company_member_tip is 1 and grey otherwise, with any hint drawable removed.
     */
    private void setEPMember(String gotime) {
        if (TextUtils.isEmpty(gotime)) {
            return;
        }
        user_ep_member_tv.setVisibility(View.VISIBLE);
        user_ep_member_tv.setAlpha(1f);
        int mColor = AppConfig.getInstance().getResources().getColor(R.color.c_999999);
        int company_member_tip = UserInfo.getUser().getUserInfo().company_member_tip;
        if (company_member_tip == 1) {
            mColor = AppConfig.getInstance().getResources().getColor(R.color.c_ff3b3b);
        }
        user_ep_member_tv.setTextColor(mColor);
        user_ep_member_tv.setText(DateFormat.getDateFormTimePoint(gotime) + "到期");
        user_ep_member_tv.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Same hint rule as setNoEditor, using the company-member keys. The title is reset to the
     * enterprise-member label.
     */
    private void setNoEPMember() {
        Drawable drawable = AppConfig.getInstance().getResources().getDrawable(R.mipmap.slide_hint_new);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if ((!SharePreferencesUtil.getInstance().getBoolean(C_VIP_NUM_CLICK, false)) && SharePreferencesUtil.getInstance().getBoolean(C_VIP_NUM, false)) {
            user_ep_member_tv.setCompoundDrawables(null, null, drawable, null);
            user_ep_member_tv.setVisibility(View.VISIBLE);
        } else {
            user_ep_member_tv.setCompoundDrawables(null, null, null, null);
            user_ep_member_tv.setVisibility(View.GONE);
        }
        user_ep_member_tv.setText("");
        user_ep_title.setText("企业会员");
    }

    void setNoMember() {
        slide_vip.setVisibility(View.GONE);
    }

    /**
     * Shared by logout and exit. It clears the UI and zeroes the controller's message count. It
     * then marks both hints pending and unclicked, so they can show again until the next user's
     * data overwrites the flags.
     */
    private void resetdata() {
        setNotLogin();
        setTaskNotLogin();
        message_unread.setVisibility(View.GONE);
        message_unread.setText("");
        mineController.setNum(0);
        mineController.getRedNum();
        SharePreferencesUtil.getInstance().putBoolean(C_VIP_NUM, true);
        SharePreferencesUtil.getInstance().putBoolean(EDITOR_NUM, true);
        SharePreferencesUtil.getInstance().putBoolean(C_VIP_NUM_CLICK, false);
        SharePreferencesUtil.getInstance().putBoolean(EDITOR_NUM_CLICK, false);
    }

    /**
     * Allows one more profile push for the new user and refetches everything. The scroll to the
     * top is posted so it runs after the pending layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        isFirstProfileSet = true;
        getNetdata();
        if (main_scrollview != null) {
            main_scrollview.post(new Runnable() {
                @Override
                public void run() {
                    main_scrollview.fullScroll(View.FOCUS_UP);
                }
            });
        }
    }

    /**
     * Logged-in users request info, message count and works; logged-out users only reset the
     * message count. Both request task and feedback counts, and every answer comes back through
     * the callbacks.
     */
    private void getNetdata() {
        if (UserInfo.getUser().isLogin()) {
            mineController.getUserInfo();
            mineController.getMsgCount();
            mineController.getVideoData(UserInfo.getUser().getUserId());
        } else {
            mineController.setNum(0);
            mineController.getRedNum();
        }
        mineController.getTaskCount();
        mineController.getFeedBackCount();
    }

    /**
     * A lighter refresh that skips user info, works and feedback.
     */
    private void getNetdataFrequent() {
        if (UserInfo.getUser().isLogin()) {
            mineController.getMsgCount();
        } else {
            mineController.setNum(0);
            mineController.getRedNum();
        }
        mineController.getTaskCount();
    }

    /**
     * Besides the reset, logout removes the editor row stored for that user id, clears the IM
     * token and drops the local phone-binding data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        resetdata();
        if (main_scrollview != null) {
            main_scrollview.post(new Runnable() {
                @Override
                public void run() {
                    main_scrollview.fullScroll(View.FOCUS_UP);
                }
            });
        }
        EditorDbHelper.getInstance().deleteEditor(event.getUserId());
        SettingParamsUtils.getInstance().setIMToken("");
        PhoneBindUtils.getInstance().clearBindData(); //登出 清除本地绑定信息
    }

    /**
     * Repaints from the already-updated cache and allows the analytics profile to be pushed again
     * on the next info response.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ModifyUserInfoSuccessEvent event) {
        isFirstProfileSet = true;
        setLoginInfo();
    }

    /**
     * Same as logout, except no editor row is removed, because ExitEvent carries no user id here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitEvent event) {
        resetdata();
        if (main_scrollview != null) {
            main_scrollview.post(new Runnable() {
                @Override
                public void run() {
                    main_scrollview.fullScroll(View.FOCUS_UP);
                }
            });
        }
        SettingParamsUtils.getInstance().setIMToken("");
        PhoneBindUtils.getInstance().clearBindData();//用户退出 清除本地绑定数据
    }

    /**
     * A payment result may change unread messages, so only the message count is refetched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WChatPayEvent event) {
        mineController.getMsgCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows initData's fetch, so it only clears the flag; later resumes
        // refetch and reload drafts.
        if (isFirst) {
            isFirst = false;
        } else {
            getNetdata();
            initDraftData();
        }
    }

    @Override
    public void notifyCurrentFragmentResume() {
        super.notifyCurrentFragmentResume();
    }

    /**
     * Last known result of the storage permission check. The asynchronous callbacks can also
     * update it after isPermissions returns.
     */
    private boolean isPermission;

    /**
     * Runs each time this tab is shown. It logs the tab event, refetches, and checks both
     * external-storage permissions, because drafts and ads are loaded only with them.
     */
    @Override
    public void clickShowCurrentFragment() {
        super.clickShowCurrentFragment();
        NvUMStatisticsHelper.UMMainEvent(getActivity(), 5);
        getNetdata();
        isPermission = ((BaseFragmentActivity) getActivity()).isPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0, new IMSPermissions() {
                    @Override
                    public void callBackSuccess(int requestCode) {
                        isPermission = true;
                        initDraftData();
                        // When the "yk_ad_close" preference is true, the ad load is skipped.
                        boolean ykAdClose = SharePreferencesUtil.getInstance().getBoolean("yk_ad_close", false);
                        if (!ykAdClose) {
                            ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                                @Override
                                public void run() {
                                    loadAd();
                                }
                            });
                        }
                    }

                    @Override
                    public void callBackFail(int requestCode) {
                        isPermission = false;
                    }
                });
        // A synchronous grant loads drafts and the ad at once; a denial shows the empty draft
        // strip with its zero title.
        if (isPermission) {
            initDraftData();
            boolean ykAdClose = SharePreferencesUtil.getInstance().getBoolean("yk_ad_close", false);
            if (!ykAdClose) {
                ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                    @Override
                    public void run() {
                        loadAd();
                    }
                });
            }
        } else {
            setDraftNullView(View.GONE,"草稿箱(0)");
        }

        AnalysysConfigUtils.browse_page("我的页面");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Counts above 99 show as "99+": 120 shows "99+" and 7 shows "7". Zero or less hides the
     * badge. The raw count is stored under MSG_NUM, broadcast as a red-point event and set as the
     * launcher badge.
     */
    @Override
    public void notifyUnread(int unread) {
        mMSPullToRefresh.stopRefresh();
        mineController.setFrist(true);
        message_unread_nologin.setVisibility(View.GONE);
        if (unread > 0) {

            message_unread.setVisibility(View.VISIBLE);
            String unreadnum = unread + "";
            if (unread > 99)
                unreadnum = "99+";
            message_unread.setText(unreadnum);
        } else {
            message_unread.setVisibility(View.GONE);
            message_unread.setText("");
        }

        SharePreferencesUtil.getInstance().putInt(MSG_NUM, unread);
        EventBus.getDefault().post(new MainPageRedPointEvent());
        BadgeRedCount.setBadgeNum(unread);
    }

    /**
     * Writes cutter_status into the cached user and caches the response in the controller for
     * onClick's editor routing. The editor badge shows only for status 1.
     */
    @Override
    public void getSuccess(EditorInfoResp newEditorInfoResp) {
        mMSPullToRefresh.stopRefresh();
        if (newEditorInfoResp == null) {
            return;
        }
        UserInfoResp userInfo = UserInfo.getUser().getUserInfo();
        userInfo.cutter_status = newEditorInfoResp.getStatus();
        UserInfo.getUser().updateUserInfo(userInfo);
        slide_editor.setVisibility(newEditorInfoResp.getStatus() == 1 ? View.VISIBLE : View.GONE);

        mineController.setEditorInfo(newEditorInfoResp);
        // Status 1 with an expiry shows the date and removes the locally stored editor row for
        // this user. An empty expiry returns early. Status 3 shows under review, 4 rejected, 0
        // falls back to setNoEditor, and any other status hides the text.
        if (newEditorInfoResp.getStatus() == 1) {
            String gotime = newEditorInfoResp.getExpire_time();
            if (TextUtils.isEmpty(gotime)) {
                return;
            }
            int mColor = AppConfig.getInstance().getResources().getColor(R.color.c_999999);
            if (UserInfo.getUser().getUserInfo().cutter_tip == 1) {
                mColor = AppConfig.getInstance().getResources().getColor(R.color.c_ff3b3b);
            }
            user_editor_tv.setTextColor(mColor);
            user_editor_tv.setVisibility(View.VISIBLE);
            user_editor_tv.setText(DateFormat.getDateFormTimePoint(gotime) + "到期");
            user_editor_tv.setCompoundDrawables(null, null, null, null);
            EditorDbHelper.getInstance().deleteEditor(UserInfo.getUser().getUserId());
        } else if (newEditorInfoResp.getStatus() == 3) {
            user_editor_tv.setVisibility(View.VISIBLE);
            user_editor_tv.setText("审核中");
        } else if (newEditorInfoResp.getStatus() == 4) {
            user_editor_tv.setVisibility(View.VISIBLE);
            user_editor_tv.setText("审核未通过");
        } else if (newEditorInfoResp.getStatus() == 0) {
            setNoEditor();
        } else {
            user_editor_tv.setVisibility(View.GONE);
        }
        user_editor_tv.setTextColor(AppConfig.getInstance().getResources().getColor(R.color.c_999999));
    }

    @Override
    public void getSuccess(GetUserAllInfoResp resp) {
        mMSPullToRefresh.stopRefresh();
        // A null response is treated as logged out: balances are blanked and the header is
        // repainted.
        if (resp == null) {
            setNotLogin();
            return;
        }
        // setUserInfo must come first because setLoginInfo and the counter methods read the cache
        // it updates.
        setUserInfo(resp);
        setLoginInfo();
        getUserStatistics(resp);
        getWalletSuccess(resp);
        // Status 4 needs the full editor record with type and reason, so it is fetched. Other
        // statuses are turned into a local EditorInfoResp with type 0 and the response's expiry,
        // and handled the same way.
        if(resp.getCutter_status()==4){
            mineController.getEditorState();
        }else{
            EditorInfoResp editorInfoResp=new EditorInfoResp();
            editorInfoResp.setStatus(resp.getCutter_status());
            editorInfoResp.setType(0);
            editorInfoResp.setExpire_time(resp.getCutter_expire_time());
            getSuccess(editorInfoResp);
        }
        PhoneBindManager.showNotifyBindPage(); //绑定手机号提醒弹窗
        profileSet(resp);
    }

    /**
     * Gate for pushing user attributes to analytics: true at start and after login or a profile
     * edit, cleared on the next push.
     */
    private boolean isFirstProfileSet = true;

    private void  profileSet(GetUserAllInfoResp resp) {
        if (isFirstProfileSet && resp != null) {
            boolean isVip = false;
            try {
                // The flag is cleared before the map is built, so a push that throws is not
                // retried on later responses.
                isFirstProfileSet = false;
                Map<String, Object> map = new HashMap<>();
                map.put("phone", TextUtils.isEmpty(resp.getCellphone_number()) ? "未绑定" : resp.getCellphone_number());
                String memberLevel = "非会员";
                // The tier label follows company, then super, then common. is_VIP is true for any
                // of them.
                if (resp.is_company_member()) {
                    memberLevel = "企业会员";
                    isVip = true;
                } else if (resp.is_super_member()) {
                    memberLevel = "超级会员";
                    isVip = true;
                } else if (resp.is_member()) {
                    memberLevel = "普通会员";
                    isVip = true;
                }
                map.put("memberlevel", memberLevel);
                map.put("balance", resp.getCoins_count());
                map.put("focus_No", resp.getFollow_count());
                map.put("fans_No", resp.getFans_count());
                map.put("praise_No", resp.getPraise_count());
                map.put("nickname", resp.getUser_name());
                // Gender 1 is sent as male and anything else as female. A missing birthday is sent
                // as "1990-1-1".
                map.put("gender", UserInfo.getUser().getUserInfo().gender == 1 ? "男" : "女");
                map.put("birthday", TextUtils.isEmpty(UserInfo.getUser().getUserInfo().birthday) ? "1990-1-1" : UserInfo.getUser().getUserInfo().birthday);
                map.put("works", resp.getVideos_count());
                map.put("ID", UserInfo.getUser().getUserId());
                map.put("is_VIP", isVip);
                AnalysysAgent.profileSet(AppConfig.getInstance().getContext(), map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On failure the screen is repainted from the cached user info, and the phone-binding prompt
     * still shows.
     */
    @Override
    public void getInfoFail(String msg, int code, int requestCode) {
        mMSPullToRefresh.stopRefresh();
        setStatistics();
        setWallet();
        setLoginInfo();
        setVitality();
        setMM();
        PhoneBindManager.showNotifyBindPage(); //绑定手机号提醒弹窗
    }

    private void setUserInfo(GetUserAllInfoResp resp) {
        UserInfo.getUser().updateUserInfo(resp);
        // The server's tip value 2 marks each hint as pending. Any other value clears it.
        SharePreferencesUtil.getInstance().putBoolean(C_VIP_NUM, resp.getCompany_member_tip() == 2);
        SharePreferencesUtil.getInstance().putBoolean(EDITOR_NUM, resp.getCutter_tip() == 2);
    }

    // 编辑师请求失败
    @Override
    public void getFail(String msg, int code, int requestCode) {
        mMSPullToRefresh.stopRefresh();
        setNoEditor();
    }

    private void setNotLogin() {
        // Balances are blanked before repainting so setMM and setVitality cannot show the previous
        // user's values.
        coinsText = "";
        mVitality = "";
        setLoginInfo();
        setVitality();
        setMM();
    }

    /**
     * Only the message count is refetched, and only once the controller exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RedPointEvent event) {
        if (mineController != null) {
            mineController.getMsgCount();
        }
    }


    /**
     * Called by JMessageClient after registerEventReceiver. Events without a message are ignored;
     * any other incoming chat message refetches the unread count.
     */
    public void onEvent(MessageEvent event) {
        if (event.getMessage() == null) {
            return;
        }
        if (mineController != null) {
            mineController.getMsgCount();
        }
    }

    /**
     * A pull-down runs the full getNetdata. The spinner stops in whichever result callback arrives
     * first.
     */
    @Override
    public void onRefresh(boolean isPullDown) {
        getNetdata();
    }

    @Override
    public void onLoadMore(boolean isSilence) {

    }

    @Override
    public void onRelease(float direction) {
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * A null list leaves the works strip as it was. A non-empty list shows at most the first four
     * works, and an empty one hides the strip with a zero title.
     */
    @Override
    public void getUserFilmList(List<GetUserFilmListRespItem> result, int totleSize) {
        mMSPullToRefresh.stopRefresh();
        if (result == null) {
            return;
        }
        if (result.size()>0) {
            setWorksNullView(View.VISIBLE,"已发布的作品");
            if(result.size()>4){
                mMyWorksAdapter.refreshList(result.subList(0,4));
            }else{
                mMyWorksAdapter.refreshList(result);
            }
        }else{
            setWorksNullView(View.GONE,"已发布的作品(0)");
        }
    }

    /**
     * Same grouping as setDraftNullView, for the works strip.
     */
    private void setWorksNullView(int visibility,String textTitle) {
        rv_works.setVisibility(visibility);
        rl_works.setVisibility(visibility);
        tv_works_more.setVisibility(visibility);
        tv_works_title.setText(textTitle);
    }

    @Override
    public void getUserFilmListFail(String msg, int code, int requestCode) {
        mMSPullToRefresh.stopRefresh();
        setWorksNullView(View.GONE,"已发布的作品(0)");
    }

    /**
     * Tapping the already-selected tab scrolls to the top and starts a refresh, unless the view
     * has not been bound yet.
     */
    @Override
    public void clickSameIndex() {
        super.clickSameIndex();
        if (main_scrollview == null) {
            return;
        }
        main_scrollview.smoothScrollTo(0, 0);
        mMSPullToRefresh.startRefresh();
    }

    @Override
    public void getFeedbackCountSuccess(FeedbackUnReadResp resp, int requestCode) {
        // Sets the dot from the server count, then broadcasts a red-point event. This fragment's
        // own handler for that event then recomputes the same dot from the stored feedback count
        // and the new-version flag.
        feedback_unread_iv.setVisibility((resp.getMessagenumber() > 0 ) ? View.VISIBLE : View.GONE);
        EventBus.getDefault().post(new MainPageRedPointEvent());
    }

    @Override
    public void getFeedbackCountFail(String msg, int code, int requestCode) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshUserDataEvent event) {
        mineController.getUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AvtivityRefreshEvent event) {
        if (event.getType() == 2 && sq_activity_icon != null) {
            OperateItem operateItem = event.getOperateItem();
            String imgUrl;
            if (operateItem != null) {
                imgUrl = operateItem.getImg_url();
                linkUrl = operateItem.getLink_url();
            } else {
                imgUrl = "";
            }
            MSImageLoader.displayImage(imgUrl, sq_activity_icon, R.mipmap.home_bottom_err, 0);
            sq_activity_icon.setVisibility(event.isShowActivity() ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainPageRedPointEvent event) {
        // The feedback dot also covers app updates: it shows when the stored feedback count is
        // positive or a new version is flagged.
        int feedbackNum = SharePreferencesUtil.getInstance().getInt(FeedbackManager.FeedBack_NUM, 0);
        boolean hasNewVersion = SharePreferencesUtil.getInstance().getBoolean(MainActivityController.App_Version_NUM, false);
        feedback_unread_iv.setVisibility((feedbackNum > 0 || hasNewVersion) ? View.VISIBLE : View.GONE);
    }

    private ImageView feedback_unread_iv;
    private LinearLayout rl_ad;
    private RelativeLayout adContainer;

    /**
     * Called on a pool thread by initData and after the storage permission check.
     */
    private void loadAd() {
    }
}
