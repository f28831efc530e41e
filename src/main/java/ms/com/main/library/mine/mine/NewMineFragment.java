package ms.com.main.library.mine.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.follow.list.FollowListActivity;
import com.veltatix.jiguang.BadgeRedCount;
import com.veltatix.message.follow.FollowActivity;
import com.veltatix.message.msnotify.RedPointEvent;
import com.veltatix.message.msnotify.WChatPayEvent;
import com.veltatix.message.praise.PraiseActivityRefresh;
import com.veltatix.personal.MinePageActivity;
import com.veltatix.personal.interfaces.IGetUserAInfoCallBack;
import com.veltatix.update.MainPageRedPointEvent;
import com.veltatix.user.GetUserAllInfoResp;
import com.veltatix.user.UserAccountInfo;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.account.AccountActivity;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.user.feedback.FeedbackActivity;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.user.login.LogoutEvent;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.user.phonebind.PhoneBindManager;
import com.veltatix.user.phonebind.PhoneBindUtils;
import com.veltatix.user.setting.SysSettingActivity;
import com.veltatix.user.tasklist.TaskListManager;
import com.veltatix.user.tasklist.UnReadEvent;
import com.veltatix.user.tasklist.dto.GetTaskCountRes;
import com.veltatix.user.userinfo.ModifyUserInfoSuccessEvent;
import com.veltatix.util.DateFormat;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.MenuEvent;
import com.veltatix.util.NumberUtils;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.util.SharePreferencesUtil;

import library.mv.com.mssdklibrary.MaterialActivity;
import library.mv.com.mssdklibrary.utils.Utils;

