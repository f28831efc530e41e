/*
 * Receives paged results from ActivityModel.getActivities. loadType is 2 for the first page and 3
 * for later pages, so the receiver can either replace its list or append to it.
 */
package library.mv.com.mssdklibrary.publish.activity.dto;

import java.util.List;

public interface IActivityCallBack
{
    void getActivitySuccess(List<ActivityItem> itemList, int loadType);

    void getActivityFail(String message, int loadType, int errCode);
}
