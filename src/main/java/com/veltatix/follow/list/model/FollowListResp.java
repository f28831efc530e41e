/*
 * Paged server reply whose list items are parsed as FollowItem.
 */
package com.veltatix.follow.list.model;

import com.veltatix.baselibrary.core.httpmodel.PublicListResp;

public class FollowListResp extends PublicListResp<FollowItem> {


}
