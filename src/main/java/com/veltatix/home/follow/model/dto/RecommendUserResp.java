/*
 * Response on PublicResp that lists RecommendUserItem entries in users, together with a tz string.
 */
package com.veltatix.home.follow.model.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.util.List;

public class RecommendUserResp extends PublicResp {
    public String tz;
    public List<RecommendUserItem> users;
}
