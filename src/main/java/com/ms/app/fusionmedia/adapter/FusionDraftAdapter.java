/*
 * Adapter for the draft list, using one layout per FusionResourceDTO. onBind fills in the name,
 * update time, duration and a rounded thumbnail, and wires two clicks. The more icon goes to the
 * listener given to setMoreClickListener, along with the holder's current position. The row itself
 * goes through one shared ItemClckeListener to the listener passed to the constructor. That
 * listener finds the item through the holder stored as a view tag, and the holder keeps the DTO
 * from its latest bind.
 */
package com.ms.app.fusionmedia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.fusion.FusionResourceDTO;
import com.ms.app.fusionmedia.interfaces.OnItemCustomClickListener;

import library.mv.com.fusionmedia.FormatUtils;

import ms.com.main.library.mine.interfaces.IHotClickCallBack;

public class FusionDraftAdapter extends BaseRecyclerAdapter<FusionResourceDTO> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private BaseRecyclerAdapter.OnItemClickListener mListener;
    private OnItemCustomClickListener moreClickListener;
    private IHotClickCallBack clickCallBack;

    /**
     * One listener shared by every row; it finds the clicked row's draft through the holder tag
     * set in onBind.
     */
    private ItemClckeListener itemClckeListener = new ItemClckeListener();

    public FusionDraftAdapter(Context context, BaseRecyclerAdapter.OnItemClickListener mListener) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mListener = mListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View root_view = mLayoutInflater.inflate(R.layout.view_item_fusion_draft, parent, false);
        return new MyViewHolder(root_view, viewType);
    }

    /**
     * Must be set before any more icon is tapped, because the click handler calls this listener
     * without checking it.
     */
    public void setMoreClickListener(OnItemCustomClickListener clickListener) {
        this.moreClickListener = clickListener;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder baseHolder, int position, final FusionResourceDTO fusionResourceDTO) {
        final MyViewHolder holder = (MyViewHolder) baseHolder;
        // Stored on the holder so a row click reads the draft bound most recently, even after the
        // holder has been recycled.
        holder.setMsMediaInfo(fusionResourceDTO);
        String name = fusionResourceDTO.getName();
        // Only the last extension is cut, e.g. clip.final.mp4 becomes clip.final; a name with no
        // dot stays whole.
        if (name.lastIndexOf(".") != -1) {
            name = name.substring(0, name.lastIndexOf("."));
        }
        // Shortened to fit a 180dp width in the name view.
        name = FormatUtils.ellipsizeString(holder.fusion_media_name_tv, name, DensityUtils.dp2px(mContext, 180.0F));
        holder.fusion_media_name_tv.setText(name);
        String timeStr = FormatUtils.changeTimeMSStr(fusionResourceDTO.getUpdate_time());
        holder.update_time_tv.setText("更新于 " + timeStr);
        // The duration is scaled by 1000 before generateTime formats it, e.g. 65 becomes 65000.
        holder.fusion_draft_video_time_tv.setText(MSTimeUtils.generateTime(fusionResourceDTO.getDuration() * 1000L));
        MSImageLoader.displayRoundImageCenter(fusionResourceDTO.getUrl(), holder.fusion_media_icon_iv, DensityUtils.dp2px(mContext, 4.0F), 0, 0,
                DensityUtils.dp2px(mContext, 64.0F), DensityUtils.dp2px(mContext, 64.0F));
        holder.fusion_more_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up at click time, so it reflects the holder's current
                // place rather than its place when bound.
                int realPosition = getRealPosition(holder);
                FusionDraftAdapter.this.moreClickListener.onItemClick(holder.fusion_more_iv, realPosition, fusionResourceDTO);
            }
        });
        // The holder is stored under the fusion_more_iv id as a tag key, and ItemClckeListener
        // reads it back with the same key.
        holder.root_view.setTag(R.id.fusion_more_iv, holder);
        holder.root_view.setOnClickListener(itemClckeListener);
        // view_zw is shown only under the last row; e.g. with 5 drafts only position 4 shows it.
        if (getList().size() > 0) {
            if (position == getList().size() - 1) {
                holder.view_zw.setVisibility(View.VISIBLE);
            } else {
                holder.view_zw.setVisibility(View.GONE);
            }
        } else {
            holder.view_zw.setVisibility(View.GONE);
        }

    }


    /**
     * 条目点击监听
     */
    class ItemClckeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            MyViewHolder holder = (MyViewHolder) v.getTag(R.id.fusion_more_iv);
            // The position is always passed as -1, so the receiver has to identify the draft from
            // the DTO.
            int position = -1;
            FusionResourceDTO msMediaInfo = holder.getMsMediaInfo();
            if (mListener != null) {
                mListener.onItemClick(position, msMediaInfo);
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView fusion_draft_video_time_tv;
        public ImageView fusion_media_icon_iv;
        public TextView fusion_media_name_tv;
        public ImageView fusion_more_iv;
        public TextView update_time_tv;
        public TextView file_size_tv;
        public View view_zw;
        public FusionResourceDTO msMediaInfo;
        public TextView publish_author_tv;
        public View root_view;

        /**
         * Looks the views up once, so each bind only sets their content.
         */
        public MyViewHolder(View root_view, int viewType) {
            super(root_view);
            this.root_view = root_view;
            fusion_draft_video_time_tv = (TextView) root_view.findViewById(R.id.fusion_draft_video_time_tv);
            fusion_media_icon_iv = (ImageView) root_view.findViewById(R.id.fusion_draft_icon_iv);
            fusion_more_iv = (ImageView) root_view.findViewById(R.id.fusion_more_iv);
            fusion_media_name_tv = (TextView) root_view.findViewById(R.id.fusion_draft_name_tv);
            update_time_tv = (TextView) root_view.findViewById(R.id.update_time_tv);
            publish_author_tv = (TextView) root_view.findViewById(R.id.publish_author_tv);
            update_time_tv = (TextView) root_view.findViewById(R.id.update_time_tv);
            view_zw = (View) root_view.findViewById(R.id.view_zw);
            file_size_tv = (TextView) root_view.findViewById(R.id.file_size_tv);
        }

        public FusionResourceDTO getMsMediaInfo() {
            return msMediaInfo;
        }

        public void setMsMediaInfo(FusionResourceDTO msMediaInfo) {
            this.msMediaInfo = msMediaInfo;
        }
    }

}
