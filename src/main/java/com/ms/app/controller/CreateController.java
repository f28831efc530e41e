/*
 * Fetches paged template lists and cursor-paged tutorial lists, and reports each result to the
 * fragment. Templates page by a counter that starts at 1. Tutorials page by the id of the last
 * tutorial received, starting from "0". Each callback first checks that getView() returns the
 * fragment, and server error codes go to the same failure methods as transport failures.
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

public class CreateController extends BaseController<CreateFragmentNew> {

    private String mTutorial = "0";// 教程列表请求游标
    /**
     * Goes up only when a template response succeeds with data.
     */
    private int page = 1;//模板请求页数

    public CreateController(CreateFragmentNew view) {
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
        req.setPage(page);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v3/hottemplate/hottemplatelisttop8", req, TempListResp.class, new IUICallBack<TempListResp>() {

            @Override
            public void onSuccessUIThread(TempListResp result, int type) {
                CreateFragmentNew createFragmentNew = getView();
                // With no fragment, nothing is delivered and the page stays the same.
                if (createFragmentNew != null) {
                    if (result.errNo == 0 && result.data != null) {
                        // Page 1 succeeding means the next getTempList call asks for page 2, while
                        // a failure repeats the same page.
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
        req.setId(mTutorial);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/hottemplate/hottemplatelstudy", req, TutorialListResp.class, new IUICallBack<TutorialListResp>() {

            @Override
            public void onSuccessUIThread(TutorialListResp result, int type) {
                CreateFragmentNew createFragmentNew = getView();
                if (createFragmentNew != null) {
                    // An empty successful list is still delivered, but the cursor stays put, so
                    // the next call repeats the same id.
                    if (result.errNo == 0 && result.data != null) {
                        if (!result.data.isEmpty()) {
                            // For ids 40, 41 and 42, the cursor becomes "42".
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
                    createFragmentNew.getTutorialListFail(result, type, errCode);
                }
            }
        }, type);

    }
}
