/*
 * Wraps the app's user-related server calls: profiles, batch user lookups, statistics, the user's
 * video list, follow status, credits and vitality values, and per-video actions such as publish,
 * delete, pin and apply-for-hot. Each public method builds a request from the current UserInfo
 * token and user id, sends it through MSHttpClient, and routes the UI-thread reply to the listener
 * field set for that kind of call; most replies are dropped when that listener is null. Video-list
 * paging keeps shared cursor state: mStartId holds the last asset id for the older list endpoint,
 * while lastItemTime and user_film_type_all hold the last asset time and filter for the newer one.
 * getmLastStartTime packs the newer cursor into a string that loadModeData later unpacks to fetch
 * the next page.
 */
package com.veltatix.user.userinfo;

import android.support.annotation.NonNull;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;
import com.veltatix.baselibrary.core.model.WeakRefModel;
import com.veltatix.interfaces.ILoadMoreData;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.login.LoginModel;
import com.veltatix.user.view.dto.ApplyHotReq;
import com.veltatix.user.view.dto.ApplyResp;
import com.veltatix.user.view.dto.GetUserFilmListResp;
import com.veltatix.user.view.dto.GetUserFilmListRespItem;
import com.veltatix.user.view.dto.GetUserFilmListRespItemNew;
import com.veltatix.user.view.dto.GetUserFilmListRespNew;
import com.veltatix.user.view.dto.GetUserStatisticsResp;
import com.veltatix.user.view.dto.IApplyToHotStateCallBack;
import com.veltatix.user.view.dto.ICardVideoCallBack;
import com.veltatix.user.view.dto.IDelVideoCallBack;
import com.veltatix.user.view.dto.IGetAcountCallBack;
import com.veltatix.user.view.dto.IGetActivityRaffleCallBack;
import com.veltatix.user.view.dto.IGetEPAccountCallBack;
import com.veltatix.user.view.dto.IGetFilmCountCallBack;
import com.veltatix.user.view.dto.IGetFilmListCallBack;
import com.veltatix.user.view.dto.IGetUserFollowStateCallBack;
import com.veltatix.user.view.dto.IGetUserInfoCallBack;
import com.veltatix.user.view.dto.IGetUserInfoList;
import com.veltatix.user.view.dto.IGetVitalityCallBack;
import com.veltatix.user.view.dto.IPublicVideoCallBack;
import com.veltatix.user.view.dto.IQueryApplyStateCallBack;
import com.veltatix.user.view.dto.ISetVideoTopCallBack;
import com.veltatix.user.view.dto.QueryApplyStateResp;
import com.veltatix.user.view.dto.UserFilmListReqP;
import com.veltatix.user.view.dto.UserFilmListReqPNew;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.douyin.DraftVideoDbHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * The two user-info lookups report through the onSuccessUIThread and onFailUIThread inherited from
 * WeakRefModel; every other request reports through one of the listener fields below, each filled
 * by its own setter and read only when the reply arrives.
 */
public class GetUserInfoModel extends WeakRefModel<IUICallBack<UserInfoResp>> implements ILoadMoreData {
    /**
     * Each listener field holds one receiver; calling a setter again replaces the previous
     * receiver, so only the most recent one hears later replies, including replies to requests
     * sent earlier.
     */
    private IGetUserFollowStateCallBack followStateCallBack;
    /**
     * Despite the general name, this listener only receives the results of the statistics requests
     * made through getUserStaticsNet.
     */
    private IGetUserInfoCallBack callBack;
    private IGetFilmListCallBack listCallBack;
    private ICardVideoCallBack cardCallBack;
    private IPublicVideoCallBack publicVideo;
    private IDelVideoCallBack delVideo;
    private IGetAcountCallBack acallBack;
    private IQueryApplyStateCallBack queryApplyStateCallBack;
    private IApplyToHotStateCallBack applyToHotStateCallBack;
    private ISetVideoTopCallBack setVideoTopCallBack;
    private IGetEPAccountCallBack getEPAccountCallBack;
    private IGetVitalityCallBack getVitalityCallBack;
    /**
     * Receives the three video counts from the newer list endpoint; it is called just before the
     * list listener, and only when that endpoint returns a non-empty page.
     */
    private IGetFilmCountCallBack getFilmCountCallBack;

    public IGetFilmCountCallBack getGetFilmCountCallBack() {
        return getFilmCountCallBack;
    }

    public void setGetFilmCountCallBack(IGetFilmCountCallBack getFilmCountCallBack) {
        this.getFilmCountCallBack = getFilmCountCallBack;
    }

    private IGetActivityRaffleCallBack getActivityRaffleCallBack;
    /**
     * Both cached replies are written only when a successful reply arrives while acallBack is set,
     * so they stay null until then and keep the last good value after a later failure.
     */
    private CreditsResp creditsResp;
    private VitalityValueResp vitalityValueResp;
    private IGetUserInfoList getUserInfoList;
    /**
     * Paging cursor for the older list endpoint: the asset id of the last item of the most recent
     * non-empty page. An empty string asks the server for the first page.
     */
    private String mStartId = "";

    public void setApplyToHotStateCallBack(IApplyToHotStateCallBack applyToHotStateCallBack) {
        this.applyToHotStateCallBack = applyToHotStateCallBack;
    }

