/*
 * Feeds a RecyclerView of PosterItem entries that holds normal poster cells and load-more cells,
 * chosen per item through getLoadMore. Normal cells are MaterialPosterItemView instances that
 * receive the adapter's click listener, edit flag, sort name and label id just before each bind.
 * Load-more cells call posterMoreClick on the same listener. setViewType must come before cells
 * are created, because it decides their layout and the size of the shadowless load-more cell.
 */
package library.mv.com.mssdklibrary.material.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.util.DisplayMetricsUtils;

import library.mv.com.flicker.postersvideo.list.dto.PosterItem;
import library.mv.com.flicker.postersvideo.list.interfaces.IPosterClick;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.material.MaterialPosterItemView;

/**
 * 海报模版界面适配器
 */
public class MaterialPosterAdapter extends BaseRecyclerHeaderAndFooterAdapter<PosterItem> {
    private Context mContext;

    public MaterialPosterAdapter(Context context) {
        mContext = context;
    }

    private IPosterClick mIPosterClick;

    public void setmIPosterClick(IPosterClick mIPosterClick) {
        this.mIPosterClick = mIPosterClick;
    }

    /**
     * These three values are copied onto every normal cell at bind time, so after a setter runs,
     * cells show the change only when they are bound again.
     */
    private boolean isEdit;//判断当前模板海报列表是否是在编辑状态
    private String sortName;//模板的类型
    /**
     * Stays -1 until setLabelID is called.
     */
    private int label_id = -1;//模板的LabelID

    public void setViewType(int viewType) {
        this.viewsType = viewType;
    }

    /**
     * Read in onCreate and in the LoadMoreViewHolderN constructor, so changing it affects only
     * holders created later.
     */
    private int viewsType;

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int mItemType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (mItemType) {
            // Any unknown type also falls through to a normal poster cell.
            case 1://正常条目
            default:
                viewHolder = new ViewHolder(new MaterialPosterItemView(mContext, viewsType));
                break;
            case 2://加载更多的条目
                viewHolder = new LoadMoreViewHolder(LayoutInflater.from(mContext).inflate(R.layout.poster_loadmore_item, parent, false));
                break;
            case 3://加载更多的条目,此条目没有阴影
                viewHolder = new LoadMoreViewHolderN(LayoutInflater.from(mContext).inflate(R.layout.poster_loadmore_item_n, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, PosterItem dto) {
        int type = getItemViewType(position);
        switch (type) {
            case 1:
                if (holder instanceof ViewHolder) {
                    // The item records its own adapter position before binding, so click handling
                    // in the cell can report which poster was used.
                    dto.setPosition(position);
                    ViewHolder viewHolder = (ViewHolder) holder;
                    viewHolder.itemView.setmIPosterClick(mIPosterClick);
                    viewHolder.itemView.setIsEdit(isEdit);
                    viewHolder.itemView.setSortName(sortName);
                    viewHolder.itemView.setLabelID(label_id);
                    // bindData runs last so the cell already has the listener and state set above.
                    viewHolder.itemView.bindData(dto);
                }
                break;
            case 2:
            case 3:
                //加载更多
                if (holder instanceof LoadMoreViewHolder
                        || holder instanceof LoadMoreViewHolderN) {
                    // A new listener is attached on every bind; a null click listener makes the
                    // tap do nothing.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mIPosterClick != null) {
                                mIPosterClick.posterMoreClick();
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getMSItemViewType(int position) {
        // Positions past the list size are treated as normal cells; otherwise the item's own
        // load-more value (1, 2 or 3) picks the layout.
        if(position > getList().size()){
            return 1;
        }else {
            return getList().get(position).getLoadMore();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        MaterialPosterItemView itemView;

        public ViewHolder(MaterialPosterItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_poster_more;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            iv_poster_more = (ImageView) itemView.findViewById(R.id.iv_poster_more);
        }
    }

    class LoadMoreViewHolderN extends RecyclerView.ViewHolder {

        public LoadMoreViewHolderN(View itemView) {
            super(itemView);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-2, -2);
            // Default size in dp, converted to pixels below.
            int width = 100;
            int height = 178;

            width = DensityUtils.dp2px(AppConfig.getInstance().getContext(), width);
            height = DensityUtils.dp2px(AppConfig.getInstance().getContext(), height);
            // For view type 1 the cell fits three to a row: for a 1080px screen at density 3,
            // (1080 - 180) / 3 = 300px wide and 300 * 1.78 = 534px high.
            if (viewsType == 1) {
                width = DisplayMetricsUtils.getScreenWidth(AppConfig.getInstance().getContext()) - DensityUtils.dp2px(AppConfig.getInstance().getContext(), 60);
                width = width / 3;
                height = (int) (width * 1.78);
            }

            layoutParams.width = width;
            layoutParams.height = height;
            itemView.setLayoutParams(layoutParams);
        }
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public void setLabelID(int label_id) {
        this.label_id = label_id;
    }

}
