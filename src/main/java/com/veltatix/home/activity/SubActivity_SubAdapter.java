/*
 * Shows at most three round video thumbnails of one fixed square size for a single row of the
 * sub-activity list. Taps are forwarded to an OnItemClickListener together with the parent row
 * index stored by setmOnItemClickListener. That setter has to be called for taps to do anything,
 * since a null listener makes them no-ops.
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

import java.util.List;

public class SubActivity_SubAdapter extends MSRecyclerAdapter<RecommendVideo, SubActivity_SubAdapter.ViewHolder> {

    /**
     * One size-by-size pixel layout, shared by every thumbnail this adapter binds.
     */
    LinearLayout.LayoutParams params;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Parent row index in the outer list, not an index into this adapter.
     */
    private int position;

    @Override
    public int getItemCount() {
        super.getItemCount();
        List<RecommendVideo> datas = getDatas();
        // Caps the count at 3: null data gives 0, 2 videos give 2, and 5 videos give 3.
        return datas  == null ? 0 : datas.size() <= 3 ? getDatas().size() : 3 ;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener, int position) {
        this.mOnItemClickListener = mOnItemClickListener;
        this.position = position;
    }

    public SubActivity_SubAdapter(Context context, int size) {
        super(context);
        params = new LinearLayout.LayoutParams(size, size);
        setLayoutId(R.layout.activity_sub_item);
        setHolderClass(ViewHolder.class);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.item_img.setLayoutParams(params);
        MSImageLoader.displayCircleImage(getItem(position).thumbUrl, holder.item_img, R.drawable.err_ea_bg_60, R.drawable.err_ea_bg_60);
        holder.item_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position parameter shadows the field, so the parent row index is read
                    // through the outer instance.
                    mOnItemClickListener.onItemClick(v, position, SubActivity_SubAdapter.this.position);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView item_img;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, int parentPosition);
    }
}
