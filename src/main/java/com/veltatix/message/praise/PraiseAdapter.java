/*
 * Binds praise messages into rows of message_praise_item. Each row shows the praiser's avatar,
 * name, badges, the time and the video thumbnail, with a background picked by comparing the item
 * time against the time PraiseActivityRefresh stored under sp_praise. Tapping the row opens video
 * detail for that asset. Tapping the avatar or name opens that user's page, or the own-profile
 * page when the praiser is the current user.
 */
package com.veltatix.message.praise;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.MSTextUtils;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.message.praise.model.PrasieMsgItem;
import com.veltatix.personal.MinePageActivity;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.user.UserInfo;
import com.veltatix.util.DateFormat;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.MsgTimeSpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PraiseAdapter extends MSBaseAdapter<PrasieMsgItem> {
    public PraiseAdapter(Context context) {
        super(context);
        setLayoutId(R.layout.message_praise_item);
        setHolderClass(Holder.class);
    }


    @Override
    public void bindData(final Object object, final int postion) {
        super.bindData(object, postion);
        Holder holder = (Holder) object;
        // With no stored time the default is now, so on a first visit every row is compared
        // against the current moment.
        long lastTime = MsgTimeSpUtils.getInstance().getLong(MsgTimeSpUtils.sp_praise, System.currentTimeMillis());
        Date itemTime = DateFormat.getDateFormDetailTime(getItem(postion).time);
        // Rows that isExpired judges against the stored time get white; all others get the
        // c_5_19bcfc tint.
        if (DateFormat.isExpired(itemTime, new Date(lastTime))) {
            holder.root_rl.setBackgroundResource(R.color.white);
        } else {
            holder.root_rl.setBackgroundResource(R.color.c_5_19bcfc);
        }
        MSImageLoader.displayCircleImage(getItem(postion).userImageUrl, holder.user_photo);
        holder.user_name.setText(MSTextUtils.emptyIfNull(getItem(postion).userName));
        holder.praise_time.setText(DateFormat.showTime(itemTime));
        // Thumbnail corners are 5dp converted to pixels, and err_ea_round_bg_a2 is passed as both
        // drawable arguments.
        MSImageLoader.displayRoundImageCenter(getItem(postion).thumbUrl, holder.video_photo, DensityUtils.dp2px(AppConfig.getInstance().getContext(), 5f), R.drawable.err_ea_round_bg_a2, R.drawable.err_ea_round_bg_a2);
        holder.root_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets a one-item list holding just this message, which works
                // because PrasieMsgItem implements IDetailReq. It also gets the message's asset id
                // and an empty Intent.
                List<IDetailReq> list = new ArrayList<>();
                list.add(getItem(postion));
                VideoDetailActivity.startActivity(getContext(), list, getItem(postion).getAssetId(), new Intent());
            }
        });
        holder.slide_edtor.setVisibility(getItem(postion).is_edtor() ? View.VISIBLE : View.GONE);
        holder.slide_firm.setVisibility(getItem(postion).is_company_member ? View.VISIBLE : View.GONE);
        // Super membership takes priority over plain membership; with neither flag set the badge
        // is hidden.
        if (getItem(postion).is_super_member) {
            holder.slide_vip.setVisibility(View.VISIBLE);
            holder.slide_vip.setImageResource(R.mipmap.super_vip_20190410);
        } else if (getItem(postion).is_member) {
            holder.slide_vip.setVisibility(View.VISIBLE);
            holder.slide_vip.setImageResource(R.mipmap.vip_20190410);
        } else {
            holder.slide_vip.setVisibility(View.GONE);
        }
        // The avatar and the name both call goPersonPage with the position bound here.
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
        // equals is called on the current user's id, so an item with a null userId takes the
        // other-user branch.
        if (UserInfo.getUser().getUserId().equals(getItem(postion).userId)) {
            // The own page is filled from the logged-in user's profile, not from the message item.
            MinePageActivity.startActivity(getContext(), UserInfo.getUser().getUserInfo().userName, UserInfo.getUser().getUserId(), UserInfo.getUser().getUserInfo().profilePhotoUrl, UserInfo.getUser().getUserInfo().isCommonMember(), UserInfo.getUser().getUserInfo().isCompanyMember(), UserInfo.getUser().getUserInfo().is_editor());
        } else {
            PersonalPageActivity.startActivity(getContext(), getItem(postion).userId, getItem(postion).userName, getItem(postion).userImageUrl);
        }
    }

    public static class Holder {
        RelativeLayout root_rl;
        CircleImageView user_photo;

        ImageView slide_firm;//机构
        ImageView slide_vip;
        ImageView slide_edtor;
        RelativeLayout rl_name;
        TextView user_name;
        TextView praise_time;
        ImageView video_photo;
        RelativeLayout rl_video;
    }
}
