/*
 * Connects TaskListActivity to TaskListModel. The constructor registers this controller as the
 * model's list callback and its receive callback, so getTaskList and receive start requests whose
 * results come back through onSuccess/onFail and receiveSuccess/receiveFail. Each result is passed
 * on to the activity only while isValid() is true. getResult exposes the last list data the model
 * cached.
 */
package com.veltatix.user.tasklist;

import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.user.tasklist.dto.TaskListRes;
import com.veltatix.user.tasklist.dto.TaskReceiveRes;
import com.veltatix.user.tasklist.interfaces.IGetTaskListCallBack;
import com.veltatix.user.tasklist.interfaces.IReceiveCallBack;
import com.veltatix.user.userinfo.VitalityValueResp;

public class TaskListController extends BaseController<TaskListActivity> implements IGetTaskListCallBack, IReceiveCallBack {

    /**
     * Created with the controller and owned by it alone; the constructor wires its callbacks
     * before any request can be made.
     */
    private TaskListModel mModel = new TaskListModel();


    public TaskListController(TaskListActivity view) {
        super(view);
        mModel.setGetTaskList(this);
        mModel.setReceiveCallBack(this);
    }

    public void getTaskList() {
        mModel.getList();
    }

    @Override
    public void onSuccess(TaskListRes res, int code) {
        // A response can arrive after the screen is gone, so results are forwarded only while
        // isValid() reports true.
        if (isValid()) {
            getView().getListSuccess(res, code);
        }
    }

    @Override
    public void onFail(String errString, int code, int errNo) {
        if (isValid()) {
            getView().getListonFail(errString, code, errNo);
        }
    }

    public VitalityValueResp getTaskListRes() {
        return mModel.getTaskListRes();
    }

    public void receive(int task_id, int schedule_id, String taskKey) {
        mModel.receive(task_id,schedule_id,taskKey);
    }

    @Override
    public void receiveSuccess(TaskReceiveRes res, int code) {
        if (isValid()) {
            getView().receiveSuccess(res,code);
        }
    }

    @Override
    public void receiveFail(String errString, int code, int errNo) {
        if (isValid()) {
            getView().receiveFail(errString,code,errNo);
        }
    }

    /**
     * Returns the data from the last successful list request, or null before one succeeds.
     */
    public TaskListRes getResult() {
        return mModel.getResult();
    }
}
