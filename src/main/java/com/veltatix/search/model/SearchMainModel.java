/*
 * Pages through the top hot search videos. loadModeData takes the current page as text,
 * getVideoData requests the following page from /v1/search/searchGetVideoTop300, and the outcome
 * goes to ISearchHotVideoCallBack.
 */
package com.veltatix.search.model;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.model.WeakRefModel;
import com.veltatix.interfaces.ILoadMoreData;

public class SearchMainModel extends WeakRefModel implements ILoadMoreData {
    /**
     * Last page handed in; raised by one before each request and lowered again when that request
     * fails.
     */
    private int curPage;
    private ISearchHotVideoCallBack searchVideoCallBack;

    public void setSearchVideoCallBack(ISearchHotVideoCallBack callBack) {
        this.searchVideoCallBack = callBack;
    }


    @Override
    public void loadModeData(String page, String str) {
        try {
            // Parsing as a double accepts forms like "3.0"; unparsable text keeps the previous
            // curPage.
            this.curPage = (int) Double.parseDouble(page);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        getVideoData();
    }

    private void getVideoData() {
        SearchMainHotReq reqDTO = new SearchMainHotReq();
        // Incrementing first means page "3" requests page 4; a failure drops it back to 3, so a
        // retry asks for 4 again.
        curPage++;
        reqDTO.setPage(curPage);
        Class<SearchMainHotResp> clz = SearchMainHotResp.class;
        IUICallBack<SearchMainHotResp> iuiCallBack = new IUICallBack<SearchMainHotResp>() {
            @Override
            public void onSuccessUIThread(SearchMainHotResp data, int flag) {
                // A response with a nonzero errNo is handled like a transport failure, including
                // the page rollback.
                if (data.errNo != 0) {
                    if (searchVideoCallBack != null) {
                        searchVideoCallBack.getSHotFail(data.errString, flag, data.errNo);
                    }
                    curPage--;
                } else {
                    if (searchVideoCallBack != null) {
                        searchVideoCallBack.getSHotSuccess(data.data, flag);
                    }

                }
            }

            @Override
            public void onFailUIThread(String errString, int flag, int errNo) {
                if (searchVideoCallBack != null) {
                    searchVideoCallBack.getSHotFail(errString, flag, errNo);
                }
                curPage--;
            }
        };
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/search/searchGetVideoTop300", reqDTO, clz, iuiCallBack, 16843169, 2);
    }

}
