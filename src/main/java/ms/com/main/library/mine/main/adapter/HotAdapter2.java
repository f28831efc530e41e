/*
 * Shows the two-column hot feed as a RecyclerView adapter that mixes video cards, activity cards,
 * placeholder cards and native express ad views in one Object list. getMSItemViewType reads each
 * entry's flags to pick a view type, and onCreate inflates and sizes a matching holder from the
 * shared column width. onBind then fills that holder, records shown assets in two static maps, and
 * wires clicks to the IHotClickCallBack and to profile pages. refreshData and addData keep the
 * base list and a separate video-only list in step, while addAdToPosition adds ads to the base
 * list only.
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

import com.qq.e.ads.nativ.NativeExpressADView;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.home.hot.model.HotVideoItem;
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
 * Extends BaseRecyclerAdapter with Object items, so one list can hold both HotVideoItem entries
 * and NativeExpressADView ads; onBind tells them apart with instanceof checks.
 */
@Deprecated
public class HotAdapter2 extends BaseRecyclerAdapter<Object> {

    /**
     * View type codes returned by getMSItemViewType and routed in onCreate; video cards use the
     * small codes 1 to 5, which are kept apart from these larger values.
     */
    public static final int ITEM_9_16_NULL = 115;
    public static final int ITEM_16_9_NULL = 116;
    public static final int TYPE_VIDEO = 12;
    public static final int HOT_AD = 19;
    public static final int TYPE_ACTIVITY_3 = 111;
    public static final int TYPE_ACTIVITY_9 = 112;
    /**
     * Read only by mHandler, to check the list's scroll state before lazy loading.
     */
    private RecyclerView mRecyclerView;
    private Context mContext;

    /**
     * Width of one column in pixels, set once in the constructor; every card height below is
     * derived from it.
     */
    private int width;
    private LayoutInflater mLayoutInflater;


    private IHotClickCallBack clickCallBack;

