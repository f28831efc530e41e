/*
 * Generic adapter for follow lists over any IFollowItem, bound to the discovery_item layout. Each
 * row shows badges, a photo, a name and a follow toggle, and tapping the row opens that user's
 * personal page. All toggles report to one shared callback, which finds the item through
 * FollowTextView.getMatch, stores the new relationship with setfollow and redraws the list.
 * FollowListAdapter fixes T to FollowItem.
 */
package com.veltatix.follow.list;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.MSTextUtils;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.follow.FollowTextView;
import com.veltatix.follow.list.model.IFollowItem;
import com.veltatix.follow.status.ToggleResp;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.personal.PersonalPageActivity;

/**
 * 关注粉丝列表的适配器
 * @param <T> 实现了IFollowItem接口的子类对象
 */

public class AbstractFollowListAdapter<T extends IFollowItem> extends MSBaseAdapter<T> {
    /**
     * Kept so the row click listener can start PersonalPageActivity.
     */
    private Context mContext ;

    private FragmentManager manager;

    public AbstractFollowListAdapter(Context context, FragmentManager manager) {
        super(context);
        mContext = context ;
        this.manager=manager;
        setLayoutId(R.layout.discovery_item);
        setHolderClass(Holder.class);
    }



    /**
     * Shared by all rows. The list is refreshed even when no item matches the user id. fail is
     * empty, so the displayed relation stays as it was.
     */
    private IToggleCallBack callBack=new IToggleCallBack() {
        @Override
        public void toggle(ToggleResp resp,String userId) {

            IFollowItem item=FollowTextView.getMatch(getItems(),userId);
            if(item!=null){
                item.setfollow(resp.relationship);
            }
            notifyDataSetChanged() ;
        }

        @Override
        public void fail() {

        }
    };


    @Override
    public void bindData(Object hold, final int postion) {
        Holder holder=(Holder)hold;
        holder.slide_edtor.setVisibility(getItem(postion).isEditor() ? View.VISIBLE : View.GONE);
        holder.slide_firm.setVisibility(getItem(postion).isEPMember() ? View.VISIBLE : View.GONE);
        // Super membership takes priority for the icon. If neither flag is set, the image is left
        // as is and the next statement hides it.
        if(getItem(postion).isSMember()){
            holder.slide_vip.setImageResource(R.mipmap.super_vip_20190410);
        }else if(getItem(postion).isMember()){
            holder.slide_vip.setImageResource(R.mipmap.vip_20190410);
        }
        holder.slide_vip.setVisibility(getItem(postion).isMember() || getItem(postion).isSMember()  ? View.VISIBLE : View.GONE);
        MSImageLoader.displayCircleImage(getItem(postion).getPhoto(),holder.user_photo);
        // The toggle view is tagged with the bound item itself.
        holder.is_follow.setTag(getItem(postion));
        holder.is_follow.setRelation(getItem(postion).is_follow());
        holder.is_follow.setFragmentManager(manager);
        holder.is_follow.setFollowId(getItem(postion).getUserId(),getItem(postion).getName());
        holder.is_follow.setCallBack(callBack);
        holder.user_name.setText(MSTextUtils.emptyIfNull(getItem(postion).getName()));
        // A new listener is created on each bind. It calls getItem(postion) when clicked, so it
        // opens whatever item sits at that index at click time.
        holder.discovery_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalPageActivity.startActivity(mContext,getItem(postion).getName(),getItem(postion).getUserId(),getItem(postion).getPhoto(),getItem(postion).isEditor(),getItem(postion).isMember(),getItem(postion).isEPMember());
            }
        });


    }

    /**
     * user_sign is part of the holder but is not set in bindData.
     */
    public static class Holder {
        RelativeLayout discovery_root;
        ImageView slide_firm ;
        ImageView slide_vip ;
        ImageView slide_edtor ;
        CircleImageView user_photo;
        TextView user_name;
        TextView user_sign;
        FollowTextView is_follow;
    }
}