    public void setQueryApplyStateCallBack(IQueryApplyStateCallBack queryApplyStateCallBack) {
        this.queryApplyStateCallBack = queryApplyStateCallBack;
    }

    public ISetVideoTopCallBack getSetVideoTopCallBack() {
        return setVideoTopCallBack;
    }

    public void setSetVideoTopCallBack(ISetVideoTopCallBack setVideoTopCallBack) {
        this.setVideoTopCallBack = setVideoTopCallBack;
    }

    public void setGetVitalityCallBack(IGetVitalityCallBack getVitalityCallBack) {
        this.getVitalityCallBack = getVitalityCallBack;
    }

    public void setGetUserInfoList(IGetUserInfoList getUserInfoList) {
        this.getUserInfoList = getUserInfoList;
    }

    public CreditsResp getCreditsResp() {
        return creditsResp;
    }

    public VitalityValueResp getVitalityValueResp() {
        return vitalityValueResp;
    }

    /**
     * The returned cursor can be handed back to loadModeData; an asset id that does not split into
     * a number, an underscore and a number makes the parse there throw, which takes the
     * older-endpoint branch.
     */
    public String getmStartId() {
        return mStartId;
    }

    /**
     * Packs the newer cursor as time, underscore, filter type; with lastItemTime 123 and
     * user_film_type_all 2 the result is "123_2", which loadModeData splits back into those two
     * values.
     */
    public String getmLastStartTime() {
        return lastItemTime + "_" + user_film_type_all;
    }

    public void setFollowStateCallBack(IGetUserFollowStateCallBack callBack) {
        this.followStateCallBack = callBack;
    }

    public void setCallBack(IGetUserInfoCallBack callBack) {
        this.callBack = callBack;
    }

    public void setListCallBack(IGetFilmListCallBack listCallBack) {
        this.listCallBack = listCallBack;
    }

    public void setCardCallBack(ICardVideoCallBack cardCallBack) {
        this.cardCallBack = cardCallBack;
    }

    public void setGetActivityRaffleCallBack(IGetActivityRaffleCallBack getActivityRaffleCallBack) {
        this.getActivityRaffleCallBack = getActivityRaffleCallBack;
    }

    public void setGetEPAccountCallBack(IGetEPAccountCallBack getEPAccountCallBack) {
        this.getEPAccountCallBack = getEPAccountCallBack;
    }

    public void setPublicVideo(IPublicVideoCallBack publicVideo) {
        this.publicVideo = publicVideo;
    }

    public void setDelVideo(IDelVideoCallBack delVideo) {
        this.delVideo = delVideo;
    }

    public void setAcallBack(IGetAcountCallBack acallBack) {
        this.acallBack = acallBack;
    }

    /**
     * Fetches another user's profile and stamps the queried id onto the reply before passing it
     * on, so the receiver can tell which user the profile belongs to.
     */
    public void getOtherUserInfo(final String queryUserId) {
        MSHttpClient.getHttp("/user/", getUserInfoReq(queryUserId),
                UserInfoResp.class, new IUICallBack<UserInfoResp>() {
                    @Override
                    public void onSuccessUIThread(UserInfoResp obj, int requestCode) {
                        obj.userId = queryUserId;
                        GetUserInfoModel.this.onSuccessUIThread(obj, requestCode);
                    }

                    @Override
                    public void onFailUIThread(String errorInfo, int requestCode, int errCode) {
                        GetUserInfoModel.this.onFailUIThread(errorInfo, requestCode, errCode);
                    }
                });
    }

    /**
     * 批量拉取用户信息
     */
    public void getUserInfoList(final List<String> queryUserIds, final int page, final boolean isLoadMoreData) {
        // Pages through queryUserIds in chunks of 20. Worked through with 45 ids: page 0 sends ids
        // 0 to 19, page 1 sends 20 to 39, page 2 has fewer than 20 left, so it sends 40 to 44 and
        // marks the page as last; page 3 finds nothing left and sends nothing.
        List<String> list;
        boolean isLast = false;
        // Integer division counts full pages; with 45 ids that is 2, so only a page number of 3 or
        // more comes here, and getSubList then returns null because the offset of 60 is past the
        // end.
        if (queryUserIds.size() / 20 < page) {
            list = getSubList(page, queryUserIds);
            isLast = true;
        } else {
            int len = page * 20;
            if ((len + 20) <= queryUserIds.size()) {
                list = queryUserIds.subList(len, len + 20);
            } else {
                isLast = true;
                list = getSubList(page, queryUserIds);
            }
        }

        // A null sub-list means the page starts at or past the end of the ids, which is the point
        // where the chain of follow-up page requests started from the callbacks below comes to a
        // stop.
        if (list == null) {
            return;
        }
        GetUserInfoListReq req = new GetUserInfoListReq();
        req.setQueryUserList(list);
        req.setToken(UserInfo.getUser().getUserToken());
        req.setUserId(UserInfo.getUser().getUserId());
        // The anonymous callback can only read effectively final locals, so the last-page flag is
        // copied before the callback captures it.
        final boolean finalIsLast = isLast;
        IUICallBack<UserInfoListResp> callBack = new IUICallBack<UserInfoListResp>() {
            @Override
            public void onSuccessUIThread(UserInfoListResp obj, int requestCode) {
                if (getUserInfoList != null) {
                    getUserInfoList.getUserInfoList(obj.userInfoList);
                }
                // The next page is requested only after this page succeeds, so in load-more mode
                // pages arrive one by one in order, each delivered to the listener as its own
                // list.
                if (isLoadMoreData) {
                    getUserInfoList(queryUserIds, page + 1, isLoadMoreData);
                }
            }

            @Override
            public void onFailUIThread(String errorInfo, int requestCode, int errCode) {
                // In load-more mode a failed page that is not the last one is skipped and the next
                // page is requested without telling the listener; the failure is reported only for
                // the last page or when load-more mode is off.
                if (!finalIsLast && isLoadMoreData) {
                    if (isLoadMoreData) {
                        getUserInfoList(queryUserIds, page + 1, isLoadMoreData);
                    }
                    return;
                }
                if (getUserInfoList != null) {
                    getUserInfoList.getUserFail(errorInfo, requestCode, errCode);
                }
            }
        };
        MSHttpClient.postHttp("/user/?command=getUserListInfoNew", req, UserInfoListResp.class, callBack);
    }

