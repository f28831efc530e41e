/*
 * Pages through the vlog list by sending a start index and a count of 20, and reports each page to
 * an IGetVlogList listener. The start index is either a value passed to getVlogListWithIndex or
 * the last index persisted in SharePreferencesUtil, which counts only if it was saved on the
 * current calendar day. Each response with errNo 0 and data saves the server's last index for the
 * next call here and for HomePageController's home request.
 */
package com.ms.app.controller;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.interfaces.ILoadMoreData;
import com.veltatix.user.UserInfo;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.vlog.GetVlogListReq;
import com.ms.app.dto.GetVlogListResp;
import com.ms.app.dto.HomeRecommendItem;
import com.ms.app.interfaces.IGetVlogList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

// 管理Vlog列表的拉取与存储
public class VlogDetailController implements ILoadMoreData {

    /**
     * The value -10 marks that no start index has been chosen, so getVlogList loads the persisted
     * one. Both callbacks reset it to -10, so an explicit index applies to one request only.
     */
    private int index = -10;
    private IGetVlogList mIGetVlogList;

    public void setmIGetVlogList(IGetVlogList getVlogList) {
        mIGetVlogList = getVlogList;
    }

    public static void setLastIndex(int lastIndex) {
        // The time is stored with the index so readers can tell whether the index is from today.
        SharePreferencesUtil.getInstance().putLong("VlogLastIndexTime", System.currentTimeMillis());
        SharePreferencesUtil.getInstance().putInt("VlogLastIndex", lastIndex);
    }

    public static int gettLastIndex() {
        long oldTime = SharePreferencesUtil.getInstance().getLong("VlogLastIndexTime", 0l);
        int lastIndex = 0;
        // An index saved on an earlier day, or never saved (time 0), is ignored and 0 is used; an
        // index of 60 saved yesterday gives 0.
        if (isToday(oldTime)) {
            lastIndex = SharePreferencesUtil.getInstance().getInt("VlogLastIndex", 0);
        }
        return lastIndex;
    }

    public static boolean isToday(long temp) {
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);

        Calendar cal = Calendar.getInstance();
        Date date = new Date(temp);
        cal.setTime(date);
        // Today means the same year and the same day of year in the default time zone; 23:59 on
        // December 31 versus 00:01 on January 1 fails at the year check.
        if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
            int diffDay = pre.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);

            if (diffDay == 0) {
                return true;
            }
        }
        return false;
    }


    public void getVlogListWithIndex(boolean isReload, int startIndex) {
        index = startIndex;
        getVlogList(isReload);
    }

    public void getVlogList(boolean isReload) {
        GetVlogListReq vlogListReq = new GetVlogListReq();
        if (index == -10) {
            index = gettLastIndex();
        }
        vlogListReq.setStart_vlog_idx(index);
        vlogListReq.setUser_id(UserInfo.getUser().getUserId());
        vlogListReq.setVlog_count(20);
        vlogListReq.setNeed_ch(isReload ? 0 : 1);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/vlog/list", vlogListReq, GetVlogListResp.class,
                new IUICallBack<GetVlogListResp>() {
                    @Override
                    public void onSuccessUIThread(GetVlogListResp responce, int request) {
                        index = -10;
                        if (responce.errNo == 0 && responce.data != null) {
                            // Saved before the list is inspected, so the next start index advances
                            // even when the list is empty or no listener is set.
                            setLastIndex(responce.data.getLast_idx());
                            if (mIGetVlogList != null) {
                                List<HomeRecommendItem> list = responce.data.getList();
                                // An empty or null list is reported as a failure, carrying errNo 0
                                // and the server's errString.
                                if (list != null && list.size() > 0) {
                                    mIGetVlogList.getVlogListSuccess(responce.data, request);
                                } else {
                                    mIGetVlogList.getVlogListFail(responce.errString, request, responce.errNo);
                                }
                            }
                        } else {
                            if (mIGetVlogList != null) {
                                mIGetVlogList.getVlogListFail(responce.errString, request, responce.errNo);
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String error, int request, int errCode) {
                        // Resetting here as well keeps a failed explicit-index request from
                        // carrying its index into the next call.
                        index = -10;
                        if (mIGetVlogList != null) {
                            mIGetVlogList.getVlogListFail(error, request, errCode);
                        }
                    }
                }, isReload ? 3 : 2);
    }

    @Override
    public void loadModeData(String str, String dataName) {
    }

    /**
     * Copies the items into a new list typed as IDetailReq; items must not be null.
     */
    public List<IDetailReq> changeToString(List<HomeRecommendItem> items) {
        // Adding the items one by one yields a List<IDetailReq>, which a List<HomeRecommendItem>
        // cannot simply be cast to because Java generics are invariant; item order is preserved.
        List<IDetailReq> list = new ArrayList<>();
        for (HomeRecommendItem item : items) {
            list.add(item);
        }
        return list;
    }
}
