/*
 * A LinearLayout that shows the state of one upload task and, once that task succeeds, a share
 * panel for the uploaded video. The view shows the task's thumbnail and a waiting, progress,
 * failed or success state. While attached to a window it observes UploadTaskManager. Events for
 * other task ids are ignored. Every redraw goes through updateView, which moves itself onto the
 * main thread. bindData must run before any event or click is handled, and setActivity before
 * success so the share panel receives the activity. Retry and cancel clicks change UploadDB and
 * the task manager. The ICreateShareView callback gets clearData on each success redraw and
 * hideView on cancel. Activity lifecycle calls reach the share panel only while it is visible.
 */
package com.veltatix.personal.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.personal.interfaces.ICreateShareView;
import com.veltatix.share.dto.ShareToOther;
import com.veltatix.share.view.IActivityCallback;
import com.veltatix.share.view.IShareClickListener;
import com.veltatix.share.view.NewShareView;
import com.veltatix.share.view.ShareContants;
import com.veltatix.share.view.ShareInfo;
import com.veltatix.user.UserInfo;
import com.veltatix.util.DensityUtils;

import library.mv.com.douyin.DraftVideoDbHelper;
import library.mv.com.mssdklibrary.publish.UploadDB;
import library.mv.com.mssdklibrary.publish.UploadTask2;
import library.mv.com.mssdklibrary.publish.UploadTaskManager;
import library.mv.com.mssdklibrary.publish.dto.UploadDto;

public class CreateShareView extends LinearLayout implements View.OnClickListener, UploadTask2.UploadCallback, IActivityCallback, IShareClickListener {
    private View mRootView;
    private ImageView video_icon_iv;
    private TextView upload_state_tv;
    private ImageView cancel_iv;
    private TextView progress_tv;
    private ProgressBar progress_pb;
    private TextView retry_tv;
    /**
     * The task being shown; null until bindData, and upload events are dropped while it is null.
     */
    private UploadDto mUploadDto;
    private Context mContext;
    private NewShareView share_view_ll;
    private Activity activity;
    /**
     * Optional listener; every use is null-checked, so leaving it unset only skips the
     * notifications.
     */
    private ICreateShareView callback;
    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that built this view.
     */
    private Handler mHandler = new Handler();

    public ICreateShareView getCallback() {
        return callback;
    }

    public void setCallback(ICreateShareView callback) {
        this.callback = callback;
    }

    public CreateShareView(Context context) {
        super(context);
        initView(context);
    }

