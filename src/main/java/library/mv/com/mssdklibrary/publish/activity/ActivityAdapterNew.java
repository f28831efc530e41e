/*
 * List adapter for picking an activity, with the current choice highlighted. setItems replaces the
 * rows and puts a null-id "no activity" item first. addDatas appends further pages without a
 * placeholder. onBindViewHolder marks a row selected when its id matches curSelectId, with null
 * matching the placeholder. A tap finishes the host Activity and posts the tapped ActivityItem on
 * the default EventBus.
 */
package library.mv.com.mssdklibrary.publish.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.publish.activity.dto.ActivityItem;

import org.greenrobot.eventbus.EventBus;

public class ActivityAdapterNew extends RecyclerView.Adapter<ActivityAdapterNew.ChannelHolder> {
    private LayoutInflater inflater;
    private List<ActivityItem> items;
    private Context mContext;
    /**
     * A null value means nothing was preselected, so the null-id placeholder row is shown as
     * selected.
     */
    private String curSelectId = null;
    public ActivityAdapterNew(Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<ActivityItem>();
        mContext=context;
    }

    public void setCurSelectId(String selectId) {
        this.curSelectId =selectId;
    }

    public void setItems(List<ActivityItem> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            ActivityItem item = new ActivityItem();
            item.id=null;
            this.items.add(0, item);
            notifyDataSetChanged();
        }
    }
    public void addDatas(List<ActivityItem> items){
        // Appended pages get no extra placeholder, so only one "no activity" row exists after each
        // setItems. A null list is ignored.
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelHolder(inflater.inflate(R.layout.item_publish_activity_n, parent, false));
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        ActivityItem item = items.get(position);
        if (item == null) return;
        // Selection needs either both ids null or both non-null and equal. For example, with
        // curSelectId "7", the row with id "7" is selected, and both the placeholder and a row
        // with id "8" are not.
        if ((curSelectId == null && item.id == null) || (curSelectId != null && item.id != null && curSelectId.equals(item.id))) {
            holder.activity_rl.setSelected(true);

        } else {
            holder.activity_rl.setSelected(false);

        }
        if (item.id == null) {
            holder.activity_name.setText("不参加活动");
        } else {
            holder.activity_name.setText("#" + item.name + "#");
        }
        // Only type 1 shows the iv_activity_ing image. Every other type hides it, so a recycled
        // view never keeps it from an earlier row.
        if(item.type==1) {
            holder.iv_activity_ing.setVisibility(View.VISIBLE);
        }else{
            holder.iv_activity_ing.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(selectListener);
        // The tag is refreshed on each bind so the click listener reads the item now bound to this
        // reused view.
        holder.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class ChannelHolder extends RecyclerView.ViewHolder {
        View itemView;
        RelativeLayout activity_rl;
        ImageView iv_activity_ing;
        TextView activity_name;

        public ChannelHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            activity_rl = (RelativeLayout) itemView.findViewById(R.id.activity_rl);
            activity_name = (TextView) itemView.findViewById(R.id.activity_name);
            iv_activity_ing = (ImageView) itemView.findViewById(R.id.iv_activity_ing);
        }
    }

    private View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityItem tag = (ActivityItem) v.getTag();
            ((Activity) mContext).finish();
            EventBus.getDefault().post(tag);
            notifyDataSetChanged();
        }
    };
}
