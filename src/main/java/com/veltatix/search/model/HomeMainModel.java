/*
 * Loads the home recommendation list. A caller passes a HomeRecommendMoreDTO through loadModeData;
 * the model copies its filters into a token request, sends it to /v1/asset/getHomeRecommend on the
 * new base URL and reports the outcome to the registered IHomeHotVideoCallBack. The DTO is kept,
 * so a later loadModeData with any other object repeats the last query.
 */
package com.veltatix.search.model;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.model.WeakRefModel;
import com.veltatix.interfaces.ILoadMoreNewData;

public class HomeMainModel extends WeakRefModel implements ILoadMoreNewData {
    private IHomeHotVideoCallBack searchVideoCallBack;
    /**
     * Last query parameters; while null, getVideoData returns without sending anything.
     */
    private HomeRecommendMoreDTO reqDTO;

    public void setSearchVideoCallBack(IHomeHotVideoCallBack callBack) {
        this.searchVideoCallBack = callBack;
    }


    private void getVideoData() {
        if (reqDTO == null) {
            return;
        }
        HomeRecommendMoreReq reqDTO1 = new HomeRecommendMoreReq();
        reqDTO1.setCh_id(reqDTO.getCh_id());
        reqDTO1.setCh_ids(reqDTO.getCh_ids());
        reqDTO1.setSorts(reqDTO.getSorts());
        reqDTO1.setChannel_id(reqDTO.getChannel_id());
        // Page size is fixed at 50 here; the DTO's page_size is never copied.
        reqDTO1.setPage_size(50);
        reqDTO1.setStart_time(reqDTO.getStart_time());
        Class<HomeRecommendMoreRes> clz = HomeRecommendMoreRes.class;
        IUICallBack<HomeRecommendMoreRes> iuiCallBack = new IUICallBack<HomeRecommendMoreRes>() {
            @Override
            public void onSuccessUIThread(HomeRecommendMoreRes data, int flag) {
                // A delivered response with a nonzero errNo is reported as a failure with the
                // server's message and code.
                if (data.errNo != 0) {
                    if (searchVideoCallBack != null) {
                        searchVideoCallBack.getHomeHotFail(data.errString, flag, data.errNo);
                    }
                } else {
                    if (searchVideoCallBack != null) {
                        searchVideoCallBack.getHomeHotSuccess(data.data, flag);
                    }
                }

            }

            @Override
            public void onFailUIThread(String errString, int flag, int errNo) {
                if (searchVideoCallBack != null) {
                    searchVideoCallBack.getHomeHotFail(errString, flag, errNo);
                }
            }
        };
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/asset/getHomeRecommend", reqDTO1, clz, iuiCallBack,
                16843169, 2);
    }

    @Override
    public void loadModeData(String s, Object o) {
        // A non-DTO object leaves the stored query unchanged, e.g. passing null after a DTO
        // re-sends that DTO's query.
        if (o instanceof HomeRecommendMoreDTO) {
            this.reqDTO = (HomeRecommendMoreDTO) o;
        }
        getVideoData();
    }

    @Override
    public void loadModeData(String s, String s1) {

    }
}
