/*
 * Turns a list of hot items into a grid of cards of three kinds: ad slots, activity banners and
 * video tiles. getMSItemViewType picks a card kind from each item's classType and assetFlag bits.
 * onCreate inflates the card and sizes it to half the screen width less 5dp, with a height ratio
 * for each kind. onBind fills the card, routes clicks to the IHotClickCallBack and records the
 * item in the static hotShowSet. refreshData and addData keep the base list mDatas and the local
 * datas list in step.
 */
package ms.com.main.library.mine.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.MSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ms.com.main.library.R;
import ms.com.main.library.mine.interfaces.IHotClickCallBack;

@Deprecated
public class HotAdapter extends BaseRecyclerAdapter<Object> {
  public static final int TYPE_VIDEO = 12;
  /**
   * Static, so it is shared by every adapter instance; onBind never adds an asset id found here to
   * hotShowSet.
   */
  public static HashMap<String, HotVideoItem> hotShowUpdatedSet = new HashMap<>();
  /**
   * 已展示过的条目
   */
  public static HashMap<String, HotVideoItem> hotShowSet = new HashMap<>();
  /**
   * 九宫格活动的 item 类型
   */
  public static final int TYPE_ACTIVITY_9 = 112;
  /**
   * 三宫格活动的 item 类型
   */
  public static final int TYPE_ACTIVITY_3 = 111;
  /**
   * 广告类别
   */
  public static final int HOT_AD = 19;
  private Context mContext;
  private LayoutInflater mLayoutInflater;
  private IHotClickCallBack clickCallBack;
  /**
   * Mirrors mDatas, filled only by refreshData and addData, and handed out by getDatas.
   */
  private List<HotVideoItem> datas;

  public HotAdapter(Context context) {
    super();
    this.mContext = context;
    datas = new ArrayList<>();
    mLayoutInflater = LayoutInflater.from(context);
  }

  /**
   * May stay null; each click handler checks for null before calling it.
   */
  public void setClickCallBack(IHotClickCallBack clickCallBack) {
    this.clickCallBack = clickCallBack;
  }

