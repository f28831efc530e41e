/*
 * Binds each comment to a list row: the avatar, the name, a readable publish time, the content
 * with emotion images and an optional reply prefix, the role badges, and a praise control. A
 * praise tap sends CommentModel.commentPraise with the asset id given through setAssetId. On
 * success it changes the tapped item in place and rebinds the whole list. deleteComment removes
 * one item by comment id and refreshes the list.
 */
package com.veltatix.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.emotionkeyboard.utils.EmotionUtils;
import com.veltatix.emotionkeyboard.utils.SpanStringUtils;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.user.UserInfo;
import com.veltatix.util.DateFormat;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.ZoomImageView;

import java.util.List;

public class CommentAdapter extends MSBaseAdapter<CommentItem> {


    /**
     * Sent with every praise request and read when the row is tapped, so setAssetId must run
     * before rows can be tapped; until then it is null.
     */
    private String assetId;
    private CommentModel model;

    /**
     * Passes the row layout and the Holder class to the base adapter; bindData casts its holder
     * argument back to Holder.
     */
    public CommentAdapter(Context context) {
        super(context);
        setLayoutId(R.layout.comment_item);
        setHolderClass(Holder.class);
    }

    /**
     * Each optional piece is set in both directions (a listener or null, VISIBLE or GONE, red or
     * gray), so a holder bound earlier to another item keeps none of that item's state.
     */
    @Override
    public void bindData(Object holder, int position) {
        super.bindData(holder, position);
        final Holder tmpHolder = (Holder) holder;
        final CommentItem item = getItem(position);

        // CommentDialog sets isFormList on its pinned comment for about a second, which gives that
        // row a dark background as a short highlight.
        if (item.isFormList()) {
            tmpHolder.root_ll.setBackgroundResource(R.color.c_303030);
        } else {
            tmpHolder.root_ll.setBackgroundResource(R.color.transparent);
        }

        String userIcon = item.getUserPhotoUrl();
        MSImageLoader.displayCircleImage(userIcon, tmpHolder.user_icon);
        tmpHolder.user_name.setText(item.getUserName());
        // The pubDate string is first parsed into a date, then turned into display text by
        // DateFormat.showTime.
        tmpHolder.publish_time.setText(DateFormat.showTime(DateFormat.getDateFormDetailTime(item.getPubDate())));
        String abc = EmotionUtils.formatImage(item.getContent());

        String tmpContent = abc;
        boolean isreply = false;
        //回复某人是就加上前缀
        if (!TextUtils.isEmpty(item.getAtUserName())) {
            // For example, atUserName "A" and content "hi" give "回复A：hi", and isreply=true tells
            // the span builder the text starts with this prefix.
            String htmlString = "回复" + item.getAtUserName() + "：";
            tmpContent = htmlString + tmpContent;
            isreply = true;
        }

        tmpHolder.notify_content.setText(SpanStringUtils.getEmotionContent(
                EmotionUtils.EMOTION_CLASSIC_TYPE, getContext(),
                tmpHolder.notify_content, tmpContent, isreply, false));
        // An empty listener is set on the user's own comments so a recycled row does not keep the
        // previous author's profile link.
        if (item.getUserId().equals(UserInfo.getUser().getUserId())) {
            //自己的评论
            tmpHolder.user_icon.setOnClickListener(null);
        } else {
            //不是自己的评论 点击头像进入个人主页
            tmpHolder.user_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalPageActivity.startActivity(getContext(), item.getUserId(), item.getUserName(), item.getUserPhotoUrl());
                }
            });
        }

        tmpHolder.slide_edtor.setVisibility(item.is_edtor() ? View.VISIBLE : View.GONE);
        tmpHolder.slide_firm.setVisibility(item.is_company_member() ? View.VISIBLE : View.GONE);
        // Super membership is checked first, so an item flagged as both shows only the super
        // badge.
        if (item.is_super_member()) {
            tmpHolder.slide_vip.setVisibility(View.VISIBLE);
            tmpHolder.slide_vip.setImageResource(R.mipmap.super_vip_20190410);
        } else if (item.is_member()) {
            tmpHolder.slide_vip.setVisibility(View.VISIBLE);
            tmpHolder.slide_vip.setImageResource(R.mipmap.vip_20190410);
        } else {
            tmpHolder.slide_vip.setVisibility(View.GONE);
        }

        // Only the value 1 counts as praised: it gives the red count and the filled icon, and any
        // other value shows the gray state.
        if (item.getIsPraise() == 1) {
            tmpHolder.comment_praise_num.setTextColor(AppConfig.getInstance().getResources().getColor(R.color.c_F5574B));
            tmpHolder.comment_praise.setImageResource(R.mipmap.comment_praise_icon);

        } else {
            tmpHolder.comment_praise_num.setTextColor(AppConfig.getInstance().getResources().getColor(R.color.c_80FFFFFF));
            tmpHolder.comment_praise.setImageResource(R.mipmap.praise_icon_gray);
        }
        // Concatenating with "" turns the int into text; setText(int) would treat the number as a
        // string resource id.
        tmpHolder.comment_praise_num.setText(item.getPraiseCount() + "");
        // The item is stored on the view as a tag. The praise callback updates the item that was
        // tapped, even if the row has been rebound by the time the request finishes.
        tmpHolder.comment_praise_ll.setTag(R.id.comment_praise_ll, item);
        tmpHolder.comment_praise_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A comment that is already praised ignores further taps; this adapter offers no
                // way to undo a praise.
                if (item.getIsPraise() == 1) {
                    return;
                }

                // The final reference lets the async callback reach the item object that was
                // tapped, whatever the row shows by then.
                final CommentItem praisedItem = item;
                CommentModel.commentPraise(assetId, item.getUserId(),
                        item.getCommentId(), new ICommentPraiseCallBack() {
                            @Override
                            public void commentPraisSuccess(String content) {
                                //刷新对应的item
                                CommentItem item = praisedItem;
                                if (item != null) {
                                    // On success the count goes up by exactly one locally, for
                                    // example 4 to 5, and notifyDataSetChanged repaints the red
                                    // state without reloading from the server.
                                    item.setIsPraise(1);
                                    item.setPraiseCount(item.getPraiseCount() + 1);
                                    notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void commentPraisFail(String content, int loadtype, int statusCode) {
                                // On failure the item is left unchanged and only a toast is shown.
                                ToastUtil.showToast("点赞评论失败，请重试");
                            }
                        });
            }
        });

    }

    /**
     * 删除评论
     *
     * @param commentId
     */
    public void deleteComment(String commentId) {
        // A linear scan that stops at the first item with an equal comment id; an id that is not
        // found changes nothing and skips the refresh.
        CommentItem delItem = null;
        for (CommentItem item : getItems()) {
            if (item.getCommentId().equals(commentId)) {
                delItem = item;
                break;
            }
        }

        if (delItem != null) {
            // The matching item is removed from the list that getItems returns, and that list is
            // then handed back through setDatas before the view is refreshed.
            List<CommentItem> datas = getItems();
            datas.remove(delItem);
            setDatas(datas);
            notifyDataSetChanged();
        }


    }

    public void bindModel(CommentModel model) {
        this.model = model;
    }

    public static class Holder {
        CircleImageView user_icon;
        TextView user_name;
        TextView publish_time;
        TextView notify_content;
        ImageView slide_firm;
        ImageView slide_edtor;
        ImageView slide_vip;
        TextView comment_praise_num;
        ZoomImageView comment_praise;
        LinearLayout comment_praise_ll;
        RelativeLayout root_ll;

    }

    /**
     * Called by CommentDialog right after it builds the adapter, before any rows exist.
     */
    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }
}