    @NonNull
    private List<String> getSubList(int page, List<String> datas) {
        int len = page * 20;
        if (len >= datas.size()) {
            return null;
        }
        return datas.subList(len, datas.size());
    }

    @NonNull
    private UserInfoReq getUserInfoReq(String queryUserId) {
        UserInfoReq req = new UserInfoReq();
        req.command = "getUserInfo";
        req.token = UserInfo.getUser().getUserToken();
        req.userId = UserInfo.getUser().getUserId();
        req.queryUserId = queryUserId;
        return req;
    }

    /**
     * Fetches the logged-in user's own profile and stores it in the shared UserInfo object before
     * passing it on.
     */
    public void getOwnerUserInfo() {
        MSHttpClient.getHttp("/user/", getUserInfoReq(UserInfo.getUser().getUserId()),
                UserInfoResp.class, new IUICallBack<UserInfoResp>() {
                    @Override
                    public void onSuccessUIThread(UserInfoResp obj, int requestCode) {
                        // The reply's id is stamped with the logged-in id before updateUserInfo,
                        // so the cached profile and the forwarded object both carry that id.
                        obj.userId = UserInfo.getUser().getUserId();
                        UserInfo.getUser().updateUserInfo(obj);
                        GetUserInfoModel.this.onSuccessUIThread(obj, requestCode);
                    }

                    @Override
                    public void onFailUIThread(String errorInfo, int requestCode, int errCode) {
                        GetUserInfoModel.this.onFailUIThread(errorInfo, requestCode, errCode);
                    }
                });
    }

    /**
     * Same request shape as the profile lookup, differing only in the command.
     */
    private UserInfoReq getUserStatisticsReq(String queryUserId) {
        UserInfoReq req = new UserInfoReq();
        req.command = "getUserStatistics";
        req.token = UserInfo.getUser().getUserToken();
        req.userId = UserInfo.getUser().getUserId();
        req.queryUserId = queryUserId;
        return req;
    }

    /**
     * Builds an older-endpoint list request that resumes after the current mStartId cursor and
     * asks for at most 21 items.
     */
    private UserFilmListReqP getUserFilmListReq(String queryUserId) {
        UserFilmListReqP req = new UserFilmListReqP();
        req.command = "getUserFilmList";
        req.token = UserInfo.getUser().getUserToken();
        req.userId = UserInfo.getUser().getUserId();
        req.queryUserId = queryUserId;
        req.startId = mStartId;
        req.maxNum = 21;
        return req;
    }

    /**
     * Both statistics calls share getUserStaticsNet and differ only in whose id is queried.
     */
    public void getUserStatistics() {
        getUserStaticsNet(getUserStatisticsReq(UserInfo.getUser().getUserId()));
    }

    public void getOtherStatistics(String queryUserId) {
        getUserStaticsNet(getUserStatisticsReq(queryUserId));
    }

    /**
     * Always lists the logged-in user's own business-card videos; type 2 starts from the top for
     * this request without clearing mStartId, while other types resume from the shared cursor.
     */
    public void getUserCardFilmList(int type) {
        UserFilmListReqP req = new UserFilmListReqP();
        req.command = "getBusinesscardVideo";
        req.token = UserInfo.getUser().getUserToken();
        req.userId = UserInfo.getUser().getUserId();
        req.queryUserId = UserInfo.getUser().getUserId();
        req.startId = type == 2 ? "" : mStartId;
        req.maxNum = 21;
        getUserFilmListNet(req, type);
    }

    /**
     * Type 2 clears the shared cursor before the request is built, so the first page is fetched
     * and later load-more calls continue from that page.
     */
    public void getUserFilmList(int type) {
        if (2 == type) {
            mStartId = "";
        }
        getUserFilmListNet(getUserFilmListReq(UserInfo.getUser().getUserId()), type);
    }

    /**
     * Starts from the top for this request only; mStartId keeps its old value until a non-empty
     * reply overwrites it.
     */
    public void refreshUserFilmList(int type) {
        UserFilmListReqP req = getUserFilmListReq(UserInfo.getUser().getUserId());
        req.startId = "";
        getUserFilmListNet(req, type);
    }

