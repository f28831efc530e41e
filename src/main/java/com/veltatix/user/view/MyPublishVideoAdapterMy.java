/*
 * Shows a user's own videos in a RecyclerView, with pending uploads (UploadDto) listed ahead of
 * published items (GetUserFilmListRespItem) in one shared list. Callers hand in both sources
 * through the list setters, and reloadData then schedules a rebuild on the main thread. That
 * rebuild waits until the registered RecyclerView is idle and not laying out, then copies uploads
 * followed by published items into mDatas. A single item delegate binds both kinds through
 * convert, which branches on the item's type. Upload rows cache their ViewHolder so notifyProgress
 * can refresh one row's progress, and the click listeners share, cancel or retry uploads or pass
 * "more" clicks to a MoreClickListener.
 */
package com.veltatix.user.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.MSTextUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.detail.view.GiftListActivity;
import com.veltatix.detail.view.UpDateMyVideoUIEvent;
import com.veltatix.home.recycleview.adapter.MultiItemTypeAdapter;
import com.veltatix.home.recycleview.base.ItemViewDelegate;
import com.veltatix.home.recycleview.base.ViewHolder;
import com.veltatix.share.dto.ShareToOther;
import com.veltatix.share.view.ShareContants;
import com.veltatix.share.view.ShareView;
import com.veltatix.user.UserInfo;
import com.veltatix.user.view.dto.GetUserFilmListRespItem;
import com.veltatix.util.DateFormat;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.MsUtils;
import com.veltatix.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import library.mv.com.mssdklibrary.publish.UploadDB;
import library.mv.com.mssdklibrary.publish.UploadTaskManager;
import library.mv.com.mssdklibrary.publish.dto.UploadDto;
import library.mv.com.mssdklibrary.widget.RoundProgressBar;

public class MyPublishVideoAdapterMy extends MultiItemTypeAdapter<Object> {


    private Context mContext;
    /**
     * Screen width in pixels, read once from the app context; every thumbnail box is sized from
     * it.
     */
    int mWidth;
    /**
     * Exposed through getSelectIds and emptied by clear; no shown code here adds to it.
     */
    private List<GetUserFilmListRespItem> selectIds = new ArrayList<>();
    /**
     * Held by reference, not copied, so clear() also empties the caller's own list.
     */
    private List<UploadDto> uploadList;
    /**
     * Held by reference as well; addRespList appends into this same list object.
     */
    private List<GetUserFilmListRespItem> respList;
    /**
     * Must be set through setAppListRv before any rows appear, because the handler keeps deferring
     * while this is null.
     */
    private RecyclerView appListRv;
    private MoreClickListener mMoreClickListener;
    private IUploadListener mIUploadListener;

    public MyPublishVideoAdapterMy(Context context) {
        super(context);
        mContext = context;
        // Uses the AppConfig context rather than the constructor's context, so the width does not
        // depend on which screen built the adapter.
        mWidth = DisplayMetricsUtils.getScreenWidth(AppConfig.getInstance().getContext());
        // Registers the only item delegate; without it the base adapter has no layout to inflate.
        setLayoutId();
    }

    @Override
    public void clear() {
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


    public void setRespList(List<GetUserFilmListRespItem> list) {
        // needClear becomes true for an empty non-null list, or for a list with at least one
        // non-null element. For example, null or [null, null] leaves the previous respList in
        // place, while [] replaces it with an empty list.
        boolean needClear = list != null && list.size() == 0;
        for (GetUserFilmListRespItem o : list == null ? new ArrayList<GetUserFilmListRespItem>() : list) {
            if (o != null) {
                needClear = true;
            }
        }
        if (needClear) {
            respList = list;
        }
        // The reload is scheduled even when respList was not replaced.
        reloadData();
    }

    /**
     * Appends only if setRespList has already stored a list. Otherwise the new items are dropped
     * and only a reload is scheduled.
     */
    public void addRespList(List<GetUserFilmListRespItem> list) {
        if (list == null) {
            return;
        }
        // Same test as setRespList. If any element is non-null, the whole batch, null elements
        // included, is appended.
        boolean needClear = list != null && list.size() == 0;
        for (GetUserFilmListRespItem o : list) {
            if (o != null) {
                needClear = true;
            }
        }
        if (needClear) {
            if (respList != null) {
                respList.addAll(list);
            }
        }
        reloadData();
    }

    public List<GetUserFilmListRespItem> getRespList() {
        return respList;
    }

    public void setUploadList(List<UploadDto> list) {
        this.uploadList = list;
    }

    // 注册recycleview
    public void setAppListRv(RecyclerView appListRv) {
        this.appListRv = appListRv;
    }

    /**
     * Cancels any pending rebuild before posting a new one, so calls made within 16 ms of each
     * other collapse into a single rebuild.
     */
    public void reloadData() {
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 16);
    }

