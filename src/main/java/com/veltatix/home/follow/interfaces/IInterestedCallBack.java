/*
 * Reports interested-user lookups: the InterestedUserItem list on success, or an error message and
 * number, plus a type.
 */
package com.veltatix.home.follow.interfaces;

import com.veltatix.home.follow.model.dto.InterestedUserItem;

import java.util.List;

public interface IInterestedCallBack {

    void getInterestedUserSuccess(List<InterestedUserItem> interestedUserItems,int type);

    void getInterestedUserFail(String errMsg,int type,int errNo);
}
