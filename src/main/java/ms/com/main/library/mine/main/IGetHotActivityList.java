/*
 * Callback for the hot-page activity list, reporting success or failure with a type and an error
 * code.
 */
package ms.com.main.library.mine.main;

import com.veltatix.search.model.HotActivityItem;

import java.util.List;

public interface IGetHotActivityList {
    void hotActivityListuccess(List<HotActivityItem> resp, int type);
    void hotActivityListFail(String failStr, int type, int errorCode);

}
