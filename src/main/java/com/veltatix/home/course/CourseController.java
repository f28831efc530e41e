/*
 * Links CourseFragment to CourseModel. getCourse asks the model for the list, and the model's
 * results come back through onSucceess and onFail. These are forwarded to the fragment only while
 * isValid holds.
 */
package com.veltatix.home.course;

import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.home.course.model.CourseListResp;
import com.veltatix.home.course.model.CourseModel;

public class CourseController extends BaseController<CourseFragment> {

    private CourseModel model;

    public CourseController(CourseFragment aFragment){
        super(aFragment);
        model = new CourseModel(this);
    }

    public void getCourse(){
        model.getCourseList();
    }

    public void onSucceess(CourseListResp aResp){
        if(isValid()) {
            getView().onSuccess(aResp);
        }
    }

    public void onFail(String aErrorInfo,int aErrorCode,int aSubErrorCode){
        if(isValid()) {
            getView().onFail(aErrorInfo, aErrorCode, aSubErrorCode);
        }
    }
}
