/*
 * Shows video items in a RecyclerView, one ActiveItemView per row, and keeps follow state in step
 * after a follow toggle on any row. onCreate builds the row view and its holder, and the holder
 * takes the item click listener at that moment. onBind hands each row its item, its position and a
 * toggle callback. The callback writes the new relationship into the matching list item, posts a
 * RelationshipEvent on the default EventBus and redraws every row.
 */
package ms.com.main.library.mine.main.channel;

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
import com.veltatix.personal.channel.VideoItem;
import com.ms.app.view.ActiveItemView;

import org.greenrobot.eventbus.EventBus;

public class ChannelAdapter extends BaseRecyclerAdapter<VideoItem> {


    private Context mContext;
    /**
     * Must be set before rows are created: each ViewHolder copies it in its constructor, so
     * holders built earlier keep the value they copied.
     */
    private BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IHotItemViewDTO> onItemClickListener;

    public ChannelAdapter(Context context) {
        mContext = context;
    }


    public void setOnItemCustomClickListener(BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IHotItemViewDTO> onItemCustomClickListener) {
        this.onItemClickListener = onItemCustomClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(new ActiveItemView(mContext, ActiveItemView.Layout_Auto_Type, 15));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, VideoItem item) {
        if (holder instanceof ViewHolder) {
            ViewHolder mHolder = (ViewHolder) holder;
            mHolder.itemView.bindData(item);
            mHolder.itemView.setPosition(getRealPosition(holder));
            mHolder.itemView.setCallBack(new IToggleCallBack() {
                @Override
                public void toggle(ToggleResp data, String userId) {
                    // Looks up the list item for the toggled user so the stored relationship
                    // changes too, not only the tapped view; with no match only the event and the
                    // redraw happen.
                    VideoItem match = FollowTextView.getMatch(getList(), userId);
                    if (match != null) {
                        match.setRelationship(data.relationship);
                    }

                    RelationshipEvent event = new RelationshipEvent();
                    event.setUser_id(userId);
                    event.setRelationship(data.relationship);
                    EventBus.getDefault().post(event);

                    // Redraws all rows rather than one, so any row bound to an updated item shows
                    // the new relationship.
                    notifyDataSetChanged();
                }

                // A failed toggle leaves the list unchanged and posts no event.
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
            this.itemView.setOnItemClickListener(onItemClickListener);
        }
    }
}