import ms.com.main.library.R;
import ms.com.main.library.mine.controller.MineController;
import ms.com.main.library.mine.editor.EditorIntroduceActivity;
import ms.com.main.library.mine.editor.EditorPassActivity;
import ms.com.main.library.mine.editor.EditorRegisterActivity;
import ms.com.main.library.mine.editor.db.EditorDbHelper;
import ms.com.main.library.mine.interfaces.ITaskCallBack;
import ms.com.main.library.mine.interfaces.IUnreadRedNum;
import ms.com.main.library.mine.mine.dto.EditorInfoResp;
import ms.com.main.library.mine.mine.interfaces.IGetEditorInfoCallBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class NewMineFragment extends BaseFragment implements View.OnClickListener, IGetUserAInfoCallBack,
        IGetEditorInfoCallBack, SlidingMenu.OnOpenListener, ITaskCallBack, IUnreadRedNum {


    private TextView user_draft;

    private RelativeLayout header_view_top;

    private LinearLayout user_name_ll;
    private ScrollView main_scrollview;

    private String coinsText;
    private String mVitality;

    private static int CLOSEPAGE = 1;

    private MineController mineController;
    /**
     * The *_NUM and *_NUM_CLICK keys work in pairs. A row shows the slide_hint icon only while
     * *_NUM is true and *_NUM_CLICK is false. Clicking the row turns *_NUM off and *_NUM_CLICK on,
     * so the hint stays hidden until resetdata or setUserInfo arms it again.
     */
    public static String C_VIP_NUM = "c_vip_num";
    public static String C_VIP_NUM_CLICK = "c_vip_num_click";
    public static String EDITOR_NUM = "editor_num";
    public static String EDITOR_NUM_CLICK = "editor_num_click";
    public static String VIP_NUM = "vip_num";
    public static String VIP_NUM_CLICK = "vip_num_click";
    public static String MSG_NUM = "msg_num";
    public static String TASK_NUM = "task_num";

    //侧边栏头部
    private CircleImageView header_view_iv;
    private TextView user_video_count;
    private TextView user_name;
    private TextView user_id;
    private TextView user_id_copy;
    private RelativeLayout user_info_count;

    private LinearLayout user_follow_ll;
    private LinearLayout user_fans_ll;
    private LinearLayout user_praise_ll;
    private TextView user_follow;
    private TextView user_fans;
    private TextView user_praise;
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
    private TextView user_material;

    private RelativeLayout user_member_rl;
    private TextView user_member_tv;
    private RelativeLayout user_ep_member_rl;
    private TextView user_ep_member_tv;
    private TextView user_ep_title;

    private RelativeLayout user_editor_rl;
    private TextView user_editor_tv;
    private ImageView user_editor_iv;

    private TextView setting_feedback;
    private TextView user_setting;
    private ImageView slide_vip;
    private ImageView slide_firm;
    private ImageView slide_editor;

    private int videoCount;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Posts a MenuEvent when a CLOSEPAGE message arrives.
            if (msg.what == CLOSEPAGE) {
                EventBus.getDefault().post(new MenuEvent());
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registrations here must stay paired with the unregister calls in onDestroy. EventBus
        // rejects a second register of the same subscriber.
        EventBus.getDefault().register(this);
        JMessageClient.registerEventReceiver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        JMessageClient.unRegisterEventReceiver(this);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.mine_fragment;
    }

    @Override
    public BaseController initController() {
        mineController = new MineController(this);
        mineController.setmIGetUserAInfoCallBack(this);
        mineController.setGetEditorInfoCallBack(this);
        mineController.setmITaskCallBack(this);
        mineController.setmIUnreadRedNum(this);
        return mineController;
    }

    @Override
    public void initView() {
        super.initView();
        main_scrollview = mRootView.findViewById(R.id.main_scrollview);
        header_view_top = mRootView.findViewById(R.id.header_view_top);
        user_name_ll = mRootView.findViewById(R.id.user_name_ll);
        header_view_iv = mRootView.findViewById(R.id.header_view_iv);
        user_video_count = mRootView.findViewById(R.id.user_video_count);
        user_name = mRootView.findViewById(R.id.user_name);
        slide_vip = mRootView.findViewById(R.id.slide_vip);
        slide_firm = mRootView.findViewById(R.id.slide_firm);
        user_id = mRootView.findViewById(R.id.user_id);
        user_id_copy = mRootView.findViewById(R.id.user_id_copy);
        user_info_count = mRootView.findViewById(R.id.user_info_count);
        user_follow_ll = mRootView.findViewById(R.id.user_follow_ll);
        user_fans_ll = mRootView.findViewById(R.id.user_fans_ll);
        user_praise_ll = mRootView.findViewById(R.id.user_praise_ll);
        user_follow = mRootView.findViewById(R.id.user_follow);
        user_fans = mRootView.findViewById(R.id.user_fans);
        user_praise = mRootView.findViewById(R.id.user_praise);
        user_msg_rl = mRootView.findViewById(R.id.user_msg_rl);
        message_unread = mRootView.findViewById(R.id.message_unread);
        message_unread_nologin = mRootView.findViewById(R.id.message_unread_nologin);

        user_account_rl = mRootView.findViewById(R.id.user_account_rl);
        user_meimei = mRootView.findViewById(R.id.user_meimei);
        user_meimei_null = mRootView.findViewById(R.id.user_meimei_null);
        user_energy = mRootView.findViewById(R.id.user_energy);
        user_energy_null = mRootView.findViewById(R.id.user_energy_null);
        user_task_rl = mRootView.findViewById(R.id.user_task_rl);
        user_task_num = mRootView.findViewById(R.id.user_task_num);
        task_unread = mRootView.findViewById(R.id.task_unread);
        user_material = mRootView.findViewById(R.id.user_material);

        user_draft = mRootView.findViewById(R.id.user_draft);

        user_member_rl = mRootView.findViewById(R.id.user_member_rl);

        user_member_tv = mRootView.findViewById(R.id.user_member_tv);

        user_ep_member_rl = mRootView.findViewById(R.id.user_ep_member_rl);

        user_ep_member_tv = mRootView.findViewById(R.id.user_ep_member_tv);
        user_ep_title = mRootView.findViewById(R.id.user_ep_title);
        user_editor_rl = mRootView.findViewById(R.id.user_editor_rl);
        user_editor_tv = mRootView.findViewById(R.id.user_editor_tv);

        user_editor_iv = mRootView.findViewById(R.id.user_editor_iv);

        setting_feedback = mRootView.findViewById(R.id.setting_feedback);
        user_setting = mRootView.findViewById(R.id.user_setting);
        slide_editor = mRootView.findViewById(R.id.slide_editor);
    }

    @Override
    public void initListener() {
        super.initListener();
        user_name_ll.setOnClickListener(this);
        header_view_top.setOnClickListener(this);
        user_name.setOnClickListener(this);
        user_id.setOnClickListener(this);
        user_id_copy.setOnClickListener(this);
        user_follow_ll.setOnClickListener(this);
        user_fans_ll.setOnClickListener(this);
        user_praise_ll.setOnClickListener(this);
        user_msg_rl.setOnClickListener(this);

        user_account_rl.setOnClickListener(this);
        user_task_rl.setOnClickListener(this);

        user_material.setOnClickListener(this);

        user_draft.setOnClickListener(this);
        user_member_rl.setOnClickListener(this);
        user_ep_member_rl.setOnClickListener(this);
        user_editor_rl.setOnClickListener(this);

        setting_feedback.setOnClickListener(this);
        user_setting.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        getNetdata();
    }

    @Override
    public void onClick(View v) {
        // The header and the name block both require login. They open the same page with the
        // cached profile fields.
        if (v == header_view_top) {
            if (!UserInfo.getUser().isLogin()) {
                AKeyToLoginManager.getInstance().startLogin(getActivity());
                return;
            }
            MinePageActivity.startActivity(getActivity(),
                    UserInfo.getUser().getUserInfo().userName,
                    UserInfo.getUser().getUserId(),
                    UserInfo.getUser().getUserInfo().profilePhotoUrl,
                    UserInfo.getUser().getUserInfo().isCommonMember(),
                    UserInfo.getUser().getUserInfo().isCompanyMember(),
                    UserInfo.getUser().getUserInfo().is_editor());
        } else if (v == user_name_ll) {
            if (!UserInfo.getUser().isLogin()) {
                AKeyToLoginManager.getInstance().startLogin(getActivity());
                return;
            }
            MinePageActivity.startActivity(getActivity(),
                    UserInfo.getUser().getUserInfo().userName,
                    UserInfo.getUser().getUserId(),
                    UserInfo.getUser().getUserInfo().profilePhotoUrl,
                    UserInfo.getUser().getUserInfo().isCommonMember(),
                    UserInfo.getUser().getUserInfo().isCompanyMember(),
                    UserInfo.getUser().getUserInfo().is_editor());
        } else if (R.id.user_praise_ll == v.getId()) {
            PraiseActivityRefresh.startActivity(getActivity(), com.soltevio.videoold360.R.string.user_praise);
        } else if (R.id.user_fans_ll == v.getId()) {
            FollowActivity.startActivity(getActivity(), com.soltevio.videoold360.R.string.user_fans);
        } else if (R.id.user_follow_ll == v.getId()) {//跳转到关注列表
            FollowListActivity.startActivity(getActivity(), com.soltevio.videoold360.R.string.user_follow);
        } else if (R.id.user_msg_rl == v.getId()) {
            Intent intent = new Intent(getActivity(), MessageActivity.class);
            getActivity().startActivity(intent);
        } else if (R.id.user_task_rl == v.getId()) {//跳转到任务中心
            TaskListManager.gotoShoppingWebActivity(getActivity());
        } else if (v == user_account_rl) {//跳转到账户信息
            if (UserInfo.getUser().isLogin()) {
                AccountActivity.startActivity(getActivity(), null, null);
            } else {
                AKeyToLoginManager.getInstance().startLogin(getActivity());
            }
        } else if (R.id.user_member_rl == v.getId()) {//跳转到vip页面
            // The flag pair changes only on the first tap after the hint was armed.
            if (SharePreferencesUtil.getInstance().getBoolean(NewMineFragment.VIP_NUM, false)) {
                SharePreferencesUtil.getInstance().putBoolean(NewMineFragment.VIP_NUM, false);
                SharePreferencesUtil.getInstance().putBoolean(NewMineFragment.VIP_NUM_CLICK, true);
            }

            MemberUtils.startVipActivity(getActivity(), 0);
        } else if (R.id.user_material == v.getId()) {
            Intent intent = new Intent(getActivity(), MaterialActivity.class);
            getActivity().startActivity(intent);
        } else if (R.id.user_ep_member_rl == v.getId()) {//跳转到vip页面
            if (SharePreferencesUtil.getInstance().getBoolean(NewMineFragment.C_VIP_NUM, false)) {
                SharePreferencesUtil.getInstance().putBoolean(NewMineFragment.C_VIP_NUM, false);
                SharePreferencesUtil.getInstance().putBoolean(NewMineFragment.C_VIP_NUM_CLICK, true);
            }

            MemberUtils.startEpSingleActivity(getActivity());
        } else if (v == user_draft) {
            Intent intent = new Intent(getActivity(), DraftActivity.class);
            getActivity().startActivity(intent);
        } else if (v == user_editor_rl) {//跳转到剪辑师页面
            // The hint is consumed before the login check, so a logged-out tap also hides it.
            if (SharePreferencesUtil.getInstance().getBoolean(NewMineFragment.EDITOR_NUM, false)) {
                SharePreferencesUtil.getInstance().putBoolean(NewMineFragment.EDITOR_NUM, false);
                SharePreferencesUtil.getInstance().putBoolean(NewMineFragment.EDITOR_NUM_CLICK, true);
            }

            if (!UserInfo.getUser().isLogin()) {
                EditorIntroduceActivity.startActivity(getActivity());
                return;
            }

            EditorInfoResp editorInfoResp = mineController.getEditorInfoResp();
            // The editor info arrives asynchronously. Until getSuccess(EditorInfoResp) has stored
            // it, tapping the row does nothing.
            if (editorInfoResp == null) {
                return;
            }

            // How each status maps to a page: 2 opens register mode 1; 3 opens mode 4; 4 picks by
            // type, where 3 gives mode 1 without a reason, 2 gives mode 2 with the reason and 1
            // gives mode 1 with the reason. Any other status or type opens nothing.
            switch (editorInfoResp.getStatus()) {
                case 0://非剪辑师
                    //跳转到剪辑师申请页面
                    EditorIntroduceActivity.startActivity(getActivity());
                    return;
                case 1://跳转剪辑师页面
                    EditorPassActivity.startActivity(getActivity(), DateFormat.getDateFormTime(editorInfoResp.getExpire_time()));
                    return;
                case 2://跳转到剪辑师注册页面
                    EditorRegisterActivity.startActivity(getActivity(), 1, editorInfoResp.getStatus(), editorInfoResp.getType());
                    return;
                case 3://跳转到剪辑师注册页面
                    EditorRegisterActivity.startActivity(getActivity(), 4, editorInfoResp.getStatus(), editorInfoResp.getType());
                    return;
                case 4://跳转到剪辑师注册页面
                    switch (editorInfoResp.getType()) {
                        case 3:
                            EditorRegisterActivity.startActivity(getActivity(), 1, editorInfoResp.getStatus(), editorInfoResp.getType());
                            break;
                        case 2:
                            EditorRegisterActivity.startActivity(getActivity(), 2, editorInfoResp.getStatus(), editorInfoResp.getType(), editorInfoResp.getReason());
                            break;
                        case 1:
                            EditorRegisterActivity.startActivity(getActivity(), 1, editorInfoResp.getStatus(), editorInfoResp.getType(), editorInfoResp.getReason());
                            break;
                    }
                    return;
            }
        } else if (v == user_setting) {//跳转到设置页面
            Intent intent = new Intent(getActivity(), SysSettingActivity.class);
            getActivity().startActivity(intent);
        } else if (v == setting_feedback) {

            // Skips navigation once the host activity is gone or being destroyed.
            if (getActivity() == null || getActivity().isDestroyed()) {
                return;
            }
            FeedbackActivity.actionStart(getActivity());
        } else if (v == user_id_copy) {//复制用户id
            // Copying the id requires login, because the id is read from the current user.
            if (!UserInfo.getUser().isLogin()) {
                AKeyToLoginManager.getInstance().startLogin(getActivity());
                return;
            }
            Utils.onClickCopy(getActivity(), UserInfo.getUser().getUserId());
            ToastUtils.showShort("复制成功");
        }
    }


    /**
     * 获取用户统计信息
     *
     * @param getUserAllInfoResp
     */
    public void getUserStatistics(GetUserAllInfoResp getUserAllInfoResp) {
        // A null response skips the merge, but the counts are still redrawn from the cached info.
        if (getUserAllInfoResp != null) {
            UserInfoResp user = UserInfo.getUser().getUserInfo();
            UserAccountInfo userAccountInfo = user.getUserAccountInfo();
            userAccountInfo.setUser_video_count(getUserAllInfoResp.getVideos_count());
            userAccountInfo.setUser_fans_count(getUserAllInfoResp.getFans_count());
            userAccountInfo.setUser_follow_count(getUserAllInfoResp.getFollow_count());
            userAccountInfo.setUser_praise_count(getUserAllInfoResp.getPraise_count());
            user.setUserAccountInfo(userAccountInfo);
            UserInfo.getUser().updateUserInfo(user);
        }
        setStatistics();
    }

    private void setStatistics() {
        // While logged out the statistics views keep their current visibility;
        // setUserStatisticsNotLogin hides them.
        if (!UserInfo.getUser().isLogin()) {
            return;
        }
        user_info_count.setVisibility(View.VISIBLE);
        user_video_count.setVisibility(View.VISIBLE);
        UserAccountInfo data = UserInfo.getUser().getUserInfo().getUserAccountInfo();
        user_follow.setText(NumberUtils.getStringFromNumNew(data.getUser_follow_count()));
        user_fans.setText(NumberUtils.getStringFromNumNew(data.getUser_fans_count()));
        user_praise.setText(NumberUtils.getStringFromNumNew(data.getUser_praise_count()));
        videoCount = data.getUser_video_count();
        // The work count is kept in videoCount as well as shown.
        user_video_count.setText(NumberUtils.getStringFromNumNew(videoCount) + "作品");
    }

    public void getUserStatisticsFail(String errorMessage, int errorType, int type) {
        setUserStatisticsNotLogin();
    }

    private void setUserStatisticsNotLogin() {
        user_info_count.setVisibility(View.GONE);
        user_video_count.setVisibility(View.GONE);
    }

    /**
     * 获取任务中心数量
     *
     * @param getTaskCountRes
     */
    @Override
    public void getTaskCountSuccess(GetTaskCountRes getTaskCountRes, int type) {
        // A null result is handled as the logged-out case.
        if (getTaskCountRes == null) {
            setTaskNotLogin();
            return;
        }

        user_task_num.setVisibility(View.VISIBLE);
        // Shown as current/total; for example, 3 of 5 tasks reads "3/5". The red point appears
        // only when getCount() is above 0, and that count is stored under TASK_NUM for the main
        // page.
        user_task_num.setText(getTaskCountRes.getTask_cur_num() + "/" + getTaskCountRes.getTask_num());
        task_unread.setVisibility(getTaskCountRes.getCount() <= 0 ? View.GONE : View.VISIBLE);
        SharePreferencesUtil.getInstance().putInt(TASK_NUM, getTaskCountRes.getCount());
        EventBus.getDefault().post(new MainPageRedPointEvent());

        // Both task-count outcomes end here, so a logged-out user's member, company and editor
        // rows are reset even if the request fails.
        setNoMembers();
    }

    @Override
    public void getTaskCountFail(String errorMessage, int errorType, int type) {
        setNoMembers();
    }

    private void setNoMembers() {
        // Has no effect while logged in.
        if (!UserInfo.getUser().isLogin()) {//未登录，设置
            SharePreferencesUtil.getInstance().putBoolean(NewMineFragment.VIP_NUM, false);
            SharePreferencesUtil.getInstance().putBoolean(NewMineFragment.C_VIP_NUM, false);
            SharePreferencesUtil.getInstance().putBoolean(NewMineFragment.EDITOR_NUM, false);
            setNoMember();
            setNoEPMember();
            setNoEditor();
        }
    }

    private void setTaskNotLogin() {
        user_task_num.setVisibility(View.GONE);
        // While logged out the count is hidden but the red point stays visible.
        task_unread.setVisibility(View.VISIBLE);
    }

    /**
     * 获取钱包信息
     *
     * @param getUserAllInfoResp
     */

    public void getWalletSuccess(GetUserAllInfoResp getUserAllInfoResp) {
        // A null response skips the merge, and the wallet is redrawn from the cached account info.
        if (getUserAllInfoResp != null) {
            UserInfoResp user = UserInfo.getUser().getUserInfo();

            UserAccountInfo userAccountInfo = user.getUserAccountInfo();
            userAccountInfo.setUser_coins_count(getUserAllInfoResp.getCoins_count());
            userAccountInfo.setUser_credits_count(getUserAllInfoResp.getCredits_count());
            user.setUserAccountInfo(userAccountInfo);
            UserInfo.getUser().updateUserInfo(user);
        }


        setWallet();
    }

    private void setWallet() {
        UserAccountInfo userAccountInfo = UserInfo.getUser().getUserInfo().getUserAccountInfo();
        coinsText = NumberUtils.getStringFromNumNew(userAccountInfo.getUser_coins_count());
        mVitality = NumberUtils.getStringFromNumNew(userAccountInfo.getUser_credits_count());

        setMM();
        setVitality();
    }

    private void setMM() {
        if (UserInfo.getUser().isLogin()) {
            user_meimei_null.setVisibility(View.GONE);
            user_meimei.setVisibility(View.VISIBLE);
            user_meimei.setText(coinsText);
        } else {
            user_meimei_null.setVisibility(View.VISIBLE);
            user_meimei.setVisibility(View.GONE);
        }
    }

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

    private void setLoginInfo() {
        if (UserInfo.getUser().isLogin()) {
            if (UserInfo.getUser().getUserInfo() != null) {
                if (!TextUtils.isEmpty(UserInfo.getUser().getUserInfo().userName)) {
                    user_name.setText(UserInfo.getUser().getUserInfo().userName);
                } else {
                    user_name.setText("用户昵称");
                }
                user_id.setText("云美摄ID：" + UserInfo.getUser().getUserId());
                // Padding is 13dp when logged in and 4dp when logged out.
                user_id.setPadding(DensityUtils.dp2px(AppConfig.getInstance().getContext(), 13), 0, 0, 0);

                if (!TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
                    user_id_copy.setVisibility(View.VISIBLE);
                } else {
                    user_id_copy.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(UserInfo.getUser().getUserInfo().profilePhotoUrl)) {//默认头像
                    header_view_iv.setImageResource(R.mipmap.slide_avater_default);
                } else {
                    MSImageLoader.displayCircleImage(UserInfo.getUser().getUserInfo().profilePhotoUrl, header_view_iv,
                            R.drawable.err_ea_bg_f2, R.drawable.err_ea_bg_f2);
                }
            }

            // The member row counts a user as a member when they have either common or super
            // membership.
            if (!UserInfo.getUser().getUserInfo().isCommonMember()) {
                if (!UserInfo.getUser().getUserInfo().isSuperMember()) {
                    setNoMember();
                } else {
                    setMember();
                }
            } else {
                setMember();
            }
            // Super membership takes priority over common for the badge image. When logged out,
            // setVipImage leaves the badge as it is; setNoMember hides it on that path.
            setVipImage();

            if (!UserInfo.getUser().getUserInfo().isCompanyMember()) {
                setNoEPMember();
            } else {
                setEPMember(UserInfo.getUser().getUserInfo().company_member_expire_time);
            }
        } else {//未登录
            setUserStatisticsNotLogin();

            user_name.setText(R.string.user_login);
            user_id.setText(R.string.go_login);
            user_id.setPadding(DensityUtils.dp2px(AppConfig.getInstance().getContext(), 4), 0, 0, 0);
            user_id_copy.setVisibility(View.GONE);

            // An empty URL makes the loader show the sign-in placeholder in the avatar slot.
            MSImageLoader.displayCircleImage("", header_view_iv,
                    R.mipmap.slide_signin, R.mipmap.slide_signin);
            // This is the only call on this path that clears the hint flags and resets the member,
            // company and editor rows.
            setNoMembers();
        }
    }

    private void setVipImage() {
        if (UserInfo.getUser().isLogin()) {
            if (UserInfo.getUser().getUserInfo().isSuperMember()) {
                slide_vip.setVisibility(View.VISIBLE);
                slide_vip.setImageResource(R.mipmap.super_vip_20190410);
            } else if (UserInfo.getUser().getUserInfo().isCommonMember()) {
                slide_vip.setVisibility(View.VISIBLE);
                slide_vip.setImageResource(R.mipmap.vip_20190410);
            } else {
                slide_vip.setVisibility(View.GONE);
            }
        }
    }

    private void setNoEditor() {
        Drawable tipDrawable = AppConfig.getInstance().getResources().getDrawable(R.mipmap.slide_hint);
        // setCompoundDrawables draws with the drawable's current bounds. Without this call the
        // hint would have zero size and not appear. The same applies in setNoEPMember and
        // setNoMember.
        tipDrawable.setBounds(0, 0, tipDrawable.getMinimumWidth(),
                tipDrawable.getMinimumHeight());// 设置边界
        if (!SharePreferencesUtil.getInstance().getBoolean(NewMineFragment.EDITOR_NUM_CLICK, false) && SharePreferencesUtil.getInstance().getBoolean(NewMineFragment.EDITOR_NUM, false)) {
            user_editor_tv.setCompoundDrawables(null, null, tipDrawable, null);
            user_editor_tv.setVisibility(View.VISIBLE);
        } else {
            user_editor_tv.setCompoundDrawables(null, null, null, null);
            user_editor_tv.setVisibility(View.GONE);
        }
        user_editor_tv.setText("");
        user_editor_iv.setVisibility(View.GONE);
        slide_editor.setVisibility(View.GONE);
    }

    private void setEPMember(String expire_time) {
        // With an empty expiry the company row keeps whatever state it already had.
        if (TextUtils.isEmpty(expire_time)) {
            return;
        }
        user_ep_member_tv.setVisibility(View.VISIBLE);
        slide_firm.setVisibility(View.VISIBLE);
        user_ep_member_tv.setAlpha(1.0f);
        int color = AppConfig.getInstance().getResources().getColor(R.color.c_8c8c8c);
        // A company_member_tip of 1 shows the expiry in red.
        if (UserInfo.getUser().getUserInfo().company_member_tip == 1) {
            color = AppConfig.getInstance().getResources().getColor(R.color.c_ff3b3b);
        }
        user_ep_member_tv.setTextColor(color);
        user_ep_member_tv.setText(DateFormat.getDateFormTime(expire_time) + "到期");
        user_ep_member_tv.setCompoundDrawables(null, null, null, null);
    }

    private void setNoEPMember() {
        Drawable tipDrawable = AppConfig.getInstance().getResources().getDrawable(R.mipmap.slide_hint);
        tipDrawable.setBounds(0, 0, tipDrawable.getMinimumWidth(),
                tipDrawable.getMinimumHeight());// 设置边界
        if (!SharePreferencesUtil.getInstance().getBoolean(NewMineFragment.C_VIP_NUM_CLICK, false) && SharePreferencesUtil.getInstance().getBoolean(NewMineFragment.C_VIP_NUM, false)) {
            user_ep_member_tv.setCompoundDrawables(null, null, tipDrawable, null);
            user_ep_member_tv.setVisibility(View.VISIBLE);
        } else {
            user_ep_member_tv.setCompoundDrawables(null, null, null, null);
            user_ep_member_tv.setVisibility(View.GONE);
        }
        user_ep_member_tv.setText("");
        slide_firm.setVisibility(View.GONE);

        user_ep_title.setText(R.string.user_enterprise_member);
    }

    private void setMember() {
        String member_expire_time = "";
        String member_expire = UserInfo.getUser().getUserInfo().member_expire_time;
        String s_member_expire = UserInfo.getUser().getUserInfo().super_member_expire_time;
        // Picks the expiry to show when both common and super membership dates exist, using
        // DateFormat.isExpired on the two parsed dates. If only one date is set, that one is used:
        // a common date of "" and a super date of X gives X. If both are empty, the method returns
        // and leaves the row as it was.
        if (!TextUtils.isEmpty(member_expire) && !TextUtils.isEmpty(s_member_expire)) {
            if (DateFormat.isExpired(DateFormat.getDateFormDetailTime(member_expire), DateFormat.getDateFormDetailTime(s_member_expire))) {
                member_expire_time = s_member_expire;
            } else {
                member_expire_time = member_expire;
            }
        }
        if (TextUtils.isEmpty(member_expire)) {
            member_expire_time = s_member_expire;
        }
        if (TextUtils.isEmpty(s_member_expire)) {
            member_expire_time = member_expire;
        }
        // This return leaves the alpha, colour and text from any earlier setNoMember call in
        // place.
        if (TextUtils.isEmpty(member_expire_time)) {
            return;
        }
        user_member_tv.setAlpha(1.0f);
        int color = AppConfig.getInstance().getResources().getColor(R.color.c_8c8c8c);
        // A member_tip of 1 shows the expiry in red; any other value shows it in grey.
        if (UserInfo.getUser().getUserInfo().member_tip == 1) {
            color = AppConfig.getInstance().getResources().getColor(R.color.c_ff3b3b);
        }
        user_member_tv.setTextColor(color);
        user_member_tv.setText(DateFormat.getDateFormTime(member_expire_time) + "到期");
        user_member_tv.setCompoundDrawables(null, null, null, null);
    }


    void setNoMember() {
        Drawable tipDrawable = AppConfig.getInstance().getResources().getDrawable(R.mipmap.slide_hint);
        tipDrawable.setBounds(0, 0, tipDrawable.getMinimumWidth(),
                tipDrawable.getMinimumHeight());// 设置边界
        // The hint is pending, so the row is drawn at full opacity in grey with the hint icon.
        // Otherwise it is dimmed to 0.4 alpha in black with no icon.
        if (SharePreferencesUtil.getInstance().getBoolean(NewMineFragment.VIP_NUM, false) && !SharePreferencesUtil.getInstance().getBoolean(NewMineFragment.VIP_NUM_CLICK, false)) {
            user_member_tv.setAlpha(1.0f);
            user_member_tv.setTextColor(AppConfig.getInstance().getContext().getResources().getColor(R.color.c_8c8c8c));
            user_member_tv.setCompoundDrawables(null, null, tipDrawable, null);
        } else {
            user_member_tv.setAlpha(0.4f);
            user_member_tv.setCompoundDrawables(null, null, null, null);
            user_member_tv.setTextColor(AppConfig.getInstance().getContext().getResources().getColor(R.color.black));
        }
        user_member_tv.setText(R.string.user_member_instructions);
        slide_vip.setVisibility(View.GONE);
    }

    private void resetdata() {
        // Resets the views first, then clears the pushed message count and requests the red-point
        // count again.
        setNotLogin();
        setTaskNotLogin();
        message_unread.setVisibility(View.GONE);
        message_unread.setText("");
        //清除推送统计，同时向分页推送消息中心，红点状态更新
        mineController.setNum(0);
        mineController.getRedNum();
        // These writes run after setNotLogin, so the setNoMembers call inside it does not clear
        // them. Logging out therefore leaves all three hints armed and all click markers cleared.
        // A later task-count callback made while still logged out runs setNoMembers and turns the
        // flags off again.
        SharePreferencesUtil.getInstance().putBoolean(NewMineFragment.VIP_NUM, true);
        SharePreferencesUtil.getInstance().putBoolean(NewMineFragment.C_VIP_NUM, true);
        SharePreferencesUtil.getInstance().putBoolean(NewMineFragment.EDITOR_NUM, true);
        SharePreferencesUtil.getInstance().putBoolean(NewMineFragment.VIP_NUM_CLICK, false);
        SharePreferencesUtil.getInstance().putBoolean(NewMineFragment.C_VIP_NUM_CLICK, false);
        SharePreferencesUtil.getInstance().putBoolean(NewMineFragment.EDITOR_NUM_CLICK, false);
    }

    private void setEditor() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        // Refreshes only while the menu is marked open. The scroll runs through post so it happens
        // after the pending layout pass.
        if (isForeground) {
            getNetdata();
            if (main_scrollview != null) {
                main_scrollview.post(new Runnable() {
                    public void run() {
                        main_scrollview.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            }
        }
    }

    /**
     * The task count is fetched whether or not the user is logged in. When logged out, the push
     * counter is set to 0 and the red-point count is requested again instead of the message count.
     */
    private void getNetdata() {
        if (UserInfo.getUser().isLogin()) {
            mineController.getUserInfo();
            mineController.getMsgCount();
        } else {//未登陆的用户，重置推送消息数量
            mineController.setNum(0);
            mineController.getRedNum();
        }

        mineController.getTaskCount();
    }

    /**
     * Same as getNetdata but without reloading the user info.
     */
    private void getNetdataFrequent() {
        if (UserInfo.getUser().isLogin()) {
            mineController.getMsgCount();
        } else {//未登陆的用户，重置推送消息数量
            mineController.setNum(0);
            mineController.getRedNum();
        }
        mineController.getTaskCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        resetdata();
        if (main_scrollview != null) {
            main_scrollview.post(new Runnable() {
                public void run() {
                    main_scrollview.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
        // Logout also removes the stored editor record for the departing user; ExitEvent does not.
        EditorDbHelper.getInstance().deleteEditor(event.getUserId());
        SettingParamsUtils.getInstance().setIMToken("");
        PhoneBindUtils.getInstance().clearBindData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ModifyUserInfoSuccessEvent event) {
        setLoginInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitEvent event) {
        // Same reset as logout but without removing the editor record.
        resetdata();
        if (main_scrollview != null) {
            main_scrollview.post(new Runnable() {
                public void run() {
                    main_scrollview.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
        SettingParamsUtils.getInstance().setIMToken("");
        PhoneBindUtils.getInstance().clearBindData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnReadEvent event) {
        task_unread.setVisibility(event.isShowRedPoint() ? View.VISIBLE : View.GONE);
        if (event.isShowRedPoint()) {
            // Each event that shows the red point adds one to the stored count. For example, a
            // stored 2 becomes 3. A hiding event leaves the count unchanged.
            SharePreferencesUtil.getInstance().putInt(TASK_NUM, SharePreferencesUtil.getInstance().getInt(TASK_NUM, 0) + 1);
            EventBus.getDefault().post(new MainPageRedPointEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WChatPayEvent event) {
        mineController.getMsgCount();
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume refreshes only when onOpen has marked the menu open and setClosed has not reset
        // it.
        if (isForeground) {
            getNetdata();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void notifyUnread(int num) {
        mineController.setFrist(true);
        message_unread_nologin.setVisibility(View.GONE);
        if (num > 0) {
            message_unread.setVisibility(View.VISIBLE);
            String unread_msg_num = "" + num;
            // The label is capped at 99. For example, 150 shows "99+" and 99 shows "99". The raw
            // count is still stored under MSG_NUM and passed to the badge.
            if (num > 99) {
                unread_msg_num = "99+";
            }
            message_unread.setText(unread_msg_num);
        } else {
            message_unread.setVisibility(View.GONE);
            message_unread.setText("");
        }


        SharePreferencesUtil.getInstance().putInt(MSG_NUM, num);
        // Posted after MSG_NUM is written, so subscribers read the new count.
        EventBus.getDefault().post(new MainPageRedPointEvent());
        BadgeRedCount.setBadgeNum(num);

    }

    @Override
    public void getSuccess(EditorInfoResp editorInfoResp) {
        if (editorInfoResp == null) {
            return;
        }

        UserInfoResp userInfoResp = UserInfo.getUser().getUserInfo();
        // Writes the status back into the persisted user info, so later reads of cutter_status
        // match what the row shows.
        userInfoResp.cutter_status = editorInfoResp.getStatus();
        UserInfo.getUser().updateUserInfo(userInfoResp);
        slide_editor.setVisibility(editorInfoResp.getStatus() == 1 ? View.VISIBLE : View.GONE);

        // Stored before the status branches, so onClick sees the latest status even when the
        // expiry is empty and this method returns early.
        mineController.setEditorInfo(editorInfoResp);
        if (editorInfoResp.getStatus() == 1) {
            String end_time = editorInfoResp.getExpire_time();
            if (TextUtils.isEmpty(end_time)) {
                return;
            }
            int color = AppConfig.getInstance().getResources().getColor(R.color.c_8c8c8c);
            if (UserInfo.getUser().getUserInfo().cutter_tip == 1) {
                color = AppConfig.getInstance().getResources().getColor(R.color.c_ff3b3b);
            }
            user_editor_tv.setTextColor(color);
            user_editor_tv.setVisibility(View.VISIBLE);
            user_editor_tv.setText(DateFormat.getDateFormTime(end_time) + "到期");
            user_editor_tv.setCompoundDrawables(null, null, null, null);
            // Once the status is 1, the locally stored editor record for the current user is
            // removed.
            EditorDbHelper.getInstance().deleteEditor(UserInfo.getUser().getUserId());
        } else if (editorInfoResp.getStatus() == 3) {
            user_editor_iv.setVisibility(View.GONE);
            user_editor_tv.setVisibility(View.VISIBLE);
            user_editor_tv.setText("审核中");
        } else if (editorInfoResp.getStatus() == 4) {
            user_editor_iv.setVisibility(View.GONE);
            user_editor_tv.setVisibility(View.VISIBLE);
            user_editor_tv.setText("审核未通过");
        } else if (editorInfoResp.getStatus() == 0) {
            setNoEditor();
        } else {
            user_editor_iv.setVisibility(View.GONE);
            user_editor_tv.setVisibility(View.GONE);
        }
        // Runs after every branch, so it replaces the red colour chosen above for cutter_tip == 1.
        user_editor_tv.setTextColor(AppConfig.getInstance().getResources().getColor(R.color.c_8c8c8c));
    }

    @Override
    public void getSuccess(GetUserAllInfoResp getUserAllInfoResp) {
        // A null response is treated as logged out.
        if (getUserAllInfoResp == null) {
            setNotLogin();
            return;
        }
        setUserInfo(getUserAllInfoResp);
        setLoginInfo();
        // The statistics and wallet steps merge the response into the cached account info before
        // drawing.
        getUserStatistics(getUserAllInfoResp);
        getWalletSuccess(getUserAllInfoResp);
        // Only status 4 fetches the full editor record, because that branch of onClick needs the
        // type and reason. Every other status builds a local EditorInfoResp with type 0 and the
        // cached expiry, and feeds it through the same getSuccess path.
        if (getUserAllInfoResp.getCutter_status() == 4) {
            mineController.getEditorState();
        } else {
            EditorInfoResp temp = new EditorInfoResp();
            temp.setStatus(getUserAllInfoResp.getCutter_status());
            temp.setType(0);
            temp.setExpire_time(getUserAllInfoResp.getCutter_expire_time());
            getSuccess(temp);
        }

        PhoneBindManager.showNotifyBindPage();
    }

    @Override
    public void getInfoFail(String errorMessage, int errorType, int type) {
        // On failure every section is redrawn from the cached user info.
        setStatistics();
        setWallet();
        setLoginInfo();
        setVitality();
        setMM();


        PhoneBindManager.showNotifyBindPage();
    }

    /**
     * 存储用户信息
     *
     * @param getUserAllInfoResp
     */
    private void setUserInfo(GetUserAllInfoResp getUserAllInfoResp) {
        // Runs first because setLoginInfo, setNoMember, setNoEPMember and setNoEditor all read the
        // stored user info and these three flags. A tip value of 2 arms the hint on the matching
        // row, and any other value disarms it.
        UserInfo.getUser().updateUserInfo(getUserAllInfoResp);
        SharePreferencesUtil.getInstance().putBoolean(NewMineFragment.VIP_NUM, getUserAllInfoResp.getMember_tip() == 2);
        SharePreferencesUtil.getInstance().putBoolean(NewMineFragment.C_VIP_NUM, getUserAllInfoResp.getCompany_member_tip() == 2);
        SharePreferencesUtil.getInstance().putBoolean(NewMineFragment.EDITOR_NUM, getUserAllInfoResp.getCutter_tip() == 2);
    }


    @Override
    public void getFail(String errorMessage, int errorType, int type) {
        setNoEditor();
    }

    private void setNotLogin() {
        // The cached strings are cleared before redrawing. setMM and setVitality hide the values
        // anyway while logged out.
        coinsText = "";
        mVitality = "";
        setLoginInfo();
        setVitality();
        setMM();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RedPointEvent event) {
        // Guards against events arriving while mineController is still unset.
        if (mineController != null) {
            mineController.getMsgCount();
        }
    }

    @Override
    public void onOpen() {
        // Opening the sliding menu marks it in the foreground and reloads everything.
        isForeground = true;
        getNetdata();
    }

    private boolean isForeground = false;

    /**
     * Passing false marks the menu closed, and onResume and LoginSuccessEvent then skip their
     * refresh.
     */
    public void setClosed(boolean isForeground) {
        this.isForeground = isForeground;
    }

    public void onEvent(MessageEvent event) {
        if (event.getMessage() == null) {
            return;
        }

        if (mineController != null) {
            mineController.getMsgCount();
        }
    }
}
