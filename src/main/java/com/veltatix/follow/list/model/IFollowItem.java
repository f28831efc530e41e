/*
 * Read-only view of a followed user for list rows, plus setfollow to update the follow state after
 * a toggle.
 */
package com.veltatix.follow.list.model;

public interface IFollowItem {

    boolean is_vip();

    int is_follow();

    String getName();

    String getSign();

    String getUserId();

    String getPhoto();

    void setfollow(int status);

    boolean isMember();

    boolean isEPMember();

    boolean isSMember();

    boolean isEditor();
}
