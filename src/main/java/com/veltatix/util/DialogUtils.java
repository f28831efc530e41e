/*
 * Shows a two-button ShareDialog in one call. The title and describe values fill the header and
 * body, operating labels the confirm button, the cancel label is fixed, and clicks go to
 * dialogClickListener.
 */
package com.veltatix.util;

import android.content.Context;

import com.veltatix.widget.ShareDialog;

public class DialogUtils {
    public static void showDialog(Context context,String title,String describe,String operating,ShareDialog.OnDialogClickListener dialogClickListener){
        new ShareDialog.Builder(context)
                .setVisBtn(true)
                .setVisContent(true)
                .setContent(describe)
                .setTitle(title)
                .setCancelBtn("取消")
                .setConfirmBtn(operating)
                .setOnDialogListener(dialogClickListener)
                .create()
                .show();
    }
}
