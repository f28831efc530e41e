/*
 * Binds FollowVideoItem records into one row type (home_follow_item), filling author name, avatar,
 * publish time, view, comment and praise counts, badges and a thumbnail sized by the video's
 * aspect ratio. The constructor computes a row width once and registers one delegate that sends
 * every bind to convert. convert fills the views, sizes the thumbnail, sets the adapter as click
 * listener and tags each clickable view with its item. onClick reads that tag back and forwards to
 * the IFollowVideoClick set through setmVideoClick. updateState changes an item's praise state in
 * the shared data list and refreshes the list.
 */
package com.veltatix.home.follow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.MSTextUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.home.follow.interfaces.IFollowVideoClick;
import com.veltatix.home.follow.model.dto.FollowVideoItem;
import com.veltatix.home.recycleview.adapter.MultiItemTypeAdapter;
import com.veltatix.home.recycleview.base.ItemViewDelegate;
import com.veltatix.home.recycleview.base.ViewHolder;
import com.veltatix.util.DateFormat;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.MSUtils;
import com.veltatix.util.MsUtils;
import com.veltatix.util.NumberUtils;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

public class FollowVideoAdapter extends MultiItemTypeAdapter<FollowVideoItem> implements View.OnClickListener {

    /**
     * Receives every row click; it may be null, and then onClick does nothing.
     */
    private IFollowVideoClick mVideoClick;
    private Context mContext;
    private Bitmap blurBitmap;
    /**
     * Usable row width in pixels: screen width minus 10dp, e.g. 1080 - 30 = 1050 at density 3. The
     * square thumbnail side and the default height (width times 0.5625) both derive from it.
     */
    private final int mScreenWidth;

