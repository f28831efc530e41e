/*
 * Pages through a template list for TemplatePreShowListActivity and keeps the next page number in
 * the controller. Each getTempList call sends the current page with a default page size of 20. The
 * page advances only when the server reports success and the activity is still attached, so a
 * failed call can simply be repeated for the same page.
 */
package library.mv.com.flicker.newtemplate.controller;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;
import com.veltatix.baselibrary.core.view.BaseController;

import java.util.List;

import library.mv.com.flicker.newtemplate.activity.TemplatePreShowListActivity;
import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.flicker.newtemplate.dto.TempaleListResp;

public class TemplateMoreController extends BaseController<TemplatePreShowListActivity> {
    /**
     * Next page to request, starting at 1; setPage(1) starts the listing again from the first
     * page.
     */
    private int page = 1;

    public TemplateMoreController(TemplatePreShowListActivity iView) {
        super(iView);
    }


    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void getTempList(int tag) {
        GetTempDataReq dataReq =new GetTempDataReq();
        dataReq.setPage(page);
        // The caller's tag goes in as the last argument, and the callback's own tag parameter
        // shadows it inside the handlers.
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW,"/v3/hottemplate/hottemplatelisttop8",dataReq, TempaleListResp.class, new IUICallBack<TempaleListResp>() {
            @Override
            public void onSuccessUIThread(TempaleListResp templateListResp, int tag) {
                TemplatePreShowListActivity activity =getView();
                // Results are dropped when the activity is no longer attached, and page stays
                // unchanged even on a successful reply.
                if (activity!=null){
                    if (templateListResp.errNo!=0){
                        activity.getTempListFail(templateListResp.errString, tag, templateListResp.errNo);
                    }else {
                        // Advanced before the data is delivered, so a call made from
                        // getTempListSuccess already asks for the next page: after page 1
                        // succeeds, page is 2.
                        page++;
                        activity.getTempListSuccess((List) templateListResp.data, tag);
                    }
                }
            }

            @Override
            public void onFailUIThread(String errString, int errCode, int errNo) {
                TemplatePreShowListActivity activity =getView();
                if (activity!=null){
                    activity.getTempListFail(errString, errCode, errNo);
                }
            }
        },tag);

    }
    public class TempListResp extends PublicDataResp<List<NewTemplateDTO>>{

    }
    /**
     * Request body: pagesize stays 20 unless it is set, and page is overwritten from the
     * controller's counter in getTempList.
     */
    public class GetTempDataReq  extends PublicTokenBaseReq{
        private int pagesize=20;
        private int page =1;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getPagesize() {
            return pagesize;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }
    }
}
