/*
 * Holds the state of one activity's detail page and issues its /activity/ GET requests: the
 * detail, the hottest and latest video pages, and the sub-activity list. Callers set the activity
 * id and register listeners first. Each request reads mActivityId, and each reply goes to its
 * matching listener on the UI thread, or is dropped when that listener is null. A successful
 * detail reply also fills the banner, name, description, attend mode, rank flag, template and
 * theme fields that the getters return. The hottest and latest requests page through results with
 * one shared mStartId cursor, which each non-empty page advances to the reply's endIdx.
 */
package com.veltatix.home.activity.model;

import android.text.TextUtils;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.home.activity.dto.ActivityHottestResp;
import com.veltatix.home.activity.dto.SubActivityResp;
import com.veltatix.home.activity.interfaces.IGetActivityDetail;
import com.veltatix.home.activity.interfaces.IGetChallengeActivityResult;
import com.veltatix.home.activity.interfaces.IGetCommonActivityResult;
import com.veltatix.home.activity.interfaces.IGetHottestActivityResult;
import com.veltatix.home.activity.interfaces.IGetLastestActivityResult;
import com.veltatix.home.activity.interfaces.IGetSubActivityDetail;
import com.veltatix.interfaces.ILoadMoreData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.publish.activity.dto.ActivityDetailResp;

/**
 * Also acts as an ILoadMoreData source, so a list can ask it for the next page through
 * loadModeData.
 */
public class ActivityDetailModel implements ILoadMoreData {

    private String mActivityId;

    /**
     * Banner image URL, set from the detail reply or by setBannerImgUrl, and returned by
     * getmBannerIntentUrl.
     */
    private String mBannerUrl ;

    /**
     * Content URL from the detail reply, returned by getUrl.
     */
    private String mBannerIntentUrl;

    /**
     * Paging cursor sent as startId. It starts at "0" and is replaced by endIdx after each
     * non-empty hottest or latest page, or by loadModeData.
     */
    private String mStartId ="0" ;

    private String mActivityName;
    private String mDesc;
    /**
     * Attend mode copied from the detail reply; it can also be set directly through
     * setmAttendMode.
     */
    private int mAttendMode;
    //排行榜展示开关
    private int rank_flag = 1;
    /**
     * Template id parsed from the detail reply; it is 0 when the reply gives none.
     */
    private int templet_id;
    private String theme_id;

    public int getTemplet_id() {
        return templet_id;
    }

    public int getRank_flag() {
        return rank_flag;
    }

    public int getmAttendMode() {
        return mAttendMode;
    }

    public void setmAttendMode(int mAttendMode) {
        this.mAttendMode = mAttendMode;
    }

    public void setActivityName(String activityName) {
        mActivityName = activityName;
    }

    public String getmStartId() {
        return mStartId;
    }

    public void setmStartId(String mStartId) {
        this.mStartId = mStartId;
    }

    /**
     * Each listener is optional. A detail or sub-activity request still goes out without its
     * listener, but the reply is then ignored and no fields change.
     */
    private IGetActivityDetail activityDetail;
    private IGetCommonActivityResult commonActivityResult;
    private IGetChallengeActivityResult challengeActivityResult;
    private IGetHottestActivityResult hottestActivityResult;
    private IGetLastestActivityResult lastestActivityResult;
    private IGetSubActivityDetail subActivityDetail;

    public void setActivityDetail(IGetActivityDetail activityDetail) {
        this.activityDetail = activityDetail;
    }
    public void setCommonActivityResult(IGetCommonActivityResult commonActivityResult) {
        this.commonActivityResult = commonActivityResult;
    }

    public void setChallengeActivityResult(IGetChallengeActivityResult challengeActivityResult) {
        this.challengeActivityResult = challengeActivityResult;
    }

    public void setHottestActivityResult(IGetHottestActivityResult hottestActivityResult) {
        this.hottestActivityResult = hottestActivityResult;
    }

