/*
 * Screen for choosing interest tags from a server list shown in a three-column grid, and for
 * proposing a new tag. initData creates the model, registers this activity as both the weak UI
 * callback and the interest-list listener, and loads the tags; StateView shows load problems and
 * its refresh reloads. Selections live in InterestAdapter's static selectList, which the save
 * reads, a successful save copies into the cached user info, and onDestroy clears. A proposed tag
 * is text-checked and then sent with flag 102, while saves use 101; both result callbacks branch
 * on those codes. finish returns RESULT_OK only after a successful save.
 */
package com.veltatix.user.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.InterestTags;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.login.LoginModel;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.ItemTouchHelper.ChannelItemDecoration;

import org.greenrobot.eventbus.EventBus;

public class ModifyUserInterestActivity extends BaseAcivity implements View.OnClickListener, IOnStateViewRefresh, IUICallBack<PublicDataResp>, IGetInterestListCallBack {

    private ImageView iv_title_back;
    private TextView tv_save_userinfo,submit_interest, tv_submit_success;
    private RecyclerView interest_list;
    private EditText et_user_new_interest;
    private InterestAdapter interestAdapter;
    private ModifyUserInfoModel modifyUserInfoModel;
    private StateView mStateView;
    private boolean isSuccess;
    /**
     * Request code under which the caller receives this screen's result.
     */
    public static int Req = 1022;

    /**
     * context is cast to Activity, so a non-Activity context throws ClassCastException.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ModifyUserInterestActivity.class);
        ((Activity) context).startActivityForResult(intent, Req);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_modify_userinterest;
    }

    @Override
    public void initView() {
        super.initView();
        tv_save_userinfo = (TextView) findViewById(R.id.tv_save_userinfo);
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        interest_list = (RecyclerView) findViewById(R.id.interest_list);
        mStateView = (StateView) findViewById(R.id.sv_state);
        et_user_new_interest = (EditText) findViewById(R.id.et_user_new_interest);
        submit_interest = (TextView) findViewById(R.id.submit_interest);
        tv_submit_success = (TextView) findViewById(R.id.tv_submit_success);
        // Spacing is set for 3 columns at 8 dp, matching the grid's span count of 3 below.
        ChannelItemDecoration channelItemDecoration = new ChannelItemDecoration(3, DensityUtils.dp2px(this, 8), true);
        interest_list.setLayoutManager(new GridLayoutManager(this, 3));
        interest_list.addItemDecoration(channelItemDecoration);
        interestAdapter = new InterestAdapter(this);
        interest_list.setAdapter(interestAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        iv_title_back.setOnClickListener(this);
        tv_save_userinfo.setOnClickListener(this);
        submit_interest.setOnClickListener(this);
        mStateView.setOnStateViewRefresh(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The save button is shown selected here, deselected when loading fails and selected again
        // when tags arrive.
        tv_save_userinfo.setSelected(true);
        modifyUserInfoModel = new ModifyUserInfoModel();
        // Registers this activity to receive modifyUserInfo results, which arrive in
        // onSuccessUIThread and onFailUIThread with requestCode 101 or 102.
        modifyUserInfoModel.setCallBackRef(this);
        modifyUserInfoModel.setInterestListCallBack(this);
        modifyUserInfoModel.getInterestsList();
        et_user_new_interest.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The submit button is enabled exactly when the input is non-empty.
                int length = et_user_new_interest.getText().toString().length();
                submit_interest.setEnabled(length > 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == iv_title_back) {
            finish();
        } else if (v == tv_save_userinfo) {
            // selectList is static, so this checks whatever the adapter currently holds; an empty
            // selection only shows a toast.
            if (InterestAdapter.selectList.size() == 0) {
                ToastUtil.showToast("你还没有选择自己喜欢的");
                return;
            }
            // If the adapter reports no change, the screen closes without a request and isSuccess
            // stays false, so the result is RESULT_CANCELED.
            if (interestAdapter.isModify) {
                saveInterest();
            } else {
                finish();
            }
        }else if(v == submit_interest){
            submitNewInterest();
        }
    }

    /**提交新兴趣*/
    private void submitNewInterest(){
        // The text is checked before it is submitted; the outcome arrives in callBack below.
        modifyUserInfoModel.checkText(et_user_new_interest.getText().toString(),UserInfo.getUser().getUserId(),callBack);
    }

