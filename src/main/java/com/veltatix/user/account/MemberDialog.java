/*
 * Dialog with a share button and a close button. Share opens ShareView in the white theme with
 * fixed escaped text, a share page URL built from the https management URL, and an icon URL built
 * from the plain management URL. Close only dismisses.
 */
package com.veltatix.user.account;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.share.view.ShareContants;
import com.veltatix.share.view.ShareView;

public class MemberDialog extends Dialog {

    private TextView share;

    private ImageView close;

    private Context mContext;

    public MemberDialog(Context context) {
        // Defaults to a cancelable dialog.
        this(context, true);
    }

    public MemberDialog(Context context, boolean cancelable) {
        super(context, R.style.public_dialog);
        setContentView(R.layout.view_member_dialog);
        mContext = context.getApplicationContext();
        init(context);
        // Cancelable is applied after init. Touches outside the dialog never cancel it, because
        // init turns that off in every case.
        setCancelable(cancelable);
    }

    private void init(Context context) {
        setCanceledOnTouchOutside(false);
        share = (TextView) findViewById(R.id.share);
        close = (ImageView) findViewById(R.id.close);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ShareView starts from the AppConfig context, not the dialog's context.
                ShareView.start(AppConfig.getInstance().getContext(),ShareContants.White_Theme, true, "\u54c7\u3001\u6211\u83b7\u5f97\u4e86\u9ad8\u6e05\u53d1\u5e03\u7279\u6743\uff01", "\u6211\u73b0\u5728\u662f\u5c0a\u8d35\u7684\u4e91\u7f8e\u6444\u4f1a\u5458\uff0c\u5feb\u6765\u52a0\u5165\u6211\u4eec\u5427",
                        AppConfig.getInstance().getmanagementUrl_https() + "/goodsmemberintro/membersharepage.html",AppConfig.getInstance().getmanagementUrl()+"/veltatix/clientshare/share_icon.png");
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
