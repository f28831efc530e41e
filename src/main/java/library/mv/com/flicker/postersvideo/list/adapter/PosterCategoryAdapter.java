/*
 * Vertical adapter with one row per category. Each row shows the category label above a horizontal
 * RecyclerView, which gets a fresh HaibaoAdapterNew filled with that category's posters. The click
 * handler set here is handed to every inner adapter at bind time, so it must be set before rows
 * bind. A single spacing decoration instance is shared by every inner list.
 */
package library.mv.com.flicker.postersvideo.list.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;

import library.mv.com.flicker.postersvideo.list.dto.PosterCategoryItem;
import library.mv.com.flicker.postersvideo.list.interfaces.IPosterClick;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.ui.RecyclerSpace;

public class PosterCategoryAdapter extends BaseRecyclerAdapter<PosterCategoryItem> {
    private Context mContext;
    private IPosterClick mIPosterClick;

    /**
     * One shared instance, so that removeItemDecoration in onBind can find and drop the copy added
     * at an earlier bind.
     */
    private final RecyclerSpace recyclerSpace;

    public void setmIPosterClick(IPosterClick mIPosterClick) {
        this.mIPosterClick = mIPosterClick;
    }

    public PosterCategoryAdapter(Context mContext) {
        this.mContext = mContext;
        // Gives 10dp of transparent spacing between posters in each strip.
        recyclerSpace = new RecyclerSpace(DensityUtils.dp2px(mContext,10), android.R.color.transparent,false);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new Category_ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.poster_categoy_item, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, PosterCategoryItem data) {
        if (holder instanceof Category_ViewHolder) {
            ((Category_ViewHolder) holder).category_name.setText(data.getLabel_name());
            // A new layout manager and adapter are built on every bind, so a recycled row is
            // rebuilt from scratch and its strip starts again from the first poster.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ((Category_ViewHolder) holder).rv_category_posters.setLayoutManager(linearLayoutManager);
            ((Category_ViewHolder) holder).rv_category_posters.removeItemDecoration(recyclerSpace);
            ((Category_ViewHolder) holder).rv_category_posters.addItemDecoration(recyclerSpace);
            HaibaoAdapterNew haibaoAdapterNew = new HaibaoAdapterNew(mContext);
            haibaoAdapterNew.setmIPosterClick(mIPosterClick);
            // The label becomes the sort name that poster clicks report for analytics.
            haibaoAdapterNew.setSortName(data.getLabel_name());
            haibaoAdapterNew.refreshList(data.getList());
            ((Category_ViewHolder) holder).rv_category_posters.setAdapter(haibaoAdapterNew);
        }
    }

    class Category_ViewHolder extends RecyclerView.ViewHolder {
        private TextView category_name;
        private RecyclerView rv_category_posters;

        public Category_ViewHolder(View itemView) {
            super(itemView);
            category_name = (TextView) itemView.findViewById(R.id.category_name);
            rv_category_posters = (RecyclerView) itemView.findViewById(R.id.rv_category_posters);
        }
    }
}