  @Override
  public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
    // Card width is half of the screen less a 5dp gap. Example: a 1080px screen at density 3 gives
    // 5dp = 15px, so (1080 - 15) / 2 = 532.
    int item_width = (DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 5) * 1) / 2;
    int item_hight;
    if (viewType == HOT_AD) {
      View adView = mLayoutInflater.inflate(R.layout.item_main_ad, parent, false);
      ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
      // Ads use a fixed 800:1200 ratio, so height is 1.5 times the width: 532 gives 798.
      item_hight = (int) (item_width * 1200 / 800.0f);
      layoutParams.height = item_hight;
      layoutParams.width = item_width;
      adView.setLayoutParams(layoutParams);
      return new ADViewHolder(adView);

    } else if (viewType == TYPE_ACTIVITY_3 || viewType == TYPE_ACTIVITY_9) {
      View itemActivityViewContainer = mLayoutInflater.inflate(R.layout.item_main_activity, parent,
              false);
      ViewGroup.LayoutParams layoutParams = itemActivityViewContainer.getLayoutParams();
      item_hight = 0;
      // The three-grid banner takes its height ratio from getBINew(1) and the nine-grid banner
      // from getBINew(4).
      if (viewType == TYPE_ACTIVITY_3) {
        item_hight = (int) (item_width * MSUtils.getBINew(1));
      } else if (viewType == TYPE_ACTIVITY_9) {
        item_hight = (int) (item_width * MSUtils.getBINew(4));
      }
      layoutParams.height = item_hight;
      layoutParams.width = item_width;
      itemActivityViewContainer.setLayoutParams(layoutParams);
      return new MyAViewHolder(itemActivityViewContainer);

    } else {
      View itemView = mLayoutInflater.inflate(R.layout.item_main_hot, parent,
              false);
      ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
      // Types 1 and 2 come from the orientation bits in getMSItemViewType. Every other type falls
      // to the ratio from getBINew(3).
      if (viewType == 1) {
        layoutParams.height = (int) (item_width * MSUtils.getBINew(1));
      } else if (viewType == 2) {
        layoutParams.height = (int) (item_width * MSUtils.getBINew(2));
      } else {
        layoutParams.height = (int) (item_width * MSUtils.getBINew(3));
      }
      layoutParams.width = item_width;
      itemView.setLayoutParams(layoutParams);
      return new MyViewHolder(itemView);
    }
  }

  @Override
  public void onBind(RecyclerView.ViewHolder holder, int position, Object data) {
    if (data instanceof HotVideoItem) {
      final HotVideoItem data1 = (HotVideoItem) data;
      // Both branches reduce to one test: the asset id is not in hotShowUpdatedSet. An empty map
      // never contains the id. The put below keeps the first item bound for each id.
      if ((hotShowUpdatedSet.size() > 0 && !hotShowUpdatedSet.containsKey(data1.getAsset_id()) || hotShowUpdatedSet.size() == 0)) {
        if (!hotShowSet.containsKey(data1.getAsset_id())) {
          hotShowSet.put(data1.getAsset_id(), data1);
        }
      }
      // Type is read again from the position rather than taken from the holder, so the cast below
      // relies on both agreeing.
      int viewType = getItemViewType(position);
      if (viewType == TYPE_ACTIVITY_3 || viewType == TYPE_ACTIVITY_9) {
        final MyAViewHolder myHolder = (MyAViewHolder) holder;
        // Three-grid banners show thumbUrl_3 and nine-grid banners show thumbUrl.
        String url12 = "";
        if (viewType == TYPE_ACTIVITY_3) {
          url12 = data1.thumbUrl_3;
        } else if (viewType == TYPE_ACTIVITY_9) {
          url12 = data1.thumbUrl;
        }
        MSImageLoader.displayRoundImageCenter(url12, myHolder.item_act_thumb, DensityUtils.dp2px(mContext, 5), R.color.c_f2f2f2, R.color.c_f2f2f2);

        // A new listener is set on every bind so a recycled view calls back with the item it now
        // shows.
        myHolder.item_act_thumb.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Bit 4 of assetFlag is checked first and wins over any custom URL. Otherwise a
            // non-empty custom URL is opened, else the activity is opened by asset id.
            if ((data1.assetFlag & 4) != 0) {
              //预热活动
              if (clickCallBack != null) {
                clickCallBack.preActivityClick(v, data1.getWarmUpUrl());
              }
            } else {
              //正常活动
              if (clickCallBack != null) {
                if (TextUtils.isEmpty(data1.getCustomActivityUrl())) {
                  clickCallBack.hotActivityClick(v, data1.assetId);
                } else {
                  clickCallBack.hotActivityUrlClick(v, data1.getCustomActivityUrl());
                }
              }
            }
          }
        });
      } else {
        final MyViewHolder myHolder = (MyViewHolder) holder;

        String url1 = data1.thumbUrl;
        // The tag under R.id.item_thmub holds the last URL loaded into this view. Rebinding the
        // same URL skips a reload, and a null URL skips loading.
        if (url1 != null && !url1.equals(myHolder.item_thmub.getTag(R.id.item_thmub))) {
          MSImageLoader.displayRoundImageCenter(url1, myHolder.item_thmub, DensityUtils.dp2px(mContext, 5), R.color.c_f2f2f2, R.color.c_f2f2f2);
          myHolder.item_thmub.setTag(R.id.item_thmub, url1);
        }
        if (data1.isEditor()) {
          myHolder.slide_edtor.setVisibility(View.VISIBLE);
        } else {
          myHolder.slide_edtor.setVisibility(View.GONE);
        }
        if (data1.is_company_member) {
          myHolder.slide_firm.setVisibility(View.VISIBLE);
        } else {
          myHolder.slide_firm.setVisibility(View.GONE);
        }
        // A super member shows the super badge even when is_member is also set.
        if (data1.is_super_member) {
          myHolder.slide_vip.setVisibility(View.VISIBLE);
          myHolder.slide_vip.setImageResource(R.mipmap.super_vip_20190410);
        } else if (data1.is_member) {
          myHolder.slide_vip.setVisibility(View.VISIBLE);
          myHolder.slide_vip.setImageResource(R.mipmap.vip_20190410);
        } else {
          myHolder.slide_vip.setVisibility(View.GONE);
        }
        myHolder.item_name.setText(data1.getUserName_at());
        myHolder.item_des.setText(data1.getDisplayDesc_2());
        myHolder.item_thmub.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (clickCallBack != null) {
              // The position is looked up when the tile is clicked, not when it was bound.
              clickCallBack.hotVideoClick(v, getRealPosition(myHolder), data1);
            }
          }
        });
      }
    }
  }

  @Override
  public int getMSItemViewType(int position) {
    // A position past the end of the list falls back to video type 3.
    if (position > getList().size()) {
      return 3;
    }
    Object object = getList().get(position);
    if (object instanceof HotVideoItem) {
      HotVideoItem temp = (HotVideoItem) object;
      // Any non-zero classType marks an activity. Bit 0x10 then picks the nine-grid banner over
      // the three-grid one.
      if (!(temp.classType == 0)) {
        //活动
        if ((temp.assetFlag & 0x10) != 0) {
          return TYPE_ACTIVITY_9;
        } else {
          return TYPE_ACTIVITY_3;
        }
      }
      // 横竖屏标记位
      int orientationFlag = temp.assetFlag & 0x82;
      if (orientationFlag == 2) {
        return 2;
      } else if (orientationFlag == 128) {
        return 1;
      }
    }
    return 3;
  }

  public List<HotVideoItem> getDatas() {
    return datas;
  }

  /**
   * Null is ignored. Otherwise both lists are replaced by the new items and the whole grid is
   * redrawn.
   */
  public void refreshData(List<HotVideoItem> datas) {
    if (datas != null) {
      mDatas.clear();
      mDatas.addAll(datas);
      notifyDataSetChanged();
      this.datas.clear();
      this.datas.addAll(datas);
    }
  }

  /**
   * Appends to both lists without removing duplicates, then redraws the whole grid rather than
   * only the new range.
   */
  public void addData(List<HotVideoItem> datas) {
    if (datas != null) {
      mDatas.addAll(datas);
      notifyDataSetChanged();
      this.datas.addAll(datas);
    }
  }

  /**
   * Holds only the thumbnail of an activity card, which also takes its click.
   */
  class MyAViewHolder extends RecyclerView.ViewHolder {
    public ImageView item_act_thumb;

    public MyAViewHolder(View view) {
      super(view);
      item_act_thumb = view.findViewById(R.id.item_act_thumb);
    }
  }

  /**
   * Holds the video tile's thumbnail, editor, company and member badges, and the name and
   * description text.
   */
  class MyViewHolder extends RecyclerView.ViewHolder {
    public ImageView item_thmub;
    public ImageView slide_edtor;

    public TextView item_name;
    public TextView item_des;
    public ImageView slide_firm;
    public ImageView slide_vip;

    public MyViewHolder(View view) {
      super(view);
      item_thmub = view.findViewById(R.id.item_thmub);
      slide_firm = view.findViewById(R.id.slide_firm);
      slide_vip = view.findViewById(R.id.slide_vip);
      slide_edtor = view.findViewById(R.id.slide_edtor);
      item_name = view.findViewById(R.id.item_name);
      item_des = view.findViewById(R.id.item_des);
    }
  }

  /**
   * Holds the container that ad content goes into; onBind here sets nothing on it.
   */
  class ADViewHolder extends RecyclerView.ViewHolder {
    public ViewGroup container;

    public ADViewHolder(View view) {
      super(view);
      container = view.findViewById(R.id.express_ad_container);
    }
  }
}