    public CreateShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CreateShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_create_video_share, this, true);
        video_icon_iv = mRootView.findViewById(R.id.video_icon_iv);
        upload_state_tv = mRootView.findViewById(R.id.upload_state_tv);
        cancel_iv = mRootView.findViewById(R.id.cancel_iv);
        progress_tv = mRootView.findViewById(R.id.progress_tv);
        progress_pb = mRootView.findViewById(R.id.progress_pb);
        retry_tv = mRootView.findViewById(R.id.retry_tv);
        share_view_ll = mRootView.findViewById(R.id.share_view_ll);
        share_view_ll.setShareClickListener(this);
        cancel_iv.setOnClickListener(this);
        retry_tv.setOnClickListener(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Loads the thumbnail with a 4dp corner radius converted to pixels, using one color resource
     * for both placeholder arguments, then draws the current state.
     */
    public void bindData(UploadDto uploadDto) {
        mUploadDto = uploadDto;
        MSImageLoader.displayRoundImageCenter(mUploadDto.thumbPath, video_icon_iv, DensityUtils.dp2px(mContext, 4), R.color.c_f2f2f2, R.color.c_f2f2f2);
        updateView();
    }

    /**
     * Reads mUploadDto.taskId, so bindData must have run; a dto for another task leaves the view
     * unchanged, e.g. bound "a" and incoming "b".
     */
    public void upDateData(UploadDto uploadDto) {
        if (uploadDto.taskId.equals(mUploadDto.taskId)) {
            mUploadDto = uploadDto;
            updateView();
        }

    }

    private void updateView() {
        // Upload callbacks may arrive on worker threads; they re-post this method and return, so
        // widgets are only touched on the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateView();
                }
            });
            return;
        }
        // Only SUCCESS, Uploading and FAILED are handled; any other status leaves the widgets as
        // they are.
        if (mUploadDto.resultStatus == UploadDto.SUCCESS) {
            upload_state_tv.setText("上传成功!");
            upload_state_tv.setVisibility(View.VISIBLE);
            progress_tv.setVisibility(View.INVISIBLE);
            progress_pb.setVisibility(View.INVISIBLE);
            retry_tv.setVisibility(View.GONE);
            String videoDesc = mUploadDto.req.desc;
            String webpageUrl = null;
            String thumbnailUrl = null;
            // Without a qiniuResp the URLs stay null and the share panel below is neither bound
            // nor shown.
            if (mUploadDto.qiniuResp != null) {
                webpageUrl = mUploadDto.qiniuResp.webPageUrl;
                thumbnailUrl = mUploadDto.qiniuResp.thumbnailFileUrl;
            }

            String title = videoDesc;
            // A description that is empty or starts with "#" is replaced by the fixed title, e.g.
            // "#travel" falls back, while "my trip" is kept.
            if (TextUtils.isEmpty(videoDesc) || (!TextUtils.isEmpty(videoDesc) && videoDesc.startsWith("#"))) {
                title = "影创升级视频体验，高清创作有料你就来";
            }
            if (mUploadDto != null && mUploadDto.qiniuResp != null) {
                // Takes the user name, photo and id from UserInfo; the title is never empty here,
                // so the flag computed from it is false.
                share_view_ll.bindData(activity, ShareContants.White_Theme, true, title,
                        "影创-自在创作，快乐分享！", webpageUrl, thumbnailUrl,
                        true, UserInfo.getUser().getUserInfo().userName,
                        UserInfo.getUser().getUserInfo().profilePhotoUrl,
                        UserInfo.getUser().getUserId(), ShareToOther.VIDEO,
                        mUploadDto.qiniuResp.assetId, true, title, TextUtils.isEmpty(title),
                        2, mUploadDto.qiniuResp.videoFileUrl);
                share_view_ll.setVisibility(View.VISIBLE);
            }
            // Runs on every success redraw, so a success seen both in bindData and in
            // uploadSuccess calls clearData twice.
            if (callback != null) {
                callback.clearData();
            }
        } else if (mUploadDto.resultStatus == UploadDto.Uploading) {
            // At progress 0 only the label text changes; the visibility of the other widgets stays
            // as before.
            if (mUploadDto.progress == 0) {
                upload_state_tv.setText("等待上传...");
            } else {
                retry_tv.setVisibility(View.GONE);
                upload_state_tv.setVisibility(View.INVISIBLE);
                progress_tv.setVisibility(View.VISIBLE);
                progress_pb.setVisibility(View.VISIBLE);
                // The value is used as a percentage, e.g. 42 shows "42%" and sets the bar to 42.
                progress_tv.setText(mUploadDto.progress + "%");
                progress_pb.setProgress(mUploadDto.progress);
            }
        } else if (mUploadDto.resultStatus == UploadDto.FAILED) {
            // Failure hides the progress widgets and shows retry, which onClick handles.
            upload_state_tv.setText("上传失败!");
            upload_state_tv.setVisibility(View.VISIBLE);
            progress_tv.setVisibility(View.INVISIBLE);
            progress_pb.setVisibility(View.INVISIBLE);
            retry_tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observer registration follows window attachment, so a detached view receives no upload
        // events.
        UploadTaskManager.getManager().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UploadTaskManager.getManager().reomoveObserver(this);
    }

    @Override
    public void uploadSuccess(UploadDto dto) {
        if (mUploadDto == null || !dto.taskId.equals(mUploadDto.taskId))
            return;
        upDateData(dto);
    }

    @Override
    public void progress(UploadDto uploadDto, int progress) {
        if (mUploadDto == null || !uploadDto.taskId.equals(mUploadDto.taskId))
            return;
        // Writes the progress into the incoming dto before upDateData replaces mUploadDto with it.
        uploadDto.progress = progress;
        upDateData(uploadDto);
    }

    @Override
    public void failed(UploadDto uploadDto, String msg) {
        if (mUploadDto == null || !uploadDto.taskId.equals(mUploadDto.taskId))
            return;
        upDateData(uploadDto);
    }

    @Override
    public void onCreate() {
        // The share panel is visible only after a success with a qiniuResp, so earlier lifecycle
        // calls are not forwarded.
        if (share_view_ll.getVisibility() == VISIBLE)
            share_view_ll.onCreate();
    }

    @Override
    public void onStart() {
        if (share_view_ll.getVisibility() == VISIBLE)
            share_view_ll.onStart();
    }

    @Override
    public void onStop() {
        if (share_view_ll.getVisibility() == VISIBLE)
            share_view_ll.onStop();
    }

    @Override
    public void onPause() {
        if (share_view_ll.getVisibility() == VISIBLE)
            share_view_ll.onPause();
    }

    @Override
    public void onResume() {
        if (share_view_ll.getVisibility() == VISIBLE)
            share_view_ll.onResume();
    }

    @Override
    public void onDestroy() {
        if (share_view_ll.getVisibility() == VISIBLE)
            share_view_ll.onDestroy();
    }

    @Override
    public void clickShare(ShareInfo shareInfo) {

    }

    @Override
    public void canceled() {

    }

    @Override
    public void onClick(View v) {
        if (v == retry_tv) {
            //上传失败，则设置上传状态为上传中，然后重新上传
            if (mUploadDto.resultStatus == UploadDto.FAILED) {
                mUploadDto.resultStatus = UploadDto.Uploading;
                UploadDB.getInstance().uploadResultStatus(mUploadDto);
                updateView();
                UploadTaskManager.getManager().restartTask(mUploadDto);
            }
        } else if (v == cancel_iv) {

                // Stops the task before deleting its stored data and blocks; a finished upload
                // keeps its records and only hides.
                if (mUploadDto.resultStatus != UploadDto.SUCCESS) {
                    UploadTaskManager.getManager().cancelTask(mUploadDto.taskId);
                    UploadDB.getInstance().deleteData(mUploadDto.taskId);
                    UploadDB.getInstance().deleteBlocks(mUploadDto.taskId);
                    DraftVideoDbHelper.getInstance().deleteData(mUploadDto.taskId);
                    ToastUtils.showLong("取消上传");
                }
                // Hiding happens whether or not the upload had succeeded.
                if (callback != null) {
                    callback.hideView();
                }
        }
    }
}
