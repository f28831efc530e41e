/*
 * Fetches a channel's hottest videos page by page from the /videolist/ endpoint and passes each
 * outcome to an IHotDataCallBack, which must be set before getHottestData runs. Paging uses the
 * numeric index mIndex. A fresh load sends "0", while a refresh or loadModeData sends the stored
 * value. Each good page sets mIndex to the server's lastIndex plus one. The converter methods
 * reshape the returned items into HotVideoItem and then IDetailReq lists.
 */
package com.veltatix.channel.model;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.channel.dto.ChannelHottestItem;
import com.veltatix.channel.dto.ChannelHottestResp;
import com.veltatix.channel.dto.IHotDataCallBack;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.interfaces.ILoadMoreData;
import com.veltatix.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道数据获取model
 */
public class ChannelModel implements ILoadMoreData{
    private IHotDataCallBack hotDataCallBack;
    private int beginIndex = 0;
    private String mChannelId;
    private int channelId;
    /**
     * Next index to request, kept as a string; starts at "0".
     */
    private String mIndex = "0";

    public void setHotDataCallBack(IHotDataCallBack hotDataCallBack) {
        this.hotDataCallBack = hotDataCallBack;
    }

    public void setmChannelId(String mChannelId) {
        this.mChannelId = mChannelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void getHottestData(boolean isRefresh){
        // Tag passed to getHttp: 2 for a fresh load from index 0, 3 for continuing from mIndex.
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
        if(!isRefresh){
            req.put("index","0");
        }else{
            req.put("index",""+mIndex);
        }
        req.put("command","hottest");

        final int finalType = type;
        MSHttpClient.getHttp("/videolist/",req, ChannelHottestResp.class,new IUICallBack<ChannelHottestResp>(){
            @Override
            public void onSuccessUIThread(ChannelHottestResp resp, int type) {
                // lastIndex -1, or a null or empty list, counts as a failure with errCode -2, and
                // mIndex is left unchanged.
                if (resp.getLastIndex() == -1||resp.getHottest() == null ||resp.getHottest().size() == 0 ) {
                    hotDataCallBack.getHottestFail(resp.errString, type,  -2);
                } else {
                    hotDataCallBack.getHottestSuccess(resp, type);
                    // Set after the listener returns; e.g. lastIndex 19 makes the next index "20".
                    mIndex = (resp.getLastIndex() + 1) + "";
                }
            }

            @Override
            public void onFailUIThread(String _errString, int tag, int errCode) {
                hotDataCallBack.getHottestFail(_errString, tag, errCode);
            }
        },finalType);

    }

    /**
     * 把频道数据转换成HotVideoItem数据
     */
    public List<HotVideoItem> changeItemToHotVideoItem(List<ChannelHottestItem> list){
        // A null list throws in the loop; otherwise one new HotVideoItem is made per input item,
        // in the same order.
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
            item.viewSum = temp.getViewSum();
            item.is_company_member = temp.is_company_member();
            item.is_member = temp.is_member();
            item.is_super_member = temp.is_super_member();
            item.cutter_status = temp.getCutter_status();
            item.setDuration(temp.getDuration());
            item.setPublish_url(temp.getPublish_url());
            // A nonzero has_praised becomes true.
            item.setHas_praised((temp.getHas_praised()==0)?false:true);
            item.setRelationship(temp.getRelationship());

            infos.add(item);
        }
        return infos;
    }


    /**
     * 把视频数据转成IDetailReq列表
     */
    public List<IDetailReq> changeToString(List<HotVideoItem> list){
        List<IDetailReq> strings = new ArrayList<IDetailReq>();
        for(IDetailReq item:list){
            strings.add(item);
        }
        return strings;
    }

    public String getmIndex() {
        return mIndex;
    }

    @Override
    public void loadModeData(String mIndex,String mChannelId) {
        this.mIndex = mIndex;
        this.mChannelId = mChannelId;
        getHottestData(true);
    }
}
