/*
 * Full-screen dialog that shows the extraction percentage on a round progress bar and offers a
 * cancel button. The cancel button reports to the registered callback before it closes the dialog.
 */
package library.mv.com.mssdklibrary.music.videomusic;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.widget.RoundProgressBar;

public class GetMusicProgressDialog extends Dialog {

    private RoundProgressBar progress_bar;
    private TextView cancel_upload;
    private boolean isCanceling = false;
    CancelUploadCallback callback;
    private int state;


    /**
     * The window is set to match the parent with zero decor padding so the overlay covers the
     * whole screen.
     */
    public GetMusicProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(attributes);
    }

    @Override
    public void show() {
        super.show();
        // On the first show, state is still 0 and the bar is left as it is; after setState gives
        // it a non-zero value, each later show resets the bar to 0.
        if (state != 0) {
            resetView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key cannot close the dialog, so the cancel button is the only way to close it
        // from the user side.
        setCancelable(false);
        setContentView(R.layout.dialog_progress_getmusic);
        progress_bar = (RoundProgressBar) findViewById(R.id.progress_bar);
        cancel_upload = (TextView) findViewById(R.id.cancel_upload);
        cancel_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.cancelUpload();
                }
                dismiss();
            }
        });

    }


    public interface CancelUploadCallback {
        public void cancelUpload();
    }

    public void setCallback(CancelUploadCallback callback) {
        this.callback = callback;
    }

    public void setState(int state) {
        this.state = state;
        // Only a state of 5 resets the bar at once; any other value only changes what later show()
        // calls do.
        if (this.state == 5) {
            resetView();
        }
    }

    private void resetView() {
        setProgress(0);
    }

    public void setProgress(float percentProgress) {
        // The bar exists only after onCreate runs on the first show; earlier calls are ignored,
        // and fractions are truncated to whole percents.
        if (progress_bar != null)
            progress_bar.setProgress((int) (percentProgress));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
