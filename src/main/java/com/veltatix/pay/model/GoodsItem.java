/*
 * A goods item as parsed from a response, with helpers for two prices: the price to show in the UI
 * and the special price the current user pays. getPayPrice reads the global logged-in user, so its
 * result changes with login state even when the item data is the same.
 */
package com.veltatix.pay.model;

import com.veltatix.user.UserInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商品信息
 */
public class GoodsItem {


    // 商品id
    public String id;

    // 商品类型
    public int goods_type;

    // 会员值
    public int goods_value;

    // 会员值单位
    public int goods_value_unit;
    public String goods_name;
    public int goods_total_count;

    // 商品原价
    public String goods_price;
    public int goods_image_url;
    public String goods_member_price;
    // 是否优惠券产品
    public int is_coupon;
    // 显示价格
    public double display_price;
    // 活动信息
    public List<GoodsActivityItem> goods_activity;

    /**
     * "##.##" keeps at most two decimal places and drops trailing zeros. When display_price is 0
     * or less, goods_price is parsed instead, so "19.90" becomes "19.9".
     */
    public String getDisPlayPrice(){
        DecimalFormat df = new DecimalFormat("##.##");
        return df.format(display_price > 0 ? display_price : Float.parseFloat(goods_price));
    }
    public String getPayPrice() {
        // The first activity's price wins over any member price, even for members.
        if(goods_activity != null && goods_activity.size() > 0) {
            return goods_activity.get(0).activity_price;
        }else if(UserInfo.getUser().isLogin() && (UserInfo.getUser().getUserInfo().isCommonMember() ||
                UserInfo.getUser().getUserInfo().isCompanyMember()
                || UserInfo.getUser().getUserInfo().isSuperMember())) {
            if(goods_member_price != null) {
                return goods_member_price;
            }
        }
        // Returns null when there is no activity price and the user is not a logged-in member, or
        // the member price is missing.
        return null;
    }
}
