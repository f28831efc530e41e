/*
 * Modal progress dialog for a long-running job. The caller sets a callback and flags, calls
 * show(), then pushes progress fractions that drive both a progress view and a percentage label.
 * The views exist only after onCreate, which Dialog runs on first show, so setters called earlier
 * do nothing. Tapping the cancel label dismisses the dialog, which stops the progress view, and
 * then notifies the callback.
 */
package library.mv.com.mssdklibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.veltatix.util.NvDeviceInfoUtils;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.ui.CreateVideoProgressView;

public class UploadDialog extends Dialog {
    private TextView progressbar;
    private TextView uploadTitle;
    private TextView cancel_upload;
    private CreateVideoProgressView cvpv_progress;
    private TextView tv_vivo_oppo;
    CancelUploadCallback callback;
    /**
     * Decides whether onCreate may show the brand-specific hint line; only the three-argument
     * constructor changes it.
     */
    private boolean isTips = true;
    /**
     * When true, show() becomes a no-op, so a dialog flagged before showing never appears.
     */
    private boolean cancelFlag = false;

    public UploadDialog(@NonNull Context context) {
        super(context);
    }

    public UploadDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public UploadDialog(@NonNull Context context, int themeResId, boolean isTips) {
        super(context, themeResId);
        this.isTips = isTips;
    }

    protected UploadDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setCancelFlag(boolean cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    @Override
    public void show() {
        if (!cancelFlag) {
            super.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back key and outside taps cannot close the dialog, so only the cancel label or a
        // dismiss() call does. This also overrides any cancelable value passed to the protected
        // constructor.
        setCancelable(false);
        setContentView(R.layout.upload_dialog);
        progressbar = (TextView) findViewById(R.id.progressbar);
        uploadTitle = (TextView) findViewById(R.id.uploadTitle);
        cvpv_progress = (CreateVideoProgressView) findViewById(R.id.cvpv_progress);
        cancel_upload = (TextView) findViewById(R.id.cancel_upload);
        tv_vivo_oppo = (TextView) findViewById(R.id.tv_vivo_oppo);
        cancel_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first stops the progress view before the callback runs.
                dismiss();
                if (callback != null) {
                    callback.cancelUpload();
                }
            }
        });
        if (isTips) {
            // The hint shows only when the lowercased device brand contains one of two brand
            // strings.
            if (NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("vivo") ||
                    NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("oppo")) {
                tv_vivo_oppo.setVisibility(View.VISIBLE);
            } else {
                tv_vivo_oppo.setVisibility(View.GONE);
            }
        } else {
            tv_vivo_oppo.setVisibility(View.GONE);
        }
        // Always installs a fixed default message; setTitle can replace it only after this point.
        if (uploadTitle != null) {
            uploadTitle.setText("生成过程中为避免失败，请不要切换到桌面或其他app");
        }
    }

    public void setCallback(CancelUploadCallback callback) {
        this.callback = callback;
    }

    public interface CancelUploadCallback {
        void cancelUpload();
    }

    /**
     * Expects a fraction. The label truncates toward zero, so 0.456 shows 45% and 1.0 shows 100%.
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
     * Overloads Dialog.setTitle for String arguments and writes into the layout's title view, not
     * the window title.
     */
    public void setTitle(String title) {

        if (uploadTitle != null) {
            uploadTitle.setText(title);
        }
    }

    public void setCancel_upload(String cancelText) {

        if (cancel_upload != null) {
            cancel_upload.setText(cancelText);
        }
    }

    /**
     * The null check covers a dismiss() before onCreate has run.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (cvpv_progress != null) {
            cvpv_progress.stop();
        }
    }
}
