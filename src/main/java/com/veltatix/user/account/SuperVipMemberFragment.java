/*
 * Shows the price and purchase controls for the super membership and hands the chosen goods item
 * to an IMemberClick listener when the buy button is pressed. initView binds the views, and
 * initData computes what to show from three inputs: the goods item, the wallet response and the
 * monthly-member flag. Each of the three setters stores its input and reruns initData, so they may
 * arrive in any order, and the last call paints the final state. initData returns early while the
 * goods item or the price views are still null, so calls made before initView change nothing on
 * screen. Clicks either open web pages or forward the goods item to the listener.
 */
package com.veltatix.user.account;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * 购买/续费超级会员界面
 */
public class SuperVipMemberFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The price is written here in a large style (30 and 12) and into tv_price_bottom in a smaller
     * style (24 and 19). Both get the same number.
     */
    private TextView tv_price_ep; //价格数字（上）
    private TextView tv_price_bottom;
    private TextView tv_price_icon_bottom;
    private TextView old_price; //旧价格
    private TextView member_des; //成为超级会员介绍description
    private TextView agreement_ep; //支付协议
    private TextView submit_btn_ep; //提交按钮文字
    private RelativeLayout rl_submit_btn;
    /**
     * Shown only when the goods item has a non-empty price and is_coupon equals 1.
     */
    private ImageView iv_renewal; //续费图标（是否续费）
    /**
     * Receives memberBuyClick with the current goods item. If it is null, the buy button does
     * nothing.
     */
    private IMemberClick mIMemberClick;
    private GoodsItem mGoodsItem;
    private TextView price_des;
    /**
     * The balance from this response can be taken off the goods price, up to 30. When it is null,
     * the plain goods price is used.
     */
    private  GetUserWalletResp walletData;
    private TextView tv_redpager_use;
    private TextView tv_redpager_use_tip;
    private ImageView member_buy_instructions;

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_super_member;
    }

    public void setmIMemberClick(IMemberClick mIMemberClick) {
        this.mIMemberClick = mIMemberClick;
    }

    /**
     * Sets the goods item and renders it straight away. Passing null makes initData return before
     * any view is touched.
     */
    public void setmGoodsItem(GoodsItem mGoodsItem) {
        this.mGoodsItem = mGoodsItem;
        initData();
    }

    /**
     * Selects the first branch of initData. Set it through isMemberMonth(boolean), which also
     * re-renders.
     */
    private boolean isMemberMonth;

    @Override
    public void initView() {
        super.initView();
        tv_price_ep = mRootView.findViewById(R.id.tv_price_ep);
        tv_price_bottom = mRootView.findViewById(R.id.tv_price_bottom);
        tv_price_icon_bottom = mRootView.findViewById(R.id.tv_price_icon_bottom);
        old_price = mRootView.findViewById(R.id.old_price);
        member_des = mRootView.findViewById(R.id.member_des);
        price_des = mRootView.findViewById(R.id.price_des);
        agreement_ep = mRootView.findViewById(R.id.agreement_ep);
        rl_submit_btn = mRootView.findViewById(R.id.rl_submit_btn);
        submit_btn_ep = mRootView.findViewById(R.id.submit_btn_ep);
        iv_renewal = mRootView.findViewById(R.id.iv_renewal);
        tv_redpager_use = mRootView.findViewById(R.id.tv_redpager_use);
        member_buy_instructions = mRootView.findViewById(R.id.member_buy_instructions);
        tv_redpager_use_tip = mRootView.findViewById(R.id.tv_redpager_use_tip);
    }

    @Override
    public void initData() {
        super.initData();

        // When there is no goods item, the button enable states at the end of this method are also
        // left unchanged.
        if (mGoodsItem == null) {
            return;
        }

        if (null != mGoodsItem) {
            // These views are null until initView has run, so an early setter call only stores its
            // value.
            if (tv_price_ep == null || tv_price_bottom == null) {
                return;
            }

            String oldPriceText = mGoodsItem.getDisPlayPrice();
            String descText = "价格";
            String priceText = "";
            boolean bHaveOldPrice = false;
            // Visibility defaults for the "claim more red packet" hint, the "deducted" tip and the
            // buy instructions. The branches below override them.
            int redUse = View.GONE;
            int tipUse = View.INVISIBLE;
            int buyInstructions = View.GONE;//购买说明只显示在月度会员中
            if (isMemberMonth) {
                // A value of 0 in history_member_or_super_member means the user has never bought
                // or renewed a membership.
                if (UserInfo.getUser().getUserInfo().history_member_or_super_member == 0) {
                    //            若从未购买/续费过会员：
                    //            红包余额（最多抵扣30）大于0时，显示（商品现价-红包折扣）
                    //            否则提示再领N（30-N）元红包减30    文案：再领X红包减30
                    if (null != walletData) {
                        float n = walletData.getBalance();
                        // The discount is capped at 30. For example, a balance of 50 gives n = 30,
                        // and a balance of 12.5 keeps n = 12.5.
                        if (n >= 30) {
                            n = 30;
                        }
                        if (n > 0f) {
                            float price = Float.parseFloat(mGoodsItem.goods_price);
                            price -= n;
                            // If the discount would make the price zero or negative, the full
                            // goods price is shown instead. For example, a price of 25 with n = 30
                            // shows 25, not -5.
                            if (price <= 0) {
                                price = Float.parseFloat(mGoodsItem.goods_price);
                            }
                            priceText = String.valueOf(price);

                            // The display price counts as the original price only when it is above
                            // the discounted price. For example, a goods price of 68 with n = 30
                            // gives 38. A display price of 68 is higher than 38, so "原价¥68" is
                            // struck through and the tip reads "红包已抵扣30元". An empty display price
                            // makes cP equal to the price, so no original price is shown.
                            float cP = TextUtils.isEmpty(oldPriceText) ? price : Float.parseFloat(oldPriceText);
                            if (cP <= price) {
                                bHaveOldPrice = false;
                            } else {
                                bHaveOldPrice = true;
                                DecimalFormat df = new DecimalFormat("##.##");
                                tv_redpager_use_tip.setText("红包已抵扣" + df.format(n)+"元");
                                tipUse = View.VISIBLE;
                            }
                        } else {
                            priceText = String.valueOf(mGoodsItem.goods_price);
                            // This runs when the balance is zero or below. A balance of 0 gives
                            // the hint "再领30元红包减30".
                            redUse = View.VISIBLE;
                            DecimalFormat df = new DecimalFormat("##.##");
                            tv_redpager_use.setText("再领" + df.format(30-n) +"元红包减30");
                        }
                        descText = "会员月优惠";
                        buyInstructions = View.VISIBLE;

                    } else {
                        // With no wallet data, the hint view is shown with whatever text it
                        // already has, and the description stays "价格".
                        priceText = String.valueOf(mGoodsItem.goods_price);
                        redUse = View.VISIBLE;
                    }

                } else {
                    // Only the first activity is used. Its price and description replace the goods
                    // price while DateFormat.isExpired reports start_time as already passed
                    // relative to now and end_time as not yet expired.
                    List<GoodsActivityItem> activityItems = mGoodsItem.goods_activity;
                    if (activityItems != null && activityItems.size() > 0) {
                        GoodsActivityItem activityItem = activityItems.get(0);
                        if (DateFormat.isExpired(DateFormat.getDateFormDetailTime(activityItem.start_time), new Date(System.currentTimeMillis())) && !DateFormat.isExpired(activityItem.end_time)) {
                            priceText = String.valueOf(activityItem.activity_price);
                            descText = activityItem.activity_description;
                            bHaveOldPrice = true;
                            buyInstructions = View.VISIBLE;
                        } else {
                            priceText = String.valueOf(mGoodsItem.goods_price);
                            // Goods type 6 is the upgrade item; see the button text below. For it,
                            // the display price is struck through even when no discount applies.
                            if (mGoodsItem.goods_type == 6) {
                                bHaveOldPrice = true;
                            }
                        }
                    } else {
                        // This repeats the wallet discount used above for members who have no
                        // activities, without the description text or the buy instructions.
                        if (null != walletData) {
                            float n = walletData.getBalance();
                            if (n >= 30) {
                                n = 30;
                            }
                            if (n > 0f) {
                                float price = Float.parseFloat(mGoodsItem.goods_price);
                                price -= n;
                                if (price <= 0) {
                                    price = Float.parseFloat(mGoodsItem.goods_price);
                                }
                                priceText = String.valueOf(price);

                                float cP = TextUtils.isEmpty(oldPriceText) ? price : Float.parseFloat(oldPriceText);
                                if (cP <= price) {
                                    bHaveOldPrice = false;
                                } else {
                                    bHaveOldPrice = true;
                                    DecimalFormat df = new DecimalFormat("##.##");
                                    tv_redpager_use_tip.setText("红包已抵扣" + df.format(n)+"元");
                                    tipUse = View.VISIBLE;
                                }
                            } else {
                                priceText = String.valueOf(mGoodsItem.goods_price);
                                if (mGoodsItem.goods_type == 6) {
                                    bHaveOldPrice = true;
                                }
                            }

                        } else {
                            priceText = mGoodsItem.goods_price;
                            if (mGoodsItem.goods_type == 6) {
                                bHaveOldPrice = true;
                            }
                        }
                    }
                }
            } else {
                // Outside monthly-member mode, the same capped wallet discount applies, and the
                // buy instructions stay hidden.
                if (null != walletData) {
                    float n = walletData.getBalance();
                    if (n >= 30) {
                        n = 30;
                    }
                    if (n > 0f) {
                        float price = Float.parseFloat(mGoodsItem.goods_price);
                        price -= n;
                        if (price <= 0) {
                            price = Float.parseFloat(mGoodsItem.goods_price);
                        }
                        priceText = String.valueOf(price);

                        float cP = TextUtils.isEmpty(oldPriceText) ? price : Float.parseFloat(oldPriceText);
                        if (cP <= price) {
                            bHaveOldPrice = false;
                        } else {
                            bHaveOldPrice = true;
                            DecimalFormat df = new DecimalFormat("##.##");
                            tv_redpager_use_tip.setText("红包已抵扣" + df.format(n)+"元");
                            tipUse = View.VISIBLE;
                        }
                    } else {
                        priceText = String.valueOf(mGoodsItem.goods_price);
                        if (mGoodsItem.goods_type == 6) {
                            bHaveOldPrice = true;
                        }
                    }

                } else {
                    priceText = mGoodsItem.goods_price;
                    if (mGoodsItem.goods_type == 6) {
                        bHaveOldPrice = true;
                    }
                }
            }

            price_des.setText(descText);
            // The price must parse as a float. DecimalFormat "##.##" drops trailing zeros and
            // keeps at most two decimals. For example, "38.0" becomes "38" and "38.456" becomes
            // "38.46".
            if (!TextUtils.isEmpty(priceText) && !"null".equals(priceText)) {
                DecimalFormat df = new DecimalFormat("##.##");
                priceText = df.format(Float.parseFloat(priceText));
                tv_price_ep.setText(BuyMembersNewActivity.setTextSize(getActivity(), priceText, 30, 12));
                tv_price_bottom.setText(BuyMembersNewActivity.setTextSize(getActivity(), priceText, 24, 19));
            }

            // bHaveOldPrice only matters when a display price exists. The strike-through flag is
            // set on the view's Paint together with anti-aliasing.
            if (TextUtils.isEmpty(oldPriceText)) {
                old_price.setVisibility(View.GONE);
            } else {
                old_price.setVisibility(bHaveOldPrice ? View.VISIBLE : View.GONE);
                old_price.setText("原价¥" + oldPriceText);
                old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中间划线
            }
            member_buy_instructions.setVisibility(buyInstructions);
            tv_redpager_use.setVisibility(redUse);
            tv_redpager_use_tip.setVisibility(tipUse);
            // Goods type 6 switches the button to the upgrade wording and shows the member
            // description. Other types hide the description but keep its space (INVISIBLE).
            if (mGoodsItem.goods_type == 6) {
                submit_btn_ep.setText("升级超级会员");
                member_des.setVisibility(View.VISIBLE);
            } else {
                submit_btn_ep.setText("购买超级会员");
                member_des.setVisibility(View.INVISIBLE);
            }
            iv_renewal.setVisibility(!(isEmptyPrice()) && mGoodsItem.is_coupon == 1 ? View.VISIBLE : View.GONE);
        } else {
            iv_renewal.setVisibility(View.GONE);
        }
        // The buy button and the bottom price views are disabled while the goods price is empty or
        // the literal string "null".
        rl_submit_btn.setEnabled(!(isEmptyPrice()));
        tv_price_icon_bottom.setEnabled(!(isEmptyPrice()));
        tv_price_bottom.setEnabled(!(isEmptyPrice()));
        submit_btn_ep.setEnabled(!(isEmptyPrice()));

    }

    /**
     * True when there is no goods item, or its goods_price is empty or equals the text "null".
     */
    private boolean isEmptyPrice() {
        return null == mGoodsItem || TextUtils.isEmpty(mGoodsItem.goods_price) || "null".equals(mGoodsItem.goods_price);
    }

    @Override
    public void initListener() {
        super.initListener();
        rl_submit_btn.setOnClickListener(this);
        agreement_ep.setOnClickListener(this);
        member_buy_instructions.setOnClickListener(this);
    }

    /**
     * The agreement and buy actions are skipped when isValid() is false. The buy-instructions page
     * opens without that check.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.agreement_ep:
                if (!isValid()) {
                    return;
                }
                MSWebPageActivity.actionStart(getActivity(), "file:///android_asset/supermemberagreement.html");
                break;
            case R.id.rl_submit_btn:
                if (!isValid()) {
                    return;
                }
                if (null != mIMemberClick) {
                    // Passes the same GoodsItem object that was rendered, so the listener sees the
                    // price fields as set by setmGoodsItem.
                    mIMemberClick.memberBuyClick(mGoodsItem);
                }
                break;
            case R.id.member_buy_instructions:
                MSWebPageActivity.actionStart(getActivity(),  "https://m.vendor.example/memberMonth/index.html");
                break;
            default:
                break;
        }
    }

    /**
     * Stores the wallet response and re-renders so the red-packet discount is applied or removed.
     */
    public void setWallet(GetUserWalletResp result) {
        walletData = result;
        initData();
    }
    /**
     * Stores the monthly-member flag and re-renders.
     */
    public void isMemberMonth(boolean isMember) {
        this.isMemberMonth = isMember;
        initData();
    }
}
