/*
 * Integer relation codes compared against the views' stored relation value.
 */
package com.veltatix.follow;

public interface FollowStatusConstants {
    //设置未关注状态的标志
    int UNFOLLOW =0;
    //设置关注状态的标志
    int FOLLOW = 1;
    //设置相互关注状态的标志
    int FOLLOW_EITHER = 2;
}
