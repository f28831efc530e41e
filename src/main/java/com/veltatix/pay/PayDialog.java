/*
 * Shows a payment sheet for one GoodsItem where the user picks WeChat or Alipay, may apply one of
 * three discounts (half price, wallet red packet, renewal coupon), and hands the choice to a
 * BuyCallBack. The caller sets the item and flags before the dialog is shown; onCreate then binds
 * views, fills prices, requests the wallet and wires listeners. The wallet response reveals the
 * discount rows the user qualifies for and preselects one by priority. setPreferentialData keeps
 * at most one discount checked, and setRealPrice derives the payable amount and payMode from it.
 * Confirming checks that the chosen payment app is installed before calling buy, and cancelling
 * reports an order cancel unless goods_type is 6 or 7.
 */
package com.veltatix.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.gifts.MeiMeiBuyAdapter;
import com.veltatix.message.msnotify.MSNotifyModel;
import com.veltatix.pay.model.GoodsItem;
import com.veltatix.user.login.LoginModel;
import com.veltatix.util.DensityUtils;
import com.veltatix.widget.MSWebPageActivity;
import com.veltatix.widget.MyStyleSpan;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

import library.mv.com.mssdklibrary.mark.CouponItem;
import library.mv.com.mssdklibrary.mark.GetUserWalletResp;
import library.mv.com.mssdklibrary.mark.MarkModel;
import library.mv.com.mssdklibrary.mark.interfaces.IGetUserWallet;

import org.greenrobot.eventbus.EventBus;

public class PayDialog extends Dialog implements View.OnClickListener {
    private TextView dialog_cancel, dialog_ok;
    RelativeLayout alipaylayout;
    RelativeLayout wxlayout;
    ImageView wxpay_checkbox;
    ImageView alipay_checkbox;
    int payType = -1;//1 wx 2 ali
    int payMode = 1;//1 正常 2 优惠券; 3优惠券+现金(专门针对勾选使用优惠券); 4 半价
    TextView price;
    GoodsItem item;
    TextView payagreement;
    private TextView tv_redpaer_des;
    private CheckBox redpaer_checkbox;

