/*
 * Binds each GetUserFilmListRespItem to the my_publish_video_item row through one ItemViewDelegate
 * that accepts every item, so all rows share one layout. convert fills the counts, badges,
 * description, view count and publish time, and sizes the thumbnail from a screen width read once
 * in the constructor, picking the shape from the ratio code derived from the asset flag. The share
 * button carries its bound item as a tag. shareListener reads that tag back, requires login,
 * gathers the description, URLs and author data, and opens ShareView. The gift view carries its
 * position as a tag and is wired, at bind time, to whatever listener setClickListener supplied.
 */
package com.veltatix.user.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.MSTextUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.home.recycleview.adapter.MultiItemTypeAdapter;
import com.veltatix.home.recycleview.base.ItemViewDelegate;
import com.veltatix.home.recycleview.base.ViewHolder;
import com.veltatix.share.dto.ShareToOther;
import com.veltatix.share.view.ShareContants;
import com.veltatix.share.view.ShareView;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.user.others.OthersHomePagerActivity;
import com.veltatix.user.view.dto.GetUserFilmListRespItem;
import com.veltatix.util.DateFormat;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.MsUtils;
import com.veltatix.util.NumberUtils;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import library.mv.com.mssdklibrary.publish.dto.UploadDto;

public class MyPublishVideoAdapter extends MultiItemTypeAdapter<GetUserFilmListRespItem> {

    /**
     * Screen width in pixels, read once from the application context; every thumbnail size below
     * is derived from it.
     */
    int mWidth;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Null until setClickListener is called; it is attached to each gift view in convert, so rows
     * bound before the call keep the old value until they are rebound.
     */
    private View.OnClickListener clickListener;

    public MyPublishVideoAdapter(Context context) {
        super(context);
        this.mContext = context;
        mWidth = DisplayMetricsUtils.getScreenWidth(AppConfig.getInstance().getContext());
        // Registers the only delegate; it must run before any item is bound, or the adapter has no
        // layout for its rows.
        setLayoutId();
    }

