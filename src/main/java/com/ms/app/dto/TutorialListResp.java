/*
 * Response type whose PublicDataResp data payload is a list of TutorialItem.
 */
package com.ms.app.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

public class TutorialListResp extends PublicDataResp<List<TutorialItem>> {

}
