/*
 * Full-screen, non-cancelable dialog that reports a two-step draft job: first generating the draft
 * preview file, then packing the draft material. The caller drives it with setState, which picks
 * the title and visible rows, and with setPregress, which takes per-stage percentages and folds
 * them into one overall figure for the progress text and the CreateVideoProgressView. The cancel
 * button switches to an interrupted summary and notifies CancelUploadCallback once. Showing the
 * dialog again, or setting state 5, restores the normal layout. Views are looked up in onCreate,
 * so setState and setPregress must not run before the first show.
 */
package ms.com.main.library.mine.mine;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import library.mv.com.mssdklibrary.ui.CreateVideoProgressView;

import ms.com.main.library.R;

/**
 * 上传草稿
 */
public class UploadDraftDialog extends Dialog {
    private TextView uploadTitle;
    private LinearLayout zip_draft_ll, create_draft_ll, cancel_ll;
    private TextView zip_draft_progress_tv, zip_draft_dot_tv;  //打包草稿进度
    private TextView create_draft_progress_tv, create_draft_dot_tv;//生成草稿进度
    private TextView cancel_draft_create_tv, cancel_draft_zip_tv;  //取消草稿进度
    private TextView progressbar;
    private CreateVideoProgressView cvpv_progress;
    private TextView cancel_upload;
    CancelUploadCallback callback;
    /**
     * Starts at 0, meaning no state has been set; show skips its reset in that case. Cancel is
     * honoured only in 2, 3 and 4, and 5 resets the view.
     */
    private int state; //1.转码中 2.草稿打包上传 3.视频转码上传 4.终极版本上传
    private boolean isTips = true;
    /**
     * Set by the first accepted cancel tap so further taps do nothing. It is cleared only by
     * resetView.
     */
    private boolean isCanceling = false;  //取消中 多次点击取消按钮