    /**
     * Lists another user's videos with the shared cursor; type 2 sends an empty start id for this
     * request but leaves mStartId itself unchanged.
     */
    public void getOtherUserFilmList(String queryUserId, int type) {
        UserFilmListReqP req = getUserFilmListReq(queryUserId);
        if (2 == type) {
            req.startId = "";
        }
        getUserFilmListNet(req, type);
    }

    /**
     * Sends a statistics request and forwards the reply or the transport failure to callBack.
     */
    private void getUserStaticsNet(UserInfoReq req) {
        MSHttpClient.getHttp("/user/", req, GetUserStatisticsResp.class,
                new IUICallBack<GetUserStatisticsResp>() {
                    @Override
                    public void onSuccessUIThread(GetUserStatisticsResp obj, int requestCode) {
                        if (callBack != null) {
                            callBack.getUserStatistics(obj, requestCode);
                        }
                    }

                    @Override
                    public void onFailUIThread(String errorInfo, int requestCode, int errCode) {
                        if (callBack != null) {
                            callBack.getUserStatisticsFail(errorInfo, requestCode, errCode);
                        }
                    }
                });
    }

    public static int User_Film_Type_TimeOut = 1;
    public static int User_Film_Type_ImminentTimeOut = 2;
    public static int User_Film_Type_TimeOut_Eliminate = 3;
    public static int User_Film_Type_All = 0;

