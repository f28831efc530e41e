/*
 * Fixes PublicDataResp's payload type to DiaryListInfo for paged diary responses.
 */
package library.mv.com.flicker.domain;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

public class DiaryListPublicDataResp extends PublicDataResp<DiaryListInfo> {
}
