/*
 * Shows one web page under a title bar. Callers use either static starter, which puts the URL and
 * an optional title into the intent and adds FLAG_ACTIVITY_NEW_TASK so a non-activity context can
 * launch it. onCreate binds the layout, initWebView reads those extras and loads the URL, and
 * initListener makes the back button finish.
 */
package com.veltatix.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltevio.video360.R;
import com.soltevio.video360.databinding.ActivityPrvacyWebviewBinding;

import ms.refreshlibrary.utils.LogUtils;

public class PrivacyWebviewActivity extends Activity {

    ActivityPrvacyWebviewBinding binding;
    private String mWebPageUrl;

    /**
     * The starters write and initWebView reads these keys, so both sides must keep the same names.
     */
    private static final String PRIVACY_WEBVIEW_KEY_RUL = "PRIVACY_WEBVIEW_KEY_RUL";
    private static final String PRIVACY_WEBVIEW_KEY_TITLE = "PRIVACY_WEBVIEW_KEY_TITLE";
    public static void startPrivacyWebviewActivity(Context context, String webUrl) {
        Intent intent = new Intent(context, PrivacyWebviewActivity.class);
        intent.putExtra(PRIVACY_WEBVIEW_KEY_RUL, webUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LogUtils.i("goWebView==" + webUrl + "==intent==" + intent.toString());
        context.startActivity(intent);
    }

    //带标题
    public static void startPrivacyWebviewActivitys(Context context, String webUrl,String titleStr) {
        LogUtils.i("goWebView==" + webUrl);
        Intent intent = new Intent(context, PrivacyWebviewActivity.class);
        intent.putExtra(PRIVACY_WEBVIEW_KEY_RUL, webUrl);
        intent.putExtra(PRIVACY_WEBVIEW_KEY_TITLE, titleStr);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initWebView and initListener, which reach the views
        // through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_prvacy_webview);
        initWebView();
        initListener();
    }

    private void initWebView() {
        Intent intent = getIntent();
        LogUtils.i("initWebView====intent==" + intent);

        if (intent !=null) {
            mWebPageUrl = intent.getStringExtra(PRIVACY_WEBVIEW_KEY_RUL);
            // From the one-argument starter there is no title extra, so the title view is set from
            // null and shows empty.
            binding.titleTv.setText(intent.getStringExtra(PRIVACY_WEBVIEW_KEY_TITLE));
        }
        binding.prvacyWebviewContent.loadUrl(mWebPageUrl);
        // For navigations from the page, shouldOverrideUrlLoading loads each URL into this same
        // view and returns true, so links stay inside this activity.
        binding.prvacyWebviewContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("", "shouldOverrideUrlLoading==url==" + url);
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void initListener() {
        binding.fusionMediaBackBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
