/*
 * Adapts FusionUploadDTO entries to rows that are FusionUploadItemView instances built in code,
 * not inflated from a layout. Each row view gets the same FusionOperaUtils passed to the
 * constructor, and binding hands the whole DTO to the view's bindData, so all per-row drawing
 * happens in that view.
 */
package com.ms.app.fusionmedia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.ms.app.fusionmedia.utils.FusionOperaUtils;
import com.ms.app.fusionmedia.view.FusionUploadItemView;

import library.mv.com.fusionmedia.FusionUploadDTO;

public class FusionUploadAdapter extends BaseRecyclerHeaderAndFooterAdapter<FusionUploadDTO> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener mListener;
    /**
     * Shared by reference with every row view this adapter creates.
     */
    private FusionOperaUtils timeControlUtil;

    public FusionUploadAdapter(Context context, BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener listener, FusionOperaUtils util) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.timeControlUtil = util;
        this.mListener = listener;
    }

    /**
     * Every row is a new FusionUploadItemView, whatever the viewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        FusionUploadItemView fusionUploadItemView = new FusionUploadItemView(mContext, timeControlUtil);
        return new MyViewHolder(fusionUploadItemView);
    }

    /**
     * The row view draws the DTO itself; this adapter sets no fields on it.
     */
    @Override
    public void onBind(RecyclerView.ViewHolder holder, int RealPosition, FusionUploadDTO data) {
        ((MyViewHolder) holder).itemView.bindData(data);
    }

    /**
     * Its itemView field hides ViewHolder's own itemView with a typed reference to the same view,
     * so onBind can call bindData without a cast.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        FusionUploadItemView itemView;

        public MyViewHolder(FusionUploadItemView v) {
            super(v);
            this.itemView = v;
        }
    }

}
