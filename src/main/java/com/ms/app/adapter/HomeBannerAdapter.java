/*
 * Pager adapter that shows one banner image per HomeBannerItem and reports taps to an optional
 * listener, along with the item and its index. ImageViews handed back in destroyItem are pooled
 * and reused by instantiateItem. Before adding a reused view to the container, instantiateItem
 * detaches it from its old parent.
 */
package com.ms.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.widget.interfaces.IBannerViewClickListener;
import com.ms.app.dto.HomeBannerItem;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerAdapter extends PagerAdapter {
    private Context context;
    private List<ImageView> recyclerViewList = null;
    private List<HomeBannerItem> dataList = null;
    private IBannerViewClickListener listener;

    public HomeBannerAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
        recyclerViewList = new ArrayList<>();
    }

    public void setListener(IBannerViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list in place but does not notify the pager, so callers need
     * notifyDataSetChanged for the change to appear.
     */
    public void setData(List<HomeBannerItem> datas) {
        dataList.clear();
        if (datas != null && datas.size() > 0) {
            dataList.addAll(datas);
        }
    }

    @Override
    public int getCount() { // Return the size
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object; // Return is the view from the object
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 回收视图以便复用
        ImageView view = (ImageView) object;
        // The view is only pooled here, not removed from the container; instantiateItem removes it
        // from its parent when it is reused.
        recyclerViewList.add(view);
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Wraps the position onto the list, so with 3 banners position 7 maps to index 1. Because
        // getCount equals the list size, positions passed in already fall within it.
        final int index = position % dataList.size();
        final HomeBannerItem item = dataList.get(index);
        ImageView myView = null;
        if (recyclerViewList.size() > 0) {
            myView = recyclerViewList.remove(0);
            ViewParent viewparent = myView.getParent();
            if (viewparent != null) {
                ViewGroup group = (ViewGroup) viewparent;
                group.removeView(myView);
            }
        } else {
            myView = (ImageView) View.inflate(context, R.layout.home_hot_activity_item, null);
        }
        MSImageLoader.displayImage(item.getImage_url(), myView);
        myView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                if (listener != null) {
                    // The boolean result is not acted on.
                    if (listener.onItemOnclick(clickedView, item, index)) {
                    }
                }
            }
        });
        container.addView(myView);
        return myView;
    }

}
