/*
 * Shows a membership purchase screen. It loads the first goods item for a duration (goodsValueUnit
 * and goodsValue, default "3" and "1"), shows its yearly price, and, for a logged-in user, lowers
 * that price by any red-packet money. Tapping submit opens a PayDialog that calls back buy(),
 * which starts MSWXPayController; its success() and failed() callbacks update isPaySuccess, and
 * finish() turns that flag into the activity result. initParams may overwrite the duration fields,
 * so the goods request uses the new values only if initParams runs before initData.
 */
package com.veltatix.user.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.gifts.MeiMeiBuyAdapter;
import com.veltatix.pay.PayDialog;
import com.veltatix.pay.model.GoodsActivityItem;
import com.veltatix.pay.model.GoodsItem;
import com.veltatix.pay.model.GoodsModel;
import com.veltatix.pay.model.GoodsResp;
import com.veltatix.pay.model.MSWXPayController;
import com.veltatix.pay.model.RedPackageResp;
import com.veltatix.user.BuyMemberSuccessEvent;
import com.veltatix.user.LoginInfoBean;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.login.LoginActivity;
import com.veltatix.user.userinfo.GetUserInfoModel;
import com.veltatix.util.DateFormat;
import com.veltatix.util.JGStatistical;
import com.veltatix.widget.MSWebPageActivity;

import java.util.Date;

import library.mv.com.mssdklibrary.mark.CouponItem;

import org.greenrobot.eventbus.EventBus;

/**
 * 会员页面
 */
public class BuyMemberActivity extends BaseAcivity implements View.OnClickListener, MeiMeiBuyAdapter.BuyCallBack, MSWXPayController.MSPayCallback {
    public static int req = 35;
    /**
     * Intent extra keys; startActivity(Context, String, String) writes them and initParams reads
     * them back.
     */
    private static String GOODSVALUEUNIT = "GOODSVALUEUNIT";
    private static String GOODSVALUE = "GOODSVALUE";
    /**
     * Defaults for the goods query, kept unless a link or the extras supply both values.
     */
    private String goodsValueUnit = "3";
    private String goodsValue = "1";
    private CommonTopTitle title;
    private TextView member_price, member_price_des, user_name, user_state, agreement, submit_btn;
    private ImageView member_iv;
    private CircleImageView user_photo;
    /**
     * Null until the goods list loads; its goods_price may be lowered in place by the red-packet
     * amount, and this same object is handed to PayDialog.
     */
    private GoodsItem memberItem;
    /**
     * Created on the first successful payment and reused afterwards.
     */
    private MemberDialog dialog;
    private GetUserInfoModel model;
    /**
     * Read by finish() to choose the result code.
     */
    private boolean isPaySuccess = false;
    private RedPackageResp redCount;

    /**
     * 开启会员页面
     * @param context
     */
    public static void startActivity(Context context) {
        // No extras are set, so the default duration applies.
        context.startActivity(new Intent(context, BuyMemberActivity.class));
    }

    /**
     * 开启会员页面
     * @param context
     * @param req
     */
    public static void startActivity(Context context, int req) {
        // The cast means the caller must pass an Activity, or a ClassCastException is thrown.
        Intent intent = new Intent(context, BuyMemberActivity.class);
        ((Activity) context).startActivityForResult(intent, req);
    }

