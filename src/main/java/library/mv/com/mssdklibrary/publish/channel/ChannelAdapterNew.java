/*
 * Fills a three-column grid of channel names for picking a channel. setItems copies the given list
 * and puts a "no channel" entry with id -1 at its head, shown as "无". The row whose id equals
 * curSelectId is drawn selected. Tapping a row finishes the hosting Activity and posts the tapped
 * ChannelItemNew on the default EventBus, so the caller learns the choice from that event, not
 * from a return value. The context must be an Activity for the click cast to hold.
 */
package library.mv.com.mssdklibrary.publish.channel;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.channel.model.ChannelItemNew;

import org.greenrobot.eventbus.EventBus;

public class ChannelAdapterNew extends RecyclerView.Adapter<ChannelAdapterNew.ChannelHolder> {
    private List<ChannelItemNew> items;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * One listener is shared by all rows; each row's tag holds its bound item, which is set in
     * onBindViewHolder.
     */
    private View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ChannelItemNew itemNew = (ChannelItemNew) view.getTag();
            ((Activity) mContext).finish();
            EventBus.getDefault().post(itemNew);
            notifyDataSetChanged();

        }
    };
    /**
     * The default 0 matches neither the sentinel's -1 nor any other id unless a channel has id 0;
     * set it before setItems so the refresh triggered there draws the selection.
     */
    private int curSelectId = 0;

    public void setCurSelectId(int curSelectId) {
        this.curSelectId = curSelectId;
    }

    public ChannelAdapterNew(Context context) {
        inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.mContext = context;
    }

    /**
     * A null list is ignored and keeps the current rows. Example: 5 channels give 6 rows, with the
     * sentinel at position 0.
     */
    public void setItems(List<ChannelItemNew> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            ChannelItemNew itemNew = new ChannelItemNew();
            itemNew.setId(-1);
            this.items.add(0, itemNew);
            notifyDataSetChanged();
        }
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelHolder(inflater.inflate(R.layout.item_publish_channnel_n, parent, false));
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        ChannelItemNew item = items.get(position);
        if (curSelectId == item.getId()) {
            holder.channel_name.setSelected(true);
        } else {
            holder.channel_name.setSelected(false);
        }
        if (item.getId() == -1) {
            holder.channel_name.setText("无");
        } else {
            holder.channel_name.setText("[" + item.getChannel_name() + "]");
        }
        // The listener and tag are set on every bind because recycled holders are reused for other
        // items.
        holder.itemView.setOnClickListener(selectListener);
        holder.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Sizes each name to a third of the screen width after 46dp of spacing, and 50dp high.
     * Example: on a 1080px-wide screen where 46dp is 138px, each cell is (1080 - 138) / 3 = 314px
     * wide.
     */
    public class ChannelHolder extends RecyclerView.ViewHolder {
        TextView channel_name;
        View itemView;

        public ChannelHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            channel_name = (TextView)itemView.findViewById(R.id.channel_name);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams
                    .WRAP_CONTENT);
            int width = (DisplayMetricsUtils.getScreenWidth(mContext)- DensityUtils.dp2px(mContext,46))/3;
            lp.height = DensityUtils.dp2px(mContext,50);
            lp.width = width;
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            channel_name.setLayoutParams(lp);
        }
    }
}
