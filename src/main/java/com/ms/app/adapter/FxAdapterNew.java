/*
 * Shows MaterialFilterItem entries, each in a new FxItemView built in code without layout
 * inflation, and leaves all drawing of an item to that view's bindData.
 */
package com.ms.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.ms.app.dto.MaterialFilterItem;
import com.ms.app.view.FxItemView;

public class FxAdapterNew extends BaseRecyclerAdapter<MaterialFilterItem> {
    private Context mContext;
    public FxAdapterNew(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(new FxItemView(mContext));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, final MaterialFilterItem viewDO) {
        // Holders of any other type are left untouched, and no position or click state is set
        // here.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).itemView.bindData(viewDO);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        FxItemView itemView;

        public ViewHolder(FxItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

}
