/*
 * Reports a load outcome for a URL and view: a Glide GlideDrawable on success, or a reason text on
 * failure.
 */
package com.veltatix.baselibrary.core.image.Interface;

import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public interface LoadingGifListener {
    void onLoadingComplete(String url, View imageView, GlideDrawable loadedImage);

    void onLoadingFailed(String url, View imageView, String failReason);
}
