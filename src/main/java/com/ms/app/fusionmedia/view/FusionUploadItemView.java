/*
 * Shows one upload task as a list row, with its name, type icon, thumbnail, progress text and bar,
 * and lets the user pause, resume or delete the task. bindData fills the row from a
 * FusionUploadDTO and keeps it in item, and updateDataView redraws only the status part. While the
 * row is attached it is registered on EventBus, and onEvent copies progress from events for the
 * same task into item and redraws. Taps first pass the shared FusionOperaUtils throttle and then
 * hand item to FusionMediaTransferManager to pause, restart or cancel.
 */
package com.ms.app.fusionmedia.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;
import com.ms.app.fusionmedia.utils.FusionOperaUtils;

import library.mv.com.fusionmedia.FormatUtils;
import library.mv.com.fusionmedia.FusionUploadDTO;
import library.mv.com.fusionmedia.manager.FusionMediaTransferManager;
import library.mv.com.fusionmedia.upload.FusionUploadEvent;
import library.mv.com.mssdklibrary.Interface.ICheckNetCallback;
import library.mv.com.mssdklibrary.widget.TransferNetCheckView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 *     desc  : 云端任务Item
 * </pre>
 */
public class FusionUploadItemView extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    private View itemView;
    /**
     * Created on the first restart and reused after that; building it casts mContext to Activity.
     */
    private TransferNetCheckView chekNetDialog;
    /**操作时间限制器*/
    private FusionOperaUtils timeControlUtil;
    /**
     * The bound task. onEvent and onClick change this same object, and it is the object passed to
     * the transfer manager.
     */
    private FusionUploadDTO item;
    /**公共删除确认提示框*/
    private CommonDialogNew deleteDialog;

    /**root视图*/
    public View root_view;
    /**媒体缩略图*/
    public ImageView fusion_media_icon_iv;
    public ImageView fusion_file_icon_iv;
    public ImageView fusion_type_icon;
    public ImageView fusion_more_iv;
    public ProgressBar progressbar;
    public TextView upload_tips_tv;
    public TextView fusion_media_name_tv;
    public View line_v;

    /**
     * This is the only constructor that supplies the throttle used by onClick.
     */
    public FusionUploadItemView(Context context, FusionOperaUtils timeControlUtil) {
        super(context);
        this.timeControlUtil = timeControlUtil;
        initView(context);
    }

    public FusionUploadItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FusionUploadItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        mContext = context;

        itemView = View.inflate(context, R.layout.view_item_fusion_upload, this);
        root_view = itemView;
        fusion_media_icon_iv = (ImageView) itemView.findViewById(R.id.fusion_media_icon_iv);
        fusion_file_icon_iv = (ImageView) itemView.findViewById(R.id.fusion_file_icon_iv);
        fusion_type_icon = (ImageView) itemView.findViewById(R.id.fusion_type_icon);
        fusion_more_iv = (ImageView) itemView.findViewById(R.id.fusion_more_iv);
        progressbar = (ProgressBar) itemView.findViewById(R.id.progressbar);
        upload_tips_tv = (TextView) itemView.findViewById(R.id.upload_tips_tv);
        fusion_media_name_tv = (TextView) itemView.findViewById(R.id.fusion_media_name_tv);
        line_v = itemView.findViewById(R.id.line_v);

        deleteDialog = new CommonDialogNew(mContext,"","是否确认删除上传任务?",true);
        deleteDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        // The listener reads the item field when the button is clicked, so it cancels whichever
        // task is bound at that moment.
        deleteDialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FusionMediaTransferManager.getmInstance().cancelUploadTask(item);
                deleteDialog.dismiss();
            }
        });
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The row receives upload events only between attach and detach.
        EventBus.getDefault().register(this);
        // On re-attach the row is drawn again from item, so the display matches the fields as they
        // stand now.
        if (item != null){
            bindData(item);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach no events reach the row, and any open dialog is closed so it does not
        // outlive the row.
        EventBus.getDefault().unregister(this);
        if (deleteDialog.isShowing()){
            deleteDialog.dismiss();
        }
        if (chekNetDialog != null){
            chekNetDialog.dissmiss();
        }
    }

    /**
     * 设置item数据
     * @param item
     */
    public void bindData(FusionUploadDTO item) {
        this.item = item;
        fusion_media_name_tv.setText(item.getFile_name());
        // Images, videos and drafts show a rounded thumbnail from the local path. Music hides the
        // thumbnail and shows the generic file icon instead.
        if (item.getFile_type() == 1){//图片文件
            fusion_file_icon_iv.setVisibility(View.GONE);
            fusion_media_icon_iv.setVisibility(View.VISIBLE);
            fusion_type_icon.setImageResource(R.mipmap.fusion_image);
            //设置缩略图
            MSImageLoader.displayRoundImageCenter(item.getFile_loacl_path(), fusion_media_icon_iv, DensityUtils.dp2px(mContext,4), 0, 0,DensityUtils.dp2px(mContext,36), DensityUtils.dp2px(mContext,36));
        }else if (item.getFile_type() == 2){//音乐
            fusion_file_icon_iv.setVisibility(View.VISIBLE);
            fusion_media_icon_iv.setVisibility(View.GONE);
            fusion_type_icon.setImageResource(R.mipmap.fusion_music);
        }else if (item.getFile_type() == 3){//视频文件
            fusion_file_icon_iv.setVisibility(View.GONE);
            fusion_media_icon_iv.setVisibility(View.VISIBLE);
            fusion_type_icon.setImageResource(R.mipmap.fusion_video);
            //设置缩略图
            MSImageLoader.displayRoundImageCenter(item.getFile_loacl_path(), fusion_media_icon_iv, DensityUtils.dp2px(mContext,4), 0, 0,DensityUtils.dp2px(mContext,36), DensityUtils.dp2px(mContext,36));
        }else if (item.getFile_type() == 4){//草稿文件
            fusion_file_icon_iv.setVisibility(View.GONE);
            fusion_media_icon_iv.setVisibility(View.VISIBLE);
            fusion_type_icon.setImageResource(R.mipmap.fusion_draft);
            //设置缩略图
            MSImageLoader.displayRoundImageCenter(item.getFile_loacl_path(), fusion_media_icon_iv, DensityUtils.dp2px(mContext,4), 0, 0,DensityUtils.dp2px(mContext,36), DensityUtils.dp2px(mContext,36));
        }else {//未知类型
            fusion_type_icon.setVisibility(View.GONE);
        }
        updateDataView(item);
        // Click listeners are attached only here, so a row responds to taps only once data is
        // bound.
        root_view.setOnClickListener(this);
        fusion_more_iv.setOnClickListener(this);
    }

    /**
     * 更新任务显示状态
     * @param item
     */
    private void updateDataView(FusionUploadDTO item){
        // A status not handled below leaves the text and the bar visibility as they were, but the
        // progress value at the end is still applied.
        if (item.getStatus() == 3){//上传中
            // The total is the file size plus the zip size. Example: 3 MB uploaded of a 10 MB file
            // with a 2 MB zip shows formatted 3 MB over formatted 12 MB.
            upload_tips_tv.setText(FormatUtils.getFormatSize(item.getFile_size_uploaded())+"/"+FormatUtils.getFormatSize(item.getFile_size()+item.getZip_size()));
            progressbar.setVisibility(View.VISIBLE);
        }else if (item.getStatus() == 2){//等待上传
            upload_tips_tv.setText("等待上传…");
            progressbar.setVisibility(View.GONE);
        }else if (item.getStatus() == 1){//任务暂停
            upload_tips_tv.setText("已暂停");
            // When paused the bar stays visible, showing how far the upload got.
            progressbar.setVisibility(View.VISIBLE);
        }else if (item.getStatus() == 5){//任务失败
            String message  = item.getErr_msg();
            // A failure with no message falls back to the default retry hint.
            if (TextUtils.isEmpty(message)){
                message = "上传失败，点击重新上传";
            }
            upload_tips_tv.setText(message);
            progressbar.setVisibility(View.GONE);
        }else if (item.getStatus() == 4){//任务成功
            upload_tips_tv.setText("上传成功");
            progressbar.setVisibility(View.GONE);
        }
        // This runs for every status, so the bar keeps the last progress even while hidden.
        progressbar.setProgress(item.getProgress());
    }

    /**
     * 接收云端任务上传进度事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FusionUploadEvent event) {
        // Events are ignored until a task that has an id is bound.
        if (item == null || item.getTaskId() == null){
            return;
        }
        FusionUploadDTO uploadDto = event.getUploadDto();
        // Every attached row receives every event, so each row applies only the events for its own
        // task.
        if (uploadDto.getTaskId().equals(item.getTaskId())){
            // Only the progress and result fields are copied; name, type and path keep their bound
            // values.
            item.setFile_md5(uploadDto.getFile_md5());
            item.setFile_size_uploaded(uploadDto.getFile_size_uploaded());
            item.setProgress(uploadDto.getProgress());
            item.setResult_status(uploadDto.getResult_status());
            item.setStatus(uploadDto.getStatus());
            item.setErr_msg(uploadDto.getErr_msg());
            updateDataView(item);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap inside the throttle window only shows a toast and does nothing else.
        if (!timeControlUtil.isCanOpera()){
            ToastUtil.showToast("您操作太过频繁了哦");
            return;
        }
        if (v == root_view){
            if (item.getStatus() == 3 || item.getStatus() == 2){//正在上传和等待上传都暂停任务
                //暂停任务
                item.setStatus(1);
                updateDataView(item);
                FusionMediaTransferManager.getmInstance().pauseUploadTask(item);
            }else if (item.getStatus() == 5 || item.getStatus() == 1){//上传失败和暂停都重新开始任务
                //检测网络状态,重新开始任务
                if (chekNetDialog == null){
                    // mContext must be an Activity here.
                    chekNetDialog = new TransferNetCheckView((Activity) mContext);
                }
                //重新开始上传任务
                chekNetDialog.checkNet(new ICheckNetCallback() {
                    @Override
                    public void transferMedia(boolean isTransfer) {
                        // The task restarts only when the network check approves. Status 2 then
                        // shows "waiting" until events report new progress.
                        if (isTransfer){
                            item.setStatus(2);
                            updateDataView(item);
                            FusionMediaTransferManager.getmInstance().reStartUploadTask(item);
                        }
                    }
                });
            }
        }else if (v == fusion_more_iv){
            // Deletion happens only through the dialog's confirm button.
            deleteDialog.show();
        }
    }
}
