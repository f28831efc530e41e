/*
 * Binds each UserItemNew to a search_user_item row; SearchResultFragment uses it for the sideways
 * user strip in its header. The row shows the name and round photo, and membership sets the badge,
 * border and name colour, with personal membership winning over company membership. A second
 * marker follows flag 1 of user_flag, and a divider follows every row but the last. Tapping the
 * photo opens the personal page using the item's raw fields.
 */
package com.veltatix.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.adapter.MSRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.search.model.UserItemNew;
import com.veltatix.util.MSUtils;

public class SearchUserNewAdapter extends MSRecyclerAdapter<UserItemNew, SearchUserNewAdapter.ViewHolder> {

    /**
     * Registers the row layout and holder class so the base adapter can create rows from them.
     */
    public SearchUserNewAdapter(Context context) {
        super(context);
        setLayoutId(R.layout.search_user_item);
        setHolderClass(SearchUserNewAdapter.ViewHolder.class);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Every branch sets the badge visibility, selection and name colour, since a recycled row
        // would otherwise keep the last user's styling.
        if(getItem(position).is_member){
            holder.user_vip.setVisibility(View.VISIBLE);
            holder.user_vip.setImageResource(R.mipmap.vip_20190410);
            holder.user_photo.setmBorderColor_out_selector(getContext().getResources().getColor(R.color.c_19bcfc));
            holder.user_photo.setSelected(true);
            holder.user_name.setTextColor(getContext().getResources().getColor(R.color.c_fe0000));
        }else if(getItem(position).is_company_member){
            holder.user_vip.setVisibility(View.VISIBLE);
            holder.user_vip.setImageResource(R.mipmap.company_vip_20190410);
            holder.user_photo.setmBorderColor_out_selector(getContext().getResources().getColor(R.color.c_bd8e5a));
            holder.user_photo.setSelected(true);
            holder.user_name.setTextColor(getContext().getResources().getColor(R.color.gray_text6));
        }else{
            holder.user_vip.setVisibility(View.GONE);
            holder.user_photo.setSelected(false);
            holder.user_name.setTextColor(getContext().getResources().getColor(R.color.gray_text6));
        }

        // The marker shows only when MSUtils.getFlag returns 1 for flag 1 of user_flag, and is
        // hidden otherwise so recycled rows reset.
        if (1 == MSUtils.getFlag(getItem(position).user_flag,1)) {
            holder.is_vip.setVisibility(View.VISIBLE);
        } else {
            holder.is_vip.setVisibility(View.GONE);
        }
        MSImageLoader.displayCircleImage(getItem(position).profile_photo_url,holder.user_photo);
        holder.user_name.setText(getItem(position).user_name);
        holder.user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        holder.user_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the item at the position captured when the row was bound, passing
                // user_name, user_id, profile_photo_url, isEditor() and both membership flags.
                PersonalPageActivity.startActivity(getContext(), getItem(position).user_name, getItem(position).user_id, getItem(position).profile_photo_url, getItem(position).isEditor(), getItem(position).is_member, getItem(position).is_company_member);
            }
        });

        // Hides the divider after the final item so the strip ends without a trailing separator.
        if(position == getDatas().size() - 1){
            holder.view_right.setVisibility(View.GONE);
        }else{
            holder.view_right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the row's views under these field names; the constructor only passes the item view to
     * the base class.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        CircleImageView user_photo;
        TextView user_name;
        ImageView user_vip;
        ImageView is_vip;
        View view_right;

        public ViewHolder(View itemView)
        {
            super(itemView);
        }
    }
}
