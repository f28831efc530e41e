/*
 * Reports an image load's outcome for a URL and view: the Bitmap on success, or a reason text on
 * failure.
 */
package com.veltatix.baselibrary.core.image.Interface;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener {
    void onLoadingComplete(String url, View imageView, Bitmap loadedImage);

    void onLoadingFailed(String url, View imageView, String failReason);
}
