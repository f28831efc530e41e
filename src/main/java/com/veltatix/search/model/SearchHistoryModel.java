/*
 * Keeps the local search history and pages through the activity list. Search keys live in shared
 * preferences under SEARCH_KEY; the first read seeds them from QTDataParse and stores them.
 * getActivities requests the page in lastIndex from /v2/activity/list, flattens the response into
 * HotActivityItem rows for IGetActivityCallBack, and moves lastIndex forward only after a good
 * response.
 */
package com.veltatix.search.model;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.util.QTDataParse;
import com.veltatix.util.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SearchHistoryModel{
    private static final String SEARCH_KEY = "SEARCH_KEY";
    /**
     * List last read from preferences or the seed source; replaced on each getSearchKeys call.
     */
    private List<String> keys = new ArrayList<>();
    /**
     * Insertion-ordered and duplicate-free; it is never cleared, so keys from earlier reads stay
     * in the returned set.
     */
    private Set<String> searchKeys = new LinkedHashSet<>();

    private IGetActivityCallBack iGetActivityCallBack;
    /**
     * Next page to request, starting at 1; page 1 sends load type 2 and every other page load type
     * 3.
     */
    private int lastIndex = 1;

    public void setiGetActivityCallBack(IGetActivityCallBack iGetActivityCallBack) {
        this.iGetActivityCallBack = iGetActivityCallBack;
    }

    public Set<String> getSearchKeys() {
        // With no stored entry the seed list is written first, so later calls read it back from
        // preferences.
        if (SharePreferencesUtil.getInstance().containsKey(SEARCH_KEY)) {
            keys = SharePreferencesUtil.getInstance().getList(SEARCH_KEY, String.class);
        } else {
            keys = QTDataParse.getSearchKeys();
            SharePreferencesUtil.getInstance().putList(SEARCH_KEY, keys);
        }
        // A repeated key keeps its first position, e.g. reading [a, b, a] yields {a, b}.
        for (String key : keys) {
            searchKeys.add(key);
        }
        return searchKeys;
    }

    /**
     * Overwrites the stored list as given; only preferences change here, not the in-memory set.
     */
    public void saveSearchKeys(List<String> keys) {
        SharePreferencesUtil.getInstance().putList(SEARCH_KEY, keys);
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }



    public void getActivities() {
        GetActivitiesListReq reqDTO2 = new GetActivitiesListReq();
        reqDTO2.setPage(lastIndex);
        Class<GetActivitiesListResp> clz = GetActivitiesListResp.class;
        IUICallBack<GetActivitiesListResp> iuiCallBack = new IUICallBack<GetActivitiesListResp>() {
            @Override
            public void onSuccessUIThread(GetActivitiesListResp data, int flag) {
                // A nonzero errNo or missing data counts as failure and leaves lastIndex
                // unchanged.
                if (data.errNo != 0 || data.data == null) {
                    if (iGetActivityCallBack != null) {
                        iGetActivityCallBack.getActivityFail(data.errString, flag, data.errNo);
                    }
                    return;
                }
                List<HotActivityItem> datas = new ArrayList<>();
                // 2: first page, grouped with section headers; otherwise only finished activities are appended
                if (flag == 2) {
                    // Rows follow the order in progress, preheat, finished; e.g. 2 running and 3
                    // finished activities give 7 rows, two of them markers.
                    ActivitiesArrayItem inprogress = data.data.getInprogress();
                    if (inprogress != null && inprogress.getList() != null && inprogress.getList().size() > 0) {
                        // Each non-empty bucket gets one marker row before its items; null or
                        // empty buckets add nothing.
                        HotActivityItem empty = new HotActivityItem();
                        empty.id = "";
                        empty.name = "正在进行中";
                        datas.add(empty);
                        datas.addAll(inprogress.getList());
                    }
                    ActivitiesArrayItem preheat = data.data.getPreheat();
                    if (preheat != null && preheat.getList() != null && preheat.getList().size() > 0) {
                        HotActivityItem empty = new HotActivityItem();
                        empty.id = "";
                        empty.name = "预告活动";
                        datas.add(empty);
                        datas.addAll(preheat.getList());
                    }
                    ActivitiesArrayItem finished = data.data.getFinished();
                    if (finished != null && finished.getList() != null && finished.getList().size() > 0) {
                        HotActivityItem empty = new HotActivityItem();
                        empty.id = "";
                        empty.name = "往期活动";
                        datas.add(empty);
                        datas.addAll(finished.getList());
                    }
                } else {
                    // Later pages carry no marker rows, only finished items appended after earlier
                    // ones.
                    ActivitiesArrayItem finished = data.data.getFinished();
                    if (finished != null && finished.getList() != null && finished.getList().size() > 0) {
                        datas.addAll(finished.getList());
                    }
                }

                if (iGetActivityCallBack != null) {
                    iGetActivityCallBack.getActivitySuccess(datas, flag);
                }

                // Advances only after a parsed, error-free response, e.g. page 1 succeeds and the
                // next call asks for page 2 with load type 3.
                setLastIndex(lastIndex + 1);
            }

            @Override
            public void onFailUIThread(String errString, int flag, int errNo) {
                if (iGetActivityCallBack != null) {
                    iGetActivityCallBack.getActivityFail(errString, flag, errNo);
                }
            }
        };
        String urlBig = AppConfig.BASEURLNEW;
        int loadType = lastIndex == 1 ? 2 : 3;
        MSHttpClient.getHttpWithToken(urlBig, "/v2/activity/list", reqDTO2, clz, iuiCallBack, loadType);


    }






}
