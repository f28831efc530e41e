/*
 * View contract for home page loading: the page response or an error with a type code, plus a
 * separate interested-user list, each tagged with pageType.
 */
package com.ms.app.interfaces;

import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.home.follow.model.dto.InterestedUserItem;
import com.ms.app.dto.HomePageDataResp;

import java.util.List;

public interface IHomePageView extends IView {
    void getHomePageSuccess(HomePageDataResp response, int pageType);
    void getHomePageFail(String err, int type, int pageType);
    void getHomeInterestedSuccess(List<InterestedUserItem> list, int pageType);
}
