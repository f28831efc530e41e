/*
 * Shows media items as rounded thumbnails in a RecyclerView, keeps at most one item marked as
 * selected, and lets the user reorder items by dragging. setList fills the adapter's own list, and
 * onBindViewHolder draws each item, showing the selection overlay and edit bar only for the
 * selected one. A tap is handled by onClick, which either selects the item or, if it is already
 * selected, asks the listener to edit it. During a drag, onItemMove is called for each step and
 * dragEnd once at the end, sharing fromPosition, toPositon and isFirstDrag to tell whether the
 * order actually changed.
 */
package library.mv.com.flicker.newtemplate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import library.mv.com.flicker.newtemplate.interfaces.OnTemplateOperaListener;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;

/**
 * 功能：模板的适配器，用于展示模板缩略图模块
 */

public class TemplateMaterialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List<MSMediaInfo> list;
    /**
     * Cached holder that currently shows the selected item; it can be null even while an item is
     * selected, because holders are recycled.
     */
    private NormalHolder selectedHolder;
    private LayoutInflater mLayoutInflater;
    private OnTemplateOperaListener<MSMediaInfo> itemClick;
    /**
     * Source position of the first move in the current drag.
     */
    private int fromPosition;
    /**
     * Target position of the latest move in the current drag.
     */
    private int toPositon;
    /**
     * True until the first onItemMove of a drag; dragEnd sets it back.
     */
    private boolean isFirstDrag=true;

    public void setItemClick(OnTemplateOperaListener<MSMediaInfo> itemClick) {
        this.itemClick = itemClick;
    }

    public TemplateMaterialAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        list = new ArrayList<MSMediaInfo>();
    }


    public class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalHolder(mLayoutInflater.inflate(R.layout.adapter_new_templatel_item, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalHolder) {
            NormalHolder normalHolder = (NormalHolder) holder;
            MSMediaInfo msMediaInfo = list.get(position);
            // The corner radius is 4dp converted to pixels for the current screen density.
            MSImageLoader.displayRoundImageCenter(msMediaInfo.getFilePath(), normalHolder.matrial_iv, DensityUtils.dp2px(mContext, 4.0F), 0, 0);
            if (msMediaInfo.isSelect()) {
                selectedHolder = normalHolder;
                normalHolder.selected_v.setVisibility(View.VISIBLE);
                normalHolder.edit_view_ll.setVisibility(View.VISIBLE);
            } else {
                // A recycled holder that used to show the selected item now shows another one, so
                // the cache is dropped and getSelectedMSInfo falls back to scanning the list.
                if (normalHolder.equals(selectedHolder)) {
                    selectedHolder = null;
                }
                normalHolder.selected_v.setVisibility(View.GONE);
                normalHolder.edit_view_ll.setVisibility(View.GONE);
            }
            normalHolder.setDto(msMediaInfo);
            // The tag lets the single shared click listener find the holder, and so its item, from
            // the clicked view.
            normalHolder.material_rl.setTag(normalHolder);
            normalHolder.material_rl.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * A null argument is ignored and keeps the current items; otherwise the elements are copied
     * into the adapter's own list.
     */
    public void setList(List<MSMediaInfo> list) {
        if (list != null) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void dragEnd() {
        isFirstDrag=true;
        // Compares where the drag started with where it last landed: moves (0,1) then (1,2) give 0
        // and 2, so true is reported; moves (0,1) then (1,0) give 0 and 0, so false is reported.
        if (fromPosition != toPositon) {
            if (itemClick!=null)
            itemClick.onDragEnd(true);
        } else {
            if (itemClick!=null)
            itemClick.onDragEnd(false);
        }
        // Resets toPositon so that a later dragEnd with no moves reports false.
        toPositon = fromPosition;
    }

    @Override
    public void onClick(View v) {
        NormalHolder holder = (NormalHolder) v.getTag();
        // A tap on the item that is already selected opens editing; a tap on any other item
        // selects it instead.
        if (holder.dto.isSelect()) {
            // 点击的是当前选中的视图显示编辑界面， 否则选中
            if (itemClick != null) {
                itemClick.onEditClick(v, holder.getPosition(), holder.getDto());
            }
        } else {


            // With no cached holder, the selected item may be off screen, so every flag is cleared
            // to keep at most one item selected.
            if (selectedHolder == null) {
                for (MSMediaInfo msMediaInfo : list) {
                    msMediaInfo.setSelect(false);
                }
            } else {
                selectedHolder.getDto().setSelect(false);
                selectedHolder.selected_v.setVisibility(View.GONE);
                selectedHolder.edit_view_ll.setVisibility(View.GONE);
            }

            selectedHolder = holder;
            selectedHolder.dto.setSelect(true);
            selectedHolder.selected_v.setVisibility(View.VISIBLE);
            selectedHolder.edit_view_ll.setVisibility(View.VISIBLE);
            if (itemClick != null) {
                itemClick.onItemClick(v, holder.getPosition(), holder.getDto());
            }
        }
    }

    /**
     * Returns the adapter's own list, so any change made through it is not announced to the
     * RecyclerView.
     */
    public List<MSMediaInfo> getList() {
        return list;
    }

    /**
     * Prefers the cached holder's item and otherwise returns the first flagged item in the list,
     * or null if none is flagged.
     */
    public MSMediaInfo getSelectedMSInfo() {
        if (selectedHolder == null) {
            for (MSMediaInfo msMediaInfo : list) {
                if (msMediaInfo.isSelect()) {
                    return msMediaInfo;
                }
            }
            return null;
        }
        return selectedHolder.dto;
    }

    public void replaceMediaInfo(int position, MSMediaInfo msMediaInfo, MSMediaInfo seletedMediaInfo) {
        // Inserting first shifts the old item one place right, and removing it leaves the new one
        // at position: [A,B,C] with position 1 and B replaced by X becomes [A,X,B,C], then
        // [A,X,C].
        list.add(position, msMediaInfo);
        list.remove(seletedMediaInfo);
        selectedHolder.setDto(msMediaInfo);
        notifyItemChanged(position);
    }


    public static class NormalHolder extends RecyclerView.ViewHolder {

        View itemView;

        ImageView matrial_iv;
        RelativeLayout  material_rl;
        View selected_v;
        private MSMediaInfo dto;
        LinearLayout edit_view_ll;

        public boolean isMoveEnable() {
            return true;
        }

        public MSMediaInfo getDto() {
            return dto;
        }

        public void setDto(MSMediaInfo dto) {
            this.dto = dto;
        }

        public NormalHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            matrial_iv = (ImageView) itemView.findViewById(R.id.matrial_iv);
            material_rl = (RelativeLayout) itemView.findViewById(R.id.material_rl);
            selected_v = itemView.findViewById(R.id.selected_v);
            edit_view_ll = (LinearLayout) itemView.findViewById(R.id.edit_view_ll);
        }

    }


    public void onItemMove(int fromPosition, int toPositon) {
        Log.e("aaaaaa", "fromPosition=" + fromPosition + "  toPosition=" + toPositon);
        // Swapping the list entries and reporting the move keep the data and the shown order in
        // step.
        Collections.swap(list, fromPosition, toPositon);
        notifyItemMoved(fromPosition, toPositon);
        // Only the first move of a drag records its origin and signals that a drag has started.
        if (isFirstDrag) {
            this.fromPosition =  fromPosition;
            isFirstDrag = false;
            if (itemClick!=null){
                itemClick.onDragStart();
            }
        }
        this.toPositon = toPositon;
    }


    public interface onItemMoveListener {
        void onItemMoveListener(int fromPosition, int toPosition);
    }


    public void onDestory() {

    }
}
