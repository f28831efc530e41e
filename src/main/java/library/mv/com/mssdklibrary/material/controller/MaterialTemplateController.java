/*
 * Fetches material label categories and paged template lists from the server and hands each
 * outcome to the attached IMaterialData view. getMaterialLabel requests the labels for a type.
 * getMaterialTempList requests one page for a type and label, using the shared page counter, which
 * moves forward only after a successful, non-empty page. clearPage resets that counter to 1, so
 * call it before loading another list from its start. Both callbacks do nothing when getView()
 * returns null.
 */
package library.mv.com.mssdklibrary.material.controller;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.user.UserInfo;

import library.mv.com.mssdklibrary.material.dto.IMaterialData;
import library.mv.com.mssdklibrary.material.dto.MaterialLabelReq;
import library.mv.com.mssdklibrary.material.dto.MaterialLabelResp;
import library.mv.com.mssdklibrary.material.dto.MaterialTempListReq;
import library.mv.com.mssdklibrary.material.dto.MaterialTempListResp;

public class MaterialTemplateController extends BaseController<IMaterialData> {

    /**
     * Next page to request, starting at 1; it is shared by every getMaterialTempList call whatever
     * the type or label, so switching lists without clearPage carries on from the old number.
     */
    private int page = 1;

    public MaterialTemplateController(IMaterialData view) {
        super(view);
    }

    /**
     * Needed before a refresh or a new type/label; otherwise the next request continues after the
     * last page that loaded.
     */
    public void clearPage() {
        page = 1;
    }

    /**
     * 获取各个模板 栏目
     *
     * @param type 模板类型
     */
    public void getMaterialLabel(int type) {
        MaterialLabelReq req = new MaterialLabelReq();
        req.setType(type);
        // Token-authenticated GET on the labels path; the body is parsed into MaterialLabelResp
        // and routed to the view below.
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/material/label", req, MaterialLabelResp.class, new IUICallBack<MaterialLabelResp>() {
            @Override
            public void onSuccessUIThread(MaterialLabelResp response, int requestCode) {
                IMaterialData view = getView();
                // The view may be gone by the time the response arrives; the result is then
                // dropped.
                if (view != null) {
                    //有数据
                    if (null != response && 0 == response.errNo && response.data != null && response.data.getList() != null && response.data.getList().size() != 0) {
                        // Success needs errNo 0 and a non-empty list; an empty list with errNo 0
                        // falls to the next branch and is reported as a failure carrying errNo 0.
                        view.getMaterialLabelSuccess(response.data.getList());
                    } else if (response != null) {
                        view.getMaterialLabelFail(response.errString, requestCode, response.errNo);
                    } else {
                        // A null response is reported with a null message and errNo 0, the same
                        // errNo as the empty-list case.
                        view.getMaterialLabelFail(null, requestCode, 0);
                    }
                }
            }

            @Override
            public void onFailUIThread(String errorInfo, int requestCode, int errNo) {
                IMaterialData view = getView();
                if (view != null) {
                    view.getMaterialLabelFail(errorInfo, requestCode, errNo);
                }
            }
        });
    }


    /**
     * 获取模板列表
     *
     * @param type     模板类型
     * @param label_id 分组id
     */
    public void getMaterialTempList(int type, int label_id) {
        MaterialTempListReq req = new MaterialTempListReq();
        req.setType(type);
        req.setLabel_id(label_id);
        // The page is copied into the request when it is built, so a later increment does not
        // change a request already sent.
        req.setPage(page);
        // UserInfo.getUser() is dereferenced directly, so a user must be present before this call.
        req.setUser_id(UserInfo.getUser().getUserId());
        // 首页用加载方式2，之后的页用3
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/material/poster/list", req, MaterialTempListResp.class, new IUICallBack<MaterialTempListResp>() {
            @Override
            public void onSuccessUIThread(MaterialTempListResp response, int requestCode) {
                IMaterialData view = getView();
                if (view != null) {
                    //有数据
                    if (null != response && 0 == response.errNo && response.data != null && response.data.getList() != null && response.data.getList().size() != 0) {
                        // The only place the page advances: if pages 1 and 2 load, the next
                        // request asks for 3, and if page 3 comes back empty or fails, it stays at
                        // 3 and is asked for again.
                        page++;
                        // label_id is passed back so the view can match the list to the label it
                        // asked for.
                        view.getMaterialTempsSuccess(response.data.getList(), requestCode, label_id);
                    } else if (response != null) {
                        view.getMaterialTempsFail(response.errString, requestCode, response.errNo);
                    } else {
                        view.getMaterialTempsFail(null, requestCode, 0);
                    }
                }
            }

            @Override
            public void onFailUIThread(String errorInfo, int requestCode, int errNo) {
                IMaterialData view = getView();
                if (view != null) {
                    view.getMaterialTempsFail(errorInfo, requestCode, errNo);
                }
            }
        }, page > 1 ? 3 : 2);
    }
}
