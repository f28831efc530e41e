/*
 * Shows enterprise templates, one HomeEnterpriseItemView per item, from a list that the adapter
 * owns. The constructor and setDatas copy the given items into that list, treating null as empty,
 * and setDatas redraws everything. getDataList returns the live list itself, so changes made
 * through it are not announced to the RecyclerView.
 */
package com.ms.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ms.app.view.HomeEnterpriseItemView;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDTO;

public class HomeEnterpriseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<EnterpriseTemplateDTO> dataList = new ArrayList<>();


    public HomeEnterpriseAdapter(Context context, List<EnterpriseTemplateDTO> datas) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        // Copies the caller's items instead of keeping their list, so later changes to the
        // argument do not reach the adapter. No notify is needed because nothing is bound yet.
        dataList.clear();
        if (datas != null) {
            dataList.addAll(datas);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeEnterpriseItemView view = new HomeEnterpriseItemView(mContext);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder) holder).itemView.bindData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setDatas(List<EnterpriseTemplateDTO> datas) {
        dataList.clear();
        if (datas != null) {
            dataList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public List<EnterpriseTemplateDTO> getDataList(){
        return dataList;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        HomeEnterpriseItemView itemView;
        public MyViewHolder(HomeEnterpriseItemView view) {
            super(view);
            itemView = view;
        }
    }
}
