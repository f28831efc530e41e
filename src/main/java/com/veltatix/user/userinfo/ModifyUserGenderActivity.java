/*
 * Shows two tappable options built in code, marks the one that matches the cached user's gender,
 * and on a tap sends that gender to ModifyUserInfoModel as a one-field change. A tap on the
 * current value closes the screen without sending a request. When the server accepts, the cached
 * user is updated before the screen finishes with RESULT_OK; on failure the screen stays open.
 */
package com.veltatix.user.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.login.GenderType;
import com.veltatix.util.ToastUtil;

/**
 * Picks the user's gender, 1 男 or 2 女, and saves it at once. The caller reads the new value
 * from the cached user info when the result is RESULT_OK.
 */
public class ModifyUserGenderActivity extends Activity implements View.OnClickListener, IUICallBack<PublicDataResp> {
    public static int Req = 0x10193;

    private TextView tv_male;
    private TextView tv_female;
    /**
     * The value last sent. onSuccessUIThread copies it into the cached user, so it must be set
     * before the request goes out.
     */
    private int gender;
    private ModifyUserInfoModel modifyUserInfoModel;

    public static void startActivity(Context activity) {
        Intent intent = new Intent(activity, ModifyUserGenderActivity.class);
        ((Activity) activity).startActivityForResult(intent, Req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tv_male = addOption(root, "男");
        tv_female = addOption(root, "女");
        setContentView(root);
        // Only the option equal to the cached value starts selected; any other value leaves both
        // options unselected.
        int current = UserInfo.getUser().getUserInfo().gender;
        tv_male.setSelected(current == GenderType.MALE);
        tv_female.setSelected(current == GenderType.FEMALE);
        modifyUserInfoModel = new ModifyUserInfoModel();
        modifyUserInfoModel.setCallBackRef(this);
    }

    private TextView addOption(LinearLayout root, String text) {
        TextView option = new TextView(this);
        // 15 dp in pixels; at density 3.0 this is 45 px.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        option.setPadding(padding, padding, padding, padding);
        option.setText(text);
        option.setOnClickListener(this);
        root.addView(option, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return option;
    }

    @Override
    public void onClick(View v) {
        // Any view other than tv_male counts as female, since only the two options have this
        // listener.
        gender = v == tv_male ? GenderType.MALE : GenderType.FEMALE;
        // There is nothing to save when the choice equals the cached gender.
        if (gender == UserInfo.getUser().getUserInfo().gender) {
            finish();
            return;
        }
        ModifyUserInfoReqNew req = new ModifyUserInfoReqNew();
        req.setGender(gender);
        req.setUpdate_field("gender");
        modifyUserInfoModel.modifyUserInfo(req);
    }

    @Override
    public void onSuccessUIThread(PublicDataResp resp, int reqType) {
        UserInfoResp user = UserInfo.getUser().getUserInfo();
        user.gender = gender;
        UserInfo.getUser().updateUserInfo(user);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFailUIThread(String msg, int reqType, int errorCode) {
        // The cached gender is unchanged, so another tap sends the request again.
        ToastUtil.showToast("保存失败，请再次保存");
    }
}
