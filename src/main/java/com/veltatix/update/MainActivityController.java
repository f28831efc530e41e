/*
 * Issues the main screen's network requests and routes their results to listeners set through the
 * two setters. Static helpers post popup view or click counts, and one of them pulls the act_name
 * parameter out of a URL. versionUpdate compares the server's version code with the installed one.
 * It passes the result to the version callback either after checking stored flags and a timestamp
 * or unconditionally, and that callback path also records a flag and posts MainPageRedPointEvent.
 * getOperateStatus delivers placement data to the status callback only when isValid() holds and a
 * view and a callback are present.
 */
package com.veltatix.update;

import android.util.Log;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.user.phonebind.PhoneBindUtils;
import com.veltatix.util.AccessTokenUtils;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.util.SharePreferencesUtil;

import org.greenrobot.eventbus.EventBus;

public class MainActivityController extends BaseController {
    /**
     * Preference key written by showAppVersionDialog: true when a newer version was offered, false
     * when the check found the app current.
     */
    public static String App_Version_NUM = "app_version_num";
    private GetOperateStatusCallBack statusCallBack;
    private IVersonInfoCallBack infoCallBack;

    public void setStatusCallBack(GetOperateStatusCallBack statusCallBack) {
        this.statusCallBack = statusCallBack;
    }

    public void setInfoCallBack(IVersonInfoCallBack infoCallBack) {
        this.infoCallBack = infoCallBack;
    }

    public MainActivityController(IView view) {
        super(view);
    }

    /**
     * Fire-and-forget: the response and any failure are only logged and never reported to a
     * caller.
     */
    public static void sendActStatistics(String act_name, String click_view) {
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/ActCount/potStatistics", new ReqActStatisticParam(act_name, click_view), PublicResp.class, new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp model, int requestCode) {
                Log.d("httpclient", "response [errNo:" + model.errNo + "]");
            }

