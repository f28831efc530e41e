/*
 * Enterprise account login tab shown inside LoginActivity: it collects an account and a password,
 * checks only that both are non-empty, and passes them to LoginModel.eplogin with an IEPLoginRes
 * callback. The callback finishes the flow. On success it closes the loading dialog, connects IM
 * through NvRCIMHelper, posts LoginSuccessEvent, marks the user as enterprise in
 * SettingParamsUtils and finishes the host activity. On failure it refocuses the password field.
 * The listeners use views that initView looks up, so initView must run before initListener.
 */
package com.veltatix.user.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.im.model.NvRCIMHelper;
import com.veltatix.user.findpwd.EPFindPwdActivity;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 企业用户登录
 */
public class EnterpriseLoginFragment extends BaseFragment implements View.OnClickListener{

    private EditText enterprise_login_phone,enterprise_login_pwd;
    private TextView phone_num_error_enterprise;
    private TextView retrieve_password_enterprise;
    private TextView btn_login_enterprise;
    /**
     * Clear button for the password; the focus listener keeps it visible only while the password
     * field has focus.
     */
    private ImageView text_del_enterprise;

    public EnterpriseLoginFragment() {
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.enterprise_login;
    }

    @Override
    public void initView() {
        super.initView();
        enterprise_login_phone = (EditText) mRootView.findViewById(R.id.enterprise_login_phone);
        enterprise_login_pwd = (EditText) mRootView.findViewById(R.id.enterprise_login_pwd);
        phone_num_error_enterprise = (TextView) mRootView.findViewById(R.id.phone_num_error_enterprise);
        retrieve_password_enterprise = (TextView) mRootView.findViewById(R.id.retrieve_password_enterprise);
        btn_login_enterprise = (TextView) mRootView.findViewById(R.id.btn_login_enterprise);
        text_del_enterprise = (ImageView) mRootView.findViewById(R.id.text_del_enterprise);
        // The account hint is a literal string while the password hint comes from resources; both
        // get hint size 14 through DensityUtils.setHintTextsize.
        enterprise_login_phone.setHint(DensityUtils.setHintTextsize("点击输入账号", 14));
        enterprise_login_pwd.setHint(DensityUtils.setHintTextsize(getResources().getString(R.string.et_login_pwd), 14));
    }

    @Override
    public void initListener() {
        super.initListener();
        text_del_enterprise.setOnClickListener(this);
        btn_login_enterprise.setOnClickListener(this);
        retrieve_password_enterprise.setOnClickListener(this);

        enterprise_login_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    text_del_enterprise.setVisibility(View.VISIBLE);
                }else{
                    text_del_enterprise.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Returns true only for zero-length text, so whitespace counts as content; since the values
     * sent later are trimmed, an account of "   " passes this check and goes out as an empty
     * string.
     */
    private boolean isEmpty(EditText et) {
        return TextUtils.isEmpty(et.getText().toString());
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int i = view.getId();
        if (i == R.id.btn_login_enterprise) {
            // Both checks always run, so an empty account shows phone_num_error, while an empty
            // password only blocks the request without any visible marker.
            boolean isErr = false;

            if (isEmpty(enterprise_login_phone)) {
                phone_num_error_enterprise.setVisibility(View.VISIBLE);
                isErr = true;
            }

            if (isEmpty(enterprise_login_pwd)) {
                isErr = true;
            }

            if (!isErr) {
                // phone_num_error is hidden only here, once both fields are filled, so after a
                // failed check it stays shown until a later attempt passes.
                phone_num_error_enterprise.setVisibility(View.INVISIBLE);
                ((BaseFragmentActivity) getActivity()).showLoaddingDialog(2);
                // Unlike the personal tab, the account gets no digit check and no country prefix;
                // it is sent trimmed as typed.
                String num = enterprise_login_phone.getText().toString().trim();

                LoginModel loginModel = new LoginModel();
                loginModel.eplogin(num, enterprise_login_pwd.getText().toString().trim(), new IEPLoginRes() {
                    @Override
                    public void loginSuccess() {
                        // getActivity() is read again inside the callback because the fragment may
                        // have been detached while the request ran; a null activity skips only the
                        // dialog, the toast and the finish.
                        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
                        if (activity != null) {
                            activity.dissmissLoaddingDialog(2);
                            ToastUtil.showToast(activity, R.string.login_success);
                        }
                        // These steps run even without an activity: IM connects, LoginSuccessEvent
                        // goes out on the default EventBus, and the enterprise flag is stored.
                        NvRCIMHelper.getInstance().connectWithToken();
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        SettingParamsUtils.getInstance().setIsEPUser(true);
                        if (activity != null) {
                            // Finishing the host activity closes both login tabs together.
                            activity.finish();
                        }
                    }

                    @Override
                    public void loginFail(String errorMsg, int type, int ErrorNo) {
                        // errorMsg, type and ErrorNo are ignored and a generic toast is shown;
                        // requesting focus on the password also brings back the clear button
                        // through the focus listener.
                        enterprise_login_pwd.requestFocus();
                        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
                        if (activity != null) {
                            activity.dissmissLoaddingDialog(2);
                            ToastUtil.showToast(activity, R.string.login_failed);
                        }
                    }
                });
            }

        }  else if (i == R.id.retrieve_password_enterprise) {
            // The untrimmed account text is passed along so the find-password screen starts with
            // it.
            EPFindPwdActivity.startFindPwdActivity(getActivity(), enterprise_login_phone.getText().toString());
        }else if (i == R.id.text_del_enterprise) {
            enterprise_login_pwd.setText("");
        }
    }
}