    public void setLastestActivityResult(IGetLastestActivityResult lastestActivityResult) {
        this.lastestActivityResult = lastestActivityResult;
    }

    public void setSubActivityDetail(IGetSubActivityDetail subActivityDetail) {
        this.subActivityDetail = subActivityDetail;
    }

    /**
     * Requests getDetailInfo for mActivityId, so setActivityId must come first. On errNo 0 it
     * copies the reply into this model's fields before notifying the listener, so the listener can
     * already read them through the getters. A non-zero errNo is reported as a failure with code
     * -2 and the server's errString.
     */
    public void getActivityDetail(){
        Map<String,String> map = new HashMap<>();
        map.put("id",mActivityId);
        map.put("command", "getDetailInfo");
        MSHttpClient.getHttp("/activity/", map, ActivityDetailResp.class,
               new IUICallBack<ActivityDetailResp>() {
                @Override
                public void onSuccessUIThread(ActivityDetailResp activityDetailResp,int requestType) {
                    if (activityDetail != null) {
                        if (activityDetailResp.errNo == 0) {
                            mBannerIntentUrl = activityDetailResp.getContentUrl();
                            mDesc = activityDetailResp.getDesc();
                            mActivityName = activityDetailResp.getName();
                            mBannerUrl = activityDetailResp.getBannerImgUrl();
                            mAttendMode = activityDetailResp.getAttendMode();
                            rank_flag = activityDetailResp.getRank_flag();
                            // A null or empty templet_id gives 0; otherwise the value is parsed as
                            // a decimal, so "12" gives 12, and a non-numeric string makes parseInt
                            // throw.
                            templet_id = TextUtils.isEmpty(activityDetailResp.getTemplet_id()) ? 0 : Integer.parseInt(activityDetailResp.getTemplet_id());
                            theme_id = activityDetailResp.getTheme_id();
                            activityDetail.getActivityDetailSuccess(activityDetailResp);
                        } else {
                            activityDetail.getActivityDetailFail(activityDetailResp.errString, requestType,-2);
                        }
                    }
                }

                @Override
                public void onFailUIThread(String msg,int requestType, int errNo) {
                    if (activityDetail != null) {
                        activityDetail.getActivityDetailFail(msg,requestType,errNo);
                    }

                }
            });
    }

    public void setActivityId(String id) {
        this.mActivityId = id;
    }

    /**
     * Copies a list of any IDetailReq subtype, such as RecommendVideo or ChallengeVideo, into a
     * new List<IDetailReq>; adding to the result does not touch the argument.
     */
    public List<IDetailReq> changeToString(List<? extends IDetailReq> iDetailReqs) {
        List<IDetailReq> list = new ArrayList<>();
        list.addAll(iDetailReqs);
        return list;
    }

