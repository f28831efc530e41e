/*
 * Adapts a list of UserChannelTopItem to rows of ChannelReVideoItemView. Each bind gives the row
 * its adapter position and then its item. The click listener is copied into each holder when the
 * holder is built.
 */
package com.veltatix.personal.channel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;

public class ChannelTopListAdapter extends BaseRecyclerAdapter<UserChannelTopItem> {
    private Context mContext;
    private BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IChannelVideoItem> onItemClickListener;

    public ChannelTopListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Each view type gets the same row view, built in code with the adapter's context.
        return new MyViewHolder(new ChannelReVideoItemView(mContext));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, UserChannelTopItem item) {
        if (holder instanceof MyViewHolder) {
            ChannelTopListAdapter.MyViewHolder itemView = (ChannelTopListAdapter.MyViewHolder) holder;
            // The position is set before binding, so a click reports the current adapter position.
            itemView.itemView.setPosition(position);
            itemView.itemView.bindData(item);
        }
    }


    public void setOnItemClickListener(BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IChannelVideoItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ChannelReVideoItemView itemView;

        public MyViewHolder(final ChannelReVideoItemView itemView) {
            super(itemView);
            this.itemView = itemView;
            // The listener is read when the holder is created, so setOnItemClickListener must run
            // before rows exist; holders built earlier keep the old value, possibly null.
            this.itemView.setOnItemClickListener(onItemClickListener);
        }
    }
}
