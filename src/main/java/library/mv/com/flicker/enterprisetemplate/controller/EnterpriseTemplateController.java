/*
 * Loads data for the enterprise template screen and reports back to the IEnterpriseTemplateView
 * held by BaseController. Template lists come from /v2/material/list, and posters are delegated to
 * a PostersController that shares the same view. Template state is fetched for a batch of
 * templates by joining their ids into one string. Each network callback reads the view again with
 * getView() and does nothing if it is null.
 */
package library.mv.com.flicker.enterprisetemplate.controller;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.user.UserInfo;

import java.util.ArrayList;

import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDTO;
import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDataReq;
import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDataResp;
import library.mv.com.flicker.enterprisetemplate.dto.TemplateLoaclItem;
import library.mv.com.flicker.enterprisetemplate.interfaces.IEnterpriseTemplateView;
import library.mv.com.flicker.newtemplate.dto.GetTemplateStateReq;
import library.mv.com.flicker.postersvideo.list.PostersController;
import library.mv.com.flicker.postersvideo.list.interfaces.IGetPostersCallBack;

public class EnterpriseTemplateController extends BaseController<IEnterpriseTemplateView> {
    private PostersController mPostersController;
    public EnterpriseTemplateController(IEnterpriseTemplateView iTemplateView) {
        super(iTemplateView);
        // The poster controller gets the same view, so poster and template results go to one
        // screen.
        mPostersController = new PostersController(iTemplateView);
    }

    /**
     * Requests recommended templates with type 9 and category 3, the enterprise category.
     */
    public void getEnterpriseTemplateByNet() {
        EnterpriseTemplateDataReq req = new EnterpriseTemplateDataReq();
        req.setType(9);
        req.setCategory(3);// 企业版
        req.setIs_recommend(1);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v2/material/list", req, EnterpriseTemplateDataResp.class, new IUICallBack<EnterpriseTemplateDataResp>() {
                    @Override
                    public void onSuccessUIThread(EnterpriseTemplateDataResp result, int requestCode) {
                        // The view is looked up at callback time rather than captured, so a view
                        // that has gone away by then receives nothing.
                        IEnterpriseTemplateView view = getView();
                        if(view!=null){
                            // An empty list counts as failure. The view then gets
                            // getEnterpriseTemplateFail with the response's own errString and
                            // errNo, which can be 0.
                            if(result.errNo == 0&& result.data != null && result.data.getList() !=null&& result.data.getList().size()!=0){
                                view.getEnterpriseTemplateSuccess(result.data, requestCode);
                            }else{
                                view.getEnterpriseTemplateFail(result.errString,requestCode,result.errNo);
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String errorMessage, int errorCode, int requestCode) {
                        IEnterpriseTemplateView view = getView();
                        if(view!=null){
                            view.getEnterpriseTemplateFail(errorMessage,requestCode,errorCode);
                        }
                    }
                });
    }

    /**
     * 企业海报
     * @param mIGetPostersCallBack 海报数据回调
     */
    public void getEnterprisePosterByNet(IGetPostersCallBack mIGetPostersCallBack) {

        // The callback is set before the request, so the poster results are delivered to it; 1 and
        // 2 are passed through to getPosterData unchanged.
        mPostersController.setmIGetPostersCallBack(mIGetPostersCallBack);
        mPostersController.getPosterData(1, 2);
    }

    /**
     * 获取模板状态
     * @param items 要查询的模板
     */
    public void getTemplateState(ArrayList<EnterpriseTemplateDTO> items) {
        // Builds a comma-separated id string. For example, ids 12 and 34 give "12,34," and then
        // "12,34" after trimming; an empty list sends "".
        String idlist = "";
        for (EnterpriseTemplateDTO info : items){
            idlist+=info.getId() + ",";
        }
        if(idlist.length()>0){
            // 去掉末尾的逗号
            idlist = idlist.substring(0, idlist.length() - 1);
        }

        GetTemplateStateReq req = new GetTemplateStateReq();
        req.setId(idlist);
        req.setUser_id(UserInfo.getUser().getUserId());
        // Sends the current user's id with type 1 alongside the ids.
        req.setType(1);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/hottemplate/gethottemplatebyid", req, TemplateLoaclItem.class, new IUICallBack<TemplateLoaclItem>() {
                    @Override
                    public void onSuccessUIThread(TemplateLoaclItem result, int requestCode) {
                        IEnterpriseTemplateView view = getView();
                        if(view !=null){
                            // Unlike the template list, any non-null data counts as success here,
                            // even if it is empty.
                            if(result.errNo == 0&& result.data != null ){
                                view.getTemplatesLocalSuccess(result.data, requestCode);
                            }else{
                                view.getTemplatesLocaldFail(result.errString,requestCode,result.errNo);
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String errorMessage, int errorCode, int requestCode) {
                        IEnterpriseTemplateView view = getView();
                        if(view!=null){
                            view.getTemplatesLocaldFail(errorMessage,requestCode,errorCode);
                        }
                    }
                });


    }
}
