/*
 * Shows the user's energy values and a list of exchangeable goods, fetched through
 * GetUserInfoModel and spent through MarkModel. initParams reads an optional VitalityValueResp
 * from the arguments for the first display. initData creates both models and registers this
 * fragment as their callback, and onResume and each completed exchange fetch fresh values. Tapping
 * a list item shows the host activity's loading dialog 2 and starts an expense request. Its
 * success or failure callback dismisses that dialog. onResume uses model, so initData must already
 * have run by then.
 */
package com.veltatix.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginModel;
import com.veltatix.user.userinfo.ExchangeItem;
import com.veltatix.user.userinfo.GetUserInfoModel;
import com.veltatix.user.userinfo.VitalityValueNewResp;
import com.veltatix.user.userinfo.VitalityValueResp;
import com.veltatix.user.view.dto.IGetVitalityCallBack;
import com.veltatix.widget.MSWebPageActivity;

import library.mv.com.mssdklibrary.mark.MarkModel;
import library.mv.com.mssdklibrary.mark.interfaces.IExchangeCallBack;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的能量值
 * 已下线
 */
@Deprecated
public class VitalityFragment extends BaseFragment implements IExchangeItemClick, IExchangeCallBack, IGetVitalityCallBack, View.OnClickListener {


    private TextView goto_vitalitylist;
    private TextView single_vitality;
    private ImageView single_vitality_help;
    private TextView total_vitality;
    private TextView submit_btn;
    private CheckBox isselect;
    private TextView agreement;
    /**
     * Built in initData with this fragment as its item-click listener. getVitSuccess replaces its
     * list with the fetched goods.
     */
    private ExchangeAdapter mAdapter;
    private RecyclerView exchangeRecyclerView;

    private GetUserInfoModel model;
    private MarkModel markModel;
    /**
     * This is the first display only. Later values come from VitalityValueNewResp in
     * getVitSuccess.
     */
    private VitalityValueResp vitalityValueResp;

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_vitality;
    }

    @Override
    public void initView() {
        super.initView();
        goto_vitalitylist = mRootView.findViewById(R.id.goto_vitalitylist);
        single_vitality = mRootView.findViewById(R.id.single_vitality);
        single_vitality_help = mRootView.findViewById(R.id.single_vitality_help);
        total_vitality = mRootView.findViewById(R.id.total_vitality);
        submit_btn = mRootView.findViewById(R.id.submit_btn);
        isselect = mRootView.findViewById(R.id.isselect);
        agreement = mRootView.findViewById(R.id.agreement);
        exchangeRecyclerView = mRootView.findViewById(R.id.exchangeRecyclerView);

    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // The arguments bundle must be non-null. If no "VitalityValueResp" entry is present, the
        // initial values are simply left unset.
        vitalityValueResp = (VitalityValueResp) bundle.getSerializable("VitalityValueResp");
    }

    @Override
    public void initListener() {
        super.initListener();
        goto_vitalitylist.setOnClickListener(this);
        single_vitality_help.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        agreement.setOnClickListener(this);
        isselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The submit button stays disabled until the checkbox is ticked.
                submit_btn.setEnabled(isChecked);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        model = new GetUserInfoModel();
        markModel = new MarkModel();
        model.setGetVitalityCallBack(this);
        markModel.setExchangeCallBack(this);
        // Matches the button to the checkbox's starting state, because the listener fires only on
        // later changes.
        submit_btn.setEnabled(isselect.isChecked());

        mAdapter = new ExchangeAdapter(getActivity());
        mAdapter.setItemClick(this);
        exchangeRecyclerView.setAdapter(mAdapter);
        exchangeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        if (vitalityValueResp != null) {
            // The empty-string concatenation turns the numeric field into text for setText.
            single_vitality.setText("" + vitalityValueResp.sameDayCredits);
            total_vitality.setText(vitalityValueResp.totalCredits);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        model.getVitalityValueandList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.goto_vitalitylist:
                // The record page opens only when checkAndLogin returns true. Its address is built
                // from the configured "baseurl" value.
                if (UserInfo.getUser().checkAndLogin(getActivity())) {
                    String baseurl = AppConfig.getInstance().getString("baseurl");
                    String value = baseurl + "/vitalityvalue/?command=vitalityRecord&loginInfo";
                    MSWebPageActivity.actionStart(getActivity(), value);
                }
                break;
            case R.id.single_vitality_help:
                MSWebPageActivity.actionStart(getActivity(), "file:///android_asset/vatality_user.html");
                break;
            case R.id.submit_btn:
                // Submit only shows the "not yet available" toast and starts no request.
                ToastUtils.showShort("未开通敬请期待");
                break;
            case R.id.agreement:
                MSWebPageActivity.actionStart(getActivity(), "file:///android_asset/exchangeagreement.html");
                break;
            default:
                break;
        }
    }

    @Override
    public void getVitSuccess(VitalityValueNewResp vitalityValueNewResp) {

        // A null response leaves the current values and list unchanged.
        if (null == vitalityValueNewResp) {
            return;
        }

        single_vitality.setText("" + vitalityValueNewResp.getSame_day_credits());
        total_vitality.setText("" + vitalityValueNewResp.getCredits_count());
        mAdapter.setList(vitalityValueNewResp.getGoods());

    }

    @Override
    public void getVitFail(String msg, int code, int errorCode) {
        // Error code 13 is treated as an expired login. The code shows a toast, posts an ExitEvent
        // on the default EventBus and logs out through LoginModel. Any other code only shows
        // "获取失败".
        if (errorCode == 13) {
            ToastUtils.showShort("登录失效，请重新登录");
            EventBus.getDefault().post(new ExitEvent());
            LoginModel logout = new LoginModel();
            logout.logout();
        } else {
            ToastUtils.showShort("获取失败");
        }
    }

    @Override
    public void onSuccess() {
        // The host must be a BaseFragmentActivity, or this cast throws. Dialog id 2 matches the
        // one shown in exchangeItemClick.
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        if (activity != null && activity.isValid()) {
            activity.dissmissLoaddingDialog(2);
        }
        ToastUtils.showShort("兑换成功");
        /**
         * 更新能量值
         */
        model.getVitalityValueandList();
    }

    @Override
    public void onFail(String msg, int code) {
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        if (activity != null && activity.isValid()) {
            activity.dissmissLoaddingDialog(2);
        }
        // A failed exchange leaves the displayed values as they were.
        ToastUtils.showShort("兑换失败");
    }

    @Override
    public void exchangeItemClick(ExchangeItem item) {
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        if (activity != null && activity.isValid()) {
            activity.showLoaddingDialog(2);
        }
        // The result comes back through onSuccess or onFail. Both dismiss the loading dialog
        // opened here.
        markModel.getVitalityValueExpense(item.getGoods_id());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only after BuyMembersNewActivity returns RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == BuyMembersNewActivity.req) {
            model.getVitalityValueandList();
        }

    }
}
