/*
 * Binds each GiftInfo to a gift_item row: the sender's avatar and name, the send time, the gift
 * image and a "送了一个" line with the gift's Chinese name, plus editor, company and VIP badges.
 * Tapping the avatar or the name area opens the sender's page, and uses the own-profile screen
 * when the sender is the logged-in user.
 */
package com.veltatix.detail.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.MSTextUtils;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.detail.dto.GiftInfo;
import com.veltatix.personal.MinePageActivity;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.user.UserInfo;
import com.veltatix.util.DateFormat;

public class GiftListAdapter extends MSBaseAdapter<GiftInfo> {

    public GiftListAdapter(Context context) {
        super(context);
        setLayoutId(R.layout.gift_item);
        setHolderClass(Holder.class);
    }

    @Override
    public void bindData(Object holderObj, final int postion) {
        super.bindData(holderObj, postion);
        final Holder holder = (Holder) holderObj;
        holder.tv_gift_desc.setText("送了一个" + getItem(postion).getGiftNameZhCN ());

        MSImageLoader.displayCircleImage(getItem(postion).getSendUserImageUrl(), holder.user_photo);
        holder.user_name.setText(MSTextUtils.emptyIfNull(getItem(postion).getSendUserName()));
        // The sender's time string goes through getDateFormDetailTime first, and
        // DateFormat.showTime formats that result.
        holder.praise_time.setText(DateFormat.showTime(DateFormat.getDateFormDetailTime(getItem(postion).getSendGiftTime())));
        MSImageLoader.displayImage(getItem(postion).getGiftImageUrl(), holder.video_photo);


        holder.slide_edtor.setVisibility(getItem(postion).is_edtor() ? View.VISIBLE : View.GONE);
        holder.slide_firm.setVisibility(getItem(postion).is_company_member() ? View.VISIBLE : View.GONE);
        // Super membership is tested before plain membership, so a user flagged as both gets only
        // the super badge.
        if (getItem(postion).is_super_member()) {
            holder.slide_vip.setVisibility(View.VISIBLE);
            holder.slide_vip.setImageResource(R.mipmap.super_vip_20190410);
        } else if (getItem(postion).is_member()) {
            holder.slide_vip.setVisibility(View.VISIBLE);
            holder.slide_vip.setImageResource(R.mipmap.vip_20190410);
        } else {
            holder.slide_vip.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind because a recycled row may have shown another
        // position; each one captures the final postion.
        holder.user_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPersonPage(postion);
            }
        });

        holder.rl_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPersonPage(postion);
            }
        });
    }

    private void goPersonPage(int postion) {
        // 去个人主页
        if (UserInfo.getUser().getUserId().equals("" + getItem(postion).getSendUserId())) {
            // For the user's own gifts, MinePageActivity is filled from the logged-in user's
            // stored profile, not from the gift record.
            MinePageActivity.startActivity(getContext(), UserInfo.getUser().getUserInfo().userName, UserInfo.getUser().getUserId(),
                    UserInfo.getUser().getUserInfo().profilePhotoUrl, UserInfo.getUser().getUserInfo().isCommonMember(),
                    UserInfo.getUser().getUserInfo().isCompanyMember(), UserInfo.getUser().getUserInfo().is_editor());
        } else {
            // For other senders, PersonalPageActivity opens with the id, name and avatar carried
            // on the gift.
            PersonalPageActivity.startActivity(getContext(), "" + getItem(postion).getSendUserId(),
                    getItem(postion).getSendUserName(), getItem(postion).getSendUserImageUrl());
        }
    }

    /**
     * Holds the per-row view references that bindData reads.
     */
    public static class Holder {
        // 用户头像
        CircleImageView user_photo;
        // 用户昵称
        TextView user_name;
        // 赞赏时间
        TextView praise_time;

        ImageView video_photo;

        TextView tv_gift_desc;

        // 编辑人员的标志
        ImageView slide_edtor;
        // vip标志
        ImageView slide_vip;
        // 机构标志
        ImageView slide_firm;

        // 用户信息容器
        RelativeLayout rl_name;
    }
}
