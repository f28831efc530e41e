/*
 * Fetches the weekly chart from the discovery endpoint and passes the outcome on to the UI
 * callback registered at construction, treating an empty list as a failure. It also posts a touch
 * record for an asset, whose outcome is ignored.
 */
package com.veltatix.discovery.weekchart.model;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.model.WeakRefModel;
import com.veltatix.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * week chart model
 */
public class WeekChartModel extends WeakRefModel<IUICallBack<WeekChartResp>> {
    /**
     * Registers the callback through setCallBackRef. Results from getWeekChart reach it through
     * the inherited onSuccessUIThread and onFailUIThread.
     */
    public WeekChartModel(IUICallBack iuiCallBack) {
        this.setCallBackRef(iuiCallBack);
    }

    public void getWeekChart(WeekChartReq weekChartReq, int requestCode) {
        MSHttpClient.getHttp("/discovery/", weekChartReq, WeekChartResp.class, new IUICallBack<WeekChartResp>() {
            @Override
            public void onSuccessUIThread(WeekChartResp req, int requestCode) {
                // A null response, a null list or an empty list is reported as a failure with
                // error code -2. It carries the server's errString when a response exists, so
                // success is only passed on with at least one entry.
                if (req != null && req.list != null && req.list.size() > 0) {
                    WeekChartModel.this.onSuccessUIThread(req, requestCode);
                } else {
                    WeekChartModel.this.onFailUIThread(req != null ? req.errString : null, requestCode, -2);
                }
            }

            @Override
            public void onFailUIThread(String errString, int requestCode, int errCode) {
                WeekChartModel.this.onFailUIThread(errString, requestCode, errCode);
            }
        }, requestCode, requestCode);
    }

    /**
     * touch asset
     */
    public void touchAsset(String assetId, int touchReason) {
        // Sends the asset id, the current user's id and the reason as a decimal string, so reason
        // 3 becomes "3". Both callbacks are empty, so success and failure are ignored.
        Map<String, String> maps = new HashMap<>();
        maps.put("assetId", assetId);
        maps.put("userId", UserInfo.getUser().getUserId());
        maps.put("browseReason", "" + touchReason);
        MSHttpClient.postHttp("/assetinfo/?command=touchAsset", maps, PublicResp.class, new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp publicResp, int requestCode) {

            }

            @Override
            public void onFailUIThread(String errString, int requestCode, int errCode) {

            }
        });
    }
}
