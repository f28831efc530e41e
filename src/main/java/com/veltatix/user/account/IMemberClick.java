/*
 * Declares two callbacks that take a GoodsItem: a buy click, and a click with an int position.
 */
package com.veltatix.user.account;

import com.veltatix.pay.model.GoodsItem;

public interface IMemberClick {
    void memberBuyClick(GoodsItem goodsItem);
    void memberClick(GoodsItem goodsItem, int uiPostion);
}
