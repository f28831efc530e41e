/*
 * Mediates between CourseItemActivity and CourseItemModel. Requests go to the model, and the
 * model's results are passed back to the Activity only while isValid() holds.
 */
package com.veltatix.home.course.courseitem;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.home.course.courseitem.interfaces.ICourseController;
import com.veltatix.home.hot.model.HotVideoItem;

import java.util.List;

public class CourseItemController extends BaseController<CourseItemActivity> implements ICourseController{

    private CourseItemModel model;

    public CourseItemController(CourseItemActivity view) {
        super(view);
        model = new CourseItemModel(this);
    }



    public String getmStartId() {
        return model.getmStartId();
    }

    public void setTutorialType(int type) {
        model.setTutorialType(type);
    }

    /**
     * Clearing the cursor first makes the model fetch the first page, with type 2, instead of
     * continuing after the last loaded video.
     */
    public void getCourse() {
        model.setmStartId("");
        model.getCourseItemList(20, false);
    }

    public void getMoreCourse() {
        // Uses the stored cursor, with type 3 so the Activity appends the page.
        model.getCourseItemList(20, true);
    }

    @Override
    public void onCourseSucceess(List<HotVideoItem> list, int requestInfoType) {
        // The guard drops late replies when isValid() is false, so the Activity's views are not
        // touched then.
        if (isValid()) getView().onSuccess(list, requestInfoType);
    }

    @Override
    public void onCourseFail(String err, int requstType, int errNo) {
        if (isValid()) getView().onFail(err, requstType, errNo);
    }

    public List<IDetailReq> changeToString(List<HotVideoItem> today){
        return model.changeToString(today);
    }
}
