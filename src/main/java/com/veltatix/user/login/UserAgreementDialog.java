/*
 * Dialog that shows the user agreement page in a WebView and keeps the agree button disabled until
 * the page has loaded and a short countdown has run. While the page loads, a spinner overlay is
 * shown by onPageStarted and hidden by onPageFinished or at full progress. A load error swaps the
 * WebView for an error layout, and tapping that layout reloads the page. onPageFinished starts the
 * countdown, and mHandler ticks it down once a second, updating the button label until it enables
 * the button. Callers attach the actual button actions through the setter methods.
 */
package com.veltatix.user.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.ui.MSWebView.ZDVideoEnabledWebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class UserAgreementDialog extends Dialog {
    /**
     * Countdown value shared by onPageFinished and mHandler. Nothing resets it, so a later page
     * finish resumes from wherever it stopped.
     */
    int seconds = 3;
    private WebView content_tv;
    private RelativeLayout load_rl;
    private ImageView ptr_id_spinner;
    private RelativeLayout load_error_rl;
    private AnimationDrawable animationDrawable;
    private TextView mLeftButton, mRightButton;
    private LinearLayout dialog_cancel_ll;

    /**
     * On each tick, while seconds is above 1, it decrements, relabels the button and schedules the
     * next tick; removeMessages keeps only one tick queued. Trace from 3: the labels show (2),
     * then (1), then the next tick finds 1, shows plain 同意 and enables the button, about three
     * seconds after load.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (seconds > 1) {
                seconds--;
                mRightButton.setText("同意(" + seconds + ")");
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                mHandler.removeMessages(0);
                mRightButton.setText("同意");
                mRightButton.setEnabled(true);
            }
        }
    };
    private Context mContext;

    public UserAgreementDialog(Context context) {
        this(context, true);
    }

    public UserAgreementDialog(Context context, boolean cancelable) {
        // The layout must be set before init, because init looks up every view with findViewById.
        super(context, R.style.public_dialog);
        setContentView(R.layout.user_agreement_dialog);
        mContext = context.getApplicationContext();
        init(context);
        setCancelable(cancelable);
    }

    private void init(Context context) {
        // Touching outside never dismisses the dialog, whatever cancelable says; the back key
        // follows cancelable.
        setCanceledOnTouchOutside(false);
        mLeftButton = (TextView) findViewById(R.id.dialog_cancel);
        mRightButton = (TextView) findViewById(R.id.dialog_ok);
        dialog_cancel_ll = (LinearLayout) findViewById(R.id.dialog_cancel_ll);
        content_tv = (WebView) findViewById(R.id.content_tv);
        load_error_rl = (RelativeLayout) findViewById(R.id.load_error_rl);
        ptr_id_spinner = (ImageView) findViewById(R.id.ptr_id_spinner);
        load_rl = (RelativeLayout) findViewById(R.id.load_rl);
        // Stays disabled until mHandler's countdown ends.
        mRightButton.setEnabled(false);
        // Retry: reloads the agreement page and undoes the visibility changes made by
        // onReceivedError.
        load_error_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_tv.loadUrl("https://m.app.example/agreement/userAgreement.html");
                load_error_rl.setVisibility(View.GONE);
                content_tv.setVisibility(View.VISIBLE);
            }
        });
        initWebView();
    }

    private void initWebView() {
        // 获取webview的settings
        WebSettings settings = content_tv.getSettings();
        // 设置支持javascript
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        // 支持显示视屏
        settings.setPluginState(WebSettings.PluginState.ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 0：允许混合内容
            settings.setMixedContentMode(0);
        }
        settings.setDomStorageEnabled(true);// 开启DOM
        settings.setSupportMultipleWindows(true);// 多窗口
        settings.setAllowFileAccess(true);// 设置可以访问文件
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不加载缓存内容
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 是否允许JS打开新窗口
        settings.setAppCacheMaxSize(Long.MAX_VALUE);// 设置缓冲大小，无上限

        content_tv.setNetworkAvailable(true);
        // Hides the overlay at full progress, as onPageFinished also does. Both check
        // animationDrawable for null because it is only set once a page has started.
        content_tv.setWebChromeClient(new ZDVideoEnabledWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    load_rl.setVisibility(View.GONE);
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                }
            }
        });
        content_tv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                load_rl.setVisibility(View.VISIBLE);
                // The cast requires load_round_white to be an animation drawable; the spinner
                // restarts on every page start.
                ptr_id_spinner.setImageResource(R.drawable.load_round_white);
                animationDrawable = (AnimationDrawable) ptr_id_spinner.getDrawable();
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                load_rl.setVisibility(View.GONE);
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                // 当加载完毕后的动作
                mRightButton.setText("同意(" + seconds + ")");
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // view is the agreement WebView. It is hidden so that only the error layout shows
                // until that layout is tapped.
                view.setVisibility(View.GONE);
                load_error_rl.setVisibility(View.VISIBLE);
            }
        });

        // webview不显示滚动条
        content_tv.setHorizontalScrollBarEnabled(false);
        content_tv.setVerticalScrollBarEnabled(false);
        content_tv.loadUrl("https://m.app.example/agreement/userAgreement.html");
    }

    public void setLeftButtonOnClickListener(View.OnClickListener onClickListener) {
        mLeftButton.setOnClickListener(onClickListener);
    }

    public void setRightButtonOnClickListener(View.OnClickListener onClickListener) {
        mRightButton.setOnClickListener(onClickListener);
    }

    public void setLeftMsg(String msg) {
        mLeftButton.setText(msg);
    }

    /**
     * Text set here is replaced by the countdown label once a page finishes loading.
     */
    public void setRightMsg(String msg) {
        mRightButton.setText(msg);
    }
}
