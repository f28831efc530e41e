/*
 * Lists search-result events. Each row shows a name wrapped in '#', an optional description and a
 * horizontal strip of recommended videos fed by a SearchSubAdapter. Items with category 1 use a
 * larger layout with a rounded thumbnail and a strip sized to fit five videos across the screen;
 * all others use a fixed 120dp video width. Taps on a row's click area go to the external
 * OnItemClickListener with the row position, while taps on a video come back through onItemClick,
 * which builds a window of asset ids and opens VideoDetailActivity.
 */
package ms.com.main.library.search.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.detail.VideoDetailLoadMoreModel;
import com.veltatix.search.model.RecommendVideoList;
import com.veltatix.search.model.SearchEventItem;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;

import java.util.ArrayList;
import java.util.List;

import ms.com.main.library.R;
import ms.com.main.library.search.view.SearchSpaceItemDecoration2;

public class SearchResultEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>implements SearchSubAdapter.OnItemClickListener{
    private List<SearchEventItem> list;
    private LayoutInflater mLayoutInflater;
    /**
     * getViewHolderByViewType builds a holder only for these two values. getItemViewType maps
     * category 1 to PARENT_VIEWTYPE and any other category to COMMON_VIEWTYPE; an empty list maps to -1.
     */
    public static final int COMMON_VIEWTYPE = 0;
    public static final int PARENT_VIEWTYPE = 1;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    /**
     * Called by a row's SearchSubAdapter: extraPosition is the row index into getList(), and
     * position is the video's index in that row's recommend_video_list. Nothing opens if the list
     * is null or shorter than position + 1, or if converting it yields no ids.
     */
    @Override
    public void onItemClick(View view, int position,int extraPosition) {
        SearchEventItem go2DetailActivityData = getList().get(extraPosition);
        String activityId =""+go2DetailActivityData.id;
        int activeCategory = go2DetailActivityData.category;
        List<RecommendVideoList> recommend_video_list = go2DetailActivityData.recommend_video_list;
        if(recommend_video_list != null && recommend_video_list.size()>= position +1 ) {
            List<IDetailReq> assetIdList = VideoDetailLoadMoreModel.changeToString(recommend_video_list);
            if(assetIdList.size()>0){
                if (assetIdList.size() > 30) {//超过30条时，只取点击位置前后各15条数据
                    // The window is [position - 15, position + 15) clipped to the list: with 40
                    // ids and position 30, end = 40 and start = 15, giving 25 ids; with position
                    // 5, start = 0 and end = 20.
                    int end = position + 15 > assetIdList.size() ? assetIdList.size() : position + 15;
                    int start = position - 15 < 0 ? 0 : position - 15;
                    assetIdList = VideoDetailLoadMoreModel.changeToString(recommend_video_list.subList(start, end));
                }
                // The clicked asset id and the last asset id are read from the full
                // recommend_video_list, not from the window, and are passed together with the
                // event id as a string.
                VideoDetailActivity.startActivity(mContext, assetIdList, recommend_video_list.get(position).getAssetId(), 9, go2DetailActivityData.recommend_video_list.get(go2DetailActivityData.recommend_video_list.size()-1).asset_id, activityId);
            }
        }
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * No notify call is made here, so the view shows the new list only after the adapter is
     * refreshed.
     */
    public void setList(List<SearchEventItem> list) {
        this.list = list;
    }

    public List<SearchEventItem> getList() {
        return list;
    }

    public SearchResultEventAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        // Starts with an empty list so getItemCount and binding work before setList is called.
        list=new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolderByViewType(viewType, parent);
    }