    public void setLayoutId() {
        addItemViewDelegate(new ItemViewDelegate<GetUserFilmListRespItem>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.my_publish_video_item;
            }

            @Override
            public void convert(ViewHolder holder, GetUserFilmListRespItem getUserFilmListRespItem, int position) {
                MyPublishVideoAdapter.this.convert(holder, getUserFilmListRespItem, position);
            }

            @Override
            public boolean isForViewType(GetUserFilmListRespItem getUserFilmListRespItem, int position) {
                // Accepting every item and position makes this delegate handle the whole list.
                return true;
            }
        });
    }

    private void convert(ViewHolder holder, GetUserFilmListRespItem bean, final int position) {
        // Hidden on every bind, so a recycled row never keeps this view visible.
        holder.getView(R.id.upload_layout).setVisibility(View.GONE);
        if (bean != null) {
            // Only the last row shows the bottom spacer; with 10 items that is position 9.
            holder.getView(R.id.v_bottom_h).setVisibility(position == getItemCount() - 1 ? View.VISIBLE : View.GONE);
            int count = bean != null ? bean.getPraiseCount() : 0;
            holder.setText(R.id.praise_count, NumberUtils.getStringFromNum(count));
            holder.setText(R.id.comment_count, NumberUtils.getStringFromNum(bean.getCommentCount()));
            // Bit 4 of the asset flag drives the vplus marker: flag 5 (binary 101) has it set and
            // shows the marker, flag 3 (binary 011) hides it.
            if ((bean.getAssetFlag() & 4) == 0){
                holder.setVisible(R.id.vplus,false);
            }else {
                holder.setVisible(R.id.vplus,true);
            }

            // A fresh params object on each bind, so mutating it below never leaks into another
            // row; its width is overwritten at once.
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rlParams.width = mWidth;
            float ratio = 0.5625f;
            // 9/16 of the screen width, truncated; for 1080 px, 1080 × 0.5625 = 607.5 becomes 607.
            int width = (int) (mWidth * ratio);
            // Hidden by default; only setImage shows it again, so rows taking the other branches
            // never keep a stale foreground image.
            holder.setVisible(R.id.video_thumb, false);
            int videoRatio = MsUtils.getVideoRatio(bean.getAssetFlag());
            if (videoRatio == 128 || videoRatio == 256) {
                // Ratio codes 128 and 256 get the layered blurred layout in setImage.
                setImage(holder, bean, rlParams, width);
            } else if (videoRatio == 2) {
                // Square thumbnail as wide as the screen, e.g. 1080 × 1080.
                rlParams.width = rlParams.height = mWidth;
                holder.getView(R.id.thumb_url).setLayoutParams(rlParams);
                MSImageLoader.displayRoundImage(bean.getThumbUrl(), (ImageView) holder.getView(R.id.thumb_url)
                        , DensityUtils.dp2px(mContext, 4.0f), R.color.c_eaeaea, R.color.c_eaeaea);
            } else {
                // Landscape thumbnail, e.g. 1080 wide by 607 high.
                rlParams.height = width;
                rlParams.width = mWidth;
                holder.getView(R.id.thumb_url).setLayoutParams(rlParams);
                MSImageLoader.displayRoundImage(bean.getThumbUrl(), (ImageView) holder.getView(R.id.thumb_url)
                        , DensityUtils.dp2px(mContext, 4.0f), R.color.c_eaeaea, R.color.c_eaeaea);
            }

            if (!bean.isPublic()) {
                holder.getView(R.id.mine_cover_secret).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.mine_cover_secret).setVisibility(View.GONE);
            }
            if (bean.isHasRecommend()) {
                holder.getView(R.id.mine_cover_hot).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.mine_cover_hot).setVisibility(View.GONE);
            }
            if(bean.getThemeType() == 2) {
                holder.getView(R.id.mine_cover_card).setVisibility(View.VISIBLE);
            }else {
                holder.getView(R.id.mine_cover_card).setVisibility(View.GONE);
            }
            // The gift count is shown only when it is non-null, non-empty and not the string "0".
            boolean isGift = bean.getGiftCount() != null && !bean.getGiftCount().equals("0") && !TextUtils.isEmpty(bean.getGiftCount());
            if(isGift){
                holder.setText(R.id.mine_meimei,bean.getGiftCount());
                holder.getView(R.id.mine_meimei).setVisibility(View.VISIBLE);
            }else {
                holder.getView(R.id.mine_meimei).setVisibility(View.GONE);
            }
        } else {
            // A null item hides the whole row and returns before the click wiring, so the code
            // after this block can dereference bean.
            holder.getView(R.id.root_ll).setVisibility(View.GONE);
            return;
        }
        // shareListener reads this tag back to decide what to share.
        holder.getView(R.id.follow_share).setTag(bean);
        holder.getView(R.id.follow_share).setOnClickListener(shareListener);
        TextView filmDescView = ((TextView) holder.getView(R.id.film_desc));
        filmDescView.setText(TextUtils.isEmpty(bean.getFilmDesc()) ? "" : bean.getFilmDesc());
        holder.getView(R.id.view_count).setVisibility(View.VISIBLE);
        holder.getView(R.id.follow_point).setVisibility(View.VISIBLE);
        holder.getView(R.id.publish_time).setVisibility(View.VISIBLE);
        // The formatted number has a fixed text suffix appended.
        holder.setText(R.id.view_count, NumberUtils.getStringFromNum(bean.getViewsCount()) + "浏览");
        // The publish date is parsed and then turned into display text; emptyIfNull stops a null
        // result reaching the view.
        String ts = DateFormat.showTime(DateFormat.getDateFormDetailTime(bean.getPublishDate()));
        holder.setText(R.id.publish_time, MSTextUtils.emptyIfNull(ts));
        holder.getView(R.id.follow_more).setVisibility(View.GONE);
        // The position tag lets the external clickListener tell which row's gift view was tapped.
        holder.getView(R.id.mine_meimei).setTag(position);
        holder.getView(R.id.mine_meimei).setOnClickListener(clickListener);

    }

    /**
     * Set in the constructor and used for dp conversion, login, sharing and the
     * OthersHomePagerActivity check.
     */
    private Context mContext;

    /**
     * Layers two copies of the thumbnail: thumb_url shows a blurred, colour-filtered copy at
     * mWidth × mWidth, and video_thumb shows the plain image at width × mWidth, centred
     * horizontally. On a 1080 px screen that is a 1080 × 1080 background under a 607 × 1080
     * foreground.
     */
    private void setImage(ViewHolder holder, final GetUserFilmListRespItem bean, RelativeLayout.LayoutParams rlParams, int width) {
        ImageView ivCover = (ImageView) holder.getView(R.id.thumb_url);
        MSImageLoader.displayTransformImage(bean.getThumbUrl(), ivCover, R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg, 0.0f
                , 0
                , 0
                , new BlurTransformation(AppConfig.getInstance().getContext(), 30), new ColorFilterTransformation(AppConfig.getInstance().getContext(), 0x4D1B1B1B));
        holder.setVisible(R.id.video_thumb, true);
        rlParams.width = rlParams.height = mWidth;
        // thumb_url gets its own params object because rlParams is reshaped next for video_thumb,
        // and sharing one object would resize both views.
        holder.getView(R.id.thumb_url).setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mWidth));
        rlParams.height = mWidth;
        rlParams.width = width;
        rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.getView(R.id.video_thumb).setLayoutParams(rlParams);
        holder.displayImage(R.id.video_thumb, bean.getThumbUrl());
        rlParams.height = mWidth;
        rlParams.width = width;
        rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.getView(R.id.video_thumb).setLayoutParams(rlParams);
        holder.displayImage(R.id.video_thumb, bean.getThumbUrl());
    }

    /**
     * Login comes first: a logged-out user is sent to login, and nothing is shared on that tap.
     */
    private View.OnClickListener shareListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!UserInfo.getUser().isLogin()) {
                AKeyToLoginManager.getInstance().startLogin(mContext);
                return;
            }
            Object object = v.getTag();
            String filmDesc = null;
            String videoUrl = null;
            String videoPic = null;
            String userUrl = null;
            String userId = null;
            String userName = null;
            String assetId = null;
            // Two tag types are handled; any other tag leaves every field null, so the share check
            // below fails.
            if (object instanceof GetUserFilmListRespItem) {
                GetUserFilmListRespItem bean = (GetUserFilmListRespItem) object;
                filmDesc = bean.getFilmDesc();
                videoUrl = bean.getPublishUrl();
                videoPic = bean.getThumbUrl();
                userUrl = bean.getUserImageUrl();
                userId = bean.getUserId();
                userName = bean.getUserName();
                // Inside OthersHomePagerActivity, the author fields come from the activity rather
                // than from the item.
                if (mContext instanceof OthersHomePagerActivity) {
                    userUrl = ((OthersHomePagerActivity) mContext).getUserPhoto();
                    userId = ((OthersHomePagerActivity) mContext).getUserId_2();
                    userName = ((OthersHomePagerActivity) mContext).getUserName();
                }
                assetId = bean.getAssetId();
            } else if (object instanceof UploadDto) {
                UploadDto bean = (UploadDto) object;
                filmDesc = bean.req.desc;
                // An upload without a response leaves both URLs null, so it is not shared.
                if (bean.qiniuResp != null) {
                    videoUrl = bean.qiniuResp.webPageUrl;
                    videoPic = bean.qiniuResp.thumbnailFileUrl;
                }
            }
            // An empty description, or one starting with "#", is replaced by a fixed default;
            // "#topic clip" gets the default.
            if (TextUtils.isEmpty(filmDesc) || !TextUtils.isEmpty(filmDesc) && filmDesc.startsWith("#")) {
                filmDesc = "云美摄升级视频体验，高清创作有料你就来";
            }
            //分享视频
            if (videoUrl != null && videoPic != null) {
                // Sharing happens only when both the page URL and the picture are known.
                ShareView.start(mContext, ShareContants.White_Theme, true, filmDesc, "云美摄-自在创作，快乐分享！", videoUrl, videoPic, true, userName, userUrl, userId, ShareToOther.VIDEO, assetId, false);
            }


        }
    };

}
