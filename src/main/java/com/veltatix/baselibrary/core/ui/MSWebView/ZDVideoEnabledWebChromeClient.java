package com.veltatix.baselibrary.core.ui.MSWebView;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * The chrome client the app's web pages share; pages override what they need (progress, file
 * choosing).
 */
public class ZDVideoEnabledWebChromeClient extends WebChromeClient {
}
