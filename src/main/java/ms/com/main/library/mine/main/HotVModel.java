/*
 * Fetches the activities to display on the hot page and converts them into feed items. Results go
 * to the one registered IGetHotActivityList. An empty or missing list is reported as a failure
 * with code -3, so a success callback always carries at least one item.
 */
package ms.com.main.library.mine.main;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.search.model.HotActivityItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ms.com.main.library.mine.main.dto.HotActivityListResp;

public class HotVModel {
    private IGetHotActivityList gethotAList;
    private boolean isFirstActivity = true;

    public void setGethotAList(IGetHotActivityList gethotAList) {
        this.gethotAList = gethotAList;
    }

    public HotVModel() {

    }

    /**
     * dataType goes to the client with the request, and the callbacks report a type that the
     * fragment branches on.
     */
    public void getHotActivityList(final int dataType) {
        Map<String, String> params = new HashMap<>();
        params.put("command", "getDisplayInHotpageActivityList");
        MSHttpClient.getHttp("/activity/", params, HotActivityListResp.class, new IUICallBack<HotActivityListResp>() {
            @Override
            public void onSuccessUIThread(HotActivityListResp resp, int type) {
                if (gethotAList != null) {
                    if (resp != null) {
                        // A response with no items counts as a failure and passes along the
                        // server's errString.
                        if (resp.list != null && resp.list.size() > 0) {
                            gethotAList.hotActivityListuccess(resp.list, type);
                        } else {
                            gethotAList.hotActivityListFail(resp.errString, type, -3);
                        }
                    } else {
                        // A null response is reported with an empty message.
                        gethotAList.hotActivityListFail("", type, -3);
                    }
                }
            }

            @Override
            public void onFailUIThread(String failInfo, int type, int errorCode) {
                if (gethotAList != null) {
                    gethotAList.hotActivityListFail(failInfo, type, errorCode);
                }
            }
        }, dataType, dataType);
    }

    /**
     * A null list throws here; callers receive non-null lists only from the success path.
     */
    public List<HotVideoItem> changeToHotVideoItem(List<HotActivityItem> list) {
        List<HotVideoItem> items = new ArrayList<>();
        for (HotActivityItem m : list) {
            HotVideoItem videoItem = new HotVideoItem();
            videoItem.assetId = m.id;
            // displayPosInHotpage is the 1-based position that combiningData uses to place the
            // item.
            videoItem.location = m.displayPosInHotpage;
            videoItem.thumbUrl = m.hotpageImage9v16Url;
            videoItem.thumbUrl_3 = m.hotpageImage3v4Url;
            videoItem.event_name = m.name;
            videoItem.assetFlag = m.flag;
            videoItem.displayDesc = m.desc;
            videoItem.photoUrl = m.photoImgUrl;
            videoItem.setWarmUpUrl(m.warmUpUrl);
            videoItem.setCustomActivityUrl(m.customActivityUrl);
            // classType 1 marks the item as an activity, so video clicks ignore it.
            videoItem.classType = 1;
            items.add(videoItem);
        }
        return items;
    }
}
