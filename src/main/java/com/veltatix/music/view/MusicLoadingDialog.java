/*
 * Progress dialog for music downloads that only forwards its context to DownLoadingDialog and
 * inherits all its behaviour.
 */
package com.veltatix.music.view;

import android.content.Context;

import library.mv.com.newactivie.newyear.view.DownLoadingDialog;

/**
 * 音乐下载中的进度对话框，与 DownLoadingDialog 相同。
 */
public class MusicLoadingDialog extends DownLoadingDialog {

    public MusicLoadingDialog(Context context) {
        super(context);
    }
}
