/*
 * Feedback form screen. It shows FeedBackTSDialog as soon as its data is initialised and keeps the
 * submit button disabled until both the opinion and contact fields contain non-blank text.
 * Submitting builds a FeedbackReq with user, app and device details and posts it through
 * FeedbackModel. The activity's callback shows a PayStateDialog in feedback mode on success and
 * closes the screen when that dialog is dismissed; on failure it shows a toast.
 */
package com.veltatix.user.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.UserInfo;
import com.veltatix.user.account.PayStateDialog;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.NvDeviceInfoUtils;

public class FeedbackActivity extends BaseAcivity implements View.OnClickListener {
    private CommonTopTitle topTitle;
    private TextView btn_submit;

    EditText opinions;
    EditText contact_info;
    private FeedBackTSDialog feedBackTSDialog;
    private PayStateDialog payStateDialog;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.feedback_layout;
    }

    @Override
    public void initView() {
        super.initView();
        topTitle = (CommonTopTitle) findViewById(R.id.topTitle);
        btn_submit = (TextView) findViewById(R.id.btn_submit);

        opinions = (EditText) findViewById(R.id.opinions);
        contact_info = (EditText) findViewById(R.id.contact_info);

        // Both hints are set with a text size of 13 through DensityUtils.setHintTextsize.
        opinions.setHint(DensityUtils.setHintTextsize(getResources().getString(R.string.feedback_opinions),13));
        contact_info.setHint(DensityUtils.setHintTextsize(getResources().getString(R.string.feedback_contact_info),13));
        // Submit starts disabled and is enabled only by the text watchers below.
        btn_submit.setEnabled(false);
     }

    @Override
    public void initData() {
        super.initData();
        topTitle.setTitle(getString(R.string.feed_back));

        // The dialog is created once and not shown again while it is already visible.
        if (feedBackTSDialog == null) {
            feedBackTSDialog = new FeedBackTSDialog(this);
        }
        if (!feedBackTSDialog.isShowing()) {
            feedBackTSDialog.show();
        }

    }

    private boolean isEmpty(EditText editText) {
        // Whitespace-only input counts as empty, so "   " does not enable submit.
        return TextUtils.isEmpty(editText.getText().toString().trim());
    }

    @Override
    public void initListener() {
        super.initListener();
        topTitle.getBackButton().setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        opinions.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field being edited is checked through the new text s, and the other field
                // through isEmpty. The button is on only when both contain non-blank text.
                if (!TextUtils.isEmpty(s.toString().trim()) &&
                        !isEmpty(contact_info)) {
                    btn_submit.setEnabled(true);
                } else {
                    btn_submit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        contact_info.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the opinions watcher, with the roles of the two fields swapped.
                if (!TextUtils.isEmpty(s.toString().trim()) &&
                        !isEmpty(opinions)) {
                    btn_submit.setEnabled(true);
                } else {
                    btn_submit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

     }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_top_title_back == id) {
            this.finish();
        } else if (v == btn_submit) {
            // This check does not trim, unlike the watchers. Submit is already disabled for blank
            // input, so this toast only covers the case where the button is pressed while opinions
            // is empty.
            if(TextUtils.isEmpty(opinions.getText().toString())){
                ToastUtils.showLong("请输入你的意见");
            }else {
                sendReq();
            }
        }
    }

    private void sendReq() {
        FeedbackReq feedbackReq = new FeedbackReq();
        // A user with an empty id is sent as "0".
        if (TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            feedbackReq.userId = "0";
        } else {
            feedbackReq.userId = UserInfo.getUser().getUserId();
        }
        feedbackReq.content = opinions.getText().toString();
        feedbackReq.contact = contact_info.getText().toString();
        NvDeviceInfoUtils deviceInfoUtils = new NvDeviceInfoUtils();
        feedbackReq.appVersion = deviceInfoUtils.getPackageVersionName();
        // Each part is trimmed and they are joined with single spaces, as system version,
        // manufacturer and model. The whole string is trimmed again, so an empty last part leaves
        // no trailing space.
        String versionMsg = NvDeviceInfoUtils.getSystemVersion().trim()+ " "
                +NvDeviceInfoUtils.getManufacturer().trim()+ " "
                +NvDeviceInfoUtils.getModel().trim();
        feedbackReq.deviceModel = versionMsg.trim();
        // The response is delivered to the feedbackResp field below.
        new FeedbackModel(feedbackResp).sendReq(feedbackReq);

    }

    IUICallBack<PublicResp> feedbackResp = new IUICallBack<PublicResp>() {
        @Override
        public void onSuccessUIThread(PublicResp publicResp, int i) {
            // The result dialog is created and switched to feedback mode only once. The dismiss
            // listener is set again on each success, so closing the dialog always finishes the
            // activity.
            if (payStateDialog==null){
                payStateDialog = new PayStateDialog(FeedbackActivity.this);
                payStateDialog.setFeedBackModel();
            }
            payStateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
            // The dialog is shown only when isValid reports true, and only if it is not already
            // showing.
            if (isValid()){
                if (!payStateDialog.isShowing()){
                    payStateDialog.show();
                }
            }
        }

        @Override
        public void onFailUIThread(String failMsg, int failType, int code) {
            // Failure keeps the form open with its text, so the user can submit again.
            ToastUtils.showLong(failMsg);
        }
    };
}
