/*
 * Feeds a looping banner ViewPager from a list of HotActvityItem. getCount reports
 * Integer.MAX_VALUE whenever there is data, and instantiateItem maps each pager position back onto
 * the list with a modulo, reusing ImageViews that destroyItem parked in recyclerViewList. Each
 * page's click handler first notifies the optional IHotBannerClick, then opens a warm-up web page,
 * a common activity detail screen or a contest detail screen depending on the item.
 */
package com.veltatix.home.hot;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.home.activity.CommonActivityDetailActvity;
import com.veltatix.home.activity.ParentActivityDetailActvity;
import com.veltatix.home.hot.interfaces.IHotBannerClick;
import com.veltatix.home.hot.model.HotActvityItem;
import com.veltatix.util.DensityUtils;
import com.veltatix.widget.MSWebPageActivity;

import java.util.ArrayList;
import java.util.List;

public class NewHotActivityAdapter extends PagerAdapter {
    /**
     * Pool of pages handed back by destroyItem for reuse by instantiateItem.
     */
    private List<ImageView> recyclerViewList = null;
    private Context context;
    private List<HotActvityItem> dataList = null;
    private IHotBannerClick iHotBannerClick;

    public NewHotActivityAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
        recyclerViewList = new ArrayList<ImageView>();
    }

    public void setiHotBannerClick(IHotBannerClick iHotBannerClick) {
        this.iHotBannerClick = iHotBannerClick;
    }

    public void setData(List<HotActvityItem> list) {
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A huge count lets the user keep swiping; an empty list reports 0, so instantiateItem,
        // which takes the position modulo the list size, is not asked for a page.
        return dataList.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page after notifyDataSetChanged,
        // so data passed to setData also appears on pages already shown.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only stored for reuse, not removed from the container here; instantiateItem
        // detaches it from its parent before adding it again.
        recyclerViewList.add((ImageView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 4 banners, pager position 10 shows item 10 % 4 = 2.
        position = position % dataList.size();
        final HotActvityItem item = dataList.get(position);
        ImageView simpleDraweeView;
        if (recyclerViewList.size() > 0) {
            simpleDraweeView = recyclerViewList.remove(0);
            ViewParent viewParent = simpleDraweeView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(simpleDraweeView);
            }
        }else {
            simpleDraweeView = (ImageView) View.inflate(context, R.layout.home_hot_activity_item, null);
        }
        MSImageLoader.displayRoundImage(item.thumbnailBannerUrl, simpleDraweeView, DensityUtils.dp2px(context, 5), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iHotBannerClick != null) {
                    iHotBannerClick.hotBannerClick(item.activityId);
                }
                // When isWarmUpActivity is 0, category "0" opens the common detail screen and any
                // other category the contest one, so category must be non-null; for any other
                // value only a non-empty warmUpUrl is opened.
                if (item.isWarmUpActivity == 0) {
                    if (item.category.equals("0")) {//普通活动
                        CommonActivityDetailActvity.startActivity(context, item.activityId, item.thumbnailBannerUrl, "", "");
                    } else {//大赛活动

                        ParentActivityDetailActvity.startActivity(context, item.activityId, item.thumbnailBannerUrl, "", "", "", item.endTime);
                    }
                } else {//打开预热页面
                    if (!TextUtils.isEmpty(item.warmUpUrl)) {
                        MSWebPageActivity.actionStart(context, item.warmUpUrl);
                    }
                }
            }
        });
        container.addView(simpleDraweeView);
        return simpleDraweeView;
    }


}
