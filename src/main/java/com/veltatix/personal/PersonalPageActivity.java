/*
 * Shows another user's profile page: the header is first filled from the launch extras, then a
 * detail request goes out through UserInfoController, and onSuccess fills the header again with
 * the server's values. The follow button (FollowTextView) gets its relation from the response and
 * reports toggles through callBack, which restyles the button and posts an InterestedUserItem on
 * EventBus. The works list lives in OtherWorksFragment, and updateVideoCount can later overwrite
 * the works count. onCreate must run initParams before initViews, and initViews before
 * initListener and initData, because each step reads what the previous one set. The activity is
 * registered with EventBus from onCreate until onDestroy.
 */
package com.veltatix.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IPenddingCheckRunnable;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.follow.FollowTextView;
import com.veltatix.follow.list.FollowListActivity;
import com.veltatix.follow.status.ToggleResp;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.home.follow.model.dto.InterestedUserItem;
import com.veltatix.im.SiXinChatActivity;
import com.veltatix.message.follow.FollowActivity;
import com.veltatix.personal.channel.ChannelTopListActivity;
import com.veltatix.personal.dto.UserDetailResp;
import com.veltatix.personal.interfaces.IGetUserDetalCallBack;
import com.veltatix.personal.interfaces.IUpdateVideoCount;
import com.veltatix.share.view.ShareContants;
import com.veltatix.share.view.ShareView;
import com.veltatix.user.FieldTag;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.user.phonebind.IGetBindPhone;
import com.veltatix.user.phonebind.PhoneBindUtils;
import com.veltatix.user.view.FlowLinearLayout;
import com.veltatix.util.AppBarStateChangeListener;
import com.veltatix.util.DateFormat;
import com.veltatix.util.TextViewHelper;
import com.veltatix.view.CollapsedTextView;
import com.veltatix.widget.AlphaImageView;

import java.util.List;

import library.mv.com.mssdklibrary.utils.Utils;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户主页
 */
public class PersonalPageActivity extends AppCompatActivity implements IView, IGetUserDetalCallBack, View.OnClickListener, IPenddingCheckRunnable, IUpdateVideoCount {

    /**
     * work_num holds "作品" plus a count; both the detail response and updateVideoCount write it,
     * and the app bar listener switches its text color.
     */
    private TextView work_num, user_name, user_id;
    /**
     * btnChat and chat_view are both looked up from R.id.chat_view in initViews, so they are the
     * same view; appChat is the R.id.btnChat icon, which is visible only while the app bar is
     * fully collapsed.
     */
    private TextView btnChat;
    private AlphaImageView appChat;
    private CircleImageView header_view_iv;
    /**
     * Second name label, visible only while the app bar is collapsed; setBaseInfo writes the same
     * name into it and into user_name.
     */
    private TextView user_name1;
    private AlphaImageView btnLeft, btnRight;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageButton user_id_copy;
    private Toolbar toolbar;
    private RelativeLayout user_info_count;
    private AppBarLayout appbar;
    private TextView user_follow;
    private TextView user_fans;
    private TextView user_praise;
    private UserInfoController mController;
    /**
     * These three start as the intent extras and are replaced by the response values in onSuccess;
     * click handlers, the follow button and sharing read them when they run, so they use the
     * latest values.
     */
    private String userId;
    private String userName;
    private String userPhoto;
    /**
     * setBaseInfo overwrites isSMember and isCMember, while isEditor and isMember keep their
     * intent values and are passed on unchanged in onRestart.
     */
    private boolean isEditor, isMember, isCMember;
    /**
     * Forwarded to the follow button in setShipState as its click-tracking flag.
     */
    private boolean isFromUserCard;
    private boolean isSMember;
    private CollapsedTextView edtor_des;
    private FollowTextView ship_state;
    private ImageView slide_vip, slide_editor;
    private TextView view_edtor, tv_media_info;
    private TextView signature;
    private View zw_view;
    private LinearLayout user_header_ship_ll;
    private LinearLayout user_fans_ll;
    private LinearLayout user_praise_ll;
    private TextView chat_view;
    private LinearLayout user_follow_ll;
    private String desc;
    private TextView edtorTags;
    private List<FieldTag> tag_list;
    private TextView userTagsAge;
    private TextView userTagsAddress;
    private TextView userTagsHobby;
    private TextView channel_rank_times;
    private FlowLinearLayout flowLinearLayout;
    private OtherWorksFragment mFragment;
    // 回调
    private IToggleCallBack callBack = new IToggleCallBack() {
        @Override
        public void toggle(ToggleResp resp, String msg) {
            // Takes the new relation from the toggle response and restyles the button. The posted
            // InterestedUserItem carries this page's userId and the new relation to other EventBus
            // subscribers. fail() does nothing, so the button keeps its previous look.
            ship_state.setRelationNew(resp.relationship);
            setShipData(resp.relationship);//根据关系刷新按钮样式

            InterestedUserItem item = new InterestedUserItem();
            item.setUser_id(userId);
            item.setfollow(resp.relationship);
            EventBus.getDefault().post(item);

        }

        @Override
        public void fail() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on while the page is open; FLAG_FULLSCREEN hides the status bar. Both
        // flags are set before the content view is inflated.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//取消状态栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_new);

        // Without extras every field keeps its default (null strings, false flags), so initData
        // sends no request and the header is built from those defaults.
        if (getIntent() != null && getIntent().getExtras() != null) {
            initParams(getIntent().getExtras());
        }


        initViews();
        initListener();
        initFragment();
        initData();
        // Registration happens after initData has created mController, so onEvent always finds a
        // controller; it is undone in onDestroy.
        EventBus.getDefault().register(this);//在当前活动中注册订阅者
    }

