/*
 * Feeds a RecyclerView of followed users' videos, with a separate ad row type. For viewType
 * FOLLOW_AD, onCreate builds an ADViewHolder sized to a 16:9 box; for every other type it wraps an
 * ActiveItemView, which onBind fills from each FollowVideoItemNew. refreshData and addData write
 * each non-null batch into both the base adapter's mDatas and the local datas copy. A second row
 * layout, FollowViewHolder, is filled by setData, which sizes the thumbnail by the asset's ratio
 * flag, remembers the loaded thumbnail URL in a view tag, and tags each clickable view with its
 * item so onClick can route it to the IFollowVideoClickNew callback. updateState changes the
 * praise state of one item in place.
 */
package ms.com.main.library.mine.friend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.MSTextUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.channel.model.IHotItemViewDTO;
import com.veltatix.home.follow.interfaces.IFollowVideoClickNew;
import com.veltatix.home.follow.model.dto.FollowVideoItemNew;
import com.veltatix.util.DateFormat;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.MsUtils;
import com.veltatix.util.NumberUtils;
import com.ms.app.view.ActiveItemView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import ms.com.main.library.R;

/**
 * Typed on Object, so getMSItemViewType and onBind test each element's class before using it as a
 * FollowVideoItemNew.
 */
public class FollowVideoAdapterNew extends BaseRecyclerAdapter<Object> implements View.OnClickListener {

    /**
     * View type that onCreate maps to the item_follow_ad layout; every other view type gets an
     * ActiveItemView.
     */
    public static final int FOLLOW_AD = 119;
    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    private IFollowVideoClickNew mVideoClick;
    /**
     * Parallel copy of the rows, kept in step with mDatas only by refreshData and addData and
     * exposed through getDatas; onBind and updateState take their rows from the base adapter
     * instead.
     */
    private List<FollowVideoItemNew> datas;
    /**
     * Screen width less 10dp, the width every thumbnail and the ad box are sized to; e.g. a 1080px
     * screen at density 3 gives 1080 - 30 = 1050px.
     */
    private final int mScreenWidth;

