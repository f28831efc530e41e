/*
 * Runs a four-page editor certification flow in one activity: two personal-info pages, an
 * agreement page and an audit page, all placed in the editor_steps_frame container. The
 * startActivity helpers put the start page, status, error type and optional reason into the
 * intent, and initParams reads them back with defaults. Pages switch by hiding currentFragemnt and
 * then adding or showing the next fragment, while the step header above is updated to match. The
 * step fragments report their clicks through IEditorRegClickCallBack, and EditorController reports
 * submit and update results back here. Those results open the agreement or audit page, or show a
 * toast.
 */
package ms.com.main.library.mine.editor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.personal.dto.EditorRegVideo;

import java.util.ArrayList;
import java.util.List;

import ms.com.main.library.R;
import ms.com.main.library.mine.editor.dto.EditorSubmitReq;
import ms.com.main.library.mine.editor.dto.EditorSubmitResp;
import ms.com.main.library.mine.editor.dto.GetEditorInfoResp;
import ms.com.main.library.mine.editor.dto.UpdateEditorInfoReq;
import ms.com.main.library.mine.editor.interfaces.IEditorRegClickCallBack;
import ms.com.main.library.mine.editor.interfaces.ISubEditorInfoBack;
import ms.com.main.library.mine.editor.interfaces.IUpdateEditorInfoBack;

/**
 * 剪辑师注册/提交
 */
