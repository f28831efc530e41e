/*
 * Shows one three-column grid of upload cards followed by the user's published works. reloadData
 * rebuilds the adapter's backing list from uploadList and then respList. One delegate accepts
 * every item and hands it to convert, which branches on the item's class. Each bound UploadDto
 * records its ViewHolder in viewHolders, so notifyProgress can redraw only that card through
 * updateUI. updateUI also tags the card's buttons with the UploadDto for the retry, cancel and
 * share listeners, and selected keeps at most one work in selectIds.
 */
package com.veltatix.user.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.home.recycleview.adapter.MultiItemTypeAdapter;
import com.veltatix.home.recycleview.base.ItemViewDelegate;
import com.veltatix.home.recycleview.base.ViewHolder;
import com.veltatix.share.view.ShareContants;
import com.veltatix.share.view.ShareView;
import com.veltatix.user.view.dto.GetUserFilmListRespItem;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.publish.UploadDB;
import library.mv.com.mssdklibrary.publish.UploadTaskManager;
import library.mv.com.mssdklibrary.publish.dto.UploadDto;
import library.mv.com.mssdklibrary.widget.RoundProgressBar;

/**
 * 上传视频适配器
 */
public class UploadCardAdapter extends MultiItemTypeAdapter<Object> {
    /**
     * Holds zero or one work, because selected clears it before every add; clear empties it.
     */
    private List<GetUserFilmListRespItem> selectIds = new ArrayList<>();
    private Context mContext;
    /**
     * Card width is a third of the screen width, and card height is derived as mWidth / 0.8; for
     * example, a 1080px-wide screen gives 360px by 450px.
     */
    int mWidth;
    private List<UploadDto> uploadList;
    private List<GetUserFilmListRespItem> respList;
    /**
     * Maps each bound UploadDto to the holder it was last bound to; convert adds entries and
     * nothing here removes them.
     */
    private Map<Object, ViewHolder> viewHolders = new HashMap<>();

    public UploadCardAdapter(Context context) {
        super(context);
        mContext = context;
        mWidth = DisplayMetricsUtils.getScreenWidth(AppConfig.getInstance().getContext());
        mWidth = mWidth / 3;

        // Registers the only item delegate; without this call the adapter has no layout to
        // inflate.
        setLayoutId();
    }

    @Override
    public void clear() {
        // The upload and work lists are the same objects handed to setUploadList and setRespList,
        // so clearing them here also empties the caller's lists.
        super.clear();
        if (null != selectIds) {
            selectIds.clear();
        }
        if (null != uploadList) {
            uploadList.clear();
        }
        if (null != respList) {
            respList.clear();
        }
    }

    public void setRespList(List<GetUserFilmListRespItem> respList) {
        boolean userData = false;
        // An empty list counts as data and replaces the works, as does any list with at least one
        // non-null item; a null list or one such as [null, null] keeps the previous respList.
        userData = respList != null && respList.size() == 0;
        if (respList != null) {
            for (GetUserFilmListRespItem item : respList) {
                if (item != null) {
                    userData = true;
                }
            }
        }
        if (userData) {
            this.respList = respList;
        }
        // Rebuilds the grid even when the new list was rejected.
        reloadData();
    }

    public void addRespList(List<GetUserFilmListRespItem> list) {
        boolean addData = false;
        addData = list != null && list.size() == 0;
        if (list != null) {
            for (GetUserFilmListRespItem item : list) {
                if (item != null) {
                    addData = true;
                }
            }
        }
        if (addData) {
            // Requires an earlier setRespList to have stored a list, since respList is appended to
            // directly; null elements are added too whenever at least one item is non-null.
            this.respList.addAll(list);
        }
        reloadData();
    }

    public List<GetUserFilmListRespItem> getRespList() {
        return respList;

    }

    public void setUploadList(List<UploadDto> list) {
        // Does not redraw; call reloadData afterwards to show the uploads.
        this.uploadList = list;

    }
    public void reloadData(){
        // Uploads come first and works after them, and these positions decide which dividers
        // setIntervalVisibility shows.
        mDatas.clear();
        if(uploadList!=null)
            mDatas.addAll(uploadList);
        if(respList !=null)
            mDatas.addAll(respList);
        notifyDataSetChanged();
    }

