/*
 * Requests the hot video feed and activity banners over HTTP and hands every result to the
 * IHotController given at construction, through its success or fail callbacks. Two paging schemes
 * share this object: the index-based calls (getHottestVideo, getHottestVideo2) keep mIndex, while
 * the page-based calls (getHottestVideoN, getHottestVideoInit, loadModeData) keep page for loading
 * more and refreshPage for refreshing. Both page counters are saved through SharePreferencesUtil
 * whenever they change and are read back by setCachePage, so calling setCachePage before the first
 * page-based request resumes the saved paging; otherwise both start at 1. Banner clicks are
 * reported separately by statisticalBannerClick, whose outcome is ignored.
 */
package com.veltatix.home.hot.model;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.home.hot.HotDataResp;
import com.veltatix.home.hot.HotViewItem;
import com.veltatix.home.hot.interfaces.IHotController;
import com.veltatix.interfaces.ILoadMoreData;
import com.veltatix.umengpush.JGPush;
import com.veltatix.user.UserInfo;
import com.veltatix.util.MSUtils;
import com.veltatix.util.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.dsfs.DSFSController;

/**
 * Implements ILoadMoreData so a list can ask for the next page through loadModeData.
 */
public class HotModel implements ILoadMoreData {

    /**
     * Receives every result and error; it is used without a null check, so the constructor must be
     * given a real controller.
     */
    private IHotController controller;
    /**
     * Layout flag held only for callers through isLinearView and setLinearView; starts as true.
     */
    private boolean mIsLinearView=true;
    /**
     * Start index sent by getHottestVideo; reset to 0 on refresh and replaced by the server's
     * index after a success with a non-zero type, e.g. index 40 in the response makes the next
     * load-more send 40.
     */
    private int mIndex=0;
    /**
     * While true, the index-based requests pass 0 for both cache arguments; each such request
     * clears it right after being issued.
     */
    private boolean isFirst = false;
    /**
     * Same cache override as isFirst, but for getHottestActivity.
     */
    private boolean isFirstActivity = false;
    /**
     * Next page for load-more requests; advanced by one only after a non-empty successful response
     * and saved under HotLoadMorePage.
     */
    private int page = 1;  //加载更多的页数
    /**
     * Next page for refresh requests; advanced the same way and saved under HotRefreshPage.
     */
    private int refreshPage = 1;//刷新的页数
    /**
     * Used by getHottestVideoInit as both cache arguments.
     */
    public static final int REFRESH = 22;

    public HotModel (IHotController controller){
        this.controller = controller;
    }

    /**
     * 设置首页未刷新前的索引值 即请求下一页的起始值
     * @param index 索引值
     */
    public void setmIndex(int index){
        this.mIndex = index;
    }

    /**
     * 获取结束的索引值
     * @return  结束的索引值
     */
    public int getmIndex(){
        return this.mIndex;
    }




    /**
     * 刷新列表
     * @param channelId 频道ID
     * @param count 请求的参数
     */
    public void refreshList(String channelId,int count){
        mIndex = 0;
        getHottestVideo(channelId,count,false);
    }