    /**
     * Sends an older-endpoint list request; the type is handed to MSHttpClient as its final
     * argument along with the callback.
     */
    private void getUserFilmListNet(UserInfoReq req, final int type) {
        MSHttpClient.getHttp("/user/", req, GetUserFilmListResp.class,
                new IUICallBack<GetUserFilmListResp>() {
                    @Override
                    public void onSuccessUIThread(GetUserFilmListResp obj, int requestCode) {
                        if (listCallBack != null) {
                            // A reply counts as a page only when errNo is 0 and the list has a
                            // non-null first item. A successful reply with an empty list is
                            // reported as failure code -3, and a server-side error as -2.
                            if (obj.errNo == 0 && obj.list != null && obj.list.size() > 0 && obj.list.get(0) != null) {
                                if ((obj.list.get(obj.list.size() - 1)) != null) {
                                    // The cursor moves to the last item's asset id, so the next
                                    // request resumes after this page; if that last item is null
                                    // the cursor is left as it was.
                                    mStartId = obj.list.get(obj.list.size() - 1).getAssetId();
                                }
                                listCallBack.getUserFilmList(obj.list, requestCode);
                            } else if (obj.errNo == 0) {
                                listCallBack.getUserFilmListFail(obj.errString, requestCode, -3);
                            } else {
                                listCallBack.getUserFilmListFail(obj.errString, requestCode, -2);
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String errorInfo, int requestCode, int errCode) {
                        if (listCallBack != null) {
                            listCallBack.getUserFilmListFail(errorInfo, requestCode, errCode);
                        }
                    }
                }, type);
    }

    /**
     * Asks whether the logged-in user follows queryUserId; the queried id is passed back to the
     * listener on both paths so replies for different users can be told apart.
     */
    public void queryFollowStatus(final String queryUserId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("command", "queryFollowStatus");
        paramMap.put("queryUserId", queryUserId);
        paramMap.put("userId", UserInfo.getUser().getUserId());
        MSHttpClient.getHttp("/follow/", paramMap, GetFollowStatusResp.class,
                new IUICallBack<GetFollowStatusResp>() {
                    @Override
                    public void onSuccessUIThread(GetFollowStatusResp obj, int requestCode) {
                        if (followStateCallBack != null) {
                            followStateCallBack.getUserFollow(obj, queryUserId, requestCode);
                        }
                    }

                    @Override
                    public void onFailUIThread(String errorInfo, int requestCode, int errCode) {
                        if (followStateCallBack != null) {
                            followStateCallBack.getUserFollowFail(errorInfo, queryUserId, requestCode, errCode);

                        }
                    }
                });
    }

    /**
     * Cursor state for the newer list endpoint: the asset time of the last item received, zero
     * meaning the first page, and the filter type last requested.
     */
    private long lastItemTime = 0;
    private int user_film_type_all;

    /**
     * Load-more entry point from ILoadMoreData: a packed time and type cursor continues the newer
     * endpoint with type 3, and anything else continues the older endpoint with the given start id
     * as cursor.
     */
    @Override
    public void loadModeData(String startId, String queryUserId) {
        try {
            // For "123_2" this sets lastItemTime to 123 and requests filter type 2; a string
            // without an underscore or with non-numeric parts throws here.
            String s[] = startId.split("_");
            lastItemTime = Long.valueOf(s[0]);
            getUserFilmListNew(3, Integer.valueOf(s[1]), queryUserId);
        } catch (Exception e) {
            // Any exception from the parse, including a null startId, lands here; the given start
            // id becomes the older-endpoint cursor.
            mStartId = startId;
            getOtherUserFilmList(queryUserId, 3);
        }
    }

    /**
     * Sets whether a video is public. A reply with a non-zero errNo is reported as failure code -2
     * with the server's message, and a transport failure keeps its own code.
     */
    public void togglePublicAsset(final String assetId, boolean isPublic) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("assetId", assetId);
        paramMap.put("public", isPublic);
        paramMap.put("token", UserInfo.getUser().getUserToken());
        paramMap.put("userId", UserInfo.getUser().getUserId());
        MSHttpClient.postHttp("/assetinfo/?command=togglePublicAsset", paramMap,
                PublicResp.class, new IUICallBack<PublicResp>() {
                    @Override
                    public void onSuccessUIThread(PublicResp obj, int requestCode) {
                        if (publicVideo != null) {
                            if (obj.errNo == 0) {
                                publicVideo.PublicVideoSuccess(obj, requestCode);
                            } else {
                                publicVideo.PublicVideoFail(obj.errString, requestCode, -2);
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String errorInfo, int requestCode, int errCode) {
                        if (publicVideo != null) {
                            publicVideo.PublicVideoFail(errorInfo, requestCode, errCode);
                        }
                    }
                });
    }

    /**
     * Deletes a video on the server and reports the outcome to delVideo using the same -2
     * convention as the other asset actions.
     */
    public void delAsset(final String assetId) {
        DelAssetReq req = new DelAssetReq();
        req.setAssetId(assetId);
        req.setToken(UserInfo.getUser().getUserToken());
        req.setUserId(UserInfo.getUser().getUserId());
        // The local draft record for this asset is removed before the request is sent, so it is
        // gone whatever the server answers.
        DraftVideoDbHelper.getInstance().deleteDataByAssetId(assetId);
        MSHttpClient.postHttp("/assetinfo/?command=delAsset", req, PublicResp.class
                , new IUICallBack<PublicResp>() {
                    @Override
                    public void onSuccessUIThread(PublicResp obj, int requestCode) {
                        if (delVideo != null) {
                            if (obj.errNo == 0) {
                                delVideo.delVideoSuccess(obj, requestCode);
                            } else {
                                delVideo.delVideoFail(obj.errString, requestCode, -2);
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String errorInfo, int requestCode, int stateCode) {
                        if (delVideo != null) {
                            delVideo.delVideoFail(errorInfo, requestCode, stateCode);
                        }
                    }
                });
    }

    /**
     * Makes the given video the user's business-card video; the list item passed in is handed back
     * to cardCallBack on success so the receiver knows which item changed.
     */
    public void changeAssetToCard(String businessCardVideoId, String businessCardVideoUrl,
                                  String thumbnailFileUrl, final GetUserFilmListRespItem data) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("businessCardVideoId", businessCardVideoId);
        paramMap.put("businessCardVideoUrl", businessCardVideoUrl);
        paramMap.put("thumbnailFileUrl", thumbnailFileUrl);
        paramMap.put("token", UserInfo.getUser().getUserToken());
        paramMap.put("userId", UserInfo.getUser().getUserId());
        MSHttpClient.postHttp("/user/?command=changeBusinessCardVideo", paramMap,
                PublicResp.class, new IUICallBack<PublicResp>() {
                    @Override
                    public void onSuccessUIThread(PublicResp obj, int requestCode) {
                        if (cardCallBack != null) {
                            if (obj.errNo == 0) {
                                cardCallBack.CardVideoSuccess(obj, requestCode, data);
                            } else {
                                cardCallBack.CardVideoFail(obj.errString, requestCode, -2);
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String errorInfo, int requestCode, int errCode) {
                        if (cardCallBack != null) {
                            cardCallBack.CardVideoFail(errorInfo, requestCode, errCode);
                        }
                    }
                });
    }

    /**
     * Starts the credits and vitality requests back to back without waiting; their replies can
     * arrive in either order and each reports through acallBack.
     */
    public void getAcount() {
        getCredits();
        getVitalityValue();
    }

    /**
     * Fetches the user's total coins and reports them through acallBack.
     */
    public void getCredits() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("command", "getTotalCoins");
        paramMap.put("token", UserInfo.getUser().getUserToken());
        paramMap.put("userId", UserInfo.getUser().getUserId());
        MSHttpClient.getHttp("/meimei/", paramMap, CreditsResp.class,
                new IUICallBack<CreditsResp>() {
                    @Override
                    public void onSuccessUIThread(CreditsResp obj, int requestCode) {
                        if (acallBack != null) {
                            if (obj.errNo == 0) {
                                acallBack.GetCreditsSuccess(obj);
                                // The reply is cached only after the listener has been called, and
                                // only inside the listener check, so without a listener nothing is
                                // stored.
                                creditsResp = obj;
                            } else {
                                acallBack.GetCreditsFail(obj.errString, requestCode, -2);
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String errorInfo, int requestCode, int errCode) {
                        // An error code of 13 shows a short toast, posts an ExitEvent and logs the
                        // user out, whether or not acallBack is set; the listener is still told
                        // about the failure afterwards.
                        if (errCode == 13) {
                            ToastUtils.showShort("登录失效，请重新登录");
                            EventBus.getDefault().post(new ExitEvent());
                            new LoginModel().logout();
                        }
                        if (acallBack != null) {
                            acallBack.GetCreditsFail(errorInfo, requestCode, errCode);
                        }
                    }
                });
    }

    /**
     * Same flow as getCredits against the vitality endpoint, including the error code 13 logout
     * handling, and caching the reply in vitalityValueResp.
     */
    public void getVitalityValue() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("command", "getTotalCreditsAndSameDayCredits");
        paramMap.put("token", UserInfo.getUser().getUserToken());
        paramMap.put("userId", UserInfo.getUser().getUserId());
        MSHttpClient.getHttp("/vitalityvalue/", paramMap, VitalityValueResp.class,
                new IUICallBack<VitalityValueResp>() {
                    @Override
                    public void onSuccessUIThread(VitalityValueResp obj, int requestCode) {
                        if (acallBack != null) {
                            if (obj.errNo == 0) {
                                acallBack.GetVitalitySuccess(obj);
                                vitalityValueResp = obj;
                            } else {
                                acallBack.GetVitalityFail(obj.errString, requestCode, -2);
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String errorInfo, int requestCode, int errCode) {
                        if (errCode == 13) {
                            ToastUtils.showShort("登录失效，请重新登录");
                            EventBus.getDefault().post(new ExitEvent());
                            new LoginModel().logout();
                        }
                        if (acallBack != null) {
                            acallBack.GetVitalityFail(errorInfo, requestCode, errCode);
                        }
                    }
                });
    }


    /**
     * Asks for the status of the activity with the given id; unlike most calls here, no user id or
     * token is sent.
     */
    public void getActivityRaffleStatus(String id) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("command", "getActivityRaffleStatus");
        paramMap.put("id", id);
        MSHttpClient.getHttp("/activity/", paramMap, ActivityRaffleStatusResp.class, new IUICallBack<ActivityRaffleStatusResp>() {
            @Override
            public void onSuccessUIThread(ActivityRaffleStatusResp obj, int requestCode) {
                if (getActivityRaffleCallBack != null) {
                    getActivityRaffleCallBack.getSuccess(obj, requestCode);
                }
            }

            @Override
            public void onFailUIThread(String errorInfo, int requestCode, int errCode) {
                if (getActivityRaffleCallBack != null) {
                    getActivityRaffleCallBack.getFail(errorInfo, requestCode, errCode);
                }
            }
        });
    }

    /**
     * Fetches the logged-in user's company account list and forwards the reply or failure
     * unchanged to getEPAccountCallBack.
     */
    public void getEpAccount() {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("command", "getUserCompanyAccountList");
        paramMap.put("userId", UserInfo.getUser().getUserId());
        paramMap.put("token",UserInfo.getUser().getUserToken());
        MSHttpClient.getHttp("/accountcompany/", paramMap, GetEPAccountListRes.class, new IUICallBack<GetEPAccountListRes>() {
            @Override
            public void onSuccessUIThread(GetEPAccountListRes obj, int requestCode) {
                if (getEPAccountCallBack != null) {
                    getEPAccountCallBack.getSuccess(obj, requestCode);
                }
            }

            @Override
            public void onFailUIThread(String errorInfo, int requestCode, int errCode) {
                if (getEPAccountCallBack != null) {
                    getEPAccountCallBack.getFail(errorInfo, requestCode, errCode);
                }
            }
        });
    }

    /**
     * Fetches credit values from the newer base URL. A reply with a non-zero errNo is reported
     * with the server's own code rather than -2, and on success only the data part reaches the
     * listener.
     */
    public void getVitalityValueandList() {
        PublicTokenReq req = new PublicTokenReq();
        req.token = UserInfo.getUser().getUserToken();
        req.user_id = UserInfo.getUser().getUserId();
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/user/credits", req, VitalityValueNewResp.class, new IUICallBack<VitalityValueNewResp>() {
            @Override
            public void onSuccessUIThread(VitalityValueNewResp res, int requestCode) {
                if (res.errNo != 0) {
                    if (getVitalityCallBack != null) {
                        getVitalityCallBack.getVitFail(res.errString, requestCode, res.errNo);
                    }
                } else {
                    if (getVitalityCallBack != null) {
                        getVitalityCallBack.getVitSuccess(res.data);
                    }
                }

            }

            @Override
            public void onFailUIThread(String errorInfo, int requestCode, int errCode) {
                if (getVitalityCallBack != null) {
                    getVitalityCallBack.getVitFail(errorInfo, requestCode, errCode);
                }
            }
        });
    }

    /**
     * Restarts the newer list from the top: the time cursor is reset to zero and the filter saved,
     * so later load-more calls continue this filter. A null queryUserId means the logged-in user.
     */
    public void refreshUserFilmListNew(int type, int film_type_all, String queryUserId) {
        user_film_type_all = film_type_all;
        lastItemTime = 0;
        UserFilmListReqPNew uflrpn = new UserFilmListReqPNew();
        uflrpn.setType(film_type_all);
        uflrpn.setQuery_user_id(queryUserId == null ? UserInfo.getUser().getUserId() : queryUserId);
        uflrpn.setPage_size(20);
        uflrpn.setStart_time(lastItemTime);
        getUserFilmListNetNew(uflrpn, type);
    }

    /**
     * Requests the next page of the newer list after the saved lastItemTime; the filter given here
     * replaces the saved one, so changing the filter without a refresh keeps the old time cursor.
     */
    public void getUserFilmListNew(int type, int film_type_all, String queryUserId) {
        user_film_type_all = film_type_all;
        UserFilmListReqPNew uflrpn = new UserFilmListReqPNew();
        uflrpn.setType(film_type_all);
        uflrpn.setQuery_user_id(queryUserId == null ? UserInfo.getUser().getUserId() : queryUserId);
        uflrpn.setPage_size(20);
        uflrpn.setStart_time(lastItemTime);
        getUserFilmListNetNew(uflrpn, type);
    }

    /**
     * Sends the newer list request and converts each returned item into the older item type, so
     * list receivers handle both endpoints the same way; empty and error replies use the same -3
     * and -2 codes as the older endpoint.
     */
    private void getUserFilmListNetNew(UserFilmListReqPNew uflrpn, final int type) {
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v2/asset/getUserFilm", uflrpn, GetUserFilmListRespNew.class,
                new IUICallBack<GetUserFilmListRespNew>() {
                    @Override
                    public void onSuccessUIThread(GetUserFilmListRespNew obj, int requestCode) {
                        if (listCallBack != null) {
                            if (obj.errNo == 0 && obj.data != null && obj.data.getList() != null && obj.data.getList().size() > 0 && obj.data.getList().get(0) != null) {
                                List<GetUserFilmListRespItemNew> list = obj.data.getList();
                                List<String> resResource_url = obj.data.getResource_url();
                                String shareUrl = obj.data.getShare_url();
                                // Counts are reported only alongside a non-empty page, before the
                                // list itself reaches listCallBack.
                                if (getFilmCountCallBack != null) {
                                    getFilmCountCallBack.getUserFilmCount(obj.data.getVideos_count(), obj.data.getVideos_expired_count(), obj.data.getVideos_expire_count());
                                }
                                // Both cursors advance from the last item, so either endpoint
                                // could resume after this page; if that last item is null both
                                // stay unchanged.
                                if ((list.get(list.size() - 1)) != null) {
                                    mStartId = list.get(list.size() - 1).getAssetId();
                                    lastItemTime = list.get(list.size() - 1).getAsset_time();
                                }
                                // A fresh list of converted items is built and passed on, leaving
                                // the reply's own list as it was.
                                List<GetUserFilmListRespItem> filmListRespItems = new ArrayList<>();
                                for (GetUserFilmListRespItemNew item : list) {
                                    GetUserFilmListRespItem getUserFilmListRespItem = new GetUserFilmListRespItem();
                                    getUserFilmListRespItem.setAssetFlag(item.getAsset_flag());
                                    getUserFilmListRespItem.setAssetId(item.getAsset_id());
                                    String storage_type;
                                    // The item's storage type is an index into the reply's
                                    // resource_url list, and the chosen entry is the prefix joined
                                    // to both the thumbnail and the video path; with storage type
                                    // 1 the second entry is used.
                                    if (resResource_url != null && item.getStorage_type() < resResource_url.size()) {
                                        storage_type = resResource_url.get(item.getStorage_type());
                                    } else {
                                        storage_type = null;
                                    }
                                    getUserFilmListRespItem.setThumbUrl(storage_type + item.getThumb_file_path());
                                    getUserFilmListRespItem.setThemeType(item.getTheme_type());
                                    getUserFilmListRespItem.setFilmUrl(storage_type + item.getFile_path());
                                    getUserFilmListRespItem.setCommentCount(item.getComment_count());
                                    getUserFilmListRespItem.setFileLength(item.getFile_length());
                                    getUserFilmListRespItem.setFilmDesc(item.getDesc());
                                    getUserFilmListRespItem.setGiftCount("" + item.getGift_count());
                                    getUserFilmListRespItem.setHasPraised(item.isHas_praised());
                                    getUserFilmListRespItem.setHasRecommend(item.isHas_recommend());
                                    getUserFilmListRespItem.setPraiseCount(item.getPraise_count());
                                    getUserFilmListRespItem.setPublic(item.getIs_public() == 1);
                                    // Asset time is read as seconds and multiplied by 1000 for
                                    // Date, so an asset time of 90 becomes 90000 milliseconds
                                    // before formatting in the device's default time zone.
                                    getUserFilmListRespItem.setPublishDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(item.getAsset_time() * 1000L)));
                                    getUserFilmListRespItem.setSceneFlag(item.getScene_flag());
                                    // The share link is the reply-wide share URL with the asset id
                                    // appended.
                                    getUserFilmListRespItem.setPublishUrl(shareUrl + item.getAsset_id());
                                    getUserFilmListRespItem.setViewsCount(item.getViews_count());
                                    getUserFilmListRespItem.setIs_expire(item.getIs_expire());
                                    getUserFilmListRespItem.setExpire_desc(item.getExpire_desc());
                                    getUserFilmListRespItem.setTop(item.is_top());
                                    filmListRespItems.add(getUserFilmListRespItem);
                                }
                                listCallBack.getUserFilmList(filmListRespItems, requestCode);
                            } else if (obj.errNo == 0) {
                                listCallBack.getUserFilmListFail(obj.errString, requestCode, -3);
                            } else {
                                listCallBack.getUserFilmListFail(obj.errString, requestCode, -2);
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String errorInfo, int requestCode, int errCode) {
                        if (listCallBack != null) {
                            listCallBack.getUserFilmListFail(errorInfo, requestCode, errCode);
                        }
                    }
                }, type);
    }

    /**
     * Pins or unpins a video depending on isTop. Nothing is sent when setVideoTopCallBack is null,
     * since the whole request sits inside that check.
     */
    public void setVideoTop(final String assetId, final boolean isTop) {
        if (setVideoTopCallBack != null) {
            if (isTop) {
                SetTopAssetReq req = new SetTopAssetReq();
                req.setAsset_id(assetId);
                MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/assethead/setassethead", req, SetTopAssetRes.class,
                        new IUICallBack<SetTopAssetRes>() {
                            @Override
                            public void onSuccessUIThread(SetTopAssetRes res, int i) {
                                if (res.errNo == 0 && res.data != null) {
                                    if (setVideoTopCallBack != null) {
                                        // The server's reply carries a state flag; when it is set,
                                        // the trial count it returns is written into the cached
                                        // profile before success is reported, otherwise the
                                        // server's info text is passed as the failure message.
                                        if (res.data.isState()) {
                                            int trial_count = res.data.getTrial_count();
                                            UserInfoResp userInfo = UserInfo.getUser().getUserInfo();
                                            userInfo.trial_count = trial_count;
                                            UserInfo.getUser().updateUserInfo(userInfo);
                                            setVideoTopCallBack.setVideoTopSuccess(assetId);
                                        } else {
                                            setVideoTopCallBack.setVideoTopFail(assetId, res.data.getInfo(), res.errNo);
                                        }
                                    }
                                } else {
                                    if (setVideoTopCallBack != null) {
                                        setVideoTopCallBack.setVideoTopFail(assetId, res.errString, res.errNo);
                                    }
                                }
                            }

                            @Override
                            public void onFailUIThread(String s, int i, int i1) {
                                if (setVideoTopCallBack != null) {
                                    setVideoTopCallBack.setVideoTopFail(assetId, s, i1);
                                }
                            }
                        });
            } else {
                // Unpinning follows the same reply rules as pinning but leaves the cached profile
                // alone and reports through the cancel methods.
                SetTopAssetReq req = new SetTopAssetReq();
                req.setAsset_id(assetId);
                MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/assethead/delassethead", req, SetTopAssetRes.class,
                        new IUICallBack<SetTopAssetRes>() {
                            @Override
                            public void onSuccessUIThread(SetTopAssetRes res, int i) {
                                if (res.errNo == 0 && res.data != null) {
                                    if (setVideoTopCallBack != null) {
                                        if (res.data.isState()) {
                                            setVideoTopCallBack.cancelVideoTopSuccess(assetId);
                                        } else {
                                            setVideoTopCallBack.cancelVideoTopFail(assetId, res.data.getInfo(), res.errNo);
                                        }
                                    }
                                } else {
                                    if (setVideoTopCallBack != null) {
                                        setVideoTopCallBack.cancelVideoTopFail(assetId, res.errString, res.errNo);
                                    }
                                }
                            }

                            @Override
                            public void onFailUIThread(String s, int i, int i1) {
                                if (setVideoTopCallBack != null) {
                                    setVideoTopCallBack.cancelVideoTopFail(assetId, s, i1);
                                }
                            }
                        });
            }
        }

    }

    /**
     * Posts an apply-for-hot request; with errNo 0 the reply's data is passed on without a null
     * check, otherwise the server's message and errNo are reported.
     */
    public void applyToHot(final String assetId) {
        SetTopAssetReq req = new SetTopAssetReq();
        req.setAsset_id(assetId);
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/asset/applyforhot", req, ApplyResp.class, new IUICallBack<ApplyResp>() {
            @Override
            public void onSuccessUIThread(ApplyResp applyResp, int i) {
                if (applyResp.errNo == 0) {
                    if (applyToHotStateCallBack != null) {
                        applyToHotStateCallBack.applySuccess(assetId, applyResp.data);
                    }
                } else {
                    if (applyToHotStateCallBack != null) {
                        applyToHotStateCallBack.applyFail(assetId, applyResp.message, applyResp.errNo);
                    }
                }
            }

            @Override
            public void onFailUIThread(String s, int i, int i1) {
                if (applyToHotStateCallBack != null) {
                    applyToHotStateCallBack.applyFail(assetId, s, i1);
                }
            }
        });
    }

