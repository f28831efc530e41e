/*
 * Fragment that shows the user's balance and a list of goods to buy. Purchases go through an
 * MSWXPayController. The list is filled by GoodsModel.getGoodsList. A buy chosen in
 * MeiMeiBuyAdapter comes back through buy(), which starts a controller. That controller then
 * reports back through paying(), success() and failed(). Those callbacks update isPaying and
 * isBuySuccess, close loading dialog 2, refresh the balance through GetUserInfoModel and post an
 * MMBuyEvent. The fragment's EventBus registration runs from initView to onDestroy, so a
 * BuyMemberSuccessEvent can refresh the member entry and the goods list.
 */
package com.veltatix.user.account;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.gifts.MeiMeiBuyAdapter;
import com.veltatix.pay.model.GoodsItem;
import com.veltatix.pay.model.GoodsModel;
import com.veltatix.pay.model.GoodsResp;
import com.veltatix.pay.model.MSWXPayController;
import com.veltatix.user.BuyMemberSuccessEvent;
import com.veltatix.user.UserInfo;
import com.veltatix.user.userinfo.CreditsResp;
import com.veltatix.user.userinfo.GetUserInfoModel;
import com.veltatix.user.userinfo.VitalityValueResp;
import com.veltatix.user.view.dto.IGetAcountCallBack;
import com.veltatix.widget.MSWebPageActivity;

import java.util.HashMap;
import java.util.Map;