    public FollowVideoAdapterNew(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        datas = new ArrayList<>();
        mScreenWidth = DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 10.0F);
    }

    /**
     * Clicks reach a receiver only once this is set; onClick drops every click while it is null.
     */
    public void setmVideoClick(IFollowVideoClickNew mVideoClick) {
        this.mVideoClick = mVideoClick;
    }

    private void setData(FollowViewHolder holder, FollowVideoItemNew fvin, int position) {
        // Rows whose asset id is "-1" are skipped entirely, so a recycled holder keeps whatever
        // the previous row put in it; getAsset_id() must not be null here.
        if (fvin.getAsset_id().equals("-1")) {
            return;
        }
        holder.user_name.setText(MSTextUtils.emptyIfNull(fvin.getUser_name()));
        MSImageLoader.displayImage(fvin.getProfile_photo_url(), holder.user_photo);
        // The publish date is parsed from its detailed form, then turned into display text; a null
        // result is shown as empty.
        String result = DateFormat.showTime(DateFormat.getDateFormDetailTime(fvin.getPublish_date()));
        holder.publish_time.setText(MSTextUtils.emptyIfNull(result));

        holder.view_count.setText(NumberUtils.getStringFromNum(fvin.getViews_count()) + "浏览");
        holder.film_desc.setText(fvin.getDesc());
        holder.comment_count.setText(NumberUtils.getStringFromNum(fvin.getComment_count()));
        holder.praise_count.setText(NumberUtils.getStringFromNum(fvin.getPraise_count()));
        boolean isPraised = fvin.isHas_praised();
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.follow_like);
        if (isPraised) {
            drawable = mContext.getResources().getDrawable(R.drawable.details_like_on);
        }
        int intrinsicWidth = drawable.getMinimumWidth();
        int intrinsicHeight = drawable.getMinimumHeight();
        // setCompoundDrawables draws nothing unless the drawable already has bounds, so they are
        // set to its minimum size first.
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        holder.praise_count.setCompoundDrawables(drawable, null, null, null);

        boolean is_super_member = fvin.is_super_member();
        if (is_super_member) {
            holder.slide_vip.setImageResource(R.mipmap.super_vip_20190410);
        } else {
            // The VIP badge shows the super icon for super members and the regular icon for
            // ordinary members; is_super_member is reused to hold the final visibility decision
            // for either case.
            is_super_member = fvin.is_member();
            holder.slide_vip.setImageResource(R.mipmap.vip_20190410);
        }
        holder.slide_vip.setVisibility(is_super_member ? View.VISIBLE : View.GONE);
        boolean company_member = fvin.is_company_member();
        holder.slide_firm.setVisibility(company_member ? View.VISIBLE : View.GONE);
        holder.slide_edtor.setVisibility(fvin.isEditor() ? View.VISIBLE : View.GONE);

        // -1 is MATCH_PARENT for both sides; each branch below overwrites the size it needs.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        // 16:9 height for the full width: 1050 * 0.5625 = 590.625, cut to 590 when cast.
        float defaultThumbHeight = mScreenWidth * 0.5625f;

        // Both backdrops start hidden so a holder recycled from a setImage row loses its blurred
        // background; setImage turns the second one back on.
        holder.video_thumb_bg.setVisibility(View.GONE);
        holder.video_thumb_bg2.setVisibility(View.GONE);
        int ratio = MsUtils.getVideoRatio(fvin.getAsset_flag());
        // Ratio 128 or 256 takes the backdrop layout in setImage, 2 a square mScreenWidth box, and
        // any other value the 16:9 box.
        if (ratio == 128 || ratio == 256) {
            //长图长视频
            setImage(holder, fvin, layoutParams, (int) defaultThumbHeight);
        } else if (ratio == 2) {
            layoutParams.width = layoutParams.height = mScreenWidth;
            holder.video_thumb.setLayoutParams(layoutParams);
            //正方形
            if (!fvin.getThumb_file_url().equals(holder.video_thumb.getTag(R.id.video_thumb_bg2))) {
                // Corner radius is 4dp, converted to pixels for the current density.
                int radius = DensityUtils.dp2px(mContext, 4.0F);
                MSImageLoader.displayRoundImage(fvin.getThumb_file_url(), holder.video_thumb, radius);
                holder.video_thumb.setTag(R.id.video_thumb_bg2, fvin.getThumb_file_url());
            }
        } else {
            layoutParams.height = (int) defaultThumbHeight;
            layoutParams.width = mScreenWidth;
            holder.video_thumb.setLayoutParams(layoutParams);
            if (!fvin.getThumb_file_url().equals(holder.video_thumb.getTag(R.id.video_thumb_bg2))) {
                int radius = DensityUtils.dp2px(mContext, 4.0F);
                MSImageLoader.displayRoundImage(fvin.getThumb_file_url(), holder.video_thumb, radius);
                holder.video_thumb.setTag(R.id.video_thumb_bg2, fvin.getThumb_file_url());
            }
        }

        // Listeners and tags are reapplied on every bind so a recycled view reports the item it
        // now shows.
        setListener(holder);
        setTag(holder, fvin);
    }

    /**
     * Each view's tag is stored under its own id, the exact key onClick reads back with
     * v.getTag(v.getId()).
     */
    private void setTag(FollowViewHolder holder, FollowVideoItemNew fvin) {
        holder.user_name.setTag(R.id.user_name, fvin);
        holder.user_photo.setTag(R.id.user_photo, fvin);
        holder.comment_count.setTag(R.id.comment_count, fvin);
        holder.praise_count.setTag(R.id.praise_count, fvin);
        holder.follow_share.setTag(R.id.follow_share, fvin);
        holder.follow_gift.setTag(R.id.follow_gift, fvin);
    }

    /**
     * One listener, this adapter, serves all six views; onClick tells them apart by view id.
     */
    private void setListener(FollowViewHolder holder) {
        holder.user_photo.setOnClickListener(this);
        holder.comment_count.setOnClickListener(this);
        holder.praise_count.setOnClickListener(this);
        holder.follow_share.setOnClickListener(this);
        holder.follow_gift.setOnClickListener(this);
        holder.user_name.setOnClickListener(this);
    }

    /**
     * 长图长视频添加背景
     *
     * @param datas
     */
    private void setImage(FollowViewHolder holder, FollowVideoItemNew datas, RelativeLayout.LayoutParams layoutParams, int defaultThumbHeight) {
        // Shows a blurred, center-cropped, color-filtered copy of the thumbnail as a square
        // mScreenWidth backdrop and puts the sharp thumbnail over it in a centered frame
        // defaultThumbHeight wide and mScreenWidth tall, e.g. 590 × 1050 over 1050 × 1050.
        ImageView assetInfoBg;
        assetInfoBg = holder.video_thumb_bg2;
        // err_ea_round_bg serves as both the placeholder and the error image; this backdrop is
        // reloaded on every bind, unlike the main thumbnail below.
        MSImageLoader.displayTransformImage(datas.getThumb_file_url(), assetInfoBg, R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg, 0.0F, 0, 0,
                new BlurTransformation(AppConfig.getInstance().getContext(), 30), new CenterCrop(AppConfig.getInstance().getContext()), new ColorFilterTransformation(AppConfig.getInstance().getContext(), 0x4d1b1b1b));
        holder.video_thumb_bg.setVisibility(View.GONE);
        holder.video_thumb_bg2.setVisibility(View.VISIBLE);
        layoutParams.width = layoutParams.height = mScreenWidth;
        holder.video_thumb_bg2.setLayoutParams(new RelativeLayout.LayoutParams(mScreenWidth, mScreenWidth));
        layoutParams.height = mScreenWidth;
        layoutParams.width = defaultThumbHeight;
        // Argument order is width then height, so the frame is defaultThumbHeight wide and
        // mScreenWidth tall; CENTER_HORIZONTAL centers it over the backdrop.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(defaultThumbHeight, mScreenWidth);
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        holder.video_thumb.setLayoutParams(layoutParams1);
        // Same URL tag as in setData, but this thumbnail is loaded without rounded corners.
        if (!datas.getThumb_file_url().equals(holder.video_thumb.getTag(R.id.video_thumb_bg2))) {
            MSImageLoader.displayImage(datas.getThumb_file_url(), holder.video_thumb);
            holder.video_thumb.setTag(R.id.video_thumb_bg2, datas.getThumb_file_url());
        }
    }


    /**
     * 图片点击或文字点击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Views that were never given an item tag under their own id return here without any
        // callback.
        FollowVideoItemNew item = (FollowVideoItemNew) v.getTag(v.getId());
        if (item == null) {
            return;
        }
        // Photo and name both lead to the same callback.
        if (R.id.user_photo == v.getId() || R.id.user_name == v.getId()) {//头像或用户名被点击
            if (mVideoClick != null) {
                mVideoClick.clickUserPhoto(item);
            }
        } else if (R.id.comment_count == v.getId()) {//评论
            if (mVideoClick != null) {
                mVideoClick.clickComment(item);
            }
        } else if (R.id.follow_share == v.getId()) {//分享
            if (mVideoClick != null) {
                mVideoClick.clickShare(item);
            }
        } else if (R.id.praise_count == v.getId()) {//点赞
            // The clicked praise view goes along with the item so the receiver can rewrite its
            // count, for example through updateState.
            if (mVideoClick != null) {
                mVideoClick.clickPraise(item, v);
            }
        } else if (R.id.follow_gift == v.getId()) {//送礼
            if (mVideoClick != null) {
                mVideoClick.clickGift(item);
            }
        }
    }


    /**
     * 更新点赞状态
     *
     * @param assetId 资源id
     */
    public void updateState(String assetId, boolean isLike, TextView tiptTextView) {
        // Only the first row with a matching asset id is changed; its praise count goes up by one
        // for a like or down by one otherwise, and is written to the given text view. No notify
        // is sent, so only that text view
        // reflects the change.
        for (int i = 0; i < getList().size(); i++) {
            Object object = getList().get(i);
            if (object instanceof FollowVideoItemNew) {
                FollowVideoItemNew fvin = (FollowVideoItemNew) object;
                // assetId must be non-null, as it is the receiver of equals.
                if (assetId.equals(fvin.getAsset_id())) {
                    fvin.setHas_praised(isLike);
                    fvin.setPraise_count(fvin.getPraise_count() + (isLike ? 1 : -1));
                    tiptTextView.setText(NumberUtils.getStringFromNum(fvin.getPraise_count()));
                    return;
                }
            }
        }
    }


    /**
     * Every branch returns the base class's type, so the position and element checks leave the
     * result unchanged.
     */
    @Override
    public int getMSItemViewType(int position) {
        if (position >= getList().size()) {
            return super.getMSItemViewType(position);
        } else if (getList().get(position) instanceof FollowVideoItemNew) {
            return super.getMSItemViewType(position);
        } else {
            return super.getMSItemViewType(position);

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        if (viewType == FOLLOW_AD) {
            View view = mLayoutInflater.inflate(R.layout.item_follow_ad, parent, false);
            return new ADViewHolder(view);
        } else {
            // Every type other than FOLLOW_AD gets an ActiveItemView built in code with
            // Layout_Auto_Type and 21; its holder picks up onItemClickListener as it is built.
            return new ViewHolder(new ActiveItemView(mContext, ActiveItemView.Layout_Auto_Type, 21));
        }
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object data) {
        // Rows of other data types are not bound here; a FollowVideoItemNew row is expected to sit
        // in a holder from onCreate's ActiveItemView branch for the cast to hold.
        if (data instanceof FollowVideoItemNew) {
            FollowVideoItemNew item = (FollowVideoItemNew)data;
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.itemView.bindData(item);
            // Uses getRealPosition(holder) from the base adapter rather than the position
            // argument.
            viewHolder.itemView.setPosition(getRealPosition(holder));
        }
    }

    /**
     * Returns the live list, not a copy; changes made by callers alter it but not what is
     * displayed.
     */
    public List<FollowVideoItemNew> getDatas() {
        return datas;
    }

    /**
     * 刷新列表数据
     *
     * @param list
     */
    public void refreshData(List<FollowVideoItemNew> list) {
        // A null list leaves both lists as they were; an empty one clears them.
        if (list != null) {
            mDatas.clear();
            mDatas.addAll(list);
            // The notify comes before datas is rewritten; binding does not read datas, since
            // onBind receives its rows from the base adapter.
            notifyDataSetChanged();
            datas.clear();
            datas.addAll(list);
        }
    }

    /**
     * 追加列表数据
     *
     * @param list
     */
    public void addData(List<FollowVideoItemNew> list) {
        if (list != null) {
            // Appends to both lists and redraws the whole list rather than only the inserted
            // range.
            mDatas.addAll(list);
            notifyDataSetChanged();
            datas.addAll(list);
        }
    }


    /**
     * Holder for every row whose type is not FOLLOW_AD.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ActiveItemView itemView;

        public ViewHolder(ActiveItemView itemView) {
            super(itemView);
            this.itemView = itemView;
            // The listener is read once, here, so setOnItemCustomClickListener must be called
            // before holders are created; holders built earlier keep the earlier value, possibly
            // null.
            this.itemView.setOnItemClickListener(onItemClickListener);
        }
    }

    private BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IHotItemViewDTO> onItemClickListener;

    public void setOnItemCustomClickListener(BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IHotItemViewDTO> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Holder for FOLLOW_AD rows; it sizes the ad container once, when created.
     */
    class ADViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;

        public ADViewHolder(View itemView) {
            super(itemView);
            // The container's layout params are cast to RelativeLayout's, so in item_follow_ad it
            // must sit directly inside a RelativeLayout.
            container = (ViewGroup) itemView.findViewById(R.id.express_ad_container);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
            // 720/1280 keeps a 16:9 box: 1050 * 720 / 1280 = 590.625, stored as 590.
            int mImageHeight = (int) (mScreenWidth * 720f / 1280f);
            lp.height = mImageHeight;
            lp.width = mScreenWidth;
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            container.setLayoutParams(lp);
            // The row spans the full screen width and is 15dp taller than the ad box, e.g. 590 +
            // 45 = 635px at density 3.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(DisplayMetricsUtils.getScreenWidth(mContext), mImageHeight + DensityUtils.dp2px(mContext, 15.0F)));
        }
    }

    /**
     * Holder for the row layout that setData fills; it finds fifteen views by id, and setData
     * expects all of them to be present.
     */
    class FollowViewHolder extends RecyclerView.ViewHolder {

        public TextView user_name;
        public TextView publish_time;
        public TextView view_count;
        public TextView film_desc;
        public ImageView video_thumb_bg;
        public ImageView video_thumb_bg2;
        public ImageView video_thumb;
        public CircleImageView user_photo;
        private TextView comment_count;
        private TextView praise_count;
        private TextView follow_share;
        private TextView follow_gift;
        private ImageView slide_vip;
        private ImageView slide_firm;
        private ImageView slide_edtor;

        public FollowViewHolder(View itemView) {
            super(itemView);
            user_name = itemView.findViewById(R.id.user_name);
            publish_time = itemView.findViewById(R.id.publish_time);
            view_count = itemView.findViewById(R.id.view_count);
            film_desc = itemView.findViewById(R.id.film_desc);
            video_thumb_bg = itemView.findViewById(R.id.video_thumb_bg);
            video_thumb_bg2 = itemView.findViewById(R.id.video_thumb_bg2);
            video_thumb = itemView.findViewById(R.id.video_thumb);
            user_photo = itemView.findViewById(R.id.user_photo);
            comment_count = itemView.findViewById(R.id.comment_count);
            praise_count = itemView.findViewById(R.id.praise_count);
            follow_share = itemView.findViewById(R.id.follow_share);
            follow_gift = itemView.findViewById(R.id.follow_gift);
            slide_vip = itemView.findViewById(R.id.slide_vip);
            slide_firm = itemView.findViewById(R.id.slide_firm);
            slide_edtor = itemView.findViewById(R.id.slide_edtor);
        }
    }
}
