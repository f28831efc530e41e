/*
 * Fetches follow-screen data over HTTP and hands each result to whichever listener was set through
 * the setters; an unset listener simply gets nothing. Followed videos page through the page field,
 * which loadModeData advances and the failure paths step back, while the two interested-user
 * requests share a separate interestedPage counter. Contact matching walks phoneNum in windows of
 * 50, sending one batch per response so batches run strictly in order, storing matches in the
 * ContactDbHelper table and reporting the whole table once the last batch is done. The static
 * contactMap supplies each matched phone's contact name.
 */
package com.veltatix.home.follow.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.follow.list.model.FollowItem;
import com.veltatix.home.follow.db.ContactDbHelper;
import com.veltatix.home.follow.interfaces.IContactCallBack;
import com.veltatix.home.follow.interfaces.IFollowContoller;
import com.veltatix.home.follow.interfaces.IInterestedCallBack;
import com.veltatix.home.follow.interfaces.IRecommendCallbak;
import com.veltatix.home.follow.model.dto.ContactUserItem;
import com.veltatix.home.follow.model.dto.ContactUserResp;
import com.veltatix.home.follow.model.dto.FollowVideoItemNew;
import com.veltatix.home.follow.model.dto.FollowVideoListReq;
import com.veltatix.home.follow.model.dto.FollowVideoResp;
import com.veltatix.home.follow.model.dto.GetContactUserReq;
import com.veltatix.home.follow.model.dto.InterestedUserResp;
import com.veltatix.home.follow.model.dto.RecommendUserItem;
import com.veltatix.home.follow.model.dto.RecommendUserResp;
import com.veltatix.interfaces.ILoadMoreData;
import com.veltatix.share.ShareToOtherAdapter;
import com.veltatix.util.SettingParamsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ms.refreshlibrary.utils.LogUtils;

public class FollowModel implements ILoadMoreData {

    private IRecommendCallbak reCallBack;
    private IInterestedCallBack interestedCallBack;
    private IContactCallBack contactCallBack;
    /**
     * Replaced as a whole by setPhoneNum; getContactUser reads it in windows of 50 chosen by batch
     * index.
     */
    private List<String> phoneNum = new ArrayList<>();//通讯录里面的手机号
    /**
     * Static, so every FollowModel instance reads and writes the same map.
     */
    public static Map<String,String> contactMap = new HashMap<>();//手机号 -> 联系人名称

    public void setReCallBack(IRecommendCallbak reCallBack) {
        this.reCallBack = reCallBack;
    }

    public void setInterestedCallBack(IInterestedCallBack interestedCallBack) {
        this.interestedCallBack = interestedCallBack;
    }

    public void setContactCallBack(IContactCallBack contactCallBack) {
        this.contactCallBack = contactCallBack;
    }

    private int pageCount = 0;//总页数，默认为0

