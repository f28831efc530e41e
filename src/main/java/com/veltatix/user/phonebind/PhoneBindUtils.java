/*
 * Singleton that stores phone-binding state in shared preferences: whether the reminder dialog may
 * show, when it was last dismissed, whether the phone fetch succeeded, and the cached number.
 * showBindDialog reads the dismissal state to show the reminder at most once per calendar day
 * after a dismissal. Every exit from the dialog writes that state. getPhone asks the server for
 * the number and caches it through the same setters. clearBindData resets everything to its
 * first-run values.
 */
package com.veltatix.user.phonebind;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.user.UserInfo;
import com.veltatix.user.phonebind.model.GetPhoneModel;
import com.veltatix.user.phonebind.model.GetPhoneResp;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.widget.CommonDialog;

import java.util.Calendar;
import java.util.Date;

public class PhoneBindUtils {
    /**
     * Preference keys: dialog-allowed flag, cached number, fetch-success flag, and last dismissal
     * time in milliseconds.
     */
    public static final String MS_BINDPHONE_DIALOG = "ms_bindphone_dialog";
    public static final String MS_BINDPHONE = "ms_bindphone";
    public static final String MS_BINDPHONE_SUCCESS = "ms_bindphone_success";
    public static final String MS_BINDPHONE_DIALOG_TIME = "ms_bindphone_dialog_time";

    private static PhoneBindUtils instance;
    /** The reply callback of the phone request: its model holds it weakly, so this keeps it. */
    private IUICallBack<GetPhoneResp> phoneCallBack;

    private PhoneBindUtils() {
    }

    static {
        // Created eagerly at class load, so getInstance never returns null and needs no locking.
        instance = new PhoneBindUtils();
    }

    public static PhoneBindUtils getInstance() {
        return instance;
    }

    /**
     * Restores the state of a fresh install: the dialog is allowed again, time 0 is stored, the
     * success flag is cleared, the number is empty, and the SettingParamsUtils login phone and
     * showBind flag are reset as well.
     */
    public void clearBindData(){
        setCancleDialogTime(0);
        setShowBindDialog(true);
        setBindPhoneSuccess(false);

        setBindPhone("");

        SettingParamsUtils.getInstance().setLoginPhone("");
        SettingParamsUtils.getInstance().setShowBind(false);
    }

