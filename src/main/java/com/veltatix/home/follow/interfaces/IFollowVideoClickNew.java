/*
 * Mirrors IFollowVideoClick's five tap handlers for FollowVideoItemNew items; clickPraise alone
 * also receives the tapped View, the other four get only the item.
 */
package com.veltatix.home.follow.interfaces;

import android.view.View;

import com.veltatix.home.follow.model.dto.FollowVideoItemNew;

public interface IFollowVideoClickNew {

    void clickPraise(FollowVideoItemNew followVideoItem, View view);

    void clickGift(FollowVideoItemNew followVideoItem);

    void clickComment(FollowVideoItemNew followVideoItem);

    void clickShare(FollowVideoItemNew followVideoItem);

    void clickUserPhoto(FollowVideoItemNew followVideoItem);

}