    public FollowVideoAdapter(Context context) {
        super(context);
        mContext = context;
        mScreenWidth = DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext,10);
        // The row delegate is registered here, so the adapter can be used right after
        // construction.
        setLayoutId();
    }

    public void setmVideoClick(IFollowVideoClick mVideoClick) {
        this.mVideoClick = mVideoClick;
    }

    public void setLayoutId() {
        addItemViewDelegate(new ItemViewDelegate<FollowVideoItem>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.home_follow_item;
            }

            @Override
            public void convert(ViewHolder holder, FollowVideoItem followVideoItem, int position) {
                FollowVideoAdapter.this.convert(holder, followVideoItem, position);
            }

            @Override
            public boolean isForViewType(FollowVideoItem item, int position) {
                // Accepts every item, so all rows share one layout and one binding path.
                return true;
            }
        });

    }

    private void convert(ViewHolder holder, FollowVideoItem item, int position) {
        // Guards against a bind for a position past the end of the data list; the row then keeps
        // whatever its recycled view last showed.
        if (position >= getDatas().size()) {
            return;
        }
        holder.setText(R.id.user_name, MSTextUtils.emptyIfNull(item.userName));
        holder.displayCircleImage(R.id.user_photo, item.userImageUrl);
        String time = DateFormat.showTime(DateFormat.getDateFormDetailTime(item.publishDate));
        holder.setText(R.id.publish_time, MSTextUtils.emptyIfNull(time));
        holder.setText(R.id.view_count, NumberUtils.getStringFromNum(item.viewsCount) + "浏览");
        holder.setText(R.id.film_desc, item.filmDesc);
        holder.setText(R.id.comment_count, NumberUtils.getStringFromNum(item.commentCount));
        holder.setText(R.id.praise_count, NumberUtils.getStringFromNum(item.praiseCount));
        // Uses the liked icon when hasPraised is set, otherwise the default icon.
        Drawable drawabletop = mContext.getResources().getDrawable(R.drawable.follow_like);
        if(item.hasPraised) {
            drawabletop = mContext.getResources().getDrawable(R.drawable.details_like_on);
        }
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        drawabletop.setBounds(0, 0, drawabletop.getMinimumWidth(), drawabletop.getMinimumHeight());
        TextView praiseCount = ((TextView) holder.getView(R.id.praise_count));
        praiseCount.setCompoundDrawables(drawabletop, null, null, null);
        holder.getView(R.id.slide_vip).setVisibility(item.is_member ?View.VISIBLE:View.GONE);
        holder.getView(R.id.slide_firm).setVisibility(item.is_company_member?View.VISIBLE:View.GONE);
        holder.getView(R.id.slide_edtor).setVisibility(item.isEditor()?View.VISIBLE:View.GONE);
        // A flag result of 1 shows the is_vip badge and any other value hides it, so a recycled
        // row never keeps a stale badge.
        int flag = MSUtils.getFlag(item.userFlag, 1);
        if(flag == 1) {
            holder.getView(R.id.is_vip).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.is_vip).setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // With mScreenWidth 1050 this gives (int) 590.625 = 590.
        int defaultHeight = (int) (mScreenWidth * 0.5625F); //默认9:16 所以屏幕宽度乘以0.5625F即为高度

        // Both background views start hidden on every bind, and only the portrait branch shows
        // video_thumb_bg2 again. A row recycled from a portrait item therefore loses its blurred
        // background.
        holder.setVisible(R.id.video_thumb_bg, false);
        holder.setVisible(R.id.video_thumb_bg2, false);

        // The 1:1 branch makes a square of side mScreenWidth. Any ratio not matched falls to the
        // last branch, a full-width box of defaultHeight. Both of these use 4dp rounded corners.
        int vRatio = MsUtils.getVideoRatio(item.assetFlag);
        // 128 / 256: portrait ratios shown over a blurred square background; 2: square
        if (vRatio == MsUtils.VideoRatio_9_16 || vRatio == MsUtils.VideoRatio_3_4) {
            setImage(holder, item,lp,defaultHeight);
        } else if (vRatio == MsUtils.VideoRatio_1_1) {
            lp.height = mScreenWidth;
            lp.width = mScreenWidth;
            holder.getView(R.id.video_thumb).setLayoutParams(lp);
            holder.displayRoundImage(R.id.video_thumb, item.thumbUrl, DensityUtils.dp2px(mContext, 4));
        } else {
            lp.height = defaultHeight;
            lp.width = mScreenWidth;
            holder.getView(R.id.video_thumb).setLayoutParams(lp);
            holder.displayRoundImage(R.id.video_thumb, item.thumbUrl, DensityUtils.dp2px(mContext, 4));
        }

        // Listeners and tags are reset on every bind because recycled views must point at the item
        // now shown.
        setListener(holder);

        setTag(holder, item);
    }

    private void setTag(ViewHolder holder, FollowVideoItem item) {
        // Each tag is stored under the view's own id, which is the key onClick passes to getTag.
        holder.getView(R.id.user_name).setTag(R.id.user_name, item);
        holder.getView(R.id.user_photo).setTag(R.id.user_photo, item);
        holder.getView(R.id.comment_count).setTag(R.id.comment_count, item);
        holder.getView(R.id.praise_count).setTag(R.id.praise_count, item);
        holder.getView(R.id.follow_share).setTag(R.id.follow_share, item);
        holder.getView(R.id.follow_gift).setTag(R.id.follow_gift, item);
    }

    private void setListener(ViewHolder holder) {
        // The adapter itself listens on all six views; user_name is routed the same way as
        // user_photo.
        holder.getView(R.id.user_photo).setOnClickListener(this);
        holder.getView(R.id.comment_count).setOnClickListener(this);
        holder.getView(R.id.praise_count).setOnClickListener(this);
        holder.getView(R.id.follow_share).setOnClickListener(this);
        holder.getView(R.id.follow_gift).setOnClickListener(this);
        holder.getView(R.id.user_name).setOnClickListener(this);
    }

    /**
     * 设置模糊图片
     *
     * @param holder
     * @param item
     * @param lp
     * @param defaultHeight
     */
    private void setImage(final ViewHolder holder, FollowVideoItem item, RelativeLayout.LayoutParams lp, final int defaultHeight) {
        // The thumbnail is loaded a second time into video_thumb_bg2 with blur radius 30, a center
        // crop and a color filter. That view becomes a square of side mScreenWidth behind the
        // sharp image.
        ImageView imageView = (ImageView) holder.getView(R.id.video_thumb_bg2);
        MSImageLoader.displayTransformImage(item.thumbUrl, imageView, R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg, 0, 0, 0,
                new BlurTransformation(AppConfig.getInstance().getContext(), 30),
                new CenterCrop(AppConfig.getInstance().getContext()),
                new ColorFilterTransformation(AppConfig.getInstance().getContext(), 0x4D1B1B1B));

        holder.setVisible(R.id.video_thumb_bg, false);
        holder.setVisible(R.id.video_thumb_bg2, true);
        lp.width = lp.height = mScreenWidth;
        // The background gets its own params object because lp is reused below for the foreground
        // thumbnail.
        holder.getView(R.id.video_thumb_bg2).setLayoutParams(new RelativeLayout.LayoutParams(mScreenWidth, mScreenWidth));

        // The foreground box is mScreenWidth tall and defaultHeight wide, centred horizontally.
        // With 1050 that gives 590 x 1050, a 9:16 box inside the square.
        lp.height = mScreenWidth;
        lp.width = defaultHeight;
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.getView(R.id.video_thumb).setLayoutParams(lp);
        holder.displayImage(R.id.video_thumb, item.thumbUrl);

        lp.height = mScreenWidth;
        lp.width = defaultHeight;
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.getView(R.id.video_thumb).setLayoutParams(lp);
        holder.displayImage(R.id.video_thumb, item.thumbUrl);
    }

    @Override
    public void onClick(View view) {
        // A view without a tag under its own id yields null and is ignored.
        FollowVideoItem followVideoItem = (FollowVideoItem) view.getTag(view.getId());
        if (followVideoItem != null) {
            // Avatar and name both open the user. Praise also hands over the clicked view, the
            // TextView that shows the count.
            if (R.id.user_photo == view.getId() || R.id.user_name == view.getId()) {
                if (mVideoClick != null) {
                    mVideoClick.clickUserPhoto(followVideoItem);
                }
            } else if (R.id.comment_count == view.getId()) {
                if (mVideoClick != null) {
                    mVideoClick.clickComment(followVideoItem);
                }
            } else if (R.id.follow_share == view.getId()) {
                if (mVideoClick != null) {
                    mVideoClick.clickShare(followVideoItem);
                }
            } else if (R.id.praise_count == view.getId()) {
                if (mVideoClick != null) {
                    mVideoClick.clickPraise(followVideoItem ,view);
                }
            } else if (R.id.follow_gift == view.getId()) {
                if (mVideoClick != null) {
                    mVideoClick.clickGift(followVideoItem);
                }
            }
        }
    }

    /**
     * Finds the first item whose assetId equals vFeedId, gives it the praised state and adds one
     * to its praiseCount. It writes the new count straight into praiseCount, then refreshes every
     * row. If no item matches, only the refresh happens; a null vFeedId throws
     * NullPointerException.
     */
    public void updateState(String vFeedId, boolean praised, TextView praiseCount) {
        for (int i = 0; i < getDatas().size(); i++) {
            FollowVideoItem videoItem = getDatas().get(i);
            if (vFeedId.equals(videoItem.assetId)) {
                videoItem.hasPraised = praised;
                videoItem.praiseCount = videoItem.praiseCount + 1;
                praiseCount.setText(NumberUtils.getStringFromNum(videoItem.praiseCount));
                break;
            }
        }
        notifyDataSetChanged();
    }
}