import library.mv.com.mssdklibrary.mark.CouponItem;
import library.mv.com.mssdklibrary.mark.MMBuyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MMFragment extends BaseFragment implements View.OnClickListener,IGetAcountCallBack,MeiMeiBuyAdapter.BuyCallBack,MSWXPayController.MSPayCallback{

    private TextView goto_mmlist;

    private TextView total_mm;

    private ListView mmpaylist;

    private MeiMeiBuyAdapter adapter;

    private CreditsResp creditsResp;

    /**
     * Set only by the controller's paying() callback and cleared by success() and failed(). While
     * it is true, onResume closes the loading dialog and onWindowFocusChanged asks for the payment
     * result.
     */
    private boolean isPaying = false;
    private LinearLayout goto_member_ll;
    private TextView goto_member;
    /**
     * Controller for the payment in progress. Each buy() replaces it and unregisters the old one,
     * and onDestroy unregisters the last one.
     */
    private MSWXPayController mModel;
    private PayStateDialog payStateDialog;
    /**
     * Set by success() and cleared by failed(). GetCreditsSuccess logs the pay04 event with the
     * new balance whenever this is true, and it stays true until a failure. That includes later
     * refreshes from onResume.
     */
    private boolean isBuySuccess = false;

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_mm;
    }

    @Override
    public void initView(){
        super.initView();

        goto_mmlist=(TextView)mRootView.findViewById(R.id.goto_mmlist);

        total_mm =(TextView) mRootView.findViewById(R.id.total_mm);

        mmpaylist = (ListView)mRootView.findViewById(R.id.mmpaylist);

        goto_member_ll = (LinearLayout) mRootView.findViewById(R.id.goto_member_ll);

        goto_member = (TextView) mRootView.findViewById(R.id.goto_member);
        adapter = new MeiMeiBuyAdapter(getActivity());
        adapter.setBuyCallBack(this);
        mmpaylist.setAdapter(adapter);
        // Must stay paired with the unregister in onDestroy. Without it, onEvent never receives
        // BuyMemberSuccessEvent.
        EventBus.getDefault().register(this);
    }


    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // The bundle is dereferenced without a check. A missing "CreditsResp" entry leaves
        // creditsResp null, and initData tolerates that.
        creditsResp = (CreditsResp) bundle.getSerializable("CreditsResp");
    }

    @Override
    public void initListener() {
        super.initListener();
        goto_mmlist.setOnClickListener(this);
        goto_member.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The only place model is created. onResume and success() call it without a null check, so
        // they depend on initData having run first.
        model = new GetUserInfoModel();
        model.setAcallBack(this);
        if(creditsResp!=null){
            // Shows the passed-in balance at once. The getCredits reply from onResume later
            // overwrites it.
            total_mm.setText(creditsResp.totalCoins);
        }
        setGoMemberView();
        getGoodsList();
    }

    private void getGoodsList() {
        // Asks for goods of type 2 with the other filters null. A failure leaves the list as it
        // was.
        GoodsModel.getGoodsList(2,null,null,new IUICallBack<GoodsResp>(){

            @Override
            public void onSuccessUIThread(GoodsResp goodsResp, int parentId) {
                adapter.setDatas(goodsResp.goodsList);
            }

            @Override
            public void onFailUIThread(String failMsg, int errNo, int parentId) {

            }
        });
    }

    private void setGoMemberView() {
        // Hides the "become a member" entry for both common and super members. Everyone else sees
        // it.
        if(UserInfo.getUser().getUserInfo().isCommonMember() || UserInfo.getUser().getUserInfo().isSuperMember()){
            goto_member_ll.setVisibility(View.GONE);
        }else{
            goto_member_ll.setVisibility(View.VISIBLE);
        }
    }

    private GetUserInfoModel model;
    @Override
    public void onResume(){
        super.onResume();
        // Reloads the balance on every resume, so returning from an outside payment screen shows
        // the new total.
        model.getCredits();
        if(isPaying){
            // Loading dialog 2 was shown in buy(). Returning to the fragment mid-payment closes
            // it, even if no result has come back yet.
            if(getActivity()!=null)(((BaseFragmentActivity)getActivity())).dissmissLoaddingDialog(2);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if(isPaying&&hasFocus){
            // Only pay type 1 is checked on focus regain. Other types rely on the controller's own
            // callbacks.
            if(mModel.getPayType()==1){
                mModel.checkPayResult(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.goto_mmlist:
                // The web list opens only after checkAndLogin passes. The page URL is built from
                // the "baseurl_s" config value plus a fixed path.
                if(UserInfo.getUser().checkAndLogin(getActivity())){
                    String baseurl = AppConfig.getInstance().getString("baseurl_s");
                    String url = baseurl + "/meimei/?command=getMeimeiList&loginInfo";
                    MSWebPageActivity.actionStart(getActivity(), url);
                }
                break;
            case R.id.goto_member:
                MemberUtils.startVipActivity(getActivity(),MemberUtils.MMFragment);
                break;
        }
    }

    @Override
    public void GetCreditsSuccess(CreditsResp resp) {
        total_mm.setText(resp.totalCoins);
        if(isBuySuccess){
            Map<String,Object> map = new HashMap<>();
            map.put(AnalysysConfigUtils.MM,resp.totalCoins);
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.pay04,map);
        }
    }

    @Override
    public void GetCreditsFail(String failMsg, int errNo,  int req) {

    }

    @Override
    public void GetVitalitySuccess(VitalityValueResp resp) {

    }

    @Override
    public void GetVitalityFail(String failMsg, int errNo,  int req) {

    }

    @Override
    public void buy(GoodsItem item, int type, int payTypeId, CouponItem couponItem) {
        // Shows loading dialog 2. success(), failed() or a resume while paying closes it.
        if(getActivity()!=null)(((BaseFragmentActivity)getActivity())).showLoaddingDialog(2);
        // The previous controller is unregistered before a new one takes over as mModel.
        if(mModel!=null)mModel.unregister();
        mModel = new MSWXPayController();
        mModel.setPayCallback(this);
        mModel.setGoodsId(item.id);
        mModel.setPayType(type);
        mModel.startPay();
        Map<String,Object> map = new HashMap<>();
        // Logs pay type 2 under the Alipay label and any other type under the WeChat label.
        map.put(AnalysysConfigUtils.Payway,type==2?"支付宝":"微信");
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.pay03,map);
    }

    @Override
    public void success() {
        isPaying = false;
        // isBuySuccess is set before getCredits, so the balance reply triggers the pay04 log.
        isBuySuccess = true;
        if(getActivity()!=null)(((BaseFragmentActivity)getActivity())).dissmissLoaddingDialog(2);
        model.getCredits();

        MMBuyEvent mmBuyEvent = new MMBuyEvent();
        mmBuyEvent.isBuySuccess = true;
        // Tells other subscribers the purchase succeeded. failed() posts the same event type with
        // false.
        EventBus.getDefault().post(mmBuyEvent);

    }

    @Override
    public void failed(String errMsg) {
        isPaying = false;
        isBuySuccess = false;
        // A null message falls back to a fixed "payment failed" toast.
        if(errMsg!=null){
            ToastUtils.showLong(errMsg);
        }else{
            ToastUtils.showLong("支付失败");
        }
        if(getActivity()!=null){
            (((BaseFragmentActivity)getActivity())).dissmissLoaddingDialog(2);
        }
        MMBuyEvent mmBuyEvent = new MMBuyEvent();
        mmBuyEvent.isBuySuccess = false;
        EventBus.getDefault().post(mmBuyEvent);
        // The failure dialog is created once, and only when the host activity reports isValid().
        // Later failures reuse it.
        if (payStateDialog == null) {
            BaseFragmentActivity activity = (BaseFragmentActivity)getActivity();
            if (activity != null) {
                if (activity.isValid()) {
                    payStateDialog = new PayStateDialog(activity);
                }
            }
        }
        if (null != payStateDialog) {
            payStateDialog.setPay_state(false);
            // The dialog is marked as failed first. It is then shown only while this fragment is
            // valid and the dialog is not already on screen.
            if(!isValid()){
                return;
            }
            if (payStateDialog.isShowing()) {
                return;

            } else {
                payStateDialog.show();
            }
        }

    }

    @Override
    public void paying(boolean isPaing) {
        // Relays the controller's flag exactly as it is given.
        isPaying = isPaing;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mModel!=null)mModel.unregister();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BuyMemberSuccessEvent buyMemberSuccessEvent) {
        setGoMemberView();
        getGoodsList();
    }
}
