/*
 * Drives the channel screens by loading the channel list, a channel's home content, more
 * recommended videos and pages of the channel ranking, then reporting each result to the attached
 * IChannelCallBck view. Every callback first fetches the view and drops the result when it is
 * gone. The page and pageRank counters are shared state. They advance only on a non-empty success,
 * are reset by clearPage and clearPageRank, and are saved as "page-N" or "pageRank-N" strings that
 * loadModeData parses to restore a counter and repeat the request.
 */
package com.veltatix.personal.channel;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.interfaces.ILoadMoreData;
import com.veltatix.umengpush.JGPush;

import library.mv.com.mssdklibrary.channel.model.ChannelRespNew;
import library.mv.com.mssdklibrary.channel.model.HotChannelModelNew;

import ms.refreshlibrary.utils.LogUtils;

public class ChannelController extends BaseController<IChannelCallBck> implements IUICallBack<ChannelRespNew>, ILoadMoreData {
    private HotChannelModelNew channelModel;

    public ChannelController(IChannelCallBck callBck) {
        super(callBck);
        channelModel = new HotChannelModelNew();
    }
    /**
     * Registers this controller as the model's callback before asking for channel page 1, so the
     * result arrives in this class's onSuccessUIThread or onFailUIThread.
     */
    public void getChannel() {
        channelModel.setCallBackRef(this);
        channelModel.getChannelNew(1);
    }