    private IUICallBack<CheckjValidResp> callBack = new IUICallBack<CheckjValidResp>() {
        @Override
        public void onSuccessUIThread(CheckjValidResp ckVResp, int flag) {
            // Only actionNo 2 rejects the text; any other value, including the manual-review value
            // 3, submits it, and errNo is not examined.
            if(ckVResp.actionNo == 2){
                ToastUtil.showToast(getString(R.string.check_name_err));
            } else {
                ModifyUserInfoReqNew modifyUserInfoReq = new ModifyUserInfoReqNew();
                modifyUserInfoReq.setInterest_tag_name(et_user_new_interest.getText().toString());
                modifyUserInfoReq.setUpdate_field("interest_tag_name");
                // Flag 102 makes the result land in the new-tag branches of the callbacks.
                modifyUserInfoModel.modifyUserInfo(modifyUserInfoReq,102);
            }
        }

        @Override
        public void onFailUIThread(String errString, int requestCode, int errNo) {
            ToastUtil.showToast(getString(R.string.save_fail));
        }
    };

    @Override
    public void refreshForNoData() {
        refreshForNoNetWork();
    }

    @Override
    public void refreshForNoNetWork() {
        modifyUserInfoModel.getInterestsList();
    }

    private void saveInterest() {
        ModifyUserInfoReqNew modifyUserInfoReq = new ModifyUserInfoReqNew();
        List<Integer> list=new ArrayList<>();
        // The map keys are the tag ids, collected in the map's iteration order.
        for (Map.Entry<Integer,InterestTags> stringEntry:InterestAdapter.selectList.entrySet())
        {
            list.add(stringEntry.getKey());
        }
        String tag_ids=MSJsonUtils.toJson(list);
        // Strips the JSON array brackets to leave a comma-separated list; for example, [3,7]
        // becomes "3,7". The check on an empty selection keeps this from running on an empty list.
        modifyUserInfoReq.setInterest_tag_ids(tag_ids.substring(1,tag_ids.length()-1));
        modifyUserInfoReq.setUpdate_field("interest_tag_ids");
        modifyUserInfoModel.modifyUserInfo(modifyUserInfoReq,101);
    }

    @Override
    public void finish() {
        // isSuccess becomes true only in the 101 success branch, so every other exit reports
        // RESULT_CANCELED.
        setResult(isSuccess ? RESULT_OK : RESULT_CANCELED);
        super.finish();
    }

    @Override
    public void onSuccessUIThread(PublicDataResp publicDataResp, int requestCode) {
        // Only a successful save rewrites the cached user info, replacing its interest tags with
        // the selected tag objects before closing.
        if(101 == requestCode) {
            isSuccess = true;
            UserInfoResp userInfoResp = UserInfo.getUser().getUserInfo();
            List<InterestTags> list=new ArrayList<>();
            for (Map.Entry<Integer,InterestTags> stringEntry:InterestAdapter.selectList.entrySet())
            {
                list.add(stringEntry.getValue());
            }
            userInfoResp.setInterest_tags(list);
            UserInfo.getUser().updateUserInfo(userInfoResp);
            finish();
        }else if(102 == requestCode){
            // Clearing the text also fires the watcher, and submit is disabled directly as well;
            // the success label hides after 10000 ms.
            et_user_new_interest.setText("");
            submit_interest.setEnabled(false);
            tv_submit_success.setVisibility(View.VISIBLE);
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_submit_success.setVisibility(View.GONE);
                }
            },10000);
        }

    }

    @Override
    public void onFailUIThread(String msg, int requestCode, int errNo) {
        // Only save failures reset isSuccess; new-tag failures just show a toast.
        if (101 == requestCode) {
            isSuccess = false;
            String toast;
            if (errNo == 13) {//表示登陆失效
                // ExitEvent is posted and the session is logged out before the toast is shown.
                EventBus.getDefault().post(new ExitEvent());
                final LoginModel loginModel = new LoginModel();
                loginModel.logout();
                toast = "登录失效，请重新登录";
            } else {
                toast = "保存失败，请再次保存";
            }
            ToastUtil.showToast(toast);
        }else if(102 == requestCode){
            ToastUtil.showToast("提交失败，请再次提交");
        }
    }

    @Override
    public void onInterestSuccess(List<InterestTags> interests, int flag) {
        // An empty or null list shows the no-network view, not the no-data view.
        if (interests == null || interests.size() == 0) {
            mStateView.setVisibility(View.VISIBLE);
            mStateView.setNoNetWorkShow();
            return;
        }
        tv_save_userinfo.setSelected(true);
        mStateView.hideAllView();
        interestAdapter.setItems(interests);
    }

    @Override
    public void onInterestFail(String errString, int requestCode, int errNo) {
        mStateView.setVisibility(View.VISIBLE);
        tv_save_userinfo.setSelected(false);
        // errNo -1 or the client's no-network message selects the network view and toast; any
        // other failure shows the no-data view.
        if (-1 == errNo || (!TextUtils.isEmpty(errString) && errString.equals("无网络"))) {
            mStateView.setNoNetWorkShow("哎呀，网络不太好");
            ToastUtil.showToast("哎呀，网络不太好");
        } else {
            mStateView.setNoDataShow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // selectList is static and outlives the activity, so it is cleared here to avoid carrying
        // selections into the next visit.
        InterestAdapter.selectList.clear();
    }
}
