/*
 * Adapts a list of FollowItem entries to a RecyclerView, loading each profile photo as a circular
 * image. The item layout and holder class are registered with MSRecyclerAdapter in the
 * constructor, and binding calls the base class before setting the image and side views.
 */
package com.veltatix.share;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.adapter.MSRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.follow.list.model.FollowItem;

/***
 * 展示分享联系人头像
 */

public class ShareContactAdapter extends MSRecyclerAdapter<FollowItem,ShareContactAdapter.ViewHolder>{
    public ShareContactAdapter(Context context) {
        super(context);
        setLayoutId(R.layout.share_contact_item);
        setHolderClass(ViewHolder.class);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        FollowItem item = getItem(position);
        MSImageLoader.displayCircleImage(item.profilePhotoUrl,holder.user_photo);
        // Only the first item shows view_left; every item shows view_right.
        if (position==0){
            holder.view_left.setVisibility(View.VISIBLE);
            holder.view_right.setVisibility(View.VISIBLE);
        }else {
            holder.view_left.setVisibility(View.GONE);
            holder.view_right.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Holds the avatar view and two side views for one item; the constructor only passes itemView
     * to the superclass.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        CircleImageView user_photo;
        View view_left;
        View view_right;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
