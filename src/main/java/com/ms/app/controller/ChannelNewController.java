/*
 * Loads a channel's videos for two tabs, latest and hottest, through two models that report back
 * to this controller. getData uses mTab to pick a model, then requests the first page, requests
 * the next page, or replays a cached list. Success callbacks convert the response to HotVideoItem
 * lists, keep a cache per tab and forward the batch to the activity, while failures are forwarded
 * as they are. Call setChannelId before requesting so that both models query the same channel.
 */
package com.ms.app.controller;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.channel.dto.ChannelHottestResp;
import com.veltatix.channel.dto.ChannelLastestResp;
import com.veltatix.channel.dto.IHotDataCallBack;
import com.veltatix.channel.dto.ILastestDataCallBack;
import com.veltatix.channel.model.ChannelLastModel;
import com.veltatix.channel.model.ChannelModel;
import com.veltatix.home.hot.model.HotVideoItem;
import com.ms.app.activity.ChannelActivityNew;

import java.util.ArrayList;
import java.util.List;

public class ChannelNewController extends BaseController<ChannelActivityNew> implements ILastestDataCallBack, IHotDataCallBack {

    /**
     * 0 selects the latest tab, and any other value selects the hottest tab.
     */
    private int mTab = 0;
    /**
     * Each tab's cache holds the last full load plus any pages appended after it.
     */
    private List<HotVideoItem> mLastCaches = new ArrayList<>();
    private List<HotVideoItem> mHotCaches = new ArrayList<>();
    private ChannelLastModel mLastestModel = new ChannelLastModel();
    private ChannelModel mHotModel;

    public ChannelNewController(ChannelActivityNew view) {
        super(view);
        // Registers this controller on both models so their responses arrive in the callbacks
        // below.
        mLastestModel.setLastestDataCallBack(this);
        mHotModel = new ChannelModel();
        mHotModel.setHotDataCallBack(this);
    }

    /**
     * false asks the model for the first page, and the load-more methods pass true for the next
     * page.
     */
    public void getChannelLatest() {
        mLastestModel.getLastestData(false);
    }

    public void loadMoreLatest() {
        mLastestModel.getLastestData(true);
    }

    public void getChannelHottest() {
        mHotModel.getHottestData(false);
    }

    public void loadMoreHottest() {
        mHotModel.getHottestData(true);
    }


    public void setChannelId(String channelId) {
        mLastestModel.setmChannelId(channelId);
        mHotModel.setmChannelId(channelId);
    }

    public List<IDetailReq> changeToString(List<HotVideoItem> hotVideoItems) {
        return mLastestModel.changeToString(hotVideoItems);
    }

    /**
     * The latest tab returns the model's asset id. The hottest tab returns the model's index as a
     * string, so index 20 gives "20".
     */
    public String getmAssetId() {
        if (mTab == 0) {
            return mLastestModel.getmAssetId();
        } else {
            return "" + mHotModel.getmIndex();
        }
    }

    /****************************************** latest callback ***********************************************************/

    @Override
    public void getLastestSuccess(ChannelLastestResp resp, int type) {
        // Results are converted and forwarded only while isValid() holds; otherwise they are
        // dropped.
        if (isValid()) {
            List<HotVideoItem> changeItemToHotVideoItem = mLastestModel.changeItemToHotVideoItem(resp.getChannelLatest());
            // Type 2 replaces the cache and type 3 appends to it, so a cache of 10 plus a type 3
            // batch of 10 holds 20. Other types leave the cache alone but are still forwarded.
            if (type == 2) {
                mLastCaches.clear();
                if (changeItemToHotVideoItem != null) {
                    mLastCaches.addAll(changeItemToHotVideoItem);
                }
            } else if (type == 3) {
                if (changeItemToHotVideoItem != null) {
                    mLastCaches.addAll(changeItemToHotVideoItem);
                }
            }
            // The view receives only this batch, not the accumulated cache.
            getView().onSuccessUIThread(changeItemToHotVideoItem, type);
        }
    }

    @Override
    public void getLastestFail(String msg, int type, int errNo) {
        if (isValid()) {
            getView().onFailUIThread(msg, type, errNo);
        }
    }

    /****************************************** hot callback ***********************************************************/

    @Override
    public void getHottestSuccess(ChannelHottestResp resp, int type) {
        if (isValid()) {
            List<HotVideoItem> changeItemToHotVideoItem = mHotModel.changeItemToHotVideoItem(resp.getHottest());
            if (type == 2) {
                mHotCaches.clear();
                if (changeItemToHotVideoItem != null) {
                    mHotCaches.addAll(changeItemToHotVideoItem);
                }
            } else if (type == 3) {
                if (changeItemToHotVideoItem != null) {
                    mHotCaches.addAll(changeItemToHotVideoItem);
                }
            }
            getView().onSuccessUIThread(changeItemToHotVideoItem, type);
        }
    }

    @Override
    public void getHottestFail(String msg, int type, int errNo) {
        if (isValid()) {
            getView().onFailUIThread(msg, type, errNo);
        }
    }

    public void getData(boolean isUseCache, boolean isLoadMore) {
        if (mTab == 0) {
            if (isLoadMore) {
                loadMoreLatest();
            } else {
                // The cache is replayed only when the caller asks for it and it holds items;
                // otherwise the first page is fetched. The whole list is passed with the fixed
                // type code 16843169.
                if (isUseCache && !mLastCaches.isEmpty()) {
                    if (isValid()) {
                        getView().onSuccessUIThread(mLastCaches, 16843169);
                    }
                } else {
                    getChannelLatest();
                }
            }
        } else {
            if (isLoadMore) {
                loadMoreHottest();
            } else {
                if (isUseCache && !mHotCaches.isEmpty()) {
                    if (isValid()) {
                        getView().onSuccessUIThread(mHotCaches, 16843169);
                    }
                } else {
                    getChannelHottest();
                }
            }
        }
    }

    /**
     * Changing the tab does not load anything, so call getData afterwards.
     */
    public void setmTab(int tab) {
        this.mTab = tab;
    }
}
