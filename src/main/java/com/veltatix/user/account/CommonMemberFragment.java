/*
 * Renders one membership GoodsItem as a price panel and passes a buy tap on to an IMemberClick.
 * Each of setmGoodsItem, setWallet and isMemberMonth stores its input and then reruns initData.
 * The panel is therefore recomputed from the latest goods item, wallet and member-month flag,
 * whatever order these arrive in. initData changes nothing until initView has bound the views and
 * a goods item is set. It picks the shown price from the goods price, a wallet deduction capped at
 * 30, or the first goods activity. It disables the buy controls when the price is missing or the
 * user is already a super member.
 */
package com.veltatix.user.account;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.pay.model.GoodsActivityItem;
import com.veltatix.pay.model.GoodsItem;
import com.veltatix.user.UserInfo;
import com.veltatix.util.DateFormat;
import com.veltatix.widget.MSWebPageActivity;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import library.mv.com.mssdklibrary.mark.GetUserWalletResp;

public class CommonMemberFragment extends BaseFragment implements View.OnClickListener {
    private IMemberClick mIMemberClick;
    private GoodsItem mGoodsItem;
    private RelativeLayout rl_submit_btn;
    private TextView submit_btn_ep;
    private TextView agreement_ep;
    private TextView tv_price_icon_bottom,tv_price_ep,tv_price_bottom;
    private TextView member_des;
    private ImageView member_buy_instructions;
    private TextView price_des;
    private TextView tv_redpager_use;
    private  TextView tv_redpager_use_tip;
    private TextView old_price;
    /**
     * Wallet set through setWallet. Its balance, capped at 30, is subtracted from the goods price.
     * While it is null, no deduction is applied on any path.
     */
    private GetUserWalletResp walletData;
    private ImageView iv_renewal;
    /**
     * Set through isMemberMonth(boolean). In initData it selects the member-month pricing path
     * over the plain wallet path.
     */
    private boolean isMemberMonth;

    @Override
    public void initParams(Bundle paramsBundle) {
        super.initParams(paramsBundle);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_common_member;
    }

    /**
     * Only stores the callback. Unlike the other setters, it does not rerun initData.
     */
    public void setmIMemberClick(IMemberClick clock) {
        this.mIMemberClick = clock;
    }

    public void setmGoodsItem(GoodsItem item) {
        this.mGoodsItem = item;
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        tv_price_ep = mRootView.findViewById(R.id.tv_price_ep);
        tv_price_bottom = mRootView.findViewById(R.id.tv_price_bottom);
        tv_price_icon_bottom = mRootView.findViewById(R.id.tv_price_icon_bottom);

        member_des = mRootView.findViewById(R.id.member_des);
        agreement_ep = mRootView.findViewById(R.id.agreement_ep);
        rl_submit_btn = mRootView.findViewById(R.id.rl_submit_btn);
        submit_btn_ep = mRootView.findViewById(R.id.submit_btn_ep);
        iv_renewal = mRootView.findViewById(R.id.iv_renewal);
        tv_redpager_use = mRootView.findViewById(R.id.tv_redpager_use);
        member_buy_instructions = mRootView.findViewById(R.id.member_buy_instructions);
        price_des = mRootView.findViewById(R.id.price_des);
        old_price = mRootView.findViewById(R.id.old_price);
        tv_redpager_use_tip = mRootView.findViewById(R.id.tv_redpager_use_tip);
    }

