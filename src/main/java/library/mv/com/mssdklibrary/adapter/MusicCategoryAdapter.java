/*
 * Shows music categories as a list of names with single selection. Both selection paths clear
 * selectItems, add the chosen item, report it through IMusicCategoryClick and redraw the list. The
 * paths are a tap handled by one shared listener and setSelectItem called from code.
 * onBindViewHolder marks a row selected when its item is in selectItems. It also tags the row with
 * its position so the shared listener can find the item.
 */
package library.mv.com.mssdklibrary.adapter;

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

import library.mv.com.mssdklibrary.Interface.IMusicCategoryClick;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.music.dto.MusicMaterialCategoryItem;

/**
 * 音乐分类的Adapter
 */
public class MusicCategoryAdapter extends RecyclerView.Adapter<MusicCategoryAdapter.CategoryHolder> {

    private LayoutInflater inflater;
    private IMusicCategoryClick iChannelClick;
    /**
     * Holds the selected categories; both selection paths clear it before adding one item.
     */
    SelectSet<MusicMaterialCategoryItem> selectItems;
    private int selectPos = -1;
    private List<MusicMaterialCategoryItem> items;

    public MusicCategoryAdapter(Context context, IMusicCategoryClick iChannelClick) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        selectItems = new SelectSet<>();
        this.iChannelClick = iChannelClick;
    }

    public Set<MusicMaterialCategoryItem> getSelectItems() {
        return selectItems.getDatas();
    }

    /**
     * Stores the caller's list reference; a null list is accepted and shows zero rows through
     * getItemCount.
     */
    public void setItems(List<MusicMaterialCategoryItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Selects a category from code and calls clickCategory just as a tap does, so the listener
     * fires even when no row was touched.
     */
    public void setSelectItem(MusicMaterialCategoryItem item) {
        //假设只进行单选
        selectItems.clear();
        selectItems.add(item);
        if (iChannelClick != null) {
            iChannelClick.clickCategory(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(inflater.inflate(R.layout.item_music_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        MusicMaterialCategoryItem item = items.get(position);
        // The selected state comes from selectItems rather than from the position, so it can carry
        // over a setItems call while contains still matches the item.
        if (selectItems.contains(item)) {
            holder.channel_name.setSelected(true);
        } else {
            holder.channel_name.setSelected(false);
        }
        holder.channel_name.setText(item.getName());
        // A single listener serves every row; the row position is stored as a tag under the
        // channel_name id so onClick can look up the item.
        holder.itemView.setOnClickListener(selectListener);
        holder.itemView.setTag(R.id.channel_name, Integer.valueOf(position));
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads back the Integer tag written in onBindViewHolder; the tags are refreshed on
            // each rebind, which the notifyDataSetChanged below triggers.
            int position = (int) view.getTag(R.id.channel_name);
            selectPos = position;
            MusicMaterialCategoryItem item = items.get(position);
            selectItems.clear();
            selectItems.add(item);
            if (iChannelClick != null) {
                iChannelClick.clickCategory(item);
            }
            notifyDataSetChanged();
        }
    };


    public static class CategoryHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView channel_name;

        public CategoryHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            channel_name = (TextView) itemView.findViewById(R.id.channel_name);
        }
    }

}
