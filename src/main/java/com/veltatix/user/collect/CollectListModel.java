/*
 * Builds the favorites-list and delete requests for the signed-in user and reports results to two
 * listeners: the list controller and an optional delete listener. Paging uses a cursor, startId,
 * which starts at "0" and moves to the favorId of the last item of each non-empty page. Every list
 * response, success or failure, also posts an EditCollectEvent on the default EventBus. The event
 * says whether the edit control should show and, for a successful page, the total count and
 * whether it was a load-more. loadModeData lets shared load-more code move the cursor before
 * fetching the next 20.
 */
package com.veltatix.user.collect;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.interfaces.ILoadMoreData;
import com.veltatix.user.UserInfo;
import com.veltatix.user.collect.dto.CollectItem;
import com.veltatix.user.collect.dto.CollectListResDTO;
import com.veltatix.user.collect.dto.DelCollectReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CollectListModel implements ILoadMoreData {
    public static final int CANCELPRAISE = 2;
    public static final int PRAISE = 1;
    /**
     * Read by each list request and overwritten by each non-empty response; getFirstPage resets it
     * through setStartId.
     */
    private String startId = "0";
    private ICollectContoller iCollectContoller;
    private IDelCollect idelCollect;
    public void setIdelCollect(IDelCollect idelCollect) {
        this.idelCollect = idelCollect;
    }

    public CollectListModel(ICollectContoller iCollectContoller) {
        this.iCollectContoller = iCollectContoller;
    }

    public String getStartId() {
        return startId;
    }

    public void setStartId(String startId) {
        this.startId = startId;
    }
    public void getCollectList(int pageCount, final boolean isLoadMore) {
        Map<String, String> request = new HashMap<>();
        request.put("userId", UserInfo.getUser().getUserId());
        request.put("token", UserInfo.getUser().getUserToken());
        request.put("startId",startId);
        request.put("maxNum" ,String.valueOf(pageCount));
        request.put("command","getFavoriteVideoList");
        // 2 marks a first-page request and 3 a load-more, and the success handler compares the
        // type it receives with 3 to tell them apart.
        int Flag = isLoadMore ? 3 : 2;
        MSHttpClient.getHttp("/favorite/", request, CollectListResDTO.class, new IUICallBack<CollectListResDTO>() {

            @Override
            public void onSuccessUIThread(CollectListResDTO collectListResDTO,int type) {
                EditCollectEvent editCollectEvent = new EditCollectEvent();
                // A null or empty page goes down the failure path with -2, so both an exhausted
                // list and a failed request reach the view through getCollectideoFail.
                if(collectListResDTO.getList() != null && collectListResDTO.getList().size()>0){
                    // Example: if a page's last item has favorId "87", the next request sends
                    // startId "87".
                    setStartId(collectListResDTO.getList().get(collectListResDTO.getList().size() - 1).getFavorId());
                    iCollectContoller.getCollectVideoSuccess(collectListResDTO.getList(),type);
                    editCollectEvent.setShow(true);
                    // The count is the response's total and is set only for non-empty pages.
                    editCollectEvent.setNum(collectListResDTO.getCount());
                }else{
                    editCollectEvent.setShow(false);
                    iCollectContoller.getCollectideoFail(collectListResDTO.errString,type, -2);
                }
                editCollectEvent.setLoadMore(type == 3);
                EventBus.getDefault().post(editCollectEvent);
            }

            @Override
            public void onFailUIThread(String str ,int type ,int flog) {
                EditCollectEvent editCollectEvent = new EditCollectEvent();
                // A failed request hides the edit control but sets no count or load-more flag.
                editCollectEvent.setShow(false);
                EventBus.getDefault().post(editCollectEvent);
                iCollectContoller.getCollectideoFail(str,type,flog);
            }
        }, Flag); //标志当前是第一次请求还是加载更多
    }

    @Override
    public void loadModeData(String startId, String endId) {
        // An empty startId keeps the current cursor, so paging goes on from the last item loaded.
        if(!TextUtils.isEmpty(startId)){
            setStartId(startId);
        }
        getCollectList(20,true);//加载更多时，从startId开始重新请求数据
    }
    public List<IDetailReq> changeToString(List<CollectItem>  circleList) {
        List<IDetailReq> iDetailReqs = new ArrayList<>();
        // Each CollectItem is added as it is, so the new list holds the same objects typed as
        // IDetailReq, and the input list is left unchanged.
        for(CollectItem item : circleList){
            iDetailReqs.add(item);
        }
        return iDetailReqs;
    }


    public void deleteFavoriteVideo(List<String> items) {
        DelCollectReq req = new DelCollectReq();
        req.setToken(UserInfo.getUser().getUserToken());
        req.setUserId(UserInfo.getUser().getUserId());
        req.setList(items);
        MSHttpClient.postHttp("/favorite/?command=deleteFavoriteVideo", req, PublicResp.class, new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp http_response_public, int type) {
                // The delete listener is optional, and without one the result is dropped.
                if(idelCollect != null) {
                    // A successful HTTP call can still be a refusal, so a non-zero errNo is
                    // reported through the failure callback with the server's error text.
                    if(http_response_public.errNo == 0) {
                        idelCollect.getDelCollectVideoSuccess();
                    }else {
                        idelCollect.getDelCollectideoFail(http_response_public.errString, type, 200);
                    }
                }
            }

            @Override
            public void onFailUIThread(String str, int type, int flog) {
                if(idelCollect != null) {
                    idelCollect.getDelCollectideoFail(str, type, flog);
                }
            }
        });
    }
}
