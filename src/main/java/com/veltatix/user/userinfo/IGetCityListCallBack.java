/*
 * Callback for a city-list request: success gets the list and failure a message and error code,
 * each with the request type.
 */
package com.veltatix.user.userinfo;

import com.veltatix.user.CityInfo;

import java.util.List;

public interface IGetCityListCallBack {
    public void onCitySuccess(List<CityInfo> newsListResp, int requestType);

    public void onCityFail(String msg, int requestType, int errorCode);
}
