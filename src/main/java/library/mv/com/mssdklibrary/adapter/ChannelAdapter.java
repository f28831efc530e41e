/*
 * Lists channels and lets the user pick at most one by tapping. A tap on the selected channel
 * clears it, and a tap on another channel while one is held shows a toast and changes nothing. The
 * selection lives in a SelectSet of items, read back through getSelectItems, and each row is drawn
 * as selected from that set.
 */
package library.mv.com.mssdklibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.Utils.select.SelectSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.channel.model.ChannelItemNew;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelHolder> {
    private List<ChannelItemNew> items;
    private int selectPos = -1;
    SelectSet<ChannelItemNew> selectItems;
    private LayoutInflater inflater;
    public ChannelAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        selectItems = new SelectSet<>();
    }
    public Set<ChannelItemNew> getSelectItems(){
        return selectItems.getDatas();
    }
    /**
     * Keeps the given list itself and does not clear the selection, so items chosen earlier stay
     * in the set even if the new list lacks them.
     */
    public void setItems(List<ChannelItemNew> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelHolder(inflater.inflate(R.layout.item_publish_channnel,parent,false));
    }
    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        ChannelItemNew item = items.get(position);
        if (selectItems.contains(item)){
            holder.channel_name.setSelected(true);
        }else {
            holder.channel_name.setSelected(false);
        }
        holder.channel_name.setText(item.getChannel_name());
        holder.itemView.setOnClickListener(selectListener);
        // The position is stored on the row so the single shared listener knows which item was
        // tapped; rebinding on each refresh keeps it current.
        holder.itemView.setTag(R.id.channel_name,position);
    }
    private View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectPos = (Integer) v.getTag(R.id.channel_name);
            ChannelItemNew item = items.get(selectPos);
            if (selectItems.contains(item)){
                selectItems.remove(item);
            }else {
                if(selectItems.size()>=1){
                    ToastUtils.showLong("最多选择一个频道");
                }else {
                    selectItems.add(item);
                }
            }
            // Refreshes every row, because the row of a previously selected channel may need
            // redrawing too.
            notifyDataSetChanged();
        }
    };
    @Override
    public int getItemCount() {
        // A null list from setItems counts as empty.
        return items ==null ? 0: items.size();
    }
    public static class ChannelHolder extends RecyclerView.ViewHolder{
        View itemView;
        TextView channel_name;
        public ChannelHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            channel_name = (TextView) itemView.findViewById(R.id.channel_name);
        }
    }
}
