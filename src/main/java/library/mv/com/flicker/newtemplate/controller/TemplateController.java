/*
 * Sends three kinds of template request to the backend through MSHttpClient and hands each parsed
 * reply to a listener on the UI thread. The list fetch and the state fetch report through two
 * listener fields, which must be set beforehand with the setters. The detail fetch reports to the
 * attached view instead, and only when that view implements ITemplateDetail. In every callback, a
 * reply that parsed but has a non-zero errNo is passed into the same callback's failure handler,
 * so server errors and transport errors reach the listener by one path.
 */
package library.mv.com.flicker.newtemplate.controller;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.flicker.newtemplate.dto.GetTemplateDetailReq;
import library.mv.com.flicker.newtemplate.dto.GetTemplateStateReq;
import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.flicker.newtemplate.dto.TemplateCategoryItem;
import library.mv.com.flicker.newtemplate.dto.TemplateDeatailResp;
import library.mv.com.flicker.newtemplate.dto.TemplateLoaclItem;
import library.mv.com.flicker.newtemplate.dto.TempsReq;
import library.mv.com.flicker.newtemplate.interfaces.IGetTemplatesCallBack;
import library.mv.com.flicker.newtemplate.interfaces.IGetTemplatesLoaCallBack;
import library.mv.com.flicker.newtemplate.interfaces.ITemplateDetail;

public class TemplateController extends BaseController {
    /**
     * Receives the results of getTempsData; while it is null, list data and errors are dropped.
     */
    private IGetTemplatesCallBack mIGetTemplatesCallBack;
    /**
     * Receives the results of getTemplatesState; while it is null, they are dropped.
     */
    private IGetTemplatesLoaCallBack mIGetTemplatesLoaCallBack;
    /**
     * True only until the first getTempsData call, which passes 0 as both trailing request
     * arguments; every later call passes 1.
     */
    private boolean isFirst=true;
    public TemplateController(IView iView) {
        super(iView);
    }

    public void setmIGetTemplatesCallBack(IGetTemplatesCallBack mIGetTemplatesCallBack) {
        this.mIGetTemplatesCallBack = mIGetTemplatesCallBack;
    }

    public void setmIGetTemplatesLoaCallBack(IGetTemplatesLoaCallBack mIGetTemplatesLoaCallBack) {
        this.mIGetTemplatesLoaCallBack = mIGetTemplatesLoaCallBack;
    }

    public void getTemplatesState(ArrayList<NewTemplateDTO> dtos) {
        // Builds a comma-separated id list: ids 12 and 34 give "12,34," and then "12,34" after the
        // trim below; an empty list leaves the string empty.
        String ids ="";
        for ( NewTemplateDTO item:dtos){
            ids+=item.getId()+",";
        }
        // drop the trailing comma
        if (ids.length()>0){
            ids=ids.substring(0,ids.length()-1);
        }
        GetTemplateStateReq req =new GetTemplateStateReq();
        req.setId(ids);
        req.setUser_id(UserInfo.getUser().getUserId());
        // The type is fixed at 2 here, while getTempsData takes its type from the caller.
        req.setType(2);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW,"/v1/hottemplate/gethottemplatebyid",req, TemplateLoaclItem.class, new IUICallBack<TemplateLoaclItem>() {
            @Override
            public void onSuccessUIThread(TemplateLoaclItem item, int tag) {
                // The tag is passed in the errCode position when a server error is turned into a
                // failure.
                if (item.errNo!=0){

                    onFailUIThread(item.errString, tag, item.errNo);
                }else {
                    if (mIGetTemplatesLoaCallBack!=null){
                        // The raw List cast hands item.data over without checking its element
                        // type.
                        mIGetTemplatesLoaCallBack.getTempsSuccess((List) item.data, tag);
                    }
                }
            }

            @Override
            public void onFailUIThread(String errString, int errCode, int errNo) {
                if (mIGetTemplatesLoaCallBack!=null){
                    mIGetTemplatesLoaCallBack.getTempsdFail(errString, errCode, errNo);
                }
            }
        });
    }

    /**
     * 获取模板列表
     */
    public void getTempsData(int type) {
        TempsReq req =new TempsReq();
        req.setUser_id(UserInfo.getUser().getUserId());
        req.setType(type);
                // The two trailing arguments come from isFirst, which is cleared as soon as the
                // request is queued.
                MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/hottemplate/hottemplatelist", req, TemplateCategoryItem.class, new IUICallBack<TemplateCategoryItem>() {
                    @Override
                    public void onSuccessUIThread(TemplateCategoryItem templateItem, int tag) {
                        if (templateItem.errNo != 0) {
                            onFailUIThread(templateItem.errString, tag, templateItem.errNo);

                        } else {
                            // A success delivered with tag 0 starts one more request for the same
                            // type. isFirst is already false by then, so that follow-up passes 1,
                            // and its own success, if tagged 1, does not repeat. The tag-0 data is
                            // still forwarded below.
                            if(tag==0){
                                getTempsData(type);
                            }
                            if (mIGetTemplatesCallBack != null) {
                                mIGetTemplatesCallBack.geTempsSuccess((List) templateItem.data, tag);
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String errString, int errCode, int errNo) {
                        // An errCode of 0 triggers a silent refetch instead of a report. Because
                        // onSuccessUIThread passes its tag as errCode, a server error that arrives
                        // with tag 0 is refetched too, and the listener never hears of it.
                        if(errCode==0){
                            getTempsData(type);
                           return;
                        }
                        if (mIGetTemplatesCallBack != null) {
                            mIGetTemplatesCallBack.getTempsdFail(errString, errCode, errNo);
                        }
                    }
                },isFirst ? 0 : 1,isFirst ? 0 : 1);
            // Cleared after the request has been handed to MSHttpClient, so only the first call in
            // this controller's life uses 0.
            isFirst=false;


    }

    public void getTemplateDetail(String templateId) {
        GetTemplateDetailReq detailReq =new GetTemplateDetailReq();
        detailReq.setId(templateId);
        // The detail result goes to the view, not to either listener field.
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW,"/v1/hottemplate/hottemplateinfo",detailReq,TemplateDeatailResp.class,new IUICallBack<TemplateDeatailResp>(){
            @Override
            public void onSuccessUIThread(TemplateDeatailResp   templateDeatailResp, int tag) {
                if (templateDeatailResp.errNo!=0){
                    onFailUIThread(templateDeatailResp.errString, tag, templateDeatailResp.errNo);
                }else {
                    IView view= getView();
                    // A detached view, or one that does not implement ITemplateDetail, receives
                    // nothing.
                    if (view!=null&&view instanceof ITemplateDetail){
                        ((ITemplateDetail)view).getTempDetailSuccess(templateDeatailResp.data, tag);
                    }
                }
            }

            @Override
            public void onFailUIThread(String errString, int errCode, int errNo) {
                IView view= getView();
                if (view!=null&&view instanceof ITemplateDetail){
                    ((ITemplateDetail)view).getTempDetailFail(errString, errCode, errNo);
                }
            }
        });
    }
}
