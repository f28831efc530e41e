/*
 * Fragment for the agreement step of editor registration. It shows a struck-through price, a link
 * to the bundled agreement page and a pay button. The pay button opens loading dialog 2 and asks
 * EditorController to submit the audit status. The controller answers through Success or Fail,
 * which both close that dialog, and on success the host's IEditorRegClickCallBack moves on via
 * editorAudit. Payment callbacks from MSWXPayController.MSPayCallback lead to the same editorAudit
 * call on success.
 */
package ms.com.main.library.mine.editor;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.pay.model.MSWXPayController;
import com.veltatix.widget.MSWebPageActivity;

import ms.com.main.library.R;
import ms.com.main.library.mine.editor.interfaces.IEditorRegClickCallBack;
import ms.com.main.library.mine.editor.interfaces.ISetAuditStatusBack;

public class EditorRegAgreementFragment extends BaseFragment
implements View.OnClickListener, MSWXPayController.MSPayCallback, ISetAuditStatusBack {
    private TextView tv_editor_price;
    private TextView tv_pay;

    private TextView tv_editor_agree;

    private IEditorRegClickCallBack mIEditorRegClickCallBack;
    private EditorController mController;
    /**
     * Holds the latest flag passed to paying().
     */
    private boolean isPaying = false;

    private int editor_status;
    private int editor_err_type;
    private float pay_price;
    private String order_code;

    public void setmIEditorRegClickCallBack(IEditorRegClickCallBack mIEditorRegClickCallBack) {
        this.mIEditorRegClickCallBack = mIEditorRegClickCallBack;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_editor_reg_agree;
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // The bundle must be non-null. Missing keys fall back to status 0, error type 1, price 1
        // and an empty order code.
        editor_status = bundle.getInt(EditorRegisterActivity.EDITOR_STATUS,
                0);
        editor_err_type = bundle.getInt(EditorRegisterActivity.EDITOR_ERR_TYPE,
                1);
        // PAY_PRICE is read with getInt, so pay_price always holds a whole number, for example
        // 1.0f when the key is absent.
        pay_price = bundle.getInt(EditorRegisterActivity.PAY_PRICE,1);
        order_code = bundle.getString(EditorRegisterActivity.ORDER_CODE,"");
    }

    @Override
    public void initView() {
        super.initView();
        tv_editor_price = (TextView) mRootView.findViewById(R.id.tv_editor_price);
        tv_pay = (TextView) mRootView.findViewById(R.id.tv_pay);
        tv_editor_agree = (TextView) mRootView.findViewById(R.id.tv_editor_agree);
    }

    @Override
    public void initData() {
        super.initData();
        // setFlags replaces the paint's whole flag set with strike-through, so the price is drawn
        // crossed out.
        tv_editor_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public void initListener() {
        super.initListener();
        tv_editor_agree.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by identity against the fields found in initView.
        if (v == tv_pay) {
            //提交认证状态
            ((BaseFragmentActivity)getActivity()).showLoaddingDialog(2);
            // mController exists only after initController has run, and the result comes back
            // through Success or Fail.
            mController.setAuditStatus();
        }else if (v == tv_editor_agree) {
            //点击进入认证协议页面
            MSWebPageActivity.actionStart(getActivity(),"file:///android_asset/cutter_agreement.html");

        }
    }

    @Override
    public BaseController initController() {
        // Registering this fragment as the ISetAuditStatusBack routes the controller's audit
        // result to Success and Fail.
        mController = new EditorController(this);
        mController.setmISetAuditStatusBack(this);
        return mController;
    }

    @Override
    public void success() {
        // On payment success the user sees a toast and then advances to the same next step as
        // Success.
        ToastUtils.showShort("支付成功");
        //支付成功进入下一个界面
        if (null != mIEditorRegClickCallBack) {
            mIEditorRegClickCallBack.editorAudit();
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void paying(boolean isPaying) {
        this.isPaying = isPaying;
    }


    @Override
    public void Success()
    {
        // The reply can arrive after the fragment has left its activity, so the dialog is closed
        // only if the activity is still there and valid.
        BaseFragmentActivity activity=(BaseFragmentActivity) getActivity();
        if(activity != null && activity.isValid()) {
            activity.dissmissLoaddingDialog(2);
        }

        //认证状态提交成功，进入下一个界面
        if (null != mIEditorRegClickCallBack)
        {
            mIEditorRegClickCallBack.editorAudit();
        }
    }

    @Override
    public void Fail(String message)
    {
        BaseFragmentActivity activity=(BaseFragmentActivity) getActivity();
        if(activity != null && activity.isValid()) {
            activity.dissmissLoaddingDialog(2);
        }

        // The toast is shown even when the activity is gone, because only the dialog needs it.
        ToastUtils.showShort(message);
    }
}