public class EditorRegisterActivity extends BaseFragmentActivity implements IEditorRegClickCallBack,
    ISubEditorInfoBack, IUpdateEditorInfoBack {
    /**
     * The fragment now visible in the frame. Every show method hides it first and then reassigns
     * it, so the next hide always targets the page on screen. The back handlers check its type to
     * decide whether to save.
     */
    private Fragment currentFragemnt;
    /**
     * These keys are shared by the launch intent extras, initParams and the argument bundles built
     * for each step fragment.
     */
    public static String PAGENUM = "pageNum";
    public static String PAY_PRICE = "pay_price";
    public static String EDITOR_STATUS = "editor_status";
    public static String EDITOR_ERR_TYPE = "editor_err_type";
    public static String ORDER_CODE = "order_code";
    public static String EDITOR_ERR_REASON = "editor_err_reason";
    private CommonTopTitle editor_reg_title;
    private TextView steps_1;
    private TextView steps_2;
    private LinearLayout ll_steps_1;
    private TextView editor_steps_1;
    private TextView editor_steps_1_name;

    private LinearLayout ll_steps_3;
    private TextView editor_steps_3;
    private TextView editor_steps_3_name;

    private LinearLayout ll_steps_2;
    private TextView editor_steps_2;
    private TextView editor_steps_2_name;
    /**
     * An editor_status of 4 picks the modification title. An editor_err_type of 1 makes a step-two
     * update resend asset ids with type 1; any other value sends type 2 without assets.
     */
    private int editor_status, editor_err_type;

    private EditorController mEditorController;
    private EditorRegStepOneFragment mEditorRegStepOneFragment;
    private EditorRegStepTwoFragment mEditorRegStepTwoFragment;
    private EditorRegAgreementFragment mEditorRegAgreementFragment;
    private EditorRegAuditFragment mEditorRegAuditFragment;
    private String editor_err_reason;

    // 用以判断StepTwo是否为首次进入或者从StepOne返回,只要点击上一步则不再认为首次进入
    private boolean isFirstIn = true;

    //进入界面时展示的页面
    private int pageNum = 1;

    //直接跳转至该界面，但不需要返回值
    public static void startActivity(Context context, int pageNum, int editor_status, int
        editor_err_type) {
        // This overload writes no reason extra, so initParams falls back to an empty reason.
        Intent intent = new Intent(context, EditorRegisterActivity.class);
        intent.putExtra(PAGENUM, pageNum);
        intent.putExtra(EDITOR_STATUS, editor_status);
        intent.putExtra(EDITOR_ERR_TYPE, editor_err_type);
        context.startActivity(intent);
    }

    //跳转至该界面，并带上审核失败原因
    public static void startActivity(Context context, int pageNum, int editor_status, int
        editor_err_type, String editor_err_reason) {
        Intent intent = new Intent(context, EditorRegisterActivity.class);
        intent.putExtra(PAGENUM, pageNum);
        intent.putExtra(EDITOR_STATUS, editor_status);
        intent.putExtra(EDITOR_ERR_TYPE, editor_err_type);
        intent.putExtra(EDITOR_ERR_REASON, editor_err_reason);
        context.startActivity(intent);
    }


    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // With no extras, the flow starts at page 1 (step one), with status 0 and error type 1.
        pageNum = bundle.getInt(PAGENUM, 1);
        editor_status = bundle.getInt(EDITOR_STATUS, 0);
        editor_err_type = bundle.getInt(EDITOR_ERR_TYPE, 1);
        editor_err_reason = bundle.getString(EDITOR_ERR_REASON, "");
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_editor_register;
    }

    @Override
    public void initView() {
        super.initView();
        editor_reg_title = (CommonTopTitle) findViewById(R.id.editor_reg_title);

        steps_1 = (TextView) findViewById(R.id.steps_1);
        steps_2 = (TextView) findViewById(R.id.steps_2);

        ll_steps_1 = (LinearLayout) findViewById(R.id.ll_steps_1);
        editor_steps_1 = (TextView) findViewById(R.id.editor_steps_1);
        editor_steps_1_name = (TextView) findViewById(R.id.editor_steps_1_name);

        ll_steps_3 = (LinearLayout) findViewById(R.id.ll_steps_3);
        editor_steps_3 = (TextView) findViewById(R.id.editor_steps_3);
        editor_steps_3_name = (TextView) findViewById(R.id.editor_steps_3_name);

        ll_steps_2 = (LinearLayout) findViewById(R.id.ll_steps_2);
        editor_steps_2 = (TextView) findViewById(R.id.editor_steps_2);
        editor_steps_2_name = (TextView) findViewById(R.id.editor_steps_2_name);
    }

    @Override
    public void initListener() {
        // The title's back button saves the data of either personal-info page before finishing.
        // The agreement and audit pages finish without saving.
        editor_reg_title.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFragemnt instanceof EditorRegStepOneFragment) {
                    ((EditorRegStepOneFragment) currentFragemnt).saveData();
                }
                if (currentFragemnt instanceof EditorRegStepTwoFragment) {
                    ((EditorRegStepTwoFragment) currentFragemnt).saveData();
                }
                finish();
            }
        });
    }

    // 返回键：保存当前页数据后退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same handling as the title back button. Returning true consumes the key, so the base
        // class does not handle the back press a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragemnt instanceof EditorRegStepOneFragment) {
                ((EditorRegStepOneFragment) currentFragemnt).saveData();
            }
            if (currentFragemnt instanceof EditorRegStepTwoFragment) {
                ((EditorRegStepTwoFragment) currentFragemnt).saveData();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initData() {
        super.initData();
        // 切换标题名称
        if (editor_status != 4) {
            editor_reg_title.setTitle("认证剪辑师");
        } else {
            editor_reg_title.setTitle("修改剪辑师认证信息");
        }

        // All four fragments are created up front and given this activity as their click callback,
        // so any of them can be shown later. initFragment adds only the starting one.
        mEditorRegStepOneFragment = new EditorRegStepOneFragment();
        mEditorRegStepOneFragment.setmIEditorRegClickCallBack(this);

        mEditorRegStepTwoFragment = new EditorRegStepTwoFragment();
        mEditorRegStepTwoFragment.setmIEditorRegClickCallBack(this);

        mEditorRegAgreementFragment = new EditorRegAgreementFragment();
        mEditorRegAgreementFragment.setmIEditorRegClickCallBack(this);

        mEditorRegAuditFragment = new EditorRegAuditFragment();
        mEditorRegAuditFragment.setmIEditorRegClickCallBack(this);

        //设置当前页面
        setCurFragment();
        initFragment();
    }

    //设置当前页面
    private void setCurFragment() {
        // Maps the start page to its header state and fragment. Any value other than 1 to 4
        // selects no fragment and sets no header step.
        switch (pageNum) {
            case 1:
                setStep1_1();
                currentFragemnt = mEditorRegStepOneFragment;
                break;
            case 2:
                setStep1_2();
                currentFragemnt = mEditorRegStepTwoFragment;
                break;
            case 3:
                setStep2();
                currentFragemnt = mEditorRegAgreementFragment;
                break;
            case 4:
                setStep3();
                currentFragemnt = mEditorRegAuditFragment;
                break;
            default:
                break;
        }
    }

    private void initFragment() {
        // Arguments are set before the fragment is added, so the starting page can read status,
        // error type and reason when it is created.
        Bundle bundle = new Bundle();
        bundle.putInt(EDITOR_STATUS, editor_status);
        bundle.putInt(EDITOR_ERR_TYPE, editor_err_type);
        bundle.putString(EDITOR_ERR_REASON, editor_err_reason);
        currentFragemnt.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.editor_steps_frame, currentFragemnt);
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved. The cost is that this transaction is not kept if the activity is later
        // restored.
        ft.commitAllowingStateLoss();
    }

    private void showRegStepOne() {
        setStep1_1();
        // The transaction runs only when step one is hidden, that is, when another page was shown
        // over it. Otherwise only the header text changes.
        if (mEditorRegStepOneFragment.isHidden()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(currentFragemnt);
            ft.show(mEditorRegStepOneFragment);
            ft.commitAllowingStateLoss();
            currentFragemnt = mEditorRegStepOneFragment;
        }
    }

    private void setStep1_1() {
        ll_steps_1.setSelected(true);
        editor_steps_1_name.setText("个人信息(1/2)");
    }

    private void showRegStepTwo(GetEditorInfoResp resp) {
        setStep1_2();
        Bundle bundle = new Bundle();
        bundle.putInt(EDITOR_STATUS, editor_status);
        bundle.putInt(EDITOR_ERR_TYPE, editor_err_type);
        bundle.putString(EDITOR_ERR_REASON, editor_err_reason);
        mEditorRegStepTwoFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(currentFragemnt);
        // isFirstIn stays true until the user presses previous on step two. On the first visit,
        // step two must be added; after that it is already in the frame and only needs showing.
        // Example: step one, then next (add), then previous (isFirstIn becomes false), then next
        // again (show).
        if (isFirstIn) {
            ft.add(R.id.editor_steps_frame, mEditorRegStepTwoFragment);
        } else {
            ft.show(mEditorRegStepTwoFragment);
        }
        ft.commitAllowingStateLoss();
        currentFragemnt = mEditorRegStepTwoFragment;

    }

    private void setStep1_2() {
        ll_steps_1.setSelected(true);
        editor_steps_1_name.setText("个人信息(2/2)");
    }

    private void showRegAgreement(String order_code, int pay_price) {
        setStep2();
        Bundle bundle = new Bundle();
        bundle.putInt(EDITOR_STATUS, editor_status);
        bundle.putInt(EDITOR_ERR_TYPE, editor_err_type);
        bundle.putString(ORDER_CODE, order_code);
        bundle.putFloat(PAY_PRICE, pay_price);

        mEditorRegAgreementFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(currentFragemnt);
        // The agreement and audit pages are always added rather than shown, because each is
        // entered once, forward from an earlier page.
        ft.add(R.id.editor_steps_frame, mEditorRegAgreementFragment);
        ft.commitAllowingStateLoss();
        currentFragemnt = mEditorRegAgreementFragment;

    }

    private void setStep2() {
        ll_steps_1.setSelected(true);
        // Marks step one as finished: the number text is cleared and replaced by the achieved
        // icon, and step two and the connector steps_1 are highlighted.
        editor_steps_1_name.setText("   个人信息   ");
        editor_steps_1_name.setSelected(false);
        editor_steps_1.setText("");
        editor_steps_1.setBackgroundResource(R.mipmap.icut_sign_step_achieve);
        ll_steps_2.setSelected(true);
        steps_1.setSelected(true);
    }

    private void showRegAudit() {
        setStep3();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(currentFragemnt);
        ft.add(R.id.editor_steps_frame, mEditorRegAuditFragment);
        ft.commitAllowingStateLoss();
        currentFragemnt = mEditorRegAuditFragment;
    }

    /**
     * Marks steps one and two as finished with the achieved icon, lights both connectors and
     * selects step three.
     */
    private void setStep3() {
        ll_steps_1.setSelected(true);
        editor_steps_1_name.setText("   个人信息   ");
        editor_steps_1_name.setSelected(false);
        editor_steps_1.setText("");
        editor_steps_1.setBackgroundResource(R.mipmap.icut_sign_step_achieve);
        steps_1.setSelected(true);

        ll_steps_2.setSelected(true);
        editor_steps_2_name.setSelected(false);
        editor_steps_2.setText("");
        editor_steps_2.setBackgroundResource(R.mipmap.icut_sign_step_achieve);
        steps_2.setSelected(true);

        ll_steps_3.setSelected(true);
    }

    @Override
    public BaseController initController() {
        // The controller sends both submission and update results back to this activity. The base
        // class takes it as this screen's controller.
        mEditorController = new EditorController(this);
        mEditorController.setmISubEditorInfoBack(this);
        mEditorController.setmIUpdateEditorInfoBack(this);
        return mEditorController;
    }

    @Override
    public void stepOneNextClick(GetEditorInfoResp resp, boolean isUpdate) {
        // In update mode, step one sends only the asset ids with type 3 and skips step two
        // entirely. On success, updateEdtorSuccess opens the audit page.
        if (isUpdate) {
            showLoaddingDialog(2);
            UpdateEditorInfoReq req = new UpdateEditorInfoReq();
            List<Integer> asset_ids = new ArrayList<>();
            List<EditorRegVideo> asset_list = resp.getAsset_list();
            if (asset_list != null) {
                for (int i = 0; i < asset_list.size(); i++) {
                    asset_ids.add(asset_list.get(i).getAsset_id());
                }
            }
            String isJons = MSJsonUtils.toJson(asset_ids);
            req.setType(3);
            // substring drops the first and last characters. If the list serialises as [12,34],
            // the value sent is 12,34; an empty list gives an empty string.
            req.setAsset_ids(isJons.substring(1, isJons.length() - 1));// 去掉前面的中括号和后面的中括号
            mEditorController.upDateEditorInfo(req);
        } else {
            showRegStepTwo(resp);
        }

    }

    @Override
    public void stepTwoNextClick(GetEditorInfoResp resp, boolean isUpdate, String code) {
        // In both branches the loading dialog is closed in the success or fail callback that the
        // controller invokes.
        showLoaddingDialog(2);
        if (isUpdate) {
            // 提交修改
            showLoaddingDialog(2);
            UpdateEditorInfoReq req = new UpdateEditorInfoReq();

            // Error type 1 resubmits the video assets along with the identity fields. Any other
            // type sends only the identity fields and phone, with the verification code.
            if (editor_err_type == 1) {
                List<Integer> asset_ids = new ArrayList<>();
                List<EditorRegVideo> asset_list = resp.getAsset_list();
                if (asset_list != null) {
                    for (int i = 0; i < asset_list.size(); i++) {
                        asset_ids.add(asset_list.get(i).getAsset_id());
                    }
                }
                String isJons = MSJsonUtils.toJson(asset_ids);
                req.setType(1);
                req.setAsset_ids(isJons.substring(1, isJons.length() - 1));// 去掉前面的中括号和后面的中括号
            } else {
                req.setType(2);
            }
            req.setReal_name(resp.getReal_name());
            req.setId_number(resp.getId_number());
            req.setId_card_hand(resp.getId_card_hand());
            req.setId_card_positive(resp.getId_card_positive());
            req.setId_card_back(resp.getId_card_back());
            req.setPhone(resp.getPhone());
            req.setCode(code);
            mEditorController.upDateEditorInfo(req);
        } else {
            // 首次提交
            EditorSubmitReq req = new EditorSubmitReq();
            req.setTag_ids(resp.getTag_ids());
            List<Integer> asset_ids = new ArrayList<>();
            List<EditorRegVideo> asset_list = resp.getAsset_list();
            if (asset_list != null) {
                for (int i = 0; i < asset_list.size(); i++) {
                    asset_ids.add(asset_list.get(i).getAsset_id());
                }
            }
            String isJons = MSJsonUtils.toJson(asset_ids);
            req.setAsset_ids(isJons.substring(1, isJons.length() - 1));// 去掉前面的中括号和后面的中括号
            req.setReal_name(resp.getReal_name());
            req.setId_number(resp.getId_number());
            req.setId_card_hand(resp.getId_card_hand());
            req.setId_card_positive(resp.getId_card_positive());
            req.setId_card_back(resp.getId_card_back());
            req.setDesc(resp.getDesc());
            req.setPhone(resp.getPhone());
            req.setCode(code);
            mEditorController.submitEditorInfo(req);
        }
    }

    @Override
    public void stepTwoPerClick(GetEditorInfoResp resp, boolean isUpdate) {
        // From now on, step two is shown again instead of being added a second time.
        isFirstIn = false;
        // 点上一步，回到第一页
        showRegStepOne();
    }

    @Override
    public void editorAudit() {
        showRegAudit();
    }

    @Override
    public void editorPay(GetEditorInfoResp resp) {
    }

    @Override
    public void subEdtorSuccess(EditorSubmitResp resp) {// 提交成功
        dissmissLoaddingDialog(2);
        // After a first submission succeeds, the agreement page opens with an empty order code and
        // a price of 0.
        showRegAgreement("", 0);
    }

    @Override
    public void subEdtorFail(String mag, int errorCode, int errorType) {// 提交失败
        dissmissLoaddingDialog(2);
        ToastUtils.showShort(TextUtils.isEmpty(mag) ? "提交失败" : mag);
        // 重新提交时清空下数据
        if (mEditorRegStepTwoFragment != null) {
            mEditorRegStepTwoFragment.clearData();
        }
    }

    @Override
    public void updateEdtorSuccess() {// 修改成功
        dissmissLoaddingDialog(2);
        // A successful update goes straight to the audit page and skips the agreement page.
        showRegAudit();
    }

    @Override
    public void updateEdtorFail(String mag, int errorCode, int errorType) {// 修改失败
        dissmissLoaddingDialog(2);
        String toast = TextUtils.isEmpty(mag) ? "修改失败" : mag;
        ToastUtils.showShort(toast);
        ToastUtils.showShort(toast);
    }

    /**
     * 将返回结果转发给个人信息两个页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both personal-info fragments receive every result, even if one of them is hidden.
        super.onActivityResult(requestCode, resultCode, data);
        if (mEditorRegStepOneFragment != null) {
            mEditorRegStepOneFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mEditorRegStepTwoFragment != null) {
            mEditorRegStepTwoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
