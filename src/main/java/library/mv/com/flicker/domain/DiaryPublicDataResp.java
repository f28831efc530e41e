/*
 * Fixes PublicDataResp's payload type to a plain List of DiaryInfo.
 */
package library.mv.com.flicker.domain;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

public class DiaryPublicDataResp extends PublicDataResp<List<DiaryInfo>> {
}
