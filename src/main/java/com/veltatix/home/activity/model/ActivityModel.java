/*
 * Loads the activity category list for an ActivityController and checks whether the user can get a
 * review report. getActivities pages through /activity/ with the endIdx cursor and passes each
 * reply to the controller. The first request of an instance uses requestType 0, and its callback
 * then requests again with the caller's types. getIsCanReview does not touch instance state: it
 * sends a token request and then opens the report page, shows a dialog, or toasts the error.
 */
package com.veltatix.home.activity.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;
import com.veltatix.home.activity.ActivityController;
import com.veltatix.home.activity.dto.IsCanReviewRes;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;
import com.veltatix.widget.MSWebPageActivity;

import java.util.HashMap;
import java.util.Map;

public class ActivityModel {
    /**
     * Receives every success and failure from getActivities.
     */
    private ActivityController controller;

    /**
     * Cursor sent as startId; null until setEndIdx runs or a reply with a non-zero requestType
     * sets it.
     */
    private String endIdx ;

    public ActivityModel(ActivityController controller){
        this.controller = controller;
    }

    public void setEndIdx(String endIdx) {
        this.endIdx = endIdx;
    }

    /**
     * True until the first getActivities request has been issued.
     */
    private boolean isFirst = true;

    /**
     * 首次请求以 requestType 0 发起，其回调中会再按 types 请求一次
     */
    public void getActivities( final int isContainWarmUpActivity ,final int types) {
        Map<String, String> map = new HashMap<>();
        map.put("startId",endIdx);
        map.put("count","20");
        map.put("isContainWarmUpActivity", String.valueOf(isContainWarmUpActivity));
        map.put("command", "getActivityCategoryList");
        IUICallBack<ActivityResp> callback = new IUICallBack<ActivityResp>() {
            @Override
            public void onSuccessUIThread(ActivityResp resp,int requestType) {
                if (resp.errNo == 0&&resp.list!= null &&resp.list.size()>0) {
                    // The requestType 0 reply does not advance endIdx, so the follow-up request
                    // sends the same startId under types.
                    if (requestType !=0){
                        endIdx =resp.endIdx;
                    }
                    controller.getActivitysuccess(resp,requestType);
                } else {
                    controller.getActivityFail(resp.errString, requestType,-2);
                }
                // The follow-up is sent whether or not the first reply succeeded; the failure
                // callback does the same.
                if (requestType ==0){
                    getActivities(isContainWarmUpActivity,types);
                }
            }

            @Override
            public void onFailUIThread(String msg, int requestType,int errNo) {
                controller.getActivityFail(msg,requestType,errNo);
                if (requestType ==0){
                    getActivities(isContainWarmUpActivity,types);
                }
            }
        };
        // isFirst becomes false right after this request is issued, so calls made from then on
        // pass types.
        int type = isFirst ? 0 : types;
        MSHttpClient.getHttp("/activity/", map, ActivityResp.class,callback,type);
        isFirst = false;
    }

    /**
     * webPageUrl is the report page to open when the server reports state true; context hosts that
     * page, the dialog and the follow-up action.
     */
    public static void getIsCanReview(final Context context, final String webPageUrl, String countryCode){
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW,
                "/v1/review/getreview2019",
                new PublicTokenReq(), IsCanReviewRes.class,
                new IUICallBack<IsCanReviewRes>() {

                    @Override
                    public void onSuccessUIThread(IsCanReviewRes isCanReviewRes, int requestType) {
                        // A server error, or a reply without data, goes to this callback's own
                        // onFailUIThread, which shows the message as a toast.
                        if (isCanReviewRes.errNo != 0){
                            onFailUIThread(isCanReviewRes.message, requestType, isCanReviewRes.errNo);
                        }else {
                            if (isCanReviewRes.data != null){
                                if (isCanReviewRes.data.isState()){
                                    String url = webPageUrl;
                                    // Strips the canJoinYear marker before opening the page,
                                    // trying the "&" form first, so "report?a=1&canJoinYear"
                                    // becomes "report?a=1". String.replace removes every
                                    // occurrence of the form it matched.
                                    if (url.contains("&canJoinYear")){
                                        url = url.replace("&canJoinYear", "");
                                    }else if (url.contains("?canJoinYear")){
                                        url = url.replace("?canJoinYear", "");
                                    }
                                    MSWebPageActivity.actionStart(context, url);
                                }else {
                                    // When state is false, a dialog opens whose left button only
                                    // closes it and whose right button calls
                                    // MemberUtils.startSpring and then closes it.
                                    final CommonDialogNew dialog = new CommonDialogNew(context, "真可惜，2019年您还没来云美摄，没办法生成报告单，快去拍摄春节拜年视频吧！",
                                            "提示", true);
                                    dialog.setLeftMsg("取消");
                                    dialog.setRightMsg("我要发祝福");
                                    dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setRightButtonOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MemberUtils.startSpring(context);
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                }
                            }else {
                                onFailUIThread(isCanReviewRes.message, requestType, isCanReviewRes.errNo);
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String msg, int requestType, int errNo) {
                        // A null or empty message shows nothing, so a failure without text stays
                        // silent.
                        if (!TextUtils.isEmpty(msg)){
                            ToastUtil.showToast(msg);
                        }
                    }
                });
    }
}
