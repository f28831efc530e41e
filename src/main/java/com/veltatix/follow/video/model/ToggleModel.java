/*
 * Posts a ToggleFollowUserReq to "/follow/" and relays the result on the UI thread to an optional
 * IToggleCallBack.
 */
package com.veltatix.follow.video.model;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.follow.status.ToggleResp;

public class ToggleModel {
    /**
     * The callback captures the request object, so its followUserId comes back with the reply and
     * one callback can serve toggles for several users. A null callBack is allowed; the result is
     * then dropped.
     */
    public void toggleUser(ToggleFollowUserReq toggleFollowUserReq, IToggleCallBack callBack) {
        MSHttpClient.postHttp("/follow/", toggleFollowUserReq, ToggleResp.class, new IUICallBack<ToggleResp>() {
            @Override
            public void onSuccessUIThread(ToggleResp toggleResp, int id) {
                if (callBack != null) {
                    callBack.toggle(toggleResp, toggleFollowUserReq.followUserId);
                }
            }

            @Override
            public void onFailUIThread(String e, int code, int id) {
                if (callBack != null) {
                    callBack.fail();
                }
            }
        });
    }
}