    /**
     * Bound to the main looper, so mDatas is rebuilt and the adapter notified on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reposts itself every 16 ms while the list is missing, scrolling or computing layout,
            // because RecyclerView rejects adapter changes during layout.
            if (appListRv == null || appListRv.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || appListRv.isComputingLayout()) {
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 16);
                return;
            }
            // mDatas is rebuilt from scratch: uploads first, then published items. Positions
            // reported to MoreClickListener index this combined order.
            mDatas.clear();
            if (uploadList != null) {
                mDatas.addAll(uploadList);
            }
            if (respList != null) {
                mDatas.addAll(respList);
            }
            notifyDataSetChanged();
        }
    };

    /**
     * viewholder进行缓存，方便以后更新
     */
    private Map<Object, ViewHolder> viewHolders = new HashMap<>();

    /**
     * Refreshes only when the cached holder still shows this exact object (holder.data == obj). It
     * updates the views directly and then asks for a rebind of that position.
     */
    public void notifyProgress(Object obj) {
        ViewHolder viewHolder = viewHolders.get(obj);
        if (viewHolder != null && viewHolder.data == obj) {
            Log.e("notifyProgress", "updateUI" + viewHolder.hashCode());
            updateUI(obj, viewHolder);
            notifyItemChanged(viewHolder.getAdapterPosition());
        }
    }

    public List<GetUserFilmListRespItem> getSelectIds() {
        return selectIds;
    }