    /**
     * 开启会员页面
     * @param context
     * @param goodsValueUnit
     * @param goodsValue
     */
    public static void startActivity(Context context, String goodsValueUnit, String goodsValue) {
        Intent intent = new Intent(context, BuyMemberActivity.class);
        // Null or empty becomes "", which initParams rejects, so the defaults stay in place.
        intent.putExtra(GOODSVALUEUNIT, TextUtils.isEmpty(goodsValueUnit) ? "" : goodsValueUnit);
        intent.putExtra(GOODSVALUE, TextUtils.isEmpty(goodsValue) ? "" : goodsValue);
        context.startActivity(intent);
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        super.initView();
        title = findViewById(R.id.title);
        member_price = findViewById(R.id.member_price);
        member_price_des = findViewById(R.id.member_price_des);
        user_name = findViewById(R.id.user_name);
        user_state = findViewById(R.id.user_state);
        agreement = findViewById(R.id.agreement);
        submit_btn = findViewById(R.id.submit_btn);
        member_iv = findViewById(R.id.member_iv);
        user_photo = findViewById(R.id.user_photo);
        title.getTitleShadow().setVisibility(View.GONE);
        // Stays disabled until initData gets a non-empty goods list.
        submit_btn.setEnabled(false);
    }

    /**
     * 初始化监听
     */
    @Override
    public void initListener() {
        super.initListener();
        agreement.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        title.getBackButton().setOnClickListener(this);

    }


