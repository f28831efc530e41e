/*
 * Reply body for recommended users: the PublicResp fields plus the user list and a tz string.
 */
package com.veltatix.follow.video.model;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.util.List;

public class RecommendUserResp extends PublicResp {
    public List<RecommendUserItem> users;
    public String tz;
}