    public UploadDraftDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Stretches the window to fill the screen in both directions and removes the decor view's
        // padding, so the layout reaches the edges.
        WindowManager.LayoutParams mLayoutParams = getWindow().getAttributes();
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(mLayoutParams);

    }

    @Override
    public void show() {
        super.show();
        // super.show runs onCreate on the first show, so the views exist before resetView touches
        // them. A dialog reused after a cancel comes back with the normal rows and button text.
        if (state != 0) {
            resetView();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and outside touches cannot close the dialog; the only control the user has is
        // the cancel button.
        setCancelable(false);
        setContentView(R.layout.dialog_draft_upload);
        progressbar = findViewById(R.id.progressbar);
        cvpv_progress = findViewById(R.id.cvpv_progress);
        uploadTitle = findViewById(R.id.uploadTitle);
        zip_draft_ll = findViewById(R.id.zip_draft_ll);
        create_draft_progress_tv = findViewById(R.id.create_draft_progress_tv);
        zip_draft_dot_tv = findViewById(R.id.zip_draft_dot_tv);
        create_draft_ll = findViewById(R.id.create_draft_ll);
        create_draft_dot_tv = findViewById(R.id.create_draft_dot_tv);
        zip_draft_progress_tv = findViewById(R.id.zip_draft_progress_tv);
        cancel_upload = findViewById(R.id.cancel_upload);
        cancel_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消生成草稿 打包草稿  取消生成视频（最后几秒合成非常快）
                if ((state == 2 || state == 3 || state == 4) && !isCanceling) {
                    isCanceling = true;
                    showCancelView();
                    if (callback != null) {
                        callback.cancelUpload();
                    }
                }
            }
        });
        cancel_ll = findViewById(R.id.cancel_ll);
        cancel_draft_create_tv = findViewById(R.id.cancel_draft_create_tv);
        cancel_draft_zip_tv = findViewById(R.id.cancel_draft_zip_tv);
    }

    /**
     * Hides the title and both progress rows and shows a summary instead. In state 2 the preview
     * step is reported as interrupted. In 3 or 4 the preview step is reported complete and the
     * packing step interrupted.
     */
    private void showCancelView() {
        cancel_upload.setText("取消中...");
        cancel_ll.setVisibility(View.VISIBLE);
        if (state == 2) { //第一步中断(正在生成草稿预览文件)
            cancel_draft_create_tv.setText("正在生成草稿预览文件 已中断");
            cancel_draft_zip_tv.setVisibility(View.GONE);
        } else {
            cancel_draft_create_tv.setText("正在生成草稿预览文件 100%");
            cancel_draft_zip_tv.setText("正在打包草稿素材 已中断");
            cancel_draft_zip_tv.setVisibility(View.VISIBLE);
        }
        uploadTitle.setVisibility(View.INVISIBLE);
        zip_draft_ll.setVisibility(View.INVISIBLE);
        create_draft_ll.setVisibility(View.INVISIBLE);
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
        // Each branch sets the title text and row visibility for that stage. Values outside 1 to 5
        // only store the state and leave the views as they are.
        this.state = state;
        if (this.state == 1) {//转码中
            progressbar.setVisibility(View.INVISIBLE);
            create_draft_ll.setVisibility(View.INVISIBLE);
            zip_draft_ll.setVisibility(View.INVISIBLE);
            uploadTitle.setText("转码中");
        } else if (this.state == 2) {//生成草稿阶段
            uploadTitle.setText("正在打包草稿素材，为了避免失败，请不要切换到桌面或其他app");
            progressbar.setVisibility(View.VISIBLE);
            create_draft_ll.setVisibility(View.VISIBLE);
            zip_draft_ll.setVisibility(View.INVISIBLE);
            create_draft_dot_tv.setVisibility(View.VISIBLE);
            zip_draft_dot_tv.setVisibility(View.GONE);
        } else if (this.state == 3 || this.state == 4) { //3生成草稿视频阶段， 4 生成终极视频
            uploadTitle.setText("正在打包草稿素材，为了避免失败，请不要切换到桌面或其他app");
            progressbar.setVisibility(View.VISIBLE);
            create_draft_ll.setVisibility(View.VISIBLE);
            zip_draft_ll.setVisibility(View.VISIBLE);
            create_draft_dot_tv.setVisibility(View.GONE);
            zip_draft_dot_tv.setVisibility(View.VISIBLE);
        } else if (this.state == 5) {
            // TODO: 处理取消逻辑

            resetView();
        }
    }

    /**
     * Undoes showCancelView: clears the guard, restores the button label, hides the summary, and
     * makes the title and both rows visible regardless of the current state.
     */
    private void resetView() {
        isCanceling = false;
        cancel_upload.setText("取消生成");
        cancel_ll.setVisibility(View.GONE);
        uploadTitle.setVisibility(View.VISIBLE);
        zip_draft_ll.setVisibility(View.VISIBLE);
        create_draft_ll.setVisibility(View.VISIBLE);
    }

    /**
     * 设置进度
     *
     * @param state
     * @param progress
     */
    public void setPregress(int state, int progress) {
        // Stage progress is expected in 0..100 and is mapped onto slices of the overall bar. Stage
        // 2 covers 0-50, stage 3 covers 50-80, stage 4 covers 80-100, and 7 marks completion.
        float num = progress * 1f;
        if (state == 2) {
            if (num == 100) {
                create_draft_dot_tv.setVisibility(View.GONE);
            }
            create_draft_progress_tv.setText((int) num + "%");
            // Example: 60 in stage 2 shows 60% on the preview row and 30 overall.
            setProgress(num / 2);
        } else if (state == 3) {
            create_draft_progress_tv.setText("100%");
            create_draft_dot_tv.setVisibility(View.GONE);
            // The (int) cast applies to num before the multiply, so the row label uses integer
            // arithmetic: 50 gives 150 / 5 = 30%, and the overall value is 50 + 15 = 65. Stage 3
            // fills the packing row up to 60%.
            zip_draft_progress_tv.setText((int) num * 3 / 5 + "%");
            zip_draft_dot_tv.setVisibility(View.VISIBLE);
            setProgress(50 + num * 3 / 10);
        } else if (state == 4) { //0-40%
            create_draft_progress_tv.setText("100%");
            create_draft_dot_tv.setVisibility(View.GONE);
            // Stage 4 continues the packing row from 60%. For example, 50 gives 100 / 5 + 60 = 80%
            // on the row, and the overall value below is 80 + 10 = 90.
            zip_draft_progress_tv.setText((int) num * 2 / 5 + 60 + "%");
            zip_draft_dot_tv.setVisibility(View.VISIBLE);
            setProgress(80 + num * 2 / 10);
        } else if (state == 7) {
            create_draft_progress_tv.setText("100%");
            create_draft_dot_tv.setVisibility(View.GONE);
            zip_draft_progress_tv.setText("100%");
            zip_draft_dot_tv.setVisibility(View.GONE);
            // The final state fills both rows and the overall bar.
            setProgress(100);
        }

    }


    /**
     * 设置进度
     *
     * @param fProgress
     */
    public void setProgress(float fProgress) {
        if (cvpv_progress != null) {
            // Takes an overall percentage. The progress view receives it as a fraction, so 65
            // becomes 0.65, while the text shows the truncated whole number.
            cvpv_progress.setCurrentPosition(fProgress * 1f / 100);
        }
        if (progressbar != null) {
            progressbar.setText((int) fProgress + "%");
        }
    }

    /**
     * The null check lets this run before onCreate. The label is later overwritten by resetView or
     * showCancelView.
     */
    public void setCancel_upload(String text) {
        if (cancel_upload != null) {
            cancel_upload.setText(text);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (cvpv_progress != null) {
            // Stops the progress view whenever the dialog closes.
            cvpv_progress.stop();
        }
    }

    /**
     * Called from the cancel button at most once per cancel cycle, and only in stages 2 to 4.
     */
    public interface CancelUploadCallback {
        void cancelUpload();
    }

}
