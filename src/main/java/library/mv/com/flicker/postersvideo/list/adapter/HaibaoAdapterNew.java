/*
 * Adapter for one category's horizontal strip. Each entry is either a poster or a "more" tile,
 * chosen by the entry's getLoadMore value. Poster holders receive the click handler, edit flag and
 * category name just before bindData, so these setters take effect on the next bind. "More" tiles
 * forward taps to posterMoreClick. viewsType picks the tile size: 1 gives a third of the screen
 * width less 60dp, and any other value gives a fixed 100 by 178dp.
 */
package library.mv.com.flicker.postersvideo.list.adapter;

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

import library.mv.com.flicker.postersvideo.list.dto.PosterItem;
import library.mv.com.flicker.postersvideo.list.interfaces.IPosterClick;
import library.mv.com.flicker.postersvideo.list.views.PosterItemView;
import library.mv.com.mssdklibrary.R;

public class HaibaoAdapterNew extends BaseRecyclerAdapter<PosterItem> {
    private Context mContext;
    /**
     * Read when a holder is constructed and passed to PosterItemView, so changing it affects only
     * holders created afterwards.
     */
    private int viewsType;
    private IPosterClick mIPosterClick;
    private String sortName;
    private boolean isEdit;

    public void setmIPosterClick(IPosterClick mIPosterClick) {
        this.mIPosterClick = mIPosterClick;
    }

    public HaibaoAdapterNew(Context mContext) {
        this.mContext = mContext;
    }

    public void setViewType(int viewType) {
        this.viewsType = viewType;
    }

    // view types: 1 poster item, 2 load more, 3 load more (sized like a poster)
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Types 2 and 3 get different "more" layouts. Every other type, including 1, gets a
        // PosterItemView holder.
        if (viewType == 3) {
            return new LoadMoreViewHolderN(LayoutInflater.from(mContext).inflate(R.layout.poster_loadmore_item_n, parent, false));
        } else if (viewType == 2) {
            return new LoadMoreViewHolder(LayoutInflater.from(mContext).inflate(R.layout.poster_loadmore_item, parent, false));
        }
        return new ViewHolder(new PosterItemView(mContext, viewsType));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, PosterItem data) {
        // The type for the position picks the branch, and the instanceof checks skip a holder of
        // another class.
        int viewtype = getItemViewType(position);
        if (viewtype == 1) {
            if (holder instanceof ViewHolder) {
                // Stores the adapter position on the data item itself before binding.
                data.setPosition(position);
                ((ViewHolder) holder).itemView.setmIPosterClick(mIPosterClick);
                ((ViewHolder) holder).itemView.setIsEdit(isEdit);
                ((ViewHolder) holder).itemView.setSortName(sortName);
                ((ViewHolder) holder).itemView.bindData(data);
            }

        } else if (viewtype == 2 || viewtype == 3) {
            if (holder instanceof LoadMoreViewHolder || holder instanceof LoadMoreViewHolderN) {
                // Replaced on every bind. The null check keeps a tap harmless when no handler was
                // set.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 更多海报列表
                        if (mIPosterClick != null) {
                            mIPosterClick.posterMoreClick();
                        }
                    }
                });
            }
        }

    }

    @Override
    public int getMSItemViewType(int position) {
        // Positions past the list end count as posters. Otherwise the item's getLoadMore value is
        // the type, and a value other than 1, 2 or 3 gets a poster holder that onBind leaves
        // unbound.
        if (position > getList().size())
            return 1;
        return getList().get(position).getLoadMore();
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Hides the base itemView field with the concrete PosterItemView type, so onBind can call
         * its setters directly.
         */
        PosterItemView itemView;

        public ViewHolder(PosterItemView itemView) {
            super(itemView);
            this.itemView = itemView;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int defaultWith = DensityUtils.dp2px(AppConfig.getInstance().getContext(), 100);
            int defaultHeight = DensityUtils.dp2px(AppConfig.getInstance().getContext(), 178);
            if (viewsType == 1) {
                // Example: with a 1080px-wide screen at density 3, 60dp is 180px, so the width is
                // (1080 - 180) / 3 = 300px and the height is (int)(300 * 1.78) = 534px. Three
                // tiles plus 60dp of spacing fill the width.
                defaultWith = (DisplayMetricsUtils.getScreenWidth(AppConfig.getInstance().getContext()) - DensityUtils.dp2px(AppConfig.getInstance().getContext(), 60)) / 3;
                defaultHeight = (int) (defaultWith * 1.78);
            }
            params.width = defaultWith;
            params.height = defaultHeight;
            itemView.setLayoutParams(params);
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
            // Uses the same sizing as the poster holder, so a type-3 "more" tile lines up with the
            // posters next to it.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int defaultWith = DensityUtils.dp2px(AppConfig.getInstance().getContext(), 100);
            int defaultHeight = DensityUtils.dp2px(AppConfig.getInstance().getContext(), 178);
            if (viewsType == 1) {
                defaultWith = (DisplayMetricsUtils.getScreenWidth(AppConfig.getInstance().getContext()) - DensityUtils.dp2px(AppConfig.getInstance().getContext(), 60)) / 3;
                defaultHeight = (int) (defaultWith * 1.78);
            }
            params.width = defaultWith;
            params.height = defaultHeight;
            itemView.setLayoutParams(params);
        }
    }


}
