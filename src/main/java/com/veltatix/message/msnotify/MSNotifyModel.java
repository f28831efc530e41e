/*
 * Loads and deletes helper messages over HTTP and keeps two SharedPreferences values: the last
 * request time and a JSON list of unread message ids. getMsNotify sends the stored unread ids with
 * the current page, hands the result to the load callback and records page_count. deleteMessage
 * reports to the delete callback in the same way. Every list or delete reply, success or failure,
 * overwrites MS_SYSTIME with the current date, which getSystemTime reads back. A callback must be
 * set before a reply arrives, or that reply is dropped; page is set by the caller and never
 * advanced here.
 */
package com.veltatix.message.msnotify;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.message.msnotify.dto.DeleteMsgReq;
import com.veltatix.message.msnotify.dto.MSNotifyReq;
import com.veltatix.message.msnotify.dto.MSNotifyResp;
import com.veltatix.message.msnotify.interfaces.IDelNotifyCallBack;
import com.veltatix.message.msnotify.interfaces.ILoadNotifyCallBack;
import com.veltatix.user.UserInfo;
import com.veltatix.util.DateFormat;
import com.veltatix.util.SharePreferencesUtil;

import java.util.HashMap;
import java.util.List;

/**
 * <p>描述：美摄消息的数据处理</p>
 */
public class MSNotifyModel {

    /**
     * Time of the last message request, rewritten after every list or delete reply.
     */
    public static final String MS_SYSTIME = "ms_systime";//获取系统消息时间
    /**
     * Unread message ids, stored as a JSON array string.
     */
    public static final String MS_SYSTIME_UNREAD = "ms_systime_unread";//本地保存的未读消息
    /**
     * Page number sent by getMsNotify; starts at 1 and changes only through setPage.
     */
    private int page = 1;
    /**
     * Total pages from the last successful load, or 0 until one arrives.
     */
    private int page_count = 0;

    private ILoadNotifyCallBack loadNotifyCallBack;
    private IDelNotifyCallBack delNotifyCallBack;

    public void setLoadNotifyCallBack(ILoadNotifyCallBack callBack) {
        this.loadNotifyCallBack = callBack;
    }

    public void setDelNotifyCallBack(IDelNotifyCallBack callBack) {
        this.delNotifyCallBack = callBack;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    /**
     * 获取默认系统消息更新时间
     */
    public static String getSystemTime() {
        // Falls back to the current date without saving it, so until a request stores a time, each
        // call returns a fresh "now".
        String systime = SharePreferencesUtil.getInstance().getString(MS_SYSTIME, "");
        if (TextUtils.isEmpty(systime)) {
            systime = DateFormat.getCurrentDate();
        }
        return systime;
    }

    /**
     * 获取本地的未读消息
     */
    public static String getUnreadList() {
        return SharePreferencesUtil.getInstance().getString(MS_SYSTIME_UNREAD, "");
    }

    /**
     * 更新本地的未读消息
     */
    public static void setUnreadList(List<Integer> unreadvalues) {
        // Saved as JSON, e.g. [3,7], which getMsNotify later trims to 3,7.
        SharePreferencesUtil.getInstance().putString(MS_SYSTIME_UNREAD, MSJsonUtils.toJson(unreadvalues));
    }

    /**
     * 获取消息列表
     */
    public void getMsNotify(final int requestCode) {
        MSNotifyReq request = new MSNotifyReq();
        request.token = UserInfo.getUser().getUserToken();
        request.user_id = UserInfo.getUser().getUserId();
        // Drops the first and last character of the stored JSON array, e.g. "[3,7]" becomes "3,7";
        // an empty store sends an empty string.
        request.message_ids = getUnreadList().length() > 0 ? getUnreadList().substring(1, getUnreadList().length() - 1) : "";
        request.page = page;
        // Fixed page size of 20; the reply's page_count tells how many such pages exist.
        request.page_size = 20;
        request.client_version = 1;
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v2/user/message/mshelper", request, MSNotifyResp.class, new IUICallBack<MSNotifyResp>() {
            @Override
            public void onSuccessUIThread(MSNotifyResp resp, int requestCode) {
                // A delivered reply with non-zero errNo is reported as a load failure with the
                // server's text and code.
                if(resp.errNo != 0) {
                    if (loadNotifyCallBack != null) {
                        loadNotifyCallBack.loadFail(resp.errString, requestCode, resp.errNo);
                    }
                } else {
                    if (loadNotifyCallBack != null) {
                        loadNotifyCallBack.loadSuccess(resp.data, requestCode);
                        // page_count is recorded only when a load callback is set.
                        if (resp != null && resp.data != null) {
                            page_count = resp.data.page_count;
                        }
                    }
                }
                // Runs after both branches, so the stored time moves even when the server reports
                // an error.
                SharePreferencesUtil.getInstance().putString(MS_SYSTIME, DateFormat.getCurrentDate());
            }

            @Override
            public void onFailUIThread(String errString, int requestCode, int errNo) {
                if (loadNotifyCallBack != null) {
                    loadNotifyCallBack.loadFail(errString, requestCode, errNo);
                }
                // Transport failures also update the stored time.
                SharePreferencesUtil.getInstance().putString(MS_SYSTIME, DateFormat.getCurrentDate());
            }
        }, requestCode);
    }

    /**
     * 删除消息
     */
    public void deleteMessage(final int messageId, final int position) {
        // position is not sent. It is only handed back unchanged to delSuccess and delFail.
        DeleteMsgReq request = new DeleteMsgReq();
        request.token = UserInfo.getUser().getUserToken();
        request.user_id = UserInfo.getUser().getUserId();
        request.message_id = messageId;
        // Deletes via POST on the v1 path, while the list comes from v2 via GET; no requestCode is
        // passed with this call.
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/user/message/mshelper", request, PublicDataResp.class, new IUICallBack<PublicDataResp>() {
            @Override
            public void onSuccessUIThread(PublicDataResp resp, int requestCode) {
                if(resp.errNo != 0) {
                    if (delNotifyCallBack != null) {
                        // The server's errNo is not forwarded; delFail only gets its text and the
                        // caller's position.
                        delNotifyCallBack.delFail(resp.errString, requestCode, position);
                    }
                } else {
                    if (delNotifyCallBack != null) {
                        delNotifyCallBack.delSuccess(resp, requestCode, position);
                    }
                }
                SharePreferencesUtil.getInstance().putString(MS_SYSTIME, DateFormat.getCurrentDate());
            }

            @Override
            public void onFailUIThread(String errString, int requestCode, int errNo) {
                if (delNotifyCallBack != null) {
                    delNotifyCallBack.delFail(errString, requestCode, position);
                }
                SharePreferencesUtil.getInstance().putString(MS_SYSTIME, DateFormat.getCurrentDate());
            }
        });
    }

    /**
     * 订单取消请求
     */
    public void orderCancel() {
        HashMap params = new HashMap<>();
        // Sends user id and token as plain form parameters through postHttp, not the token variant
        // used by the other requests.
        params.put("userId", UserInfo.getUser().getUserId());
        params.put("token",UserInfo.getUser().getUserToken());
        MSHttpClient.postHttp("/goodsandorder/?command=generateWeixinJsApiPayMessage",
                params,
                PublicResp.class,
                new IUICallBack<PublicResp>() {
                    @Override
                    public void onSuccessUIThread(PublicResp result, int requestCode) {
                    }

                    @Override
                    public void onFailUIThread(String errString, int requestCode, int errNo) {
                    }
                });
    }
}
