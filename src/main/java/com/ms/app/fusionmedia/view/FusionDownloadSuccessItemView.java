/*
 * Shows one finished download row and opens it on tap. bindData fills the title, the finish date,
 * the author, the size and the thumbnail, hiding any field that has no value. A tap on a draft
 * download loads the saved draft on a pool thread and hands it to the editor on the UI thread; any
 * other download opens the preview screen with a FusionResourceDTO built from the item's fields.
 * The row subscribes to no events; it only redraws the bound item when reattached.
 */
package com.ms.app.fusionmedia.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.fusion.FusionResourceDTO;
import com.ms.app.fusionmedia.preview.PreViewActivity;

import java.io.File;
import java.util.List;

import library.mv.com.fusionmedia.FormatUtils;
import library.mv.com.fusionmedia.downlaod.FusionDownloadDTO;
import library.mv.com.fusionmedia.manager.FusionMediaTransferManager;
import library.mv.com.mssdklibrary.MSCreateActivity;
import library.mv.com.mssdklibrary.db.DBDraftHelper;
import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.utils.DraftChangedUtil;

public class FusionDownloadSuccessItemView extends RelativeLayout implements View.OnClickListener {
    public TextView update_time_tv, publish_author_tv, file_size_tv, fusion_media_name_tv;
    public ImageView fusion_more_iv,checkbox_iv, fusion_media_icon_iv, fusion_file_icon_iv;
    public View line_v,root_view;
    private View itemView;
    private Context mContext;
    private FusionDownloadDTO item;

    public FusionDownloadSuccessItemView(Context context) {
        super(context);
        initView(context);
    }

