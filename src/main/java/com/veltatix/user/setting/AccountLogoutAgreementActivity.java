/*
 * Shows the account-cancellation agreement from a bundled HTML asset and lets the user submit or
 * cancel the request. Checking the agreement box toggles whether submit is enabled, and tapping
 * submit calls LoginModel.accountLogout. When the server answers errNo 0, a one-button dialog
 * appears; confirming it logs out locally and starts the main screen with task-clearing flags. Any
 * other outcome shows a toast and leaves this screen open. Cancel posts an
 * AccountLogoutCancelEvent before closing, while the back arrow closes without posting anything.
 */
package com.veltatix.user.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.ui.MSWebView.ZDVideoEnabledWebChromeClient;
import com.veltatix.baselibrary.core.ui.MSWebView.ZDVideoEnabledWebView;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.login.LoginModel;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.AlphaImageView;
import com.veltatix.widget.CommonDialogNew;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;

public class AccountLogoutAgreementActivity extends BaseAcivity implements View.OnClickListener {
    private AlphaImageView iv_title_back;
    private ZDVideoEnabledWebView content_tv;
    private CheckBox tv_account_agreemnet;
    private TextView tv_submit_account_logout_cancel;
    private TextView tv_submit_account_logout;
    /**
     * Created in initData and used only when submit is tapped.
     */
    private LoginModel loginModel;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_account_logout_agreement;
    }

    @Override
    public void initView() {
        super.initView();
        iv_title_back = (AlphaImageView) findViewById(R.id.iv_title_back);
        content_tv = (ZDVideoEnabledWebView) findViewById(R.id.web_view_a);
        tv_account_agreemnet = (CheckBox) findViewById(R.id.tv_account_agreemnet);
        tv_submit_account_logout_cancel = (TextView) findViewById(R.id.tv_submit_account_logout_cancel);
        tv_submit_account_logout = (TextView) findViewById(R.id.tv_submit_account_logout);
    }

    @Override
    public void initListener() {
        super.initListener();
        iv_title_back.setOnClickListener(this);
        tv_submit_account_logout_cancel.setOnClickListener(this);
        tv_submit_account_logout.setOnClickListener(this);
        // The enabled state follows every check change, so unchecking disables submit again.
        tv_account_agreemnet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tv_submit_account_logout.setEnabled(isChecked);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Must exist before any submit tap, since logouAccount calls it without a null check.
        loginModel = new LoginModel();
        initWebView();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields assigned in initView.
        if (v == tv_submit_account_logout) {
            logouAccount();
        } else if (v == tv_submit_account_logout_cancel) {
            // Only the cancel button posts this event; the back arrow finishes without it, so
            // subscribers hear only about explicit cancels.
            EventBus.getDefault().post(new AccountLogoutCancelEvent());
            AccountLogoutAgreementActivity.this.finish();
        } else if (v == iv_title_back) {
            AccountLogoutAgreementActivity.this.finish();
        }
    }

    private void goMainActivity() {
        Intent intent = new Intent();
        try {
            // The target is looked up by name at runtime, so no compile-time reference is needed.
            // If the class is absent, the exception is caught, nothing starts, and this screen
            // stays open because finish is never reached.
            intent.setClass(this, Class.forName("com.ms.app.activity.MainNewActivity"));
            intent.putExtra("selected_tab", 1);
            intent.putExtra("isAccountLogout", true);
            // CLEAR_TOP removes activities above an existing instance of the target, and NEW_TASK
            // allows it to start as a new task root when needed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void logouAccount() {
        loginModel.accountLogout(new IUICallBack<PublicDataResp>() {
            @Override
            public void onSuccessUIThread(PublicDataResp resp, int requestCode) {
                // Only errNo 0 counts as success. A success callback carrying a nonzero errNo
                // still ends in the failure toast.
                if (resp.errNo == 0) {
                    CommonDialogNew dialogNew = new CommonDialogNew(AccountLogoutAgreementActivity.this, "注销将在7日内完成，在此期间若您再次主动登录该账号，则会自动终止账号注销流程。", "注销申请成功", false);
                    // With the left button hidden, the right button is the dialog's one action.
                    dialogNew.hideLeftBtn();
                    dialogNew.setRightButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Order matters: the dialog is dismissed, the local session is
                            // cleared, and only then is the main screen started and this activity
                            // finished.
                            dialogNew.dismiss();
                            loginModel.logout();
                            goMainActivity();
                        }
                    });
                    dialogNew.show();
                } else {
                    ToastUtil.showToast("注销失败");
                }
            }

            @Override
            public void onFailUIThread(String msg, int requestCode, int errNo) {
                // TextUtils.isEmpty covers both null and empty msg, falling back to the generic
                // failure text.
                ToastUtil.showToast(TextUtils.isEmpty(msg) ? "注销失败" : msg);
            }
        });
    }

    /**
     * Sets up the web view for the static agreement page. JavaScript and DOM storage are on,
     * caching is off, the page is fitted to the viewport, and scroll bars are hidden.
     */
    private void initWebView() {
        WebSettings webSettings = content_tv.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);// 支持插件

        // The mixed-content setting is applied only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(0);//5.0以上开启混合模式加载
        }

        webSettings.setDomStorageEnabled(true);// 设置使用dom storage

        webSettings.setSupportMultipleWindows(true);// 设置支持多窗口
        webSettings.setAllowFileAccess(true);// 设置启用或禁止访问文件数据
        // 设置网页缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置JS可以打开新窗口
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);// 设置Application Caches缓存目录的最大空间

        content_tv.setNetworkAvailable(true);

        // Both clients override callbacks only to call super, so page loading behaves as the
        // library default.
        content_tv.setWebChromeClient(new ZDVideoEnabledWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        content_tv.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
            }
        });

        content_tv.setHorizontalScrollBarEnabled(false);// 水平不显示
        content_tv.setVerticalScrollBarEnabled(false); // 垂直不显示
        // Loaded from the app's bundled assets, so the agreement text needs no network.
        content_tv.loadUrl("file:///android_asset/account_logou_agreemnet.html");// 加载需要显示的网页

    }
}
