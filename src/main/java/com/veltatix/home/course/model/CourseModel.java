/*
 * Fetches the course index with a GET to /tutorial/ (command list, zh_CN locale) and reports to
 * CourseController. Success is only an errNo of 0 with a non-empty list.
 */
package com.veltatix.home.course.model;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.home.course.CourseController;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取课程索引,数据模型
 */
public class CourseModel {
    private CourseController controller;
    /**
     * Cleared after the first request, so the first call passes false for both trailing client
     * flags and every later call, re-issues included, passes true.
     */
    private boolean isFrist = true;
    public CourseModel(CourseController controller) {
        this.controller = controller;
    }

    public void getCourseList() {
        Map<String, Object> params = new HashMap<>();
        params.put("command", "list");
        params.put("lang", "zh_CN");
        MSHttpClient.getHttp("/tutorial/", params, CourseListResp.class, new IUICallBack<CourseListResp>() {
            @Override
            public void onSuccessUIThread(CourseListResp resp, int reqEventCode) {
                if (resp.errNo == 0 && resp.list != null && resp.list.size() > 0) {
                    controller.onSucceess(resp);
                } else {
                    // A nonzero errNo and a null or empty list both land here, with -2 as the
                    // error number.
                    controller.onFail(resp.errString, reqEventCode, -2);
                }
                // Event code 0 makes the request repeat after the controller has the result; the
                // failure path does the same.
                if (reqEventCode == 0) {
                    getCourseList();
                }
            }

            @Override
            public void onFailUIThread(String errorString, int reqEventCode, int errNo) {
                controller.onFail(errorString, reqEventCode, errNo);
                if (reqEventCode == 0) {
                    getCourseList();
                }

            }
        }, !isFrist, !isFrist);
        isFrist = false;
    }

}
