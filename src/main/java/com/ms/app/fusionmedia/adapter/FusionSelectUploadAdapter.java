/*
 * Lists FusionResourceDTO names as plain rows. A tap on any row sends that row's DTO to the item
 * listener with position -1. As in the other adapters, one shared click listener finds the row's
 * holder through a tag set on the row view under R.id.checkbox_iv. A divider under each row is
 * hidden for the row whose RealPosition equals the list size.
 */
package com.ms.app.fusionmedia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.fusion.FusionResourceDTO;

public class FusionSelectUploadAdapter extends BaseRecyclerHeaderAndFooterAdapter<FusionResourceDTO> {

    private Context mContext;
    private BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener mListener;
    private LayoutInflater mLayoutInflater;

    public FusionSelectUploadAdapter(Context context, BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener listener) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View mView = mLayoutInflater.inflate(R.layout.view_item_fusion_select_upload, parent, false);
        return new MyViewHolder(mView, viewType);
    }

    /**
     * Sets the name, the holder tag and the shared listener on every bind, so a recycled row
     * always points at its current DTO.
     */
    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int RealPosition, FusionResourceDTO data) {
        final MyViewHolder holder1 = ((MyViewHolder) holder);
        holder1.setMsMediaInfo(data);
        holder1.fusion_media_name_tv.setText(data.getName());
        holder1.root_view.setTag(R.id.checkbox_iv, holder1);
        holder1.root_view.setOnClickListener(itemClckeListener);
        // Example: with 5 items in getList(), only a row bound with RealPosition 5 hides its
        // divider; any other value shows it.
        if(RealPosition == getList().size()){
            holder1.line_v.setVisibility(View.GONE);
        }else{
            holder1.line_v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A single instance serves all rows; it finds the bound DTO through the holder tag, not
     * through a captured position.
     */
    private ItemClckeListener itemClckeListener = new ItemClckeListener();

    class ItemClckeListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Gets the holder stored by onBind and passes along its current DTO; mListener may be
            // null.
            MyViewHolder holder = (MyViewHolder) view.getTag(R.id.checkbox_iv);
            final FusionResourceDTO msMediaInfo = holder.getMsMediaInfo();
            if(mListener != null){
                mListener.onItemClick(-1, msMediaInfo);
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public View root_view, line_v;
        public TextView fusion_media_name_tv;
        FusionResourceDTO msMediaInfo;

        public FusionResourceDTO getMsMediaInfo() {
            return msMediaInfo;
        }

        public void setMsMediaInfo(FusionResourceDTO msMediaInfo) {
            this.msMediaInfo = msMediaInfo;
        }

        public MyViewHolder(View v, int type) {
            super(v);
            root_view = v;
            fusion_media_name_tv = (TextView) v.findViewById(R.id.fusion_media_name_tv);
            line_v = v.findViewById(R.id.line_v);
        }
    }

    public void getFusionResourceDataByNet() {

    }
}