    public void setClickCallBack(IHotClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    /**
     * Static maps, so they are shared by all instances and outlive any one adapter; onBind only
     * reads hotShowUpdatedSet and adds to hotShowSet, keyed by asset id.
     */
    public static HashMap<String, HotVideoItem> hotShowUpdatedSet = new HashMap<>();
    public static HashMap<String, HotVideoItem> hotShowSet = new HashMap<>();

    /**
     * Picks a layout by view type and fixes its size from width, so every card in a column has the
     * same width and a height set by its aspect ratio.
     */
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        if (viewType == HOT_AD) {
            View view = mLayoutInflater.inflate(R.layout.item_main_ad, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // The ad slot keeps a 1200:800 shape, so its height is 1.5 times the column width;
            // with width 532 the height is 798.
            layoutParams.height = (int) ((width * 1200f / 800));
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
            return new ADViewHolder(view);
        } else if (viewType == TYPE_ACTIVITY_3 || viewType == TYPE_ACTIVITY_9) {
            View view = mLayoutInflater.inflate(R.layout.item_main_activity, parent, false);
            return new MyAViewHolder(view, viewType);
        } else if (viewType == ITEM_16_9_NULL || viewType == ITEM_9_16_NULL) {
            View view = mLayoutInflater.inflate(R.layout.item_main_null, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Placeholder heights reuse the same getBIHot ratios as real video cards (index 3 for
            // 16:9, index 4 for 9:16), so a filled card later takes the same space.
            if (viewType == ITEM_16_9_NULL) {
                layoutParams.height = (int) (width * MSUtils.getBIHot(3));
            } else if (viewType == ITEM_9_16_NULL) {
                layoutParams.height = (int) (width * MSUtils.getBIHot(4));
            }
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
            return new NullViewHolder(view);
        } else {
            // Video type codes 1 to 5 and any other unmatched type fall through to the video
            // layout; MyViewHolder sizes the thumbnail from that code.
            View view = mLayoutInflater.inflate(R.layout.item_main_hot, parent, false);
            return new MyViewHolder(view, viewType);
        }
    }

    /**
     * Runs on the main thread because it touches the RecyclerView and the lazy-load cache, which
     * are used from the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Loads pending items only once the list is not settling after a fling; if the cache
            // is empty nothing happens and no retry is posted.
            if (null != mRecyclerView && mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_SETTLING) {
                if (lruLazyLoad.size() > 0) {
                    lruLazyLoad.loadData();
                }
            } else {
                // While the list is still settling, or when no RecyclerView was given, any queued
                // message is removed before a new one is posted, so only one retry waits at a
                // time; 1000 / 60 is 16 ms in integer math, about one frame.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 1000 / 60);
            }
        }
    };

    /**
     * Video-only copy of the items, returned by getDatas; ads added through addAdToPosition go to
     * mDatas but never here.
     */
    private List<HotVideoItem> datas;

    /**
     * Holds items whose loading waits for scrolling to settle; mHandler drains it with loadData
     * when its size is above zero.
     */
    private HotLazyLoadCache lruLazyLoad = new HotLazyLoadCache();

    /**
     * Binds one list entry: video and activity items fill their holder, ads move into the ad
     * container, and other objects are left unbound.
     */
    @Override
    public void onBind(RecyclerView.ViewHolder holder, int RealPosition, Object o) {
        if (o instanceof HotVideoItem) {
            final HotVideoItem data = (HotVideoItem) o;
            // Placeholder items load an empty URL so the thumbnail shows only the white
            // placeholder; the two placeholder types bind nothing, since NullViewHolder has no
            // image.
            if (data.isNull()) {
                String url = "";
                int type = getItemViewType(RealPosition);
                if (type == TYPE_ACTIVITY_3 || type == TYPE_ACTIVITY_9) {
                    MyAViewHolder aholder = (MyAViewHolder) holder;
                    MSImageLoader.displayRoundImageCenter(url, aholder.item_act_thumb,
                            DensityUtils.dp2px(mContext, 5f), R.color.white, R.color.white);
                } else if (type != ITEM_9_16_NULL && type != ITEM_16_9_NULL) {
                    MyViewHolder myViewHolder = (MyViewHolder) holder;
                    MSImageLoader.displayRoundImageCenter(url, myViewHolder.item_thmub,
                            DensityUtils.dp2px(mContext, 5f), R.color.white, R.color.white);
                }
            } else {
                String url = "";
                // The two-part test reduces to the id being absent from hotShowUpdatedSet; an
                // empty map passes every id. Only the first item seen for an id is kept in
                // hotShowSet.
                if ((hotShowUpdatedSet.size() > 0 && !hotShowUpdatedSet.containsKey(data.getAsset_id()))
                        || hotShowUpdatedSet.size() == 0) {
                    if (!hotShowSet.containsKey(data.getAsset_id())) {
                        hotShowSet.put(data.getAsset_id(), data);
                    }
                }
                int type = getItemViewType(RealPosition);
                if (type == TYPE_ACTIVITY_3 || type == TYPE_ACTIVITY_9) {
                    MyAViewHolder aholder = (MyAViewHolder) holder;
                    // Activity art is chosen by type: the 3-ratio card uses thumbUrl_3 and the
                    // 9-ratio card uses thumbUrl, matching the heights set in MyAViewHolder.
                    if (type == TYPE_ACTIVITY_3) {
                        url = data.thumbUrl_3;
                    } else if (type == TYPE_ACTIVITY_9) {
                        url = data.thumbUrl;
                    }
                    String tag = data.displayDesc;
                    aholder.item_name_activity.setText(data.event_name);
                    // An empty description hides the text view entirely, so the card shrinks
                    // instead of keeping a blank line.
                    if (TextUtils.isEmpty(tag)) {
                        aholder.item_des_activity.setVisibility(View.GONE);
                    } else {
                        aholder.item_des_activity.setVisibility(View.VISIBLE);
                        aholder.item_des_activity.setText(tag);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // New layout params are built on each bind, placing the description 4 dp
                        // below user_name_rl with 10 dp side margins.
                        params.setMargins(
                                DensityUtils.dp2px(AppConfig.getInstance().getContext(), 10f),
                                DensityUtils.dp2px(AppConfig.getInstance().getContext(), 4f),
                                DensityUtils.dp2px(AppConfig.getInstance().getContext(), 10f), 0);
                        params.addRule(RelativeLayout.BELOW, R.id.user_name_rl);
                        aholder.item_des_activity.setLayoutParams(params);

                    }
                    // The type label is a fixed text; each activity card shows the same label.
                    aholder.tv_type.setText("活动");
                    MSImageLoader.displayCircleImage(data.photoUrl, aholder.hot_activity_usericon,
                            R.mipmap.slide_signin, R.mipmap.slide_signin);
                    MSImageLoader.displayRoundImageTop(url, aholder.item_act_thumb,
                            DensityUtils.dp2px(mContext, 8f), R.color.c_e6e6e6, R.color.c_e6e6e6);
                    // A new listener is set on every bind so it captures this position's data and
                    // not the item the recycled holder showed before.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> map = new HashMap<>();
                            map.put(AnalysysConfigUtils.page_type, "热门");
                            map.put(AnalysysConfigUtils.event_id, data.assetId);
                            map.put(AnalysysConfigUtils.event_name, data.event_name);
                            map.put(AnalysysConfigUtils.rank, data.location);
                            // flag 4 marks a warm-up (pre) activity
                            if ((data.assetFlag & 4) != 0) {
                                if (clickCallBack != null) {
                                    map.put(AnalysysConfigUtils.target_url, data.getWarmUpUrl());
                                    clickCallBack.preActivityClick(v, data.getWarmUpUrl());
                                }
                            } else {
                                if (clickCallBack != null) {
                                    // Without a custom URL the callback gets the asset id and the
                                    // target_url field holds a fixed page label; with one, the URL
                                    // is passed on and also logged.
                                    if (TextUtils.isEmpty(data.getCustomActivityUrl())) {
                                        map.put(AnalysysConfigUtils.target_url, "热门页热门活动");

                                        clickCallBack.hotActivityClick(v, data.assetId);
                                    } else {
                                        map.put(AnalysysConfigUtils.target_url, data.getCustomActivityUrl());

                                        clickCallBack.hotActivityUrlClick(v, data.getCustomActivityUrl());
                                    }
                                }
                            }
                            // The analytics event is sent on every click, even when no callback is
                            // set; in that case the map has no target_url entry.
                            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.hot_event, map);
                        }
                    });
                } else {
                    MyViewHolder myViewHolder = (MyViewHolder) holder;
                    // The URL last loaded is stored as a view tag, so rebinding a recycled holder
                    // to the same URL skips a reload; a null thumbUrl leaves whatever image was
                    // there.
                    if (null != data.thumbUrl && !data.thumbUrl.equals(myViewHolder.item_thmub.getTag(R.id.item_thmub))) {
                        MSImageLoader.displayRoundImageTop(data.thumbUrl, myViewHolder.item_thmub,
                                DensityUtils.dp2px(mContext, 8f), R.color.c_e6e6e6, R.color.c_e6e6e6);
                        myViewHolder.item_thmub.setTag(R.id.item_thmub, data.thumbUrl);
                    }
                    if (data.isEditor()) {
                        myViewHolder.slide_edtor.setVisibility(View.VISIBLE);
                    } else {
                        myViewHolder.slide_edtor.setVisibility(View.GONE);
                    }
                    boolean isVip = false;
                    // Badges are checked in order company, super, then plain member, so an item
                    // with several flags shows only the first one that matches.
                    if (data.is_company_member) {
                        isVip = true;
                        myViewHolder.slide_vip
                                .setImageResource(R.mipmap.company_vip_20190410);
                    } else if (data.is_super_member) {
                        isVip = true;
                        myViewHolder.slide_vip.setImageResource(R.mipmap.super_vip_20190410);
                    } else if (data.is_member) {
                        isVip = true;
                        myViewHolder.slide_vip.setImageResource(R.mipmap.vip_20190410);
                    }
                    // Without any membership flag the badge is hidden, so a recycled holder does
                    // not keep an earlier item's icon.
                    myViewHolder.slide_vip.setVisibility(isVip ? View.VISIBLE : View.GONE);
                    myViewHolder.hot_username.setText(data.userName);
                    myViewHolder.tv_praise_num.setText(NumberUtils.getStringFromNumW(data.praiseSum));
                    MSImageLoader.displayCircleImage(data.photoUrl, myViewHolder.hot_usericon,
                            R.mipmap.slide_signin, R.mipmap.slide_signin);
                    // Video cards read getDisplayDesc_2, whereas activity cards use displayDesc.
                    String tag = data.getDisplayDesc_2();
                    if (TextUtils.isEmpty(tag)) {
                        myViewHolder.item_des_new.setVisibility(View.GONE);
                    } else {
                        myViewHolder.item_des_new.setVisibility(View.VISIBLE);
                        myViewHolder.item_des_new.setText(tag);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(
                                DensityUtils.dp2px(AppConfig.getInstance().getContext(), 10f),
                                DensityUtils.dp2px(AppConfig.getInstance().getContext(), 4f),
                                DensityUtils.dp2px(AppConfig.getInstance().getContext(), 10f), 0);
                        params.addRule(RelativeLayout.BELOW, R.id.user_name_rl);
                        myViewHolder.item_des_new.setLayoutParams(params);
                    }

                    myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read from the holder at click time, not from
                            // RealPosition, so it stays right after items are inserted above this
                            // card.
                            if (clickCallBack != null)
                                clickCallBack.hotVideoClick(v, getRealPosition(holder), data);
                        }
                    });
                    myViewHolder.hot_usericon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Tapping the avatar of the signed-in user opens the user's own page;
                            // any other user opens the public profile with the same arguments.
                            if (data.userId.equals(UserInfo.getUser().getUserId())) {
                                MinePageActivity.startActivity(mContext, data.userName,
                                        data.userId,
                                        data.photoUrl,
                                        data.is_edtor(), data.is_member(),
                                        data.is_company_member());
                            } else {
                                PersonalPageActivity.startActivity(mContext,
                                        data.userName,
                                        data.userId,
                                        data.photoUrl,
                                        data.is_edtor(), data.is_member(),
                                        data.is_company_member());
                            }
                        }
                    });
                    myViewHolder.hot_username.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Same routing as the avatar tap, so the name and the avatar lead to
                            // the same page.
                            if (data.userId.equals(UserInfo.getUser().getUserId())) {
                                MinePageActivity.startActivity(mContext, data.userName,
                                        data.userId,
                                        data.photoUrl,
                                        data.is_edtor(), data.is_member(),
                                        data.is_company_member());
                            } else {
                                PersonalPageActivity.startActivity(mContext,
                                        data.userName,
                                        data.userId,
                                        data.photoUrl,
                                        data.is_edtor(), data.is_member(),
                                        data.is_company_member());
                            }

                        }
                    });
                }
            }
        } else if (o instanceof NativeExpressADView && holder instanceof ADViewHolder) {
            // An ad view can sit in one parent only, so it leaves the holder it was bound to last.
            NativeExpressADView adView = (NativeExpressADView) o;
            ViewGroup container = ((ADViewHolder) holder).container;
            // Nothing is done when the ad already sits in this container, which avoids removing
            // and rendering it again on each rebind.
            if (adView.getParent() != container) {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                container.removeAllViews();
                container.addView(adView);
                // render is called after the view joins the container, each time the ad moves to a
                // new holder.
                adView.render();
            }
        }
    }

    /**
     * Holder for activity cards; as an inner class it reads the outer width, so the constructor
     * must have set width before any holder is built.
     */
    class MyAViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView hot_activity_usericon;
        public ImageView item_act_thumb;
        public TextView item_name_activity, item_des_activity, tv_type;

        public MyAViewHolder(View itemView, int type) {
            super(itemView);
            item_act_thumb = (ImageView) itemView.findViewById(R.id.item_act_thumb);
            hot_activity_usericon = (CircleImageView) itemView.findViewById(R.id.hot_activity_usericon);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            item_name_activity = (TextView) itemView.findViewById(R.id.item_name_activity);
            item_des_activity = (TextView) itemView.findViewById(R.id.item_des_activity);

            // A 3-ratio card uses getBIHot(1) and a 9-ratio card getBIHot(4), each times the
            // column width; any other type would give a height of 0.
            int height = 0;
            if (type == TYPE_ACTIVITY_3) {
                height = (int) (width * MSUtils.getBIHot(1));
            } else if (type == TYPE_ACTIVITY_9) {
                height = (int) (width * MSUtils.getBIHot(4));
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    width, height);
            item_act_thumb.setLayoutParams(params);
        }
    }

    /**
     * The ad layout's container that receives the NativeExpressADView during onBind.
     */
    class ADViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;

        public ADViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.express_ad_container);
        }
    }

    /**
     * Holder for placeholder cards; onCreate has already fixed its size, and onBind sets nothing
     * on it.
     */
    class NullViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;
        public NullViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.express_ad_container);
        }
    }


    /**
     * Holder for video cards; the type passed in is the code from getMSItemViewType and sets the
     * thumbnail height.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView hot_usericon;
        public ImageView item_thmub, slide_edtor;
        public TextView hot_username, item_des_new, tv_praise_num;
        public ImageView slide_vip;

        public MyViewHolder(View hotView, int type) {
            super(hotView);
            item_thmub = (ImageView) hotView.findViewById(R.id.item_thmub);
            hot_usericon = (CircleImageView) hotView.findViewById(R.id.hot_usericon);
            tv_praise_num = (TextView) hotView.findViewById(R.id.tv_praise_num);
            hot_username = (TextView) hotView.findViewById(R.id.item_name);
            slide_vip = (ImageView) hotView.findViewById(R.id.slide_vip);
            slide_edtor = (ImageView) hotView.findViewById(R.id.slide_edtor);
            item_des_new = (TextView) hotView.findViewById(R.id.item_des);
            // Types 1, 2, 4 and 5 use the getBIHot index equal to their code, and the final else
            // uses index 3; with width 532, type 1 gets a height of 532 times getBIHot(1).
            int height = 0;
            if (type == 1) {
                height = (int) (width * MSUtils.getBIHot(1));
            } else if (type == 5) {
                height = (int) (width * MSUtils.getBIHot(5));
            } else if (type == 4) {
                height = (int) (width * MSUtils.getBIHot(4));
            } else if (type == 2) {
                height = (int) (width * MSUtils.getBIHot(2));
            } else if (type == 4 || type == ITEM_9_16_NULL) {
                height = (int) (width * MSUtils.getBIHot(4));
            } else {
                height = (int) (width * MSUtils.getBIHot(3));
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    width, height);
            item_thmub.setLayoutParams(params);
        }
    }

    /**
     * Must be built with the context used for sizing and inflation; the RecyclerView is kept only
     * for the handler's scroll-state check.
     */
    public HotAdapter2(Context context, RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mContext = context;
        datas = new ArrayList<>();
        // Two columns share the screen with one 5 dp gap; on a 1080 px screen where 5 dp is 15 px,
        // width is (1080 - 15) / 2 = 532 in integer math.
        width = (DisplayMetricsUtils.getScreenWidth(mContext) - 1 * DensityUtils.dp2px(mContext, 5f)) / 2;
        mLayoutInflater = LayoutInflater.from(context);

    }

    /**
     * Decides the type from the item itself, so the same list order can mix ads, activities and
     * videos of any ratio.
     */
    @Override
    public int getMSItemViewType(int position) {
        // Positions greater than the list size fall back to type 3, the default video layout.
        if (position > getList().size()) {
            return 3;
        }
        Object o = getList().get(position);
        if (o instanceof HotVideoItem) {
            HotVideoItem data = (HotVideoItem) o;

            // Placeholders pick their shape from the same ratio bits as real videos, so ratio 128
            // gets the 9:16 slot and every other value the 16:9 slot.
            if (data.isNull()) {
                int ratio = MsUtils.getVideoRatio(data.assetFlag);
                if (ratio == 128) {
                    return ITEM_9_16_NULL;
                } else {
                    return ITEM_16_9_NULL;
                }
            } else {
                // classType 0 marks a video; any other value is treated as an activity.
                if (data.classType == 0) {
                    // map the asset ratio flag to the view type used for thumbnail sizing
                    int ratio = MsUtils.getVideoRatio(data.assetFlag);
                    // Each ratio code maps to a video type that MyViewHolder sizes with the same
                    // getBIHot index, for example 128 to type 1 and then getBIHot(1); unknown
                    // ratios get type 3.
                    switch (ratio) {
                        case 2:
                            return 2;
                        case 128:
                            return 1;
                        case 256:
                            return 4;
                        case 512:
                            return 5;
                        default:
                            return 3;
                    }
                } else {
                    // Bit 0x10 of assetFlag selects the 9-ratio activity card; without it the card
                    // uses the 3-ratio layout.
                    if ((data.assetFlag & 0x10) != 0) {
                        return TYPE_ACTIVITY_9;
                    } else {
                        return TYPE_ACTIVITY_3;
                    }
                }
            }
        } else if (o instanceof NativeExpressADView) {
            return HOT_AD;
        }
        return 3;
    }

    /**
     * Puts an ad card into the list at the given list position; the video list from getDatas
     * stays without ads.
     */
    public void addAdToPosition(NativeExpressADView adView, int position) {
        // The list index ignores the header, but the adapter index counts it, so with a header an
        // ad inserted at 4 is reported at adapter position 5.
        mDatas.add(position, adView);
        notifyItemInserted(getHeaderView() == null ? position : position + 1);
    }



    /**
     * Returns the live video list, not a copy, so changes made by callers also change what this
     * adapter holds.
     */
    public List<HotVideoItem> getDatas() {
        return datas;
    }

    /**
     * Replaces both lists together so they stay matched; a null list is ignored and leaves the
     * current items and any inserted ads in place.
     */
    public void refreshData(List<HotVideoItem> list) {
        if (null != list) {
            mDatas.clear();
            mDatas.addAll(list);
            notifyDataSetChanged();
            datas.clear();
            datas.addAll(list);
        }
    }

    /**
     * Appends to both lists; a null list is ignored.
     */
    public void addData(List<HotVideoItem> list) {
        if (null != list) {
            datas.addAll(list);
            // The count is taken before the add, so the range starts where the new items begin;
            // with 10 items and 4 new ones it reports 4 inserted at 10.
            int i = getItemCount();
            mDatas.addAll(list);
            notifyItemRangeInserted(i, list.size());
        }
    }
}
