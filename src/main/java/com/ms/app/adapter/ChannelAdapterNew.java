/*
 * Binds hot video items into ActiveItemView rows. On any tab other than 0, it appends each shown
 * asset id to a static list shared by all instances, unless that id is in the static updated set.
 * Each row gets a follow callback. On success the callback stores the new relationship on the
 * matching item, posts a RelationshipEvent to the default EventBus and redraws the whole list. The
 * tab and the custom click listener are read when holders are created, so set both before the list
 * first lays out.
 */
package com.ms.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.channel.model.IHotItemViewDTO;
import com.veltatix.follow.FollowTextView;
import com.veltatix.follow.event.RelationshipEvent;
import com.veltatix.follow.status.ToggleResp;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.home.hot.model.HotVideoItem;
import com.ms.app.view.ActiveItemView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ChannelAdapterNew extends BaseRecyclerAdapter<HotVideoItem> {
    private Context mContext;
    //频道缓存检测
    public static Set<String> channelShowUpdatedSet = new HashSet<>();
    /**
     * Like the set above, this list is static, so every adapter instance reads and appends to the
     * same one for as long as the class is loaded.
     */
    public static List<String> channelShowSet = new ArrayList<>();
    private BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IHotItemViewDTO> onItemClickListener;

    public ChannelAdapterNew(Context context) {
        this.mContext = context;
    }

    /**
     * 设置自定义 item 点击监听
     */
    public void setOnItemCustomClickListener(BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IHotItemViewDTO> listener) {
        onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(new ActiveItemView(mContext, ActiveItemView.Layout_Auto_Type, adapterTab));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, HotVideoItem viewDO) {
        if (holder instanceof ViewHolder) {
            // The two clauses reduce to one test: the tab is nonzero and the asset id is not in
            // channelShowUpdatedSet, since an empty set contains nothing.
            if (adapterTab != 0 && ((channelShowUpdatedSet.size() > 0 && !channelShowUpdatedSet.contains(viewDO.getAsset_id())) || channelShowUpdatedSet.size() == 0)) {
                //channelShowUpdatedSet 是空集合 或者 不包含该 asset
                if (!channelShowSet.contains(viewDO.getAsset_id())) {
                    channelShowSet.add(viewDO.getAsset_id());
                }
            }
            ((ViewHolder) holder).itemView.bindData(viewDO);
            ((ViewHolder) holder).itemView.setPosition(getRealPosition(holder));
            ((ViewHolder) holder).itemView.setCallBack(new IToggleCallBack() {
                @Override
                public void toggle(ToggleResp toggleResp, String userId) {
                    HotVideoItem hotVideoItem = FollowTextView.getMatch(getList(), userId);
                    if (hotVideoItem != null) {
                        hotVideoItem.setRelationship(toggleResp.relationship);
                    }
                    RelationshipEvent msgEvent = new RelationshipEvent();
                    msgEvent.setUser_id(userId);
                    msgEvent.setRelationship(toggleResp.relationship);
                    EventBus.getDefault().post(msgEvent);
                    // Rebinds every row rather than only the toggled one, and each rebind also
                    // replaces that row's toggle callback with a new one.
                    notifyDataSetChanged();
                }

                @Override
                public void fail() {

                }
            });
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ActiveItemView itemView;

        public ViewHolder(ActiveItemView itemView) {
            super(itemView);
            this.itemView = itemView;
            this.itemView.setChannelViewShow(false);
            this.itemView.setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * Defaults to 0, which skips the shown-id recording in onBind; the same value is also passed
     * into each ActiveItemView when it is created.
     */
    private int adapterTab;

    public void setAdapterTab(int tab) {
        adapterTab = tab;
    }
}
