/*
 * Fetches one expert's channel detail and reports the outcome as a ChannelUserInfoEvent on
 * EventBus, tagged with the requested user id so subscribers can match it. A successful response
 * is first stored in ChannelUserActivity.dataList, which views read so they can render without
 * waiting. A failure posts an unsuccessful event carrying the message, whether it is a transport
 * error or a response with nonzero errNo or no data.
 */
package ms.com.main.library.mine.main.channel;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.personal.channel.ChannelUserReq;
import com.veltatix.personal.channel.ChannelUserResp;

import org.greenrobot.eventbus.EventBus;

public class ChannelUserModel {

    public static void getChannelUserDetail(final String query_user_id) {
        ChannelUserReq req = new ChannelUserReq();
        req.setQuery_user_id(query_user_id);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW,
                "/v1/channel/expert", req,
                ChannelUserResp.class, new IUICallBack<ChannelUserResp>() {
            @Override
            public void onFailUIThread(String message, int repeatCount, int errType) {
                ChannelUserInfoEvent event = new ChannelUserInfoEvent();
                event.setQuery_user_id(query_user_id);
                event.setSuccess(false);
                event.setErrMsg(message);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onSuccessUIThread(ChannelUserResp channelUserResp, int i) {
                ChannelUserInfoEvent event = new ChannelUserInfoEvent();
                event.setQuery_user_id(query_user_id);
                // Only errNo 0 with non-null data counts as success. The cache is written before
                // the event is posted, so a subscriber reading dataList afterwards sees the same
                // data.
                if (channelUserResp.errNo == 0 && channelUserResp.data != null) {
                    ChannelUserActivity.dataList.put(query_user_id,channelUserResp.data);
                    event.setSuccess(true);
                    event.setResp(channelUserResp.data);
                } else {
                    event.setSuccess(false);
                    event.setErrMsg(channelUserResp.errString);
                }
                EventBus.getDefault().post(event);
            }
        });

    }



}
