/*
 * Lists enterprise entries with one view type; each row is a new MaterialEnterpriseItemView bound
 * to the entry at its position.
 */
package com.ms.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ms.app.dto.EnterpriseResDTO;
import com.ms.app.view.MaterialEnterpriseItemView;

import java.util.List;

/**
 * 素材页企业专区的入口列表，每项是一个 MaterialEnterpriseItemView。
 */
public class MaterialEnterpriseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list is held by reference, so changes to it show up once the adapter is
     * notified.
     */
    private List<EnterpriseResDTO.EnterpriseDTO> dataList;

    public MaterialEnterpriseAdapter(Context context, List<EnterpriseResDTO.EnterpriseDTO> datas) {
        mContext = context;
        dataList = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(new MaterialEnterpriseItemView(mContext));
    }

    /**
     * The cast is safe because onCreateViewHolder only ever creates MyViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder) holder).itemView.bindData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList == null ? 0 : dataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * This field hides ViewHolder.itemView with a typed reference to the same view, so binding
         * needs no cast.
         */
        MaterialEnterpriseItemView itemView;

        public MyViewHolder(MaterialEnterpriseItemView view) {
            super(view);
            itemView = view;
        }
    }
}
