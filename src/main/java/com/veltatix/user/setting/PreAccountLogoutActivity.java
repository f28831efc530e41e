/*
 * Shows the signed-in user's profile summary before account deletion and makes the user confirm
 * giving up their balance, and also their membership time when they hold a membership, before the
 * submit button is enabled. initView binds the views and registers with EventBus, initListener
 * wires the clicks and the state view's retry, and initData fills the screen or shows the
 * no-network state. Each confirmed give-up increments a shared counter that setSubmitEnable checks
 * against the number of confirmations required. An AccountLogoutCancelEvent finishes the screen,
 * and onDestroy unregisters from EventBus.
 */
package com.veltatix.user.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.UserAccountInfo;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.util.DateFormat;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.NumberUtils;
import com.veltatix.widget.AlphaImageView;
import com.veltatix.widget.CommonDialogNew;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 *     desc   : 会员注销之前界面
 * </pre>
 */
public class PreAccountLogoutActivity extends BaseAcivity
        implements View.OnClickListener, IOnStateViewRefresh {
    private ImageView slide_editor;
    private ImageView slide_vip;
    private TextView user_name;
    private TextView tv_userid;
    private TextView user_follow;
    private TextView user_fans;
    private TextView user_praise;
    private TextView tv_money_giveup;
    private TextView tv_member_giveup;
    private TextView tv_submit_account_logout;
    private RelativeLayout rl_member_giveup_tips;
    private AlphaImageView iv_title_back;
    private ImageView header_view_iv;
    private StateView sv_account_logout;
    private TextView tv_member_giveup_tips;
    /**
     * Number of give-up dialogs confirmed so far. Each confirmed button disables itself, so each
     * one adds at most once and the count never exceeds 2.
     */
    private int giveCount = 0;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activtity_pre_account_logout;
    }

    @Override
    public void initView() {
        super.initView();
        iv_title_back = findViewById(R.id.iv_title_back);
        header_view_iv = findViewById(R.id.header_view_iv);
        slide_editor = findViewById(R.id.slide_editor);
        slide_vip = findViewById(R.id.slide_vip);

        user_name = findViewById(R.id.user_name);
        tv_userid = findViewById(R.id.tv_userid);
        user_follow = findViewById(R.id.user_follow);
        user_fans = findViewById(R.id.user_fans);
        user_praise = findViewById(R.id.user_praise);

        tv_money_giveup = findViewById(R.id.tv_money_giveup);
        tv_member_giveup = findViewById(R.id.tv_member_giveup);
        tv_member_giveup_tips = findViewById(R.id.tv_member_giveup_tips);
        tv_submit_account_logout = findViewById(R.id.tv_submit_account_logout);
        sv_account_logout = findViewById(R.id.sv_account_logout);
        rl_member_giveup_tips = findViewById(R.id.rl_member_giveup_tips);
        // Required for onEvent to receive AccountLogoutCancelEvent; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        super.initListener();
        iv_title_back.setOnClickListener(this);
        tv_money_giveup.setOnClickListener(this);
        tv_member_giveup.setOnClickListener(this);
        tv_submit_account_logout.setOnClickListener(this);
        // A retry from the state view calls refreshForNoData or refreshForNoNetWork, and both
        // rerun initData.
        sv_account_logout.setOnStateViewRefresh(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Without a connection, only the state view is shown and the profile fields are left as
        // they are.
        if (!NetStateUtil.hasNetWorkConnection(this)) {
            sv_account_logout.setVisibility(View.VISIBLE);
            sv_account_logout.setNoNetWorkShow();
            return;
        } else {
            // Hidden here so that a successful retry clears the no-network view.
            sv_account_logout.setVisibility(View.GONE);
        }
        if (UserInfo.getUser().isLogin()) {
            UserInfoResp userInfo = UserInfo.getUser().getUserInfo();
            if (userInfo != null) {
                if (!TextUtils.isEmpty(userInfo.userName)) {
                    user_name.setText(userInfo.userName);
                } else {
                    user_name.setText("用户昵称");
                }
                // The ID comes from UserInfo.getUser().getUserId(), not from the userInfo
                // response.
                tv_userid.setText("云美摄ID：" + UserInfo.getUser().getUserId());
                if (TextUtils.isEmpty(userInfo.profilePhotoUrl)) {
                    header_view_iv.setImageResource(R.drawable.err_ea_bg_f2);
                } else {
                    MSImageLoader.displayCircleImage(userInfo.profilePhotoUrl, header_view_iv, R.drawable.err_ea_bg_f2, R.drawable.err_ea_bg_f2);
                }

                // The branch order gives the company badge priority over super, and super priority
                // over common, when several flags are true.
                if (userInfo.isCompanyMember()) {
                    slide_vip.setVisibility(View.VISIBLE);
                    slide_vip.setImageResource(R.mipmap.company_vip_20190410);

                } else if (userInfo.isSuperMember()) {
                    slide_vip.setVisibility(View.VISIBLE);
                    slide_vip.setImageResource(R.mipmap.super_vip_20190410);
                } else if (userInfo.isCommonMember()) {
                    slide_vip.setVisibility(View.VISIBLE);
                    slide_vip.setImageResource(R.mipmap.vip_20190410);
                } else {
                    slide_vip.setVisibility(View.GONE);
                }
                // Only a cutter_status of exactly 1 shows the editor badge; any other value hides
                // it.
                slide_editor.setVisibility(userInfo.cutter_status == 1 ? View.VISIBLE : View.GONE);

                // The three counts below are read from this object without a null check and are
                // formatted by getStringFromNumW.
                UserAccountInfo userAccountInfo = userInfo.getUserAccountInfo();
                //关注数
                user_follow.setText(NumberUtils.getStringFromNumW(userAccountInfo.getUser_follow_count()));
                //粉丝数
                user_fans.setText(NumberUtils.getStringFromNumW(userAccountInfo.getUser_fans_count()));
                //点赞数
                user_praise.setText(NumberUtils.getStringFromNumW(userAccountInfo.getUser_praise_count()));

                // The tip with the last expiry date appears only for members; the date from
                // getLastMemberDate is passed through getDateForNYR into the account_logout_tips
                // format string.
                if (UserInfo.getUser().isHasMember()) {
                    rl_member_giveup_tips.setVisibility(View.VISIBLE);
                    tv_member_giveup_tips.setText(String.format(getResources().getString(R.string.account_logout_tips), DateFormat.getDateForNYR(getLastMemberDate())));
                } else {
                    rl_member_giveup_tips.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tv_money_giveup) {
            // The left button only closes the dialog; the right button records the confirmation.
            CommonDialogNew dialogNew = new CommonDialogNew(PreAccountLogoutActivity.this, "您确定要放弃账户上的余额，继续完成注销申请吗？", "放弃余额", true);
            dialogNew.setLeftButtonOnClickListener(v1 -> dialogNew.dismiss());
            dialogNew.setRightButtonOnClickListener(v12 -> {
                dialogNew.dismiss();
                // Disabling the button stops a second confirmation, so giveCount cannot be counted
                // twice for the balance.
                tv_money_giveup.setEnabled(false);
                tv_money_giveup.setText("已确认放弃");
                giveCount++;
                setSubmitEnable();
            });
            dialogNew.show();
        } else if (v == tv_member_giveup) {
            CommonDialogNew dialogNew = new CommonDialogNew(PreAccountLogoutActivity.this, "您确定要放弃该账户的会员有效期继续完成注销申请吗？", "放弃会员", true);
            dialogNew.setLeftButtonOnClickListener(v13 -> dialogNew.dismiss());
            dialogNew.setRightButtonOnClickListener(v14 -> {
                dialogNew.dismiss();
                tv_member_giveup.setEnabled(false);
                tv_member_giveup.setText("已确认放弃");
                giveCount++;
                setSubmitEnable();
            });
            dialogNew.show();
        } else if (v == iv_title_back) {
            finish();
        } else if (v == tv_submit_account_logout) {
            // This activity is not finished here, so it stays on the stack and can still be closed
            // by AccountLogoutCancelEvent.
            startActivity(new Intent(this, AccountLogoutAgreementActivity.class));
        }

    }

    /**
     * Enables submit once the required number of confirmations is reached: two for members
     * (balance and membership) and one otherwise. For example, a non-member who confirms the
     * balance makes giveCount 1, which enables submit. Nothing here disables it again.
     */
    private void setSubmitEnable() {
        if (UserInfo.getUser().isHasMember()) {
            if (giveCount == 2) {
                tv_submit_account_logout.setEnabled(true);
            }
        } else {
            if (giveCount == 1) {
                tv_submit_account_logout.setEnabled(true);
            }
        }
    }

    /**
     * Returns the expiry string of whichever active tier ends latest. Removing dashes, whitespace
     * and colons turns a value such as "2020-01-02 03:04:05" into 20200102030405, so for that
     * fixed-width format, numeric order matches date order. A tier that is inactive or has an
     * empty time stays at 0. If there is no user info, an empty string is returned.
     */
    private String getLastMemberDate() {
        UserInfoResp info = UserInfo.getUser().getUserInfo();
        if (info == null) {
            return "";
        }
        String member_expire_time = info.member_expire_time;
        String super_member_expire_time = info.super_member_expire_time;
        String company_member_expire_time = info.company_member_expire_time;
        Long number_1 = 0L;
        Long number_2 = 0L;
        Long number_3 = 0L;
        if (info.is_member && !TextUtils.isEmpty(member_expire_time)) {
            String s = member_expire_time.replaceAll("[-\\s:]", "");
            number_1 = Long.valueOf(s);
        }
        if (info.is_super_member && !TextUtils.isEmpty(super_member_expire_time)) {
            String s2 = super_member_expire_time.replaceAll("[-\\s:]", "");

            number_2 = Long.valueOf(s2);
        }
        if (info.is_company_member && !TextUtils.isEmpty(company_member_expire_time)) {
            String s3 = company_member_expire_time.replaceAll("[-\\s:]", "");

            number_3 = Long.valueOf(s3);
        }
        //比较长整型数字大小
        if (number_1 > number_2) {
            // When the common tier is later than super, it is compared with company, and a tie
            // goes to company. For example, with number_1=20250101000000 and the others at 0, the
            // difference is positive, so member_expire_time is returned. If all three are 0, the
            // else branch returns company_member_expire_time.
            return number_1 - number_3 <= 0 ? company_member_expire_time : member_expire_time;
        } else {
            return number_2 - number_3 <= 0 ? company_member_expire_time : super_member_expire_time;
        }
    }

    /**
     * Both kinds of retry reload everything through initData, which checks the network again
     * first.
     */
    @Override
    public void refreshForNoData() {
        initData();
    }

    @Override
    public void refreshForNoNetWork() {
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread so that finish runs on the UI thread when the logout is
     * cancelled elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountLogoutCancelEvent event) {
        finish();
    }
}
