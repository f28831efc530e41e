/*
 * Fetches one asset's gift list page by page with a GET to /sendgift/ (command getAssetGiftList),
 * using mStartId as a cursor. The cursor moves forward after each non-empty page. Results go to
 * the callback held by WeakRefModel, and an empty page is reported as a failure.
 */
package com.veltatix.detail;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.model.WeakRefModel;
import com.veltatix.detail.dto.GiftListResp;
import com.veltatix.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class GiftListModel extends WeakRefModel<IUICallBack<GiftListResp>> {
    //上一页的最新礼物起始ID
    private String mStartId = "0";

    /**
     * Passing "0", the initial value, restarts paging from the first page.
     */
    public void setmStartId(String startId){
        mStartId = startId;
    }

    public void getGiftList(String assetId,int reqId){
        // Uses a page size of 20.
        getGiftList(assetId,reqId,20);
    }

    public void getGiftList(String assetId,int reqId,int pageSize){
        Map<String,Object> reqParams = new HashMap<>();
        reqParams.put("command","getAssetGiftList");
        reqParams.put("assetId",assetId);
        reqParams.put("startId",mStartId);
        reqParams.put("page_size",""+pageSize);
        reqParams.put("userId",UserInfo.getUser().getUserId());
        reqParams.put("token",UserInfo.getUser().getUserToken());


        MSHttpClient.getHttp("/sendgift/", reqParams, GiftListResp.class, new IUICallBack<GiftListResp>() {
            @Override
            public void onSuccessUIThread(GiftListResp reslut, int reqId) {
                // An empty page means everything has been loaded
                if (reslut.giftList == null || (reslut.giftList != null && reslut.giftList.size() == 0) ){
                    // A null or empty list goes to the fail path with code -2 and the response's
                    // errString. The cursor is left as it was, so a repeated call asks for the
                    // same startId again.
                    GiftListModel.this.onFailUIThread(reslut.errString,reqId,-2);
                }else{
                    // The next request starts from the start id of this page's last item.
                    mStartId = reslut.giftList.get(reslut.giftList.size() - 1).getStartId();
                    GiftListModel.this.onSuccessUIThread(reslut,reqId);
                }
            }

            @Override
            public void onFailUIThread(String errMsg, int reqId, int code) {
                GiftListModel.this.onFailUIThread(errMsg,reqId,code);
            }
        },reqId);
    }
}
