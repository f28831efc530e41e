/*
 * Fetches template lists and template details over HTTP for TemplatePreShowListActivity2 and
 * passes each outcome back to it through the UI-thread callbacks. getTempList sends the id held in
 * mTempId, so setmTempId has to run first when an id other than "0" is wanted. getTempDetail sends
 * the id of the DTO it is given and hands that same DTO back with the result or the error. Every
 * callback looks the view up again through getView() and drops the result when it is null, and a
 * response with a non-zero errNo is reported as a failure.
 */
package library.mv.com.flicker.newtemplate.prolist;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;
import com.veltatix.baselibrary.core.view.BaseController;

import java.util.List;

import library.mv.com.flicker.newtemplate.dto.GetTemplateDetailReq;
import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.flicker.newtemplate.dto.TempaleListResp;
import library.mv.com.flicker.newtemplate.dto.TemplateDeatailResp;
import library.mv.com.flicker.newtemplate.interfaces.IDownLoadExDTO;

public class TemplateMoreController2 extends BaseController<TemplatePreShowListActivity2>
{

    public TemplateMoreController2(TemplatePreShowListActivity2 view)
    {
        super(view);
    }

    /**
     * Id sent by getTempList; it stays "0" until setmTempId replaces it.
     */
    private String mTempId = "0";

    public String getmTempId() {
        return mTempId;
    }

    public void setmTempId(String mTempId) {
        this.mTempId = mTempId;
    }
    public void   getTempList(final int pageNo)
    {
        // Only the id is set, so the request keeps its default page size of 20.
        GetTempDataReq req = new GetTempDataReq();
        req.setId(mTempId);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v3/hottemplate/hottemplatelisttop8", req, TempaleListResp.class, new IUICallBack<TempaleListResp>()
        {
            @Override
            public void onSuccessUIThread(TempaleListResp resp, int mpageNo)
            {
                TemplatePreShowListActivity2 preViewActivity = getView();
                if (preViewActivity != null)
                {
                    // A response that arrives but carries a non-zero errNo goes to the same
                    // failure method as a transport error, with the server's errString as the
                    // message.
                    if (resp.errNo != 0) {
                        preViewActivity.getTempListFail(resp.errString,mpageNo,resp.errNo);
                    } else {
                        preViewActivity.getTempListSuccess(resp.data,mpageNo);
                    }
                }

            }

            @Override
            public void onFailUIThread(String errorMessage, int mpageNo, int errNo)
            {
                TemplatePreShowListActivity2 preViewActivity = getView();
                if (preViewActivity != null) {

                    preViewActivity.getTempListFail(errorMessage,mpageNo,errNo);
                }
            }

        },pageNo);

    }
    public void getTempDetail(final IDownLoadExDTO tempDto)
    {
        GetTemplateDetailReq req = new GetTemplateDetailReq();
        req.setId(tempDto.getId());
        // Unlike getTempList, no page number is passed with this request.
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/hottemplate/hottemplateinfo", req, TemplateDeatailResp.class, new IUICallBack<TemplateDeatailResp>() {
            @Override
            public void onSuccessUIThread(TemplateDeatailResp resp, int pageNo) {
                if (resp.errNo != 0) {
                    // Reuses this callback's own failure path, so the view receives
                    // getTempDetailFail with the server's errString and errNo, and the null-view
                    // check happens there.
                    this.onFailUIThread(resp.errString,pageNo,resp.errNo);
                } else {
                    TemplatePreShowListActivity2 preViewActivity = getView();
                    if (preViewActivity != null) {
                        preViewActivity.getTempDetailSuccess(tempDto,resp.data,pageNo);
                    }
                }

            }

            @Override
            public void onFailUIThread(String errorMessage, int pageNo,int errNo) {
                TemplatePreShowListActivity2 preViewActivity = getView();
                if (preViewActivity != null) {
                    preViewActivity.getTempDetailFail(tempDto,errorMessage, pageNo,errNo);
                }
            }
        });
    }

    /**
     * Data response whose payload is a list of NewTemplateDTO.
     */
    public class TempListResp extends PublicDataResp<List<NewTemplateDTO>>{
    }
    /**
     * Request for getTempList, carrying the template id and a page size that defaults to 20.
     */
    public class GetTempDataReq extends PublicTokenBaseReq{

        private String id;
        private int pagesize = 20;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getPagesize() {
            return pagesize;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }
    }
}
