/*
 * Connects the latest-list fragment to a ChannelLastModel. The fragment sets the channel id and
 * requests the first or the next page. The model's latest-data callbacks convert the channel's
 * latest items to HotVideoItem and pass them, or the failure, to the fragment after an isValid
 * check.
 */
package com.veltatix.channel;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.channel.dto.ChannelLastestResp;
import com.veltatix.channel.dto.ILastestDataCallBack;
import com.veltatix.channel.model.ChannelLastModel;
import com.veltatix.home.hot.model.HotVideoItem;

import java.util.List;

public class ChannelLastestController extends BaseController<ChannelLastestFragment> implements ILastestDataCallBack {
    private ChannelLastModel mModel;



    public ChannelLastestController(ChannelLastestFragment fragment) {
        super(fragment);
          mModel = new ChannelLastModel();
        // Registers this controller for the model's latest-data results, which arrive in
        // getLastestSuccess and getLastestFail.
        mModel.setLastestDataCallBack(this);
    }
    public void setChannelId(String mChannelId) {
        mModel.setmChannelId(mChannelId);
    }
    public void getChannelLatest() {
        // false for a first load or a pull-to-refresh; loadMoreLatest passes true for the next
        // page.
        mModel.getLastestData(false);
    }
    public void loadMoreLatest() {
        mModel.getLastestData(true);
    }
    public List<IDetailReq> changeToString(List<HotVideoItem> data)
    {
        return mModel.changeToString(data);
    }

    public String getmAssetId() {
        // Returns the model's asset id as it is, whereas the hottest controller builds its value
        // from the model's index.
        return mModel.getmAssetId();
    }

    @Override
    public void getLastestSuccess(ChannelLastestResp bean, int requestType) {
        // Drops the result when isValid reports false, so a late response does not reach the
        // fragment.
        if(!isValid())
        {
            return;
        }
        // Uses the response's latest items; requestType is passed through so the fragment can tell
        // an append from a replacement.
        List<HotVideoItem> data = mModel.changeItemToHotVideoItem(bean.getChannelLatest());
        getView().onSuccessUIThread(data, requestType);
    }

    @Override
    public void getLastestFail(String message, int requestType, int code) {
        if(!isValid())
        {
            return;
        }
        getView().onFailUIThread(message, requestType, code);
    }
}
