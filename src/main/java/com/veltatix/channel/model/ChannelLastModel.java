/*
 * Fetches a channel's latest videos page by page from the /videolist/ endpoint and reports each
 * result to an ILastestDataCallBack. The callback and channel id must be set before getLastestData
 * runs, since the response handler calls the listener with no null check. A fresh load sends
 * assetId "0". A refresh or loadModeData sends the stored mAssetId, which each good page moves to
 * its last item's assetId. The converter methods turn the returned items into HotVideoItem objects
 * and then widen those to IDetailReq.
 */
package com.veltatix.channel.model;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.channel.dto.ChannelHottestItem;
import com.veltatix.channel.dto.ChannelLastestResp;
import com.veltatix.channel.dto.ILastestDataCallBack;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.interfaces.ILoadMoreData;
import com.veltatix.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelLastModel implements ILoadMoreData{
    private ILastestDataCallBack lastestDataCallBack;
    private int beginIndex = 0;
    private String mChannelId;
    private int channelId;
    /**
     * Paging cursor; starts at "0" and then holds the assetId of the last item received.
     */
    private String mAssetId = "0";

    public void setLastestDataCallBack(ILastestDataCallBack lastestDataCallBack) {
        this.lastestDataCallBack = lastestDataCallBack;
    }

    public void setmChannelId(String mChannelId) {
        this.mChannelId = mChannelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void getLastestData(boolean isRefresh){
        // Tag handed to getHttp: 2 for a fresh load, 3 when isRefresh is true and paging continues
        // from mAssetId.
        int type = 2;
        if(isRefresh){
            type = 3;
        }
        Map<String,Object> req = new HashMap<>();
        req.put("channelId",mChannelId);
        if (UserInfo.getUser().isLogin()) {
            req.put("userId",UserInfo.getUser().getUserId());
        }
        req.put("count","20");
        // Without isRefresh the list restarts from assetId "0"; with it, the stored cursor is sent
        // instead.
        if(!isRefresh){
            req.put("assetId","0");
        }else{
            req.put("assetId",""+mAssetId);
        }
        req.put("command","latest");

        final int finalType = type;
        MSHttpClient.getHttp("/videolist/",req, ChannelLastestResp.class,new IUICallBack<ChannelLastestResp>(){
            @Override
            public void onSuccessUIThread(ChannelLastestResp resp, int type) {
                // A null or empty list goes to getLastestFail with errCode -2 and the server's
                // errString, and the cursor stays where it was.
                if (resp.getChannelLatest() == null || resp.getChannelLatest().size() == 0 ) {
                    lastestDataCallBack.getLastestFail(resp.errString, type,  -2);
                } else {
                    // The listener runs before the cursor moves, so getmAssetId called inside
                    // getLastestSuccess still returns the previous page's value.
                    lastestDataCallBack.getLastestSuccess(resp, type);
                    if(resp.getChannelLatest() != null && resp.getChannelLatest().size() > 0)
                        mAssetId = resp.getChannelLatest().get(resp.getChannelLatest().size() - 1).getAssetId();
                }
            }

            @Override
            public void onFailUIThread(String _errString, int tag, int errCode) {
                lastestDataCallBack.getLastestFail(_errString, tag, errCode);
            }
        },finalType);

    }

    /**
     * 把频道数据转换成HotVideoItem数据
     */
    public List<HotVideoItem> changeItemToHotVideoItem(List<ChannelHottestItem> list){
        // A null list throws in the loop; otherwise each item gets a new HotVideoItem, keeping
        // size and order.
        List<HotVideoItem> infos = new ArrayList<HotVideoItem>();
        for(ChannelHottestItem temp : list){
            HotVideoItem item = new HotVideoItem();
            item.assetFlag = temp.getAssetFlag();
            item.assetId = temp.getAssetId();
            item.commentSum = temp.getCommentSum();
            item.displayDesc = temp.getDisplayDesc();
            item.photoUrl = temp.getPhotoUrl();
            item.praiseSum = temp.getPraiseSum();
            item.thumbUrl = temp.getThumbUrl();
            item.userFlag = temp.getUserFlag();
            item.userId = temp.getUserId();
            item.userName = temp.getUserName();
            // Any nonzero int becomes true, e.g. 1 gives true and 0 gives false.
            item.setHas_praised(temp.getHas_praised() == 0 ? false : true);
            item.setPublish_url(temp.getPublish_url());
            item.setDuration(temp.getDuration());
            item.setRelationship(temp.getRelationship());
            item.viewSum = temp.getViewSum();
            item.is_member = temp.is_member();
            item.is_company_member = temp.is_company_member();
            item.is_super_member = temp.is_super_member();
            item.cutter_status = temp.getCutter_status();
            infos.add(item);
        }
        return infos;
    }


    /**
     * 把视频数据转成IDetailReq列表
     */
    public List<IDetailReq> changeToString(List<HotVideoItem> list){
        // Builds a new list of the same HotVideoItem objects typed as IDetailReq; the input list
        // is left as it is.
        List<IDetailReq> strings = new ArrayList<IDetailReq>();
        for(IDetailReq item:list){
            strings.add(item);
        }
        return strings;
    }

    public String getmAssetId() {
        return mAssetId;
    }

    @Override
    public void loadModeData(String assetId,String channelId) {
        // Stores the given cursor and channel, then calls getLastestData(true) so that this cursor
        // is the one sent.
        mAssetId = assetId;
        this.mChannelId = channelId;
        getLastestData(true);
    }
}
