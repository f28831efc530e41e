/*
 * Static helpers for copying text to the clipboard, shortening counts, opening the app's system
 * settings page, refreshing the media store for a file path, and showing overdue dialogs driven by
 * the logged-in user's team fields. deleteFile and syncFile both hand the path to
 * SingleMediaScanner. showMediaOverdueTips picks one of the two dialog methods.
 */
package library.mv.com.mssdklibrary.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.user.UserInfo;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;

public class Utils {

    public static void onClickCopy(Context context, String speech) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(speech);
    }

    /**
     * 将数字转换成万、千
     */
    public static String getStringFromNumCapital(int value) {
        // Integer division truncates before floor, so 25300 becomes "2W+" and 1500 becomes "1K+";
        // values under 1000, including negatives, are returned as plain digits.
        String num = value + "";
        if (value >= 10000) {
            num = (int) Math.floor(value / 10000) + "W+";
        } else if (value >= 1000) {
            num = (int) Math.floor(value / 1000) + "K+";
        }
        return num;
    }

    public static void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (Build.VERSION.SDK_INT >= 9) {
            // From API 9 the app details settings screen is opened with a package URI naming this
            // application.
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(localIntent);
    }

    public static void deleteFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            try {
                if (file.exists()) {
                    // After deleting, the path is scanned so the media store can drop its entry.
                    // Any exception from the check, the delete or the scanner setup is caught and
                    // ignored, and a missing file is skipped.
                    file.delete();
                    new SingleMediaScanner(AppConfig.getInstance().getContext(), filePath);
                }
            } catch (Exception ex) {

            }
        }
    }

    public static void syncFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            try {
                if (file.exists()) {
                    // Scans an existing file so the media store picks up its current state; empty
                    // paths and missing files do nothing.
                    new SingleMediaScanner(AppConfig.getInstance().getContext(), filePath);
                }
            } catch (Exception ex) {

            }
        }
    }

    public static void showMediaMemberOverdue(Context context) {
        final CommonDialogNew dialogNew = new CommonDialogNew(context, "很抱歉，由于您的融媒体包已到期，融媒体权益已被关闭。请联系客服续费融媒体包。", "提示", true);
        dialogNew.setRightMsg("确定");
        // Only the right button remains, and its click just dismisses the dialog.
        dialogNew.hideLeftBtn();
        dialogNew.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogNew.dismiss();
            }
        });
        dialogNew.show();
    }

    public static void showMediaMemberTrialOverdue(Context context) {
        final CommonDialogNew dialogNew = new CommonDialogNew(context, "您的融媒体包试用已经到期。请联系客服购买融媒体包。\n试用到期后，无法使用融媒体包专属功能，且团队成员和云端素材库资料仅为您保存15天，请及时开通正式服务。", "试用已经到期", true);
        dialogNew.setRightMsg("确定");
        dialogNew.hideLeftBtn();
        dialogNew.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogNew.dismiss();
            }
        });
        dialogNew.show();
    }

    public static boolean showMediaOverdueTips(Context context) {
        //试用
        if (UserInfo.getUser().getUserInfo().rmt_team_type == 2) {
            if (UserInfo.getUser().getUserInfo().rmt_trial_status == 5) {
                showMediaMemberTrialOverdue(context);
                return true;
            }
        } else if (UserInfo.getUser().getUserInfo().rmt_team_type == 1) {
            if (UserInfo.getUser().getUserInfo().rmt_state == 5) {
                showMediaMemberOverdue(context);
                return true;
            }
        }
        return false;
    }
}
