/*
 * Drives a settings screen: it binds the views, shows stored switch values and the image cache
 * size, and writes each switch change straight back through SettingParamsUtils. Login state
 * decides the logout/login button text and whether the phone-bind row shows. When the row is
 * visible, GetPhoneModel fetches the bound number, and the answer arrives in the GetPhoneResp
 * callbacks. MainActivityController reports version checks through the IVersonInfoCallBack
 * methods, which fill the update flags read by the update row's click. EventBus events keep the
 * bind, login and feedback views current; registration happens in initData and is undone in
 * onDestroy.
 */
package com.veltatix.user.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.update.IVersonInfoCallBack;
import com.veltatix.update.MainActivityController;
import com.veltatix.update.VersionUpdateDialog;
import com.veltatix.update.VersionUpdateResp;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginModel;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.user.phonebind.BindChangeEvent;
import com.veltatix.user.phonebind.PhoneBindActivity;
import com.veltatix.user.phonebind.PhoneBindUtils;
import com.veltatix.user.phonebind.PhoneChangeActivity;
import com.veltatix.user.phonebind.PhoneChangedEvent;
import com.veltatix.user.phonebind.model.GetPhoneModel;
import com.veltatix.user.phonebind.model.GetPhoneResp;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.BaseWithBackActivity;
import com.veltatix.widget.CommonDialog;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One object serves as click, switch, phone-lookup and version-info listener, so the handlers
 * below tell sources apart by view identity or resource id.
 */
public class SysSettingActivity extends BaseWithBackActivity implements View.OnClickListener, IUICallBack<GetPhoneResp>, CompoundButton.OnCheckedChangeListener, IVersonInfoCallBack {
    private CommonTopTitle setting_title;
    TextView logout;
    private TextView et_setting_phone;
    private RelativeLayout setting_bind_rl;
    TextView bindstatus;
    private ToggleButton setting_wifi;
    private ToggleButton setting_hardware;
    private ToggleButton setting_search_video;
    private ToggleButton setting_mark;
    private TextView setting_cache;
    private RelativeLayout setting_cache_rl;
    private RelativeLayout setting_comment;
    private RelativeLayout check_update_rl;
    private RelativeLayout setting_feedback_rl;
    private RelativeLayout about_rl;
    private ImageView feedback_unread_iv;
    private CommonDialog clearDialog;
    private RelativeLayout account_rl;
    private MainActivityController mController;
    private VersionUpdateResp resp;
    private String versionName;
    private TextView update_point;
    /**
     * Holds BIND or CHANGE and picks which screen a tap on bindstatus opens; it starts as BIND
     * until a lookup or event says a number exists.
     */
    int bindType = 0;
    private final int BIND = 0;
    private final int CHANGE = 1;
    private String phoneNum;
    private GetPhoneModel model;
    /**
     * True once a version result has arrived; until then a tap on the update row requests one
     * instead of acting on it.
     */
    private boolean isGetUpdate = false;
    /**
     * Marks a version request started by a tap, so only that request reports failure with a toast;
     * the silent check from initData leaves it false.
     */
    private boolean isOnclickGetUpdate = false;
    private TextView check_update;
    /**
     * Copied from the boolean of the last successful version result, where true means no newer
     * version.
     */
    private boolean isLatest = false;
    private NvDeviceInfoUtils deviceInfoUtils;

    @Override
    public int initLayoutResouceId() {
        return R.layout.syssetting_activity;
    }

    @Override
    public void initView() {
        LogUtils.i("UMActivity==onCreate");
        super.initView();
        setting_title = (CommonTopTitle) findViewById(R.id.setting_title);
        logout = (TextView) findViewById(R.id.logout);
        et_setting_phone = (TextView) findViewById(R.id.et_setting_phone);
        setting_bind_rl = (RelativeLayout) findViewById(R.id.setting_bind_rl);
        bindstatus = (TextView) findViewById(R.id.bindstatus);
        setting_wifi = (ToggleButton) findViewById(R.id.setting_wifi);
        setting_hardware = (ToggleButton) findViewById(R.id.setting_hardware);
        setting_search_video = (ToggleButton) findViewById(R.id.setting_search_video);
        setting_mark = (ToggleButton) findViewById(R.id.setting_mark);
        setting_cache = (TextView) findViewById(R.id.setting_cache);
        setting_cache_rl = (RelativeLayout) findViewById(R.id.setting_cache_rl);
        setting_comment = (RelativeLayout) findViewById(R.id.setting_comment);
        check_update_rl = (RelativeLayout) findViewById(R.id.check_update_rl);
        setting_feedback_rl = (RelativeLayout) findViewById(R.id.setting_feedback_rl);
        about_rl = (RelativeLayout) findViewById(R.id.about_rl);
        account_rl = (RelativeLayout) findViewById(R.id.account_rl);
        check_update = findViewById(R.id.check_update);
        update_point = findViewById(R.id.update_point);
        feedback_unread_iv = (ImageView) findViewById(R.id.feedback_unread_iv);
        viewVisibility();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another screen re-reads the feedback count and recomputes
        // login-dependent views, since login or logout may have happened elsewhere.
        FeedbackManager.getFeedbackCount(null);
        viewVisibility();
    }