    /**
     * 根据是否为Editor显示按钮
     *
     * @param isEditor
     */
    public void showHeaderButtons(boolean isEditor) {

        // Views are looked up again on every call, so this method works before initViews as well.
        // Passing true shows the editor label and hides the follow/chat row; initViews passes
        // false, so the follow row starts visible.
        LogUtils.i("showHeaderButtons==" + isEditor);
        view_edtor = (TextView) findViewById(R.id.view_edtor);
        user_header_ship_ll = (LinearLayout) findViewById(R.id.user_header_ship_ll);
        view_edtor.setVisibility(isEditor ? View.VISIBLE : View.GONE);
        user_header_ship_ll.setVisibility(isEditor ? View.GONE : View.VISIBLE);

    }

    /**
     * 启动Activity
     *
     * @param context
     * @param userName
     * @param userId
     * @param userPhoto
     * @param isEditor
     * @param isMember
     * @param isCMember
     */
    public static void startActivity(Context context, String userName, String userId, String userPhoto, boolean isEditor, boolean isMember, boolean isCMember) {
        // Sets six extras. ISFROMUSERCARD and ISSMEMBER are not set, so initParams reads both as
        // false.
        Intent intent = new Intent(context, PersonalPageActivity.class);
        intent.putExtra(USERID, userId);
        intent.putExtra(USERNAME, userName);
        intent.putExtra(USERPHOTO, userPhoto);
        intent.putExtra(ISEDITOR, isEditor);
        intent.putExtra(ISMEMBER, isMember);
        intent.putExtra(ISCMEMBER, isCMember);
        LogUtils.i("startActivity====intent==" + intent);
        context.startActivity(intent);
    }

    /**
     * 启动Activity
     *
     * @param context
     * @param userName
     * @param userId
     * @param userPhoto
     * @param isEditor
     * @param isMember
     * @param isCMember
     * @param isFromUserCard
     */
    public static void startActivity(Context context, String userName, String userId, String userPhoto, boolean isEditor, boolean isMember, boolean isCMember, boolean isFromUserCard) {
        // Same as the seven-argument launcher, plus isFromUserCard and FLAG_ACTIVITY_NEW_TASK,
        // which allows the start from a Context that is not an Activity.
        Intent intent = new Intent(context, PersonalPageActivity.class);
        intent.putExtra(USERID, userId);
        intent.putExtra(USERNAME, userName);
        intent.putExtra(USERPHOTO, userPhoto);
        intent.putExtra(ISEDITOR, isEditor);
        intent.putExtra(ISMEMBER, isMember);
        intent.putExtra(ISCMEMBER, isCMember);
        intent.putExtra(ISFROMUSERCARD, isFromUserCard);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LogUtils.i("startActivity====intent==" + intent);
        context.startActivity(intent);
    }

