/*
 * Connects ActivityFragment to ActivityModel for the activity list and passes results back only
 * while isValid holds. The fragment replaces its list when the request type is 2 and appends for
 * any other type. getFirstActivity asks with type 2 and loadMore asks with type 3.
 */
package com.veltatix.home.activity;

import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.home.activity.model.ActivityModel;
import com.veltatix.home.activity.model.ActivityResp;

public class ActivityController extends BaseController<ActivityFragment> {
    private ActivityModel model = new ActivityModel(this);

    public ActivityController(ActivityFragment fragment) {
        super(fragment);
    }

    public void getFirstActivity() {
        model.setEndIdx("");
        model.getActivities(1, 2);
    }

    public void loadMore() {
        model.getActivities(1, 3);
    }

    public void getActivitysuccess(ActivityResp activityResp, int requestType) {
        if (isValid()) {
            getView().getActivitysuccess(activityResp, requestType);
        }
    }

    public void getActivityFail(String description, int requestType, int resultCode) {
        if (isValid()) {
            getView().getActivityFail(description, requestType, resultCode);
        }
    }
}
