/*
 * Fetches the channel list over HTTP and passes successful results to the model's own success
 * handler. A request made with requestType 0 starts a second request with requestType 1 once it
 * succeeds or fails, so the first getChannel() call produces two requests and later calls produce
 * one. getChannelNew reads a different endpoint with a token and forwards both success and
 * failure.
 */
package library.mv.com.mssdklibrary.channel.model;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.model.WeakRefModel;

public class HotChannelModel extends WeakRefModel<IUICallBack<ChannelResp>> {
    /**
     * Cleared after the first getChannel() call, so only that call uses requestType 0.
     */
    private boolean isFrist = true;

    public void getChannel() {
        getChannel(isFrist ? 0 : 1);
        isFrist = false;
    }

    public void getChannel(int requestType) {
        ChannelReq req = new ChannelReq();
        MSHttpClient.getHttp("/channel/", req, ChannelResp.class, new IUICallBack<ChannelResp>() {
            @Override
            public void onSuccessUIThread(ChannelResp resp, int requestType) {
                HotChannelModel.this.onSuccessUIThread(resp, requestType);
                if (requestType == 0) {
                    getChannel(1);
                }
            }

            @Override
            public void onFailUIThread(String errorMsg, int requestType, int errorNo) {
                if (requestType == 0) {
                    getChannel(1);
                }

            }
        }, requestType, requestType);
    }

    public void getChannelNew(int type) {
        ChannelReqNew crn=new ChannelReqNew();
        crn.setType(type);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW,"/v2/material/list", crn, ChannelRespNew.class, new IUICallBack<ChannelRespNew>() {
            @Override
            public void onSuccessUIThread(ChannelRespNew crn, int requestType) {
                HotChannelModel.this.onSuccessUIThread(crn, requestType);
            }

            @Override
            public void onFailUIThread(String errorMsg, int requestType, int errorNo) {
                HotChannelModel.this.onFailUIThread(errorMsg,  requestType,  errorNo);
            }
        });

    }
}