    /**
     * 启动Activity
     *
     * @param context
     * @param userId
     * @param userName
     * @param userPhoto
     */
    public static void startActivity(Context context, String userId, String userName, String userPhoto) {
        // The parameter order here is userId and then userName, the reverse of the other two
        // launchers; swapping them would show the ID as the name.
        Intent intent = new Intent(context, PersonalPageActivity.class);
        intent.putExtra(USERID, userId);
        intent.putExtra(USERNAME, userName);
        intent.putExtra(USERPHOTO, userPhoto);
        LogUtils.i("startActivity====intent==" + intent);
        context.startActivity(intent);
    }

    /**
     * Extra keys shared by the launchers and initParams; USERID is also reused as the argument key
     * for OtherWorksFragment in initFragment.
     */
    private static final String USERID = "userId";
    private static final String USERNAME = "userName";
    private static final String USERPHOTO = "userPhoto";
    private static final String ISEDITOR = "isEditor";
    private static final String ISMEMBER = "isMember";
    private static final String ISCMEMBER = "isCMember";
    private static final String ISFROMUSERCARD = "isFromUserCard";
    /**
     * initParams reads this key, but none of the three launchers here puts it, so it stays false
     * unless a caller adds it by hand.
     */
    private static final String ISSMEMBER = "isSMember";

    /**
     * 初始化参数
     *
     * @param params
     */
    private void initParams(Bundle params) {
        // getString yields null for a missing key, and each boolean falls back to false.
        userId = params.getString(USERID);
        userName = params.getString(USERNAME);
        userPhoto = params.getString(USERPHOTO);
        isEditor = params.getBoolean(ISEDITOR, false);
        isMember = params.getBoolean(ISMEMBER, false);
        isCMember = params.getBoolean(ISCMEMBER, false);
        isSMember = params.getBoolean(ISSMEMBER, false);
        isFromUserCard = params.getBoolean(ISFROMUSERCARD, false);
    }

    private void initData() {
        // The controller is created after initViews because its callbacks (onSuccess and onFail)
        // write straight into the views.
        mController = new UserInfoController(this);
        mController.setGetUserDetalCallBack(this);
        // Without a userId no request is made, so neither onSuccess nor onFail runs and the header
        // keeps the intent values.
        if (!TextUtils.isEmpty(userId)) {
            mController.getUserDetailInfo(userId);//请求个人详情接口
        }
        // Before the response arrives, the button is selected (the not-followed look); setShipData
        // later sets selected to match the real relation.
        ship_state.setSelected(true);//默认选中关注按钮
    }

