/*
 * In-layout version of the draft upload progress panel: a FrameLayout that inflates the draft
 * upload layout into itself in its constructors, so its views are ready as soon as it is built.
 * setState chooses the title and which step label is shown, and setProgress takes an overall
 * fraction from 0 to 1. The cancel button hides the panel and then calls CancelUploadCallback.
 * show makes the panel visible unless the caller has set the cancel flag, which keeps a cancelled
 * panel from reappearing.
 */
package ms.com.main.library.mine.mine;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import library.mv.com.mssdklibrary.ui.CreateVideoProgressView;

import ms.com.main.library.R;

/**
 * 上传草稿
 */
public class UploadDraftView extends FrameLayout {
    private TextView uploadTitle;
    private TextView zip_draft_tv, create_draft_tv;
    private TextView progressbar;
    private CreateVideoProgressView cvpv_progress;
    private TextView cancel_upload;
    CancelUploadCallback callback;
    private int state; //1.转码中 2.草稿打包上传 3.视频转码上传 4.终极版本上传
    private boolean isTips = true;
    private Context mContext;
    /**
     * While true, show leaves the panel hidden; only setCancelFlag changes it.
     */
    private boolean cancelFlag = false;

    public UploadDraftView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public UploadDraftView(@NonNull Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        initView();
    }

    public void setCancelFlag(boolean cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    public void show() {
        if (!cancelFlag){
            setVisibility(VISIBLE);
        }
    }

    private void initView(){
        // Inflated with no root and then added, so the root's layout parameters from the file are
        // dropped and the FrameLayout defaults apply.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_draft_upload, null, false);
        addView(inflate);


        progressbar = inflate.findViewById(R.id.progressbar);
        cvpv_progress = inflate.findViewById(R.id.cvpv_progress);
        uploadTitle = inflate.findViewById(R.id.uploadTitle);
        create_draft_tv = inflate.findViewById(R.id.create_draft_tv);
        cancel_upload = inflate.findViewById(R.id.cancel_upload);
        zip_draft_tv = inflate.findViewById(R.id.zip_draft_tv);
        cancel_upload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the progress animation and hides the panel before the callback runs. There
                // is no state check, so cancel acts in every stage.
                dismiss();
                setVisibility(GONE);
                if (callback != null) {
                    callback.cancelUpload();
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
        // States 1, 2 and 4 set the title and step labels; 3 and any other value only store the
        // state.
        if (this.state == 1) {//转码中
            progressbar.setVisibility(View.INVISIBLE);
            zip_draft_tv.setVisibility(View.INVISIBLE);
            create_draft_tv.setVisibility(View.INVISIBLE);
            uploadTitle.setText("转码中");
        } else if (this.state == 2) {//生成草稿阶段
            uploadTitle.setText("正在打包草稿素材，为了避免失败，请不要切换到桌面或其他app");
            progressbar.setVisibility(View.VISIBLE);
            create_draft_tv.setVisibility(VISIBLE);
            zip_draft_tv.setVisibility(View.INVISIBLE);
        } else if (this.state == 4) { //生成终极视频
            uploadTitle.setText("正在打包草稿素材，为了避免失败，请不要切换到桌面或其他app");
            progressbar.setVisibility(View.VISIBLE);
            create_draft_tv.setVisibility(View.INVISIBLE);
            zip_draft_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置进度
     *
     * @param fProgress
     */
    public void setProgress(float fProgress) {
        if (cvpv_progress != null) {
            // Unlike the dialogs, the input here is already a fraction: 0.45 goes straight to the
            // progress view and shows as 45%.
            cvpv_progress.setCurrentPosition(fProgress);
        }
        if (progressbar != null) {
            progressbar.setText((int) (100 * fProgress) + "%");
        }
    }

    public void setCancel_upload(String text) {
        if (cancel_upload != null) {
            cancel_upload.setText(text);
        }
    }

    public void dismiss() {
        // Only stops the progress animation and does not hide the panel; the cancel click hides it
        // separately.
        if (cvpv_progress != null) {
            cvpv_progress.stop();
        }
    }

    public interface CancelUploadCallback {
        void cancelUpload();
    }

}
