/*
 * Shows HomeRecommendItem rows, each drawn by a HomeActiveItemView, with an optional
 * caller-supplied header view at position 0. getItemCount and getItemViewType count that header,
 * and onBindViewHolder subtracts it to find the data index. When a follow is toggled from a row,
 * the adapter updates the matching item's relationship, posts a RelationshipEvent on EventBus and
 * redraws every row. setDataList and addDataList ignore null or empty input.
 */
package com.ms.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.channel.model.IChannelItemViewDTO;
import com.veltatix.follow.FollowTextView;
import com.veltatix.follow.event.RelationshipEvent;
import com.veltatix.follow.status.ToggleResp;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.ms.app.dto.HomeRecommendItem;
import com.ms.app.view.HomeActiveItemView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Position 0 is the recommend view when one is set. Data rows start after it and map to
 * dataList.get(position - 1), or to dataList.get(position) when there is no recommend view.
 */
public class VlogDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int Type_Remmend_Channel = 0;
    private static final int Type_Vlog = 1;
    private List<HomeRecommendItem> dataList = new ArrayList<>();

    private View mRemmendVlogView;
    private Context mContext;

    /**
     * Read when each row holder is created, so setting it after holders exist does not reach those
     * rows.
     */
    private BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IChannelItemViewDTO> onItemClickListener;

    public void setOnItemCustomClickListener(BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IChannelItemViewDTO> onItemCustomClickListener) {
        this.onItemClickListener = onItemCustomClickListener;
    }

    public VlogDetailAdapter(Context context, View remmendChannelView, List<HomeRecommendItem> list) {
        this.mContext = context;
        // Copies the elements into the adapter's own list, so later adds or removes on the
        // caller's list do not change the rows.
        dataList.clear();
        if (list != null) {
            this.dataList.addAll(list);
        }
        this.mRemmendVlogView = remmendChannelView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == Type_Remmend_Channel) {
            // Wraps the stored header view itself rather than inflating a new one.
            return new Holder(mRemmendVlogView);
        }
        // Every non-header type gets a new HomeActiveItemView using the auto layout type.
        return new MyViewHolder(new HomeActiveItemView(mContext, HomeActiveItemView.Layout_Auto_Type, 0));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // With no data, nothing is bound, and that includes the header position.
        if (dataList.isEmpty()) {
            return;
        }
        // With a header, position 3 binds dataList.get(2). Without one, position 3 binds
        // dataList.get(3). Position 0 with a header falls through unbound.
        int headerCount = mRemmendVlogView == null ? 0 : 1;
        if (position >= headerCount) {
            HomeRecommendItem itemData = dataList.get(position - headerCount);
            // size is the value most recently stored by getItemCount, so binding relies on that
            // call having happened first. With a header and 5 items, size is 6, and the row at
            // position 4 gets setShowLastLine(false).
            itemData.setShowLastLine(position != (size - 2));
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            bindData(myViewHolder, itemData);
            myViewHolder.itemView.setPosition(position);
        }
    }

    private void bindData(final MyViewHolder holder, final HomeRecommendItem itemData) {
        holder.itemView.bindData(itemData);
        // A new callback is set on every bind and replaces the one left from the row's previous
        // item.
        holder.itemView.setCallBack(new IToggleCallBack() {
            @Override
            public void toggle(ToggleResp resp, String user_id) {
                // Searches the whole list by user id and stores the new relationship on the match.
                // notifyDataSetChanged then redraws every row so they all reflect it.
                HomeRecommendItem match = FollowTextView.getMatch(dataList, user_id);
                if (match != null) {
                    match.setRelationship(resp.relationship);
                }
                RelationshipEvent event = new RelationshipEvent();
                event.setUser_id(user_id);
                event.setRelationship(resp.relationship);
                EventBus.getDefault().post(event);
                notifyDataSetChanged();
            }

            @Override
            public void fail() {

            }
        });
    }

    private int size;

    @Override
    public int getItemCount() {
        // Stores the count in size so that onBindViewHolder can read it.
        this.size = dataList.size() + (mRemmendVlogView == null ? 0 : 1);
        return this.size;
    }

    public void setDataList(List<HomeRecommendItem> list) {
        // A null or empty list leaves the current data in place, so this method cannot clear the
        // adapter.
        if (list != null && list.size() != 0) {
            dataList.clear();
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void addDataList(List<HomeRecommendItem> list) {
        if (list != null && list.size() != 0) {
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live internal list. Changes made through it are not shown until a notify call.
     */
    public List<HomeRecommendItem> getDatas() {
        return dataList;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns type 0 only when a header exists; otherwise position 0 is an ordinary data row.
        if (position == 0 && mRemmendVlogView != null) {
            return Type_Remmend_Channel;
        }
        return Type_Vlog;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        HomeActiveItemView itemView;

        public MyViewHolder(final HomeActiveItemView itemView) {
            super(itemView);
            this.itemView = itemView;
            this.itemView.setOnItemClickListener(onItemClickListener);
        }
    }

    class ToHotHolder extends RecyclerView.ViewHolder {
        FrameLayout bannerContainer;
        TextView tv_go_hot;

        public ToHotHolder(View itemView) {
            super(itemView);
            tv_go_hot = (TextView) itemView.findViewById(R.id.tv_go_hot);
            bannerContainer = (FrameLayout) itemView.findViewById(R.id.bannerContainer);
        }
    }

    class ADHolder extends RecyclerView.ViewHolder {
        FrameLayout bannerContainer;

        public ADHolder(View itemView) {
            super(itemView);
            bannerContainer = (FrameLayout) itemView.findViewById(R.id.bannerContainer);
        }
    }

    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
