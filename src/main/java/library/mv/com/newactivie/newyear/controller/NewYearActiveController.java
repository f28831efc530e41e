/*
 * Loads a group's activity home page data and hands the result to the attached INewYearActiveView.
 * The group id picks the request category, and the request goes out with the user token. Both
 * callbacks run on the UI thread and return without effect when there is no view.
 */
package library.mv.com.newactivie.newyear.controller;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseController;

import java.util.List;

import library.mv.com.newactivie.newyear.dto.NewYearActiveDataResp;
import library.mv.com.newactivie.newyear.dto.NewYearFilmopeningReq;
import library.mv.com.newactivie.newyear.interfaces.INewYearActiveView;
import library.mv.com.newactivie.newyear.manager.ActivityConstants;

public class NewYearActiveController extends BaseController<INewYearActiveView> {


    public NewYearActiveController(INewYearActiveView view) {
        super(view);
    }

    public void getHomeDataByNet(String groupId) {
        NewYearFilmopeningReq newYearFilmopeningReq = new NewYearFilmopeningReq();
        // The make-complaints group id maps to category 2, and any other id maps to 1.
        newYearFilmopeningReq.setCategory(ActivityConstants.Active_Id_Make_Complaints.equals(groupId) ? 2 : 1);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/activity/filmopening", newYearFilmopeningReq, NewYearActiveDataResp.class,
                new IUICallBack<NewYearActiveDataResp>() {
                    @Override
                    public void onSuccessUIThread(NewYearActiveDataResp newYearActiveDataResp, int requestCode) {
                        // When getView returns null, the response is dropped, so results that
                        // arrive after the view is gone touch nothing.
                        INewYearActiveView newYearActiveView = getView();
                        if (newYearActiveView != null) {
                            // A response counts as success only with errNo 0 and a non-empty data
                            // list; an empty list with errNo 0 still goes to getHomePageFail,
                            // carrying errNo 0 and the server's errString.
                            if (newYearActiveDataResp.errNo == 0 && newYearActiveDataResp.data != null
                                    && newYearActiveDataResp.data.size() != 0) {
                                // The raw List cast passes data to the view's list parameter
                                // whatever its declared element type.
                                newYearActiveView.getHomePageSuccess((List) newYearActiveDataResp.data, requestCode);
                            } else {
                                newYearActiveView.getHomePageFail(newYearActiveDataResp.errString, newYearActiveDataResp.errNo, requestCode);
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String s, int requestCode, int errorNo) {
                        INewYearActiveView newYearActiveView = getView();
                        if (newYearActiveView != null) {
                            // Network failures use the same fail path, carrying the client's
                            // message and error number.
                            newYearActiveView.getHomePageFail(s, errorNo, requestCode);
                        }
                    }
                }
        );
    }
}
