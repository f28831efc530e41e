/*
 * Shows a centered download dialog with a round progress bar and a cancel label that dismisses it.
 * The one-argument constructor applies the public_dialog style and builds the content. The themed
 * constructor only applies the given theme and does not inflate the layout. setProgress passes
 * values straight to the bar.
 */
package library.mv.com.mscamre.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.widget.RoundProgressBar;

/**
 * Description:FX的下载dialog
 */

public class FxDownLoadingDialog extends Dialog {
    public static final String DIALOG_MESSAGE = "DIALOG_MESSAGE";
    private RoundProgressBar progress_bar_music_loading;
    public FxDownLoadingDialog(Context context) {
        super(context, R.style.public_dialog);
        initView();
    }

    public FxDownLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initView() {
        setContentView(R.layout.fx_down_loading_dialog);
        progress_bar_music_loading = (RoundProgressBar) findViewById(R.id.progress_bar_music_loading);
        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Sets gravity on the window's attribute object so the dialog sits in the center of the
        // screen.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // The back key can cancel the dialog, but touches outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }
    public void setProgress(int pogress){
        progress_bar_music_loading.setProgress(pogress);
    }
}