    /**
     * The bind row shows only when the user is logged in and SettingParamsUtils allows it;
     * getBindData reads this visibility, so this must run before it.
     */
    private void viewVisibility() {
        if (UserInfo.getUser().isLogin()) {
            setting_bind_rl.setVisibility(SettingParamsUtils.getInstance().isShowBind() ? View.VISIBLE : View.GONE);
            logout.setText(R.string.logout);
        } else {
            setting_bind_rl.setVisibility(View.GONE);
            logout.setText(R.string.user_login_immediately);
        }
    }

    @Override
    public void initData() {
        super.initData();
        setting_title.setTitle(getString(R.string.setting));
        model = new GetPhoneModel();
        // Phone lookups made through this model answer in onSuccessUIThread(GetPhoneResp) or
        // onFailUIThread below.
        model.setCallBackRef(this);
        getBindData();
        // Paired with unregister in onDestroy; without that the bus would keep delivering events
        // to a destroyed activity.
        EventBus.getDefault().register(this);
        deviceInfoUtils=new NvDeviceInfoUtils();
        check_update.setText(NvDeviceInfoUtils.getPackageVersionName());
        setting_wifi.setChecked(SettingParamsUtils.getInstance().getWifiSetting());
        setting_hardware.setChecked(SettingParamsUtils.getInstance().getHardWareSetting());
        setting_search_video.setChecked(SettingParamsUtils.getInstance().getSearchThirdVideoSetting());
        setting_mark.setChecked(SettingParamsUtils.getInstance().getMarkSetting());
        setting_cache.setText(MSImageLoader.getCacheSize());
        showFeedbackRedPoint();
        initClearDialog();
        mController = new MainActivityController(this);
        mController.setInfoCallBack(this);
        // Startup check with isOnclickGetUpdate still false, so a failure here stays silent and
        // only the update dot may change.
        mController.versionUpdate(false);
    }

    private void showFeedbackRedPoint() {
        // Any positive stored count shows the dot: 3 shows it, while 0 or a missing key (default
        // 0) hides it.
        if (SharePreferencesUtil.getInstance().getInt(FeedbackManager.FeedBack_NUM, 0) > 0) {
            feedback_unread_iv.setVisibility(View.VISIBLE);
        } else {
            feedback_unread_iv.setVisibility(View.GONE);
        }
    }

    private IUICallBack<CheckUpdateResp> checkUpdatCallBack = new IUICallBack<CheckUpdateResp>() {

        @Override
        public void onSuccessUIThread(CheckUpdateResp resp, int code) {
            // Both codes are parsed as integers, so "12" beats "9", which a string comparison
            // would rank the other way.
            if (Integer.parseInt(resp.getVersionCode()) > Integer.parseInt(NvDeviceInfoUtils.getPackageVersionCode())) {
                update_point.setVisibility(View.VISIBLE);
                check_update_rl.setOnClickListener(SysSettingActivity.this);
                versionName = resp.getVersionName();
            }
        }

        @Override
        public void onFailUIThread(String message, int code, int subCode) {
            Log.e("", "");
        }
    };

    private void checkUpdate(){
        model.checkUpdate(checkUpdatCallBack);
    }

    private void getBindData() {
        // No request is made while the row is hidden (logged out or binding off), so bindType and
        // the label keep their previous values.
        if (setting_bind_rl.getVisibility() == View.VISIBLE) {
            model.getPhone();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        logout.setOnClickListener(this);
        bindstatus.setOnClickListener(this);
        setting_cache_rl.setOnClickListener(this);
        setting_comment.setOnClickListener(this);
        about_rl.setOnClickListener(this);
        account_rl.setOnClickListener(this);
        setting_feedback_rl.setOnClickListener(this);
        setting_wifi.setOnCheckedChangeListener(this);
        setting_mark.setOnCheckedChangeListener(this);
        setting_hardware.setOnCheckedChangeListener(this);
        setting_search_video.setOnCheckedChangeListener(this);
        setting_title.getBackButton().setOnClickListener(this);
        check_update_rl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == logout) {
            // A logged-in user is logged out and the screen closes; a logged-out user gets the
            // login flow instead.
            if (UserInfo.getUser().isLogin()) {
                LoginModel loginModel = new LoginModel();
                loginModel.logout();
                logout.setVisibility(View.GONE);
                finish();
            } else {
                AKeyToLoginManager.getInstance().startLogin(SysSettingActivity.this);
            }
        } else if (v == bindstatus) {
            // In CHANGE mode the known number goes to the change screen; otherwise the bind screen
            // opens for a result.
            if (bindType == CHANGE) {
                PhoneChangeActivity.startPhoneChange(this, phoneNum);
            } else {
                PhoneBindActivity.startActivityForResult(this);
            }
        } else if (R.id.setting_cache_rl == v.getId()) {
            if (null != clearDialog) {
                clearDialog.show();
            }
        } else if (R.id.setting_comment == v.getId()) {
            gotoMarket();
        } else if (R.id.setting_feedback_rl == v.getId()) {
            FeedbackManager.startActivity(this);
        } else if (R.id.about_rl == v.getId()) {
            Intent intentAbout = new Intent(this, MSAboutActivity.class);
            startActivity(intentAbout);
        } else if (R.id.account_rl == v.getId()) {
            if (!UserInfo.getUser().isLogin()) {
                AKeyToLoginManager.getInstance().startLogin(SysSettingActivity.this);
                return;
            }
            Intent intent = new Intent(SysSettingActivity.this, AccountSecurityActivity.class);
            startActivity(intent);
        }else if(R.id.check_update_rl == v.getId()){
            // No result yet: show loading dialog 2 and ask again; both version callbacks dismiss
            // that same dialog id.
            if(!isGetUpdate){
                isOnclickGetUpdate = true;
                showLoaddingDialog(2);
                mController.versionUpdate(false);
            }else{
                // With a result known: show the fixed toast if already latest, do nothing if no
                // response was stored, else open the update dialog with the response's text,
                // package URL, MD5 and version.
                if(isLatest){
                    ToastUtil.showToast("已经是最新版本");
                    return;
                }
                if(resp==null){
                    return;
                }
                VersionUpdateDialog versionUpdateDialog = new VersionUpdateDialog(this,resp.getExplain(),resp.getPackage_url(),
                        resp.getPackage_md5(),resp.getVersion());
                versionUpdateDialog.show();
            }
        } else if (R.id.btn_top_title_back == v.getId()) {
            finish();
        }

    }