    /**
     * 弹出未绑定手机时的提示框，当天已取消过则不再弹出
     * @param context 启动绑定页面所用的上下文
     * @return 是否弹出了提示框
     */
    public boolean showBindDialog(final Context context) {
        // Suppression needs both conditions: the flag must be off and the stored time must fall
        // today. For example, a dismissal at 10:00 blocks a call at 15:00 the same day, but the
        // next day the dialog shows again. While the flag is true the dialog always shows.
        if (!isShowBindDialog()) {
            if (isToday(getCancleDialogTime())) {
                return false;
            }
        }
        final CommonDialog dialog = new CommonDialog(context, "根据国家关于互联网服务相关要求，请您绑定手机号，感谢您的支持与理解", "云美摄小贴士", true);
        dialog.setLeftMsg("取消");
        dialog.setRightMsg("去绑定");
        dialog.hideClose();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhoneBindActivity.class);
                // NEW_TASK lets this start from a non-activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                setShowBindDialog(false);
                // "Go bind" also counts as a dismissal, so the reminder stays quiet for the rest
                // of the day even if binding is not finished.
                setCancleDialogTime(System.currentTimeMillis());
                dialog.dismiss();
            }
        });
        dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setShowBindDialog(false);
                setCancleDialogTime(System.currentTimeMillis());
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Covers the back key and touches outside the dialog, which the button listeners
                // do not see.
                setShowBindDialog(false);
                setCancleDialogTime(System.currentTimeMillis());
            }
        });
        dialog.show();
        return true;
    }

    /**
     * Answers synchronously on the caller's thread, and never calls onFail. When
     * SettingParamsUtils says showBind is off it reports the login phone; otherwise it reports the
     * user-info number. A null callback makes this a no-op.
     */
    public void getBindPhone(IGetBindPhone iGetBindPhone){
        if(!SettingParamsUtils.getInstance().isShowBind()){
            if(iGetBindPhone!=null){
                String phone = SettingParamsUtils.getInstance().getLoginPhone();
                iGetBindPhone.onSuccess(phone);
            }
        }else{
            if(iGetBindPhone!=null){
                iGetBindPhone.onSuccess(UserInfo.getUser().getUserInfo().cellphone_number);
            }
        }
    }
    /**
     * 获取绑定的手机号
     *
     * @return 绑定的手机号，没有时为空字符串
     */
    public String getBindPhone() {
        return SharePreferencesUtil.getInstance().getString(MS_BINDPHONE, "");
    }

    public boolean getBindPhoneSuccess() {
        return SharePreferencesUtil.getInstance().getBoolean(MS_BINDPHONE_SUCCESS);
    }

    public void setBindPhoneSuccess(boolean bindPhoneSuccess) {
        SharePreferencesUtil.getInstance().putBoolean(MS_BINDPHONE_SUCCESS, bindPhoneSuccess);
    }

    public boolean isShowBindDialog() {
        return SharePreferencesUtil.getInstance().getBoolean(MS_BINDPHONE_DIALOG, true);
    }

    public void setShowBindDialog(boolean showBindDialog) {
        SharePreferencesUtil.getInstance().putBoolean(MS_BINDPHONE_DIALOG, showBindDialog);
    }

    public long getCancleDialogTime() {
        // Defaults to the current time, so when the flag is off but no time was stored, isToday
        // treats the dialog as already dismissed today.
        return SharePreferencesUtil.getInstance().getLong(MS_BINDPHONE_DIALOG_TIME, System.currentTimeMillis());
    }

    public void setCancleDialogTime(long cancleDialogTime) {
        SharePreferencesUtil.getInstance().putLong(MS_BINDPHONE_DIALOG_TIME, cancleDialogTime);
    }

    public void setBindPhone(String bindPhone) {
        SharePreferencesUtil.getInstance().putString(MS_BINDPHONE, bindPhone);
    }

    /**
     * Success requires a non-null reply with errNo 0; only then is the number cached and the
     * caller notified. Every other outcome only clears the success flag and leaves the callback
     * uncalled. Storing the callback in the field keeps it reachable while the model holds it
     * weakly.
     */
    public void getPhone(final IGetBindPhone mIGetBindPhone) {
        GetPhoneModel getPhoneModel = new GetPhoneModel();
        getPhoneModel.getPhone();
        getPhoneModel.setCallBackRef(phoneCallBack = new IUICallBack<GetPhoneResp>() {
            @Override
            public void onSuccessUIThread(GetPhoneResp getPhoneResp, int resultCode) {
                if (getPhoneResp != null) {
                    //获取成功
                    if (getPhoneResp.errNo == 0) {
                        setBindPhoneSuccess(true);
                        setBindPhone(getPhoneResp.cellphoneNumber);
                        if (mIGetBindPhone != null) {
                            mIGetBindPhone.onSuccess(getPhoneResp.cellphoneNumber);
                        }
                    } else {
                        setBindPhoneSuccess(false);
                    }
                } else {
                    setBindPhoneSuccess(false);
                }
            }

            @Override
            public void onFailUIThread(String errorString, int errorExtra, int resultCode) {
                setBindPhoneSuccess(false);
            }
        });
    }

    /**
     * Compares year and day of year in the default time zone, not a 24-hour window. For example, a
     * time of 23:50 checked at 00:30 the next day returns false.
     */
    public boolean isToday(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        Calendar start = Calendar.getInstance();
        start.setTime(new Date(time));
        int y1 = calendar.get(Calendar.YEAR);
        int dd1 = calendar.get(Calendar.DAY_OF_YEAR);
        int y2 = start.get(Calendar.YEAR);
        int dd2 = start.get(Calendar.DAY_OF_YEAR);
        if (y1 == y2 && (dd1 - dd2) == 0) {
            return true;
        } else {
            return false;
        }
    }
}
