/*
 * Requests paged template lists and cursor-paged tutorial lists, and passes each outcome to the
 * fragment. The page counter starts at 1 and grows by one per successful template response. The
 * tutorial cursor starts at "0" and becomes the last received tutorial's id. Callbacks deliver
 * nothing when getView() returns null, and server errors and request failures share one failure
 * method per list.
 */
package com.ms.app.controller;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseController;
import com.ms.app.dto.GetTempDataReq;
import com.ms.app.dto.GetTutorialDataReq;
import com.ms.app.dto.TempListResp;
import com.ms.app.dto.TutorialListResp;
import com.ms.app.fragment.CreateFragmentNew;

public class CreateControllerOld extends BaseController<CreateFragmentNew> {

    private String mTutorial = "0";// 教程列表请求游标
    /**
     * Not reset here, so it only grows over the controller's lifetime.
     */
    private int page = 1;//模板请求页数

    public CreateControllerOld(CreateFragmentNew view) {
        super(view);
    }

    public int getPage() {
        return page;
    }

    /**
     * 获取模板 列表
     */
    public void getTempList(final int type) {
        GetTempDataReq req = new GetTempDataReq();
        // Sends whatever page the last success left, so repeated calls after a failure ask for the
        // same page.
        req.setPage(page);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v3/hottemplate/hottemplatelisttop8",
                req, TempListResp.class, new IUICallBack<TempListResp>() {
                    @Override
                    public void onSuccessUIThread(TempListResp result, int type) {
                        CreateFragmentNew createFragmentNew = getView();
                        if (createFragmentNew != null) {
                            // Success needs both errNo 0 and non-null data; anything else counts
                            // as a failure that carries the server's message and code.
                            if (result.errNo == 0 && result.data != null) {
                                page++;
                                createFragmentNew.getTempListSuccess(result.data, type);
                            } else {
                                createFragmentNew.getTempListFail(result.errString, type, result.errNo);
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String result, int type, int errCode) {
                        CreateFragmentNew createFragmentNew = getView();
                        if (createFragmentNew != null) {
                            createFragmentNew.getTempListFail(result, type, errCode);
                        }
                    }
                }, type);

    }

    /**
     * 获取最新教程 列表
     */
    public void getTutorialList(final int type) {
        GetTutorialDataReq req = new GetTutorialDataReq();
        // The first call sends "0", and later calls send the last id seen.
        req.setId(mTutorial);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/hottemplate/hottemplatelstudy",
                req, TutorialListResp.class, new IUICallBack<TutorialListResp>() {
                    @Override
                    public void onSuccessUIThread(TutorialListResp result, int type) {
                        CreateFragmentNew createFragmentNew = getView();
                        if (createFragmentNew != null) {
                            // A non-null but empty list still counts as success.
                            if (result.errNo == 0 && result.data != null) {
                                if (!result.data.isEmpty()) {
                                    // Only a non-empty list moves the cursor; for example, a last
                                    // id of 88 gives "88".
                                    mTutorial = "" + result.data.get(result.data.size() - 1).getId();
                                }
                                createFragmentNew.getTutorialListSuccess(result.data, type);
                            } else {
                                createFragmentNew.getTutorialListFail(result.errString, type, result.errNo);
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String result, int type, int errCode) {
                        CreateFragmentNew createFragmentNew = getView();
                        if (createFragmentNew != null) {
                            // Transport failures reach the fragment with the callback's message
                            // and error code.
                            createFragmentNew.getTutorialListFail(result, type, errCode);
                        }
                    }
                }, type);

    }
}
