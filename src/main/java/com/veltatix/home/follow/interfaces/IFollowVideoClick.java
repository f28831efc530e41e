/*
 * Handles taps on a FollowVideoItem's praise, gift, comment, share and user-photo controls; only
 * the praise handler also receives the tapped View.
 */
package com.veltatix.home.follow.interfaces;

import android.view.View;

import com.veltatix.home.follow.model.dto.FollowVideoItem;

public interface IFollowVideoClick {

    void clickPraise(FollowVideoItem followVideoItem, View view);

    void clickGift(FollowVideoItem followVideoItem);

    void clickComment(FollowVideoItem followVideoItem);

    void clickShare(FollowVideoItem followVideoItem);

    void clickUserPhoto(FollowVideoItem followVideoItem);

}
