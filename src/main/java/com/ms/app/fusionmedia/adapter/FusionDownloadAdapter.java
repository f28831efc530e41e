/*
 * Adapter for the download list that picks one of three row kinds from each FusionDownloadDTO's
 * status: -1 gives a title row inflated from a layout, 5 a finished row, and any other value an
 * in-progress row built with the shared timeControlUtil. getMSItemViewType chooses the kind,
 * onCreate builds the matching view, and onBind hands the DTO to that row's bindData, while title
 * rows receive no data.
 */
package com.ms.app.fusionmedia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.ms.app.fusionmedia.utils.FusionOperaUtils;
import com.ms.app.fusionmedia.view.FusionDownloadItemView;
import com.ms.app.fusionmedia.view.FusionDownloadSuccessItemView;

import library.mv.com.fusionmedia.downlaod.FusionDownloadDTO;

public class FusionDownloadAdapter extends BaseRecyclerHeaderAndFooterAdapter<FusionDownloadDTO> {
    /**
     * Handed to every in-progress row view that this adapter builds.
     */
    private FusionOperaUtils timeControlUtil;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mListener;
    /**
     * Row type codes returned by getMSItemViewType; onCreate must compare against the same values.
     */
    private int type_title = 100;
    private int type_success = 101;
    private int type_downloadding = 102;

    public FusionDownloadAdapter(Context context, BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener mListener, FusionOperaUtils timeControlUtil) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.timeControlUtil = timeControlUtil;
        this.mListener = mListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        if (viewType == type_downloadding) {
            FusionDownloadItemView downloadItemView = new FusionDownloadItemView(mContext, timeControlUtil);
            return new MyViewHolder(downloadItemView);
        } else if (viewType == type_success) {
            FusionDownloadSuccessItemView successItemView = new FusionDownloadSuccessItemView(mContext);
            return new MySuccessViewHolder(successItemView);
        } else {
            View root_view = mLayoutInflater.inflate(R.layout.fusion_downlaod_title, parent, false);
            // Title rows bind nothing, so a plain anonymous holder is enough.
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(root_view) {

            };
            return holder;
        }
    }

    @Override
    public int getMSItemViewType(int position) {
        FusionDownloadDTO fusionDownloadDTO = mDatas.get(position);
        // Status -1 marks title entries mixed into the data list, and 5 marks a finished download;
        // every other status counts as in progress.
        if (fusionDownloadDTO.getStatus() == -1) {
            return type_title;
        } else if (fusionDownloadDTO.getStatus() == 5) {
            return type_success;
        } else {
            return type_downloadding;
        }
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, FusionDownloadDTO downloadDTO) {
        // Holders are told apart by class, so a title holder falls through both checks and keeps
        // its inflated layout unchanged.
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).itemView.bindData(downloadDTO);
        } else if (holder instanceof MySuccessViewHolder) {
            ((MySuccessViewHolder) holder).itemView.bindData(downloadDTO);
        }
    }

    /**
     * Keeps the typed row view so onBind can call bindData without casting itemView.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        FusionDownloadItemView itemView;

        public MyViewHolder(FusionDownloadItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    class MySuccessViewHolder extends RecyclerView.ViewHolder {
        FusionDownloadSuccessItemView itemView;

        public MySuccessViewHolder(FusionDownloadSuccessItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

}
