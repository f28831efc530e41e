/*
 * Screen for one level of the region picker. It reads the level, cityId and parent id from its
 * launch extras, loads that level's list through ModifyUserInfoModel and shows it in a
 * CityAdapter. A pick that has sub-regions launches another instance for the next level, so
 * instances stack. Any CityInfo posted on EventBus, which happens when a leaf is picked, finishes
 * every registered instance and unwinds the stack. Load results arrive through the
 * IGetCityListCallBack methods, which hide the loading dialog and show either the list or an empty
 * or offline state.
 */
package com.veltatix.user.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.CityInfo;
import com.veltatix.user.login.LoginModel;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyUserCityActivity extends BaseAcivity implements IGetCityListCallBack {
    /**
     * The request code passed to startActivityForResult for every level.
     */
    static public int Req = 0x10221;
    private ImageView iv_title_back;
    private RecyclerView city_list;
    private StateView mStateView;
    private ModifyUserInfoModel modifyUserInfoModel;
    private CityAdapter cityAdapter;
    private int cityLevel = 0;
    private boolean isModify;
    /**
     * 0 and -1 are the values used when no extras are supplied.
     */
    private long cityId = 0, pCityId = -1;


    /**
     * context must be an Activity, or the cast below fails.
     */
    static public void startActivity(Context context, int cityLevel, long cityId, long pCityId) {
        Intent intent = new Intent(context, ModifyUserCityActivity.class);
        intent.putExtra("cityLevel", cityLevel);
        intent.putExtra("cityId", cityId);
        intent.putExtra("pCityId", pCityId);
        ((Activity) context).startActivityForResult(intent, Req);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_modify_usercity;
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Uses the same defaults as the fields; the keys match the ones written in startActivity.
        cityLevel = bundle.getInt("cityLevel", 0);
        cityId = bundle.getLong("cityId", 0);
        pCityId = bundle.getLong("pCityId", -1);

    }

    @Override
    public void initView() {
        super.initView();
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        city_list = (RecyclerView) findViewById(R.id.city_list);
        mStateView = (StateView) findViewById(R.id.sv_state);
        city_list.setLayoutManager(new LinearLayoutManager(this));
        // Registered here and unregistered in onDestroy, so the instance reacts to leaf picks for
        // as long as it lives.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        super.initListener();
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Built before the request so the callback has an adapter to fill; a level-0 adapter also
        // reseeds the shared selection map.
        cityAdapter = new CityAdapter(this, cityLevel);
        city_list.setAdapter(cityAdapter);
        modifyUserInfoModel = new ModifyUserInfoModel();
        modifyUserInfoModel.setCityListCallBack(this);
        modifyUserInfoModel.getCityList(cityLevel, cityId, pCityId);
        // Dialog id 2 is dismissed in both callbacks.
        showLoaddingDialog(2);
    }


    /**
     * Any CityInfo event closes this screen, whatever its level; the pick itself is already stored
     * in CityAdapter.selectList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CityInfo event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCitySuccess(List<CityInfo> cityInfoList, int requestType) {
        dissmissLoaddingDialog(2);
        // A null or empty list shows the no-network state, not the no-data state.
        if (cityInfoList == null || cityInfoList.size() == 0) {
            mStateView.setVisibility(View.VISIBLE);
            mStateView.setNoNetWorkShow();
        } else {
            mStateView.hideAllView();
            cityAdapter.setItems(cityInfoList);
        }
    }

    @Override
    public void onCityFail(String msg, int requestType, int errorCode) {
        dissmissLoaddingDialog(2);
        // Error code 13 is handled as an expired login: a toast, an ExitEvent broadcast and a
        // logout, while the state view is left untouched.
        if (errorCode == 13) {
            ToastUtil.showToast("登录失效，请重新登录");
            EventBus.getDefault().post(new ExitEvent());
            LoginModel loginModel = new LoginModel();
            loginModel.logout();
            return;
        }

        // Code -1 or the message "无网络" shows the no-network view; any other failure shows the
        // no-data view.
        if (errorCode == -1 || (!TextUtils.isEmpty(msg) && msg.equals("无网络")))
            mStateView.setNoNetWorkShow();
        else
            mStateView.setNoDataShow();
    }

}
