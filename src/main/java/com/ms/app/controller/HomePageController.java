/*
 * Fetches home-screen data for the home view and the material page, and forwards isMemberMonth to
 * a MembersController built on the same view. Each fetch sends a request through
 * MSHttpClient.getHttpWithToken to AppConfig.BASEURLNEW and, based on errNo, calls the matching
 * success or fail method. Home and interested results go to getView(), while material results go
 * to a separate listener that setmIMateriralPageView must install first. The home request starts
 * from the vlog index that VlogDetailController persisted today.
 */
package com.ms.app.controller;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.home.follow.model.dto.InterestedUserItem;
import com.veltatix.user.account.IGetMemberMonth;
import com.veltatix.user.account.MembersController;
import com.ms.app.dto.HomeDataReq;
import com.ms.app.dto.HomeInterestedReq;
import com.ms.app.dto.HomeInterestedResp;
import com.ms.app.dto.HomePageDataResp;
import com.ms.app.dto.MaterialPageDataResp;
import com.ms.app.interfaces.IHomePageView;
import com.ms.app.interfaces.IMateriralPageView;

import java.util.List;

/**
 * home presenter
 */
public class HomePageController extends BaseController<IHomePageView> {

    private MembersController mMembersController;

    /**
     * Receives material-page results; while it is null, both material callbacks return without
     * reporting anything.
     */
    private IMateriralPageView mIMateriralPageView;

    public void setmIMateriralPageView(IMateriralPageView mideaEditMainView) {
        this.mIMateriralPageView = mideaEditMainView;
    }

    public HomePageController(IHomePageView view) {
        super(view);
        mMembersController = new MembersController(view);
    }

    public void getHomeDataByNet() {
        HomeDataReq req = new HomeDataReq();
        req.setVlog_count(10);
        // Uses the vlog index saved today, or 0 when none was saved today, so the home feed
        // continues where the vlog list last stopped; an index of 40 saved this morning is sent as
        // 40, one saved yesterday as 0.
        req.setStart_vlog_idx(VlogDetailController.gettLastIndex());
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/home", req, HomePageDataResp.class,
                new IUICallBack<HomePageDataResp>() {

                    @Override
                    public void onSuccessUIThread(HomePageDataResp responce, int request) {
                        IHomePageView homeView = getView();
                        if (homeView == null) {
                            return;
                        }
                        // A nonzero errNo is a server-side failure and reaches the same fail
                        // method as a transport failure, carrying the server's own message and
                        // code.
                        if (responce.errNo != 0) {
                            getView().getHomePageFail(responce.errString, request, responce.errNo);
                        } else {
                            getView().getHomePageSuccess(responce.data, request);
                        }
                    }

                    @Override
                    public void onFailUIThread(String error, int request, int errCode) {
                        IHomePageView homeView = getView();
                        if (homeView == null) {
                            return;
                        }
                        getView().getHomePageFail(error, request, errCode);
                    }
                });
    }

    public void getMaterialDataByNet() {
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v3/materialcenter/materialcenterlist", new PublicTokenReq(), MaterialPageDataResp.class,
                new IUICallBack<MaterialPageDataResp>() {

                    @Override
                    public void onSuccessUIThread(MaterialPageDataResp responce, int request) {
                        if (mIMateriralPageView == null) {
                            return;
                        }
                        if (responce.errNo != 0) {
                            mIMateriralPageView.getMateriralPageFail(responce.errString, request, responce.errNo);
                        } else {
                            mIMateriralPageView.getMateriralPageSuccess(responce.data, request);
                        }
                    }

                    @Override
                    public void onFailUIThread(String error, int request, int errCode) {
                        if (mIMateriralPageView == null) {
                            return;
                        }
                        mIMateriralPageView.getMateriralPageFail(error, request, errCode);
                    }
                });
    }


    public void isMemberMonth(IGetMemberMonth getMemberMonth) {
        // The listener is handed to the members controller before the check starts; each later
        // call hands over its own listener in turn.
        mMembersController.setmIGetMemberMonth(getMemberMonth);
        mMembersController.isMemberMonth();
    }

    public void getHomeInterested(List<InterestedUserItem> interestedUserItems) {
        HomeInterestedReq req = new HomeInterestedReq();
        // With a null or empty list, query_userid is left unset and the request goes out without
        // it.
        if (interestedUserItems != null && interestedUserItems.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (InterestedUserItem item : interestedUserItems) {
                buffer.append(item.getUser_id()).append(",");
            }
            // The loop leaves a trailing comma, which is removed here, so ids 5 and 7 build "5,7,"
            // and become "5,7". The size check above keeps deleteCharAt from running on an empty
            // buffer.
            req.setQuery_userid(buffer.deleteCharAt(buffer.length() - 1).toString());
        }
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/userinserted/getinterestedlist", req, HomeInterestedResp.class,
                new IUICallBack<HomeInterestedResp>() {

                    @Override
                    public void onSuccessUIThread(HomeInterestedResp responce, int request) {
                        IHomePageView homeView = getView();
                        if (homeView == null) {
                            return;
                        }
                        // Only errNo 0 is reported; a server error produces no call to the view,
                        // and neither does a transport failure.
                        if (responce.errNo == 0) {
                            getView().getHomeInterestedSuccess(responce.data, request);
                        }
                    }

                    @Override
                    public void onFailUIThread(String error, int request, int errCode) {}
                });
    }
}
