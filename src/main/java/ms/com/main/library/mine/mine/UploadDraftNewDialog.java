/*
 * Full-screen, non-cancelable dialog with a single round progress bar and a cancel icon.
 * setPregress maps stage progress onto the bar. A cancel tap in stages 2 to 4 calls
 * CancelUploadCallback and then closes the dialog. Showing the dialog again after a state has been
 * set, or setting state 5, resets the bar to 0.
 */
package ms.com.main.library.mine.mine;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import library.mv.com.mssdklibrary.widget.RoundProgressBar;

import ms.com.main.library.R;

public class UploadDraftNewDialog extends Dialog {

    private ImageView cancel_upload;
    CancelUploadCallback callback;
    private int state; //1.转码中 2.草稿打包上传 3.视频转码上传 4.终极版本上传
    private boolean isCanceling = false;
    private RoundProgressBar progress_bar;

    public UploadDraftNewDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        WindowManager.LayoutParams mLayoutParams = getWindow().getAttributes();
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(mLayoutParams);

    }

    @Override
    public void show() {
        super.show();
        // super.show builds the views on the first show, so the bar exists by the time resetView
        // zeroes it.
        if (state != 0) {
            resetView();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(R.layout.dialog_draft_upload_new);
        progress_bar = findViewById(R.id.progress_bar);
        cancel_upload = findViewById(R.id.cancel_upload);
        cancel_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消生成草稿 打包草稿  取消生成视频
                if (state == 2 || state == 3 || state == 4) {
                    if (callback != null) {
                        callback.cancelUpload();
                    }
                    dismiss();
                }
            }
        });
    }


    public void setCallback(CancelUploadCallback callback) {
        this.callback = callback;
    }


    /**
     * 设置状态 1、转码中 2、生成草稿阶段 3、视频上传阶段
     *
     * @param state
     */
    public void setState(int state) {
        this.state = state;
        // Only state 5 changes the view; other states are stored for the cancel check and for
        // show.
        if (this.state == 5) {
            resetView();
        }
    }

    private void resetView() {
        setProgress(0);
    }

    /**
     * 设置进度
     *
     * @param state
     * @param progress
     */
    public void setPregress(int state, int progress) {
        // Stage 2 leaves the bar untouched, stage 3 fills 0-60, and stage 4 fills 60-100. For
        // example, 50 gives 30 in stage 3 and 60 + 20 = 80 in stage 4; state 7 sets 100.
        float num = progress * 1f;
        if (state == 2) { //第一步不显示进度
        } else if (state == 3) {  //0-60%
            setProgress(num * 3 / 5);
        } else if (state == 4) { //60-100%
            setProgress(60 + num * 2 / 5);
        } else if (state == 7) {
            setProgress(100);
        }

    }


    /**
     * 设置进度
     *
     * @param fProgress
     */
    public void setProgress(float fProgress) {
        if (progress_bar != null) {
            // The bar takes whole numbers, so fractions are truncated: 30.6 shows as 30.
            progress_bar.setProgress((int) fProgress);
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface CancelUploadCallback {
        void cancelUpload();
    }

}
