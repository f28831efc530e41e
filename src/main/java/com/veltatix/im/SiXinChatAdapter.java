/*
 * Renders a chat conversation as list rows, using a send or receive layout depending on each
 * message's direction. Each text message's "extra" string is parsed as JSON, and a video share
 * gets a card row with a cover image, uploader avatar, name and follow button; anything else gets
 * a plain row showing the text with emotion spans. Follow-status lookups go through one shared
 * GetUserInfoModel, and their results reach the right cards through a map of holders keyed by the
 * shared video's user id. Both holder kinds are stored as view tags under different layout keys,
 * so a recycled view is reused only when it was built for the same kind of row. A time label is
 * shown only when a row's formatted time differs from the row above, with formatted strings cached
 * per creation time.
 */
package com.veltatix.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Message;

import com.alibaba.fastjson.JSON;
import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.emotionkeyboard.utils.EmotionUtils;
import com.veltatix.emotionkeyboard.utils.SpanStringUtils;
import com.veltatix.follow.FollowTextView;
import com.veltatix.follow.status.ToggleResp;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.im.model.NvRCIMHelper;
import com.veltatix.personal.MinePageActivity;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.share.dto.ShareToOther;
import com.veltatix.user.UserInfo;
import com.veltatix.user.userinfo.GetFollowStatusResp;
import com.veltatix.user.userinfo.GetUserInfoModel;
import com.veltatix.user.view.dto.IGetUserFollowStateCallBack;
import com.veltatix.util.DateFormat;
import com.veltatix.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Items are JMessage messages; position-based lookups go through getItem from MSBaseAdapter.
 */
public class SiXinChatAdapter extends MSBaseAdapter<Message> {
    /**
     * These values are returned by getItemViewType and must stay within 0 to getViewTypeCount() -
     * 1 for the list's view recycling.
     */
    public static final int SEND_TYPE = 0;
    public static final int RECEIVE_TYPE = 1;
    private LayoutInflater mInflater = null;
    /**
     * Views shared by every row. msg_content is filled only by geNortView, so it stays null in
     * video rows.
     */
    public static class ViewHolder {
        TextView time;
        ImageView user_photo;
        TextView msg_content;
    }
    /**
     * Extra views of a video share card, filled by getVideoView.
     */
    public static class VideoHolder extends ViewHolder {
        RelativeLayout user_state_rl;
        FollowTextView user_state ;
        ImageView share_image;
        CircleImageView share_photo;
        TextView share_name;
    }
    private Context mContext;
    private String userPhoto;
    /**
     * One model serves every row. Each video bind replaces its follow-state callback, but every
     * callback resolves holders through map, so replacing it does not misroute results.
     */
    private final GetUserInfoModel model;
    /**
     * Video holders grouped by the shared video's user id. A holder is listed only under the id of
     * its latest bind. A follow-status result updates every holder listed under that id.
     */
    private Map<String, List<VideoHolder>> map = new HashMap<>();

    public SiXinChatAdapter(Context context, String userPhoto) {
        super(context);
        mContext = context;
        this.userPhoto = userPhoto;
        mInflater = LayoutInflater.from(context);
        model = new GetUserInfoModel();
        map.clear();
    }

