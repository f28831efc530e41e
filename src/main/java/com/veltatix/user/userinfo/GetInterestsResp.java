/*
 * Response whose data payload is a list of InterestTags.
 */
package com.veltatix.user.userinfo;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.user.InterestTags;

import java.util.List;

public class GetInterestsResp extends PublicDataResp<List<InterestTags>> {

}
