/*
 * Binds each Conversation to a list row: avatar and name, a preview of the latest message, the
 * unread badge, the time, and in select mode a checkbox. The owning activity switches select mode
 * and supplies the controller whose selected positions decide which checkboxes are ticked. Name
 * and photo come from the target UserInfo, with the UserInfoResp JSON in the conversation extra as
 * fallback.
 */
package com.veltatix.message.sixin;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.emotionkeyboard.utils.EmotionUtils;
import com.veltatix.emotionkeyboard.utils.SpanStringUtils;
import com.veltatix.user.UserInfoResp;
import com.veltatix.util.DateFormat;

public class SiXinConversationAdapter extends MSBaseAdapter<Conversation> {
    /**
     * When true, rows show a checkbox; the activity sets it on entering and leaving edit mode.
     */
    private boolean canSelect = false;

    public SiXinConversationAdapter(Context context) {
        super(context);
        setLayoutId(R.layout.message_sixin_item);
        setHolderClass(Holder.class);
    }

    /**
     * Must be set before select mode is enabled, since bindData then calls controller.contains for
     * every row.
     */
    private SiXinConversationController controller;

    public void setSiXinController(SiXinConversationController controller) {
        this.controller = controller;
    }

    public void setSelectMode(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public boolean getSelectMode() {
        return canSelect;
    }


    @Override
    public void bindData(Object object, int position) {
        Holder holder = (Holder) object;
        super.bindData(object, position);
        Conversation conversation = getItem(position);

        UserInfo userInfo = (UserInfo) conversation.getTargetInfo();
        // Without a target UserInfo, this method sets neither the photo nor the name.
        if (userInfo != null) {
            String photoUrl = userInfo.getExtra("profilePhotoUrl");
            String userName = userInfo.getNickname();
            // If the photo or nickname is empty and extra JSON exists, both values are taken from
            // the stored UserInfoResp instead.
            if ((TextUtils.isEmpty(photoUrl) || TextUtils.isEmpty(userName)) && !TextUtils.isEmpty(conversation.getExtra())) {
                UserInfoResp userInfoResp = MSJsonUtils.getData(conversation.getExtra(), UserInfoResp.class);
                if (userInfoResp != null) {
                    photoUrl = userInfoResp.profilePhotoUrl;
                    userName = userInfoResp.userName;
                }
            }
            MSImageLoader.displayCircleImage(photoUrl, holder.user_photo);
            holder.user_name.setText(userName);

        }
        Message message = conversation.getLatestMessage();
        if (message != null) {
            // Only text messages get a preview; other content types, and conversations with no
            // latest message, show an empty line.
            if (message.getContentType() == ContentType.text) {
                TextContent textContent = ((TextContent) message.getContent());
                String shareScrptId = textContent.getStringExtra("extra");
                String textMessage = textContent.getText();
                // A text with a non-empty "extra" string is shown as a fixed label instead of its
                // own text.
                if (!TextUtils.isEmpty(shareScrptId)){
                    textMessage = "\u8f6c\u53d1\u89c6\u9891";
                }
                // The text is converted into a SpannableString with the classic emotion set before
                // it is shown.
                SpannableString spannableString = SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE, getContext(), holder.message_content, textMessage, false, false);
                holder.message_content.setText(spannableString);
            } else {
                holder.message_content.setText("");
            }
        } else {
            holder.message_content.setText("");
        }
        int unread = conversation.getUnReadMsgCnt();
        // The count is shown as plain digits, so 12 unread shows "12"; zero hides the badge.
        if (unread > 0) {
            holder.message_unread.setVisibility(View.VISIBLE);
            holder.message_unread.setText(unread + "");
        } else {
            holder.message_unread.setVisibility(View.GONE);
        }
        holder.time.setText(DateFormat.showMessageTime(conversation.getLastMsgDate()));
        // Outside select mode the checkbox is both unchecked and hidden, so a reused row does not
        // keep a tick from edit mode.
        if (canSelect) {
            if (controller.contains(position)) {
                holder.isselect.setChecked(true);
            } else {
                holder.isselect.setChecked(false);
            }
            holder.isselect.setVisibility(View.VISIBLE);
        } else {
            holder.isselect.setChecked(false);
            holder.isselect.setVisibility(View.GONE);
        }
    }

    /**
     * Holder type registered in the constructor; bindData receives an instance of it as its first
     * argument.
     */
    public static class Holder {
        ImageView user_photo;
        TextView user_name;
        TextView time;
        TextView message_content;
        TextView message_unread;
        CheckBox isselect;

    }

}
