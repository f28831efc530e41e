package com.veltatix.personal.channel;

import com.veltatix.baselibrary.core.view.IView;

import java.util.List;

import library.mv.com.mssdklibrary.channel.model.ChannelItemNew;

/**
 * 类描述：会员频道排位个人频道回调
 */
public interface IChannelCallBck extends IView {
    /**
     * 获取频道内容成功
     *
     * @param userChannelContentVideoLis
     */
    void getChannelContentSuccess(ChannelContentResp userChannelContentVideoLis);

    /**
     * 获取频道内容失败
     *
     * @param error
     * @param code
     */
    void getChannelContentFail(String error, int code, int fromType);


    /**
     * 获取我的频道列表成功
     *
     * @param list
     */
    void getChannelSuccess(List<ChannelItemNew> list,int fromType);

    /**
     * 获取我的频道列表失败
     *
     * @param error
     * @param code
     */
    void getChannelFail(String error, int code,int fromType);

    /**
     * 获取频道视屏内容成功
     *
     * @param list
     */
    void getChannelVideoSuccess(List<VideoItem> list);

    /**
     * 获取频道视屏内容失败
     *
     * @param error
     * @param code
     */
    void getChannelVideoFail(String error, int code,int fromType);

    /**
     * 获取频道排行视频列表成功
     *
     * @param channelRankVideoItems
     */
    void getChannelVideoListSuccess(List<ChannelRankVideoItem> channelRankVideoItems,int fromType);

    /**
     * 获取频道排行视频列表失败
     *
     * @param message
     * @param code
     */
    void getChannelVideoListFail(String message, int code,int fromType);

}
