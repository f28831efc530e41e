/*
 * Reports a task-count request as a response or a failure code, each with its action.
 */
package ms.com.main.library.mine.interfaces;

import com.veltatix.user.tasklist.dto.GetTaskCountRes;

public interface ITaskCallBack {

    public void getTaskCountSuccess(GetTaskCountRes task, int action);
    public void getTaskCountFail(String code, int error, int action);
}
