/*
 * Lists purchasable goods, each with its name, payable price and a struck-through market price.
 * Tapping the row or the price opens a PayDialog for that item. The host's BuyCallBack is handed
 * to every PayDialog so the purchase result goes back to the host. Each tap also records an
 * analytics event with the item price and the user's coin count.
 */
package com.veltatix.gifts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.pay.PayDialog;
import com.veltatix.pay.model.GoodsItem;
import com.veltatix.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

import library.mv.com.mssdklibrary.mark.CouponItem;

public class MeiMeiBuyAdapter extends MSBaseAdapter{
    /**
     * Passed to PayDialog as it stands when a tap happens, so it should be set before the list can
     * be tapped.
     */
    public BuyCallBack buyCallBack;
    public MeiMeiBuyAdapter(Context context) {
        super(context);
        setLayoutId(R.layout.item_meimei);
        setHolderClass(MeiMeiHolder.class);
    }

    /**
     * The view-holder type registered in the constructor. bindData casts the base adapter's holder
     * to it.
     */
    public static class MeiMeiHolder{
        TextView goods_name;
        TextView goods_price;
        RelativeLayout meimei_rl;
        TextView goods_market_price;
    }

    public void setBuyCallBack(BuyCallBack buyCallBack) {
        this.buyCallBack = buyCallBack;
    }

    private View.OnClickListener chargeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The item comes from a tag keyed by the row layout id. bindData sets that tag on both
            // clickable views.
            GoodsItem item = (GoodsItem) v.getTag(R.layout.item_meimei);
            PayDialog dialog = new PayDialog(getContext(), R.style.paydialog);
            dialog.setItem(item);

            dialog.setBuyCallBack(buyCallBack);
            dialog.setAgreementName("美枚充值协议");
            dialog.show();
            // The dialog width is the window width minus 60, for example 1080 becomes 1020. The
            // cast needs the adapter to be built with an Activity context.
            int width = MSUtils.getWindowsWidth((Activity) getContext())-3*20;
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

            //埋点：
            Map<String,Object> evenMap = new HashMap<>();
            evenMap.put(AnalysysConfigUtils.Price,item.goods_price);
            evenMap.put(AnalysysConfigUtils.MM, UserInfo.getUser().getUserInfo().coins_count);
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.pay02,evenMap);
        }
    };

    @Override
    public void bindData(Object holder, int i) {
        super.bindData(holder, i);
        if (holder instanceof MeiMeiHolder) {
            MeiMeiHolder h = (MeiMeiHolder) holder;
            GoodsItem item = (GoodsItem) getItem(i);
            h.goods_name.setText(item.goods_name);
            h.goods_price.setText("¥"+item.goods_price);
            // The tag and listener go on both the price and the row, so either tap opens the same
            // item's payment.
            h.goods_price.setTag(R.layout.item_meimei,item);
            h.goods_price.setOnClickListener(chargeListener);
            h.meimei_rl.setTag(R.layout.item_meimei,item);
            h.meimei_rl.setOnClickListener(chargeListener);
            // setFlags replaces the paint's whole flag set with strike-through alone.
            h.goods_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // This replaces the "¥" text set above. A non-empty pay price is shown as is, and
            // otherwise the raw goods price is shown without the symbol.
            String s = item.getPayPrice();
            if (!TextUtils.isEmpty(s)) {
                h.goods_price.setText(s);
            } else {
                h.goods_price.setText(item.goods_price);
            }
        }
    }


    /**
     * Implemented by the host and called through PayDialog with the item, quantity, a type code
     * and an optional coupon.
     */
    public interface BuyCallBack{
        void buy(GoodsItem item, int goodsCount, int type, CouponItem couponItem);
    }


}