    /**
     * Asks for the apply-for-hot state of a video; success needs both errNo 0 and non-null data,
     * and anything else is reported as a failure with the server's message and errNo.
     */
    public void queryApplyState(final String assetId) {
        ApplyHotReq req = new ApplyHotReq();
        req.setAsset_id(assetId);
        req.setUser_id(UserInfo.getUser().getUserId());
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/asset/applyforhot/status", req, QueryApplyStateResp.class, new IUICallBack<QueryApplyStateResp>() {
            @Override
            public void onSuccessUIThread(QueryApplyStateResp queryApplyStateResp, int i) {
                if (queryApplyStateResp.errNo == 0 && queryApplyStateResp.data != null) {
                    if (queryApplyStateCallBack != null) {
                        queryApplyStateCallBack.queryApplySuccess(assetId, queryApplyStateResp.data);
                    }
                } else {
                    if (queryApplyStateCallBack != null) {
                        queryApplyStateCallBack.queryApplyFail(assetId, queryApplyStateResp.message, queryApplyStateResp.errNo);
                    }
                }
            }

            @Override
            public void onFailUIThread(String s, int i, int i1) {
                if (queryApplyStateCallBack != null) {
                    queryApplyStateCallBack.queryApplyFail(assetId, s, i1);
                }
            }
        });
    }
}
