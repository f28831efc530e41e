/*
 * Response whose data payload is a list of CityInfo entries.
 */
package com.veltatix.user.userinfo;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.user.CityInfo;

import java.util.List;

public class GetCityListResp extends PublicDataResp<List<CityInfo>> {

}
