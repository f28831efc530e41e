/*
 * A pager over a fixed list of prebuilt views, where each page's key object is the view itself.
 * instantiateItem attaches and destroyItem detaches the same instances, so pages are reused rather
 * than recreated.
 */
package com.faceunity.fulivedemo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 美颜面板的两页（美肤、美型）
 */
public class OperationViewPagerAdapter extends PagerAdapter {
    private final List<View> data = new ArrayList<>();

    /**
     * The caller's list is copied into the adapter's own list, so later changes to it don't affect
     * the pager; null empties the pager.
     */
    public void setData(List<View> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = data.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
