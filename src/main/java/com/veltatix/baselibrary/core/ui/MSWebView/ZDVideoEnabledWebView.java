/*
 * Subclasses the com.tencent.smtt.sdk WebView to give layouts a named type; both constructors pass
 * straight to it and add no settings.
 */
package com.veltatix.baselibrary.core.ui.MSWebView;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The web view of the app's agreement and help pages; the pages set it up themselves.
 */
public class ZDVideoEnabledWebView extends WebView {

    public ZDVideoEnabledWebView(Context context) {
        super(context);
    }

    public ZDVideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
