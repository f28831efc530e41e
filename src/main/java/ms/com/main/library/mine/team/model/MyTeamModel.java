/*
 * Fetches the current user's team info with a token-bearing GET and reports the outcome through
 * one IGetTeamInfoCallBack. Register the callback with setmIGetTeamInfoCallBack before calling
 * getTeamInfo, or before the response comes back. While no callback is set, both success and
 * failure results are dropped. Three outcomes reach the callback: a server error code, an empty
 * data field, or data.
 */
package ms.com.main.library.mine.team.model;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;

import ms.com.main.library.mine.team.dto.MyTeamReq;
import ms.com.main.library.mine.team.dto.MyTeamResp;
import ms.com.main.library.mine.team.interfaces.IGetTeamInfoCallBack;

public class MyTeamModel {

    private IGetTeamInfoCallBack mIGetTeamInfoCallBack;

    public void setmIGetTeamInfoCallBack(IGetTeamInfoCallBack iGetTeamInfoCallBack) {
        this.mIGetTeamInfoCallBack = iGetTeamInfoCallBack;
    }

    /**
     * A new MyTeamReq is built on each call, and nothing stops overlapping requests. Each response
     * goes to whichever callback is set when it arrives.
     */
    public void getTeamInfo() {
        MyTeamReq req = new MyTeamReq();
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/rmtteam/getteaminfobyuid", req, MyTeamResp.class, new IUICallBack<MyTeamResp>() {

            @Override
            public void onSuccessUIThread(MyTeamResp baseResp, int requestType) {
                // A nonzero errNo from the server is passed on unchanged with the server's
                // errString, so errNo can mean a server code or a transport code.
                if (baseResp.errNo != 0) {
                    if (mIGetTeamInfoCallBack != null) {
                        mIGetTeamInfoCallBack.getFail(baseResp.errString, requestType, baseResp.errNo);
                    }
                } else {
                    if (baseResp.data != null) {
                        if (mIGetTeamInfoCallBack != null) {
                            mIGetTeamInfoCallBack.getSuccess(baseResp.data);
                        }
                    } else {
                        // errNo 0 with null data is reported as a failure with errNo -2. Callers
                        // can tell this case apart from server and transport errors by that value.
                        if (mIGetTeamInfoCallBack != null) {
                            //数据为空
                            mIGetTeamInfoCallBack.getFail(baseResp.errString, requestType, -2);
                        }
                    }
                }
            }

            @Override
            public void onFailUIThread(String e, int requestType, int errNo) {
                // Transport-level failures pass their message, request type and errNo straight
                // through.
                if (mIGetTeamInfoCallBack != null) {
                    mIGetTeamInfoCallBack.getFail(e, requestType, errNo);
                }
            }
        });
    }
}
