/*
 * Lists channel names and keeps one of them selected, whether it is chosen by a tap or through
 * setSelectItem. Both paths clear the selection set, add the chosen item, tell the IChannelClick
 * listener and redraw all rows. onBindViewHolder then marks the name of the selected item and
 * stores the row's position as a view tag, which the shared click listener reads back.
 */
package ms.com.main.library.mine.main.channel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.select.SelectSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import library.mv.com.mssdklibrary.channel.model.ChannelItemNew;

import ms.com.main.library.R;

/**
 * 描述： 点击频道adapter,
 */

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ChannelHolder> {
    private LayoutInflater inflater;
    /**
     * After setItems this is the caller's own list object, so later changes to that list show on
     * the next redraw.
     */
    private List<ChannelItemNew> items;//全部数据
    SelectSet<ChannelItemNew> selectItems;
    /**
     * Last tapped position, written by the click listener.
     */
    private int selectPos = -1;
    private IChannelClick iChannelClick;

    public ChannelListAdapter(Context context, IChannelClick iChannelClick) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.selectItems = new SelectSet<>();
        this.iChannelClick = iChannelClick;
    }

    public Set<ChannelItemNew> getSelectItems() {
        return selectItems.getDatas();
    }

    public void setItems(List<ChannelItemNew> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectItem(ChannelItemNew item) {
        // Clearing first keeps the selection to a single item; the listener is called even when
        // the same item is chosen again.
        selectItems.clear();
        selectItems.add(item);
        if (iChannelClick != null) {
            iChannelClick.clickChannel(item);
        }
        notifyDataSetChanged();

    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ChannelHolder(inflater.inflate(R.layout.item_hot_channnel, parent, false));

    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        ChannelItemNew item = items.get(position);
        // Both branches are needed because holders are reused: a recycled row would otherwise keep
        // the selected state of the item it showed before.
        if (selectItems.contains(item)) {
            holder.channel_name.setSelected(true);
        } else {
            holder.channel_name.setSelected(false);
        }
        holder.channel_name.setText(item.getChannel_name());
        holder.itemView.setOnClickListener(selectListener);
        // The position is stored under the channel_name id as key, which lets selectListener find
        // the item without a holder reference; tapping the third row, for example, reads tag 2 and
        // selects items.get(2).
        holder.itemView.setTag(R.id.channel_name, position);

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class ChannelHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView channel_name;

        public ChannelHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            channel_name = (TextView) itemView.findViewById(R.id.channel_name);
        }
    }


    /**
     * 选中事件
     */
    private View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectPos = (Integer) v.getTag(R.id.channel_name);
            ChannelItemNew item = items.get(selectPos);
            selectItems.clear();
            selectItems.add(item);
            if (iChannelClick != null) {
                iChannelClick.clickChannel(item);
            }
            notifyDataSetChanged();
        }
    };
}
