/*
 * Shows one in-progress download row: a name, a type badge and thumbnail, a status line and a
 * progress bar, plus a confirm dialog for deleting the task. bindData fills the row from a
 * FusionDownloadDTO and wires the clicks; updateDataView maps status and, for draft downloads,
 * result_status to text and bar visibility. The row registers with EventBus while attached, and
 * onEvent copies progress fields from matching download events into the bound item before
 * redrawing. A tap on the row pauses or resumes through FusionMediaTransferManager, a tap on the
 * more icon asks before cancelling, and both are throttled by the FusionOperaUtils passed in.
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
import library.mv.com.fusionmedia.downlaod.FusionDownLoadEvent;
import library.mv.com.fusionmedia.downlaod.FusionDownloadDTO;
import library.mv.com.fusionmedia.manager.FusionMediaTransferManager;
import library.mv.com.mssdklibrary.Interface.ICheckNetCallback;
import library.mv.com.mssdklibrary.widget.TransferNetCheckView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FusionDownloadItemView extends RelativeLayout implements View.OnClickListener {
    public TextView fusion_media_name_tv,upload_tips_tv;
    public ImageView fusion_media_icon_iv,fusion_file_icon_iv;
    public ImageView fusion_more_iv,fusion_type_icon;
    public ProgressBar progressbar;
    public View line_v,root_view;
    private View itemView;
    private Context mContext;
    /**
     * The DTO last passed to bindData; onEvent mutates this same object, so later pause, restart
     * and cancel calls receive the latest state.
     */
    private FusionDownloadDTO item;
    /**
     * Only the two-argument constructor assigns this; onClick asks it before handling any tap.
     */
    private FusionOperaUtils timeControlUtil;
    public FusionDownloadItemView(Context context, FusionOperaUtils fusionOperaUtils) {
        super(context);
        this.timeControlUtil=fusionOperaUtils;
        initView(context);
    }

    public FusionDownloadItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FusionDownloadItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.mContext=context;
        // View.inflate with this as the root attaches the layout inside this RelativeLayout and
        // returns the root, so root_view is this view itself.
        itemView= View.inflate(context, R.layout.view_item_fusion_upload,this);
        root_view=itemView;
        fusion_media_icon_iv=itemView.findViewById(R.id.fusion_media_icon_iv);
        fusion_file_icon_iv=itemView.findViewById(R.id.fusion_file_icon_iv);
        fusion_more_iv=itemView.findViewById(R.id.fusion_more_iv);
        fusion_type_icon=itemView.findViewById(R.id.fusion_type_icon);
        progressbar=itemView.findViewById(R.id.progressbar);
        upload_tips_tv=itemView.findViewById(R.id.upload_tips_tv);
        fusion_media_name_tv=itemView.findViewById(R.id.fusion_media_name_tv);
        line_v=itemView.findViewById(R.id.line_v);

        // Built once per row and reused; the confirm button reads the item field at click time, so
        // it cancels whichever item is bound when it is pressed.
        deleteDialog=new CommonDialogNew(mContext,"","是否确认删除下载任务?",true);
        deleteDialog.setLeftButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setRightButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FusionMediaTransferManager.getmInstance().cancelDownloadTask(item);
                deleteDialog.dismiss();
            }
        });
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Must stay paired with the unregister in onDetachedFromWindow, since EventBus rejects
        // registering the same subscriber twice.
        EventBus.getDefault().register(this);
        // Events posted while detached were missed, so the bound item is redrawn on each reattach.
        if(item!=null){
            bindData(item);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Both dialogs are closed so neither stays on screen after the row leaves its window.
        if(deleteDialog.isShowing()){
            deleteDialog.dismiss();
        }
        if(chekNetDialog!=null){
            chekNetDialog.dissmiss();
        }
    }

    private CommonDialogNew deleteDialog;
    private TransferNetCheckView chekNetDialog;
    /**
     * Sets the title and type visuals, redraws the status line, then installs this view as click
     * listener for the row and the more icon.
     */
    public void bindData(final FusionDownloadDTO item){
        this.item=item;
        String file_name=item.getFile_name();
        // For draft downloads every ".mp4" is removed from the title, so "trip.mp4" shows as
        // "trip"; other downloads keep the full name.
        if(item.isDraftDownload()&& !TextUtils.isEmpty(file_name)&&file_name.contains(".mp4")){
            file_name=file_name.replace(".mp4","");
        }
        fusion_media_name_tv.setText(file_name);
        // file_type picks the badge and whether the cover thumbnail or the generic file icon
        // shows; a value outside 1 to 4 leaves the badge and icons as they were set for the
        // previously bound item.
        if(item.getFile_type()==1){
            fusion_file_icon_iv.setVisibility(GONE);
            fusion_media_icon_iv.setVisibility(VISIBLE);
            fusion_type_icon.setImageResource(R.mipmap.fusion_image);
            MSImageLoader.displayRoundImageCenter(item.getCover_url(), fusion_media_icon_iv, DensityUtils.dp2px(mContext,4),0,0,DensityUtils.dp2px(mContext,36),DensityUtils.dp2px(mContext,36));
        }else if(item.getFile_type()==2){
            fusion_file_icon_iv.setVisibility(VISIBLE);
            fusion_media_icon_iv.setVisibility(GONE);
            fusion_type_icon.setImageResource(R.mipmap.fusion_music);
        }else if(item.getFile_type()==3){
            fusion_file_icon_iv.setVisibility(GONE);
            fusion_media_icon_iv.setVisibility(VISIBLE);
            fusion_type_icon.setImageResource(R.mipmap.fusion_video);
            MSImageLoader.displayRoundImageCenter(item.getCover_url(), fusion_media_icon_iv, DensityUtils.dp2px(mContext,4),0,0,DensityUtils.dp2px(mContext,36),DensityUtils.dp2px(mContext,36));
        }else if(item.getFile_type()==4){
            fusion_file_icon_iv.setVisibility(GONE);
            fusion_media_icon_iv.setVisibility(VISIBLE);
            fusion_type_icon.setImageResource(R.mipmap.fusion_draft);
            MSImageLoader.displayRoundImageCenter(item.getCover_url(), fusion_media_icon_iv,  DensityUtils.dp2px(mContext,4),0,0,DensityUtils.dp2px(mContext,36),DensityUtils.dp2px(mContext,36));
        }
        updateDataView(item);
        root_view.setOnClickListener(this);
        fusion_more_iv.setOnClickListener(this);
    }

    /**
     * Status 3 shows sizes, 2 waiting text, 1 paused text, 4 failure text and 5 success text; for
     * draft downloads result_status 5 to 8 replace those texts with the draft-check variants.
     */
    private void updateDataView(FusionDownloadDTO item) {
        if(item.getStatus()==3){
            if(item.isDraftDownload()&&item.getResult_status()==5){
                upload_tips_tv.setText("正在检查草稿…");
                progressbar.setVisibility(GONE);
            }else{
                // Shows downloaded size, a slash, then total size, both formatted by
                // FormatUtils.getFormatSize.
                upload_tips_tv.setText(FormatUtils.getFormatSize(item.getFile_size_download())+"/"+ FormatUtils.getFormatSize(item.getFile_size()));
                progressbar.setVisibility(VISIBLE);
            }
        }else if(item.getStatus()==2){
            if(item.isDraftDownload()&&item.getResult_status()==6){
                upload_tips_tv.setText("等待检查…");
            }else{

                upload_tips_tv.setText("等待下载…");
            }
            progressbar.setVisibility(GONE);
        }else if(item.getStatus()==1){
            if(item.isDraftDownload()&&item.getResult_status()==7){
                upload_tips_tv.setText("已暂停,点击重新检查");
            }else{
                upload_tips_tv.setText("已暂停,点击继续下载");
            }
            // The bar stays visible while paused, so the partial progress remains on screen.
            progressbar.setVisibility(VISIBLE);
        }else if(item.getStatus()==4){
            if(item.isDraftDownload()&&item.getResult_status()==8){
                upload_tips_tv.setText("检查失败，点击重新检查");
            }else{
                upload_tips_tv.setText("下载失败,点击重新下载");
            }
            progressbar.setVisibility(GONE);
        }else if(item.getStatus()==5){
           upload_tips_tv.setText("下载成功");
           progressbar.setVisibility(GONE);
        }
        // Runs for every status, including values matched by no branch, where the text and bar
        // visibility keep their earlier state.
        progressbar.setProgress(item.getProgress());
    }

    /**
     * Delivered on the main thread so the handler can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FusionDownLoadEvent fusionUploadEvent){
        // Nothing is bound yet, or the bound item has no task id to match against.
        if(item==null||item.getTaskId()==null){
            return;
        }
        FusionDownloadDTO targetItem=fusionUploadEvent.getDownloadDTO();
        // Only events for the same task id touch this row; the fields are copied onto the existing
        // item rather than swapping in the event's object.
        if(targetItem.getTaskId().equals(item.getTaskId())){
            item.setFile_md5(targetItem.getFile_md5());
            item.setFile_size_download(targetItem.getFile_size_download());
            item.setProgress(targetItem.getProgress());
            item.setResult_status(targetItem.getResult_status());
            item.setStatus(targetItem.getStatus());
            item.setDraftId(targetItem.getDraftId());
            item.setUnzipPath(targetItem.getUnzipPath());
            updateDataView(item);
        }
    }
    @Override
    public void onClick(View v) {
        // Every tap, on the row or the more icon, first passes this throttle, and a rejected tap
        // only shows a toast.
        if(!timeControlUtil.isCanOpera()){
            ToastUtil.showToast("您操作太过频繁了哦");
            return;
        }
        if(v==root_view){
            // Status 3 or 2 means running or queued, so a tap pauses; status 1 is set and drawn
            // before the manager call, so the row changes at once.
            if(item.getStatus()==3||item.getStatus()==2){
                if(item.isDraftDownload()&&item.getResult_status()==5){
                    //确认草稿 不允许点击暂停
                    return;
                }
                item.setStatus(1);
                updateDataView(item);
                FusionMediaTransferManager.getmInstance().pauseDownloadTask(item);
            }else if(item.getStatus()==1||item.getStatus()==4){
                if(chekNetDialog==null){
                    chekNetDialog=new TransferNetCheckView((Activity) mContext);
                }
                chekNetDialog.checkNet(new ICheckNetCallback() {
                    @Override
                    public void transferMedia(boolean sureTransfer) {
                        // Only a confirmed transfer moves the item to status 2, shown as waiting,
                        // before asking the manager to restart it.
                        if(sureTransfer){
                            item.setStatus(2);
                            updateDataView(item);
                            FusionMediaTransferManager.getmInstance().reStartDownloadTask(item);
                        }
                    }
                });
            }
        }else if(v==fusion_more_iv){
            if(item.isDraftDownload()&&item.getResult_status()==5){
                //确认草稿 不允许删除
                return;
            }
            // Cancelling happens only from the dialog's right button.
            deleteDialog.show();
        }

    }
}