    private String agreementUrl;
    private String agreementName;
    private MSNotifyModel msNotifyModel;
    private MarkModel markModel;
    /**
     * Red packet balance from the last successful wallet response; it stays 0 until one arrives.
     */
    private float balance;
    MeiMeiBuyAdapter.BuyCallBack buyCallBack;
    private RelativeLayout rl_redpager;
    private TextView tv_redpaer_des_cur;
    private TextView tv_redpaer_use;
    /**
     * Red packet amount applied, which is the balance capped at 30: a balance of 45 applies 30,
     * and a balance of 12.5 applies 12.5.
     */
    private float red_used;
    private TextView tv_price_real;
    private TextView tv_price_des;
    private CouponItem coupon;
    private RelativeLayout rl_redpager_renewal;
    private TextView tv_redpaer_des_renewal;
    /**
     * Renewal coupon amount parsed from the coupon's string amount; it is subtracted from
     * goods_price while the renewal box is checked.
     */
    private float coupon_used;
    private CheckBox redpaer_checkbox_renewal;
    private boolean isMemberMonth;
    private RelativeLayout rl_halfprice;
    private CheckBox halfprice_checkbox;
    private TextView tv_price_old;
    private boolean isShowRedPager = false;
    private ImageView iv_redpaper_account_tips;
    private float realPrice = 0;
    private RelativeLayout no_package_tips_rl;
    private TextView no_package_tips;
    /**
     * Bound to the main looper so the delayed hide of the install tip can touch views; message 1,
     * posted by noPackageTips, is the only one it acts on.
     */
    private Handler mHandler =new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what ==1 ){
                no_package_tips_rl.setVisibility(View.GONE);
            }
        }
    };

    public PayDialog(@NonNull Context context) {
        super(context);
    }

    public PayDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PayDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setMemberMonth(boolean memberMonth) {
        isMemberMonth = memberMonth;
    }

    public void setBuyCallBack(MeiMeiBuyAdapter.BuyCallBack buyCallBack) {
        this.buyCallBack = buyCallBack;
    }

    public void setItem(GoodsItem item) {
        this.item = item;
    }

    public void setShowRedPager(boolean showRedPager) {
        isShowRedPager = showRedPager;
    }

    @Override
    public void onClick(View v) {
        // dismiss() does not fire the OnCancelListener set in initListener, so the order cancel is
        // sent here as well; both paths skip it for goods_type 6 or 7.
        if (v == dialog_cancel) {
            if(item !=null && ( item.goods_type ==6 || item.goods_type ==7)){
                //点击取消或者关闭 不用给服务端发送（没有提交支付）；
            }else {
                msNotifyModel.orderCancel();
            }
            dismiss();
        } else if (v == alipaylayout) {
            // The two ImageViews mark the selection through their enabled state, so after either
            // row is clicked exactly one of them is enabled.
            payType = 2;
            alipay_checkbox.setEnabled(true);
            wxpay_checkbox.setEnabled(false);
        }else if (v == wxlayout) {
            payType = 1;
            alipay_checkbox.setEnabled(false);
            wxpay_checkbox.setEnabled(true);
        } else if (v == dialog_ok) {
            if (payType < 0) {
                ToastUtils.showShort("请选择支付方式");
                return;
            }

            //判断对应的支付包是否安装
            if (payType == 2) {
                // A missing payment app only shows a temporary tip and keeps the dialog open, so
                // the user can switch method.
                if (!AliPayPayModel.checkAliPayInstalled(AppConfig.getInstance().getContext())) {
                    noPackageTips( "请先安装支付宝");
                    return;
                }
            } else if (payType == 1) {
                if (!WXPayModel.getPayModel().isWeChatAppInstalled(AppConfig.getInstance().getContext())) {
                    noPackageTips("请先安装微信");
                    return;
                }
            }else {
                no_package_tips_rl.setVisibility(View.GONE);
            }
            // buy receives the coupon even when another discount is selected; payMode tells which
            // discount applies.
            if (buyCallBack != null)
                buyCallBack.buy(item, payType, payMode,coupon);
            dismiss();
        } else if (v == payagreement) {
            // The fallback asset page is stored back into agreementUrl, so later clicks reuse it.
            if(TextUtils.isEmpty(agreementUrl)){
                agreementUrl ="file:///android_asset/meimeibuyagreement.html";
            }
            MSWebPageActivity.actionStart(getContext(),agreementUrl);
        } else if (v == rl_redpager || v == redpaer_checkbox) {//红包的勾选框
            // A row only acts while its box is unchecked, so the three discounts behave as a radio
            // group in which the current choice cannot be cleared.
            if (!redpaer_checkbox.isChecked()) {
                setPreferentialData(2);
            }
        } else if (v == rl_halfprice || v == halfprice_checkbox) {//半价选择
            if (!halfprice_checkbox.isChecked()) {
                setPreferentialData(1);
            }
        }else if (v == rl_redpager_renewal || v == redpaer_checkbox_renewal) {//续费红包选择
            if (!redpaer_checkbox_renewal.isChecked()) {
                setPreferentialData(3);
            }
        }else if(v == iv_redpaper_account_tips){
            MSWebPageActivity.actionStart(getContext(), "https://m.vendor.example/agreement/usePackageagreement.html");
        }
    }

    /**
     * Removing any pending message 1 before posting a new one restarts the 3 second timer, so an
     * earlier click cannot hide a tip shown by a later one.
     */
    private void noPackageTips(String tips) {
        no_package_tips_rl.setVisibility(View.VISIBLE);
        no_package_tips.setText(tips);
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1,3000);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_selectpay);
        initView();
        initData();
        initListener();
    }

    public void initView() {
        tv_price_des = findViewById(R.id.tv_price_des);
        price = findViewById(R.id.tv_price);
        rl_redpager = findViewById(R.id.rl_redpager);
        redpaer_checkbox = findViewById(R.id.redpaer_checkbox);
        tv_redpaer_des_cur = findViewById(R.id.tv_redpaer_des_cur);
        tv_redpaer_des = findViewById(R.id.tv_redpaer_des);
        tv_redpaer_use = findViewById(R.id.tv_redpaer_use);
        tv_price_real = findViewById(R.id.tv_price_real);
        dialog_cancel = findViewById(R.id.dialog_cancel);
        dialog_ok = findViewById(R.id.dialog_ok);
        alipaylayout = findViewById(R.id.alipaylayout);
        wxlayout = findViewById(R.id.wxlayout);
        alipay_checkbox = findViewById(R.id.alipay_checkbox);
        wxpay_checkbox = findViewById(R.id.wxpay_checkbox);
        payagreement = findViewById(R.id.payagreement);
        rl_redpager_renewal =  findViewById(R.id.rl_redpager_renewal);
        tv_redpaer_des_renewal = findViewById(R.id.tv_redpaer_des_renewal);
        redpaer_checkbox_renewal = findViewById(R.id.redpaer_checkbox_renewal);
        rl_halfprice =  findViewById(R.id.rl_halfprice);
        halfprice_checkbox =  findViewById(R.id.halfprice_checkbox);
        tv_price_old =  findViewById(R.id.tv_price_old);

        iv_redpaper_account_tips = findViewById(R.id.iv_redpaper_account_tips);

        no_package_tips_rl = findViewById(R.id.no_package_tips_rl);
        no_package_tips =findViewById(R.id.no_package_tips);
        // Both payment marks start disabled; initListener then selects WeChat by clicking its row.
        alipay_checkbox.setEnabled(false);
        wxpay_checkbox.setEnabled(false);
    }

    public void initData() {
        // A positive display_price is shown as a struck-through original price; setFlags replaces
        // every paint flag with just these two.
        if( item.display_price>0){
            tv_price_old.setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat("##.##");
            tv_price_old.setText("原价¥"+df.format(item.display_price));
            tv_price_old.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            tv_price_old.setVisibility(View.GONE);
        }

        // goods_price is a string and is shown as it is, while the payable amount is recomputed
        // from it in setRealPrice.
        price.setText("¥" + item.goods_price);
        tv_price_des.setText("充值金额：");
        msNotifyModel = new MSNotifyModel();
        markModel = new MarkModel();
        if(isShowRedPager){
            // The wallet request is made only when isShowRedPager is set, and the half price row
            // is revealed only from the wallet callbacks below.
            markModel.getUserWallet();
        }
        // This runs before any wallet data arrives, so with no box checked it shows the full
        // goods_price and sets payMode 1.
        setRealPrice();
        markModel.setGetUserWallet(new IGetUserWallet() {
            @Override
            public void getWalletSuccess(GetUserWalletResp respBean, int requestCode) {
                if(respBean == null) return;

                balance = respBean.getBalance();//红包金额
                // Preselection follows a fixed priority: half price first, then the red packet
                // only if the half price row is hidden, then renewal only if both are hidden.
                if(isMemberMonth && item.goods_activity!=null && item.goods_activity.size()>0){
                    rl_halfprice.setVisibility(View.VISIBLE);
                    setPreferentialData(1);
                }else {
                    rl_halfprice.setVisibility(View.GONE);
                }
                if (isShowRedPager && balance > 0) {//当前余额.
                    rl_redpager.setVisibility(View.VISIBLE);
                    tv_redpaer_des_cur.setText("当前账户有红包 ¥ " + balance);
                    red_used = balance;
                    //使用金额
                    if (balance >= 30) {
                        red_used = 30;
                    }
                    DecimalFormat df = new DecimalFormat("##.##");
                    String price = df.format(red_used);
                    tv_redpaer_use.setText(" ¥ " + price);

                    if(rl_halfprice.getVisibility() ==View.GONE){
                        setPreferentialData(2);
                    }
                } else {
                    rl_redpager.setVisibility(View.GONE);
                }

                //优惠券，续费红包
                coupon = respBean.getCoupon();
                if (coupon != null) {
                    String balance = coupon.getAmount();
                    if (!TextUtils.isEmpty(balance)) {
                        DecimalFormat df = new DecimalFormat("##.##");
                        // The coupon amount arrives as a string; it is parsed once here and kept
                        // in coupon_used for setRealPrice.
                        coupon_used =Float.parseFloat(balance);
                        String price = df.format(coupon_used);
                        tv_redpaer_des_renewal.setText("续费红包："+"¥"+price);
                        rl_redpager_renewal.setVisibility(View.VISIBLE);

                        if(rl_halfprice.getVisibility() ==View.GONE &&  rl_redpager.getVisibility() ==View.GONE){
                            setPreferentialData(3);
                        }

                    }else {
                        rl_redpager_renewal.setVisibility(View.GONE);
                    }

                }else {
                    rl_redpager_renewal.setVisibility(View.GONE);
                }


                // This is recomputed last so the shown price reflects whichever box the steps
                // above checked.
                setRealPrice();
            }

            @Override
            public void getWalletFail(String status, int i, int errorCode) {
                if (13 ==errorCode){ //登录失败，退出登录
                    ToastUtils.showShort("登录失效，请重新登录");
                    // The ExitEvent is posted on the EventBus before the local logout runs.
                    EventBus.getDefault().post(new ExitEvent());
                    new LoginModel().logout();
                }else{
                    // Any other failure still offers half price, because that option depends only
                    // on the item and isMemberMonth, not on wallet data.
                    if(isMemberMonth && item.goods_activity!=null && item.goods_activity.size()>0){
                        rl_halfprice.setVisibility(View.VISIBLE);
                        setPreferentialData(1);
                    }else {
                        rl_halfprice.setVisibility(View.GONE);
                    }
                }
            }
        });

        if (!TextUtils.isEmpty(agreementName)) {
            payagreement.setText(agreementName);
        }else {
            payagreement.setText("会员服务协议");
        }
    }

    /**
     * 设置三个优惠
     * 1.半价;2、红包;3、续费
     */
    private void setPreferentialData(int type) {
        // Each type checks its own box and clears the other two; any other type leaves the boxes
        // unchanged and only recomputes the price.
        if(type ==1 ){//半价
            halfprice_checkbox.setChecked(true);
            redpaer_checkbox_renewal.setChecked(false);
            redpaer_checkbox.setChecked(false);
        }else if(type ==2 ) {  //红包
            halfprice_checkbox.setChecked(false);
            redpaer_checkbox_renewal.setChecked(false);
            redpaer_checkbox.setChecked(true);
        }else if(type ==3 ) { //续费
            halfprice_checkbox.setChecked(false);
            redpaer_checkbox_renewal.setChecked(true);
            redpaer_checkbox.setChecked(false);
        }
        setRealPrice();
    }

    public void initListener() {
        dialog_cancel.setOnClickListener(this);
        alipaylayout.setOnClickListener(this);
        wxlayout.setOnClickListener(this);
        // performClick runs through onClick because the listener was set just above, so WeChat is
        // preselected with payType 1.
        wxlayout.performClick();
        dialog_ok.setOnClickListener(this);
        payagreement.setOnClickListener(this);
        rl_redpager.setOnClickListener(this);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(item !=null && ( item.goods_type ==6 || item.goods_type ==7)){
                    //点击取消或者关闭 不用给服务端发送（没有提交支付）；
                }else {
                    msNotifyModel.orderCancel();
                }
            }
        });
        rl_halfprice.setOnClickListener(this);
        rl_redpager_renewal.setOnClickListener(this);
        iv_redpaper_account_tips.setOnClickListener(this);
    }

    /**
     * 选择 使用红包
     *
     * @param isChecked
     */
    private void setReaPagerChecked(boolean isChecked) {
        // Checked applies the balance capped at 30, and unchecked applies nothing; the result
        // affects the price only while the red packet box is checked.
        if (isChecked) {
            red_used = balance;
            //使用金额
            if (balance >= 30) {
                red_used = 30;
            }
        } else {
            red_used = 0;
        }
        setRealPrice();
    }

    /**
     * 最终支付金额
     */
    private void setRealPrice() {
        // The first checked box wins, in the order half price, red packet, renewal. For example,
        // goods_price "68" with red_used 30 gives 38 and payMode 3, while goods_price "25" gives
        // -5, so payMode becomes 2 and the amount is clamped to 0.
        if(halfprice_checkbox.isChecked()){
            // Half price takes the item's own pay price instead of subtracting anything from
            // goods_price.
            realPrice = Float.parseFloat(item.getPayPrice());
            payMode =4;
        }else if(redpaer_checkbox.isChecked()){ //红包
            realPrice = Float.parseFloat(item.goods_price) -red_used;
            if(realPrice <= 0){
                payMode =2;
            }else {//优惠券+现金(专门针对勾选使用优惠券)
                payMode =3;
            }
        }else if(redpaer_checkbox_renewal.isChecked()){ //续费
            realPrice = Float.parseFloat(item.goods_price) -coupon_used;
            // Renewal uses payMode 2 even when the coupon covers only part of the price.
            payMode =2;
        }else {
            realPrice = Float.parseFloat(item.goods_price);
            payMode =1;
        }
        if(realPrice <0){
            realPrice = 0;
        }
        // "##.##" drops trailing zeros, so 38.0 shows as 38 and 12.5 as 12.5; the decimal
        // separator follows the default locale.
        DecimalFormat df = new DecimalFormat("##.##");
        String price1 = df.format(realPrice);
        tv_price_real.setText(" ¥ " + setTextSize(getContext(), price1, 18, 12));

    }

    public void setAgreement(String url) {
        this.agreementUrl = url;
    }

    public void setAgreementName(String agreementName) {
        this.agreementName = agreementName;
    }

    /**
     * Splits a formatted amount at its first dot: the whole part is bold at txtSize sp, and the
     * dot plus fraction is normal at txtSecondSize sp. For "12.5" with sizes 18 and 12, characters
     * 0 to 2 get 18sp bold and characters 2 to 4 get 12sp. Integer text such as "38" is bold
     * throughout.
     */
    public static Spannable setTextSize(Context context, String textStr, int txtSize, int txtSecondSize) {
        Spannable WordtoSpan = new SpannableString(textStr);
        try {
            if (!isInteger(textStr)) {
                WordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, txtSize), false), 0, textStr.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                WordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, txtSecondSize), false), textStr.indexOf("."), WordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                WordtoSpan.setSpan(new MyStyleSpan(Typeface.BOLD), 0, textStr.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                WordtoSpan.setSpan(new MyStyleSpan(Typeface.NORMAL), textStr.indexOf("."), WordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                WordtoSpan.setSpan(new MyStyleSpan(Typeface.BOLD), 0, WordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            // text without a "." is returned unstyled
        }
        return WordtoSpan;
    }

    /**
     * Accepts an optional sign followed by any number of digits, so a lone "+" or "-" counts as an
     * integer, while null and empty text return false.
     */
    private static boolean isInteger(String str) {
        if (null == str || "".equals(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }
}
