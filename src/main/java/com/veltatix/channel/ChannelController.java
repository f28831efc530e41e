/*
 * Connects the hottest-list fragment to a ChannelModel. The fragment sets the channel id and asks
 * for the first or the next page. The model reports back through the hot-data callbacks, which
 * convert the response items to HotVideoItem and hand them to the fragment after an isValid check.
 * Latest-list successes are only forwarded to an optional callback set through setCallback.
 */
package com.veltatix.channel;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.channel.dto.ChannelHottestItem;
import com.veltatix.channel.dto.ChannelHottestResp;
import com.veltatix.channel.dto.ChannelLastestResp;
import com.veltatix.channel.dto.IHotDataCallBack;
import com.veltatix.channel.dto.ILastestDataCallBack;
import com.veltatix.channel.model.ChannelModel;
import com.veltatix.home.hot.model.HotVideoItem;

import java.util.List;

public class ChannelController extends BaseController<ChannelHottestFragment> implements IHotDataCallBack, ILastestDataCallBack {
    private ChannelModel mModel;
    /**
     * Optional receiver for latest-list results; when it is null, getLastestSuccess drops them.
     */
    private ILastestDataCallBack callback;

    public void setCallback(ILastestDataCallBack callback) {
        this.callback = callback;
    }

    public ChannelController(ChannelHottestFragment fragment) {
        super(fragment);
          mModel = new ChannelModel();
        // Registers this controller as the model's hot-data callback; no latest-data callback is
        // registered on the model here.
        mModel.setHotDataCallBack(this);
    }

    public void getChannelHottest() {
        // Passes false for a first load or a pull-to-refresh; loadMoreHottest passes true for the
        // next page.
        mModel.getHottestData(false);
    }

    public void loadMoreHottest() {
        mModel.getHottestData(true);
    }

    public void setChannelId(String mChannelId) {
        mModel.setmChannelId(mChannelId);
    }

    @Override
    public void getLastestSuccess(ChannelLastestResp bean, int requestType) {
        // Skips the result when isValid reports false, so a late response does not reach the
        // fragment.
        if(!isValid())
        {
            return;
        }
        if(callback!=null)
        {
            callback.getLastestSuccess(bean,requestType);
        }
    }

    public List<HotVideoItem> changeItemToHotVideoItem(List<ChannelHottestItem> videos) {
        return mModel.changeItemToHotVideoItem(videos);
    }
    public List<IDetailReq> changeToString(List<HotVideoItem> data)
    {
        return mModel.changeToString(data);
    }

    public String getmAssetId() {
        // Builds the string by concatenation with an empty string; the fragment hands it to the
        // detail screen.
        return mModel.getmIndex()+"";
    }

    @Override
    public void getHottestSuccess(ChannelHottestResp bean, int requestType) {
        if(!isValid())
        {
            return;
        }
        // Converts the response's hottest items and passes the original requestType, so the
        // fragment can tell an append from a replacement.
        List<HotVideoItem> data = mModel.changeItemToHotVideoItem(bean.getHottest());
        getView().onSuccessUIThread(data, requestType);
    }

    @Override
    public void getHottestFail(String message, int requestType, int code) {
        if(!isValid())
        {
            return;
        }
        getView().onFailUIThread(message, requestType, code);
    }

    @Override
    public void getLastestFail(String message, int requestType, int code) {

    }
}
