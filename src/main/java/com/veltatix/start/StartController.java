/*
 * Passes the start screen's requests through to StartModel and hands the model's results back to
 * the view on the UI thread. The constructor builds the StartModel with the view's application
 * context and this controller, so the model reports through the callbacks here. Splash results and
 * failures go to StartActivity when the view is one, and otherwise to StartActivityNew. Ad status
 * results go only to StartActivityNew.
 */
package com.veltatix.start;

import com.veltatix.app.dto.SplashItemN;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.start.dto.StartSplashItem;

import java.util.List;

public class StartController extends BaseController<BaseAcivity> {
    private StartModel model;

    public StartController(BaseAcivity view) {
        super(view);
        model = new StartModel(view.getApplicationContext(), this);
    }

    public void getSplash(int requestCode) {
        model.getSplash(requestCode);
    }

    public void getAdstatus() {
        model.getAdStatus();
    }



    /**
     * Nothing is delivered unless isValid() holds. The instanceof test picks the view type, and
     * any view that is not a StartActivity is cast to StartActivityNew.
     */
    public void onSuccessUIThread(List<StartSplashItem> splashList, int requestCode) {
        if (isValid() && getView() instanceof StartActivity)
            ((StartActivity)getView()).onSuccessUIThread(splashList, requestCode);
        else if (isValid())
            ((StartActivityNew)getView()).onSuccessUIThread(splashList, requestCode);
    }
    public void onFailUIThread(String errString, int requestCode, int errNo) {
        if (isValid() && getView() instanceof StartActivity) {
            ((StartActivity)getView()).onFailUIThread(errString, requestCode, errNo);
        } else if (isValid()) {
            ((StartActivityNew)getView()).onFailUIThread(errString, requestCode, errNo);
        }
    }



    /**
     * Starts the launch-video check at phase 0. StartModel then issues phase 1 itself.
     */
    public void getSecondVideo() {
        model.getSecondVideo(0);
    }

    public boolean getIsFirst() {
        return model.getIsFirst();
    }

    public String getSecondVideoUrl() {
        return model.getSecondVideoUrl();
    }

    public void statisticalSplash(String command, int splashID) {
        model.statisticalSplash(command, splashID);
    }



    /**
     * The cast assumes the view is a StartActivityNew. A null list with type -1 means no ads are
     * to be shown.
     */
    public void adStatus(List<SplashItemN> splashList, int type) {
        if (isValid()) {
            ((StartActivityNew)getView()).adStatus(splashList, type);
        }
    }

}
