/*
 * Callback pair for a goods list load: the items on success, or the response text and error code
 * on failure.
 */
package com.veltatix.user.account;

import com.veltatix.pay.model.GoodsItem;

import java.util.List;

public interface IGetMemberGoodsList {

    void getMemberSuccess(List<GoodsItem> list, int getId);//获取商品列表
    void getMemberFail(String response, int errorCode, int getId);

}
