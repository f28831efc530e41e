/*
 * Response for a channel search: a page of FollowVideoItem entries in hottest, with lastIndex and
 * tz.
 */
package com.veltatix.channel.model;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.home.follow.model.dto.FollowVideoItem;

import java.util.List;

public class SearchChannelResp extends PublicResp{
    public int lastIndex;
    public String tz;
    public List<FollowVideoItem> hottest;
}