    public FusionDownloadSuccessItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FusionDownloadSuccessItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.mContext=context;
        itemView= View.inflate(context, R.layout.view_item_fusion_main,this);
        root_view=itemView;
        fusion_media_icon_iv=itemView.findViewById(R.id.fusion_media_icon_iv);
        fusion_file_icon_iv=itemView.findViewById(R.id.fusion_file_icon_iv);
        fusion_more_iv=itemView.findViewById(R.id.fusion_more_iv);
        // The more icon and checkbox belong to the shared layout and are hidden in this row.
        fusion_more_iv.setVisibility(View.GONE);
        checkbox_iv=itemView.findViewById(R.id.checkbox_iv);
        checkbox_iv.setVisibility(View.GONE);
        update_time_tv=itemView.findViewById(R.id.update_time_tv);
        publish_author_tv=itemView.findViewById(R.id.publish_author_tv);
        file_size_tv=itemView.findViewById(R.id.file_size_tv);
        fusion_media_name_tv=itemView.findViewById(R.id.fusion_media_name_tv);
        line_v=itemView.findViewById(R.id.line_v);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching rebinds the stored item so the row is redrawn from the current DTO.
        if(item!=null){
            bindData(item);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    /**
     * Fills every label and icon from the item, then installs this view as click listener for the
     * row and the more icon.
     */
    public void bindData(final FusionDownloadDTO item){
        this.item=item;
        String file_name=item.getFile_name();
        // Draft downloads drop every ".mp4" from the title, so "trip.mp4" becomes "trip".
        if(item.isDraftDownload()&& !TextUtils.isEmpty(file_name)&&file_name.contains(".mp4")){
            file_name=file_name.replace(".mp4","");
        }
        // The title is shortened by FormatUtils to fit a 180dp width before it is shown.
        file_name= FormatUtils.ellipsizeString(fusion_media_name_tv,file_name,DensityUtils.dp2px(mContext,180));
        fusion_media_name_tv.setText(file_name);
        // Both times are divided by 1000 to seconds and formatted as dates; equal strings mean the
        // task finished on the current day.
        String curTime=FormatUtils.changeTimeMSStr(System.currentTimeMillis()/1000);
        String targetTime=FormatUtils.changeTimeMSStr(item.getUpload_task_end_time()/1000);
        if(curTime.equals(targetTime)){
            //同一天
            targetTime=FormatUtils.changeTimeHHmmStr(item.getUpload_task_end_time()/1000);
            // Same-day results show the "today" prefix and the time of day instead of the date.
            update_time_tv.setText("今天 "+targetTime);
        }else{
            update_time_tv.setText(targetTime);
        }
        if(TextUtils.isEmpty(item.getFile_author())){
            //没有创作者
            publish_author_tv.setVisibility(GONE);
        }else{
            publish_author_tv.setVisibility(VISIBLE);
            publish_author_tv.setText(item.getFile_author());
        }
        // A size of zero or less hides the size label rather than showing an empty value.
        if(item.getFile_size()<=0){
            file_size_tv.setVisibility(GONE);
        }else {
            file_size_tv.setVisibility(VISIBLE);
            file_size_tv.setText(FormatUtils.getFormatSize(item.getFile_size()));
        }
        // Types 1, 3 and 4 show the cover thumbnail, type 2 shows the music icon; any other value
        // leaves the icons as they were.
        if(item.getFile_type()==1){
            fusion_file_icon_iv.setVisibility(GONE);
            fusion_media_icon_iv.setVisibility(VISIBLE);
            MSImageLoader.displayRoundImageCenter(item.getCover_url(), fusion_media_icon_iv, DensityUtils.dp2px(mContext,4),0,0,DensityUtils.dp2px(mContext,36),DensityUtils.dp2px(mContext,36));
        }else if(item.getFile_type()==2){
            fusion_file_icon_iv.setVisibility(VISIBLE);
            fusion_file_icon_iv.setImageResource(R.mipmap.fusion_music_icon);
            fusion_media_icon_iv.setVisibility(GONE);
        }else if(item.getFile_type()==3||item.getFile_type()==4){
            fusion_file_icon_iv.setVisibility(GONE);
            fusion_media_icon_iv.setVisibility(VISIBLE);
            MSImageLoader.displayRoundImageCenter(item.getCover_url(), fusion_media_icon_iv,   DensityUtils.dp2px(mContext,4),0,0,DensityUtils.dp2px(mContext,36),DensityUtils.dp2px(mContext,36));
        }
        root_view.setOnClickListener(this);
        fusion_more_iv.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if(v==root_view){
            // Draft downloads open the editor; everything else opens the preview.
            if(item.isDraftDownload()){
                //打开草稿编辑
                startEidtActivity();
            }else{
                // Maps the download's fields onto the resource DTO the preview expects, including
                // the network URL, the local path and upload_net_dir_id as uuid.
                FusionResourceDTO preData=new FusionResourceDTO();
                preData.setCover_url(item.getCover_url());
                preData.setCreate_time(item.getUpload_task_start_time());
                preData.setDuration(item.getDuration());
                preData.setUuid(item.getUpload_net_dir_id());
                preData.setHeight(item.getHeight());
                preData.setWidth(item.getWidth());
                preData.setName(item.getFile_name());
                preData.setUrl(item.getFile_net_url());
                preData.setUser_name(item.getFile_author());
                preData.setSize(item.getFile_size());
                preData.setType(item.getFile_type());
                preData.setLocal_url(item.getFile_loacl_path());
                PreViewActivity.startActivity(mContext,preData,true);
            }
        }else if(v==fusion_more_iv){
            // The more icon is hidden in initView, so this runs only if that icon is made visible
            // again.
            FusionMediaTransferManager.getmInstance().cancelDownloadTask(item);
        }

    }

    /**
     * Requires the context to be a BaseFragmentActivity; loading dialog 2 is shown here and every
     * path below, success or failure, dismisses it.
     */
    private void startEidtActivity() {
        final long draftId = item.getDraftId();
        final BaseFragmentActivity activity=(BaseFragmentActivity) mContext;
        activity.showLoaddingDialog(2);
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                // The database lookup and file reads run on the pool thread; results go back
                // through runOnUiThread.
                DraftInfo drafInfo = DBDraftHelper.getInstance().getDrafInfoById(draftId);
                if(drafInfo==null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.dissmissLoaddingDialog(2);
                            ToastUtils.showShort("草稿已丢失");
                        }
                    });
                    return;
                }
                // The primary data path is tried first and the inner path only when that read is
                // empty.
                String content = FileUtil.readFileContent(drafInfo.getDataPath());
                if (TextUtils.isEmpty(content)) {
                    //读取内部路径中的草稿数据
                    content = FileUtil.readFileContent(drafInfo.getDataPathInner());
                }
                // A final copy is needed so the UI-thread runnable can read the content.
                final String newContent = content;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(newContent)) {
                            activity.dissmissLoaddingDialog(2);
                            ToastUtils.showLong("草稿数据被删除");
                            return;
                        }
                        //监测素材是否都存在
                        EditData editData = MSJsonUtils.getData(newContent, EditData.class);
                        editData= DraftChangedUtil.getNewDraftEditData(editData);

                        if(editData==null){
                            activity.dissmissLoaddingDialog(2);
                            ToastUtils.showLong("草稿数据已损坏");
                            return;
                        }
                        List<MSMediaInfo> msMediaInfoList=editData.getMsMediaInfoList();
                        if(msMediaInfoList!=null){
                            // Stops at the first listed file that is missing or empty and shows
                            // one warning toast, but the editor still opens with the draft.
                            for(MSMediaInfo info:msMediaInfoList){
                                if(info!=null&&info.getFilePath()!=null){
                                    File pathFile=new File(info.getFilePath());
                                    if(!pathFile.exists()||pathFile.length()==0){
                                        ToastUtils.showLong("部分素材已删除");
                                        break;
                                    }
                                }
                            }
                        }
                        if(activity!=null){
                            // The raw content read from disk is put on the DraftInfo so the editor
                            // receives it directly.
                            drafInfo.setData(newContent);
                            MSCreateActivity.startMSCreate(activity, drafInfo);
                        }else{
                            ToastUtils.showShort("素材恢复失败请重新操作");
                        }
                        activity.dissmissLoaddingDialog(2);
                    }
                });
            }
        });
    }



}
