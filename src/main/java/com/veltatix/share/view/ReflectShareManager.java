/*
 * Maps a numeric theme flag to a share style, with 1 giving the white theme and any other value
 * the black one. It then opens ShareView with the given title, content, URLs, a false flag and the
 * code 21.
 */
package com.veltatix.share.view;

import android.content.Context;

public class ReflectShareManager {

    public void startShare(Context context, Integer theme, String shareTitle, String shareContent, String shareUrl, String shareImageUrl) {
        int mTheme = theme.intValue() == 1 ? ShareContants.White_Theme : ShareContants.Black_Theme;
        ShareView.start(context, mTheme, false, shareTitle, shareContent, shareUrl, shareImageUrl, 21);
    }
}
