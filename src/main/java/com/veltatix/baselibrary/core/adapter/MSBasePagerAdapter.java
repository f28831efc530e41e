/*
 * ViewPager adapter that keeps items in a list and creates one page view per position on demand
 * through newView and refreshView. Each created view is the page's key object and is remembered by
 * position, so destroyItem can find and detach it.
 */
package com.veltatix.baselibrary.core.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @param <T>
 */
public abstract class MSBasePagerAdapter<T> extends PagerAdapter implements INotifyChanged {

    /**
     * Keyed by position; a later instantiateItem for the same position replaces the entry.
     */
    private Map<Integer, View> useViews = new HashMap<Integer, View>();

    private List<View> recycleViews = new ArrayList<View>();

    private ArrayList<T> items = new ArrayList<T>();

    public void setData(List<T> list) {
        items.clear();
        // The list must not be null, since addAll is called on it directly.
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Works because instantiateItem returns the page view itself as the key.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The removed view stays in the map until the position is instantiated again.
        View view = useViews.get(position);
        container.removeView(view);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = newView(position);
        container.addView(view);
        useViews.put(position, view);
        refreshView(position, view);
        return view;
    }

    /**
     * //refresh这里相当于listview的adapter的bindData呀所以应该在这里对view赋值
     *
     * @param position
     * @param convertView
     */
    public abstract void refreshView(int position, View convertView);

    public abstract View newView(int position);

}