    /**
     * The left button only closes the dialog; the right one clears the image disk cache and sets
     * the size label to "0.0M" without measuring it again.
     */
    private void initClearDialog() {
        clearDialog = new CommonDialog(this, AppConfig.getInstance().getResString(R.string.cclear_cache_confirm), AppConfig.getInstance().getResString(R.string.clear_cache_title), true);
        clearDialog.setLeftMsg("否");
        clearDialog.setRightMsg("是");
        clearDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearDialog.dismiss();
            }
        });
        clearDialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MSImageLoader.clearImageDiskCache();
                setting_cache.setText("0.0M");
                clearDialog.dismiss();
            }
        });

    }

    private void gotoMarket() {
        String str = "market://details?id=" + getApplicationContext().getPackageName();
        Uri uri = Uri.parse(str);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app store installed; ignore
        }
    }

    @Override
    public void onSuccessUIThread(GetPhoneResp resp, int code) {
        PhoneBindUtils.getInstance().setBindPhoneSuccess(true);
        PhoneBindUtils.getInstance().setBindPhone(resp.cellphoneNumber);
        if (!TextUtils.isEmpty(resp.cellphoneNumber)) {
            bindstatus.setText(R.string.change);
            phoneNum = resp.cellphoneNumber;
            bindType = CHANGE;
        } else {
            bindstatus.setText(R.string.bind);
            bindType = BIND;
        }
    }

    @Override
    public void onFailUIThread(String message, int code, int subCode) {
        // Only the success flag changes; the label and bindType keep what they had.
        PhoneBindUtils.getInstance().setBindPhoneSuccess(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhoneChangedEvent event) {
        // Takes the new number from the event with no network request and puts the row in change
        // mode.
        phoneNum = event.phoneNum;
        bindstatus.setText(R.string.change);
        bindType = CHANGE;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        // Visibility is recomputed first so getBindData sees the now-visible bind row and fetches
        // the number.
        viewVisibility();
        getBindData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BindChangeEvent event) {
        getBindData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FeedbackNumEvent event) {
        showFeedbackRedPoint();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch is matched by id to its own setter and saved at once; any other id is
        // ignored.
        if (R.id.setting_wifi == buttonView.getId()) {
            SettingParamsUtils.getInstance().setWifiSetting(isChecked);
        } else if (R.id.setting_hardware == buttonView.getId()) {
            SettingParamsUtils.getInstance().setHardWareSetting(isChecked);
        } else if (R.id.setting_search_video == buttonView.getId()) {
            SettingParamsUtils.getInstance().setSearchThirdVideoSetting(isChecked);
        } else if (R.id.setting_mark == buttonView.getId()) {
            SettingParamsUtils.getInstance().setMarkSetting(isChecked);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccessUIThread(VersionUpdateResp resp, boolean b) {
        isGetUpdate = true;
        dissmissLoaddingDialog(2);
        isLatest = b;
        this.resp = resp;
        update_point.setVisibility(b?View.GONE:View.VISIBLE);
        isOnclickGetUpdate = false;
    }

    @Override
    public void onFail(String msg, int code, int fromType) {
        // Clearing the flag makes the next tap request again; an empty message becomes the fixed
        // fallback, shown only when a tap started the request.
        isGetUpdate = false;
        dissmissLoaddingDialog(2);
        if(TextUtils.isEmpty(msg)){
            msg = "请求失败";
        }
        if(isOnclickGetUpdate){
            ToastUtil.showToast(msg);
        }
        isOnclickGetUpdate = false;

    }
}
