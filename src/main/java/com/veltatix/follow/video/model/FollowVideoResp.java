/*
 * Reply body for the follow feed: the common PublicResp fields plus the list of video items and a
 * tz string.
 */
package com.veltatix.follow.video.model;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.home.follow.model.dto.FollowVideoItem;

import java.util.List;

public class FollowVideoResp extends PublicResp {
    public List<FollowVideoItem> list;
    public String tz;
}
