/*
 * Loads one page of vlogs for the logged-in user's id at a given start index, 20 per request, and
 * reports the result to the callback set through setVlogVideoCallBack; with no callback set,
 * results are dropped.
 */
package com.veltatix.vlog;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.interfaces.ILoadMoreData;
import com.veltatix.user.UserInfo;

public class VlogLoadMoreModel implements ILoadMoreData {
    private IVlogVideoCallBack mIVlogVideoCallBack;

    public void setVlogVideoCallBack(IVlogVideoCallBack iVlogVideoCallBack) {
        mIVlogVideoCallBack = iVlogVideoCallBack;
    }

    @Override
    public void loadModeData(String startIndex, String count) {
        // An empty start index loads nothing, count is ignored, and a non-numeric index makes
        // parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(startIndex)) {
            getVlogList(Integer.parseInt(startIndex));
        }
    }


    public void getVlogList(int startIndex) {
        GetVlogListReq req = new GetVlogListReq();
        req.setStart_vlog_idx(startIndex);
        req.setUser_id(UserInfo.getUser().getUserId());
        req.setVlog_count(20);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/vlog/list", req, VlogListResp.class, new IUICallBack<VlogListResp>() {
            @Override
            public void onSuccessUIThread(VlogListResp response, int errNo) {
                // A reply with a non-zero errNo or null data goes to the fail path with the
                // server's message and errNo.
                if (response.errNo == 0 && response.data != null){
                    if (mIVlogVideoCallBack != null){
                        mIVlogVideoCallBack.getVlogVideoSuccess(response.data);
                    }
                }else {
                    if (mIVlogVideoCallBack != null){
                        mIVlogVideoCallBack.getVlogVideoFail(response.errString, response.errNo);
                    }
                }
            }

            @Override
            public void onFailUIThread(String erroy, int errNo, int statusCode) {
                if (mIVlogVideoCallBack != null){
                    // Transport failures pass the HTTP status code, not errNo, as the error
                    // number.
                    mIVlogVideoCallBack.getVlogVideoFail(erroy, statusCode);
                }
            }
        });
    }

}
