/*
 * Receives course video results: a HotVideoItem list on success, or error text, code and request
 * event.
 */
package com.veltatix.home.course.courseitem.interfaces;

import com.veltatix.home.hot.model.HotVideoItem;

import java.util.List;

public interface ICourseController {
    void onCourseSucceess(List<HotVideoItem> list, int reqEvent);

    void onCourseFail(String errorString, int errNo, int reqEvent);
}
