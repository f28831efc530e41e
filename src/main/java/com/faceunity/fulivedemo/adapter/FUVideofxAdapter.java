/*
 * Adapter listing video filter ids, with one selected index highlighted. The constructor turns
 * each id into a `VideoFxInfo` with a display name and icon, kept in a list parallel to the ids by
 * index. Clicking a row makes it the selection, redraws all rows and tells the listener. The step
 * methods move the selection down or up with wraparound and return the newly selected info.
 */
package com.faceunity.fulivedemo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.faceunity.fulivedemo.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.domain.VideoFxInfo;

/**
 * 视频滤镜
 */

public class FUVideofxAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The selection index applies to both lists and starts on the second entry.
     */
    private int selectFx = 1;
    private List<String> list;
    private OnItemClickListener mOnItemClickListener;
    private List<VideoFxInfo> videoFxInfos = new ArrayList<>();

    public FUVideofxAdapter(Context context, List<String> videoFxs) {
        this.context = context;
        this.list = videoFxs;
        // `videoFxInfos` is built once here, while `getItemCount` reads the id list.
        changeName(videoFxs);

    }

    /**
     * Known ids get a fixed name and icon: for example, "tokyo" becomes 东京 with the tokyo icon.
     * Any other id falls back to 无 with the no-filter icon, and the raw id is always kept as the
     * info's id.
     */
    private void changeName(List<String> videoFxs) {
        videoFxInfos.clear();
        for (String name : videoFxs) {
            VideoFxInfo videoFxInfo = new VideoFxInfo();
            if (name.equals("origin")) {
                videoFxInfo.setName("初识");
                videoFxInfo.setIcon(R.mipmap.ms_origin1);
            } else if (name.equals("delta")) {
                videoFxInfo.setName("三角洲");
                videoFxInfo.setIcon(R.mipmap.delta);
            } else if (name.equals("electric")) {
                videoFxInfo.setName("青春");
                videoFxInfo.setIcon(R.mipmap.electric);
            } else if (name.equals("slowlived")) {
                videoFxInfo.setName("暖暖");
                videoFxInfo.setIcon(R.mipmap.slowlived);
            } else if (name.equals("tokyo")) {
                videoFxInfo.setName("东京");
                videoFxInfo.setIcon(R.mipmap.tokyo);
            } else if (name.equals("warm")) {
                videoFxInfo.setName("阳光");
                videoFxInfo.setIcon(R.mipmap.warm);
            } else {
                videoFxInfo.setName("无");
                videoFxInfo.setIcon(R.mipmap.no_videofx);
            }
            videoFxInfo.setId(name);
            videoFxInfos.add(videoFxInfo);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context)
                .inflate(library.mv.com.mssdklibrary.R.layout.item_rv_videofx, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FUVideofxAdapter.MyViewHolder) {
            MyViewHolder viewHolder = ((MyViewHolder) holder);
            // The selected row gets white text and a visible check image, and the other rows use
            // the `c_80FFFFFF` color resource.
            viewHolder.tv_rv_video.setTextColor(position == selectFx ?
                    context.getResources().getColor(library.mv.com.mssdklibrary.R.color.white) : context.getResources().getColor(library.mv.com.mssdklibrary.R.color.c_80FFFFFF));
            viewHolder.iv_rv_videofx_select.setVisibility(position == selectFx ? View.VISIBLE : View.GONE);
            viewHolder.tv_rv_video.setText(videoFxInfos.get(position).getName());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // `position` is captured at bind time. A full refresh moves the highlight
                    // because every row compares itself with the new `selectFx`.
                    selectFx = position;
                    notifyDataSetChanged();

                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }

                }
            });
            viewHolder.civ_videofx_icon.setImageResource(videoFxInfos.get(position).getIcon());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int tag);
    }


    private class MyViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView tv_rv_video;
        private CircleImageView civ_videofx_icon;
        private ImageView iv_rv_videofx_select;

        public MyViewHolder(View view) {
            super(view);
            itemView = view;
            tv_rv_video = (TextView) view.findViewById(library.mv.com.mssdklibrary.R.id.tv_rv_video);
            civ_videofx_icon = (CircleImageView) view.findViewById(library.mv.com.mssdklibrary.R.id.civ_videofx_icon);
            iv_rv_videofx_select = (ImageView) view.findViewById(library.mv.com.mssdklibrary.R.id.iv_rv_videofx_select);
        }
    }

    public VideoFxInfo getNextVideoFx() {
        // The index moves down and wraps from 0 to the last entry, so with 7 filters 0 becomes 6.
        selectFx--;
        if (selectFx < 0) {
            selectFx = list.size() - 1;
        }
        notifyDataSetChanged();
        return videoFxInfos.get(selectFx);
    }

    public VideoFxInfo getLastVideoFx() {
        // The index moves up and wraps past the last entry, so with 7 filters 6 becomes 0.
        selectFx++;
        if (selectFx > videoFxInfos.size() - 1) {
            selectFx = 0;
        }
        notifyDataSetChanged();
        return videoFxInfos.get(selectFx);
    }

    public VideoFxInfo getVideoFx() {
        return videoFxInfos.get(selectFx);
    }

}
