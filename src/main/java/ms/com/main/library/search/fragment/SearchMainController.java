/*
 * Fetches search page data for an ISearchMainView: one request for the header content and a paged
 * request for the hot video list. Each response arrives on the UI thread and reaches the view only
 * while getView() still returns one. curPage and isLoadHotSuccess are shared between calls and
 * callbacks. A load-more request moves the page forward, and a failed load-more moves it back.
 */
package ms.com.main.library.search.fragment;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.search.model.SearchMainHeaderResp;
import com.veltatix.search.model.SearchMainHotReq;
import com.veltatix.search.model.SearchMainHotResp;

import java.util.List;

import ms.com.main.library.search.listener.ISearchMainView;

public class SearchMainController extends BaseController<ISearchMainView> {
    /**
     * Page sent with the next hot-list request. It is 1 on a first load, goes up by one per
     * load-more and goes down again when that load-more fails.
     */
    private int curPage = 1;
    /**
     * Set after the first successful hot-list response, and nothing here sets it back to false.
     * Until then a load-more request still asks for page 1.
     */
    private boolean isLoadHotSuccess = false;

    public SearchMainController(ISearchMainView iView) {
        super(iView);
    }

    public void getSearchData(){
        getHeadDataByNet(false);
    }

    /**
     * When isSuccess is true, errors are dropped and only success reaches the view. getSearchData
     * passes false, so every failure is reported through getSDFail.
     */
    private void getHeadDataByNet(final boolean isSuccess) {
        PublicTokenReq req=new PublicTokenReq();
        //设置请求参数
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/search/searchindex", req, SearchMainHeaderResp.class, new IUICallBack<SearchMainHeaderResp>(){
            @Override
            public void onSuccessUIThread(SearchMainHeaderResp searchMainHeaderResp, int WHAT_PASSPORT_LOGIN) {
                ISearchMainView view = getView();
                if (view != null){
                    if (searchMainHeaderResp.errNo != 0){
                        if (!isSuccess)
                            view.getSDFail(searchMainHeaderResp.errString,WHAT_PASSPORT_LOGIN,searchMainHeaderResp.errNo);
                    }else {
                        view.getSDSuccess(searchMainHeaderResp.data,WHAT_PASSPORT_LOGIN);
                    }
                }
            }

            @Override
            public void onFailUIThread(String message, int WHAT_PASSPORT_LOGIN, int errNo) {
                ISearchMainView view = getView();
                if (view != null){
                    if (!isSuccess)
                        view.getSDFail(message,WHAT_PASSPORT_LOGIN,errNo);
                }
            }
        });
    }
    //搜索的热门视频
    public void getSearchHotData(final int loadOpt){
        SearchMainHotReq req = new SearchMainHotReq();
        // Example: after a successful first load curPage is 1, so loadOpt 2 sends page 2. Any
        // other loadOpt, or a load-more before any success, sends page 1.
        if(loadOpt==2&&isLoadHotSuccess)//是后续加载
            curPage+=1;
        else
            curPage=1;
        req.setPage(curPage);
        //设置请求参数
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/search/searchGetVideoTop300", req, SearchMainHotResp.class, new IUICallBack<SearchMainHotResp>(){
            @Override
            public void onSuccessUIThread(SearchMainHotResp searchMainHotResp, int WHAT_PASSPORT_LOGIN) {
                ISearchMainView view = getView();
               if (view != null){
                   if (searchMainHotResp.errNo != 0){
                       view.getSHotFail(searchMainHotResp.errString,WHAT_PASSPORT_LOGIN,searchMainHotResp.errNo);
                       // Undo the page raised for a failed load-more so the next attempt asks for
                       // the same page again. The guard keeps curPage from going below 1.
                       if(WHAT_PASSPORT_LOGIN==2&&curPage>1)
                           curPage--;
                   }else {
                       isLoadHotSuccess=true;
                       view.getSHotSuccess((List) searchMainHotResp.data,WHAT_PASSPORT_LOGIN);
                   }
               }
            }

            @Override
            public void onFailUIThread(String message, int WHAT_PASSPORT_LOGIN, int errNo) {
                ISearchMainView view = getView();
                if(WHAT_PASSPORT_LOGIN==2&&curPage>1)
                    curPage--;
                if (view != null)
                    view.getSHotFail(message,WHAT_PASSPORT_LOGIN,errNo);
            }
        },loadOpt, 2);
    }
    public int getPage() {
        return curPage;
    }

}
