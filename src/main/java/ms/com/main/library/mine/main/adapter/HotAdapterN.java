/*
 * Binds the hot-feed list in a RecyclerView: each HotViewItem is laid out in one of two equal
 * columns, and its view type comes from whether it is a placeholder, its show type and its asset
 * flags. getMSItemViewType picks the type code. onCreate inflates one of four layouts and sizes it
 * from the column width. onBind fills in text, images and click handlers, records exposure in a
 * static map, and sends activity taps to the click callback or the local detail page with an
 * analytics event. refreshData and addData keep the inherited mDatas and the local datas list in
 * step. When messaged, a main-thread Handler drains the lazy-load cache, but only while the list
 * is not settling.
 */
package ms.com.main.library.mine.main.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.home.activity.CommonActivityDetailActvity;
import com.veltatix.home.hot.HotViewItem;
import com.veltatix.personal.MinePageActivity;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.user.UserInfo;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.MSUtils;
import com.veltatix.util.MsUtils;
import com.veltatix.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ms.com.main.library.R;
import ms.com.main.library.mine.interfaces.IHotClickCallBack;

/**
 * 热门页adapter
 */

public class HotAdapterN extends BaseRecyclerAdapter<Object> {

    /**
     * View-type codes returned by getMSItemViewType. Video items use the small codes 1 to 5, so
     * these larger constants must stay distinct from those codes and from each other.
     */
    public static final int TYPE_VIDEO = 12;
    //3:4 活动类型
    public static final int TYPE_ACTIVITY_3 = 111;
    //9:16 活动类型
    public static final int TYPE_ACTIVITY_9 = 112;
    //ad类型
    public static final int HOT_AD = 19;
    public static final int ITEM_9_16_NULL = 115;//空的9,16
    public static final int ITEM_16_9_NULL = 116;//空

    /**
     * Static, so it is shared by every adapter instance. onBind only reads it, to skip asset ids
     * that are already present here.
     */
    public static HashMap<String, HotViewItem> hotShowUpdatedSet = new HashMap<>();
    /**
     * Static exposure record keyed by asset id. onBind adds each bound non-placeholder item whose
     * id is in neither map, and the first item seen for an id is the one kept.
     */
    public static HashMap<String, HotViewItem> hotShowSet = new HashMap<>();


    private Context mContext;
    /**
     * Read only by mHandler, to check the scroll state.
     */
    private RecyclerView mRecyclerView;
    /**
     * Optional. When it is null, activity-card taps only report the analytics event and video-item
     * taps do nothing; avatar and name taps work without it.
     */
    private IHotClickCallBack clickCallBack;

    /**
     * Polled by mHandler; loadData runs only when size() is above zero and the list is not
     * settling.
     */
    private HotLazyLoadCache lruLazyLoad = new HotLazyLoadCache();

