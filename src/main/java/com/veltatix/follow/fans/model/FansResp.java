/*
 * Response type for the fans list, a PublicListResp of FansItem entries.
 */
package com.veltatix.follow.fans.model;

import com.veltatix.baselibrary.core.httpmodel.PublicListResp;

public class FansResp extends PublicListResp<FansItem>{
}
