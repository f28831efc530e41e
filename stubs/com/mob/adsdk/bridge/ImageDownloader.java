// Stand-in for com.mob.adsdk.bridge.ImageDownloader, part of the MobAD SDK: saves an ad image into
// the image cache and returns the file's path.
package com.mob.adsdk.bridge;

import android.content.Context;

import com.mob.adsdk.download.ResourceDownloader;
import com.mob.tools.utils.ResHelper;

public class ImageDownloader {

    public static String download(Context context, String url) throws Throwable {
        return ResourceDownloader.download(context, url, ResHelper.getCachePath(context, "images"));
    }
}