    @Override
    public int getItemViewType(int position) {
        // The -1 branch applies only to a null or empty list, when getItemCount returns 0 and no
        // row asks for a type.
        if (list != null && list.size() > 0) {
            if(list.get(position).category == PARENT_VIEWTYPE){
                return PARENT_VIEWTYPE;
            }else{
                return COMMON_VIEWTYPE;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchEventItem tmpEventItem = list.get(position);
        // Every holder is cast to Common_ViewHolder; this holds for both types because
        // Parent_ViewHolder extends it and reuses its name, description and video strip.
        Common_ViewHolder common_viewHolder = (Common_ViewHolder) holder;
        common_viewHolder.activity_name.setText("#"+tmpEventItem.name+"#");
        // An empty or null description hides the text view; otherwise it is set VISIBLE again
        // because a recycled holder may have been hidden.
        if(TextUtils.isEmpty(tmpEventItem.desc)){
            common_viewHolder.activity_desc_tv.setVisibility(View.GONE);
        }else {
            common_viewHolder.activity_desc_tv.setVisibility(View.VISIBLE);
            common_viewHolder.activity_desc_tv.setText(""+tmpEventItem.desc);
        }
        if (getItemViewType(position)==COMMON_VIEWTYPE){
            // A new sub-adapter is built on each bind and told this row's position, which comes
            // back to onItemClick as extraPosition.
            SearchSubAdapter recommendVideoListAdapter = new SearchSubAdapter(mContext,DensityUtils.dp2px(mContext, 120));
            recommendVideoListAdapter.setData(tmpEventItem.recommend_video_list);
            common_viewHolder.activity_video.setAdapter(recommendVideoListAdapter);
            recommendVideoListAdapter.setmOnItemClickListener(this,position);
            common_viewHolder.click_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     if(mOnItemClickListener != null){
                         mOnItemClickListener.onItemClick(view,position);
                     }
                }
            });
        }else{
            int dp5 = DensityUtils.dp2px(mContext,5);
            // Five videos with six 5dp gaps across the screen: for a 1080px width and 15px per
            // 5dp, (1080 - 90) / 5 = 198px each.
            int Video_width = (DisplayMetricsUtils.getScreenWidth(mContext)-dp5 *6)/5;//视频宽度
            SearchSubAdapter recommendVideoListAdapter = new SearchSubAdapter(mContext, Video_width);
            recommendVideoListAdapter.setData(tmpEventItem.recommend_video_list);
            common_viewHolder.activity_video.setAdapter(recommendVideoListAdapter);
            recommendVideoListAdapter.setmOnItemClickListener(this,position);
            Parent_ViewHolder parent_viewHolder = (Parent_ViewHolder) holder;
            MSImageLoader.displayRoundImage(tmpEventItem.display_image_url ,parent_viewHolder.activity_thumb,DensityUtils.dp2px(mContext,5), R.drawable.err_ea_round_bg , R.drawable.err_ea_round_bg);
            parent_viewHolder.click_fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener != null){
                        mOnItemClickListener.onItemClick(v,position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Returns null for any view type other than the two constants.
     */
    private RecyclerView.ViewHolder getViewHolderByViewType(int viewType, ViewGroup parent) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        switch (viewType) {
            case COMMON_VIEWTYPE: {
                view = mLayoutInflater.inflate(R.layout.item_search_event, parent, false);
                viewHolder = new Common_ViewHolder(view);
                break;
            }
            case PARENT_VIEWTYPE: {
                view = mLayoutInflater.inflate(R.layout.parent_activity_item, parent, false);
                viewHolder = new Parent_ViewHolder(view);
                break;
            }

        }
        return viewHolder;
    }

    class Common_ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView activity_award;
        public TextView activity_name;
        public TextView activity_desc_tv;
        public RecyclerView activity_video;
        public RelativeLayout click_rl;

        public Common_ViewHolder(View view) {
            super(view);
            this.view = view;
            activity_award = (ImageView) view.findViewById(R.id.activity_award);
            activity_name = (TextView) view.findViewById(R.id.activity_name);
            activity_desc_tv = (TextView) view.findViewById(R.id.activity_desc_tv);
            activity_video = (RecyclerView) view.findViewById(R.id.activity_video);
            click_rl = (RelativeLayout) view.findViewById(R.id.click_rl);
            // The layout manager and spacing decoration are set once per holder here, so rebinding
            // a recycled holder does not stack decorations.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            SearchSpaceItemDecoration2 spaceItemDecoration = new SearchSpaceItemDecoration2(DensityUtils.dp2px(mContext,5),DensityUtils.dp2px(mContext,15));
            activity_video.addItemDecoration(spaceItemDecoration);
            activity_video.setLayoutManager(layoutManager);
        }
    }

    /**
     * Inherits the common views, so the parent layout has to contain their ids as well; it adds
     * the thumbnail and its own click area.
     */
    class Parent_ViewHolder extends Common_ViewHolder {
        public ImageView activity_thumb;
        public FrameLayout click_fl;
        public Parent_ViewHolder(View view) {
            super(view);
            this.view = view;
            activity_thumb = (ImageView) view.findViewById(R.id.activity_thumb);
            click_fl = (FrameLayout) view.findViewById(R.id.click_fl);
        }
    }

    /**
     * Receives a row's view and adapter position when that row's click area is tapped.
     */
    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }
}