    /**
     * 加载更多
     * @param channelId 频道ID
     * @param count 请求的参数
     */
    public void loadMoreList(String channelId,int count){
        // Clearing isFirst here means a load-more always sends the normal cache strategy.
        isFirst = false;
        getHottestVideo(channelId,count,true);
    }


/**
     * 获取最热的视频列表
     *
     * @param channelId 频道ID
     * @param isNext 是否请求下一页
     */
    public void getHottestVideo2(final String channelId,
                                final int count, final boolean isNext) {
        // A refresh restarts at 0; a next-page request advances the index by one, e.g. 4 becomes
        // 5, while a negative index is sent unchanged.
        if (!isNext) {
            mIndex = 0;
        } else {
            if (mIndex >= 0) {
                mIndex = ++mIndex;
            }
        }
        RequestDTO dto = new RequestDTO();
        dto.setChannelId(channelId);
        dto.setCommand("hottest");
        dto.setIndex(String.valueOf(mIndex));
        dto.setCount(String.valueOf(count));
        dto.setUserId(UserInfo.getUser().getUserId());
        dto.setDeviceId(JGPush.getInstance().getPushId(AppConfig.getInstance().getContext()));
        dto.setGuid(DSFSController.getAnonymousUserId());
        // Next-page requests use strategy 3 and refreshes use 2; the value goes into both trailing
        // cache arguments unless isFirst forces 0.
        final int agedCache = 3;
        int cacheStrategy;
        if (isNext) {
            cacheStrategy = agedCache;
        } else {
            cacheStrategy = 2;
        }
        // The callback type decides the follow-up: type 0, on success or failure, issues
        // getHottestVideo as a refresh, and failures are also reported to the controller.
        MSHttpClient.getHttp("/videolist/", dto,
                HotVideoResp.class, new IUICallBack<HotVideoResp>() {
                    @Override
                    public void onSuccessUIThread(HotVideoResp resp, int msg) {
                        if(msg == 0){
                            getHottestVideo(channelId,count,false);
                        }
                    }

                    @Override
                    public void onFailUIThread(String errString, int msg,
                                               int errorCode) {
                        if(msg == 0){
                            getHottestVideo(channelId,count,false);
                        }
                        controller.hotVideoFail(errString, msg, errorCode);
                    }
                }, isFirst?0:cacheStrategy, isFirst?0:cacheStrategy);
        // Cleared after the call is issued, so only this one request sees the isFirst override.
        isFirst = false;
    }

