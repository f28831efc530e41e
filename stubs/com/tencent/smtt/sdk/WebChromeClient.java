// Stand-in for the TBS browser-chrome callbacks (com.tencent.smtt.sdk.WebChromeClient).
// com.tencent.smtt.sdk.WebView calls these from the system WebView's own callbacks.
package com.tencent.smtt.sdk;

import android.content.Intent;
import android.net.Uri;

public class WebChromeClient {

    /** What the page asks of a file chooser; hands on to the system WebView's parameters. */
    public static class FileChooserParams {
        /**
         * Exposes only createIntent and getAcceptTypes. Android's parameters also offer getMode,
         * getTitle and isCaptureEnabled.
         */
        private final android.webkit.WebChromeClient.FileChooserParams params;

        FileChooserParams(android.webkit.WebChromeClient.FileChooserParams params) {
            this.params = params;
        }

        public Intent createIntent() {
            return params.createIntent();
        }

        public String[] getAcceptTypes() {
            return params.getAcceptTypes();
        }
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }
}
