/*
 * Plain data holder for one list entry; FollowModel uses its id as the next page's start cursor.
 */
package com.veltatix.message.follow.model;

import java.util.Date;

public class FollowItem {
    public String id;
    public String userId;
    public String userImageUrl;
    public String userName;
    public int relationship;
    public int status;
    public Date time;

}
