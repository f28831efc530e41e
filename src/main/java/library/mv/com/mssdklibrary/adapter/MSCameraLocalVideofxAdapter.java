/*
 * Maps a list of video effect ids to display entries and shows them as a row of text labels, with
 * one entry highlighted at a time. The constructor builds the entries once. onBindViewHolder
 * colours each label by comparing its position with selectFx. The highlight moves in three ways: a
 * tap, which also notifies the registered listener, or the two stepping methods, which wrap around
 * the ends and return the newly highlighted entry. Every change calls notifyDataSetChanged so all
 * rows are redrawn against the new selectFx.
 */
package library.mv.com.mssdklibrary.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.VideoFxInfo;

public class MSCameraLocalVideofxAdapter extends RecyclerView.Adapter {
    private List<String> list;
    /**
     * One display entry per id in list, in the same order. getItemCount counts list while lookups
     * read this list, so the two agree only while the passed list keeps its size.
     */
    private List<VideoFxInfo> videoFxInfos = new ArrayList<>();
    private Context context;
    /**
     * Position of the highlighted entry; starting at 1 means the second entry is highlighted
     * before any tap or step.
     */
    private int selectFx = 1;
    private OnItemClickListener mOnItemClickListener;

    public List<VideoFxInfo> getVideoFxInfos() {
        return videoFxInfos;
    }

    public MSCameraLocalVideofxAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
        changeName(list);
    }

    /**
     * Turns each id into a VideoFxInfo holding the id and a display name. Any id outside the ten
     * matched ones gets the fallback name, so the result always has one entry per input id. A null
     * entry in the list would throw at equals.
     */
    private void changeName(List<String> list) {
        videoFxInfos.clear();
        for (String fxName : list) {
            VideoFxInfo videoFxInfo = new VideoFxInfo();
            if (fxName.equals("Sage")) { //清新
                videoFxInfo.setName("清新");
            } else if (fxName.equals("Maid")) {//自然
                videoFxInfo.setName("自然");
            } else if (fxName.equals("Mace")) { //冷调
                videoFxInfo.setName("冷调");
            } else if (fxName.equals("Lace")) { //温暖
                videoFxInfo.setName("温暖");
            } else if (fxName.equals("Mall")) {//阳光
                videoFxInfo.setName("阳光");
            } else if (fxName.equals("Sap")) { //鲜艳
                videoFxInfo.setName("鲜艳");
            } else if (fxName.equals("Sara")) { //蓝调
                videoFxInfo.setName("蓝调");
            } else if (fxName.equals("Pinky")) {//唯美
                videoFxInfo.setName("唯美");
            } else if (fxName.equals("Sweet")) {//甜恬
                videoFxInfo.setName("甜恬");
            } else if (fxName.equals("Fresh")) {//夏天
                videoFxInfo.setName("夏天");
            } else {
                videoFxInfo.setName("无");
            }
            videoFxInfo.setId(fxName);
            videoFxInfos.add(videoFxInfo);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_rv_videofx, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // The selected row gets the white colour resource and every other row the second
            // colour resource.
            myViewHolder.tv_rv_video.setTextColor(position == selectFx ? context.getResources().getColor(R.color.white)
                                                          : context.getResources().getColor(R.color.c_80FFFFFF));
            myViewHolder.tv_rv_video.setText(videoFxInfos.get(position).getName());
            myViewHolder.tv_rv_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time; notifyDataSetChanged rebinds
                    // every row, which clears the old highlight and recreates each listener with a
                    // current position.
                    selectFx = position;
                    notifyDataSetChanged();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_rv_video;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_rv_video = itemView.findViewById(R.id.tv_rv_video);
        }
    }

    /**
     * Steps the selection one entry back and wraps from the first to the last: with three entries
     * and selectFx at 0 it becomes -1, then 2. The method redraws and returns the new entry
     * without calling the click listener.
     */
    public VideoFxInfo getNextVideoFx() {
        selectFx = selectFx - 1;
        if (selectFx < 0) {
            selectFx = list.size() -1;
        }
        notifyDataSetChanged();
        return videoFxInfos.get(selectFx);
    }

    /**
     * Steps the selection one entry forward and wraps past the end: with three entries and
     * selectFx at 2 it becomes 3, then 0. The method redraws and returns that entry.
     */
    public VideoFxInfo getLastVideoFx() {
        selectFx = selectFx + 1;
        if (selectFx > videoFxInfos.size() - 1) {
            selectFx = 0;
        }
        notifyDataSetChanged();
        return videoFxInfos.get(selectFx);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }
}
