/*
 * Centred dialog that shows a version name and HTML-formatted release notes, with a confirm button
 * and a cancel button. Confirm passes the download URL and expected MD5 to the shared
 * AppUpdateService, which downloads and installs in the background, and then closes the dialog.
 * Cancel only closes it. Two static helpers try to open an app's page in vendor app stores and
 * report whether an activity was started.
 */
package com.veltatix.update;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;

public class VersionUpdateDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private TextView dialog_ok;
    private TextView dialog_cancel;
    private TextView content_1;
    private TextView tv_version;

    private String explain;
    private String downLoadUrl;
    private String downPkgMd5;
    private String versionName;

    public VersionUpdateDialog(@NonNull Context context, String explain, String downLoadUrl, String downPkgMd5, String versionName) {
        super(context, R.style.public_dialog);
        mContext = context;
        this.explain = explain;
        this.downLoadUrl = downLoadUrl;
        this.downPkgMd5 = downPkgMd5;
        this.versionName = versionName;
        initView();
    }

    /**
     * Window attributes are set before setContentView, so the layout fills a centred, wrap-content
     * window with no decor padding. The back key closes the dialog, but a touch outside does not.
     */
    public void initView() {
        Window window = getWindow();
        window.getAttributes().gravity = Gravity.CENTER;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
        setContentView(R.layout.view_versionupdate);
        dialog_ok = (TextView) findViewById(R.id.dialog_ok);
        dialog_cancel = (TextView) findViewById(R.id.dialog_cancel);
        content_1 = (TextView) findViewById(R.id.content_1);
        tv_version = (TextView) findViewById(R.id.tv_version);

        dialog_ok.setOnClickListener(this);
        dialog_cancel.setOnClickListener(this);
        tv_version.setText("版本"+versionName);
        // explain is rendered as HTML markup, and the scrolling movement method lets long notes
        // scroll inside the text view.
        content_1.setText(Html.fromHtml(explain));
        content_1.setMovementMethod(ScrollingMovementMethod.getInstance()); // 设置可滚动
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }
    /**
     * The dialog closes even when download returns early, either because the URL or hash is empty
     * or because a download for the same URL is already running.
     */
    private void gotoMarket() {
        AppUpdateService.getInstance(mContext).download(downLoadUrl,downPkgMd5);
        dismiss();
    }


    /**
     * 跳转到三星市场
     * @param pkg 要跳转的app的包名
     * @return 是否成功跳到三星市场
     */
    public static boolean goToSamsungMarket(Context context, String pkg) {
        // Restricted to one store package, so startActivity throws ActivityNotFoundException when
        // that store is absent. The method then returns false instead of opening a browser.
        Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + pkg);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.sec.android.app.samsungapps");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 跳转到索尼市场
     * @param pkg 要跳转的app的包名
     * @return 是否成功跳到索尼市场
     */
    public static boolean goToSonyMarket(Context context, String pkg) {
        // No package is set, so any app that handles the web URL, such as a browser, can open it;
        // any exception makes the method return false.
        Uri uri = Uri.parse("http://m.sonyselect.cn/" + pkg);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; clicks from other views are ignored.
        if (R.id.dialog_ok == v.getId()) {
            gotoMarket();
        } else if (R.id.dialog_cancel == v.getId()) {
            dismiss();
        }
    }
}
