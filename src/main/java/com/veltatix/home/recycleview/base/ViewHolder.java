/*
 * Wraps one inflated item view and caches lookups of its child views by id, so repeated binds skip
 * findViewById. Every set and display helper goes through getView and returns the holder itself,
 * so calls can be chained.
 */
package com.veltatix.home.recycleview.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.baselibrary.core.image.MSImageLoader;

/**
 * 通用列表项的 ViewHolder：按 id 缓存条目里的 view，并提供常用的赋值方法。
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * 当前绑定到这个 holder 的数据，由适配器在绑定时写入。
     */
    public Object data;
    /**
     * Maps each view id to the child found under mConvertView; getView fills it on first lookup.
     */
    private SparseArray<View> mViews;
    private View mConvertView;
    private Context mContext;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
        mViews = new SparseArray<View>();
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflates against the parent without attaching to it, so the parent's layout params apply
        // and RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    /**
     * 通过 viewId 获取控件，第一次查找后缓存。
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A null lookup result is stored as null too, so an id that is not in the layout is
        // searched again on every call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong type fails with ClassCastException where
        // the result is assigned.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // Hidden views use GONE, so they take no space in the row.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder displayImage(int viewId, String url) {
        ImageView view = getView(viewId);
        MSImageLoader.displayImage(url, view);
        return this;
    }

    public ViewHolder displayRoundImage(int viewId, String url) {
        ImageView view = getView(viewId);
        MSImageLoader.displayRoundImage(url, view);
        return this;
    }

    public ViewHolder displayRoundImage(int viewId, String url, int radius) {
        ImageView view = getView(viewId);
        MSImageLoader.displayRoundImage(url, view, radius);
        return this;
    }

    public ViewHolder displayCircleImage(int viewId, String url) {
        ImageView view = getView(viewId);
        MSImageLoader.displayCircleImage(url, view);
        return this;
    }
}