    public void notifyProgress(Object object) {
        ViewHolder viewHolder = viewHolders.get(object);
        if (viewHolder != null) {
            // holder.data is set in convert to the upload last bound to that holder; if it no
            // longer matches, the holder now shows another item and must not be redrawn.
            if (viewHolder.data == object) {
                Log.e("notifyProgress", "updateUI" + viewHolder.hashCode());
                updateUI(object, viewHolder);
                // Redraws immediately through updateUI, then asks RecyclerView to rebind that
                // position.
                notifyItemChanged(viewHolder.getAdapterPosition());
            }
        }
    }

    public List<GetUserFilmListRespItem> getSelectIds() {
        return selectIds;
    }

    public void setLayoutId() {
        //个人作品的item
        addItemViewDelegate(new ItemViewDelegate<Object>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.publish_video_item;
            }
            @Override
            public boolean isForViewType(Object item, int position) {
                // Accepts every item, so works and uploads share one layout and convert chooses
                // what to show.
                return true;
            }
            @Override
            public void convert(ViewHolder holder, Object object, int position) {
                UploadCardAdapter.this.convert(holder, object, position);
            }
        });
    }

    private void convert(ViewHolder holder, Object object, int position) {
        // Restored on every bind because holders are recycled between items.
        holder.getView(R.id.root_ll).setVisibility(View.VISIBLE);
        //竖向条目之间的分割线
        setIntervalVisibility(holder, position);

        if (object instanceof GetUserFilmListRespItem) {
            // Hides the overlay that updateUI shows, so a holder recycled from an upload card does
            // not keep it.
            holder.getView(R.id.upload_layout).setVisibility(View.GONE);//这里就不显示上传图层
            holder.getView(R.id.root).setVisibility(View.VISIBLE);
            GetUserFilmListRespItem work = (GetUserFilmListRespItem) object;
            if (null == work)
                return;

            if (work != null) {
                int praiseCount = 0;
                if (work != null){
                    praiseCount = work.getPraiseCount();
                }
                holder.setText(R.id.praise, NumberUtils.getStringFromNum(praiseCount));
                holder.setText(R.id.viewscount, NumberUtils.getStringFromNum(work.getViewsCount()));
                // Bit 2 (value 4) of the asset flag controls the vplus badge; for example, a flag
                // of 5 gives 5 & 4 = 4, so the badge is shown, and a flag of 3 gives 0, so it is
                // hidden.
                if ((work.getAssetFlag() & 1 << 2) == 0) {
                    holder.setVisible(R.id.vplus, false);
                } else {
                    holder.setVisible(R.id.vplus, true);
                }
                //设置全景图大小
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                params.width = mWidth;
                params.height = (int) (mWidth / 0.8);

                // Layout params are applied only when a positive width was computed; otherwise the
                // XML sizes stay.
                if (mWidth > 0) {
                    ImageView imageView = holder.getView(R.id.thumb_url);
                    imageView.setLayoutParams(params);
                    View view = holder.getView(R.id.select_bg);
                    view.setLayoutParams(params);
                }
                // Loads the thumbnail with 4dp rounded corners, using the same colour as
                // placeholder and error image.
                MSImageLoader.displayRoundImageCenter(work.getThumbUrl(), (ImageView) holder.getView(R.id.thumb_url), DensityUtils.dp2px(mContext, 4.0F), R.color.c_eaeaea, R.color.c_eaeaea);
                //图片上的私密
                if (!work.isPublic()) {
                    holder.getView(R.id.mine_cover_secret).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.mine_cover_secret).setVisibility(View.GONE);
                }
                //热门标签
                if (work.isHasRecommend()) {
                    holder.getView(R.id.mine_cover_hot).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.mine_cover_hot).setVisibility(View.GONE);
                }

                // 云片标识
                if (work.getThemeType() == 2) {
                    holder.getView(R.id.mine_cover_card).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.mine_cover_card).setVisibility(View.GONE);
                }
                if (work.isSelect()) {
                    holder.getView(R.id.select_bg).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.select_bg).setVisibility(View.GONE);
                }
                //美美
                if (work.getGiftCount() != null &&
                        !work.getGiftCount().equals("0") &&
                        !TextUtils.isEmpty(work.getGiftCount())) {
                    holder.setText(R.id.mine_meimei, work.getGiftCount());
                    holder.getView(R.id.mine_meimei).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.mine_meimei).setVisibility(View.GONE);
                }
            } else {
                holder.getView(R.id.root_ll).setVisibility(View.GONE);
            }
        } else if (object instanceof UploadDto) {
            //上传条目啊
            Log.e("notifyProgress", "bind " + position + "  " + holder.hashCode());
            // Registers this holder so notifyProgress can find it for this UploadDto.
            viewHolders.put(object, holder);
            holder.data = object;
            //此处需要重新调整一下有没有分割线
            setIntervalVisibility(holder, position);

            //设置上传物体图片大小
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            // Upload cards are 3dp wider than work cards but the same height.
            params.width = mWidth + DensityUtils.dp2px(mContext, 3.0F);
            params.height = (int) (mWidth / 0.8);

            if (mWidth > 0) {
                RelativeLayout layout = holder.getView(R.id.upload_layout);
                layout.setLayoutParams(params);
                ImageView imageview = holder.getView(R.id.image_layout);
                imageview.setLayoutParams(params);
            }
            updateUI(object, holder);
        }
    }

    /**
     * 竖向条目之间的分割线
     */
    private void setIntervalVisibility(ViewHolder holder, int position) {
        //条目之间的分割线
        int count = position + 1;
        // Column from 1-based count: index 1 is the left column (no left divider), 0 is the right
        // column (no right divider), and 2 is the middle (both dividers). For example, position 4
        // gives count 5 and index 2, so both dividers show, and the top divider also shows because
        // it is not in the first row.
        int index = (count) % 3;
        if (index == 1) {
            holder.getView(R.id.left).setVisibility(View.GONE);
            holder.getView(R.id.right).setVisibility(View.VISIBLE);
        } else {
            if (index == 0) {
                holder.getView(R.id.left).setVisibility(View.VISIBLE);
                holder.getView(R.id.right).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.left).setVisibility(View.VISIBLE);
                holder.getView(R.id.right).setVisibility(View.VISIBLE);
            }
        }
        // The first row, positions 0 to 2, has no top divider.
        if (count == 1 || count == 2 || count == 3) {
            holder.getView(R.id.top).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.top).setVisibility(View.VISIBLE);
        }
    }

    //更新上传状态ui
    public void updateUI(Object object, ViewHolder holder) {
        // Precondition: the item must be an UploadDto, or this cast throws.
        UploadDto dto = (UploadDto) object;
        holder.getView(R.id.upload_layout).setVisibility(View.VISIBLE); //显示上传图层
        // INVISIBLE rather than GONE keeps the work views' space, so the card keeps its size.
        holder.getView(R.id.root).setVisibility(View.INVISIBLE);//不可见但保留空间
        MSImageLoader.displayImage(dto.thumbPath, (ImageView) holder.getView(R.id.image_layout));
        // Only SUCCESS, Uploading and FAILED change the text and buttons; any other status leaves
        // what the holder showed before.
        if (dto.resultStatus == UploadDto.SUCCESS) {
            holder.setText(R.id.upload_status, "上传成功");
            holder.getView(R.id.cancel_upload).setVisibility(View.GONE);
            holder.getView(R.id.share_icon).setVisibility(View.VISIBLE);
            holder.getView(R.id.progress_bar).setVisibility(View.GONE);
        } else if (dto.resultStatus == UploadDto.Uploading) {
            holder.setText(R.id.upload_status, "上传中");
            holder.getView(R.id.cancel_upload).setVisibility(View.VISIBLE);
            holder.getView(R.id.share_icon).setVisibility(View.GONE);
                holder.getView(R.id.progress_bar).setVisibility(View.VISIBLE);
                holder.getView(R.id.progress_bar).setOnClickListener(null);
                Log.e("showText", dto.taskId + dto.progress + dto.status);
                ((RoundProgressBar) holder.getView(R.id.progress_bar)).setProgress(dto.progress);
                ((RoundProgressBar) holder.getView(R.id.progress_bar)).setErrorText(null);
                ((RoundProgressBar) holder.getView(R.id.progress_bar)).setErrorColor(0xf75249);
                ((RoundProgressBar) holder.getView(R.id.progress_bar)).setOnClickListener(null);
                holder.getView(R.id.share_icon).setOnClickListener(null);

        } else if (dto.resultStatus == UploadDto.FAILED) {
            holder.setText(R.id.upload_status, "上传失败");
            holder.getView(R.id.cancel_upload).setVisibility(View.VISIBLE);
            holder.getView(R.id.share_icon).setVisibility(View.GONE);
            holder.getView(R.id.progress_bar).setVisibility(View.VISIBLE);
            ((RoundProgressBar) holder.getView(R.id.progress_bar)).setErrorText("重试");
            ((RoundProgressBar) holder.getView(R.id.progress_bar)).setErrorColor(0xf75249);
            ((RoundProgressBar) holder.getView(R.id.progress_bar)).setProgress(dto.progress);
            ((RoundProgressBar) holder.getView(R.id.progress_bar)).setOnClickListener(retryListener);
            holder.getView(R.id.share_icon).setOnClickListener(null);
        }
        // Listeners and tags are attached after the status branch in every state, so the click
        // handlers can always get the UploadDto from the view's tag.
        holder.getView(R.id.share_icon).setTag(dto);
        holder.getView(R.id.share_icon).setOnClickListener(shareListener);
        holder.getView(R.id.cancel_upload).setTag(dto);
        holder.getView(R.id.cancel_upload).setOnClickListener(clickListener);
        ((RoundProgressBar) holder.getView(R.id.progress_bar)).setTag(dto);
    }

    /**
     * Acts only on a failed upload. The status becomes Uploading and the grid redraws before the
     * restart, so a second tap sees Uploading and does nothing.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UploadDto dto = (UploadDto) v.getTag();
            if (dto.resultStatus == UploadDto.FAILED) {
                dto.resultStatus = UploadDto.Uploading;
                notifyDataSetChanged();
                UploadTaskManager.getManager().restartTask(dto);
            }
        }
    };
    //取消上传操作事件监听
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancels the task, removes the item from the displayed data and deletes its stored
            // record; uploadList itself is not changed here.
            UploadDto task = (UploadDto) v.getTag();
            UploadTaskManager.getManager().cancelTask(task.taskId);
            getDatas().remove(task);
            UploadDB.getInstance().deleteData(task.taskId);
            notifyDataSetChanged();
        }
    };
    //分享操作事件监听
    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UploadDto task = (UploadDto) v.getTag();
            String title = task.req.desc;
            // Falls back to a fixed title when the description is empty or starts with "#".
            if (TextUtils.isEmpty(title) || (!TextUtils.isEmpty(title) && title.startsWith("#"))) {
                title = "云美摄升级视频体验，高清创作有料你就来";
            }
            // Sharing needs the upload response, which supplies the page URL and thumbnail;
            // without it the tap does nothing.
            if (task.qiniuResp != null) {
                ShareView.start(mContext, ShareContants.White_Theme, true, title, "云美摄-自在创作，快乐分享！", task.qiniuResp.webPageUrl, task.qiniuResp.thumbnailFileUrl);
            }
        }
    };

    /**
     * Copies each element into a new raw ArrayList, so a typed list can be passed where
     * ArrayList<Object> is expected; a null list throws.
     */
    public static ArrayList<Object> changeList(List list) {
        ArrayList arrayList = new ArrayList();
        for (Object object : list) {
            arrayList.add(object);
        }
        return arrayList;
    }

    /**
     * Toggles one work with single selection. For example, with A selected, tapping B selects B,
     * finds the grid item with A's assetId, deselects it, and leaves only B in selectIds. Tapping
     * a selected work deselects it and empties selectIds.
     */
    public void selected(GetUserFilmListRespItem bean) {
        if (bean.isSelect()) {
            bean.setSelect(false);
            if (selectIds.size() > 0){
                selectIds.clear();
            }
        } else {
            bean.setSelect(true);
            if (selectIds.size() > 0) {
                // 当已经有选中的,就替换选择状态
                List<GetUserFilmListRespItem> list = (List<GetUserFilmListRespItem>) (List) getDatas();
                for (Object data : (List) list) {
                    if (!(data instanceof GetUserFilmListRespItem)) {
                        continue;
                    }
                    GetUserFilmListRespItem item = (GetUserFilmListRespItem) data;
                    // Matches by assetId rather than identity, so getAssetId must not return null
                    // for works in the grid.
                    if (item.getAssetId().equals(selectIds.get(0).getAssetId())) {
                        item.setSelect(false);
                        break;
                    }
                }
                selectIds.clear();
            }
            selectIds.add(bean);
        }
        // Redraws the whole grid so both the old and the new selection backgrounds update.
        notifyDataSetChanged();
    }
}
