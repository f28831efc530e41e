/*
 * Reports followed-video list results: the items on success, or an error message and number, plus
 * a type.
 */
package com.veltatix.home.follow.interfaces;

import com.veltatix.home.follow.model.dto.FollowVideoItemNew;

import java.util.List;

public interface IFollowContoller {
    void getFollowVideoSuccess(List<FollowVideoItemNew> list,int type);

    void getFollowVideoFail(String errString,int type,int errNo);

}
