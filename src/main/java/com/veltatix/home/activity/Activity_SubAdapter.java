/*
 * Binds RecommendVideo thumbnails into square image cells and reports clicks on them. Each cell's
 * ImageView gets the width-by-width layout params built in the constructor and loads the item's
 * thumbUrl, with one drawable used as both placeholder and error image. setmOnItemClickListener
 * stores a listener together with an outer position, and each click passes that stored position
 * along with the clicked item's index.
 */
package com.veltatix.home.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.adapter.MSRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.home.activity.model.RecommendVideo;

public class Activity_SubAdapter extends MSRecyclerAdapter<RecommendVideo, Activity_SubAdapter.ViewHolder> {

    /**
     * Outer index given to setmOnItemClickListener; inside onBindViewHolder the bind-time
     * parameter of the same name hides it, hence the qualified access.
     */
    private int position;

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener, int position) {
        this.mOnItemClickListener = mOnItemClickListener;
        this.position = position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder  {

        ImageView item_img;

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

    private OnItemClickListener mOnItemClickListener;

    LinearLayout.LayoutParams params;


    public Activity_SubAdapter(Context context, int width) {
        super(context);
        // A single LayoutParams instance sized width by width is shared by every cell, so each
        // thumbnail is square.
        params = new LinearLayout.LayoutParams(width, width);
        setLayoutId(R.layout.activity_sub_item);
        setHolderClass(ViewHolder.class);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        holder.item_img.setLayoutParams(params);
        MSImageLoader.displayImageCenter(getItem(position).thumbUrl, holder.item_img
                , R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);

        holder.item_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // content receives the bound item's index and pos the stored outer position;
                    // clicks do nothing until a listener is set.
                    mOnItemClickListener.onItemClick(v, position, Activity_SubAdapter.this.position);
                }
            }
        });

    }
    public interface OnItemClickListener {
        public void onItemClick(View view, int content, int pos);
    }
}
