/*
 * Shows comment-message items in a RecyclerView using two row kinds: a comment row and an empty
 * spacer row. getMSItemViewType picks the spacer for any item with an empty assetId, onCreate
 * inflates the matching layout, and onBind fills only comment rows. Each comment row is
 * highlighted when its time is not expired against a stored read time for comment messages. Taps
 * on a row are wired up: the video thumbnail opens the video detail screen, the avatar and name
 * open a profile page, and the whole row is passed to an optional ICommentClick listener.
 */
package com.veltatix.message.comment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.MSTextUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.emotionkeyboard.utils.EmotionUtils;
import com.veltatix.emotionkeyboard.utils.SpanStringUtils;
import com.veltatix.message.comment.model.CommentItem;
import com.veltatix.personal.MinePageActivity;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.user.UserInfo;
import com.veltatix.util.DateFormat;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.MsgTimeSpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseRecyclerAdapter<CommentItem> {

    /**
     * Context used to inflate rows, start activities and build emotion spans.
     */
    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Optional handler for whole-row taps; while it is null, row taps do nothing.
     */
    private ICommentClick mICommentClick;
    /**
     * View type used for items without an asset id, which become spacer rows.
     */
    public static final int TYPE_BOTTOM = 11;
    /**
     * Height in pixels given to the spacer row when it is created; set it before that row is
     * inflated, because spacer rows already created keep their old height.
     */
    public int bottomHeight;

    public void setmICommentClick(ICommentClick mICommentClick) {
        this.mICommentClick = mICommentClick;
    }

    public CommentAdapter(Context context) {
        super();
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Caches the views of a comment row, found once at creation so onBind does not search the view
     * tree again.
     */
    class Holder extends RecyclerView.ViewHolder {
        RelativeLayout root_rl;
        // 用户头像
        CircleImageView user_photo;
        // 用户昵称
        TextView user_name, comment_type, comment_time, comment_content;
        // 视频封面
        ImageView video_photo, slide_edtor, slide_firm, slide_vip;
        RelativeLayout rl_video, rl_name;


        public Holder(View itemView) {
            super(itemView);
            {
                root_rl = (RelativeLayout) itemView.findViewById(R.id.root_rl);
                rl_name = itemView.findViewById(R.id.rl_name);
                user_photo = (CircleImageView) itemView.findViewById(R.id.user_photo);
                user_name = (TextView) itemView.findViewById(R.id.user_name);
                comment_type = (TextView) itemView.findViewById(R.id.comment_type);
                comment_time = itemView.findViewById(R.id.comment_time);
                comment_content = (TextView) itemView.findViewById(R.id.comment_content);
                video_photo = (ImageView) itemView.findViewById(R.id.video_photo);
                slide_edtor = (ImageView) itemView.findViewById(R.id.slide_edtor);
                slide_firm = (ImageView) itemView.findViewById(R.id.slide_firm);
                slide_vip = (ImageView) itemView.findViewById(R.id.slide_vip);
                rl_video = (RelativeLayout) itemView.findViewById(R.id.rl_video);
            }
        }

    }

    /**
     * Opens the signed-in user's own page, filled from the stored profile, when the comment's
     * author is that user; otherwise opens the author's page using the name and photo carried by
     * the comment.
     */
    private void goPersonPage(final int RealPosition, final CommentItem data) {
        // The comparison is called on the signed-in user's id, so that id must not be null here.
        if (UserInfo.getUser().getUserId().equals(data.userId)) {
            MinePageActivity.startActivity(mContext, UserInfo.getUser().getUserInfo().userName, UserInfo.getUser().getUserId(), UserInfo.getUser().getUserInfo().profilePhotoUrl, UserInfo.getUser().getUserInfo().isCommonMember(), UserInfo.getUser().getUserInfo().isCompanyMember(), UserInfo.getUser().getUserInfo().is_editor());
        } else {
            PersonalPageActivity.startActivity(mContext, data.userId, data.userName, data.userImageUrl);
        }
    }

    /**
     * For example, an item whose assetId is null or "" gets TYPE_BOTTOM, and an item with any
     * non-empty id gets the base class's type.
     */
    @Override
    public int getMSItemViewType(int position) {
        String assetId = getList().get(position).assetId;
        if (TextUtils.isEmpty(assetId)) {
            return TYPE_BOTTOM;
        } else {
            return super.getMSItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder resultViewHolder;
        if (viewType == TYPE_BOTTOM) {
            View bottomView = LayoutInflater.from(mContext).inflate(R.layout.item_bottom, parent, false);
            // Replaces the inflated layout height with bottomHeight, so the spacer takes up
            // exactly that much space.
            bottomView.getLayoutParams().height=bottomHeight;
            resultViewHolder = new BottomHolder(bottomView);
        } else {
            View inflate = mLayoutInflater.inflate(R.layout.message_comment_item, parent, false);
            resultViewHolder = new Holder(inflate);
        }
        return resultViewHolder;
    }

    /**
     * Holder for the spacer row; it has nothing to bind.
     */
    private class BottomHolder extends RecyclerView.ViewHolder {
        public BottomHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int RealPosition, final CommentItem data) {
        // Spacer rows have no views to fill, so binding stops here.
        if (!(holder instanceof Holder)) {
            return;
        }
        final Holder tmpHolder = ((Holder) holder);
        {
            // Reads the last stored read time for comment messages and falls back to the current
            // time when none is stored; it is compared with the comment's own time.
            long current = MsgTimeSpUtils.getInstance().getLong(MsgTimeSpUtils.sp_comment, System.currentTimeMillis());
            Date dateFormDetailTime = DateFormat.getDateFormDetailTime(data.time);

            boolean expired = DateFormat.isExpired(dateFormDetailTime, new Date(current));

            // Both branches set the background, so a recycled row does not keep the highlight of
            // the item it showed before.
            if (!expired) {
                tmpHolder.root_rl.setBackgroundResource(R.color.c_5_19bcfc);
            } else {
                tmpHolder.root_rl.setBackgroundResource(R.color.white);
            }

            MSImageLoader.displayCircleImage(data.userImageUrl, tmpHolder.user_photo);
            tmpHolder.user_name.setText(MSTextUtils.emptyIfNull(data.userName));

            // The comment text goes through EmotionUtils.formatImage and is then built into a span
            // string with emotion images for the content view.
            tmpHolder.comment_content.setText(SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE, mContext, tmpHolder.comment_content
                    , EmotionUtils.formatImage(data.comment), false, false));
            // Only the value 1 marks a reply; every other value, 0 included, shows the comment
            // label.
            if (data.isReply == 1) {
                //回复我们的评论
                tmpHolder.comment_type.setText(R.string.reply_you);
            } else {
                tmpHolder.comment_type.setText(R.string.comment_you);
            }

            tmpHolder.comment_time.setText(DateFormat.showTime(dateFormDetailTime));
            // Corner radius of 5dp, converted to pixels; the same fallback drawable is passed in
            // both of the last two slots.
            MSImageLoader.displayRoundImageCenter(data.thumbUrl, tmpHolder.video_photo, DensityUtils.dp2px(AppConfig.getInstance().getContext(), 5f), R.drawable.err_ea_round_bg_a2, R.drawable.err_ea_round_bg_a2);

            // Listeners are set again on every bind, so they capture this row's current item and
            // position instead of an item the view showed before recycling.
            tmpHolder.rl_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets a list holding only this message item.
                    List list = new ArrayList<>();
                    {
                        list.add(data);
                    }
                    // Copies the message fields into the comment module's own CommentItem type;
                    // the user who was commented on goes into the "at" user fields.
                    com.veltatix.comment.CommentItem item = new com.veltatix.comment.CommentItem();

                    item.setUserId(data.userId);
                    item.setCommentId(data.commentId);
                    item.setContent(data.comment);
                    item.setPubDate(data.time);
                    item.setUserName(data.userName);
                    item.setUserPhotoUrl(data.userImageUrl);
                    item.setAtUserId(data.commented_user_id);
                    item.setAtUserName(data.commented_user_name);
                    item.setCutter_status(data.cutter_status);
                    item.setIs_company_member(data.is_company_member);
                    item.setIs_member(data.is_member);
                    item.setIs_super_member(data.is_super_member);

                    VideoDetailActivity.startActivity(mContext, list, (data.getAssetId()),item);
                }
            });

            // The editor badge shows only when cutter_status is 1, and the firm badge only for
            // company members.
            tmpHolder.slide_edtor.setVisibility(data.is_edtor() ? View.VISIBLE : View.GONE);
            tmpHolder.slide_firm.setVisibility(data.is_company_member ? View.VISIBLE : View.GONE);
            // Super membership is checked first, so a user with both flags gets only the super VIP
            // icon.
            if (data.is_super_member) {
                tmpHolder.slide_vip.setVisibility(View.VISIBLE);
                tmpHolder.slide_vip.setImageResource(R.mipmap.super_vip_20190410);
            } else if (data.is_member) {
                tmpHolder.slide_vip.setVisibility(View.VISIBLE);
                tmpHolder.slide_vip.setImageResource(R.mipmap.vip_20190410);
            } else {
                tmpHolder.slide_vip.setVisibility(View.GONE);
            }

            tmpHolder.user_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goPersonPage(RealPosition, data);
                }
            });
            tmpHolder.rl_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goPersonPage(RealPosition, data);
                }
            });

            // A row tap hands the item, its position and the row view to the listener, if one is
            // set.
            tmpHolder.root_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mICommentClick != null) {
                        mICommentClick.commentClick(data, RealPosition, tmpHolder.root_rl);
                    }
                }
            });

        }
    }


}
