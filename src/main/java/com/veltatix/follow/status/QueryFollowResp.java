/*
 * Server reply carrying the looked-up relationship value.
 */
package com.veltatix.follow.status;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public class QueryFollowResp extends PublicResp {

    public int relationship;
}