    public int getPageCount() {
            return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Sent as the page of every follow-video request and changed only by setPage, loadModeData and
     * the rollbacks in getFollowVideo.
     */
    private int page = 1;//当前页，默认为1

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Holds the last non-empty key passed to loadModeData, starting at "0".
     */
    private String startId = "0";

    /**
     * 设置起始id
     */
    public void setStartId(String startId) {
        this.startId = startId;
    }

    public String getStartId() {
        return startId;
    }

    /**
     * True only for the first getFollowVideo call on this instance, which is tagged 0 whatever
     * isLoadmore says.
     */
    private boolean isFirst = true;//是否为第一次请求

    private IFollowContoller iFollowContoller;

    public void setiFollowContoller(IFollowContoller iFollowContoller) { this.iFollowContoller = iFollowContoller; }

    /**
     *
     * @param pageSize 每页的数目
     * @param isLoadmore 是否为加载更多
     */
    public void getFollowVideo(int pageSize, boolean isLoadmore){
        // The current page field is sent as the page; on a server error or a failed load more,
        // page is stepped back by one.
        FollowVideoListReq followVideoListReq = new FollowVideoListReq();
        followVideoListReq.setPage(page);
        followVideoListReq.setPage_size(pageSize);
        // Tag 2 marks a plain request and 3 a load-more; only tag 3 makes a transport failure roll
        // back page.
        int getType = 2;
        if (isLoadmore){
            getType = 3;
        }
        // Both trailing arguments carry the same tag, and the callbacks below branch on the type
        // they are handed back.
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/asset/follow", followVideoListReq, FollowVideoResp.class, new IUICallBack<FollowVideoResp>() {
            @Override
            public void onSuccessUIThread(FollowVideoResp result, int type) {
                if (result.errNo != 0){
                    if (null != iFollowContoller){
                        iFollowContoller.getFollowVideoFail(result.errString,type,result.errNo);
                    }
                    page--;
                }else {
                    // A success with no data or an empty list is reported as a failure with errNo
                    // -2, so listeners can tell an empty feed from a server error.
                    if (result.data != null && result.data.list != null && result.data.list.size()>0){
                        // The response to the first request (type 0) leaves pageCount unchanged;
                        // later responses overwrite it.
                        if (type != 0){
                            setPageCount(result.data.page_count);
                        }
                        if (null != iFollowContoller){
                            iFollowContoller.getFollowVideoSuccess(result.data.list,type);
                        }
                    }else {
                        if (null != iFollowContoller){
                            iFollowContoller.getFollowVideoFail(result.errString,type,-2);
                        }
                    }
                }
                // type为0时，再发起一次请求
                if (type == 0){
                    // isFirst is already false by now, so this follow-up goes out tagged 2 on the
                    // same page; for example page 1 is requested once as type 0 and again as type
                    // 2.
                    getFollowVideo(20,false);
                }
            }

            @Override
            public void onFailUIThread(String errString, int errType, int errNo) {
                if (null != iFollowContoller){
                    iFollowContoller.getFollowVideoFail(errString,errType,errNo);
                }
                // A failed plain request (type 2) keeps page as it was; only a failed load-more
                // undoes loadModeData's increment.
                if (errType == 3){
                    page--;
                }
                // type为0时，失败后同样再发起一次请求
                if (errType == 0){
                    getFollowVideo(20,false);
                }
            }
            //第一次请求时type为0
        },isFirst?0:getType,isFirst?0:getType);
        // Cleared when the request is sent rather than in a callback, so a second call made before
        // the first reply is already tagged 2 or 3.
        isFirst = false;
    }

    /**
     *
     * @param useId
     * @description 获取推荐用户
     */
    public void getRecommendUsers(String useId) {
        Map<String, Object> param = new HashMap<>();
        // Unlike the other requests, this one uses getHttp with a parameter map and passes no base
        // URL and no type tags.
        param.put("userId", useId);
        param.put("command", "getRecommendUsers");
        MSHttpClient.getHttp("/user/", param, RecommendUserResp.class, new IUICallBack<RecommendUserResp>() {
            @Override
            public void onSuccessUIThread(RecommendUserResp result, int type) {
                // A null result or null users list ends the callback silently, with neither
                // success nor failure reaching reCallBack.
                if (result == null) {
                    return;
                }
                if (result.users == null) {
                    return;
                }
                if (reCallBack != null) {
                    reCallBack.getReUsersSuccess(result.users,type);
                }
            }
            @Override
            public void onFailUIThread(String errString, int errType, int errNo) {
                if (reCallBack != null) {
                    reCallBack.getReUsersFail(errString,errType,errNo);
                }
            }
        });
    }

    /**
     * Creates one new FollowItem per RecommendUserItem in input order, copying name, id, photo,
     * flag and the three member flags, and sets userType to ShareToOtherAdapter.recommendData for
     * every item.
     */
    public List<FollowItem> changeToFollowItem(List<RecommendUserItem> interestedUserItems) {
        List<FollowItem> followUserItems = new ArrayList<>();
        for (RecommendUserItem recommendUserItem : interestedUserItems){
            FollowItem followUserItem = new FollowItem();
            followUserItem.userName = recommendUserItem.getUserName();
            followUserItem.userId = recommendUserItem.getUserId();
            followUserItem.profilePhotoUrl = recommendUserItem.getProfilePhotoUrl();
            followUserItem.userFlag = recommendUserItem.getUserFlag();
            followUserItem.userType = ShareToOtherAdapter.recommendData;
            followUserItem.is_member = recommendUserItem.is_member();
            followUserItem.is_company_member = recommendUserItem.is_company_member();
            followUserItem.is_super_member = recommendUserItem.is_super_member();
            followUserItems.add(followUserItem);
        }
        return followUserItems;
    }

    /**
     * 加载更多数据
     *
     * @param previousKey 不为空时作为起始id
     */

    @Override
    public void loadModeData(String previousKey, String regix) {
        if ( !TextUtils.isEmpty(previousKey)){
            setStartId(previousKey);
        }
        // Incremented before the request so the load-more asks for the next page, e.g. page 2
        // becomes 3; if that type 3 request fails, getFollowVideo brings it back to 2.
        page++;
        getFollowVideo(20,true);
    }

    /**
     * Returns a new list holding the same item objects, in the same order, typed as IDetailReq;
     * the items themselves are not copied.
     */
    public List<IDetailReq> changeToString(List<FollowVideoItemNew> data) {
        List<IDetailReq> followItems = new ArrayList<>();
        for (FollowVideoItemNew followItem : data){
            followItems.add(followItem);
        }
        return followItems;
    }

    /**
     * Page sent by both getRecommendUserNew overloads; starts at 0 and in this class is only
     * lowered by failure rollbacks or replaced through setInterestedPage.
     */
    private int interestedPage;

    public int getInterestedPage() {
        return interestedPage;
    }

    public void setInterestedPage(int interestedPage) {
        this.interestedPage = interestedPage;
    }

    /**
     * Written only from successful interested-user responses whose type is not 0.
     */
    private int interestedPage_Count;

    public int getInterestedPage_Count() {
        return interestedPage_Count;
    }

    public void setInterestedPage_Count(int interestedPage_Count) {
        this.interestedPage_Count = interestedPage_Count;
    }

    /**
     * key fills both trailing tag arguments, the same slots where getFollowVideo passes its 0/2/3
     * tags; the callbacks skip the page-count update for type 0 and roll back interestedPage on a
     * transport failure with errType 3.
     */
    public void getRecommendUserNew(int maxNum,int key){
        LogUtils.i("getRecommendUserNew====maxNum==" + maxNum + "==type==" + key);
        FollowVideoListReq followVideoListReq = new FollowVideoListReq();
        // Reuses FollowVideoListReq to carry the page and page size.
        followVideoListReq.setPage(interestedPage);
        followVideoListReq.setPage_size(maxNum);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/user/interested", followVideoListReq, InterestedUserResp.class, new IUICallBack<InterestedUserResp>() {
            @Override
            public void onSuccessUIThread(InterestedUserResp result, int type) {
                LogUtils.i("onSuccessUIThread====type==" + type + "==result==" + result);
                // A server error rolls interestedPage back by one whatever the type.
                if (result.errNo != 0){
                    if (null != interestedCallBack){
                        interestedCallBack.getInterestedUserFail(result.errString,type,result.errNo);
                    }
                    interestedPage--;
                }else {
                    // An empty or missing list is reported as a failure with errNo -2.
                    if (result.data != null && result.data.getList() != null && result.data.getList().size() > 0){
                        if (type != 0){
                            setInterestedPage_Count(result.data.getPage_count());
                        }
                        if (null != interestedCallBack){
                            interestedCallBack.getInterestedUserSuccess(result.data.getList(),type);
                        }
                    }else {
                        if (null != interestedCallBack){
                            interestedCallBack.getInterestedUserFail(result.errString,type,-2);
                        }
                    }
                }
            }

            @Override
            public void onFailUIThread(String errString, int errType, int errNo) {
                if (null != interestedCallBack){
                    interestedCallBack.getInterestedUserFail(errString,errType,errNo);
                }
                if (errType == 3){
                    interestedPage--;
                }
            }
        },key,key);
    }

    /**
     * Queries "/v1/user/interestedHome" with no tag arguments; here only a server error rolls back
     * interestedPage, while a transport failure leaves it unchanged.
     */
    public void getRecommendUserNew(int maxNum){
        FollowVideoListReq followVideoListReq = new FollowVideoListReq();
        followVideoListReq.setPage(interestedPage);
        followVideoListReq.setPage_size(maxNum);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/user/interestedHome", followVideoListReq, InterestedUserResp.class, new IUICallBack<InterestedUserResp>() {
            @Override
            public void onSuccessUIThread(InterestedUserResp result, int type) {
                if (result.errNo != 0){
                    if (null != interestedCallBack){
                        interestedCallBack.getInterestedUserFail(result.errString,type,result.errNo);
                    }
                    interestedPage--;
                }else {
                    if (result.data != null && result.data.getList() != null && result.data.getList().size() > 0){
                        if (type != 0){
                            setInterestedPage_Count(result.data.getPage_count());
                        }
                        if (null != interestedCallBack){
                            interestedCallBack.getInterestedUserSuccess(result.data.getList(),type);
                        }
                    }else {
                        if (null != interestedCallBack){
                            interestedCallBack.getInterestedUserFail(result.errString,type,-2);
                        }
                    }
                }
            }

            @Override
            public void onFailUIThread(String errString, int errType, int errNo) {
                if (null != interestedCallBack){
                    interestedCallBack.getInterestedUserFail(errString,errType,errNo);
                }
            }
        });
    }

    /**
     * 设置通讯录里的手机号
     */
    public void setPhoneNum(List<String> phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * Sends batch getinter of phoneNum, then from its callback sends batch getinter + 1 until the
     * batch marked last, so callers start at 0. With 120 numbers, batches 0 and 1 send 50 each and
     * batch 2 sends the remaining 20 as the last. With exactly 100, batch 1 is not last, and batch
     * 2 finds no numbers, so getSubList reports from the table without a request.
     */
    public void getContactUser(int getinter) {
        GetContactUserReq getContactUserReq = new GetContactUserReq();
        List<String> sublist;
        boolean isnodata = false;
        // 每次请求50个手机号，剩余不足50个时为最后一批
        if (phoneNum.size() / 50 < getinter){
            sublist = getSubList(getinter);
            isnodata = true;
        }else {
            int start = getinter * 50;
            int stop = start + 50;
            // A window that would run past the end becomes the last batch, trimmed to the tail by
            // getSubList.
            if (stop <= phoneNum.size()){
                sublist = phoneNum.subList(start,stop);
            }else {
                isnodata = true;
                sublist = getSubList(getinter);
            }
        }
        // null means no numbers remain at this index; getSubList has already reported the table
        // contents or a failure, so no request is sent. An empty phoneNum ends here at batch 0
        // without clearing the table.
        if (null == sublist){
            return;
        }
        StringBuilder mobiles = new StringBuilder();
        // Joins the batch with commas and no trailing comma, e.g. three numbers give a,b,c.
        for (int i = 0; i < sublist.size(); i++) {
            if (i == sublist.size() - 1){
                mobiles.append(sublist.get(i));
            }else {
                mobiles.append(sublist.get(i) + ",");
            }
        }
        getContactUserReq.setMobiles(mobiles.toString());
        boolean finalIsnodata = isnodata;//是否为最后一批
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/user/friends", getContactUserReq, ContactUserResp.class, new IUICallBack<ContactUserResp>() {
            @Override
            public void onSuccessUIThread(ContactUserResp result, int type) {
                // A server error is reported to the listener, but the chain below still moves on
                // to the next batch.
                if (result.errNo != 0){
                    if (null != contactCallBack){
                        contactCallBack.getContactUserFail(result.errString,type,result.errNo);
                    }

                }else {
                    // The table is cleared only when batch 0 succeeds; if batch 0 fails, rows from
                    // an earlier run stay and later batches add to them.
                    if (getinter == 0){
                        //第一批时清空数据表
                        ContactDbHelper.getInstance().deleteContacts();
                    }
                    List<ContactUserItem> list = result.data != null ? result.data.getList() : null;
                    if (result.data != null && list != null && list.size()>0){
                        List<ContactUserItem> listInsert = new ArrayList<>();
                        if (null != contactCallBack){
                            for (int i = 0; i < list.size(); i++) {
                                ContactUserItem contactUserItem = list.get(i);
                                // Names come from the static contactMap keyed by phone; a phone
                                // missing from the map leaves contact_name null.
                                contactUserItem.setContact_name(contactMap.get(contactUserItem.getPhone()));
                                listInsert.add(contactUserItem);
                            }
                        }
                        // Each batch adds its matches to the table, and the last batch reports the
                        // whole table, so the listener gets one success covering every batch
                        // rather than one per batch.
                        ContactDbHelper.getInstance().inserts(listInsert);
                        //最后一批时返回数据表中的全部联系人
                        if (finalIsnodata && null != contactCallBack){
                            contactCallBack.getContactUserSuccess(ContactDbHelper.getInstance().selectAll(),type);
                        }
                    }else {
                        if (finalIsnodata && null != contactCallBack){
                            if (ContactDbHelper.getInstance().selectAll().size() == 0){
                                // Reached only when errNo is 0, so this failure carries errNo 0
                                // and the server's message.
                                contactCallBack.getContactUserFail(result.errString,type,result.errNo);
                            }else {
                                contactCallBack.getContactUserSuccess(ContactDbHelper.getInstance().selectAll(),type);
                            }
                        }
                    }
                }
                // Each reply, success or server error, triggers the next batch, so batches go out
                // one after another in index order; after the last one the refresh time is
                // stamped.
                if (!finalIsnodata){
                    getContactUser(getinter + 1);
                }else {
                    SettingParamsUtils.getInstance().setRefreshTime(System.currentTimeMillis());
                }
            }

            @Override
            public void  onFailUIThread(String errString, int errType, int errNo) {
                // A transport failure on a middle batch is not reported; the chain just moves on,
                // and only a failing last batch reaches the listener as a failure.
                if (!finalIsnodata){
                    getContactUser(getinter + 1);
                }else {
                    SettingParamsUtils.getInstance().setRefreshTime(System.currentTimeMillis());
                    if (null != contactCallBack){
                        contactCallBack.getContactUserFail(errString,errType,errNo);
                    }

                }
            }

        });
    }

    /**
     * Returns the tail of phoneNum from getinter * 50 to the end. When that start is at or past
     * the end, it reports the stored contacts, or a failure with type 2 and errNo -3 if the table
     * is empty, and returns null.
     */
    @NonNull
    private List<String> getSubList(int getinter) {
        List<String> sublist;
        int start = getinter * 50;
        if (start >= phoneNum.size()){
            //没有剩余手机号时，直接返回数据表中的联系人或失败
            if (null != contactCallBack){
                if (ContactDbHelper.getInstance().selectAll().size() == 0){
                    contactCallBack.getContactUserFail("暂无数据",2,-3);
                }else {
                    contactCallBack.getContactUserSuccess(ContactDbHelper.getInstance().selectAll(),2);
                }
            }
            return null;
        }else {
            sublist = phoneNum.subList(start,phoneNum.size());
        }
        return sublist;
    }


}
