/*
 * Reports recommended-user lookups: the RecommendUserItem list, or an error message and number,
 * plus a type.
 */
package com.veltatix.home.follow.interfaces;

import com.veltatix.home.follow.model.dto.RecommendUserItem;

import java.util.List;

public interface IRecommendCallbak {

    void getReUsersSuccess(List<RecommendUserItem> recommendUserItems,int type);

    void getReUsersFail(String errMsg,int type,int errNo);

}
