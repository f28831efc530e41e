/*
 * Fetches the activities to show on the hot page and converts activity items into HotVideoItem
 * entries for video lists. Results go to the IGetHotActivityList registered with setGethotAList.
 * With none registered, responses are dropped.
 */
package ms.com.main.library.search.fragment;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.search.model.HotActivityItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ms.com.main.library.mine.main.IGetHotActivityList;
import ms.com.main.library.mine.main.dto.HotActivityListResp;

public class SearchMainModel {
    private IGetHotActivityList gethotAList;
    private boolean isFirstActivity = true;
    public void setGethotAList(IGetHotActivityList gethotAList) {
        this.gethotAList = gethotAList;
    }
    /**
     * 热门活动列表接口
     */
    public void getHotActivityList(final int requestID) {
        Map<String, String> params = new HashMap<>();
        params.put("command", "getDisplayInHotpageActivityList");
        // requestID is passed as the last two arguments. The callback's own requestID parameter is
        // the value passed on to the listener.
        MSHttpClient.getHttp("/activity/", params, HotActivityListResp.class, new IUICallBack<HotActivityListResp>() {

            @Override
            public void onSuccessUIThread(HotActivityListResp result, int requestID) {
                if (gethotAList != null) {
                    if (result != null) {
                        // A response with a missing or empty list is reported as a failure with
                        // errNo -3 and the response's errString. A null response sends an empty
                        // message with the same code.
                        if (result.list != null && result.list.size()>0) {
                            gethotAList.hotActivityListuccess(result.list, requestID);
                        } else
                            gethotAList.hotActivityListFail(result.errString, requestID, -3);
                    } else {
                        gethotAList.hotActivityListFail("", requestID, -3);
                    }
                }
            }

            @Override
            public void onFailUIThread(String message, int requestID, int errNo) {
                if (gethotAList != null)
                    gethotAList.hotActivityListFail(message, requestID, errNo);
            }
        }, requestID, requestID);
    }
    public List<HotVideoItem> changeToHotVideoItem(List<HotActivityItem> activityItems){
        List<HotVideoItem> list = new ArrayList<>();
        // activityItems must not be null. An empty list gives an empty result, and the output
        // keeps the input order.
        for (HotActivityItem item : activityItems) {
            HotVideoItem videoItem = new HotVideoItem();
            videoItem.assetId = item.id;
            videoItem.location = item.displayPosInHotpage;
            videoItem.thumbUrl = item.hotpageImage9v16Url;
            videoItem.thumbUrl_3 = item.hotpageImage3v4Url;
            videoItem.assetFlag = item.flag;
            videoItem.setWarmUpUrl(item.warmUpUrl);
            // Every converted entry is marked with classType 1, whatever the source flag.
            videoItem.classType = 1;
            list.add(videoItem);
        }
        return list;
    }
}