    /**
     * 初始化Listener
     */
    private void initListener() {
        //appbar监听
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // The expanded branch and the in-between branch are identical. Only the fully
                // collapsed state shows the chat icon and the second name label, turns the works
                // count white and swaps the back and share backgrounds.
                LogUtils.i("initListener==onStateChanged==state==" + state);
                if (state == State.EXPANDED) {
                    //展开状态
                    appChat.setVisibility(View.GONE);
                    user_name1.setVisibility(View.GONE);
                    work_num.setTextColor(getResources().getColor(R.color.c_999999));
                    btnLeft.setBackgroundResource(R.mipmap.back);
                    btnRight.setBackgroundResource(R.mipmap.personal_share);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    appChat.setVisibility(View.VISIBLE);
                    user_name1.setVisibility(View.VISIBLE);
                    work_num.setTextColor(getResources().getColor(R.color.white));
                    btnLeft.setBackgroundResource(R.mipmap.titlebar_back_black_bg);
                    btnRight.setBackgroundResource(R.mipmap.titlebar_share_bg);
                } else {
                    //中间状态
                    appChat.setVisibility(View.GONE);
                    user_name1.setVisibility(View.GONE);
                    work_num.setTextColor(getResources().getColor(R.color.c_999999));
                    btnLeft.setBackgroundResource(R.mipmap.back);
                    btnRight.setBackgroundResource(R.mipmap.personal_share);
                }
            }
        });
        // Every clickable view goes to onClick. btnChat and chat_view are the same view, so the
        // second registration just sets the same listener again.
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnChat.setOnClickListener(this);
        appChat.setOnClickListener(this);
        chat_view.setOnClickListener(this);
        user_follow_ll.setOnClickListener(this);
        user_fans_ll.setOnClickListener(this);
        user_praise_ll.setOnClickListener(this);
        header_view_iv.setOnClickListener(this);
        user_id_copy.setOnClickListener(this);
        slide_vip.setOnClickListener(this);
        slide_editor.setOnClickListener(this);
        channel_rank_times.setOnClickListener(this);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The back and share buttons are looked up inside the toolbar, not in the whole layout.
        btnLeft = (AlphaImageView) toolbar.findViewById(R.id.btnLeft);
        btnChat = (TextView) findViewById(R.id.chat_view);
        appChat = (AlphaImageView) findViewById(R.id.btnChat);
        btnRight = (AlphaImageView) toolbar.findViewById(R.id.btnRight);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        work_num = (TextView) findViewById(R.id.work_num);
        header_view_iv = (CircleImageView) findViewById(R.id.header_view_iv);
        user_name = (TextView) findViewById(R.id.user_name);
        slide_vip = (ImageView) findViewById(R.id.slide_vip);
        user_name1 = (TextView) findViewById(R.id.user_name1);
        user_id = (TextView) findViewById(R.id.user_id);
        user_id_copy = (ImageButton) findViewById(R.id.user_id_copy);
        user_info_count = (RelativeLayout) findViewById(R.id.user_info_count);
        user_follow_ll = (LinearLayout) findViewById(R.id.user_follow_ll);
        user_fans_ll = (LinearLayout) findViewById(R.id.user_fans_ll);
        user_praise_ll = (LinearLayout) findViewById(R.id.user_praise_ll);
        user_follow = (TextView) findViewById(R.id.user_follow);
        user_fans = (TextView) findViewById(R.id.user_fans);
        user_praise = (TextView) findViewById(R.id.user_praise);
        edtor_des = (CollapsedTextView) findViewById(R.id.edtor_des);
        flowLinearLayout = (FlowLinearLayout) findViewById(R.id.field_fll);
        chat_view = (TextView) findViewById(R.id.chat_view);
        ship_state = (FollowTextView) findViewById(R.id.ship_state);
        slide_editor = (ImageView) findViewById(R.id.slide_editor);
        tv_media_info = (TextView) findViewById(R.id.tv_media_info);
        zw_view = findViewById(R.id.zw_view);
        channel_rank_times = (TextView) findViewById(R.id.channel_rank_times);
        signature = (TextView) findViewById(R.id.user_signature);
        edtorTags = (TextView) findViewById(R.id.edtor_tags);
        // Must run before initTagsData, which skips any tag view that is still null.
        initTags();
        // A transparent expanded title keeps the CollapsingToolbarLayout title hidden while the
        // bar is open; it shows only when collapsed.
        collapsingToolbar.setExpandedTitleColor(Color.TRANSPARENT);
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.c_1b1b1b));
        showHeaderButtons(false);
        // Draws the header at once from the intent values, before the request returns; this needs
        // every view above and the fields from initParams.
        setBaseInfo(userPhoto, userName, userId, isSMember, isMember, isCMember, isEditor);
    }

    private void initFragment() {
        // The fragment gets the userId under the same "userId" key; commitAllowingStateLoss does
        // not throw if the activity state has already been saved.
        mFragment = new OtherWorksFragment();
        Bundle args = new Bundle();
        args.putString(USERID, userId);
        mFragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.work_frame, mFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onSuccess(UserDetailResp userDetailResp, int type) {
        if (userDetailResp != null) {
            userName = userDetailResp.getUser_name();
            userId = userDetailResp.getUser_id();
            userPhoto = userDetailResp.getProfile_photo_url();
            setUserInfo(userDetailResp);
        }
    }

    /**
     * 设置频道相关内容
     *
     * @param channelCount
     */
    private void setChannelInfo(int channelCount) {
        // For example 3 shows "获得榜首3次>"; zero or a negative count hides the entry.
        if (channelCount > 0) {
            channel_rank_times.setVisibility(View.VISIBLE);
            channel_rank_times.setText("获得榜首" + channelCount + "次>");
        } else {
            channel_rank_times.setVisibility(View.GONE);
        }
    }

    /**
     * 设置用户信息
     *
     * @param userDetailResp
     */
    private void setUserInfo(UserDetailResp userDetailResp) {
        LogUtils.i("setUserInfo==" + userDetailResp);
        setBaseInfo(userDetailResp.getProfile_photo_url(), userDetailResp.getUser_name(), userDetailResp.getUser_id(),
                userDetailResp.isHybridSupermember(), userDetailResp.isHybridMember(), userDetailResp.isHybridCompanyMember(), userDetailResp.is_edtor());
        setUserStatistics(userDetailResp.getFans_count(), userDetailResp.getFollow_count(), userDetailResp.getPraise_count());
        setEdtor(userDetailResp.getDesc(), userDetailResp.getTag_list(), userDetailResp.is_edtor());
        setShipState(userDetailResp.getRelationship());
        setChannelInfo(userDetailResp.getChannel_rank_times());
        // Only rmt_state 4 shows the team name and hides zw_view; every other value does the
        // reverse.
        if (userDetailResp.getRmt_state() == 4) {
            tv_media_info.setText(userDetailResp.getRmt_team_name());
            tv_media_info.setVisibility(View.VISIBLE);
            zw_view.setVisibility(View.GONE);
        } else {
            tv_media_info.setVisibility(View.GONE);
            zw_view.setVisibility(View.VISIBLE);
        }
        setDataAndVisible(userDetailResp.getSignature());
        // Without city info an empty address is passed, which hides the address tag.
        if (userDetailResp.getCity_info() != null) {
            initTagsData(userDetailResp.getGender(), userDetailResp.getAgeStr(), userDetailResp.getCity_info().getAddress(), userDetailResp.getInsteresetTags());
        } else {
            initTagsData(userDetailResp.getGender(), userDetailResp.getAgeStr(), "", userDetailResp.getInsteresetTags());
        }
        // When a logged-in user opens their own page, the cutter fields are copied into the cached
        // UserInfoResp; the slide_editor click later reads cutter_expire_time from that cache.
        if (UserInfo.getUser().isLogin() && TextUtils.equals(userDetailResp.getUser_id(), UserInfo.getUser().getUserId())) {
            UserInfoResp userInfoResp = UserInfo.getUser().getUserInfo();
            if (userInfoResp != null) {
                userInfoResp.cutter_status = userDetailResp.getCutter_status();
                userInfoResp.cutter_expire_time = userDetailResp.getCutter_expire_time();
                UserInfo.getUser().updateUserInfo(userInfoResp);
            }
        }
        //显示作品数量
        work_num.setText("作品" + userDetailResp.getVideos_count());
        work_num.setVisibility(View.VISIBLE);

    }

    private void setShipState(int relation) {
        // A relation of -1 hides the button and skips its setup, so no follow id or callback is
        // attached.
        if (relation == -1) {
            ship_state.setVisibility(View.GONE);
        } else {
            ship_state.setRelationNew(relation);
            ship_state.setIsBuriedPoint(isFromUserCard);//设置是否需要点击埋点，从名片列表进入，需要加
            setShipData(relation);//根据关系刷新按钮样式
            // Reads the fields, which onSuccess has already replaced with the response values.
            ship_state.setFollowId(userId, userName);
            ship_state.setCallBack(callBack);
        }

    }

    private void setShipData(int relation) {
        // Handles relations 0, 1 and 2; any other value leaves the text, color and background as
        // they were. Only the not-followed state is selected.
        if (relation == 0) {//未关注
            ship_state.setText(R.string.follow);
            ship_state.setTextColor(Color.parseColor("#FFFFFF"));
            ship_state.setBackgroundResource(R.drawable.ship_state_bg);
            ship_state.setSelected(true);
        } else if (relation == 1) {//已关注
            ship_state.setText(R.string.followed);
            ship_state.setTextColor(Color.parseColor("#333333"));
            ship_state.setBackgroundResource(R.drawable.ship_state_bg_wh_new);
            ship_state.setSelected(false);
        } else if (relation == 2) {//互相关注
            ship_state.setText(R.string.follow_either_s);
            ship_state.setTextColor(Color.parseColor("#333333"));
            ship_state.setBackgroundResource(R.drawable.ship_state_bg_wh_new);
            ship_state.setSelected(false);
        }

    }

    /**
     * 设置编辑信息
     *
     * @param desc
     * @param edtor
     */
    private void setEdtor(String desc, List<FieldTag> tag_list, boolean edtor) {
        LogUtils.i("setEdtor==" + desc + "==edtor==" + edtor + "==tag_list==" + tag_list);
        // Non-editors return here, and nothing here hides these views again, so slide_editor,
        // edtor_des and edtorTags keep their layout visibility.
        if (!edtor) return;
        this.tag_list = tag_list;
        this.desc = desc;
        slide_editor.setVisibility(View.VISIBLE);
        edtor_des.setVisibility(View.VISIBLE);
        setFieldTags(tag_list);
    }

    public void setFieldTags(List<FieldTag> tags) {
        if (edtorTags == null) {
            return;
        }
        // A null list hides the label, but an empty list still shows "擅长：" with nothing after it.
        // Names A and B give "擅长： A B", because each name is appended with a leading space.
        if (tags != null) {
            edtorTags.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            builder.append("擅长：");
            for (int i = 0; i < tags.size(); i++) {
                builder.append(" " + tags.get(i).getName());
            }
            edtorTags.setText(builder.toString());
        } else {
            edtorTags.setVisibility(View.GONE);
        }
    }

    /**
     * 更新UI
     *
     * @param userPhoto
     * @param userName
     * @param userId
     * @param isSMember
     * @param isMember
     * @param isCMember
     * @param isEditor
     */
    private void setBaseInfo(String userPhoto, String userName, String userId, boolean isSMember, boolean isMember, boolean isCMember, boolean isEditor) {
        // An empty URL loads "" with slide_signin as the placeholder and error image; otherwise
        // the URL loads with the err_ea_bg_f0f0f7 drawable.
        if (TextUtils.isEmpty(userPhoto)) {
            MSImageLoader.displayCircleImage("", header_view_iv, R.mipmap.slide_signin, R.mipmap.slide_signin);
        } else {
            MSImageLoader.displayCircleImage(userPhoto, header_view_iv, R.drawable.err_ea_bg_f0f0f7, R.drawable.err_ea_bg_f0f0f7);
        }
        user_name.setText(userName);
        user_name1.setText(userName);
        user_id.setText("星拍ID：" + userId);
        user_id_copy.setVisibility(View.VISIBLE);
        // Badge priority is company, then super, then regular. If no flag is set, the image is
        // left unchanged but hidden by the line below.
        if (isCMember) {
            slide_vip.setImageResource(R.mipmap.company_vip_20190410);//机构会员
        } else if (isSMember) {
            slide_vip.setImageResource(R.mipmap.super_vip_20190410);//超级会员
        } else if (isMember) {
            slide_vip.setImageResource(R.mipmap.vip_20190410);//普通会员
        }
        slide_vip.setVisibility((isMember || isCMember || isSMember) ? View.VISIBLE : View.GONE);
        // Only these two flags are stored back; isMember and isEditor keep their intent values.
        this.isSMember = isSMember;
        this.isCMember = isCMember;
    }

    /**
     * 设置用户统计信息
     *
     * @param funsNum
     * @param fllowNum
     * @param priseNum
     */
    public void setUserStatistics(int funsNum, int fllowNum, int priseNum) {
        // The order is fans, follow, praise, which matches the call in setUserInfo. Follow and fan
        // counts are shown raw, and the praise count goes through TextViewHelper.formatNum.
        user_info_count.setVisibility(View.VISIBLE);
        user_follow.setText(fllowNum + "");
        user_fans.setText(funsNum + "");
        user_praise.setText(TextViewHelper.formatNum(priseNum, false));
    }

    @Override
    public void onFail(String msg, int errCode, int type) {
        // On failure only the statistics row is hidden; the header keeps the intent values.
        user_info_count.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Most branches compare view references; the praise, fans and follow rows are matched by
        // id.
        if (v == btnLeft) {
            finish();
        } else if (v == btnRight) {
            // Sharing needs a login; without one, the login flow starts and nothing else happens.
            if (!UserInfo.getUser().isLogin()) {
                AKeyToLoginManager.getInstance().startLogin(this);
                return;
            }
            // With no bound phone, or when the lookup fails, the share opens only if
            // showBindDialog returns false; with a bound phone it opens at once.
            PhoneBindUtils.getInstance().getBindPhone(new IGetBindPhone() {
                @Override
                public void onSuccess(String phone) {
                    if (TextUtils.isEmpty(phone)) {
                        if (!PhoneBindUtils.getInstance().showBindDialog(PersonalPageActivity.this)) {
                            showShareDialog();
                        }
                    } else {
                        showShareDialog();
                    }
                }

                @Override
                public void onFail() {
                    if (!PhoneBindUtils.getInstance().showBindDialog(PersonalPageActivity.this)) {
                        showShareDialog();
                    }
                }
            });
        } else if (v == btnChat || v == chat_view || v == appChat) {
            // Chat follows the same login and phone-bind gate as sharing; userId is passed both as
            // the chat target id and in the third argument.
            if (!UserInfo.getUser().isLogin()) {
                AKeyToLoginManager.getInstance().startLogin(this);
                return;
            }
            PhoneBindUtils.getInstance().getBindPhone(new IGetBindPhone() {
                @Override
                public void onSuccess(String phone) {
                    if (TextUtils.isEmpty(phone)) {
                        if (!PhoneBindUtils.getInstance().showBindDialog(PersonalPageActivity.this)) {
                            SiXinChatActivity.startActivity(PersonalPageActivity.this, userName, userId, userId, userPhoto);
                        }
                    } else {
                        SiXinChatActivity.startActivity(PersonalPageActivity.this, userName, userId, userId, userPhoto);
                    }
                }

                @Override
                public void onFail() {
                    if (!PhoneBindUtils.getInstance().showBindDialog(PersonalPageActivity.this)) {
                        SiXinChatActivity.startActivity(PersonalPageActivity.this, userName, userId, userId, userPhoto);
                    }
                }
            });
        } else if (R.id.user_praise_ll == v.getId()) {
            // 点赞数点击无操作
        } else if (R.id.user_fans_ll == v.getId()) {
            // Fans and follow lists both open for this page's userId, with different title
            // strings.
            FollowActivity.startActivity(this, R.string.user_fans, userId);
        } else if (R.id.user_follow_ll == v.getId()) {
            FollowListActivity.startActivity(this, R.string.user_follow, userId);
        } else if (v == user_id_copy) {
            // Copies userId as held at click time, which is the response value once onSuccess has
            // run.
            Utils.onClickCopy(this, userId);
            ToastUtils.showShort("复制成功");
        } else if (v == header_view_iv) {
            ImageActivity.startActivity(this, userPhoto, R.mipmap.slide_avater_default);
        } else if (v == slide_editor) {
            // A guest or a logged-in user who is not an editor goes to the introduction page. A
            // logged-in editor goes to the pass page with the expiry time formatted from the
            // cached user info. Both targets are loaded by class name; if a class cannot be found,
            // the stack trace is printed and the click has no effect.
            if (!UserInfo.getUser().isLogin()) {
                gotoEditor();
            } else if (UserInfo.getUser().getUserInfo().is_editor()) {
                Intent intent = new Intent();
                try {
                    intent.setClass(this, Class.forName("ms.com.main.library.mine.editor.EditorPassActivity"));
                    intent.putExtra("editor_time", DateFormat.getDateFormTime(UserInfo.getUser().getUserInfo().cutter_expire_time));
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                gotoEditor();
            }
        } else if (v == slide_vip) {
            // Opens the membership page, with MemberUtils.PersonalPageActivity passed as the
            // second argument.
            MemberUtils.startActivityForUserInfo(this, MemberUtils.PersonalPageActivity);
        } else if (v == channel_rank_times) {
            ChannelTopListActivity.startActivity(this, userId);
        }
    }

    private void gotoEditor() {
        Intent intent = new Intent();
        try {
            intent.setClass(this, Class.forName("ms.com.main.library.mine.editor.EditorIntroduceActivity"));
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示分享弹框
     */
    private void showShareDialog() {
        // The share link is the configured HTTPS base plus "/person/index.html?id=" and the
        // userId, so id 123 gives ".../person/index.html?id=123". The title is the user name
        // followed by a fixed suffix.
        ShareView.startUserPage(this, ShareContants.White_Theme, true,
                userName + "的星拍主页", "星拍-自在创作，快乐分享！",
                AppConfig.getInstance().getm_meisheappUrl_https() + "/person/index.html?id=" + userId, userPhoto, true);
    }

    @Override
    public int getExecPriority() {
        return 0;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public BaseController initController() {
        return null;
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return true;
    }

    /**
     * 订阅登录成功事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在主线程中运行
    public void onEvent(LoginSuccessEvent event) {
        // After a login, another user's page is requested again so that fields such as the
        // relationship are refreshed for the new session; on one's own page nothing is refetched
        // here.
        if (!userId.equals(UserInfo.getUser().getUserId())) {//不是自己的页面，更新信息
            mController.getUserDetailInfo(userId);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the user comes back to this activity and the logged-in id equals userId,
        // MinePageActivity opens with the current values and this page finishes, so Back does not
        // return to it.
        if (userId.equals(UserInfo.getUser().getUserId())) {//如果是自己的主页
            MinePageActivity.startActivity(this, userName, userId, userPhoto, isEditor, isMember, isCMember);
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//活动销毁时取消注册
    }

    @Override
    public void updateVideoCount(int videoCount) {
        // Negative counts are ignored; 5 shows "作品5".
        if (videoCount >= 0) {
            work_num.setText("作品" + videoCount);
        }
    }

    /**
     * 设置个性签名的数据和显示
     *
     * @param signature
     */
    private void setDataAndVisible(String signature) {
        // The prefix is always written, but a null or empty signature hides the view, so the text
        // is never seen.
        if (this.signature != null) {
            this.signature.setText("个性签名：" + signature);
            this.signature.setVisibility(TextUtils.isEmpty(signature) ? View.GONE : View.VISIBLE);
        }
    }

    private void initTags() {
        LogUtils.i("initTags==");
        userTagsAge = (TextView) findViewById(R.id.user_tags_age);
        userTagsAddress = (TextView) findViewById(R.id.user_tags_address);
        userTagsHobby = (TextView) findViewById(R.id.user_tags_hobby);
    }

    /**
     * 设置标签数据
     *
     * @param gender
     * @param age
     * @param address
     * @param TagsHobby
     */
    private void initTagsData(int gender, String age, String address, String TagsHobby) {
        LogUtils.i("initTags====age==" + age + "==address==" + address + "==TagsHobby==" + TagsHobby);
        if (userTagsAge != null) {

            // The age tag is hidden only when the age is empty and gender is 0; a non-zero gender
            // alone keeps it visible.
            userTagsAge.setVisibility((TextUtils.isEmpty(age) && gender == 0) ? View.GONE : View.VISIBLE);
            TextViewHelper.getInstance(PersonalPageActivity.this);
            TextViewHelper.setTextN(gender, age, userTagsAge);
        }
        if (userTagsAddress != null) {
            // An empty address hides the tag; the text is still set, so a later non-empty value
            // shows at once.
            userTagsAddress.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
            userTagsAddress.setText(address);
        }
        if (userTagsHobby != null) {
            userTagsHobby.setVisibility(TextUtils.isEmpty(TagsHobby) ? View.GONE : View.VISIBLE);
            userTagsHobby.setText(TagsHobby);
        }
    }


}
