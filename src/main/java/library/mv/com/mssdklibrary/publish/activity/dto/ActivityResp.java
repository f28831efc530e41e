/*
 * Response body for the enterable-activity request in ActivityModel.getData; endIdx travels with
 * the list as received.
 */
package library.mv.com.mssdklibrary.publish.activity.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.util.List;

/**
 * 活动资源返回的模型
 */
public class ActivityResp extends PublicResp
{
    public String endIdx;
    public List<ActivityItem> list;
}
