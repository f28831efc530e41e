/*
 * Read-only contract for a ranked channel video: record date, channel name and id, asset id and
 * flag, thumbnail, rank, description, first channel info and a type code.
 */
package com.veltatix.personal.channel;

import com.veltatix.channel.model.ChannelInfo;

/**
 * 视频基类
 */
public interface IChannelVideoItem {
    String getRecord_date();

    String getChannel_name();

    String getAsset_id();

    String getThumb_file_url();
    /**
     * 排名
     *
     * @return
     */
    int getRank();

    /**
     * 描述
     *
     * @return
     */
    String getDesc();

    /**
     * 频道id
     *
     */
    int getChannel_id();

    int getAsset_flag();

    ChannelInfo getChannelUnfo();
    int getType();

}
