/*
 * Builds a home feed from a few pre-built header views, one HomeActiveItemView row for each
 * HomeRecommendItem, and a footer row whose button posts a HotClickEvent on EventBus. getItemCount
 * stores the row total in size, and getItemViewType and onBindViewHolder read it to find the last
 * two rows, so the count must be taken before those two run. Binding a data row adds its holder
 * and its asset id to static collections shared by all instances. A follow toggle from a row
 * updates the matching item, posts a RelationshipEvent and redraws every row.
 */
package com.ms.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.soltevio.video360.R;
import com.veltatix.event.HotClickEvent;
import com.veltatix.follow.FollowTextView;
import com.veltatix.follow.event.RelationshipEvent;
import com.veltatix.follow.status.ToggleResp;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.ms.app.dto.HomeRecommendItem;
import com.ms.app.view.HomeActiveItemView;
import com.ms.app.view.HomeNullView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页数据适配器
 */

public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onCreateViewHolder switches on these values, and getItemViewType returns them; any value it
     * does not match gets a HomeActiveItemView row.
     */
    private static final int Type_Banner = 0; //轮播图
    private static final int Type_Recommend = 2; // 推荐
    private static final int Type_Ficker = 1; //最新作品
    private static final int Type_Active = 3; //普通布局
    private static final int Type_Null = 4; //空白布局
    private static final int Type_To_Hot = 5; //去看热门
    private static final int Type_Enterprise = 6; //企业入口
    private static final int Type_Vlog = 7; //vlog
    private static final int Type_AD = 8; //广告
    private static final int Type_Interested = 9; //可能感兴趣

    /**
     * bindData adds an id to homeShowSet only while this set lacks it, so ids in here are never
     * recorded again.
     */
    public static Set<String> homeShowUpdatedSet = new HashSet<>(); //数据刷新后已显示的id
    /**
     * A list rather than a set, but bindData checks contains before adding, so it adds no
     * duplicate ids.
     */
    public static List<String> homeShowSet = new ArrayList<>(); // 已显示的id
    /**
     * bindData adds every data-row holder it binds; nothing in this adapter removes them.
     */
    public static Set<MyViewHolder> holders = new HashSet<>();

    private List<HomeRecommendItem> dataList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private View mBannerView, mFickerView, mRecommendView, mVlogView;
    private View mInterestedView;
    private View mEnterpriseView;
    private View mNullView;
    /**
     * Last total from getItemCount. With data present, size - 2 is the interested row and size - 1
     * is the footer.
     */
    private int size;

    /**
     * The items are copied into the adapter's own list, so later edits to the caller's list do not
     * show; a null list leaves it empty. Each header view is kept as given. mNullView stays null
     * until setNullView is called.
     */
    public HomePageAdapter(Context context, View bannerView, View fickerView,
                           View recommendView, View vlogView,
                           View interestedView,
                           List<HomeRecommendItem> list) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        mBannerView = bannerView;
        mFickerView = fickerView;
        mRecommendView = recommendView;
        mVlogView = vlogView;
        mInterestedView = interestedView;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types wrap the one view instance passed in instead of inflating a new one.
        if (viewType == Type_Banner) {
            return new Holder(mBannerView);
        } else if (viewType == Type_Ficker) {
            return new Holder(mFickerView);
        } else if (viewType == Type_Recommend) {
            return new Holder(mRecommendView);
        } else if (viewType == Type_Null) {
            return new Holder(mNullView);
        } else if (viewType == Type_Interested) {
            return new Holder(mInterestedView);
        } else if (viewType == Type_To_Hot) {
            // The footer is inflated fresh from its layout, attached to nothing until RecyclerView
            // adds it.
            View view = mLayoutInflater.inflate(R.layout.home_recommend_more, parent, false);
            return new ToHotHolder(view);
        } else  {
            return new MyViewHolder(new HomeActiveItemView(mContext,13));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With data, rows 0, 1 and 3 are headers, so data is read around them. Example with 5
        // items and four non-null headers: size is 10, row 2 shows item 0, rows 4 to 7 show items
        // 1 to 4, row 8 is interested and row 9 is the footer. The casts rely on getItemViewType
        // giving these rows Type_Active.
        if (!dataList.isEmpty()) {
            // Row 2 holds the first item and sets its last-line flag before it is bound.
            if (position == 2) {
                HomeRecommendItem dto = dataList.get(position - 2);
                dto.setShowLastLine(true);
                bindData((MyViewHolder) holder, dto);
            } else if(position > 3 && position < size - 2){
                HomeRecommendItem dto = dataList.get(position - 3);
                bindData((MyViewHolder) holder, dto);
            }
        }
        // The footer gets its click listener only when it is the last row; each bind sets a new
        // listener.
        if (position == size - 1 && holder instanceof ToHotHolder) {
            ((ToHotHolder) holder).tv_go_hot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HotClickEvent hotClickEvent = new HotClickEvent();
                    EventBus.getDefault().post(hotClickEvent);
                }
            });
        }
    }

    /**
     * Records the holder and the item's id, then hands the item to the row view and sets a new
     * follow callback. Any earlier callback on that view is replaced.
     */
    private void bindData(final MyViewHolder holder, final HomeRecommendItem dto) {
        holders.add(holder);
        // Both branches reduce to "the id is not in homeShowUpdatedSet", because an empty set
        // contains nothing. Example: with updated set {a}, id a is skipped and id b is appended
        // once.
        if (homeShowUpdatedSet.size() > 0 && !homeShowUpdatedSet.contains(dto.getAsset_id())
                ||
                homeShowUpdatedSet.size() == 0) {
            if (!homeShowSet.contains(dto.getAsset_id())) {
                homeShowSet.add(dto.getAsset_id());
            }
        }
        holder.itemView.bindData(dto);
        holder.itemView.setCallBack(new IToggleCallBack() {
            @Override
            public void toggle(ToggleResp toggleResp, String user_id) {
                // getMatch looks the user up in dataList. When it returns null, only the event is
                // posted.
                HomeRecommendItem item = FollowTextView.getMatch(dataList, user_id);
                if (item != null) {
                    item.setRelationship(toggleResp.relationship);
                }
                RelationshipEvent event = new RelationshipEvent();
                event.setUser_id(user_id);
                event.setRelationship(toggleResp.relationship);
                EventBus.getDefault().post(event);
                // Redraws all rows, which runs bindData again for the visible data rows.
                notifyDataSetChanged();
            }

            @Override
            public void fail() {

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is data rows, plus one row per non-null header view (the null view only while
        // there is no data; the vlog view gets no row), plus one for the hot-page footer.
        size = dataList.size()
                + (mBannerView == null ? 0 : 1)
                + (mEnterpriseView == null ? 0 : 1)
                + (mInterestedView == null ? 0 : 1)
                + (mFickerView == null ? 0 : 1)
                + (mRecommendView == null ? 0 : 1)
                + (mNullView == null || !dataList.isEmpty() ? 0 : 1)
                + 1;
        // Stored in size before returning, so the type and bind lookups use this total.
        return size;
    }


    @Override
    public int getItemViewType(int position) {
        // The position checks run in order, so row 3 is recommend even when it would also be size
        // - 2.
        int type = 0;
        // With no data: 0 is banner, 1 is ficker, 2 and 3 depend on mNullView, 4 is interested,
        // and the rest are the footer. Example with a null view and four headers: size 6 gives
        // banner, ficker, null, recommend, interested, footer.
        if (dataList.size() == 0) {
            if (0 == position) {
                type = Type_Banner;
            } else if (position == 1) {
                type = Type_Ficker;
            } else if (position == 2) {
                if (mNullView == null) {
                    type = Type_Recommend;
                } else {
                    type = Type_Null;
                }
            } else if (position == 3){
                if (mNullView == null) {
                    type = Type_To_Hot;
                } else {
                    type = Type_Recommend;
                }
            } else if (position == 4) {
                type = Type_Interested;
            } else {
                type = Type_To_Hot;
            }
        } else {
            // Example with one item: size 6 gives banner, ficker, active (item 0), recommend,
            // interested, footer.
            if (0 == position) {
                type = Type_Banner;
            } else if (position == 1) {
                type = Type_Ficker;
            } else if (position == 3) {
                type = Type_Recommend;
            } else if (position == size - 2) {
                type = Type_Interested;
            } else if (position ==  size - 1) {
                type = Type_To_Hot;
            }else {
                type = Type_Active;
            }
        }
        return type;
    }

    /**
     * A null or empty list is ignored, so the current items stay and this method cannot clear
     * them.
     */
    public void setDataList(List<HomeRecommendItem> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made to it redraw nothing until a notify
     * call.
     */
    public List<HomeRecommendItem> getDatas() {
        return dataList;
    }

    /**
     * The null view is counted only while dataList is empty. Nothing is redrawn here, so a notify
     * call is needed before it shows.
     */
    public void setNullView(HomeNullView mNullView) {
        this.mNullView = mNullView;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{


        /**
         * The drawable and the running flag are only stored here and read back through the
         * accessors below.
         */
        public GlideDrawable glideDrawable;
        public boolean isRunning;

        public GlideDrawable getGlideDrawable() {
            return glideDrawable;
        }

        public void setGlideDrawable(GlideDrawable glideDrawable) {
            this.glideDrawable = glideDrawable;
        }

        public boolean isRunning() {
            return isRunning;
        }

        public void setRunning(boolean running) {
            isRunning = running;
        }

        /**
         * A field typed as HomeActiveItemView, alongside ViewHolder's own itemView, so bindData
         * can call the row view's methods without a cast.
         */
        public HomeActiveItemView itemView;
        public MyViewHolder(HomeActiveItemView view) {
            super(view);
            this.itemView = view;
        }
    }

    class ADHolder extends RecyclerView.ViewHolder {
        /**
         * The cast requires the bannerContainer id to name a FrameLayout in the given view.
         */
        FrameLayout bannerContainer;

        public ADHolder(View itemView) {
            super(itemView);
            bannerContainer = (FrameLayout) itemView.findViewById(R.id.bannerContainer);
        }
    }

    /**
     * Wraps a pre-built header view; onBindViewHolder writes nothing into it.
     */
    public class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }
    }

    class ToHotHolder extends RecyclerView.ViewHolder {
        /**
         * tv_go_hot and bannerContainer are looked up in the inflated home_recommend_more layout.
         */
        TextView tv_go_hot;
        FrameLayout bannerContainer;

        public ToHotHolder(View itemView) {
            super(itemView);
            tv_go_hot = (TextView) itemView.findViewById(R.id.tv_go_hot);
            bannerContainer = (FrameLayout) itemView.findViewById(R.id.bannerContainer);
        }
    }
}
