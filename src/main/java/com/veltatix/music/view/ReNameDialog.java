/*
 * Rename dialog for music that passes the cancelable flag and current name straight to
 * CreateMusicNameDialog and adds nothing of its own.
 */
package com.veltatix.music.view;

import android.content.Context;

import library.mv.com.mssdklibrary.music.videomusic.CreateMusicNameDialog;

/**
 * 音乐重命名对话框，与编辑库的 CreateMusicNameDialog 相同。
 */
public class ReNameDialog extends CreateMusicNameDialog {

    public ReNameDialog(Context context, boolean cancelable, String reNameText) {
        super(context, cancelable, reNameText);
    }
}
