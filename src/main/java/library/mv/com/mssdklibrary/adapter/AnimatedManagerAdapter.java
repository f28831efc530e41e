/*
 * Shows themes as a sectioned, sticky-header grid and drives a download manager screen with two
 * modes. initData stores a copy of the themes and regroups them into sections through
 * StickyPagerController.sortData. Each section renders a header with the category name, a row of
 * square items and an empty footer. In edit mode, tapping an item or its checkbox toggles it in
 * the static AnimatedDownLoadFragment.selectData map, keyed by cover URL for custom themes and by
 * id for the rest. Otherwise a tap records one selectInfo. Both modes report back through the
 * optional IMaterialCheck.
 */
package library.mv.com.mssdklibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.StickyPagerController;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.material.fragment.AnimatedDownLoadFragment;
import library.mv.com.mssdklibrary.material.interfaces.IMaterialCheck;

public class AnimatedManagerAdapter extends SectionedRecyclerViewAdapter<AnimatedManagerAdapter.HeaderHolder, AnimatedManagerAdapter.StickyHolder, AnimatedManagerAdapter.FooterHolder> {
    private   int width;
    private LayoutInflater mInflater;
    private Context mContext;
    private ThemeInfo selectInfo;
    private boolean isEdit;
    private  IMaterialCheck mIMaterialCheck;
    public void setmIMaterialCheck( IMaterialCheck mIMaterialCheck){
        this.mIMaterialCheck=mIMaterialCheck;
    }
    public AnimatedManagerAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Tile side is a quarter of the window width left after 63dp of padding; for example a
        // 1080px window at density 3 gives (1080 - 189) / 4 = 222px after integer division. The
        // cast requires the context to be an Activity, or construction throws ClassCastException.
        width= (MSUtils.getWindowsWidth((Activity) mContext)-DensityUtils.dp2px(mContext,63))/4;
        resortedData = new ArrayList<>();
        list=new ArrayList<>();
    }
    int oldPos=-1;
    /**
     * Refreshes the new position and, after the first call, the previously refreshed one too;
     * oldPos then tracks the latest position.
     */
    private void notify(int pos){
        if(oldPos==-1){
            notifyItemChanged(pos);
        }else{
            notifyItemChanged(pos);
            notifyItemChanged(oldPos);
        }
        oldPos=pos;
    }
    private List<ThemeInfo> list;
    public   List<ThemeInfo> getList(){
        return list;
    }

    /**
     * The field is refilled in place, but sections are built from the caller's list, not the copy.
     * resortedData is then replaced by sortData's result, so clearing the old sections first only
     * empties the previous list object.
     */
    public    void initData(List<ThemeInfo> list){
        this.list.clear();
        this.list.addAll(list);

        resortedData.clear();
        resortedData = StickyPagerController.sortData(list);
        notifyDataSetChanged();

    }

    List<List<ThemeInfo>> resortedData;

    @Override
    protected int getSectionCount() {
        // Guards against a null section list, which would otherwise happen if sortData returned
        // null.
        return resortedData == null ? 0 : resortedData.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Assumes section is a valid index from getSectionCount.
        return resortedData.get(section).size();
    }

    @Override
    protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(mInflater.inflate(R.layout.manager_title_item, parent, false));
    }


    @Override
    protected FooterHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return new FooterHolder(mInflater.inflate(R.layout.item_manager_bottom, parent, false));
    }

    @Override
    protected StickyHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new StickyHolder(mInflater.inflate(R.layout.item_stickymanage_info, parent, false),width);
    }



    @Override
    protected void onBindSectionHeaderViewHolder(HeaderHolder holder, int section) {
        // Reads the category from the first theme in the section, so every section must hold at
        // least one item. An empty category name falls back to the fixed label.
        String string =resortedData.get(section).get(0).getCategoryName();
        holder.title.setText(TextUtils.isEmpty(string)?"自定义":string);
    }

    @Override
    protected void onBindItemViewHolder(StickyHolder itemViewHolder, int section, int position) {
        // One shared listener serves every item; the bound theme is stored as a view tag under
        // R.id.iv_item_theme_icon so clickItem can recover it.
        itemViewHolder.itemView.setOnClickListener(clickItem);
        final ThemeInfo model = resortedData.get(section).get(position);
        itemViewHolder.itemView.setTag(R.id.iv_item_theme_icon,model);
        itemViewHolder. iv_exclusive_icon .setVisibility(model.isExclusive()?View.VISIBLE:View.GONE);
        MSImageLoader.displayRoundImageCenter(model.getCoverUrl(), itemViewHolder.iv_item_icon,DensityUtils.dp2px(AppConfig.getInstance().getContext(),5), R.drawable.round_2dp_f4f4f4_border, R.drawable.round_2dp_f4f4f4_border);
        itemViewHolder.isVip_iv.setVisibility(model.getUser_type() == 1 ? View.GONE : View.VISIBLE);
        // Checked state comes from the shared static map, so it survives rebinding and recycling.
        // The key choice (cover URL for custom themes, id otherwise) must match the keys used by
        // both toggle handlers.
        if(isEdit){
            if(model.isCustom()){
                if( AnimatedDownLoadFragment.selectData.containsKey(model.getCoverUrl())){
                    itemViewHolder.select_status.setChecked(true);
                }else{
                    itemViewHolder.select_status.setChecked(false);
                }
            }else{
                if( AnimatedDownLoadFragment.selectData.containsKey(model.getId())){
                    itemViewHolder.select_status.setChecked(true);
                }else{
                    itemViewHolder.select_status.setChecked(false);
                }
            }
            itemViewHolder.select_status.setVisibility(View.VISIBLE);
            itemViewHolder.select_fore.setVisibility(View.GONE);
        }else{
            // Resets the checkbox so a recycled holder never carries a checked state into normal
            // mode.
            itemViewHolder.select_status.setChecked(false);
            itemViewHolder.select_status.setVisibility(View.GONE);
            // In normal mode only the theme equal to selectInfo shows the selection overlay.
            itemViewHolder.select_fore.setVisibility(model.equals(selectInfo)?View.VISIBLE:View.GONE);
        }
        // Toggles the map entry without calling notify; the CheckBox flips its own checked state
        // on click, so the display stays in step.
        itemViewHolder.select_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(model.isCustom()) {
                    if (AnimatedDownLoadFragment.selectData.containsKey(model.getCoverUrl())) {
                        AnimatedDownLoadFragment.selectData.remove(model.getCoverUrl());
                    } else {
                        AnimatedDownLoadFragment.selectData.put(model.getCoverUrl(), model);
                    }
                }else{
                    if (AnimatedDownLoadFragment.selectData.containsKey(model.getId())) {
                        AnimatedDownLoadFragment.selectData.remove(model.getId());
                    } else {
                        AnimatedDownLoadFragment.selectData.put(model.getId(), model);
                    }
                }
                if(mIMaterialCheck!=null){
                    mIMaterialCheck.materialChecked();
                }
            }
        });
    }

    /**
     * Only stores the flag; the caller has to refresh the adapter for rows to switch between
     * checkbox and overlay.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // Every section gets a footer, so each group ends with the item_manager_bottom view.
        return true;
    }

    @Override
    protected void onBindSectionFooterViewHolder(FooterHolder holder, int section) {

    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public HeaderHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }


    static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds one grid tile; photolayout is forced to a width-by-width square using the size
     * computed in the adapter constructor.
     */
    public static class StickyHolder extends RecyclerView.ViewHolder {
        ImageView iv_item_icon, isVip_iv, iv_exclusive_icon,select_fore;
        CheckBox select_status;
        View photolayout,itemView;
        int width;
        public View getItemView(){
            return itemView;
        }
        public StickyHolder(View itemView, int width) {
            super(itemView);
            this.width=width;
            this.itemView=itemView;
            this.iv_item_icon = (ImageView) itemView.findViewById(R.id.iv_item_icon);
            this.isVip_iv = (ImageView) itemView.findViewById(R.id.vip_iv);
            this.iv_exclusive_icon = (ImageView) itemView.findViewById(R.id.iv_exclusive_icon);
            this.select_fore = (ImageView) itemView.findViewById(R.id.select_fore);
            this.select_status = (CheckBox) itemView.findViewById(R.id.select_status);
            this.photolayout = itemView.findViewById(R.id.photolayout);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(width,width);
            photolayout.setLayoutParams(layoutParams);
        }
    }
    /**
     * Item tap handler. In edit mode it toggles the theme in selectData, exactly as the checkbox
     * does, and then refreshes all rows so checkboxes match the map.
     */
    private View.OnClickListener clickItem = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final ThemeInfo positionInfo = (ThemeInfo) view.getTag(R.id.iv_item_theme_icon);
            if(isEdit){
                if(positionInfo.isCustom()) {
                    if (AnimatedDownLoadFragment.selectData.containsKey(positionInfo.getCoverUrl())) {
                        AnimatedDownLoadFragment.selectData.remove(positionInfo.getCoverUrl());
                    } else {
                        AnimatedDownLoadFragment.selectData.put(positionInfo.getCoverUrl(), positionInfo);
                    }
                }else{
                    if (AnimatedDownLoadFragment.selectData.containsKey(positionInfo.getId())) {
                        AnimatedDownLoadFragment.selectData.remove(positionInfo.getId());
                    } else {
                        AnimatedDownLoadFragment.selectData.put(positionInfo.getId(), positionInfo);
                    }
                }
                if(mIMaterialCheck!=null){
                    mIMaterialCheck.materialChecked();
                }
                notifyDataSetChanged();
            }else{
                // Normal mode replaces the single selection and redraws everything, so the old
                // overlay clears and the new one appears. The listener then hears materialClicked
                // with true.
                selectInfo=positionInfo;
                notifyDataSetChanged();
                if(mIMaterialCheck!=null){
                    mIMaterialCheck.materialClicked(positionInfo,true);
                }
            }



        }
    };
    /**
     * Only drops the selection; rows keep their overlay until the next refresh.
     */
    public void clearChecked(){
        selectInfo=null;
    }
}
