/*
 * Backs a RecyclerView that shows one mixed list: pending uploads (UploadDto) first, then the
 * user's published works (GetUserFilmListRespItem). Setters change uploadList, respList or the
 * selection and then call reloadData. reloadData schedules a main-thread rebuild of mDatas
 * followed by notifyDataSetChanged, and that rebuild keeps retrying until setAppListRv has
 * supplied a RecyclerView that is not in layout. Each upload row registers its holder under its
 * taskId, so notifyProgress can update progress in place, and viewProgress stops the bar from
 * moving backwards. When type is 1, tapping a work toggles it in regVideos, up to three entries;
 * otherwise taps and long presses go to OnItemClickListener.
 */
package com.veltatix.personal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.MSTextUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.detail.view.UpDateMyVideoUIEvent;
import com.veltatix.personal.dto.EditorRegVideo;
import com.veltatix.personal.interfaces.IUploadCancel;
import com.veltatix.personal.interfaces.IVideoSelsectCallBack;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.user.view.dto.GetUserFilmListRespItem;
import com.veltatix.util.DateFormat;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.MSUtils;
import com.veltatix.util.MsUtils;
import com.veltatix.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.publish.UploadDB;
import library.mv.com.mssdklibrary.publish.UploadTaskManager;
import library.mv.com.mssdklibrary.publish.dto.UploadDto;
import library.mv.com.mssdklibrary.widget.RoundProgressBar;

