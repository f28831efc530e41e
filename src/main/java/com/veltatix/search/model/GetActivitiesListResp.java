/*
 * Response payload holding activities in three buckets: preheat, in progress and finished.
 * SearchHistoryModel reaches them through data.data, because the generic data field is typed as
 * this same class.
 */
package com.veltatix.search.model;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

public class GetActivitiesListResp extends PublicDataResp<GetActivitiesListResp> {

    /**
     * Any bucket may be null; callers check the bucket and its list before use.
     */
    private ActivitiesArrayItem preheat;

    public ActivitiesArrayItem getPreheat() {
        return preheat;
    }

    public void setPreheat(ActivitiesArrayItem preheat) {
        this.preheat = preheat;
    }

    public ActivitiesArrayItem getInprogress() {
        return inprogress;
    }

    public void setInprogress(ActivitiesArrayItem inprogress) {
        this.inprogress = inprogress;
    }

    public ActivitiesArrayItem getFinished() {
        return finished;
    }

    public void setFinished(ActivitiesArrayItem finished) {
        this.finished = finished;
    }

    private ActivitiesArrayItem inprogress;
    private ActivitiesArrayItem finished;

}
