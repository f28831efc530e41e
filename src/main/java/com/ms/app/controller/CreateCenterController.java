/*
 * Requests template lists from two endpoints and tutorial lists, keeping the paging state in this
 * controller. getTempList and getNewestTempList both send the current page and user id. Both
 * advance the same page counter on success, so a call to either moves paging for the other.
 * Template results and failures reach the fragment only while getView() returns it, and tutorial
 * requests page by the id of the last tutorial received.
 */
package com.ms.app.controller;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.user.UserInfo;
import com.ms.app.dto.GetTempDataReq;
import com.ms.app.dto.GetTutorialDataReq;
import com.ms.app.dto.TempListResp;
import com.ms.app.dto.TutorialListResp;
import com.ms.app.fragment.CreateCenterFragment;

import ms.refreshlibrary.utils.LogUtils;

/**
 * 创作中心控制器
 */
public class CreateCenterController extends BaseController<CreateCenterFragment> {

    /**
     * Becomes the id of the last tutorial in each successful non-empty response.
     */
    private String mTutorial = "0";// 教程列表请求游标
    /**
     * Starts at 1, goes up by one on each successful template response from either endpoint, and
     * is never reset here.
     */
    private int page = 1;//模板请求页数

    public CreateCenterController(CreateCenterFragment fragment) {
        super(fragment);
    }

    public int getPage() {
        return page;
    }

    /**
     * 获取模板 列表
     */
    public void getTempList(final int type) {
        LogUtils.i("getTempList==type==" + type);
        GetTempDataReq req = new GetTempDataReq();
        req.setPage(page);
        req.setUser_id(UserInfo.getUser().getUserId());
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v3/hottemplate/hottemplatelisttop8", req, TempListResp.class, new IUICallBack<TempListResp>() {

            @Override
            public void onSuccessUIThread(TempListResp result, int type) {
                CreateCenterFragment createCenterFragment = getView();
                // When the fragment is gone, the result is dropped and the page does not advance.
                if (createCenterFragment != null) {
                    if (result.errNo == 0 && result.data != null) {
                        // The page advances only when errNo is 0 and data is present, so a failed
                        // page is requested again on the next call. For example, page 1 succeeds
                        // and the next request asks for page 2.
                        page++;
                        createCenterFragment.getTempListSuccess(result.data, type);
                    } else {
                        // Server-reported errors use the same failure method as transport
                        // failures.
                        createCenterFragment.getTempListFail(result.errString, type, result.errNo);
                    }
                }
            }

            @Override
            public void onFailUIThread(String result, int type, int errCode) {
                CreateCenterFragment createCenterFragment = getView();
                if (createCenterFragment != null) {
                    createCenterFragment.getTempListFail(result, type, errCode);
                }
            }
        }, type);

    }

    /**
     * 获取模板 列表
     */
    public void getNewestTempList(final int type) {
        LogUtils.i("getTempList==type==" + type);
        GetTempDataReq req = new GetTempDataReq();
        req.setPage(page);
        req.setUser_id(UserInfo.getUser().getUserId());
        // Sends the same request and shares the page counter with getTempList, but calls a
        // different endpoint.
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/material/rec", req, TempListResp.class, new IUICallBack<TempListResp>() {

            @Override
            public void onSuccessUIThread(TempListResp result, int type) {
                CreateCenterFragment createCenterFragment = getView();
                if (createCenterFragment != null) {
                    if (result.errNo == 0 && result.data != null) {
                        page++;
                        createCenterFragment.getTempListSuccess(result.data, type);
                    } else {
                        createCenterFragment.getTempListFail(result.errString, type, result.errNo);
                    }
                }
            }

            @Override
            public void onFailUIThread(String result, int type, int errCode) {
                CreateCenterFragment createCenterFragment = getView();
                if (createCenterFragment != null) {
                    createCenterFragment.getTempListFail(result, type, errCode);
                }
            }
        }, type);

    }

    /**
     * 获取最新教程 列表
     */
    public void getTutorialList(final int type) {
        GetTutorialDataReq req = new GetTutorialDataReq();
        req.setId(mTutorial);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/hottemplate/hottemplatelstudy", req, TutorialListResp.class, new IUICallBack<TutorialListResp>() {

            @Override
            public void onSuccessUIThread(TutorialListResp result, int type) {
                CreateCenterFragment createCenterFragment = getView();
                if (createCenterFragment != null) {
                    // An empty list keeps the cursor, so the next request repeats the same id.
                    if (result.errNo == 0 && result.data != null && !result.data.isEmpty()) {
                        // If the last item's id is 57, the cursor becomes "57".
                        mTutorial = "" + result.data.get(result.data.size() - 1).getId();
                    }
                }
            }

            @Override
            public void onFailUIThread(String result, int type, int errCode) {
                CreateCenterFragment createCenterFragment = getView();
            }
        }, type);

    }
}