    @Override
    public int getViewTypeCount() {
        // Only direction is a view type. Video and plain rows share a type, which is why getView
        // checks the holder tag before reusing convertView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Message message = getItem(position);
        // Any direction other than send is treated as received.
        if (message.getDirect() == MessageDirect.send) {// 发送消息
            return SEND_TYPE;
        } else {// 接收消息
            return RECEIVE_TYPE;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        int type = getItemViewType(position);
        // Content may be null; such rows skip the avatar and time binding further down.
        MessageContent content = getItem(position).getContent();
        ShareToOther share = null;
        String text = "";
        // Only text content is handled. Any other content type is drawn as an empty plain row. A
        // null content falls through to the plain-row branch.
        if(content != null) {
           if(content.getContentType() == ContentType.text) {
               TextContent cont = (TextContent) content;
               text = ((TextContent) content).getText();
               if (!TextUtils.isEmpty(text)) {
                   // The extra is read only for non-empty text. If parsing throws, share stays
                   // null and the message falls back to a plain row showing its text.
                   String extra = cont.getStringExtra("extra");
                   if (!TextUtils.isEmpty(extra)) {
                       try {
                           share = JSON.parseObject(extra, ShareToOther.class);
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                   }
               }
           }else {
               text = "";
           }
        }

        // A share of any type other than VIDEO is drawn as a plain text row.
        if(share != null && share.getType() == ShareToOther.VIDEO) {
            if(share.getType() == ShareToOther.VIDEO) {
                VideoHolder videoHolder = null;
                if (convertView == null) {
                    videoHolder = new VideoHolder();
                    view = getVideoView(videoHolder, type, share);
                } else {
                    // A recycled view built as a plain row has no tag under this key, so a fresh
                    // video view is inflated instead of casting the wrong holder.
                    videoHolder = (VideoHolder) view.getTag(R.layout.sixin_chat_send_video_item);
                    if(videoHolder == null){
                        videoHolder = new VideoHolder();
                        view = getVideoView(videoHolder, type, share);
                    }
                }
                holder = videoHolder;
                // This id keys the follow-status map and is passed to the follow button.
                final String id = share.getVideoUserId();
                model.setFollowStateCallBack(new IGetUserFollowStateCallBack() {
                    @Override
                    public void getUserFollow(GetFollowStatusResp resp, String userId, int code) {
                        List<VideoHolder> list = map.get(userId);
                        if (list != null) {
                            for (VideoHolder holder : list) {
                                // Relationship 0 shows the follow button and narrows the name to
                                // 75dp to leave room for it. Any other value hides the button and
                                // allows 110dp.
                                if (resp.relationship == 0) {
                                    holder.user_state_rl.setVisibility(View.VISIBLE);
                                    holder.user_state.setRelation(resp.relationship);
                                    holder.share_name.setMaxWidth(DensityUtils.dp2px(mContext, 75));
                                } else {
                                    holder.user_state_rl.setVisibility(View.GONE);
                                    holder.share_name.setMaxWidth(DensityUtils.dp2px(mContext, 110));

                                }
                            }
                        }
                    }

                    @Override
                    public void getUserFollowFail(String msg, String userId, int code, int errorCode) {
                        // On a failed lookup, the cards listed under that id hide the follow
                        // button, just as for a non-zero relationship.
                        List<VideoHolder> list = map.get(userId);
                        if (list != null) {
                            for (VideoHolder holder : list) {
                                holder.user_state_rl.setVisibility(View.GONE);
                                holder.share_name.setMaxWidth(DensityUtils.dp2px(mContext, 110));
                            }
                        }
                    }
                });
                // A recycled holder may still be listed under the user id of the row it showed
                // before. Removing it first keeps a late result for that user from overwriting
                // this row.
                for (List<VideoHolder> l : map.values()) {
                    l.remove(videoHolder);
                }
                // A video shared by the current user never shows a follow button and triggers no
                // query. Because the holder was removed from every list above, no later result
                // touches it.
                if(UserInfo.getUser().getUserId().equals(id)){
                    videoHolder.user_state_rl.setVisibility(View.GONE);
                    videoHolder.share_name.setMaxWidth(DensityUtils.dp2px(mContext, 110));
                }else {
                    // Rows showing the same uploader share one list, so a single status result
                    // updates all their cards. The holder was removed everywhere above, so it is
                    // listed once.
                    List<VideoHolder> list = null;
                    if(map.containsKey(id)) {
                         list = map.get(id);
                    }else {
                        list = new ArrayList<>();
                    }
                    list.add(videoHolder);
                    map.put(id, list);
                    // A status query is sent on every bind of a non-own video row, including
                    // rebinds while scrolling.
                    model.queryFollowStatus(id);
                }
                MSImageLoader.displayRoundImageBottom(share.getShareImageUrl(), videoHolder.share_image, com.veltatix.baselibrary.core.Utils.DensityUtils.dp2px(mContext, 4), R.color.c_eaeaea, R.color.c_eaeaea);
                MSImageLoader.displayCircleImage(share.getVideoUserImage(), videoHolder.share_photo);
                videoHolder.share_name.setText(share.getVideoUserName());
                videoHolder.user_state.setFollowId(id, share.getVideoUserName());
                final VideoHolder finalHolder1 = videoHolder;
                // After a follow toggle, the returned relationship is pushed into the button. A
                // non-zero relationship hides the button area the same way a status result does.
                videoHolder.user_state.setCallBack(new IToggleCallBack() {
                    @Override
                    public void fail() {

                    }

                    @Override
                    public void toggle(ToggleResp resp, String conceptId) {
                        finalHolder1.user_state.setRelation(resp.relationship);
                        if(resp.relationship != 0){
                            finalHolder1.user_state_rl.setVisibility(View.GONE);
                            finalHolder1.share_name.setMaxWidth(DensityUtils.dp2px(mContext, 110));
                        }
                    }
                });
                final VideoHolder finalHolder = videoHolder;
                // Tapping anywhere in the button's container acts like tapping the follow button
                // itself.
                videoHolder.user_state_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalHolder.user_state.performClick();
                    }
                });
                final ShareToOther finalShare1 = share;
                videoHolder.share_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PersonalPageActivity.startActivity(getContext(), finalShare1.getVideoUserId(), finalShare1.getVideoUserName(), finalShare1.getVideoUserImage().toString());
                    }
                });
                videoHolder.share_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoVideoDetail(finalShare1);
                    }
                });
            }
        }else {
            if (convertView == null) {
                holder = new ViewHolder();
                view = geNortView(holder, type);
            } else {
                // The plain holder is tagged under a different key than the video holder, so a
                // recycled video view yields null here and is replaced.
                holder = (ViewHolder) view.getTag(R.layout.sixin_chat_send_item);
                if(holder == null){
                    holder = new ViewHolder();
                    view = geNortView(holder, type);
                }
            }
            if (!TextUtils.isEmpty(text)) {
                // findViewById returns null if the inflated layout has no msg_content view, so the
                // text is set only when the view exists.
                if(holder.msg_content != null) {
                    holder.msg_content.setText(SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE, getContext(), holder.msg_content, text, false, false));
                }
            }
        }

        // Rows with null content keep whatever avatar and time the recycled view last showed.
        if(content == null){
            return view;
        }
        // SEND_TYPE uses the current user's photo. Received rows use the
        // adapter-wide userPhoto, not anything stored on the message.
        if (type == SEND_TYPE) {
            MSImageLoader.displayCircleImage(UserInfo.getUser().getUserInfo().profilePhotoUrl, holder.user_photo);
            holder.user_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MinePageActivity.startActivity(getContext(),
                            UserInfo.getUser().getUserInfo().userName,
                            UserInfo.getUser().getUserId(),
                            UserInfo.getUser().getUserInfo().profilePhotoUrl,
                            UserInfo.getUser().getUserInfo().isCommonMember(),
                            UserInfo.getUser().getUserInfo().isCompanyMember(),
                            UserInfo.getUser().getUserInfo().is_editor());
                }
            });
        } else {
            // For received rows the target info is cast to the JMessage UserInfo. When it is null,
            // the avatar and its click handler are left unbound.
            final cn.jpush.im.android.api.model.UserInfo userInfo = (cn.jpush.im.android.api.model.UserInfo) getItem(position).getTargetInfo();
            if (userInfo != null) {
                MSImageLoader.displayCircleImage(userPhoto, holder.user_photo);
                holder.user_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userInfo != null) {
                            // The peer page is opened with the real name derived from the JMessage
                            // user name, the nickname and the adapter-wide photo.
                            PersonalPageActivity.startActivity(getContext(), NvRCIMHelper.getRealName(userInfo.getUserName()), userInfo.getNickname(), userPhoto);
                        }
                    }
                });
            }
        }
        // Times are compared as formatted strings, not raw timestamps. For example, three rows
        // formatting to "10:05", "10:05", "10:07" show, hide, then show the label.
        String time = getDateString(position);
        if (position == 0) {
            holder.time.setText(time);
            holder.time.setVisibility(View.VISIBLE);
        } else {
            String time2 = getDateString(position - 1);
            if (time2.equalsIgnoreCase(time)) {
                holder.time.setVisibility(View.GONE);
            } else {
                holder.time.setText(time);
                holder.time.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    @NonNull
    private View getVideoView(VideoHolder holder,int type,ShareToOther share) {
        View view;
        // SEND_TYPE inflates the send layout; anything else inflates the receive share layout.
        if (type == SEND_TYPE) {
            // Inflating with a null parent drops the root's layout params from the parent, which
            // is what the InflateParams suppression on getView covers.
            view = mInflater.inflate(R.layout.sixin_chat_send_video_item, null);
        } else {
            view = mInflater.inflate(R.layout.sixin_chat_receive_share_item, null);
        }
        holder.time = (TextView) view.findViewById(R.id.time);
        holder.user_photo = (ImageView) view.findViewById(R.id.user_photo);
        holder.share_image = (ImageView) view.findViewById(R.id.share_image);
        holder.share_name = (TextView) view.findViewById(R.id.share_name);
        holder.share_photo = (CircleImageView) view.findViewById(R.id.share_photo);
        holder.user_state_rl = (RelativeLayout) view.findViewById(R.id.user_state_rl);
        holder.user_state = (FollowTextView) view.findViewById(R.id.user_state);
        holder.time = (TextView) view.findViewById(R.id.time);
        holder.user_photo = (ImageView) view.findViewById(R.id.user_photo);
        view.setTag(R.layout.sixin_chat_send_video_item, holder);
        return view;
    }

    @NonNull
    private View geNortView(ViewHolder holder,int type) {
        View view;
        if (type == SEND_TYPE) {
            view = mInflater.inflate(R.layout.sixin_chat_send_item, null);
        } else {
            view = mInflater.inflate(R.layout.sixin_chat_receive_item, null);
        }
        holder.time = (TextView) view.findViewById(R.id.time);
        holder.user_photo = (ImageView) view.findViewById(R.id.user_photo);
        holder.msg_content = (TextView) view.findViewById(R.id.msg_content);
        view.setTag(R.layout.sixin_chat_send_item, holder);
        return view;
    }

    /**
     * Caches formatted time strings by creation time. Each string is computed once per timestamp
     * and reused for the adapter's lifetime, and entries are never removed.
     */
    private Map<Long, String> dates = new HashMap<>();
    /**
     * Looks up the message's creation time and formats it on first use, so repeated getView calls
     * for neighbouring rows do not reformat.
     */
    private String getDateString(int position) {
        if (!dates.containsKey(getItem(position).getCreateTime())) {
            dates.put(getItem(position).getCreateTime(), DateFormat.showMessageTime(getItem(position).getCreateTime()));
        }
        return dates.get(getItem(position).getCreateTime());
    }

    /**
     * Affects received-row avatars only on later getView calls; it triggers no redraw itself.
     */
    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    /**
     * The single share is wrapped as the only IDetailReq in the list and opened by its asset id.
     * The intent carries FLAG_ACTIVITY_NEW_TASK.
     */
    private void gotoVideoDetail(ShareToOther shareToOther) {
        List<IDetailReq> list = new ArrayList<>();
        list.add(shareToOther);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VideoDetailActivity.startActivity(mContext, list, shareToOther.getAssetId(), intent);
    }
}
