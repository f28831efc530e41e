/*
 * Requests the channel index for a given type from a token-authenticated endpoint, logs each
 * outcome, and hands success or failure unchanged to the model's own handlers. Unlike
 * HotChannelModel, it never starts a follow-up request.
 */
package library.mv.com.mssdklibrary.channel.model;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.model.WeakRefModel;

import ms.refreshlibrary.utils.LogUtils;

public class HotChannelModelNew extends WeakRefModel<IUICallBack<ChannelRespNew>> {

    public void getChannelNew(int type) {
        ChannelReqNew crn=new ChannelReqNew();
        crn.setType(type);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW,"/v1/channel/index", crn, ChannelRespNew.class, new IUICallBack<ChannelRespNew>() {
            @Override
            public void onSuccessUIThread(ChannelRespNew crn, int requestType) {
                // Concatenating crn calls its fastjson-based toString, so the whole response is
                // written to the log.
                LogUtils.i("getChannelNew=="+"type=="+requestType+"=="+"ChannelRespNew=="+crn);
                HotChannelModelNew.this.onSuccessUIThread(crn, requestType);
            }

            @Override
            public void onFailUIThread(String errorMsg, int requestType, int errorNo) {
                LogUtils.i("getChannelNew=="+"errorMsg=="+errorMsg+"=="+"ErrorNo=="+errorNo);
                HotChannelModelNew.this.onFailUIThread(errorMsg,  requestType,  errorNo);
            }
        });

    }
}
