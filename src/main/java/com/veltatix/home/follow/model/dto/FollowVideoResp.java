/*
 * Response page of followed videos: list holds FollowVideoItemNew entries, and page_count is sent
 * alongside as an int.
 */
package com.veltatix.home.follow.model.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

public class FollowVideoResp extends PublicDataResp<FollowVideoResp> {

    public int page_count;
    public List<FollowVideoItemNew> list;


}
