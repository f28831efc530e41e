// Stand-in for the X5 core's WebView extension (com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension).
// The X5 core is never loaded, so WebView.getX5WebViewExtension() returns null.
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {
    void setScrollBarFadingEnabled(boolean enabled);
}
