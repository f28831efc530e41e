/*
 * RecyclerView adapter for the activity list. Each row's category picks its layout: 0 gives the
 * common layout, 1 gives the parent layout with a thumbnail. Each row hosts a horizontal nested
 * RecyclerView of recommended videos driven by Activity_SubAdapter. Row taps go to an outside
 * OnItemClickListener. Video taps come back through onItemClick(view, position, parentPosition),
 * which picks a window of videos and opens VideoDetailActivity. setList replaces the backing list,
 * while addList appends to it in place.
 */
package com.veltatix.home.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.detail.VideoDetailLoadMoreModel;
import com.veltatix.home.activity.model.ActivityItem;
import com.veltatix.home.activity.model.RecommendVideo;
import com.veltatix.util.DateFormat;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Activity_SubAdapter.OnItemClickListener {
    public static final int COMMON_VIEWTYPE = 0;//适配viewType
    public static final int PARENT_VIEWTYPE = 1;//适配viewType
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts as an empty ArrayList; setList stores the caller's list object itself, and
     * getItemCount treats null as 0.
     */
    private List<ActivityItem> list;
    private OnItemClickListener mOnItemClickListener;//点击事件监听

    public void setmOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setList(List<ActivityItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<ActivityItem> getList() {
        return this.list;
    }

    public void addList(List<ActivityItem> list) {
        // Appends into whatever list object is held, so after setList the caller's own list grows
        // too.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public ActivityAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        list = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolderByViewType(viewType, parent);
    }

    //根据viewType加载布局文件，返回对应不同的ViewHolder
    private RecyclerView.ViewHolder getViewHolderByViewType(int viewType, ViewGroup parent) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case COMMON_VIEWTYPE:
                view = mLayoutInflater.inflate(R.layout.common_activity_item, parent, false);
                viewHolder = new Common_ViewHolder(view);
                break;
            case PARENT_VIEWTYPE:
                view = mLayoutInflater.inflate(R.layout.parent_activity_item, parent, false);
                viewHolder = new Parent_ViewHolder(view);
                break;
            // A viewType other than 0 or 1 falls through here and leaves the holder null.
            default:
        }
        return viewHolder;
    }

    //此方法会在onCreateViewHolder之前运行，返回布局文件的loadType
    @Override
    public int getItemViewType(int position) {
        // The row's category is returned directly as the view type; -1 is returned only when the
        // list is empty.
        int viewType = -1;
        if (list != null && list.size() > 0) {
            viewType = list.get(position).category;
        }
        return viewType;
    }

    //为ViewHolder绑定对应的数据
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ActivityItem activityItem = list.get(position);
        String name = activityItem.name;
        String endTime = activityItem.endTime;
        // Every holder can be cast to Common_ViewHolder because Parent_ViewHolder extends it, so
        // the shared views are bound for both layouts.
        Common_ViewHolder common_viewHolder = (Common_ViewHolder) holder;
        common_viewHolder.activity_name.setText(name);
        boolean isExpired = DateFormat.isExpired(endTime);
        // Rows not yet past endTime show 进行中 (in progress); expired rows show empty text.
        common_viewHolder.activity_state.setText(isExpired ? "" : "进行中");
        // Each bind creates a fresh horizontal layout manager and sub-adapter for the nested video
        // strip.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        common_viewHolder.activity_video.setLayoutManager(linearLayoutManager);
        // Bit 8 of flag controls the award icon: cleared hides it, set shows it.
        if ((activityItem.flag & 8) == 0) {//隐藏奖杯标识
            common_viewHolder.activity_award.setVisibility(View.GONE);
        } else {
            common_viewHolder.activity_award.setVisibility(View.VISIBLE);
        }
        if (getItemViewType(position) == COMMON_VIEWTYPE) {
            // Common rows use a fixed 140dp width for each video.
            int itemWidth = DensityUtils.dp2px(mContext, 140);
            Activity_SubAdapter activity_subAdapter = new Activity_SubAdapter(mContext, itemWidth);
            activity_subAdapter.setData(activityItem.recommendVideoList);
            common_viewHolder.activity_video.setAdapter(activity_subAdapter);
            // The row position is passed in so that taps in the sub-adapter report which parent
            // row they belong to.
            activity_subAdapter.setmOnItemClickListener(this, position);
            common_viewHolder.click_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
        } else {
            // Parent rows fit five videos across the screen: screen width minus six 5dp gaps,
            // divided by 5. For example, 1080 px at density 3 gives (1080 - 90) / 5 = 198 px.
            int itemWidth = (DisplayMetricsUtils.getScreenWidth(mContext) - 6 * DensityUtils.dp2px(mContext, 5)) / 5;
            Activity_SubAdapter activity_subAdapter = new Activity_SubAdapter(mContext, itemWidth);
            activity_subAdapter.setData((activityItem.recommendVideoList));
            common_viewHolder.activity_video.setAdapter(activity_subAdapter);
            activity_subAdapter.setmOnItemClickListener(this, position);
            // This cast holds only for category 1, since that is the only type that creates a
            // Parent_ViewHolder.
            Parent_ViewHolder parent_viewHolder = (Parent_ViewHolder) holder;
            MSImageLoader.displayRoundImage(activityItem.displayUrl, parent_viewHolder.activity_thumb,
                    DensityUtils.dp2px(mContext, 5), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
            parent_viewHolder.click_fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    //返回列表list的长度
    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Views shared by both layouts; parent_activity_item must also contain these ids, because
     * Parent_ViewHolder runs this constructor.
     */
    class Common_ViewHolder extends RecyclerView.ViewHolder {
        public ImageView activity_award;
        public TextView activity_name;
        public TextView activity_state;
        public RecyclerView activity_video;
        public View view;
        public RelativeLayout click_rl;

        public Common_ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            activity_award = (ImageView) itemView.findViewById(R.id.activity_award);
            activity_name = (TextView) itemView.findViewById(R.id.activity_name);
            activity_state = (TextView) itemView.findViewById(R.id.activity_state);
            activity_video = (RecyclerView) itemView.findViewById(R.id.activity_video);
            click_rl = (RelativeLayout) itemView.findViewById(R.id.click_rl);
        }
    }

    /**
     * Adds the thumbnail and the frame that takes row taps in the parent layout.
     */
    class Parent_ViewHolder extends Common_ViewHolder {
        public ImageView activity_thumb;
        public FrameLayout click_fl;

        public Parent_ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            activity_thumb = (ImageView) itemView.findViewById(R.id.activity_thumb);
            click_fl = (FrameLayout) itemView.findViewById(R.id.click_fl);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    //子适配器传递的点击事件，打开视频详情页
    @Override
    public void onItemClick(View view, int position, int parentPosition) {
        //点击子适配器中的需要截取当前某一项Object
        ActivityItem currActivityItem = getList().get(parentPosition);
        String activityId = currActivityItem.id;
        //类型为0时，id置为三方id
        if (currActivityItem.category == 0) {
            activityId = currActivityItem.sanActivityId;
        }

        List<RecommendVideo> recommendVideoList = currActivityItem.recommendVideoList;

        //需要判断子适配器中的list长度，防止点击子适配器单项时数组越界异常
        if (recommendVideoList != null && recommendVideoList.size() >= position + 1) {
            // Converts the whole video list first; it is re-converted below only when trimming is
            // needed.
            List<IDetailReq> videoListResult = VideoDetailLoadMoreModel.changeToString(recommendVideoList);
            if (videoListResult.size() > 0) {
                // Lists over 30 are cut to the range from position - 15 up to position + 15,
                // clamped to the list bounds. For example, with 50 videos and position 40, start
                // is 25 and end is clamped from 55 to 50, giving 25 videos.
                if (videoListResult.size() > 30) {
                    int endPoint = position + 15;
                    int maxSize = videoListResult.size();
                    if (endPoint > maxSize) {
                        endPoint = maxSize;
                    }
                    int startPoint = position - 15;
                    if (startPoint < 0) {
                        startPoint = 0;
                    }
                    videoListResult = VideoDetailLoadMoreModel.changeToString(recommendVideoList.subList(startPoint, endPoint));
                }
                // endId comes from the last video of the full list, not of the trimmed window.
                String endId = currActivityItem.recommendVideoList.get(currActivityItem.recommendVideoList.size() - 1).assetId;
                // The clicked video is looked up in the full list by position, then passed with
                // the window, the ACTIVITY_HOT source, endId and the activity id.
                VideoDetailActivity.startActivity(mContext, videoListResult, recommendVideoList.get(position).getAssetId(),
                        VideoDetailActivity.ACTIVITY_HOT, endId, activityId);
            }
        }
    }
}