    public void getChannelContent(int id) {
        ChannelContentReq channelVideoReq = new ChannelContentReq();
        channelVideoReq.setChannel_id(id);
        // The request carries the channel id and this device's push id from JGPush, and goes to
        // /v1/channel/home with the user's token.
        channelVideoReq.setDevice_id(JGPush.getInstance().getPushId(AppConfig.getInstance().getContext()));
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/channel/home", channelVideoReq, ChannelContentResp.class, new IUICallBack<ChannelContentResp>() {
            @Override
            public void onSuccessUIThread(ChannelContentResp response, int requestId) {
                IChannelCallBck iChannelCallBck = getView();
                if(iChannelCallBck != null) {
                    // A response counts as success only with errNo 0 and non-null data; any other
                    // case passes the server's errString and errNo to the fail callback.
                    if(response.errNo == 0&&response.data!=null){
                        iChannelCallBck.getChannelContentSuccess(response.data);
                    }else {
                        iChannelCallBck.getChannelContentFail(response.errString, requestId, response.errNo);
                    }
                }
            }

            @Override
            public void onFailUIThread(String msg, int errorType,int errNo) {
                IChannelCallBck iChannelCallBck = getView();
                if(iChannelCallBck != null) {
                    iChannelCallBck.getChannelContentFail(msg, errorType, errNo);
                }
            }
        });
    }

    @Override
    public void onSuccessUIThread(ChannelRespNew response, int requestId) {
        IChannelCallBck iChannelCallBck = getView();
        if(iChannelCallBck != null) {
            // An empty channel list is reported through getChannelFail just like an error code,
            // with the server's message and errNo.
            if((response.errNo == 0)&&(response.data != null)&&(response.data.getList() != null)&&(response.data.getList().size() != 0)) {
                iChannelCallBck.getChannelSuccess(response.data.getList(), requestId);
            }else {
                iChannelCallBck.getChannelFail(response.errString, requestId, response.errNo);
            }
        }
    }

    @Override
    public void onFailUIThread(String msg, int errorType , int errNo) {
        IChannelCallBck iChannelCallBck = getView();
        if(iChannelCallBck != null) {
            iChannelCallBck.getChannelFail(msg, errorType, errNo);
        }
    }

    /**
     * Next recommend page to request; it starts at 2, and clearPage restores that value.
     */
    private int page = 2;

    public void clearPage() {
        page = 2;
    }

    public void getChannelVideoMore(int channelId) {
        ChannelVideoReq channelVideoReq = new ChannelVideoReq();
        channelVideoReq.setChannel_id(channelId);
        channelVideoReq.setDevice_id(JGPush.getInstance().getPushId(AppConfig.getInstance().getContext()));
        channelVideoReq.setPage(page);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/channel/recommend", channelVideoReq, ChannelVideoResp.class, new IUICallBack<ChannelVideoResp>() {
            @Override
            public void onSuccessUIThread(ChannelVideoResp response, int requestId) {
                LogUtils.i("getChannelVideoMore==ChannelVideoResp==" + response + "==type==" + requestId);
                IChannelCallBck iChannelCallBck = getView();
                if(iChannelCallBck != null) {
                    if((response.errNo == 0)&&(response.data != null)&&(response.data.getList() != null)&&(response.data.getList().size() != 0)) {
                        // Only a non-empty page advances the counter, so after a failure or an
                        // empty reply the next call asks for the same page again.
                        page++;
                        iChannelCallBck.getChannelVideoSuccess(response.data.getList());
                    } else {
                        // A null or empty list is reported with a fixed no-more-content message
                        // and the code -3, not the server's errNo.
                        iChannelCallBck.getChannelVideoFail("没有更多内容了", requestId, -3);
                    }
                }
            }

            @Override
            public void onFailUIThread(String msg, int errorType, int errNo) {
                IChannelCallBck iChannelCallBck = getView();
                if(iChannelCallBck != null) {
                    iChannelCallBck.getChannelVideoFail(msg, errorType, errNo);
                }
            }
        });
    }

    /**
     * Next ranking page, starting at 1; clearPageRank resets it and getPageRank encodes it as
     * "pageRank-N".
     */
    private int pageRank = 1;
    public void clearPageRank() {
        pageRank = 1;
    }

    public String getPageRank() {
        return "pageRank-" + pageRank;
    }
    public void getVideoRankList(String curDate, int id) {
        ChannelRankVideoListReq req = new ChannelRankVideoListReq();
        req.setChannel_id(id);
        req.setCur_date(curDate);
        req.setPage(pageRank);
        // The last argument to getHttpWithToken is 2 when pageRank is 1 and 3 for later pages; it
        // is fixed when the request is sent, before the success callback advances pageRank.
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/channel/rank", req, ChannelRankVideoListResp.class,new IUICallBack<ChannelRankVideoListResp>() {
            @Override
            public void onSuccessUIThread(ChannelRankVideoListResp response, int requestId) {
                IChannelCallBck iChannelCallBck = getView();
                if(iChannelCallBck != null) {
                    if(response.errNo == 0 && response.data != null && response.data.getList() != null && response.data.getList().size() != 0){
                        pageRank++;
                        iChannelCallBck.getChannelVideoListSuccess(response.data.getList(), requestId);
                    } else {
                        iChannelCallBck.getChannelVideoListFail("没有更多内容了", requestId, -3);
                    }
                }
            }

            @Override
            public void onFailUIThread(String msg, int errorType, int errNo) {
                IChannelCallBck iChannelCallBck = getView();
                if(iChannelCallBck != null) {
                    iChannelCallBck.getChannelVideoListFail(msg, errorType, errNo);
                }
            }
        }, pageRank > 1 ? 3:2);
    }


    /**
     * With page 4 this returns "page-4", which loadModeData turns back into page 4.
     */
    public String getPage() {
        return "page-" + page;
    }

    @Override
    public void loadModeData(String pageStr, String id) {
        // An empty key leaves both counters unchanged and sends nothing.
        if(TextUtils.isEmpty(pageStr)) {
            return;
        }
        // Splitting "pageRank-3" on "-" gives "pageRank" and "3". The prefix picks which counter
        // to overwrite and the number becomes its new value; a non-numeric part throws
        // NumberFormatException.
        String[] split = pageStr.split("-");
        if("page".equals(split[0])) {
            this.page = Integer.parseInt(split[1]);
            // For page keys, id must be the numeric channel id.
            this.getChannelVideoMore(Integer.parseInt(id));
        } else if("pageRank".equals(split[0])) {
            // The rank counter is set before id is checked, so an empty id still changes pageRank
            // without sending a request.
            this.pageRank = Integer.parseInt(split[1]);
            if(TextUtils.isEmpty(id)) {
                return;
            }
            // For rank keys, id holds the date and the channel id joined by "-". The first part is
            // passed as the date and the second is parsed as the channel id.
            String[] split1 = id.split("-");
            this.getVideoRankList(split1[0], Integer.parseInt(split1[1]));
        }
    }
}
