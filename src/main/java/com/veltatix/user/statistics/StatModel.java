/*
 * Requests user statistics from the "/user/" endpoint through MSHttpClient and passes each result
 * on to the inherited onSuccessUIThread and onFailUIThread. getStat asks about the logged-in user
 * and keeps the response in the shared static userStat. getOtherStat asks about any user id and
 * keeps nothing. Both methods build their request with getReq.
 */
package com.veltatix.user.statistics;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.model.WeakRefModel;
import com.veltatix.user.UserInfo;

public class StatModel extends WeakRefModel {
    /**
     * Shared by all instances. It stays null until a getStat call succeeds, and each later success
     * replaces it.
     */
    public static StatResp userStat;

    public void getStat() {
        MSHttpClient.getHttp("/user/", getReq(UserInfo.getUser().getUserId()), StatResp.class, new IUICallBack<StatResp>() {
            @Override
            public void onSuccessUIThread(StatResp obj, int hashCode) {
                StatModel.this.onSuccessUIThread(obj,hashCode);
                // This is set after the forwarded callback, so code run from that callback still
                // sees the previous value.
                userStat = obj;
            }

            @Override
            public void onFailUIThread(String why, int what, int hashCode) {

                StatModel.this.onFailUIThread(why,what,hashCode);
            }
        });
    }

    /**
     * Only queryUserId changes from call to call; userId and token always come from the logged-in
     * user.
     */
    private  StatReq getReq(String userId){
        StatReq statReq = new StatReq();
        statReq.queryUserId = userId;
        statReq.userId = UserInfo.getUser().getUserId();
        statReq.token = UserInfo.getUser().getUserToken();
        return statReq;
    }

    public void getOtherStat(String userId) {
        MSHttpClient.getHttp("/user/", getReq(userId), StatResp.class, new IUICallBack<StatResp>() {
            @Override
            public void onSuccessUIThread(StatResp obj, int hashCode) {
                StatModel.this.onSuccessUIThread(obj,hashCode);
            }

            @Override
            public void onFailUIThread(String why, int what, int hashCode) {
                StatModel.this.onFailUIThread(why,what,hashCode);
            }
        });
    }
}
