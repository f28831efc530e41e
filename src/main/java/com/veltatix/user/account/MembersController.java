/*
 * Fetches member goods and the membership-month activity status from the server, passes the
 * results to listener interfaces, and hands wallet lookups to a MarkModel. Listeners are set
 * through setters and checked for null only when a response arrives on the UI thread. A listener
 * set after the call but before the reply therefore still receives it, and an unset one silently
 * drops the result. Each fetch sends one request per call, with no caching.
 */
package com.veltatix.user.account;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.pay.model.GoodsItem;
import com.veltatix.pay.model.GoodsResp;
import com.veltatix.user.UserInfo;
import com.veltatix.user.account.dto.MemberMonthResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.mark.MarkModel;
import library.mv.com.mssdklibrary.mark.interfaces.IGetUserWallet;

public class MembersController extends BaseController {

    /**
     * Setting a listener replaces any earlier one; only one receiver per result type exists.
     */
    private IGetMemberGoodsList mIGetMemberGoodsList;
    private IGetMemberMonth mIGetMemberMonth;
    private MarkModel markModel=new MarkModel();
    private IGetUserWallet getUserWallet;

    public void setmIGetMemberMonth(IGetMemberMonth mIGetMemberMonth) {
        this.mIGetMemberMonth = mIGetMemberMonth;
    }

    public void setGetUserWallet(IGetUserWallet getUserWallet) {
        this.getUserWallet = getUserWallet;
        // Also hands the listener to the MarkModel that getUserWallet() delegates to, so set it
        // before requesting the wallet.
        if(markModel!=null){
            markModel.setGetUserWallet(getUserWallet);
        }
    }

    public void setmIGetMemberGoodsList(IGetMemberGoodsList mIGetMemberGoodsList) {
        this.mIGetMemberGoodsList = mIGetMemberGoodsList;
    }

    public MembersController(IView iView) {
        super(iView);
    }


    /**
     * Builds two GoodsItem objects with only goods_type set, 1 then 7, leaving every other field
     * at its default; no request is made.
     */
    public List<GoodsItem> getDefultData(){
        List<GoodsItem> list = new ArrayList<>();
        GoodsItem item =new GoodsItem();
        item.goods_type=1;
        list.add(item);
        GoodsItem item1 =new GoodsItem();
        item1.goods_type=7;
        list.add(item1);
        return list;
    }

    //查询会员商品列表
    public void getMemberGoodsList() {
        Map args = new HashMap<>();
        // command chooses the goods-list operation, userId comes from UserInfo, and lang is fixed
        // to zh_CN.
        args.put("command", "getMemberGoodsListNew");
        args.put("userId", UserInfo.getUser().getUserId());
        args.put("lang", "zh_CN");
        MSHttpClient.getHttp("/goodsandorder/", args, GoodsResp.class, new IUICallBack<GoodsResp>() {
            @Override
            public void onSuccessUIThread(GoodsResp response, int requestCode) {
                // Success needs a non-null response, errNo 0 and a non-empty goods list. A
                // response with errNo 0 but no goods becomes a failure carrying errNo 0.
                if (response != null && response.errNo == 0 && response.goodsList != null && response.goodsList.size() > 0) {
                    if (mIGetMemberGoodsList != null) {
                        mIGetMemberGoodsList.getMemberSuccess(response.goodsList, requestCode);
                    }
                } else {
                    // Routed through this callback's own onFailUIThread with requestCode 0; a null
                    // response becomes an empty message with errNo -1.
                    if (response != null) {
                        onFailUIThread(response.errString, 0, response.errNo);
                    } else {
                        onFailUIThread("", 0, -1);
                    }
                }
            }

            @Override
            public void onFailUIThread(String errMsg, int requestCode, int errNo) {
                if (mIGetMemberGoodsList != null) {
                    mIGetMemberGoodsList.getMemberFail(errMsg, requestCode, errNo);
                }
            }
        });


    }


    /**
     * 获取用户余额
     */
    public void getUserWallet() {
     // The result reaches the listener given via setGetUserWallet and is not returned here.
     markModel.getUserWallet();
    }

    public void isMemberMonth(){
        PublicTokenBaseReq req =new PublicTokenBaseReq();
        // Sends the token-carrying request against AppConfig.BASEURLNEW rather than the goods
        // endpoint.
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v3/membermonthactivity/index",
                req, MemberMonthResp.class, new IUICallBack<MemberMonthResp>() {
            @Override
            public void onSuccessUIThread(MemberMonthResp response, int requestCode) {
                // A nonzero errNo reports the server's errString; errNo 0 hands response.data to
                // the listener as it is.
                if(response.errNo!=0){
                    if(mIGetMemberMonth!=null){
                        mIGetMemberMonth.getMemberMonthFail(response.errString,requestCode,response.errNo);
                    }
                }else {
                    if(mIGetMemberMonth!=null){
                        mIGetMemberMonth.getMemberMonthSuccess(response.data,requestCode);
                    }
                }
            }

            @Override
            public void onFailUIThread(String errMsg, int requestCode, int errNo) {
                if(mIGetMemberMonth!=null){
                    mIGetMemberMonth.getMemberMonthFail(errMsg,requestCode,errNo);
                }
            }
        });
    }


}
