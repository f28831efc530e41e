/*
 * Binds hot-video items to a single row layout. setLayoutId registers one delegate that accepts
 * every item, uses the given layout and forwards binding to the private convert. Each row shows a
 * circular avatar, a rounded thumbnail, the praise count, a description and a user name, and shows
 * the vplus badge only for a non-zero userFlag. The constructor adds no delegate, so rows depend
 * on setLayoutId having been called.
 */
package com.veltatix.home.recycleview.adapter;

import android.content.Context;

import com.soltevio.videoold360.R;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.home.recycleview.base.ItemViewDelegate;
import com.veltatix.home.recycleview.base.ViewHolder;

public class HotVideoLinearAdapter extends MultiItemTypeAdapter<HotVideoItem> {

    private Context mContext;

    public HotVideoLinearAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Each call adds another delegate rather than replacing the previous one. Every one of them
     * claims every item, because isForViewType always returns true.
     */
    public void setLayoutId(final int layoutId) {
        ItemViewDelegate itemViewDelegate = new ItemViewDelegate<HotVideoItem>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }


            @Override
            public boolean isForViewType(HotVideoItem item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, HotVideoItem hotVideoItem, int position) {
               HotVideoLinearAdapter.this.convert(holder,hotVideoItem,position);
            }

        };
        addItemViewDelegate(itemViewDelegate);
    }

    private void convert(ViewHolder holder,HotVideoItem hotVideoItem,int position){
        holder.displayCircleImage(R.id.photo,  hotVideoItem.photoUrl);
        holder.displayRoundImage(R.id.thumb,  hotVideoItem.thumbUrl);
        // The count is turned into text by concatenation, e.g. praiseSum 12 becomes "12".
        holder.setText(R.id.praise,  hotVideoItem.praiseSum + "");
        holder.setText(R.id.displayDesc,  hotVideoItem.displayDesc);
        holder.setText(R.id.userName,  hotVideoItem.userName);
        // A userFlag of 0 hides the badge; any other value, negatives included, shows it.
        if (hotVideoItem.userFlag == 0) {
            holder.setVisible(R.id.vplus, false);
        } else {
            holder.setVisible(R.id.vplus, true);
        }
    }
}