            @Override
            public void onFailUIThread(String errorMsg, int code, int errNo) {
                Log.d("httpclient", "response [errNo:" + errNo + "],[type:" + code + "],[errorMsg:" + errorMsg + "]");
            }
        });
    }

    /**
     * Takes the text from the first occurrence of act_name up to the next ampersand, then uses
     * what follows the equals sign. For a URL ending in ?act_name=spring&x=1 this gives
     * act_name=spring and then spring. Without act_name nothing is sent, and a match with no value
     * after it makes the [1] index throw.
     */
    public static void sendActStatisticsFromUrl(String url, String click_view) {
        String actCode = "act_name";
        int indexOf = url.indexOf(actCode);
        if (indexOf > -1) {
            String temp = url.substring(indexOf);
            String paramRet = temp.split("&")[0];
            Log.d("homepage_pop_box", paramRet);
            String act_name = paramRet.split("=")[1];
            sendActStatistics(act_name, click_view);
        }
    }

    /**
     * isRecordTime true means the automatic check: it shows a prompt at most once per stored flag
     * and stays silent on failure. False means a check the user asked for: it always reports,
     * including up-to-date results and failures.
     */
    public void versionUpdate(boolean isRecordTime) {
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/appmarketversion/getappversion", new VersionUpdateReq(), VersionUpdateResp.class, new IUICallBack<VersionUpdateResp>() {
            @Override
            public void onSuccessUIThread(VersionUpdateResp model, int requestCode) {
                if (model.errNo == 0 && model.data != null) {
                    int version_code = model.data.getVersion_code();
                    if (isRecordTime) {
                        //记录时间，每天只弹提示，哪天有问题，开启记录时间
                        long timeRecord = SettingParamsUtils.getInstance().getLong("versionUpdate");
                        long nowTime = System.currentTimeMillis();
                        boolean firstFlag = SettingParamsUtils.getInstance().getBoolean("versionUpdate_first", true);
                        boolean secondFlag = SettingParamsUtils.getInstance().getBoolean("versionUpdate_second", true);

                        // First prompt: shown when one_show is set and the first flag is still
                        // true. The flag is then cleared and the current time stored, so the
                        // second prompt can compare against that time.
                        if (version_code > Integer.parseInt(NvDeviceInfoUtils.getPackageVersionCode())) {
                            if (model.data.isOne_show() && firstFlag) {
                                SettingParamsUtils.getInstance().putBoolean("versionUpdate_first", false);
                                SettingParamsUtils.getInstance().putLong("versionUpdate", nowTime);
                                showAppVersionDialog(model, false);
                            } else {
                                // Second prompt: needs a stored time that is not today, two_show
                                // set and the second flag still true. For example, after a first
                                // prompt on one day, a launch the same day stays silent and a
                                // launch on a later day shows it once.
                                boolean isToday = PhoneBindUtils.getInstance().isToday(timeRecord);
                                //只提示一次，更新新版本需要开启
                                if (!isToday && model.data.isTwo_show() && secondFlag) {
                                    SettingParamsUtils.getInstance().putBoolean("versionUpdate_second", false);
                                    showAppVersionDialog(model, false);
                                }
                            }
                        }
                    } else {
                        //当前版本小于最新版本时提示更新，否则提示已是最新版本
                        if (version_code > Integer.parseInt(NvDeviceInfoUtils.getPackageVersionCode())) {
                            showAppVersionDialog(model, false);
                        } else {
                            showAppVersionDialog(model, true);
                        }
                    }


                }
            }

            @Override
            public void onFailUIThread(String errorMsg, int code, int errNo) {
                // Failures are reported only for user-requested checks; the automatic check fails
                // silently.
                if (!isRecordTime && infoCallBack != null) {
                    infoCallBack.onFail(errorMsg, code, errNo);
                }
            }
        });
    }

    /**
     * Does nothing when no version callback is set, so the stored flag and the red-point event
     * depend on a registered callback. It passes data.data, the inner payload, rather than the
     * wrapper.
     */
    private void showAppVersionDialog(VersionUpdateResp data, boolean showToast) {
        if (infoCallBack != null) {
            infoCallBack.onSuccessUIThread(data.data, showToast);
            SharePreferencesUtil.getInstance().putBoolean(App_Version_NUM, !showToast);
            EventBus.getDefault().post(new MainPageRedPointEvent());
        }
    }


    public void getOperateStatus() {
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/operposition", new PublicTokenBaseReq(), OperateStatusResp.class, new IUICallBack<OperateStatusResp>() {
            @Override
            public void onSuccessUIThread(OperateStatusResp model, int requestCode) {
                // A response with an errNo other than 0, or with no data, is reported as a failure
                // with empty text and error number 1.
                if (model.errNo == 0 && model.data != null) {
                    if (isValid() && getView() != null && statusCallBack != null) {
                        statusCallBack.onSuccess(model.data);
                    }
                } else {
                    if (isValid() && getView() != null && statusCallBack != null) {
                        statusCallBack.onFail("", 1);
                    }
                }
            }

            @Override
            public void onFailUIThread(String errorMsg, int code, int errNo) {
                if (isValid() && getView() != null && statusCallBack != null) {
                    statusCallBack.onFail(errorMsg, errNo);
                }
            }
        });
    }


    /**
     * Request body for the statistics endpoint; the access token is read when the object is built.
     */
    public static class ReqActStatisticParam extends PublicTokenReq {
        public String access_token = AccessTokenUtils.getInstance().getAccessToken();
        public int pop_click = 0; //点击数
        public int pop_view = 0; //展示数
        public int platform_type = 2; //统计来源
        public String act_name = "";  //活动位置对应的 code 码

        ReqActStatisticParam(String act_name, String click_view) {
            this.act_name = act_name;
            // Only the exact string click counts as a click; any other value, including null,
            // counts as a view.
            if ("click".equals(click_view)) {
                pop_click = 1;
            } else {
                pop_view = 1;
            }
        }
    }
}