    //列表不在惯性滑动时加载缓存，否则 16ms 后重试
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // SCROLL_STATE_SETTLING means a fling is still moving the list, so loading is put off.
            // A null mRecyclerView also takes the retry branch.
            if (mRecyclerView != null && mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_SETTLING) {
                if (lruLazyLoad.size() > 0) {
                    lruLazyLoad.loadData();
                }
            } else {
                // Removing every pending what-0 message before reposting keeps at most one retry
                // queued, so repeated calls do not stack up timers.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 16);
            }
        }
    };

    /**
     * Local copy of the items, kept alongside the inherited mDatas by refreshData and addData.
     */
    private List<HotViewItem> datas;
    /**
     * Column width in pixels. It is computed once in the constructor and used as every item's
     * width, and, scaled by a ratio, as its height.
     */
    private int width = 0;

    private LayoutInflater mLayoutInflater;


    public void setClickCallBack(IHotClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public HotAdapterN(Context context, RecyclerView mRecyclerView) {
        this.mRecyclerView = mRecyclerView;
        mContext = context;
        datas = new ArrayList<>();
        // Half of what remains after subtracting one 5dp gap from the screen width. For example, a
        // 1080px screen where dp2px(5) is 15 gives (1080 - 15) / 2 = 532 with integer division.
        width = (DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 5) * 1) / 2;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Chooses the layout by view type. Any code not matched here, including the video codes 1 to
     * 5, gets the standard hot item layout, which MyViewHolder sizes.
     */
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == HOT_AD) {
            View adView = mLayoutInflater.inflate(R.layout.item_main_ad, parent, false);
            //Calculate width and height for item of recyclerview
            ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
            // Inflating with the parent but without attaching gives the root view RecyclerView
            // layout params, so they can be read and resized. Height is width times 1200/800; a
            // width of 532 becomes 798.
            int height = this.width;
            height = (int) (height * (1200f / 800));
            layoutParams.height = height;
            layoutParams.width = this.width;
            adView.setLayoutParams(layoutParams);
            viewHolder = new ADViewHolder(adView);


        } else if (viewType == TYPE_ACTIVITY_3 || viewType == TYPE_ACTIVITY_9) {
            View inflate = mLayoutInflater.inflate(R.layout.item_main_activity, parent, false);
            viewHolder = new MyAViewHolder(inflate, viewType);

        } else if (viewType == ITEM_9_16_NULL || viewType == ITEM_16_9_NULL) {
            View inflate = mLayoutInflater.inflate(R.layout.item_main_null, parent, false);
            //Calculate width and height for item of recyclerview
            ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
            // Placeholders use ratio key 4 for ITEM_9_16_NULL and key 3 for ITEM_16_9_NULL, the
            // same keys MyViewHolder uses for video codes 4 and 3.
            int height;
            if (viewType == ITEM_9_16_NULL) {
                height = (int) (this.width * MSUtils.getBIHot(4));
            } else {
                height = (int) (this.width * MSUtils.getBIHot(3));
            }

            layoutParams.height = height;
            layoutParams.width = this.width;
            inflate.setLayoutParams(layoutParams);
            viewHolder = new NullViewHolder(inflate);

        } else {
            // This layout's thumbnail height is set per code in MyViewHolder's constructor, so the
            // viewType passed here decides it.
            View inflate = mLayoutInflater.inflate(R.layout.item_main_hot, parent, false);
            viewHolder = new MyViewHolder(inflate, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int realPos, Object o) {
        // Only HotViewItem data is bound; any other object leaves the recycled holder as it was.
        if (o instanceof HotViewItem) {
            HotViewItem hotItem = (HotViewItem) o;
            // Placeholder items: activity and standard holders get an empty URL with white
            // placeholder resources, and null-type holders need nothing. The early return skips
            // exposure tracking and click-handler setup.
            if (hotItem.isNull()) {
                int type = getItemViewType(realPos);
                if (type == TYPE_ACTIVITY_3 || type == TYPE_ACTIVITY_9) {
                    MyAViewHolder holder = (MyAViewHolder) viewHolder;
                    MSImageLoader.displayRoundImageCenter("", holder.item_act_thumb, DensityUtils.dp2px(mContext, 5), R.color.white, R.color.white);
                } else if (type != ITEM_9_16_NULL && type != ITEM_16_9_NULL) {
                    MyViewHolder holder = (MyViewHolder) viewHolder;
                    MSImageLoader.displayRoundImageCenter("", holder.item_thmub, DensityUtils.dp2px(mContext, 5), R.color.white, R.color.white);
                }
                return;
            }

            //统计热门页数据曝光
            if (hotShowUpdatedSet.size() > 0 && !hotShowUpdatedSet.containsKey(hotItem.getAsset_id())
                    || (hotShowUpdatedSet.size() == 0)) {
                // The outer test reduces to the asset id being absent from hotShowUpdatedSet,
                // since an empty map contains nothing. Putting only when absent keeps the first
                // item recorded for each id.
                if (!hotShowSet.containsKey(hotItem.getAsset_id())) {
                    hotShowSet.put(hotItem.getAsset_id(), hotItem);
                }

            }


            //非广告
            int type = getItemViewType(realPos);
            // Activity cards pick hotpageImage3v4Url or hotpageImage9v16Url by type. The type
            // comes from bit 0x10 of assetFlag in getMSItemViewType, and MyAViewHolder sizes the
            // thumbnail from the same type.
            if (type == TYPE_ACTIVITY_3 || type == TYPE_ACTIVITY_9) {
                String imageUrl = "";
                MyAViewHolder holder = (MyAViewHolder) viewHolder;
                if (type == TYPE_ACTIVITY_3) {
                    imageUrl = hotItem.hotpageImage3v4Url;
                } else if (type == TYPE_ACTIVITY_9) {
                    imageUrl = hotItem.hotpageImage9v16Url;
                }
                String title = hotItem.name;
                String desc = hotItem.desc;
                holder.item_name_activity.setText(title);
                // An empty description hides the view. Otherwise new layout params place it under
                // R.id.user_name_rl with 10dp side margins and a 4dp top margin, replacing the
                // params from the layout file.
                if (TextUtils.isEmpty(desc)) {
                    holder.item_des_activity.setVisibility(View.GONE);
                } else {
                    holder.item_des_activity.setVisibility(View.VISIBLE);
                    holder.item_des_activity.setText(desc);
                    RelativeLayout.LayoutParams desParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    desParams.setMargins(DensityUtils.dp2px(AppConfig.getInstance().getContext(), 10f), DensityUtils.dp2px(AppConfig.getInstance().getContext(), 4f), DensityUtils.dp2px(AppConfig.getInstance().getContext(), 10f), 0);
                    desParams.addRule(RelativeLayout.BELOW, R.id.user_name_rl);
                    holder.item_des_activity.setLayoutParams(desParams);
                }

                holder.tv_type.setText("活动");

                MSImageLoader.displayCircleImage(hotItem.photoUrl, holder.hot_activity_usericon, R.mipmap.slide_signin, R.mipmap.slide_signin);
                // Top-rounded with an 8dp radius, unlike the 5dp centre-rounded load used for
                // placeholders.
                MSImageLoader.displayRoundImageTop(imageUrl, holder.item_act_thumb, DensityUtils.dp2px(mContext, 8), R.color.c_e6e6e6, R.color.c_e6e6e6);
                final HotViewItem finalHotItem = hotItem;
                // A new listener is set on every bind, replacing the one left by whatever item
                // this recycled holder showed before.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //统计点击数据
                        Map<String, Object> map = new HashMap<>();

                        map.put(AnalysysConfigUtils.page_type, "热门");
                        map.put(AnalysysConfigUtils.event_id, finalHotItem.assetId);
                        map.put(AnalysysConfigUtils.event_name, finalHotItem.event_name);
                        map.put(AnalysysConfigUtils.rank, finalHotItem.location);

                        // Flag value 4 selects the warm-up branch. The callback calls, the detail
                        // page and target_url are reached only when clickCallBack is set, but the
                        // event is reported in every case.
                        if ((finalHotItem.assetFlag & 4) != 0) {
                            //预热活动
                            if (clickCallBack != null) {
                                map.put(AnalysysConfigUtils.target_url, finalHotItem.warmUpUrl);
                                clickCallBack.preActivityClick(view, finalHotItem.warmUpUrl);
                            }
                        } else {
                            if (clickCallBack != null) {
                                // Without a custom URL, the local detail page opens with the
                                // item's id and display image, and target_url gets a fixed label.
                                // With a custom URL, the URL goes to the callback and into the
                                // event.
                                if (TextUtils.isEmpty(finalHotItem.customActivityUrl)) {
                                    //打开本地活动详情页
                                    map.put(AnalysysConfigUtils.target_url, "热门页热门活动");
                                    CommonActivityDetailActvity.startActivity(mContext, finalHotItem.id, finalHotItem.displayImageUrl);
                                } else {
                                    map.put(AnalysysConfigUtils.target_url, finalHotItem.customActivityUrl);
                                    clickCallBack.hotActivityUrlClick(view, finalHotItem.customActivityUrl);
                                }
                            }
                        }

                        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.hot_event, map);
                    }
                });

            } else {
                MyViewHolder holder = (MyViewHolder) viewHolder;
                // The URL is stored as a tag on the ImageView, so rebinding the same URL to this
                // holder skips a reload. A null thumbUrl skips loading and leaves the previous
                // image and tag in place.
                if (hotItem.thumbUrl != null && !hotItem.thumbUrl.equals(holder.item_thmub.getTag(R.id.item_thmub))) {
                    MSImageLoader.displayRoundImageTop(hotItem.thumbUrl, holder.item_thmub, DensityUtils.dp2px(mContext, 8), R.color.c_e6e6e6, R.color.c_e6e6e6);
                    holder.item_thmub.setTag(R.id.item_thmub, hotItem.thumbUrl);

                }
                // Visibility is set in both branches because recycled holders may still show the
                // badge from an earlier item.
                if (hotItem.isEditor()) {
                    holder.slide_edtor.setVisibility(View.VISIBLE);
                } else {
                    holder.slide_edtor.setVisibility(View.GONE);
                }

                // At most one badge shows: company membership takes precedence over super
                // membership, which takes precedence over plain membership. The badge is hidden
                // when none is set.
                boolean is_vip = false;
                if (hotItem.is_company_member) {
                    is_vip = true;
                    holder.slide_vip.setImageResource(R.mipmap.company_vip_20190410);
                } else {
                    if (hotItem.is_super_member) {
                        is_vip = true;
                        holder.slide_vip.setImageResource(R.mipmap.super_vip_20190410);
                    } else {
                        if (hotItem.is_member) {
                            is_vip = true;
                            holder.slide_vip.setImageResource(R.mipmap.vip_20190410);
                        }
                    }
                }

                if (is_vip) {
                    holder.slide_vip.setVisibility(View.VISIBLE);
                } else {
                    holder.slide_vip.setVisibility(View.GONE);
                }


                holder.hot_username.setText(hotItem.userName);
                holder.tv_praise_num.setText(NumberUtils.getStringFromNumW(hotItem.praiseSum));

                MSImageLoader.displayCircleImage(hotItem.photoUrl, holder.hot_usericon, R.mipmap.slide_signin, R.mipmap.slide_signin);


                //加载描述
                final String desc = hotItem.getDisplayDesc_2();
                // Same placement as the activity description: hidden when empty, otherwise laid
                // out under R.id.user_name_rl with 10dp, 4dp, 10dp margins.
                if (TextUtils.isEmpty(desc)) {
                    holder.item_des_new.setVisibility(View.GONE);
                } else {
                    holder.item_des_new.setVisibility(View.VISIBLE);
                    holder.item_des_new.setText(desc);
                    RelativeLayout.LayoutParams desParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    desParams.setMargins(DensityUtils.dp2px(AppConfig.getInstance().getContext(), 10f), DensityUtils.dp2px(AppConfig.getInstance().getContext(), 4f), DensityUtils.dp2px(AppConfig.getInstance().getContext(), 10f), 0);
                    desParams.addRule(RelativeLayout.BELOW, R.id.user_name_rl);
                    holder.item_des_new.setLayoutParams(desParams);
                }

                final HotViewItem finalHotItem = hotItem;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickCallBack != null) {
                            // getRealPosition is called when the tap happens, not when the row was
                            // bound, so the position is read at click time.
                            clickCallBack.hotVideoClick(v, getRealPosition(holder), finalHotItem);
                        }
                    }
                });

                final HotViewItem finalHotItem2 = hotItem;
                // The item's userId is compared with the current user's id to open either the
                // user's own page or another user's page, passing the editor and membership flags.
                holder.hot_usericon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalHotItem2.userId.equals(UserInfo.getUser().getUserId())) {
                            //跳转我的个人页
                            MinePageActivity.startActivity(mContext, finalHotItem2.userName, finalHotItem2.userId, finalHotItem2.photoUrl,
                                    finalHotItem2.is_edtor(), finalHotItem2.is_member(), finalHotItem2.is_company_member());
                        } else {
                            //跳转他人的个人页
                            PersonalPageActivity.startActivity(mContext, finalHotItem2.userName, finalHotItem2.userId, finalHotItem2.photoUrl,
                                    finalHotItem2.is_edtor(), finalHotItem2.is_member(), finalHotItem2.is_company_member());
                        }
                    }
                });
                // Same navigation as the avatar tap; a change to one handler needs the same change
                // in the other.
                holder.hot_username.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalHotItem2.userId.equals(UserInfo.getUser().getUserId())) {
                            //跳转我的个人页
                            MinePageActivity.startActivity(mContext, finalHotItem2.userName, finalHotItem2.userId, finalHotItem2.photoUrl,
                                    finalHotItem2.is_edtor(), finalHotItem2.is_member(), finalHotItem2.is_company_member());
                        } else {
                            //跳转他人的个人页
                            PersonalPageActivity.startActivity(mContext, finalHotItem2.userName, finalHotItem2.userId, finalHotItem2.photoUrl,
                                    finalHotItem2.is_edtor(), finalHotItem2.is_member(), finalHotItem2.is_company_member());
                        }
                    }
                });
            }
        }

    }


    @Override
    public int getMSItemViewType(int position) {
        // Codes decide both layout and size: 111/112 for activities, 115/116 for placeholders, and
        // 1 to 5 for video items, whose numbers double as the ratio key MyViewHolder passes to
        // MSUtils.getBIHot. Positions above the list size return 3.
        if (position > getList().size()) {
            return 3;
        }
        Object o = getList().get(position);

        if (o instanceof HotViewItem) {
            HotViewItem hotViewItem = (HotViewItem) o;


            if (hotViewItem.isNull()) {
                //空白页
                int ratio = MsUtils.getVideoRatio(hotViewItem.assetFlag);
                // A ratio of 128 maps to ITEM_9_16_NULL and every other ratio to ITEM_16_9_NULL;
                // for example, 256 gives ITEM_16_9_NULL.
                if (ratio != 128) {
                    return ITEM_16_9_NULL;
                } else {
                    return ITEM_9_16_NULL;
                }
            }

            if (hotViewItem.getShowType() == 0) {
                //视频显示类型
                hotViewItem.getDisplayDesc_2();
                //获取视频比例
                int ratio = MsUtils.getVideoRatio(hotViewItem.assetFlag);
                // Ratio values map to codes as follows: 2 to 2, 256 to 1, 512 to 5, 128 to 4,
                // anything else to 3. The 128 that selects the 9:16 placeholder here gives code 4,
                // and both use getBIHot(4) for their height.
                switch (ratio) {
                    case 2:
                        return 2;
                    case 256:
                        return 1;
                    case 512:
                        return 5;
                    case 128:
                        return 4;
                    default:
                        return 3;
                }
            } else {
                // Any other show type is an activity. Bit 0x10 of assetFlag set gives
                // TYPE_ACTIVITY_9, clear gives TYPE_ACTIVITY_3; for example, assetFlag 0x14 gives
                // TYPE_ACTIVITY_9.
                return (hotViewItem.assetFlag & 0x10) != 0 ? TYPE_ACTIVITY_9 : TYPE_ACTIVITY_3;
            }
        }

        return 3;
    }

    /**
     * Returns the live local list itself, which refreshData and addData fill alongside mDatas.
     */
    public List<HotViewItem> getDatas() {
        return datas;
    }


    /**
     * 刷新整个数据
     */
    public void refreshData(List<HotViewItem> list) {
        // A null list leaves both lists and the display unchanged; an empty list clears both.
        if (list == null) {
            return;
        }
        // mDatas, inherited from BaseRecyclerAdapter, is replaced before notifyDataSetChanged, and
        // the local datas list is replaced right after it in the same call.
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();

        datas.clear();
        datas.addAll(list);


    }

    /**
     * 添加数据
     */
    public void addData(List<HotViewItem> list) {
        if (list == null) {
            return;
        }

        datas.addAll(list);

        // Read before mDatas grows, so the inserted range starts after the rows already counted.
        // For example, with 10 rows and 4 new items, positions 10 to 13 are announced.
        int positionStart = getItemCount();

        mDatas.addAll(list);

        notifyItemRangeInserted(positionStart, list.size());


    }

    //广告holder，container 用于承载广告View
    class ADViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;

        public ADViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.express_ad_container);
        }
    }

    /**
     * Holder for standard hot items. Sizing happens once, in the constructor, and RecyclerView
     * reuses a holder only for items of the same view type, so the height stays correct after
     * recycling.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView item_thmub;
        private CircleImageView hot_usericon;
        public TextView tv_praise_num;//赞
        public TextView hot_username;

        public ImageView slide_vip;
        public ImageView slide_edtor;
        public TextView item_des_new;

        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            item_thmub = (ImageView) itemView.findViewById(R.id.item_thmub);
            hot_usericon = (CircleImageView) itemView.findViewById(R.id.hot_usericon);//用户头像
            tv_praise_num = (TextView) itemView.findViewById(R.id.tv_praise_num);//用户点赞

            hot_username = (TextView) itemView.findViewById(R.id.item_name);


            slide_vip = (ImageView) itemView.findViewById(R.id.slide_vip);// VIP标志
            slide_edtor = (ImageView) itemView.findViewById(R.id.slide_edtor);
            item_des_new = (TextView) itemView.findViewById(R.id.item_des);

            //Calculate width and height for item of recyclerview
            //按类型取封面比例
            RelativeLayout.LayoutParams layoutParams;
            // The thumbnail takes the column width and a height of width times
            // MSUtils.getBIHot(key), where the key matches the view code. For example, code 4
            // gives width times getBIHot(4), and unmatched codes use key 3.
            int height = 0;
            if (viewType == 1) {
                height = (int) (width * MSUtils.getBIHot(1));
            } else if (viewType == 5) {
                height = (int) (width * MSUtils.getBIHot(5));
            } else if (viewType == 4) {
                height = (int) (width * MSUtils.getBIHot(4));
            } else if (viewType == 2) {
                height = (int) (width * MSUtils.getBIHot(2));
            } else if (viewType == ITEM_9_16_NULL) {
                //与占位图样式相同
                height = (int) (width * MSUtils.getBIHot(4));
            } else {
                height = (int) (width * MSUtils.getBIHot(3));
            }
            // New RelativeLayout params drop any rules or margins item_thmub had in the layout
            // file.
            layoutParams = new RelativeLayout.LayoutParams(width, height);
            item_thmub.setLayoutParams(layoutParams);

        }
    }

    /**
     * Holder for activity cards. onCreate builds it only for TYPE_ACTIVITY_3 and TYPE_ACTIVITY_9,
     * which use ratio keys 1 and 4, the same keys as video codes 1 and 4.
     */
    class MyAViewHolder extends RecyclerView.ViewHolder {
        public ImageView item_act_thumb;
        private CircleImageView hot_activity_usericon;
        public TextView tv_type;
        public TextView item_name_activity;
        public TextView item_des_activity;


        public MyAViewHolder(View itemView, int viewType) {
            super(itemView);
            item_act_thumb = (ImageView) itemView.findViewById(R.id.item_act_thumb);
            hot_activity_usericon = (CircleImageView) itemView.findViewById(R.id.hot_activity_usericon);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            item_name_activity = (TextView) itemView.findViewById(R.id.item_name_activity);
            item_des_activity = (TextView) itemView.findViewById(R.id.item_des_activity);

            //Calculate width and height for item of recyclerview
            RelativeLayout.LayoutParams layoutParams;
            int height = 0;
            if (viewType == TYPE_ACTIVITY_3) {
                height = (int) (width * MSUtils.getBIHot(1));
            } else if (viewType == TYPE_ACTIVITY_9){
                height = (int) (width * MSUtils.getBIHot(4));
            }
            layoutParams = new RelativeLayout.LayoutParams(width, height);
            item_act_thumb.setLayoutParams(layoutParams);
        }
    }

    /**
     * Holder for ITEM_9_16_NULL and ITEM_16_9_NULL rows. onCreate sets their size, and onBind
     * binds nothing into them.
     */
    class NullViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;

        public NullViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.express_ad_container);
        }
    }

}
