/*
 * Tells the user that a file format is not supported and offers a "don't remind me again" toggle,
 * stored in shared preferences under the key isNoNotify. createDialog is the only way to build the
 * dialog and returns null once the user has opted out, so callers must check for null before
 * calling show.
 */
package com.ms.app.fusionmedia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.MSSharePreference;

/**
 * <pre>
 *     desc  : 不支持的文件格式提示框
 * </pre>
 */
public class NotifyFormatNoSupportDialog extends Dialog {

    private Context mContext;

    /**是否下次不再提示*/
    private boolean isSelected = false;
    /**下次不再提示选项*/
    private LinearLayout next_notify_ll;

    private NotifyFormatNoSupportDialog(Context context, boolean isCancelable) {
        super(context, R.style.public_dialog);
        setContentView(R.layout.dialog_fusion_nosupport_format);
        mContext = context.getApplicationContext();
        init(context);
        // The same flag controls both back-key cancel and closing on an outside touch.
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isCancelable);
    }

    private void init(Context context) {
        next_notify_ll = (LinearLayout) findViewById(R.id.next_notify_ll);
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NotifyFormatNoSupportDialog.this.dismiss();
            }
        });
        findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel never saves anything, and this call writes only true, so once saved the
                // opt-out is never undone by this dialog.
                if (isSelected) {
                    setNoNotify(true);
                }
                NotifyFormatNoSupportDialog.this.dismiss();
            }
        });
        next_notify_ll.setOnClickListener(new View.OnClickListener() {//不再提醒

            @Override
            public void onClick(View v) {
                isSelected = !isSelected;
                // The selected state on the row is what makes the toggle look checked.
                next_notify_ll.setSelected(isSelected);
            }
        });
    }

    private static boolean isSetNoNotify() {
        return MSSharePreference.getInstance().getBoolean("isNoNotify", false);
    }

    /**
     * 设置下次不再提醒
     */
    private void setNoNotify(boolean isNoNotify) {
        MSSharePreference.getInstance().saveBoolean("isNoNotify",isNoNotify);
    }



    public static NotifyFormatNoSupportDialog createDialog(Context context,boolean isCancelable) {
        if (!isSetNoNotify()) {
            return new NotifyFormatNoSupportDialog(context,isCancelable);
        }
        return null;
    }
}
