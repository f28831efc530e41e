/*
 * Declares no members; its data type is a List of InterestedUserItem, given through the type
 * parameter of PublicDataResp.
 */
package com.ms.app.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.home.follow.model.dto.InterestedUserItem;

import java.util.List;

public class HomeInterestedResp extends PublicDataResp<List<InterestedUserItem>> {
}
