/*
 * Shows the user's balance and links to a usage-record page, the member purchase screen and an
 * agreement page. initData creates a GetUserInfoModel with this fragment as its callback. Each
 * onResume, and each successful return from the member purchase screen, requests the value again.
 * getVitSuccess passes the returned balance to setRedPaperAccount, which formats it and enables or
 * disables the exchange button. onResume and onActivityResult call model with no null check, so
 * they rely on initData having run first.
 */
package com.veltatix.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginModel;
import com.veltatix.user.userinfo.GetUserInfoModel;
import com.veltatix.user.userinfo.VitalityValueNewResp;
import com.veltatix.user.view.dto.IGetVitalityCallBack;
import com.veltatix.util.AccessTokenUtils;
import com.veltatix.widget.MSWebPageActivity;

import org.greenrobot.eventbus.EventBus;

public class RedPaperFragment extends BaseFragment implements View.OnClickListener, IGetVitalityCallBack {
    private TextView redpaper_recode_tv;
    private TextView redpaper_exchange_tv;
    private TextView redpaer_account_tv;
    private GetUserInfoModel model;
    private ImageView redpaper_tips_iv;
    /**
     * Base address for the record page; onClick appends the userId, token and accessToken query
     * parameters after the trailing "?".
     */
    private String pageUrl = AppConfig.getInstance().getm_meisheappUrl_https() +
            "/record/index.html?";
    private ImageView iv_redpaper_account_tips;

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_redpaper;
    }

    @Override
    public void initView() {
        super.initView();
        redpaper_recode_tv = mRootView.findViewById(R.id.redpaper_recode_tv);
        redpaer_account_tv = mRootView.findViewById(R.id.redpaer_account_tv);
        redpaper_exchange_tv = mRootView.findViewById(R.id.redpaper_exchange_tv);
        redpaper_tips_iv = mRootView.findViewById(R.id.redpaper_tips_iv);
        iv_redpaper_account_tips = mRootView.findViewById(R.id.iv_redpaper_account_tips);

    }

    /**
     * 红纸余额赋值
     *
     * @param redPaperAccount
     */
    public void setRedPaperAccount(String redPaperAccount) {
        // Skipped while isPrepared is false, so a response that arrives before the views are ready
        // changes nothing. An empty balance also keeps the previous text.
        if (isPrepared()) {
            if (!TextUtils.isEmpty(redPaperAccount)) {
                redpaer_account_tv.setText("¥" + redPaperAccount);
                showExchangeView(redPaperAccount);
            }
        }
    }

    /**
     * 置灰兑换按钮，余额为0元
     *
     * @param account
     */
    private void showExchangeView(String account) {
        // Text that fails to parse leaves redpaper at 0, so "abc" disables the button just like
        // "0" or "-1"; "12.5" parses to 12.5 and enables it.
        double redpaper = 0;
        try {
            redpaper = Double.valueOf(account);
        } catch (NumberFormatException e) {

        }
        if (redpaper <= 0) {
            redpaper_exchange_tv.setEnabled(false);
        } else {
            redpaper_exchange_tv.setEnabled(true);
        }
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
    }

    @Override
    public void initListener() {
        super.initListener();
        redpaper_recode_tv.setOnClickListener(this);
        redpaper_exchange_tv.setOnClickListener(this);
        iv_redpaper_account_tips.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        model = new GetUserInfoModel();
        model.setGetVitalityCallBack(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        model.getVitalityValueandList();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.redpaper_recode_tv) {
            //跳转到使用记录
            if (UserInfo.getUser().checkAndLogin(getActivity())) {
                // Example result: base + "userId=42&token=t&accessToken=a", with each value
                // appended as it is.
                StringBuilder url = new StringBuilder(pageUrl);
                url.append("userId=");
                url.append(UserInfo.getUser().getUserId());
                url.append("&token=");
                url.append(UserInfo.getUser().getUserToken());
                url.append("&accessToken=");
                url.append(AccessTokenUtils.getInstance().getAccessToken());

                MSWebPageActivity.actionStart(getActivity(), url.toString());
            }
        } else if (id == R.id.redpaper_exchange_tv) {
            //跳转到会员界面
            MemberUtils.startVipActivity(getActivity(), MemberUtils.RedPaperFragment);
        } else if (id == R.id.iv_redpaper_account_tips) {
            //跳转到red文档页面
            MSWebPageActivity.actionStart(getActivity(), "https://m.app.example/agreement/usePackageagreement.html");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //接受 会员购买返回码
        if (resultCode == -1 && requestCode == BuyMembersNewActivity.req) {
            //从会员页面返回刷新余额
            model.getVitalityValueandList();
        }
    }

    @Override
    public void getVitSuccess(VitalityValueNewResp vitalityRespNew) {
        // A null response is ignored, so the balance already shown stays.
        if (vitalityRespNew == null) {
            return;
        }
        String balance = vitalityRespNew.getBalance();
        setRedPaperAccount(balance);
    }

    @Override
    public void getVitFail(String msg, int errorCode, int status) {
        // Status 13 takes the logged-out branch: a toast, an ExitEvent posted on the default
        // EventBus, then logout through a new LoginModel. Any other status only shows a failure
        // toast.
        if (status == 13) {
            ToastUtils.showShort("登录失效，请重新登录");
            EventBus.getDefault().post(new ExitEvent());
            LoginModel model = new LoginModel();
            model.logout();
        } else {
            ToastUtils.showShort("获取失败");
        }
    }
}
