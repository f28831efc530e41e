/*
 * Shows the interest tags and lets the user toggle at most three of them. Selections live in a
 * static map keyed by tag id, which is reseeded from the user's saved interests whenever new items
 * are set. Each bind marks a row as selected when its id is in that map. Clicks add or remove
 * entries and redraw the list, and a toast refuses a fourth pick.
 */
package com.veltatix.user.userinfo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.user.InterestTags;
import com.veltatix.user.UserInfo;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterestAdapter extends RecyclerView.Adapter<InterestAdapter.ChannelHolder> {
    private LayoutInflater inflater;
    private List<InterestTags> items;
    /**
     * Becomes true on any row click, including a click refused by the limit, and is never reset
     * here.
     */
    public boolean isModify;
    private Context mContext;

    public InterestAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        mContext = context;
    }

    /**
     * Null is ignored. The map is reseeded only when the saved interests are non-empty; when none
     * are saved, the earlier picks remain.
     */
    public void setItems(List<InterestTags> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            List<InterestTags> sel = UserInfo.getUser().getUserInfo().getInterest_tags();
            if (sel != null && sel.size() > 0) {
                selectList.clear();
                for (InterestTags tags : sel) {
                    selectList.put(tags.getId(), tags);
                }
            }
            this.notifyDataSetChanged();
        }

    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelHolder(inflater.inflate(R.layout.view_edtor_field_n, parent, false));
    }

    /**
     * Static, so the picks outlive any single adapter instance; keyed by tag id, so each tag
     * counts once.
     */
    static public Map<Integer, InterestTags> selectList = new HashMap<>();

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        InterestTags i = items.get(position);
        if (selectList.containsKey(i.getId())) {
            holder.interest_name.setSelected(true);
        } else {
            holder.interest_name.setSelected(false);
        }
        holder.interest_name.setText(i.getZh_name());
        holder.itemView.setOnClickListener(selectListener);
        holder.itemView.setTag(i);
    }


    /**
     * An already picked tag can be removed at any time, but a new tag is added only while fewer
     * than three are picked. With ids 1, 2 and 3 picked, clicking 4 shows the toast and changes
     * nothing, and clicking 2 leaves 1 and 3.
     */
    private View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isModify = true;
            InterestTags interestTags = (InterestTags) v.getTag();
            if (selectList.containsKey(interestTags.getId())) {
                selectList.remove(interestTags.getId());
                notifyDataSetChanged();
            } else if (selectList.size() >= 3) {
                ToastUtil.showToast("最多选3个，不要贪心哦！");
            } else {
                selectList.put(interestTags.getId(), interestTags);
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class ChannelHolder extends RecyclerView.ViewHolder {
        TextView interest_name;
        View itemView;

        public ChannelHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            interest_name = (TextView) itemView.findViewById(R.id.tag_label_item);

            // Each label gets a fixed third of the screen width after 46dp of total margin is
            // taken off, plus a height of 50dp, centred; a 1080px screen at density 3 gives (1080
            // - 138) / 3 = 314px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margins = DensityUtils.dp2px(mContext, 46);
            int width = (DisplayMetricsUtils.getScreenWidth(mContext) - margins) / 3;
            params.height = DensityUtils.dp2px(mContext, 50);
            params.width = width;
            params.gravity = Gravity.CENTER;
            interest_name.setLayoutParams(params);
        }

    }
}
