/*
 * Response model for the activity list request that ActivityModel.getActivities sends, with
 * activities grouped into three phases, each held as one ActivitiesArrayItem. The generic
 * parameter is this class itself, so the inherited data field has this type, and the model reads
 * the groups through data. Only the in-progress and finished groups are read by the shown model.
 */
package library.mv.com.mssdklibrary.publish.activity.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

public class ActivitiesListResp extends PublicDataResp<ActivitiesListResp>
{
    /**
     * Phase groups from the server; each may be null or hold an empty list, and callers check both
     * before use.
     */
    private ActivitiesArrayItem preheat;
    private ActivitiesArrayItem inprogress;
    private ActivitiesArrayItem finished;

    public ActivitiesArrayItem getPreheat()
    {
        return preheat;
    }

    public void setPreheat(ActivitiesArrayItem preheat)
    {
        this.preheat = preheat;
    }

    public ActivitiesArrayItem getInprogress()
    {
        return inprogress;
    }

    public void setInprogress(ActivitiesArrayItem inprogress)
    {
        this.inprogress = inprogress;
    }

    public ActivitiesArrayItem getFinished()
    {
        return finished;
    }

    public void setFinished(ActivitiesArrayItem finished)
    {
        this.finished = finished;
    }
}