    /**
     * 获取布局文件
     * @return
     */
    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_member;
    }

    /**
     * 当页面重新展示的时候
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause.
        JGStatistical.onPageStart(this, getClass().getCanonicalName());
        // Redrawn on each resume, so returning from LoginActivity shows the new login state.
        setUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JGStatistical.onPageEnd(this, getClass().getCanonicalName());
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        title.setTitle(getResources().getString(R.string.user_member));
        model = new GetUserInfoModel();
        GoodsModel.getGoodsList(1, goodsValueUnit, goodsValue, new IUICallBack<GoodsResp>() {
            @Override
            public void onSuccessUIThread(GoodsResp result, int type) {
                // Continues only with error number 0 and at least one item; otherwise, and on
                // failure, the button stays disabled.
                if (result != null && result.errNo == 0 && result.goodsList != null && result.goodsList.size() > 0) {
                    GoodsItem item = result.goodsList.get(0);
                    memberItem = item;
                    setData(item);
                    submit_btn.setEnabled(true);
                    // Runs after memberItem is set, so the red-packet discount has an item to act
                    // on.
                    getRedCount();
                }
            }

            @Override
            public void onFailUIThread(String errorMsg, int type, int ErrorNo) {

            }
        });
    }

    private void getRedCount(){
        // Logged-out users get no discount request.
        if (UserInfo.getUser().isLogin()){
            GoodsModel.getRed(UserInfo.getUser().getUserId(), new IUICallBack<RedPackageResp>() {
                @Override
                public void onSuccessUIThread(RedPackageResp result, int type) {
                    redCount = result;
                    // Only a positive amount changes the price.
                    if (memberItem != null && redCount != null && redCount.money > 0){
                        // Example: goods_price "198" and money 20 give "178". A price that fails
                        // Long.parseLong, such as "99.9", throws, the exception is swallowed, and
                        // the price stays unchanged.
                        try {
                            // 价格减去红包金额
                            memberItem.goods_price = "" + (Long.parseLong(memberItem.goods_price) - redCount.money);
                        }catch (Exception e){
                        }

                        // Redraws even when parsing failed, which then shows the unchanged price.
                        setData(memberItem);
                    }
                }

                @Override
                public void onFailUIThread(String errorMsg, int type, int ErrorNo) {

                }
            });
        }
    }

    private void setUserInfo() {
        if (UserInfo.getUser().isLogin()) {
            // For a logged-in user, shows the name and photo, plus either the expiry date or the
            // not-member text.
            user_name.setText(UserInfo.getUser().getUserInfo().userName);
            MSImageLoader.displayCircleImage(UserInfo.getUser().getUserInfo().profilePhotoUrl, user_photo);
            if (UserInfo.getUser().getUserInfo().is_member) {
                member_iv.setVisibility(View.VISIBLE);
                // member_expire_time is formatted by DateFormat and followed by the expiry suffix.
                user_state.setText(DateFormat.getDateFormTime(UserInfo.getUser().getUserInfo().member_expire_time) + "会员到期");
            } else {
                member_iv.setVisibility(View.GONE);
                user_state.setText(R.string.not_member);
            }
        } else {
            user_name.setText(R.string.user_login);
            // For a logged-out user, mine_signin is passed as both placeholder and error image.
            MSImageLoader.displayCircleImage(UserInfo.getUser().getUserInfo().profilePhotoUrl, user_photo, R.drawable.mine_signin, R.drawable.mine_signin);
            member_iv.setVisibility(View.GONE);
            user_state.setText(R.string.not_member);
        }
    }

    private void setData(GoodsItem goods_info) {
        member_price.setText(getRealPrice(goods_info));
        // Uses the first activity's description if there is one, otherwise the goods name, in
        // parentheses.
        if (goods_info.goods_activity != null && goods_info.goods_activity.size() > 0) {
            member_price_des.setText("(" + goods_info.goods_activity.get(0).activity_description + ")");
        } else {
            member_price_des.setText("(" + goods_info.goods_name + ")");
        }
    }

    private Spannable getRealPrice(GoodsItem goods_info) {
        String price;
        if (goods_info.goods_activity != null && goods_info.goods_activity.size() > 0) {
            GoodsActivityItem goodsActivityItem = goods_info.goods_activity.get(0);
            // The activity price is used only when DateFormat.isExpired reports start_time as past
            // relative to now and end_time as not expired; otherwise goods_price is shown.
            if (DateFormat.isExpired(DateFormat.getDateFormDetailTime(goodsActivityItem.start_time), new Date(System.currentTimeMillis())) && !DateFormat.isExpired(goodsActivityItem.end_time)) {
                price = String.valueOf(goodsActivityItem.activity_price);
            } else {

                price = String.valueOf(goods_info.goods_price);
            }
        } else {
            price = String.valueOf(goods_info.goods_price);
        }
        // Example: price "178" gives "178元/年". The first three characters get 22dp pink text, and
        // the unit suffix gets 12dp.
        String realPrice = price + "元/年";
        SpannableString WordtoSpan = new SpannableString(realPrice);
        WordtoSpan.setSpan(new AbsoluteSizeSpan(22, true), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        WordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff697b")), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        WordtoSpan.setSpan(new AbsoluteSizeSpan(12, true), price.length(), realPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return WordtoSpan;
    }

    /**
     * 点击事件
     * @param v
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        // Click tracking runs before the view id is dispatched.
        VdsAgent.onClick(this, v);
        int i = v.getId();
        if (i == R.id.btn_top_title_back) {
            finish();

        }else if (i == R.id.agreement) {
            MSWebPageActivity.actionStart(this, "file:///android_asset/memberagreement.html");

        }else if (i == R.id.submit_btn) {
            // A logged-out tap opens login instead of the pay dialog, and onResume refreshes the
            // header afterwards.
            if (!UserInfo.getUser().isLogin()) {
                LoginActivity.startActivity(this);
                return;
            }
            // The toast covers a null item, since the button is only enabled after the goods load.
            if (memberItem != null) {
                PayDialog dialog = new PayDialog(this, R.style.paydialog);
                dialog.setAgreement("file:///android_asset/memberagreement.html");
                dialog.setItem(memberItem);
                dialog.setBuyCallBack(this);
                if (!(dialog instanceof Dialog)) {
                    dialog.show();
                } else {
                    VdsAgent.showDialog((Dialog) dialog);
                }
                // Example: a width of 1080 gives a dialog 1020 wide. The layout is set after the
                // dialog is shown.
                int mScreenWidth = MSUtils.getWindowsWidth(this);
                int dialogWidth = mScreenWidth - 60;
                dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                ToastUtils.showLong("未获取到会员商品信息");
            }

        }
    }

    /**
     * 购买
     * @param item
     * @param payType
     */
    @Override
    public void buy(GoodsItem item, int payType, int payMode, CouponItem couponItem) {
        // Loading dialog 2 stays up through the payment and is dismissed with the same argument in
        // success() and failed().
        showLoaddingDialog(2);
        MSWXPayController mModel = new MSWXPayController();
        mModel.setPayCallback(this);
        mModel.setGoodsId(item.id);
        mModel.setPayType(payType);
        // The outcome comes back through success(), failed() and paying() on this activity.
        mModel.startPay();
    }

    /**
     * 支付成功
     */
    @Override
    public void success() {
        dissmissLoaddingDialog(2);

        // Skips all follow-up when the base class reports the activity as no longer valid.
        if (isValid()) {
            // The refreshed user info goes to userInfoCallBack, which stores it and redraws the
            // header.
            model.getOwnerUserInfo();
            model.setCallBackRef(userInfoCallBack);
            if (dialog == null) {
                dialog = new MemberDialog(BuyMemberActivity.this);
            }
            // Prevents a second show when the reused dialog is already visible.
            if (!dialog.isShowing()) {
                if (!(dialog instanceof Dialog)) {
                    dialog.show();
                } else {
                    VdsAgent.showDialog((Dialog) dialog);
                }
            }
            // Tells other EventBus subscribers about the purchase, and marks the result as paid
            // for finish().
            EventBus.getDefault().post(new BuyMemberSuccessEvent());
            isPaySuccess = true;
        }

    }

    /**
     * 初始化参数
     * @param bundle
     */
    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Link parameters take precedence over intent extras, and both values must be non-empty to
        // replace the defaults.
        Uri uri = getIntent().getData();
        if (uri != null) {
            // 从链接的参数中读取
            String tmpValueUnit = uri.getQueryParameter("goodsValueUnit");
            String tmpvalue = uri.getQueryParameter("goodsValue");
            if (!TextUtils.isEmpty(tmpValueUnit) && !TextUtils.isEmpty(tmpvalue)) {
                goodsValueUnit = tmpValueUnit;
                goodsValue = tmpvalue;
            }
        } else {
            // Reads the values put by startActivity(Context, String, String); the empty strings it
            // stores fail the check below.
            String tmpValueUnit = bundle.getString(GOODSVALUEUNIT);
            String tmpvalue = bundle.getString(GOODSVALUE);
            if (!TextUtils.isEmpty(tmpValueUnit) && !TextUtils.isEmpty(tmpvalue)) {
                goodsValueUnit = tmpValueUnit;
                goodsValue = tmpvalue;
            }
        }

    }


    private IUICallBack<UserInfoResp> userInfoCallBack = new IUICallBack<UserInfoResp>() {
        @Override
        public void onSuccessUIThread(UserInfoResp result, int type) {
            // Stores the fresh profile first, so setUserInfo shows the new membership state and
            // expiry.
            UserInfo.getUser().updateUserInfo(result);
            setUserInfo();

        }

        @Override
        public void onFailUIThread(String errorMsg, int type, int ErrorNo) {

            // On failure, the stored login info is replaced with a new LoginInfoBean.
            LoginInfoBean loginInfo = new LoginInfoBean();
            UserInfo.getUser().updateLoginInfo(loginInfo);
        }

    };

    /**
     * 失败处理
     * @param errorString
     */
    @Override
    public void failed(String errorString) {
        dissmissLoaddingDialog(2);

        // Cleared so finish() reports 0 unless a later payment succeeds.
        isPaySuccess = false;
        // A null message falls back to the generic payment-failed text.
        if (errorString != null) {
            ToastUtils.showLong(errorString);
        } else {
            ToastUtils.showLong("支付失败");
        }
    }

    /**
     * The loading dialog of buy() already covers the time of paying.
     */
    @Override
    public void paying(boolean pay) {
    }

    /**
     * 结束
     */
    @Override
    public void finish() {
        // -1 and 0 match Activity.RESULT_OK and RESULT_CANCELED, so a caller using
        // startActivityForResult learns whether payment succeeded.
        setResult(isPaySuccess ? -1 : 0);
        super.finish();
    }

}
