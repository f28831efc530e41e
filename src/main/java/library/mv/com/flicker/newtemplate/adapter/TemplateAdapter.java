/*
 * Holds a list of NewTemplateDTO items through BaseRecyclerAdapter and picks a holder for each
 * item: getLoadMore values 2 and 3 inflate the two load-more layouts, and any other value builds a
 * TemplateItemView. The setters only store values. The click listener, edit flag and sort name
 * reach a card at its next bind, while viewsType is read only when a holder is created. Clicking
 * the load-more image calls tempMoreClick on the stored listener, if one is set.
 */
package library.mv.com.flicker.newtemplate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.util.DisplayMetricsUtils;

import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.flicker.newtemplate.interfaces.ITemplateClick;
import library.mv.com.flicker.newtemplate.view.TemplateItemView;
import library.mv.com.mssdklibrary.R;

/**
 * View type comes from each item's getLoadMore value: 2 is a load-more button, 3 is a fixed-size
 * load-more cell, and anything else is a template card.
 */
public class TemplateAdapter extends BaseRecyclerAdapter<NewTemplateDTO> {
    private Context mContext;
    /**
     * Set by setmITempalteClick and may be null; the load-more click checks it, while cards
     * receive it as is.
     */
    private ITemplateClick mIPosterClick;
    /**
     * Stays 0 until setViewType is called; passed into every new TemplateItemView and checked by
     * LoadMoreViewHolderN for the value 1.
     */
    private int viewsType;
    private boolean isEdit;
    private String sortName;

    public void setmITempalteClick(ITemplateClick templateClick) {
        this.mIPosterClick = templateClick;
    }

    public TemplateAdapter(Context mContext) {
        this.mContext = mContext;
    }


    public void setViewType(int viewstype) {
        this.viewsType = viewstype;
    }

    @Override
    public int getMSItemViewType(int position) {
        // Positions past the end of the list are treated as cards (type 1).
        if(position > getList().size()) {
            return 1;
        }
        // The stored getLoadMore value is used as the view type as is, so any value other than 2
        // or 3 falls to the card branch of onCreate.
        return getList().get(position).getLoadMore();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 2:
                View loadMoreView = LayoutInflater.from(mContext).inflate(R.layout.poster_loadmore_item, parent, false);
                return new LoadMoreViewHolder(loadMoreView);
            case 3:
                View loadMoreView_N = LayoutInflater.from(mContext).inflate(R.layout.poster_loadmore_item_n, parent, false);
                return new LoadMoreViewHolderN(loadMoreView_N);
            default:
                // viewsType is read only when a holder is created. Call setViewType before the
                // list is shown, because existing holders keep their old layout.
                TemplateItemView itemView = new TemplateItemView(mContext,viewsType);
                return new ViewHolder(itemView);
        }
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, NewTemplateDTO item) {
        // Only types 2 and 1 are bound here. Type 3 cells and cards of any other type are left as
        // created.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 2:
                if (holder instanceof LoadMoreViewHolder) {
                    ((LoadMoreViewHolder) holder).iv_poster_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mIPosterClick != null) {
                                mIPosterClick.tempMoreClick();

                            }
                        }
                    });
                }
                break;
            case 1:
                if (holder instanceof ViewHolder) {
                    final ViewHolder viewHolder = (ViewHolder) holder;
                    // Writes the adapter position into the item, so the value follows the latest
                    // bind.
                    item.setPosition(position);
                    // Listener, edit flag and sort name are pushed on every bind before bindData,
                    // so changes made through the setters show on a card only once it is bound
                    // again, e.g. after notifyDataSetChanged.
                    viewHolder.itemView.setmITempalteClick(mIPosterClick);
                    viewHolder.itemView.setIsEdit(isEdit);
                    viewHolder.itemView.setSortName(sortName);
                    viewHolder.itemView.bindData(item);
                    // The card also receives the whole list, not just its own item.
                    viewHolder.itemView.bindDatas(getList());
                }
                break;
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(TemplateItemView itemView) {
            super(itemView);
            // This field shadows RecyclerView.ViewHolder's itemView with the typed
            // TemplateItemView, so onBind can call card methods without a cast; both refer to the
            // same view.
            this.itemView = itemView;
        }

        TemplateItemView itemView;
    }

    class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_poster_more;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            // Found once per holder; each bind only attaches a click listener to it.
            iv_poster_more = (ImageView) itemView.findViewById(R.id.iv_poster_more);
        }
    }

    /**
     * The inner class reads viewsType from the enclosing adapter at construction. Default size is
     * 100 x 178 dp. With viewsType 1, width is (screen width - 60 dp) / 3 and height is width *
     * 1.78. Example: a 1080 px screen at density 3 gives (1080 - 180) / 3 = 300 px wide and 534 px
     * tall.
     */
    class LoadMoreViewHolderN extends RecyclerView.ViewHolder {

        public LoadMoreViewHolderN(View itemView) {
            super(itemView);
            // Both sizes are overwritten below before the params are set.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int width = DensityUtils.dp2px(AppConfig.getInstance().getContext(), 100f);
            int height = DensityUtils.dp2px(AppConfig.getInstance().getContext(), 178f);
            if (viewsType == 1) {
                width = (DisplayMetricsUtils.getScreenWidth(AppConfig.getInstance().getContext()) - DensityUtils.dp2px(AppConfig.getInstance().getContext(), 60f)) / 3;
                // The cast truncates: a width of 301 px gives 535.78, stored as 535.
                height = (int) (width * 1.78);
            }
            lp.width = width;
            lp.height = height;
            // Plain ViewGroup.LayoutParams replace those from inflation, so margins set in the
            // layout file do not carry over.
            itemView.setLayoutParams(lp);
        }
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }
}
