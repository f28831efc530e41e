/*
 * Response model holding a list of hot activity items on top of the shared PublicResp fields.
 */
package ms.com.main.library.mine.main.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.search.model.HotActivityItem;

import java.util.List;

public class HotActivityListResp extends PublicResp {
    public List<HotActivityItem> list;
}