    /**
     * 获取最热的视频列表
     */
    public void getHottestVideo(final String channelId,final int count,final boolean isNext){
        // Only a refresh resets the index; a next-page request reuses mIndex as last set from a
        // response, it is not incremented here.
        if (!isNext) {
            mIndex = 0;
        }
        final int agedCache = 3;
        int cacheStrategy;
        if (isNext) {
            cacheStrategy = agedCache;
        } else {
            cacheStrategy = 2;
        }
        // Fully qualified because this uses the channel package's HotDataReq, not the one
        // getHottestVideoN builds.
        com.veltatix.channel.dto.HotDataReq reqVideo = new com.veltatix.channel.dto.HotDataReq();
        reqVideo.setIndex(mIndex);
        reqVideo.setCount(count);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/hot/hotlist", reqVideo, HotVideoResp.class, new IUICallBack<HotVideoResp>() {
            @Override
            public void onSuccessUIThread(HotVideoResp resp, int type) {
                // A non-zero errNo or a missing payload is reported as a failure with code -2.
                if (resp.errNo == 0 && resp.data != null) {

                    // The server index is kept only for a non-zero callback type and a positive
                    // value, so a 0 index never rewinds paging.
                    if (type != 0 && resp.data.index > 0) {
                        setmIndex(resp.data.index);
                    }
                    // Both controller overloads fire in turn: first with the item list, then with
                    // the whole payload.
                    controller.hotVideoSuccess(resp.data.datas,type);
                    controller.hotVideoSuccess(resp.data,type);
                } else {
                    controller.hotVideoFail(resp.errString, type,
                            -2);
                }
                // After a type-0 result has been delivered, a fresh refresh request follows; it
                // re-enters this method with isNext false and resets mIndex to 0.
                if(type == 0){
                    getHottestVideo(channelId,count,false);
                }
            }

            @Override
            public void onFailUIThread(String errString, int type, int errCode) {
                // On failure the refresh is issued before the error reaches the controller.
                if(type == 0){
                    getHottestVideo(channelId,count,false);
                }
                controller.hotVideoFail(errString, type, errCode);
            }
        },isFirst?0:cacheStrategy,isFirst?0:cacheStrategy);
        isFirst = false;
    }




    /**
     * 获取活动
     */
    public void getHottestActivity(){
        // Banners are requested by command name; both cache arguments are 1 unless isFirstActivity
        // forces 0.
        Map<String, Object> msMap = new HashMap<>();
        msMap.put("command", "getActivityBannerCategoryList");
        MSHttpClient.getHttp("/activity/", msMap, HotActivityResp.class, new IUICallBack<HotActivityResp>() {
            @Override
            public void onSuccessUIThread(HotActivityResp resp, int msg) {
                // The response is passed on without checking errNo, so hotAcivitySuccess must
                // inspect it.
                controller.hotAcivitySuccess(resp);
                // Type 0 triggers one more fetch, after the controller has been notified.
                if(msg == 0){
                    getHottestActivity();
                }
            }

            @Override
            public void onFailUIThread(String errString, int msg, int errorCode) {
                controller.hotAcivityFail(errString, errorCode);
                if(msg == 0){
                    getHottestActivity();
                }
            }
        },isFirstActivity?0:1,isFirstActivity?0:1);
        isFirstActivity = false;
    }


    public boolean isLinearView() {
        return mIsLinearView;
    }

    public void setLinearView(boolean isLinearView) {
        this.mIsLinearView = isLinearView;
    }



    /**
     * Copies into a new list typed by the IDetailReq interface that HotVideoItem implements; an
     * empty input gives an empty list and a null input throws NullPointerException.
     */
    public List<IDetailReq> changeToString(List<HotVideoItem> items){
        List<IDetailReq> iDetailReqList = new ArrayList<>();
        for(HotVideoItem hotItem :items){
            iDetailReqList.add(hotItem);
        }
        return iDetailReqList;
    }

    /**
     *
     * @param newList HotViewItem集合
     * @return 转换后的集合
     */
    public List<IDetailReq> changeToStringN(List<HotViewItem> newList){
        // Same widening copy for HotViewItem elements, with the same empty and null behaviour.
        List<IDetailReq> iDetailReqList = new ArrayList<>();
        for(HotViewItem hotItem :newList){
            iDetailReqList.add(hotItem);
        }
        return iDetailReqList;
    }


    @Override
    public void loadModeData(String page, String chid) {
        // A null or empty page string keeps the current page; a non-numeric one makes
        // Integer.parseInt throw NumberFormatException. The chid argument is not used.
        if(!TextUtils.isEmpty(page)){
            this.page = Integer.parseInt(page);
        }
        // Always a load-more request with activities shown.
        getHottestVideoN(true,true);
    }

    /**
     * banner点击统计
     */
    public void statisticalBannerClick(String bannerId) {
        Map<String, Object> msMap = new HashMap<>();
        msMap.put("command", "clickBanner");
        // A logged-in user is identified by userId with an empty GUID; otherwise by the anonymous
        // id with an empty userId.
        if (UserInfo.getUser().isLogin()) {
            msMap.put("userId", UserInfo.getUser().getUserId());
            msMap.put("GUID", "");
        } else {
            msMap.put("userId", "");
            msMap.put("GUID", MSUtils.getAnonymousUserId());
        }
        msMap.put("platform", "1");
        // String.valueOf turns a null bannerId into the text null instead of failing.
        msMap.put("bannerId", String.valueOf(bannerId));
        // Both callbacks are empty, so the result of a click report, including a failure, is
        // dropped.
        MSHttpClient.getHttp("/banner/", msMap, PublicResp.class, new IUICallBack<PublicResp>() {

            @Override
            public void onSuccessUIThread(PublicResp resp, int msg) {

            }

            @Override
            public void onFailUIThread(String errString, int msg, int errorCode) {

            }
        });
    }


    public int getRefreshPage() {
        return refreshPage;
    }

    public void setRefreshPage(int refreshPage) {
        this.refreshPage = refreshPage;
        // Persisting here is what lets setCachePage restore the refresh page; the time is stored
        // alongside under HotRefreshPageTime.
        SharePreferencesUtil.getInstance().putInt("HotRefreshPage",refreshPage);
        long time = System.currentTimeMillis();
        SharePreferencesUtil.getInstance().putLong("HotRefreshPageTime",time);

    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
        // Persisted for setCachePage, with the time under HotLoadMorePageTime.
        SharePreferencesUtil.getInstance().putInt("HotLoadMorePage",page);
        long time = System.currentTimeMillis();
        SharePreferencesUtil.getInstance().putLong("HotLoadMorePageTime",time);
    }

    /**
     *  刷新或加载更多热门列表
     */
    public void getHottestVideoN(boolean showActivity, boolean isLoadMore){
        final int agedCache = 3;
        int cacheStrategy;
        com.veltatix.home.hot.HotDataReq reqVideo = new com.veltatix.home.hot.HotDataReq();
        // A refresh asks for data_type 1 with 10 items from refreshPage; a load-more asks for
        // data_type 0 with 20 items from page.
        if(!isLoadMore){
            reqVideo.setData_type(1);
            reqVideo.setPage_size(10);
            reqVideo.setPage(refreshPage);

        }else{
            reqVideo.setData_type(0);
            reqVideo.setPage_size(20);
            reqVideo.setPage(page);

        }

        // The boolean is sent as 1 or 0.
        if (showActivity) {
            reqVideo.setShow_activity(1);
        } else {
            reqVideo.setShow_activity(0);
        }
        // Load-more uses cache strategy 3, refresh uses 2, for both cache arguments; isFirst plays
        // no part here.
        if (isLoadMore) {
            cacheStrategy = agedCache;
        } else {
            cacheStrategy = 2;
        }
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v2/hot/getHotList", reqVideo, HotDataResp.class, new IUICallBack<HotDataResp>() {
            @Override
            public void onSuccessUIThread(HotDataResp resp, int type) {
                // Success needs errNo 0 and a non-empty data list; only then does the matching
                // counter advance. Example: page 3 is sent, items come back, page becomes 4 and is
                // saved.
                if (resp.errNo == 0 && resp.data != null && resp.data.size()>0) {
                    if(!isLoadMore){
                        // The counter is incremented from its value when the response arrives, not
                        // from the value that was sent.
                        setRefreshPage(refreshPage+1);

                    }else{
                        setPage(page+1);
                    }
                    controller.hotVideoSuccess(resp,type);
                } else {
                    // An errNo of 0 (here meaning null or empty data) or 1 is reported as -3; any
                    // other errNo is passed through, e.g. 5 stays 5.
                    controller.hotVideoFail(resp.errString, type,
                            resp.errNo==1||resp.errNo==0?-3:resp.errNo);
                }
            }

            @Override
            public void onFailUIThread(String errString, int type, int errCode) {
                controller.hotVideoFail(errString, type, errCode);
            }
        }, cacheStrategy, cacheStrategy);

    }

    /**
     *  首次进入
     */
    public void getHottestVideoInit(){
    // Same request shape as a load-more without activities: data_type 0, 20 items from page; only
    // page advances on success.
    com.veltatix.home.hot.HotDataReq reqVideo = new com.veltatix.home.hot.HotDataReq();
    reqVideo.setData_type(0);
    reqVideo.setPage_size(20);
    reqVideo.setShow_activity(0);
    reqVideo.setPage(page);
    MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v2/hot/getHotList", reqVideo, HotDataResp.class, new IUICallBack<HotDataResp>() {
        @Override
        public void onSuccessUIThread(HotDataResp resp, int type) {
            if (resp.errNo == 0 && resp.data != null && resp.data.size()>0) {

                setPage(page+1);


                controller.hotVideoSuccess(resp,type);
            } else {
                controller.hotVideoFail(resp.errString, type,
                        resp.errNo==1||resp.errNo==0?-3:resp.errNo);
            }
        }

        @Override
        public void onFailUIThread(String errString, int type, int errCode) {
            controller.hotVideoFail(errString, type, errCode);
        }
    }, REFRESH, REFRESH);
    }

    public void setCachePage(){
        // Restores the counters saved by setPage and setRefreshPage, each defaulting to 1 when
        // nothing was saved.
        page = SharePreferencesUtil.getInstance().getInt("HotLoadMorePage",1);
        refreshPage = SharePreferencesUtil.getInstance().getInt("HotRefreshPage",1);

    }


    /**
     * Query parameters for the /videolist/ request in getHottestVideo2; every value, index and
     * count included, is sent as a string. As a non-static inner class each instance holds a
     * reference to its HotModel.
     */
    public class RequestDTO {
        private String channelId;
        private String index;
        private String count;
        private String command;
        private String userId;
        private String deviceId;
        private String guid;

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getCommand() {
            return command;
        }

        public void setCommand(String command) {
            this.command = command;
        }
    }
}
