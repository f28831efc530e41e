package library.mv.com.newactivie.newyear.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import java.util.List;

/**
 * Reply of the new-year activity film opening list: the items in data.
 */
public class NewYearActiveDataResp extends PublicDataResp<List<MakeComplaintDTO>> {
}