    /**
     * Fetches up to 20 hottest videos starting at mStartId. type is forwarded to MSHttpClient
     * along with 1, and the callback's requestType reaches the listener unchanged.
     */
    public void getActivityHottest(final int type){
        Map<String,String> map = new HashMap<>();
        map.put("id",mActivityId);
        map.put("startId",mStartId);
        map.put("count","20");
        map.put("command", "getHottestList");
        MSHttpClient.getHttp("/activity/", map, ActivityHottestResp.class,
                new IUICallBack<ActivityHottestResp>() {
                    @Override
                    public void onSuccessUIThread(ActivityHottestResp o,int requestType) {
                        if (hottestActivityResult != null) {
                            // A reply with errNo 0 but a null or empty list counts as a failure
                            // with code -2 and leaves the cursor unchanged, so a repeat call sends
                            // the same startId. When startId "0" returns endIdx "20", mStartId
                            // becomes "20" for the next call.
                            if (o.errNo == 0&&o.list!= null && o.list.size() >0) {
                                setmStartId(o.endIdx);
                                hottestActivityResult.getHottestActivitySuccess(o.list, requestType);
                            } else {
                                hottestActivityResult.getHottestActivityFail(o.errString,requestType,-2);
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String msg,int requestType, int errNo) {
                        if (hottestActivityResult != null) {
                            hottestActivityResult.getHottestActivityFail(msg,requestType,errNo);
                        }
                    }
                },type,1);
    }

    /**
     * Works like getActivityHottest, but sends getLatestList and reports to lastestActivityResult.
     * Both methods share mStartId, so a page from one moves the cursor the other will send.
     */
    public void getActivityLastest(final int type){
        Map<String,String> map = new HashMap<>();
        map.put("id",mActivityId);
        map.put("startId",mStartId);
        map.put("count", "20");
        map.put("command", "getLatestList");
        MSHttpClient.getHttp("/activity/", map, ActivityHottestResp.class,
                new IUICallBack<ActivityHottestResp>() {
                    @Override
                    public void onSuccessUIThread(ActivityHottestResp o,int requestType) {
                        if (lastestActivityResult != null) {
                            if (o.errNo == 0&&o.list!= null && o.list.size() >0) {
                                setmStartId(o.endIdx);
                                lastestActivityResult.getLastestActivitySuccess(o.list,requestType);
                            } else {
                                lastestActivityResult.getLastestActivityFail(o.errString,requestType,-2);
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String msg,int requestType, int errNo) {
                        if (lastestActivityResult != null) {
                            lastestActivityResult.getLastestActivityFail(msg,requestType,errNo);
                        }
                    }
                },type,1);
    }


    /**
     * Sets the cursor from startId and the activity id from extral, then sends a type 3 request
     * for each registered list listener. If both listeners are set, both requests send the same
     * startId, and the reply handled last leaves its endIdx in mStartId.
     */
    @Override
    public void loadModeData(String startId, String extral) {
        mStartId = startId;
        mActivityId = extral;
        if (lastestActivityResult != null){
            getActivityLastest(3);
        }
        if (hottestActivityResult != null) {
            getActivityHottest(3);
        }
    }

    /**
     * Content URL from the last successful detail reply; null before any such reply.
     */
    public String getUrl() {
        return this.mBannerIntentUrl;
    }

    /**
     * Requests getChallengeVideoList with mActivityId as fatherId. Unlike the list requests, a
     * reply with errNo 0 is delivered even when its list is null or empty, and no model state
     * changes.
     */
    public void getParentActivityDetail() {
        Map<String,String> map = new HashMap<>();
        map.put("fatherId",mActivityId);
        map.put("command", "getChallengeVideoList");
        MSHttpClient.getHttp("/activity/", map, SubActivityResp.class,
                new IUICallBack<SubActivityResp>() {
                    @Override
                    public void onSuccessUIThread(SubActivityResp subActivityResp,int requestType) {
                        if (subActivityDetail != null){
                            if(subActivityResp.errNo == 0){
                                    subActivityDetail.getSubActivityDetailSuccess(subActivityResp);

                            }else {
                                subActivityDetail.getSubActivityDetailFail(subActivityResp.errString,requestType,-2);
                            }
                        }

                    }

                    @Override
                    public void onFailUIThread(String msg,int requestType, int errNo) {
                        if (subActivityDetail != null){
                            subActivityDetail.getSubActivityDetailFail(msg,requestType,errNo);
                        }
                    }
                });
    }


    public void setBannerImgUrl(String BannerUrl) {
        this.mBannerUrl = BannerUrl;

    }

    /**
     * Returns the banner image URL, not the content URL that getUrl returns.
     */
    public String getmBannerIntentUrl(){
        return mBannerUrl;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public String getmDesc() {
        return mDesc;
    }

    public String getActivityId() {
        return mActivityId;
    }

    public String getActivityName() {
        return mActivityName;
    }

    /**
     * Theme id from the detail reply or from setTheme_id.
     */
    public String getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

    public void setStartId(String startId) {
    }
}
