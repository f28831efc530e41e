/*
 * Shows at most five cells, each a HomeVlogItemsView holding up to two items: item p and item p +
 * 5. The cell width is derived once from screen width, and the first and last cells are widened by
 * their padding. The view type is the position itself, so onCreateViewHolder can tell the edge
 * cells from the others.
 */
package com.ms.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.ms.app.dto.HomeRecommendItem;
import com.ms.app.view.HomeVlogItemsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页VLOG
 *
 */
public class HomeVlogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<HomeRecommendItem> dataList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Example: a 1080 px screen with 106 dp at 318 px gives 762 px.
     */
    private int width; //item宽度 = 屏幕宽度 - 106dp
    private int width_first; // 首部Item宽度 = item宽度 + 首部边距
    private int width_end; // 尾部Item宽度 = item宽度 + 尾部边距
    private int first_offset; //首部边距
    private int end_offset; // 尾部边距

    /**
     * Each holder takes the listener when it is built, so a listener set after holders exist does
     * not reach them.
     */
    public void setOnItemClickListener(BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<HomeRecommendItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<HomeRecommendItem> onItemClickListener; //回调


    public HomeVlogAdapter(Context context, List<HomeRecommendItem> list) {
        this.mContext = context;
        // Sizes are worked out once here from the screen width at construction.
        width = (DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext,106));
        first_offset = DensityUtils.dp2px(mContext,5);
        end_offset = DensityUtils.dp2px(mContext,15);
        width_first = width + first_offset;
        width_end = width + end_offset;
        this.mLayoutInflater = LayoutInflater.from(context);
        // The items are copied into the adapter's own list; null leaves it empty.
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeVlogItemsView homeVlog = new HomeVlogItemsView(mContext);
        ViewGroup.LayoutParams layoutParams = null;
        // Because the view type equals the position, type 0 is the first cell and getItemCount() -
        // 1 is the last. With a single cell, the first branch wins and no end padding is added.
        if (0 == viewType) {
            layoutParams = new ViewGroup.LayoutParams(width_first, ViewGroup.LayoutParams.WRAP_CONTENT);
            homeVlog.setPadding(first_offset,0,0,0);
        }else if (viewType == getItemCount() - 1){
            layoutParams = new ViewGroup.LayoutParams(width_end, ViewGroup.LayoutParams.WRAP_CONTENT);
            homeVlog.setPadding(0,0,end_offset,0);
        }else {
            layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            homeVlog.setPadding(0,0,0,0);
        }
        homeVlog.setLayoutParams(layoutParams);
        return new MyViewHolder(homeVlog);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        List<HomeRecommendItem> cards = new ArrayList<>();
        // Example with 7 items: cells 0 and 1 get items 0 and 5, then 1 and 6; cells 2 to 4 get
        // one item each.
        cards.add(dataList.get(position));

        int newp = position + 5;
        if (newp <= dataList.size() - 1) {
            cards.add(dataList.get(newp));
        }
        ((MyViewHolder) holder).itemView.bindData(cards);
    }

    @Override
    public int getItemCount() {
        int size = dataList.size();
        // Capped at five cells, so items beyond index 9 never show.
        return size > 5 ? 5 : size;
    }

    /**
     * 切换数据
     * @param dataList
     */
    public void setDatas(List<HomeRecommendItem> dataList) {
        this.dataList.clear();
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        HomeVlogItemsView itemView;
        public MyViewHolder(HomeVlogItemsView view) {
            super(view);
            this.itemView = view;
            // Reads onItemClickListener at construction time.
            this.itemView.setOnItemClickListener(onItemClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is reused only for the same position.
        return position;
    }
}
