/*
 * Shows FollowVideoItem search results in a RecyclerView, with one HomeActiveItemView per row:
 * onCreate builds the view and onBind fills it and attaches a follow-toggle callback. When a row
 * reports a toggle, the adapter writes the new relationship into the matching item of its own
 * list. It then posts a RelationshipEvent on the default EventBus so other subscribers can update,
 * and redraws every row. The item click listener reaches a row only when that row's ViewHolder is
 * constructed, so setOnItemCustomClickListener has to be called before rows are created.
 */
package ms.com.main.library.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.channel.model.IChannelItemViewDTO;
import com.veltatix.follow.FollowTextView;
import com.veltatix.follow.event.RelationshipEvent;
import com.veltatix.follow.status.ToggleResp;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.home.follow.model.dto.FollowVideoItem;
import com.ms.app.view.HomeActiveItemView;

import org.greenrobot.eventbus.EventBus;

public class SearchResultVideoAdapter extends BaseRecyclerAdapter<FollowVideoItem> {
    private Context mContext;
    /**
     * Passed unchanged as the third constructor argument of every HomeActiveItemView this adapter
     * creates.
     */
    private int adapterTab = 12;
    /**
     * Typed on IChannelItemViewDTO rather than FollowVideoItem because the adapter only forwards
     * it to each row view, which raises the clicks.
     */
    private BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IChannelItemViewDTO> onItemClickListener;

    public SearchResultVideoAdapter(Context ctx) {
        mContext = ctx;
    }

    public void setOnItemCustomClickListener(BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IChannelItemViewDTO> onItemCustomClickListener) {
        this.onItemClickListener = onItemCustomClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // viewType is not used, so every row is the same kind of view, built with the auto layout
        // type and adapterTab.
        return new SearchResultVideoAdapter.ViewHolder(new HomeActiveItemView(mContext, HomeActiveItemView.Layout_Auto_Type, adapterTab));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int RealPosition, final FollowVideoItem item) {

        // Holders of any other class are left untouched, so only rows made by onCreate get data
        // and a callback.
        if (holder instanceof SearchResultVideoAdapter.ViewHolder) {
            SearchResultVideoAdapter.ViewHolder userHolder = (SearchResultVideoAdapter.ViewHolder) holder;
            userHolder.itemView.bindData(item);
            final int position = getRealPosition(holder);
            userHolder.itemView.setPosition(position);
            // A new callback is set on every bind, replacing the one left from the holder's
            // previous item when the view is recycled.
            userHolder.itemView.setCallBack(new IToggleCallBack() {
                @Override
                public void fail() {
                }

                @Override
                public void toggle(ToggleResp resp, String email) {
                    // The item to update is found across the whole list by the email the view
                    // reports, not by this row's position; if none matches, the event is still
                    // posted and the list still redrawn.
                    FollowVideoItem m = FollowTextView.getMatch(getList(), email);
                    if (m != null) {
                        m.setRelationship(resp.relationship);
                    }
                    RelationshipEvent relationshipEvent = new RelationshipEvent();
                    relationshipEvent.setUser_id(email);
                    relationshipEvent.setRelationship(resp.relationship);
                    EventBus.getDefault().post(relationshipEvent);
                    // Redraws every row so any view showing the changed relationship picks up the
                    // new value.
                    SearchResultVideoAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Not static, so its constructor can read the adapter's current onItemClickListener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        HomeActiveItemView itemView;

        public ViewHolder(HomeActiveItemView item) {
            super(item);
            itemView = item;
            itemView.setChannelViewShow(false);
            itemView.setOnItemClickListener(onItemClickListener);
        }
    }
}