public class WorksAdapter extends BaseRecyclerAdapter<Object> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    // 用于判断viewHolder的值
    private Map<String,MyViewHolder> viewHolders = new HashMap<>();

    // 用于记录上次一的进度。当返回的进度小于本地的进度的时候使用
    private Map<String,Integer> viewProgress = new HashMap<>();

    // 已选中的作品集合
    private List<EditorRegVideo> regVideos;
    /**
     * Upload tasks shown ahead of the works. setUploadList replaces its contents and the cancel
     * listener removes entries; it is never reassigned, so rebuilds can read it without a null
     * check.
     */
    private List<UploadDto> uploadList;
    /**
     * Works shown after the uploads. setRespList stores the caller's list itself rather than a
     * copy, so later appends from addRespList also land in that caller-owned list.
     */
    private List<GetUserFilmListRespItem> respList;
    /**
     * Here it is only cleared by clear and handed out by getSelectIds; nothing in this adapter
     * adds to it.
     */
    private List<GetUserFilmListRespItem> selectIds = new ArrayList<>();
    /**
     * Until this is set, the refresh handler keeps rescheduling itself and never notifies, so
     * nothing is displayed.
     */
    private RecyclerView appListRv;
    private IVideoSelsectCallBack mIVideoSelsectCallBack;
    /**
     * Asset ids of regVideos as strings, rebuilt by setRegVideos so works can be matched against
     * them with one lookup each.
     */
    private HashSet<String> regSet;
    private IUploadListener mIUploadListener;
    private IUploadCancel mIUploadCancel;

    public void setmIUploadCancel(IUploadCancel mIUploadCancel) {
        this.mIUploadCancel = mIUploadCancel;
    }

    /**
     * 1 puts rows in selection mode, where a tap toggles the work in regVideos; any other value
     * forwards taps to mOnItemClickListener.
     */
    private int type = 0;


    /**
     * The lists start empty rather than null, so setUploadList and addRespList can add to them
     * without null checks. regVideos stays null until setRegVideos is called or the first
     * selection creates it.
     */
    public WorksAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);


        uploadList = new ArrayList<>();
        respList = new ArrayList<>();
        regSet = new HashSet<>();
    }

    public int getUploadListSize() {
        return uploadList == null ? 0 : uploadList.size();
    }

    public void setmIVideoSelsectCallBack(IVideoSelsectCallBack mIVideoSelsectCallBack) {
        this.mIVideoSelsectCallBack = mIVideoSelsectCallBack;
    }

    public void setIUploadListener(IUploadListener uploadListener){
        mIUploadListener = uploadListener;
    }

    /**
     * Called from updateUI each time an upload row is bound or updated while its status is
     * SUCCESS, so the same task can trigger it more than once.
     */
    public interface IUploadListener{
        void onUploadSuccess();

    }

    /**
     * A null argument is ignored and the previous selection is kept. The caller's list is kept by
     * reference, and later taps add to and remove from that same list. Works whose id is in the
     * set are marked selected, but flags already set on other works are not cleared here.
     */
    public void setRegVideos(List<EditorRegVideo> regVideos) {
        if (regVideos != null) {
            this.regVideos = regVideos;
            regSet.clear();
            //如果注册集合和respList 都不为空  那么进行赋值
            if (getRespList() != null) {
                for (int j = 0; j < regVideos.size(); j++) {
                    // The int asset id is concatenated with an empty string so it compares as text
                    // with getAssetId; for example 42 becomes "42".
                    regSet.add(regVideos.get(j).getAsset_id() + "");
                }
                for (int i = 0; i < getRespList().size(); i++) {
                    GetUserFilmListRespItem respVideo = getRespList().get(i);
                    if (regSet.contains(respVideo.getAssetId())) {
                        respVideo.setSelect(true);
                    }
                }
            }
            // Runs even when respList is null, so the rebuild still happens with whatever lists
            // exist.
            reloadData();
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * With bol true, only items whose id equals assetId are pinned and every other item loses its
     * pin. With bol false, every item is unpinned whatever assetId is. assetId must be non-null
     * when bol is true, because equals is called on it; when bol is false, the short-circuit skips
     * that call.
     */
    public void notifyChangedTop(String assetId,boolean bol){
        if (respList == null){
            return;
        }
        for (GetUserFilmListRespItem item:respList){
            //如果是在置顶的情况下,那么需要将的指定的置顶item置顶
            if (bol && assetId.equals(item.getAssetId())){
                item.setTop(true);
            }else{
                // 如果是在取消置顶情况下
                item.setTop(false);
            }
        }
        reloadData();
    }

    /**
     * Anything other than an UploadDto is ignored. If no row has been bound yet for this taskId,
     * nothing changes now, and the progress appears when the row is next bound.
     */
    public void notifyProgress(Object obj){
        if (obj == null){
            return;
        }
        if (obj instanceof UploadDto){
            UploadDto    uploadDto = (UploadDto) obj;
            MyViewHolder viewHolder = viewHolders.get(uploadDto.taskId);
            if (viewHolder != null){
                updateUI(obj,viewHolder);
            }
        }
    }

    /**
     * Each cell is half the screen width minus 5dp, and its height is that width times an aspect
     * factor from MSUtils.getBINew, chosen by viewType (1, 2, or 3 for anything else). For
     * example, on a 1080 px screen at density 3, 5dp is 15 px and the width is (1080 - 15) / 2 =
     * 532 px after integer division.
     */
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

        View inflate = mLayoutInflater.inflate(R.layout.item_work, parent, false);
        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
        layoutParams.height = (int)(((DisplayMetricsUtils.getScreenWidth(mContext) -  DensityUtils.dp2px(mContext, 5) * 1) / 2)
                * (viewType == 1?MSUtils.getBINew(1):(viewType == 2?MSUtils.getBINew(2):MSUtils.getBINew(3))));
        layoutParams.width =(DisplayMetricsUtils.getScreenWidth(mContext) -  DensityUtils.dp2px(mContext, 5) * 1) / 2;
        inflate.setLayoutParams(layoutParams);
        return new MyViewHolder(inflate);
    }

    /**
     * One holder type serves both row kinds, so each branch must reset the views the other branch
     * may have changed on a recycled holder.
     */
    @Override
    public void onBind(RecyclerView.ViewHolder viewHodler, int position, Object data) {

        if (data instanceof GetUserFilmListRespItem) {

            GetUserFilmListRespItem getUserFilmListRespItem = (GetUserFilmListRespItem) data;
            MyViewHolder viewHolder = (MyViewHolder) viewHodler;
            // Hidden because a holder previously used for an upload row may still show its
            // overlay.
            viewHolder.upload_layout.setVisibility(View.GONE);
            //加载图片
            MSImageLoader.displayRoundImageCenter(getUserFilmListRespItem.getThumbUrl(), viewHolder.item_thmub, DensityUtils.dp2px(mContext,4), R.color.c_f2f2f2, R.color.c_f2f2f2);
            viewHolder.item_watch_num.setText(NumberUtils.getStringFromNumNew(getUserFilmListRespItem.getViewsCount()));
            String showTime = DateFormat.showTime(DateFormat.getDateFormDetailTime(getUserFilmListRespItem.getPublishDate()));
            viewHolder.item_date.setText(MSTextUtils.emptyIfNull(showTime));
            //是否是私密
            if (!getUserFilmListRespItem.isPublic()) {
                viewHolder.personal_secret.setVisibility(View.VISIBLE);
            } else {
                viewHolder.personal_secret.setVisibility(View.GONE);
            }
            // Recommended plus pinned, recommended only and pinned only each get their own badge
            // image; with neither flag set, the badge is hidden.
            if (getUserFilmListRespItem.isHasRecommend() && getUserFilmListRespItem.isTop()) {
                viewHolder.personal_hot.setVisibility(View.VISIBLE);
                viewHolder.personal_hot.setImageResource(R.mipmap.personal_hot_top_arc);
            } else if (getUserFilmListRespItem.isHasRecommend() && !getUserFilmListRespItem.isTop()) {
                viewHolder.personal_hot.setImageResource(R.mipmap.personal_hot_arc);
                viewHolder.personal_hot.setVisibility(View.VISIBLE);
            } else if (!getUserFilmListRespItem.isHasRecommend() && getUserFilmListRespItem.isTop()) {
                viewHolder.personal_hot.setImageResource(R.mipmap.personal_top_arc);
                viewHolder.personal_hot.setVisibility(View.VISIBLE);
            } else {
                viewHolder.personal_hot.setVisibility(View.GONE);
            }

            // item是否被选中 如果被选中的话 显示选中的menu
            if (getUserFilmListRespItem.isSelect()) {
                viewHolder.image_select.setVisibility(View.VISIBLE);
            } else {
                viewHolder.image_select.setVisibility(View.GONE);
            }
            // Selection mode stores the item under the item_thmub key for selectWorkListener;
            // otherwise the holder goes under the personal_hot key for showWorkListener. The view
            // ids are used only as distinct tag keys.
            if (type==1){
                viewHolder.item_thmub.setOnClickListener(selectWorkListener);
                viewHolder.item_thmub.setTag(R.id.item_thmub, getUserFilmListRespItem);
            }else{
                viewHolder.item_thmub.setOnClickListener(showWorkListener);
                viewHolder.item_thmub.setTag(R.id.personal_hot, viewHolder);
            }
            viewHolder.item_thmub.setOnLongClickListener(showLongListener);
            // Stored under a third key, so the long-press lookup does not overwrite the tag that
            // the click listener reads.
            viewHolder.item_thmub.setTag(R.id.personal_secret, viewHolder);

            //是否过期
            if (getUserFilmListRespItem.getIs_expire() == 1) {
                viewHolder.timeout_video_rl.setVisibility(View.VISIBLE);
                viewHolder.expire_desc_tv.setText(getUserFilmListRespItem.getExpire_desc());
                viewHolder.reset_member_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //启动 开通会员页面
                        MemberUtils.startVipActivity(v.getContext(), MemberUtils.WorksAdapter_1);
                    }
                });
            } else {
                viewHolder.timeout_video_rl.setVisibility(View.GONE);
            }
        }else if(data instanceof UploadDto){
            MyViewHolder viewHolder = (MyViewHolder) viewHodler;
            viewHolder.data = data;
            UploadDto obj = (UploadDto) data;
            viewHolders.put(obj.taskId,viewHolder);
            viewHolder.upload_layout.setVisibility(View.VISIBLE);
            //加载图片
            MSImageLoader.displayRoundImageCenter(obj.thumbPath, viewHolder.image_layout, DensityUtils.dp2px(mContext,4), R.color.c_f2f2f2, R.color.c_f2f2f2);

            Integer viewProgressInteger = viewProgress.get(obj.taskId);
            if (viewProgressInteger == null){
                viewHolder.progress_bar.setProgress(0);
            }else{
                viewHolder.progress_bar.setProgress(viewProgressInteger);
            }
            updateUI(data,viewHolder);
            // Clears the work-row listeners a recycled holder may still carry, so tapping an
            // upload row does not open or select a work.
            viewHolder.item_thmub.setOnClickListener(null);
            viewHolder.item_thmub.setOnLongClickListener(null);
        }
    }



    /**
     * Only SUCCESS, Uploading and FAILED change the row; any other status only refreshes the
     * button tags. Queries UploadDB's current task list on every call.
     */
    public void updateUI(Object data,MyViewHolder viewHolder){
        List<UploadDto> uploadDtos = UploadDB.getInstance().getList();

        UploadDto uploadDto = (UploadDto) data;
        if (uploadDto.resultStatus == UploadDto.SUCCESS){
            viewHolder.upload_layout.setVisibility(View.GONE);
            //回调给page页面
            if (mIUploadListener != null){
                mIUploadListener.onUploadSuccess();
            }

        }else if(uploadDto.resultStatus == UploadDto.Uploading){
            // A task that is no longer listed in UploadDB, for example after a cancel, returns
            // early and leaves the row and its tags untouched.
            boolean bol = false;
            for (UploadDto dto:uploadDtos){
                if (dto.taskId.equals(uploadDto.taskId)){
                    bol = true;
                }
            }
            if (!bol){
                return;
            }
            viewHolder.upload_status.setText("上传中");
            viewHolder.cancel_upload.setVisibility(View.VISIBLE);
            viewHolder.progress_bar.setVisibility(View.VISIBLE);
            viewHolder.progress_bar.setOnClickListener(null);
            // Progress only moves forward. If the bar shows 40 and the dto reports 35, the bar
            // stays at 40 and viewProgress is not updated; a report of 45 sets both to 45.
            if (viewHolder.progress_bar.getProgress() <= uploadDto.progress){
                viewHolder.progress_bar.setProgress(uploadDto.progress);
                viewProgress.put(uploadDto.taskId,uploadDto.progress);
            }
            viewHolder.progress_bar.setErrorText(null);
            viewHolder.progress_bar.setErrorColor(0xf75249);

            viewHolder.progress_bar.setOnClickListener(null);
        }else if(uploadDto.resultStatus == UploadDto.FAILED){
            // Unlike the uploading branch, progress is set directly here and may move backwards.
            // The bar becomes the retry button through retryListener.
            viewHolder.upload_status.setText("上传失败");
            viewHolder.cancel_upload.setVisibility(View.VISIBLE);
            viewHolder.progress_bar.setVisibility(View.VISIBLE);
            viewHolder.progress_bar.setErrorText("重试");
            viewHolder.progress_bar.setErrorColor(0xf75249);
            viewHolder.progress_bar.setProgress(uploadDto.progress);

            viewHolder.progress_bar.setOnClickListener(retryListener);
        }

        // Both listeners read the task from the view's tag, so the tags must point at the dto just
        // rendered.
        viewHolder.cancel_upload.setTag(uploadDto);
        viewHolder.cancel_upload.setOnClickListener(cancleUploadListener);
        viewHolder.progress_bar.setTag(uploadDto);
    }

    /**
     * Returns true when it cannot forward the event, so the long press is still consumed. A
     * position of -1 from getRealPosition means the holder has no usable position.
     */
    private View.OnLongClickListener showLongListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            MyViewHolder viewHolder = (MyViewHolder) v.getTag(R.id.personal_secret);
            if (viewHolder != null && getRealPosition(viewHolder) != -1 && mOnItemClickListener != null) {
                return mOnItemClickListener.onItemLongClick(v, viewHolder, getRealPosition(viewHolder));
            }
            return true;
        }
    };
    private View.OnClickListener showWorkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyViewHolder viewHolder = (MyViewHolder) v.getTag(R.id.personal_hot);
            if (viewHolder != null && getRealPosition(viewHolder) != -1 && mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, viewHolder, getRealPosition(viewHolder));
            }
        }
    };
    /**
     * Toggles the tapped work in regVideos. Ties between a work and a selection are made by asset
     * id, and if several entries share an id, the last match is the one removed. Integer.parseInt
     * throws NumberFormatException if an asset id is not numeric. The callback receives the live
     * regVideos list.
     */
    private View.OnClickListener selectWorkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GetUserFilmListRespItem selectItem = (GetUserFilmListRespItem) v.getTag(R.id.item_thmub);
            if (selectItem == null) {
                return;
            }
            if (selectItem.getIs_expire() == 1) {
                return;
            }
            if (regVideos != null) {
                EditorRegVideo addVideo = null;
                for (int i = 0; i < regVideos.size(); i++) {
                    if (String.valueOf(regVideos.get(i).getAsset_id()).equals(selectItem.getAssetId())) {
                        addVideo = regVideos.get(i);
                    }
                }
                if (addVideo == null) {
                    // The cap is three. For example, with three works already chosen, tapping a
                    // fourth only shows a toast and changes nothing, while tapping one of the
                    // three removes it.
                    if (regVideos.size() == 3) {
                        ToastUtils.showShort("最多选择3个作品");
                        return;
                    }
                    //先将对象添加到审核集合中
                    addVideo = new EditorRegVideo(Integer.parseInt(selectItem.getAssetId()), selectItem.getThumbUrl());
                    //在设置为选中状态
                    selectItem.setSelect(true);
                    //在 将该item 放入集合中
                    regVideos.add(addVideo);
                } else {
                    //在设置为未选中状态
                    selectItem.setSelect(false);
                    regVideos.remove(addVideo);
                }
            } else {
                //先将对象添加到审核集合中
                regVideos = new ArrayList<>();
                EditorRegVideo addVideo = new EditorRegVideo(Integer.parseInt(selectItem.getAssetId()), selectItem.getThumbUrl());
                //在设置为选中状态
                selectItem.setSelect(true);
                //在 将该item 放入集合中
                regVideos.add(addVideo);
            }
            if (mIVideoSelsectCallBack != null){
                mIVideoSelsectCallBack.videoClick(regVideos);
            }
        }
    };

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * The data field is set only on upload rows; work rows carry their item through view tags
     * instead.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView item_thmub;
        public ImageView personal_secret;
        public ImageView personal_hot;
        public TextView item_watch_num;
        public TextView item_date;
        public RelativeLayout upload_layout;
        public ImageView image_layout;
        public Object data;
        private TextView upload_status;
        private TextView cancel_upload;
        private RoundProgressBar progress_bar;
        private ImageView image_select;
        private RelativeLayout timeout_video_rl;
        private TextView reset_member_tv;
        private TextView expire_desc_tv;


        public MyViewHolder(View itemView) {
            super(itemView);
            item_thmub = (ImageView) itemView.findViewById(R.id.item_thmub);
            personal_secret = (ImageView) itemView.findViewById(R.id.personal_secret);
            personal_hot = (ImageView) itemView.findViewById(R.id.personal_hot);
            item_watch_num = (TextView) itemView.findViewById(R.id.item_watch_num);
            item_date = (TextView) itemView.findViewById(R.id.item_date);
            upload_layout = (RelativeLayout) itemView.findViewById(R.id.upload_layout);
            image_layout = (ImageView) itemView.findViewById(R.id.image_layout);
            upload_status = (TextView) itemView.findViewById(R.id.upload_status);
            cancel_upload = (TextView) itemView.findViewById(R.id.cancel_upload);
            progress_bar = (RoundProgressBar) itemView.findViewById(R.id.progress_bar);
            image_select = (ImageView) itemView.findViewById(R.id.image_select);
            timeout_video_rl = (RelativeLayout)itemView.findViewById(R.id.timeout_video_rl);
            reset_member_tv = (TextView)itemView.findViewById(R.id.reset_member_tv);
            expire_desc_tv  = (TextView)itemView.findViewById(R.id.expire_desc_tv);
        }
    }

    /**
     * Positions passed to these callbacks come from getRealPosition and are never -1.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int pos);

    }

    /**
     * Acts only on failed tasks. The status is switched to Uploading and saved to UploadDB before
     * the task restarts, so the rebind finds the task in the database and shows it as uploading.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UploadDto tag = (UploadDto) v.getTag();
            if (tag.resultStatus == UploadDto.FAILED){
                tag.resultStatus = UploadDto.Uploading;
                UploadDB.getInstance().uploadResultStatus(tag);
                reloadData();
                UploadTaskManager.getManager().restartTask(tag);
            }
        }
    };

    /**
     * Cancels the task, drops it from the displayed list at once, and deletes its record and
     * stored blocks from UploadDB. It must also be removed from uploadList, or the next rebuild
     * would add it back. Removal is by equals on the tagged dto.
     */
    private View.OnClickListener cancleUploadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UploadDto tag = (UploadDto) v.getTag();
            UploadTaskManager.getManager().cancelTask(tag.taskId);

            //从list中移除
            getList().remove(tag);
            UploadDB.getInstance().deleteData(tag.taskId);
            UploadDB.getInstance().deleteBlocks(tag.taskId);
            uploadList.remove(tag);
            ToastUtils.showLong("取消上传");
            //刷新UI
            reloadData();
            if (mIUploadCancel != null){
                mIUploadCancel.refreshUI();
            }
        }
    };

    /**
     * Positions greater than the list size fall back to 3. For works, 3:4 and 9:16 ratios give 1,
     * square gives 2 and everything else gives 3, matching the height factors chosen in onCreate.
     * Upload rows take their type from MSUtils.getBIUpload using the video's width and height.
     */
    @Override
    public int getMSItemViewType(int position) {
        if (position > getList().size()) {
            return 3;
        }
        Object o = getList().get(position);
        if (o instanceof GetUserFilmListRespItem) {
            int videoRatio = MsUtils.getVideoRatio(((GetUserFilmListRespItem) o).getAssetFlag());
            switch (videoRatio) {
                case MsUtils.VideoRatio_3_4:
                case MsUtils.VideoRatio_9_16:
                    return 1;
                case MsUtils.VideoRatio_1_1:
                    return 2;
                default:
                    return 3;
            }
        }else if(o instanceof UploadDto){
            UploadDto dto = (UploadDto) o;
            return MSUtils.getBIUpload(dto.videoWidth, dto.videoHeight);
        }
        return 3;
    }

    /**
     * Empties the base list, selectIds, uploads and works. regVideos, viewHolders and viewProgress
     * are kept.
     */
    @Override
    public void clear() {
        super.clear();
        if (selectIds != null) {
            selectIds.clear();
        }
        if (uploadList != null){
            uploadList.clear();
        }
        if (respList != null){
            respList.clear();
        }
        reloadData();
    }

    /**
     * hasRecommendset is true when the list is empty or holds at least one non-null item. So an
     * empty list clears the shown works, while a null list or a list such as [null, null] leaves
     * respList unchanged. Selection marks are applied to the passed list even when it was not
     * stored.
     */
    public void setRespList(List<GetUserFilmListRespItem> respLists) {
        boolean hasRecommendset = false;
        if (respLists != null && respLists.size() == 0) {
            hasRecommendset = true;
        }
        if (respLists != null) {
            for (GetUserFilmListRespItem respItem : respLists) {
                if (respItem != null) {
                    hasRecommendset = true;
                }
            }
        }
        if (hasRecommendset) {
            respList = respLists;
        }
        //如果注册集合和item 都不为空  那么进行赋值
        if (regVideos != null && respLists != null) {
            for (int i = 0; i < respLists.size(); i++) {
                GetUserFilmListRespItem respVideo = respLists.get(i);
                for (int j = 0; j < regVideos.size(); j++) {
                    if (respVideo.getAssetId().equals(String.valueOf(regVideos.get(j).getAsset_id()))){
                        respVideo.setSelect(true);
                    }
                }
            }
        }
        reloadData();
    }

    /**
     * The non-null check above the flag makes null input return early. Items are appended into
     * respList, which may be the list a caller passed to setRespList. Only the newly added items
     * are checked against regVideos.
     */
    public void addRespList(List<GetUserFilmListRespItem> respLists) {
        if (respLists == null){
            return;
        }
        boolean hasRecommendset = false;
        if (respLists != null && respLists.size() == 0) {
            hasRecommendset = true;
        }
        if (respLists != null) {
            for (GetUserFilmListRespItem respItem : respLists) {
                if (respItem != null) {
                    hasRecommendset = true;
                }
            }
        }
        if (hasRecommendset) {
            if (respList != null){
                respList.addAll(respLists);
            }
        }
        //如果注册集合和item 都不为空  那么进行赋值
        if (regVideos != null) {
            for (int i = 0; i < respLists.size(); i++) {
                GetUserFilmListRespItem respVideo = respLists.get(i);
                for (int j = 0; j < regVideos.size(); j++) {
                    if (respVideo.getAssetId().equals(String.valueOf(regVideos.get(j).getAsset_id()))){
                        respVideo.setSelect(true);
                    }
                }
            }
        }
        reloadData();
    }

    public List<GetUserFilmListRespItem> getRespList() {
        return respList;
    }

    /**
     * The argument must be non-null because addAll is called on it; its items are copied into
     * uploadList, which is not replaced.
     */
    public void setUploadList(List<UploadDto> respLists) {
        uploadList.clear();
        uploadList.addAll(respLists);
        reloadData();
    }

    public void setAppListRv(RecyclerView appListRv) {
        this.appListRv = appListRv;
    }

    /**
     * Calls are debounced: any pending rebuild is dropped and a new one is scheduled 16 ms out.
     * For example, setUploadList followed at once by setRespList gives a single
     * notifyDataSetChanged.
     */
    public void reloadData() {
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 16);
    }

    public List<GetUserFilmListRespItem> getSelectIds() {
        return selectIds;
    }

    /**
     * Bound to the main looper, so the rebuild and the notify run on the UI thread whichever
     * thread called reloadData.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // RecyclerView throws if the adapter notifies while layout is being computed, so the
            // rebuild is postponed another 16 ms instead.
            if (appListRv == null || appListRv.isComputingLayout()) {
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 16);
            } else {
                // Uploads are added before works, and the position-based view types and click
                // positions rely on that order.
                mDatas.clear();
                if (uploadList != null) {
                    mDatas.addAll(uploadList);
                }
                if (respList != null) {
                    mDatas.addAll(respList);
                }
                notifyDataSetChanged();
            }
        }
    };

    /**
     * An empty asset id is ignored. Only the first work with a matching id gets the new comment,
     * gift and praise counts; gifts are stored as a string. max records the match index, and a
     * refresh is scheduled only when a match was found.
     */
    public void changeData(UpDateMyVideoUIEvent event) {
        if (TextUtils.isEmpty(event.assetId)) {
            return;
        }
        if (respList != null) {
            int max = -1;
            for (int i = 0; i < respList.size(); i++) {
                GetUserFilmListRespItem respItem = respList.get(i);
                if (respItem.getAssetId().equals(event.assetId)) {
                    max = i;
                    respItem.setCommentCount(event.commentNum);
                    respItem.setGiftCount(event.giftNum + "");
                    respItem.setPraiseCount(event.praiseNum);
                    break;
                }
            }
            if (max != -1) {
                reloadData();
            }
        }
    }
}
