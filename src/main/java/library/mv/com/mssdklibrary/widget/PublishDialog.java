/*
 * Non-cancelable progress dialog for video generation or upload: it shows a percentage and a
 * progress view, and its cancel button dismisses it and notifies CancelUploadCallback. Its views
 * are looked up in onCreate, which runs on the first show, so the null-checked setters do nothing
 * when called before that.
 */
package library.mv.com.mssdklibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.ui.CreateVideoProgressView;

public class PublishDialog extends Dialog {
    private TextView progressbar;
    private TextView uploadTitle;
    private CreateVideoProgressView cvpv_progress;
    private RelativeLayout cancel_upload;
    CancelUploadCallback callback;
    private TextView dialog_title;
    private boolean isTips=true;//默认是显示提示语

    public PublishDialog(@NonNull Context context) {
        super(context);
    }

    public PublishDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public PublishDialog(@NonNull Context context, int themeResId,boolean isTips) {
        super(context, themeResId);
        this.isTips=isTips;

    }

    protected PublishDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * When true, show() returns without displaying the dialog.
     */
    private boolean cancelFlag=false;// 默认是显示

    public void setCancelFlag(boolean cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    @Override
    public void show() {
        if(!cancelFlag){
            super.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);//按下返回键和dialog以外的位置，dialog都不消失
        setContentView(R.layout.publish_dialog);
        progressbar = findViewById(R.id.progressbar);
        uploadTitle = findViewById(R.id.uploadTitle);
        cvpv_progress = findViewById(R.id.cvpv_progress);
        dialog_title = findViewById(R.id.dialog_title);
        cancel_upload = findViewById(R.id.cancel_upload);
        tv_vivo_oppo=findViewById(R.id.tv_vivo_oppo);
        // Dismisses first, which also stops the progress view, then calls the callback if one is
        // set.
        cancel_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (callback != null) {
                    callback.cancelUpload();
                }
            }
        });
        // onCreate writes this default text, and setTitle calls made before the first show find no
        // view, so setTitle only takes effect after the dialog has been shown.
        if(uploadTitle!=null){
            uploadTitle.setText("生成过程中为避免失败，请不要切换到桌面或其他app");
        }
    }

    public void setCallback(CancelUploadCallback callback) {
        this.callback = callback;
    }

    public void hideDialog(){
        if(cancel_upload!=null){
            cancel_upload.setVisibility(View.GONE);
        }
    }

    /**
     * progress is a fraction: it goes to the progress view unchanged and is shown as a truncated
     * percentage, e.g. 0.456 displays 45%.
     */
    public void setProgress(float progress) {
        if (cvpv_progress != null) {
            cvpv_progress.setCurrentPosition(progress);
        }
        if (progressbar != null) {
            progressbar.setText((int) (progress * 100) + "%");
        }
    }

    /**
     * With a String argument this overload is chosen over Dialog.setTitle(CharSequence), so it
     * changes the hint text, not the window title.
     */
    public void setTitle(String content) {
        if (uploadTitle != null) {
            uploadTitle.setText(content);
        }
    }

    public void setDialogTitle(String title) {
        if (dialog_title != null) {
            dialog_title.setText(title);
        }
    }

    /**
     * The progress view is stopped after every dismiss, including the one triggered by the cancel
     * button.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (cvpv_progress != null) {
            cvpv_progress.stop();
        }
    }

    public interface CancelUploadCallback {
        void cancelUpload();
    }
    private TextView tv_vivo_oppo;
}