    @Override
    public void initData() {
        super.initData();
        // enable is true only when the goods price is present and the user is not a super member.
        // It gates every deduction path, the renewal badge and the buy controls.
        boolean enable = !isEmptyPrice();
        boolean isSuperMember = UserInfo.getUser().getUserInfo().isSuperMember();
        if(enable){
            enable = !isSuperMember;
        }
        // Both returns leave every view untouched. This covers two cases: no goods item yet, or a
        // setter called initData before initView bound the views.
        if(mGoodsItem ==null){
            return;
        }
        if(mGoodsItem != null){
            if(tv_price_ep == null||tv_price_bottom==null){
                return;
            }
            String price = "";
            String realPrice = mGoodsItem.getDisPlayPrice();
            // Visibility results are collected in these locals and applied together after the
            // branches. By default everything is hidden, except that the deduction tip keeps its
            // layout space (INVISIBLE).
            int use_redpager_tip = View.INVISIBLE;
            int mIs_member_use_id = View.GONE;
            int member_buy_id = View.GONE;
            int old_price_tip = View.GONE;
            String price_content = "价格";
            if(enable){
                if(isMemberMonth){//是会员月
                    // A history_member_or_super_member of 0 takes the wallet path below. Any other
                    // value falls through to the goods_activity check.
                    if(UserInfo.getUser().getUserInfo().history_member_or_super_member==0){
                        if(walletData!= null ){
                            float balance = walletData.getBalance();
                            // The deduction is capped at 30. A balance of 50 counts as 30, while
                            // one of 12.5 stays 12.5.
                            if(balance >= 30){
                                balance = 30;
                            }

                            if(balance > 0){//有余额
                                // Because enable was true, goods_price is known to be non-empty
                                // and not "null" here. It must still parse as a float, or
                                // parseFloat throws NumberFormatException.
                                float goodsPrice = Float.parseFloat(mGoodsItem.goods_price);
                                float priceF = goodsPrice - balance;

                                // If the deduction would bring the price to zero or below, the
                                // full goods price is used instead. For example, goods_price 20
                                // with balance 30 gives -10, so 20 is shown.
                                if (priceF <= 0) {
                                    priceF = goodsPrice;
                                }
                                price = String.valueOf(priceF);

                                // The struck-through original price and the deduction tip appear
                                // only when the display price is above the reduced price. For
                                // example, a realPrice of 98 against 68 - 30 = 38 shows both.
                                if (TextUtils.isEmpty(realPrice) || Float.parseFloat(realPrice) <= priceF) {
                                    old_price_tip = View.GONE;
                                }else{
                                    old_price_tip = View.VISIBLE;
                                    use_redpager_tip = View.VISIBLE;
                                    DecimalFormat df = new DecimalFormat("##.##");
                                    String format = df.format(balance);
                                    tv_redpager_use_tip.setText("红包已抵扣" + format +"元");
                                }
                            }else{
                                price = String.valueOf(mGoodsItem.goods_price);
                                old_price_tip = View.GONE;
                                mIs_member_use_id = View.VISIBLE;
                                DecimalFormat df = new DecimalFormat("##.##");
                                // With no positive balance, the text names the rest of the 30 cap.
                                // A balance of 0 gives "30" after ##.## formatting, and a negative
                                // balance gives more than 30.
                                String format = df.format(30-balance);
                                tv_redpager_use.setText("再领" + format +"元红包减30");
                            }
                            // Whenever wallet data exists, both the balance and no-balance cases
                            // show the instructions link and switch the label to the member-month
                            // text.
                            member_buy_id = View.VISIBLE;
                            price_content = "会员月优惠";
                        }else{
                            price = String.valueOf(mGoodsItem.goods_price);
                            mIs_member_use_id = View.VISIBLE;
                        }
                    }else{
                        // Only the first goods_activity entry is checked. When both
                        // DateFormat.isExpired checks on its start_time and end_time pass, its
                        // activity_price and activity_description replace the goods price and
                        // label. The old price and the instructions link are also shown.
                        if(mGoodsItem.goods_activity!=null && mGoodsItem.goods_activity.size()>0){
                            List<GoodsActivityItem> mapSee = mGoodsItem.goods_activity;
                            GoodsActivityItem goodsActivityItem = mapSee.get(0);
                            Date date = new Date(System.currentTimeMillis());//当前时间
                            if(DateFormat.isExpired(DateFormat.getDateFormDetailTime(goodsActivityItem.start_time),date)&&!DateFormat.isExpired(goodsActivityItem.end_time)){//在活动期间
                                old_price_tip = View.VISIBLE;
                                member_buy_id = View.VISIBLE;
                                price = String.valueOf(goodsActivityItem.activity_price);
                                price_content = goodsActivityItem.activity_description;
                            }else{
                                price = String.valueOf(mGoodsItem.goods_price);
                            }
                        }else{
                            // When there is no activity, the same capped wallet deduction applies,
                            // but without the member-month label or the instructions link.
                            if(walletData!= null ){
                                float balance = walletData.getBalance();
                                if(balance >= 30){
                                    balance = 30;
                                }

                                if(balance > 0){//有余额

                                    float goodsPrice = Float.parseFloat(mGoodsItem.goods_price);
                                    float priceF = goodsPrice - balance;

                                    if (priceF <= 0) {
                                        priceF = goodsPrice;
                                    }
                                    price = String.valueOf(priceF);

                                    // An empty display price is treated as equal to the reduced
                                    // price, so the original price stays hidden.
                                    float realPriceF = TextUtils.isEmpty(realPrice) ? priceF : Float.parseFloat(realPrice);
                                    if (realPriceF <= priceF) {
                                        old_price_tip = View.GONE;
                                    }else{
                                        old_price_tip = View.VISIBLE;
                                        use_redpager_tip = View.VISIBLE;

                                        DecimalFormat df = new DecimalFormat("##.##");
                                        String format = df.format(balance);
                                        tv_redpager_use_tip.setText("红包已抵扣" + format +"元");
                                    }
                                }else{
                                    price = String.valueOf(mGoodsItem.goods_price);
                                    old_price_tip = View.GONE;
                                }
                            }else{
                                price = mGoodsItem.goods_price;
                            }

                        }
                    }
                }else{
                    // Outside member month only the capped wallet deduction applies, and the label
                    // stays at its default text.
                    if(walletData != null){
                        float balance = walletData.getBalance();
                        if(balance >= 30){
                            balance = 30;
                        }

                        if(balance > 0){//有余额
                            float goodsPrice = Float.parseFloat(mGoodsItem.goods_price);
                            float priceF = goodsPrice - balance;

                            if (priceF <= 0) {
                                priceF = goodsPrice;
                            }
                            price = String.valueOf(priceF);

                            float realPriceF = TextUtils.isEmpty(realPrice) ? priceF : Float.parseFloat(realPrice);
                            if (realPriceF <= priceF) {
                                old_price_tip = View.GONE;
                            }else{
                                old_price_tip = View.VISIBLE;
                                use_redpager_tip = View.VISIBLE;

                                DecimalFormat df = new DecimalFormat("##.##");
                                String format = df.format(balance);
                                tv_redpager_use_tip.setText("红包已抵扣" + format +"元");
                            }
                        }else{
                            price = String.valueOf(mGoodsItem.goods_price);
                            old_price_tip = View.GONE;
                        }

                    }else{
                        price = mGoodsItem.goods_price;
                    }
                }
            }else{
                // Disabled items show the raw goods_price with no deduction. That value may be
                // empty or "null", in which case the check below skips it.
                price = mGoodsItem.goods_price;
            }

            price_des.setText(price_content);

            // The literal "null" is skipped like an empty string. ##.## drops trailing zeros, so
            // 38.0 shows as "38" and 37.5 as "37.5".
            if(!TextUtils.isEmpty(price) && !"null".equals(price)){
                float f = Float.parseFloat(price);
                DecimalFormat decimalFormat=new DecimalFormat("##.##");
                String p = decimalFormat.format(f);
                tv_price_ep.setText(BuyMembersNewActivity.setTextSize(getActivity(),p,30,12));
                tv_price_bottom.setText(BuyMembersNewActivity.setTextSize(getActivity(),p,24,19));
            }

            // Without a display price, the old price is hidden whatever the branches chose.
            // Otherwise it is struck through, and setFlags replaces all other paint flags with
            // strike-through plus anti-aliasing.
            if(TextUtils.isEmpty(realPrice)){
                old_price_tip = View.GONE;
                old_price.setVisibility(old_price_tip);
            }else{
                old_price.setVisibility(old_price_tip);
                old_price.setText("原价¥"+realPrice);
                old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
            member_buy_instructions.setVisibility( member_buy_id);
            tv_redpager_use.setVisibility(mIs_member_use_id);
            tv_redpager_use_tip.setVisibility(use_redpager_tip);

            // The iv_renewal badge shows only for enabled items whose is_coupon is 1.
            int is_coupon = mGoodsItem.is_coupon;//是否有点券
            if (enable && is_coupon == 1) {
                iv_renewal.setVisibility(View.VISIBLE);
            } else {
                iv_renewal.setVisibility(View.GONE);
            }

        }else{
            iv_renewal.setVisibility(View.GONE);
        }
        // These lines run only after both early returns are passed. Until a goods item and bound
        // views exist, the buy controls keep their previous enabled state.
        rl_submit_btn.setEnabled(enable);
        tv_price_icon_bottom.setEnabled(enable);
        tv_price_bottom.setEnabled(enable);
        submit_btn_ep.setEnabled(enable);
        // For users who are not super members, INVISIBLE still keeps the layout space of
        // member_des.
        member_des.setVisibility(isSuperMember?View.VISIBLE:View.INVISIBLE);
    }

    /**
     * A null item, an empty goods_price and the literal string "null" all count as no price.
     */
    private boolean isEmptyPrice() {
        if (mGoodsItem == null || TextUtils.isEmpty(mGoodsItem.goods_price) || "null".equals(mGoodsItem.goods_price)) {
            return true;
        }
        return false;
    }

    @Override
    public void initListener() {
        super.initListener();
        rl_submit_btn.setOnClickListener(this);
        agreement_ep.setOnClickListener(this);
        member_buy_instructions.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.agreement_ep) {
            if (!isValid()) {
                return;
            }
            MSWebPageActivity.actionStart(getActivity(), "file:///android_asset/memberagreement.html");

        } else if (id == R.id.rl_submit_btn) {
            if (!isValid()) {
                return;
            }
            if (mIMemberClick != null) {
                mIMemberClick.memberBuyClick(mGoodsItem);
            }

        } else if (id == R.id.member_buy_instructions) {
            MSWebPageActivity.actionStart(getActivity(),"https://m.vendor.example/memberMonth/index.html");
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("initData12232","tv_price_ep "+(tv_price_ep==null));
    }

    public void setWallet(GetUserWalletResp walletBean) {
        walletData = walletBean;
        initData();
    }

    public void isMemberMonth(boolean isMemberMonth) {
        this.isMemberMonth = isMemberMonth;
        initData();
    }
}
