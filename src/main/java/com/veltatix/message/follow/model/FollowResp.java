/*
 * Typed list response whose entries are FollowItem; adds nothing further.
 */
package com.veltatix.message.follow.model;

import com.veltatix.baselibrary.core.httpmodel.PublicListResp;

public class FollowResp extends PublicListResp<FollowItem> {
}