    /**
     * The one delegate accepts every item, so both kinds share my_publish_video_item. Because of
     * that, convert must reset the views each branch does not use.
     */
    public void setLayoutId() {
        addItemViewDelegate(new ItemViewDelegate<Object>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.my_publish_video_item;
            }

            @Override
            public void convert(ViewHolder holder, Object data, int position) {
                MyPublishVideoAdapterMy.this.convert(holder, data, position);
            }

            @Override
            public boolean isForViewType(Object t, int position) {
                return true;
            }
        });
    }

    private void convert(ViewHolder holder, Object data, final int position) {
        // Resets root visibility, which may have been hidden for a recycled row. The bottom spacer
        // is shown only on the last row.
        holder.getView(R.id.root_ll).setVisibility(View.VISIBLE);
        holder.getView(R.id.v_bottom_h).setVisibility(position == getItemCount() - 1 ? View.VISIBLE : View.GONE);
        if (data instanceof GetUserFilmListRespItem) {//显示点赞与评论数
            // Hides the upload overlay that a recycled upload row may have left visible.
            holder.getView(R.id.upload_layout).setVisibility(View.GONE);
            GetUserFilmListRespItem assetItem = (GetUserFilmListRespItem) data;
            if (assetItem == null) {
                return;
            }
            if (assetItem != null) {
                int praise_count = assetItem != null ? assetItem.getPraiseCount() : 0;
                holder.setText(R.id.praise_count, NumberUtils.getStringFromNum(praise_count));
                holder.setText(R.id.comment_count, NumberUtils.getStringFromNum(assetItem.getCommentCount()));

                // Bit 0x4 of the asset flag alone controls whether the vplus badge shows.
                if ((assetItem.getAssetFlag() & 0X00000004) == 0)
                {
                    holder.setVisible(R.id.vplus, false);
                } else {
                    holder.setVisible(R.id.vplus, true);
                }
                int width = -1;
                int height = -1;

                // Built as -1 x -1 (MATCH_PARENT); the later changes to the local width and height
                // do not touch these params.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                width = mWidth;
                int imageWidth = width;
                // 16:9 height. For example, mWidth 1080 gives 1080 * 0.5625 = 607.5, truncated to
                // 607.
                height = (int) (imageWidth * 0.5625f);
                holder.setVisible(R.id.video_thumb, false);
                // Ratio codes 128 and 256 take the blurred square layout in setImage, 2 takes a
                // plain square, and anything else falls back to 16:9.
                int bitmapZoom = MsUtils.getVideoRatio(assetItem.getAssetFlag());
                if (bitmapZoom == 128 || bitmapZoom == 256) {
                    setImage(holder, assetItem, layoutParams, height);
                } else if (bitmapZoom == 2) { // 正方形
                    // Square thumbnail: both sides are set to the screen width, e.g. 1080 x 1080.
                    layoutParams.width = layoutParams.height = imageWidth;
                    holder.getView(R.id.thumb_url).setLayoutParams(layoutParams);
                    MSImageLoader.displayRoundImage(assetItem.getThumbUrl(), ((ImageView) holder.getView(R.id
                        .thumb_url)), DensityUtils.dp2px
                        (mContext, 4), R.color.black, R.color.black);
                } else {
                    // Default 16:9 box, e.g. 1080 x 607 on a 1080 px screen.
                    layoutParams.height = height;
                    layoutParams.width = imageWidth;
                    holder.getView(R.id.thumb_url).setLayoutParams(layoutParams);
                    MSImageLoader.displayRoundImage(assetItem.getThumbUrl(), ((ImageView) holder.getView(R.id
                        .thumb_url)), DensityUtils.dp2px
                        (mContext, 4), R.color.black, R.color.black);
                }

                if (!assetItem.isPublic()) {
                    holder.getView(R.id.mine_cover_secret).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.mine_cover_secret).setVisibility(View.GONE);
                }

                if (assetItem.isHasRecommend()) {
                    holder.getView(R.id.mine_cover_hot).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.mine_cover_hot).setVisibility(View.GONE);
                }

                if (assetItem.getThemeType() == 2) {
                    holder.getView(R.id.mine_cover_card).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.mine_cover_card).setVisibility(View.GONE);
                }

                // The gift count is a string. null, "0" and "" all hide the gift badge.
                if (assetItem.getGiftCount() == null || assetItem.getGiftCount().equals("0") || TextUtils.isEmpty(assetItem.getGiftCount())) {
                    holder.getView(R.id.mine_meimei).setVisibility(View.GONE);
                } else {
                    holder.setText(R.id.mine_meimei, assetItem.getGiftCount());
                    holder.getView(R.id.mine_meimei).setVisibility(View.VISIBLE);
                }
            } else {
                holder.getView(R.id.root_ll).setVisibility(View.GONE);

            }
            // The item is stored as the tag so shareListener can rebuild the share data from the
            // clicked view.
            holder.getView(R.id.follow_share).setTag(assetItem);
            holder.getView(R.id.follow_share).setOnClickListener(shareListener);
            ((TextView) holder.getView(R.id.film_desc)).setText(TextUtils.isEmpty(assetItem.getFilmDesc()) ? "" : assetItem.getFilmDesc());
            holder.getView(R.id.view_count).setVisibility(View.VISIBLE);
            holder.getView(R.id.follow_point).setVisibility(View.VISIBLE);
            holder.getView(R.id.publish_time).setVisibility(View.VISIBLE);
            holder.setText(R.id.view_count, NumberUtils.getStringFromNum(assetItem.getViewsCount()) + "浏览");
            String time = DateFormat.showTime(DateFormat.getDateFormDetailTime(assetItem.getPublishDate()));
            holder.setText(R.id.publish_time, MSTextUtils.emptyIfNull(time));
            // A new listener is made on every bind, capturing this bind's position in the combined
            // list.
            holder.getView(R.id.follow_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMoreClickListener != null) {
                        mMoreClickListener.onMoreClick(position);
                    }
                }
            });
            holder.getView(R.id.mine_meimei).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GiftListActivity.startActivity(mContext, assetItem.getAssetId(), assetItem.getGiftCount());
                }
            });
            // Re-enables and un-dims the actions that an upload row may have disabled on this
            // recycled holder.
            setClick(holder, true);
        } else if (data instanceof UploadDto) {
            Log.e("notifyProgress", "bind " + position + "  " + holder.hashCode());
            // Caches the holder and records its item, which lets notifyProgress check that the
            // holder still shows this upload.
            viewHolders.put(data, holder);
            holder.data = data;
            UploadDto uploadDto = (UploadDto) data;
            // A missing or unparsable size yields -1, and either side being -1 selects the 4:5
            // fallback below.
            final int height = NumberUtils.getInteger(uploadDto.videoHeight, -1);
            final int width = NumberUtils.getInteger(uploadDto.videoWidth, -1);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            holder.getView(R.id.upload_layout).setVisibility(View.VISIBLE);
            if (height != -1 && width != -1) {
                int imageWidth = mWidth;
                // Integer 16:9 height, e.g. 1080 * 9 / 16 = 607.
                int imageHeight = imageWidth * 9 / 16;
                holder.setVisible(R.id.video_thumb, false);
                // Portrait video: a blurred, tinted thumbnail fills a 1080 x 1080 square, with a
                // sharp copy centered on top at 607 wide by 1080 tall.
                if (height > width) { // 竖屏
                    ImageView image = ((ImageView) holder.getView(R.id.thumb_url));
                    MSImageLoader.displayTransformImage(uploadDto.thumbPath, image, R.drawable.err_ea_round_bg,
                        R.drawable
                            .err_ea_round_bg, 0f, 0, 0, new BlurTransformation(AppConfig.getInstance().getContext(), 30), new ColorFilterTransformation(AppConfig
                            .getInstance().getContext(), 0x4D1B1B1B));
                    holder.setVisible(R.id.video_thumb, true);
                    layoutParams.width = layoutParams.height = mWidth;
                    holder.getView(R.id.thumb_url).setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mWidth));
                    layoutParams.height = mWidth;
                    layoutParams.width = imageHeight;
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    holder.getView(R.id.video_thumb).setLayoutParams(layoutParams);
                    holder.displayImage(R.id.video_thumb, uploadDto.thumbPath);
                    layoutParams.height = mWidth;
                    layoutParams.width = imageHeight;
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    holder.getView(R.id.video_thumb).setLayoutParams(layoutParams);
                    holder.displayImage(R.id.video_thumb, uploadDto.thumbPath);
                } else if (height == width) { // 方形
                    layoutParams.width = layoutParams.height = mWidth;
                    holder.getView(R.id.thumb_url).setLayoutParams(layoutParams);
                    MSImageLoader.displayRoundImage(uploadDto.thumbPath, (ImageView) holder.getView(R.id.thumb_url),
                        DensityUtils.dp2px
                            (mContext, 4), R.color.c_eaeaea, R.color.c_eaeaea);
                } else {
                    // Landscape video: mWidth wide by the 16:9 height.
                    layoutParams.height = imageHeight;
                    layoutParams.width = mWidth;
                    holder.getView(R.id.thumb_url).setLayoutParams(layoutParams);
                    MSImageLoader.displayRoundImage(uploadDto.thumbPath, ((ImageView) holder.getView(R.id.thumb_url)),
                        DensityUtils.dp2px
                            (mContext, 4), R.color.c_eaeaea, R.color.c_eaeaea);
                }
                updateUI(data, holder);
            } else {
                layoutParams.width = mWidth;
                // Unknown size falls back to a 4:5 box, e.g. 1080 / 0.8 = 1350 px tall. It is
                // applied only when the width is known to be positive.
                layoutParams.height = (int) (mWidth / 0.8);
                if (mWidth > 0) {
                    ((RelativeLayout) holder.getView(R.id.upload_layout)).setLayoutParams(layoutParams);
                    ((ImageView) holder.getView(R.id.image_layout)).setLayoutParams(layoutParams);
                }
                MSImageLoader.displayImage(uploadDto.thumbPath, ((ImageView) holder.getView(R.id.image_layout)));
                updateUI(data, holder);
            }
            holder.getView(R.id.follow_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMoreClickListener != null) {
                        mMoreClickListener.onMoreClick(position);
                    }
                }
            });
        }
    }

    /**
     * Draws a blurred, tinted copy of the thumbnail into a mWidth square, with a sharp copy
     * centered over it. Here height is the 16:9 height, used as the foreground's width. With 1080
     * px that gives 607 x 1080 inside 1080 x 1080. It also changes the layoutParams passed in from
     * convert.
     */
    private void setImage(ViewHolder holder, GetUserFilmListRespItem assetItem, RelativeLayout.LayoutParams layoutParams, int height) {
        ImageView image = ((ImageView) holder.getView(R.id.thumb_url));
        MSImageLoader.displayTransformImage(assetItem.getThumbUrl(), image, R.drawable.err_00_round_bg, R
            .drawable.err_00_round_bg, 0f, 0, 0, new BlurTransformation(AppConfig
            .getInstance().getContext(), 30), new ColorFilterTransformation(AppConfig
            .getInstance().getContext(), 0x4D1B1B1B));
        holder.setVisible(R.id.video_thumb, true);

        layoutParams.width = layoutParams.height = mWidth;
        holder.getView(R.id.thumb_url).setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mWidth));

        layoutParams.height = mWidth;
        layoutParams.width = height;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ((ImageView) holder.getView(R.id.video_thumb)).setLayoutParams(layoutParams);
        MSImageLoader.displayImage(assetItem.getThumbUrl(),
            ((ImageView) holder.getView(R.id.video_thumb)), R.drawable.err_00_round_bg, R
                .drawable.err_00_round_bg);
    }


    /**
     * Casts data to UploadDto, so it may only be called for upload rows. It reads the persisted
     * upload list on every call.
     */
    public void updateUI(Object data, ViewHolder viewHolder) {
        List<UploadDto> uploadDtos = UploadDB.getInstance().getList();
        UploadDto uploadDto = (UploadDto) data;
        if (uploadDto.resultStatus == UploadDto.SUCCESS) {
            // The toast and onUploadSuccess run on each call that finds SUCCESS, including rebinds
            // of a finished row.
            ToastUtils.showShort("上传成功");
            viewHolder.getView(R.id.upload_layout).setVisibility(View.GONE);
            setClick(viewHolder, true);
            viewHolder.getView(R.id.follow_share).setTag(uploadDto);
            viewHolder.getView(R.id.follow_share).setOnClickListener(shareListener);
            if (mIUploadListener != null) {
                mIUploadListener.onUploadSuccess();
            }
        } else if (uploadDto.resultStatus == UploadDto.Uploading) {
            // An in-progress item is drawn only if its taskId is still in UploadDB. Otherwise it
            // returns early, skipping the tag, listener and badge resets below.
            boolean isUploading = false;
            for (UploadDto uploadDto1 : uploadDtos) {
                if (uploadDto1.taskId.equals(uploadDto.taskId)) {
                    isUploading = true;
                }
            }
            if (!isUploading) {
                return;
            }
            viewHolder.setText(R.id.upload_status, "上传中");
            viewHolder.getView(R.id.cancel_upload).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.progress_bar).setVisibility(View.VISIBLE);
            // Clears any retry listener left from an earlier failed state, so tapping the bar does
            // nothing while uploading.
            viewHolder.getView(R.id.progress_bar).setOnClickListener(null);
            Log.e("showText", uploadDto.taskId + uploadDto.progress + uploadDto.status);
            ((RoundProgressBar) viewHolder.getView(R.id.progress_bar)).setProgress(uploadDto.progress);
            ((RoundProgressBar) viewHolder.getView(R.id.progress_bar)).setErrorText(null);
            ((RoundProgressBar) viewHolder.getView(R.id.progress_bar)).setErrorColor(0xF75249);
            ((RoundProgressBar) viewHolder.getView(R.id.progress_bar)).setOnClickListener(null);
            // Disables and dims share, comment, praise, gift and more until the upload succeeds.
            setClick(viewHolder, false);
        } else if (uploadDto.resultStatus == UploadDto.FAILED) {
            // A failed row keeps its last progress and turns the bar into a retry button through
            // retryListener.
            viewHolder.setText(R.id.upload_status, "上传失败");
            viewHolder.getView(R.id.cancel_upload).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.progress_bar).setVisibility(View.VISIBLE);
            ((RoundProgressBar) viewHolder.getView(R.id.progress_bar)).setErrorText("重试");
            ((RoundProgressBar) viewHolder.getView(R.id.progress_bar)).setErrorColor(0xF75249);
            ((RoundProgressBar) viewHolder.getView(R.id.progress_bar)).setProgress(uploadDto.progress);
            ((RoundProgressBar) viewHolder.getView(R.id.progress_bar)).setOnClickListener(retryListener);
            setClick(viewHolder, false);
        }
        // Tags carry the UploadDto so the cancel and retry listeners can recover it from the
        // clicked view.
        viewHolder.getView(R.id.cancel_upload).setTag(uploadDto);
        viewHolder.getView(R.id.cancel_upload).setOnClickListener(clickListener);
        ((RoundProgressBar) viewHolder.getView(R.id.progress_bar)).setTag(uploadDto);

        ((TextView) viewHolder.getView(R.id.film_desc)).setText(TextUtils.isEmpty(uploadDto.req.desc) ? "" : uploadDto.req.desc);
        // Hides the published-only stats and badges, because the holder may have been recycled
        // from a published row.
        viewHolder.getView(R.id.view_count).setVisibility(View.GONE);
        viewHolder.getView(R.id.follow_point).setVisibility(View.GONE);
        viewHolder.getView(R.id.publish_time).setVisibility(View.GONE);

        viewHolder.getView(R.id.mine_meimei).setVisibility(View.GONE);
        viewHolder.getView(R.id.vplus).setVisibility(View.GONE);
        viewHolder.getView(R.id.mine_cover_secret).setVisibility(View.GONE);
        viewHolder.getView(R.id.mine_cover_hot).setVisibility(View.GONE);
        viewHolder.getView(R.id.mine_cover_card).setVisibility(View.GONE);

        // Uploads have no counts yet, so both are forced to "0".
        viewHolder.setText(R.id.praise_count, "0");
        viewHolder.setText(R.id.comment_count, "0");
    }

    /**
     * Acts only on FAILED items. The status is switched to Uploading before notifying, so the
     * rebind shows the in-progress state, and then the task is restarted.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UploadDto uploadDto = (UploadDto) v.getTag();
            if (uploadDto.resultStatus == UploadDto.FAILED) {
                uploadDto.resultStatus = UploadDto.Uploading;
                notifyDataSetChanged();
                UploadTaskManager.getManager().restartTask(uploadDto);
            }
        }
    };

    /**
     * Toggles clickable and focusable on the five action views together, and dims them to 0.6
     * alpha when disabled.
     */
    private void setClick(ViewHolder viewHolder, boolean enable) {
        viewHolder.getView(R.id.comment_count).setClickable(enable);
        viewHolder.getView(R.id.comment_count).setFocusable(enable);

        viewHolder.getView(R.id.praise_count).setClickable(enable);
        viewHolder.getView(R.id.praise_count).setFocusable(enable);

        viewHolder.getView(R.id.follow_share).setClickable(enable);
        viewHolder.getView(R.id.follow_share).setFocusable(enable);

        viewHolder.getView(R.id.mine_meimei).setClickable(enable);
        viewHolder.getView(R.id.mine_meimei).setFocusable(enable);

        viewHolder.getView(R.id.follow_more).setClickable(enable);
        viewHolder.getView(R.id.follow_more).setFocusable(enable);


        if (!enable) {
            viewHolder.getView(R.id.comment_count).setAlpha(0.6f);
            viewHolder.getView(R.id.praise_count).setAlpha(0.6f);
            viewHolder.getView(R.id.follow_share).setAlpha(0.6f);
            viewHolder.getView(R.id.mine_meimei).setAlpha(0.6f);
            viewHolder.getView(R.id.follow_more).setAlpha(0.6f);
        } else {
            viewHolder.getView(R.id.comment_count).setAlpha(1f);
            viewHolder.getView(R.id.praise_count).setAlpha(1f);
            viewHolder.getView(R.id.follow_share).setAlpha(1f);
            viewHolder.getView(R.id.mine_meimei).setAlpha(1f);
            viewHolder.getView(R.id.follow_more).setAlpha(1f);
        }

    }

    /**
     * Builds share data from the clicked view's tag. Published items carry the current user's
     * photo, id and name plus the asset id. Uploads supply only the description and, if the upload
     * response exists, its page and thumbnail URLs, leaving the user fields null.
     */
    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            String subject = null;
            String userImg = null;
            String nickName = null;
            String userId = null;
            String shareUrl = null;
            String imageUrl = null;
            String assetId = null;
            if (object instanceof GetUserFilmListRespItem) {
                GetUserFilmListRespItem assetItem = (GetUserFilmListRespItem) object;
                subject = assetItem.getFilmDesc();
                shareUrl = assetItem.getPublishUrl();
                imageUrl = assetItem.getThumbUrl();
                userImg = UserInfo.getUser().getUserInfo().profilePhotoUrl;
                userId = UserInfo.getUser().getUserId();
                nickName = UserInfo.getUser().getUserInfo().userName;
                assetId = assetItem.getAssetId();
            } else if (object instanceof UploadDto) {
                UploadDto uploadDto = (UploadDto) object;
                subject = uploadDto.req.desc;
                if (uploadDto.qiniuResp != null) {
                    shareUrl = uploadDto.qiniuResp.webPageUrl;
                    imageUrl = uploadDto.qiniuResp.thumbnailFileUrl;
                }
            }
            // An empty description, or one starting with "#", is replaced by the fixed default
            // subject.
            subject = TextUtils.isEmpty(subject) ? "云美摄升级视频体验，高清创作有料你就来"
                : subject.startsWith("#") ? "云美摄升级视频体验，高清创作有料你就来" : subject;
            // Nothing is shared unless both URLs are known, so an upload without an upload
            // response cannot be shared.
            if (shareUrl != null && imageUrl != null) {
                ShareView.start(mContext, ShareContants.White_Theme,
                    true,
                    subject, "云美摄-自在创作，快乐分享！", shareUrl,
                    imageUrl,
                    true,
                    nickName,
                    userImg, userId, ShareToOther.VIDEO, assetId, false);
            }
        }
    };

    /**
     * Cancels the task, removes the item from the displayed list and deletes its record.
     * uploadList is left unchanged, so the next rebuild copies it back unless the caller removes
     * it there as well.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UploadDto uploadDto = (UploadDto) v.getTag();
            UploadTaskManager.getManager().cancelTask(uploadDto.taskId);
            getDatas().remove(uploadDto);
            UploadDB.getInstance().deleteData(uploadDto.taskId);
            MyPublishVideoAdapterMy.this.notifyDataSetChanged();
        }
    };

    public void setFollowMore(MoreClickListener moreClickListener) {
        mMoreClickListener = moreClickListener;
    }

    /**
     * Finds the published item with the event's assetId, updates its comment, gift and praise
     * counts, and refreshes only that row. It stops after the first match and does nothing when
     * assetId is empty or respList is unset.
     */
    public void changeData(UpDateMyVideoUIEvent event) {
        // 通过assetId匹配
        {
            int change = -1;
            if (!TextUtils.isEmpty(event.assetId) && respList != null) {
                for (int i = 0; i < respList.size(); i++) {
                    GetUserFilmListRespItem item = respList.get(i);
                    if (item.getAssetId().equals(event.assetId)) {
                        item.setCommentCount(event.commentNum);
                        item.setGiftCount(event.giftNum + "");
                        item.setPraiseCount(event.praiseNum);
                        // If a rebuild is still pending, the item may not be in mDatas yet.
                        // indexOf then returns -1 and no row is refreshed, though the counts are
                        // already updated on the item.
                        change = getDatas().indexOf(item);
                        break;
                    }
                }
                if (change != -1) {
                    notifyItemChanged(change);
                }
            }
        }
    }

    /**
     * Receives the row's position in the combined list, uploads first.
     */
    public interface MoreClickListener {
        void onMoreClick(int position);
    }

    /**
     * Shallow copy of a raw list into an ArrayList<Object>, element for element. Passing a null
     * list throws NullPointerException.
     */
    public static ArrayList<Object> changeList(List list) {
        ArrayList<Object> objs = new ArrayList<>();
        for (Object o : list) {
            objs.add(o);
        }
        return objs;
    }

    /**
     * Called back from updateUI whenever an upload row is drawn in the SUCCESS state.
     */
    public void setIUploadListener(IUploadListener IUploadListener) {
        mIUploadListener = IUploadListener;
    }

    public interface IUploadListener {
        void onUploadSuccess();
    }
}
