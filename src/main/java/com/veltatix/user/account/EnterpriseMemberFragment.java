/*
 * Renders an enterprise membership GoodsItem as a price panel, with one pricing path.
 * setmGoodsItem and setWallet store their input and rerun initData. initData changes nothing until
 * initView has bound the views and a goods item exists. The shown price is the goods price minus
 * the wallet balance capped at 30, with no super-member or member-month checks. The buy controls
 * are enabled only when a goods price is present.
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
import com.veltatix.pay.model.GoodsItem;
import com.veltatix.widget.MSWebPageActivity;

import java.text.DecimalFormat;

import library.mv.com.mssdklibrary.mark.GetUserWalletResp;

public class EnterpriseMemberFragment extends BaseFragment implements View.OnClickListener {
    private IMemberClick mIMemberClick;
    private GoodsItem mGoodsItem;
    private RelativeLayout rl_submit_btn;
    private TextView submit_btn_ep;
    private TextView agreement_ep;
    private TextView tv_price_icon_bottom,tv_price_ep,tv_price_bottom;
    private ImageView member_buy_instructions;
    private TextView price_des;
    private TextView tv_redpager_use;
    private  TextView tv_redpager_use_tip;
    private TextView old_price;
    private GetUserWalletResp walletData;
    private ImageView iv_renewal;
    private boolean isMemberMonth;

    @Override
    public void initParams(Bundle paramsBundle) {
        super.initParams(paramsBundle);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_enterprise_member;
    }

    /**
     * Only stores the callback, without rerunning initData.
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
        // Here enable depends only on the goods price; super-member status is not consulted.
        boolean enable = !isEmptyPrice();
        if(mGoodsItem ==null){
            return;
        }
        if(mGoodsItem != null){
            if(tv_price_ep == null||tv_price_bottom==null){
                return;
            }
            String price = "";
            String realPrice = mGoodsItem.getDisPlayPrice();
            int use_redpager_tip = View.INVISIBLE;
            int mIs_member_use_id = View.GONE;
            int old_price_tip = View.GONE;
            String price_content = "价格";
                    // The capped deduction is applied only when enable is true, so goods_price is
                    // known to be non-empty and not "null". For example, a balance of 45 caps to
                    // 30, so a goods_price of 199 shows 169.
                    if(walletData!= null ){
                        float balance = walletData.getBalance();
                        if(balance >= 30){
                            balance = 30;
                        }

                        if(balance > 0 && enable){//有余额
                            float goodsPrice = Float.parseFloat(mGoodsItem.goods_price);
                            float priceF = goodsPrice - balance;

                            // A deduction that reaches zero or below falls back to the full goods
                            // price.
                            if (priceF <= 0) {
                                priceF = goodsPrice;
                            }
                            price = String.valueOf(priceF);

                            // The struck-through original price and the deduction tip show only
                            // when the display price exceeds the reduced price. An empty display
                            // price keeps both hidden.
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
                            // This branch covers both no positive balance and a disabled item.
                            // String.valueOf turns a null goods_price into "null".
                            price = String.valueOf(mGoodsItem.goods_price);
                            old_price_tip = View.GONE;
                        }
                    }else{
                        // Without wallet data the raw goods_price is used, and it is displayed
                        // only if enable allows.
                        price = mGoodsItem.goods_price;
                    }


            price_des.setText(price_content);

            // A null, empty or "null" price leaves the price views as they were. "##.##" shows 69.0 as
            // "69".
            if(enable && !TextUtils.isEmpty(price)){
                float f = Float.parseFloat(price);
                DecimalFormat decimalFormat=new DecimalFormat("##.##");
                String p = decimalFormat.format(f);
                tv_price_ep.setText(BuyMembersNewActivity.setTextSize(getActivity(),p,30,12));
                tv_price_bottom.setText(BuyMembersNewActivity.setTextSize(getActivity(),p,24,19));
            }

            // A missing display price hides the old price regardless of old_price_tip. setFlags
            // replaces all paint flags with strike-through plus anti-aliasing.
            if(TextUtils.isEmpty(realPrice)){
                old_price_tip = View.GONE;
                old_price.setVisibility(old_price_tip);
            }else{
                old_price.setVisibility(old_price_tip);
                old_price.setText("原价¥"+realPrice);
                old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
            // The instructions link is always hidden in this panel. tv_redpager_use is always
            // hidden too, because mIs_member_use_id never changes from GONE.
            member_buy_instructions.setVisibility( View.GONE);
            tv_redpager_use.setVisibility(mIs_member_use_id);
            tv_redpager_use_tip.setVisibility(use_redpager_tip);

            int is_coupon = mGoodsItem.is_coupon;//是否有点券
            // The iv_renewal badge needs both a goods price and an is_coupon equal to 1.
            if (enable && is_coupon == 1) {
                iv_renewal.setVisibility(View.VISIBLE);
            } else {
                iv_renewal.setVisibility(View.GONE);
            }

        }else{
            iv_renewal.setVisibility(View.GONE);
        }
        // These lines run only after both early returns are passed, so the buy controls keep their
        // previous state until a goods item and bound views exist.
        rl_submit_btn.setEnabled(enable);
        tv_price_icon_bottom.setEnabled(enable);
        tv_price_bottom.setEnabled(enable);
        submit_btn_ep.setEnabled(enable);
    }

    /**
     * A null item, an empty goods_price and the literal "null" all count as no price.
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
            MSWebPageActivity.actionStart(getActivity(), "file:///android_asset/enterprisementmember.html");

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
    }
}
